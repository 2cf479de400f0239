package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/**
 * Stand-in for the APK-expansion downloader library (not served by any registry): starts the
 * download service when the expansion file is missing, and links a download screen to it.
 */
public class DownloaderClientMarshaller
{
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    /**
     * DOWNLOAD_REQUIRED is 1 in this stub. In the library, 1 is LVL_CHECK_REQUIRED and
     * DOWNLOAD_REQUIRED is 2.
     */
    public static final int DOWNLOAD_REQUIRED = 1;

    static final int MSG_STATE_CHANGED = 1;
    static final int MSG_PROGRESS = 2;

    /**
     * The pending intent would reopen the app from the download notification, which the
     * stand-in service does not show.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException
    {
        return startDownloadServiceIfRequired(context, serviceClass);
    }

    /**
     * Called from an alarm's receiver with the alarm's intent.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException
    {
        return startDownloadServiceIfRequired(context, serviceClass);
    }

    /**
     * A download is required when the main expansion file of the app's current version code is
     * not under external storage's Android/obb/<package>/.
     */
    private static int startDownloadServiceIfRequired(Context context, Class<?> serviceClass)
            throws NameNotFoundException
    {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName
                + "/main." + versionCode + "." + packageName + ".obb");
        if (main.isFile())
        {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
    {
        return new IStub()
        {
            private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == MSG_STATE_CHANGED)
                    {
                        client.onDownloadStateChanged(msg.arg1);
                    }
                    else if (msg.what == MSG_PROGRESS)
                    {
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    }
                }
            });

            private final ServiceConnection mConnection = new ServiceConnection()
            {
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    client.onServiceConnected(new Messenger(service));
                }

                public void onServiceDisconnected(ComponentName name)
                {
                }
            };

            public Messenger getMessenger()
            {
                return mMessenger;
            }

            public void connect(Context c)
            {
                c.bindService(new Intent(c, serviceClass), mConnection, Context.BIND_AUTO_CREATE);
            }

            public void disconnect(Context c)
            {
                c.unbindService(mConnection);
            }
        };
    }
}
