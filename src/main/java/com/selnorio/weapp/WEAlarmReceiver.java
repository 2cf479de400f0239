package com.selnorio.weapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Starts the expansion file download service when the alarm fires,
 * if a download is still required.
 */
public class WEAlarmReceiver extends BroadcastReceiver {
	/**
	 * Runs on every alarm, and the marshaller starts the service only when a download is still
	 * required.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, WEDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
