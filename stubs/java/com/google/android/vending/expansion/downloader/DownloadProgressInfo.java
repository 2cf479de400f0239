package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK-expansion downloader library (not served by any registry): how far a
 * download has come.
 */
public class DownloadProgressInfo
{
    public long mOverallTotal;
    public long mOverallProgress;
    /** Milliseconds. */
    public long mTimeRemaining;
    /** Kilobytes per second. */
    public float mCurrentSpeed;
}
