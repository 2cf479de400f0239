package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the APK-expansion downloader library's download service (the library is not
 * served by any registry). A download needs the expansion file's licence from Google Play's
 * licence server, which can't be had here: the stand-in server refuses every request, so each
 * download ends unlicensed and no file is fetched.
 */
public abstract class DownloaderService extends Service
{
    private Messenger mClient;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Pause and the cellular flag have nothing to act on, since no download ever runs.
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED)
            {
                mClient = msg.replyTo;
            }
            else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE)
            {
                download();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent)
    {
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        download();
        return START_NOT_STICKY;
    }

    private void download()
    {
        // The licence is refused: a connected client hears so, and the service stops.
        if (mClient != null)
        {
            try
            {
                mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED,
                        IDownloaderClient.STATE_FAILED_UNLICENSED, 0));
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
        stopSelf();
    }
}
