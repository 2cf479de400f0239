package com.google.android.vending.expansion.downloader;

import java.util.Locale;

/**
 * Stand-in for the APK-expansion downloader library (not served by any registry): the texts a
 * download screen shows.
 */
public class Helpers
{
    // Indexed by state; index 0 is for a state the stand-in does not know.
    private static final int[] STATE_STRINGS = {
            R.string.state_unknown,
            R.string.state_idle,
            R.string.state_fetching_url,
            R.string.state_connecting,
            R.string.state_downloading,
            R.string.state_completed,
            R.string.state_paused_by_request,
            R.string.state_paused_wifi_disabled,
            R.string.state_paused_wifi_unavailable,
            R.string.state_paused_roaming,
            R.string.state_paused_sdcard_unavailable,
            R.string.state_failed_unlicensed,
            R.string.state_failed_fetching_url,
            R.string.state_failed_cancelled,
            R.string.state_failed };

    public static int getDownloaderStringResourceIDFromState(int state)
    {
        return STATE_STRINGS[state > 0 && state < STATE_STRINGS.length ? state : 0];
    }

    /**
     * Kilobytes per second, with two decimals.
     */
    public static String getSpeedString(float kilobytesPerSecond)
    {
        // Takes kilobytes per second as given, unlike the library, which takes bytes per
        // millisecond and converts.
        return String.format(Locale.US, "%.2f", kilobytesPerSecond);
    }

    /**
     * Minutes and seconds, as "12:05".
     */
    public static String getTimeRemaining(long milliseconds)
    {
        return String.format(Locale.US, "%d:%02d", milliseconds / 60000, milliseconds / 1000 % 60);
    }

    /**
     * Megabytes done of the total, as "1.50MB / 3.00MB".
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal)
    {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
