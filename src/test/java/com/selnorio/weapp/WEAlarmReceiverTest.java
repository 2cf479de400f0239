/*
 * Checks that the alarm's receiver starts WEDownloaderService only while the main expansion file
 * for the app's version code is missing under external storage's Android/obb folder.
 */
package com.selnorio.weapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WEAlarmReceiverTest
{
    @Test
    public void alarmStartsTheDownloadOnlyWithoutTheMainExpansionFile() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();

        // The broadcast is delivered on the main looper, so it is idled before checking started
        // services.
        app.sendBroadcast(new Intent(app, WEAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WEDownloaderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.selnorio.weapp");
        assertTrue(obb.mkdirs());
        // The name follows main.<versionCode>.<package>.obb, so this file counts only if the app's
        // version code is 1.
        assertTrue(new File(obb, "main.1.com.selnorio.weapp.obb").createNewFile());
        app.sendBroadcast(new Intent(app, WEAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService already took the earlier start, so null means this broadcast
        // started none.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
