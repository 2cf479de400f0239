package com.selnorio.weapp;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion-file download service, started by WEAlarmReceiver and WEMainActivity.
 */
public class WEDownloaderService extends DownloaderService
{
}
