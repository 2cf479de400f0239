/*
 * Wraps the service's Messenger in an IDownloaderService whose every call sends one message coded
 * by a constant above; DownloaderService acts only on the client-update and continue messages.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the APK-expansion downloader library (not served by any registry): sends a
 * download screen's requests to the download service as messages.
 */
public class DownloaderServiceMarshaller
{
    static final int MSG_REQUEST_PAUSE = 1;
    static final int MSG_REQUEST_CONTINUE = 2;
    static final int MSG_SET_FLAGS = 3;
    static final int MSG_CLIENT_UPDATED = 4;

    public static IDownloaderService CreateProxy(final Messenger service)
    {
        return new IDownloaderService()
        {
            public void requestPauseDownload()
            {
                send(Message.obtain(null, MSG_REQUEST_PAUSE));
            }

            public void requestContinueDownload()
            {
                send(Message.obtain(null, MSG_REQUEST_CONTINUE));
            }

            public void setDownloadFlags(int flags)
            {
                send(Message.obtain(null, MSG_SET_FLAGS, flags, 0));
            }

            public void onClientUpdated(Messenger clientMessenger)
            {
                Message message = Message.obtain(null, MSG_CLIENT_UPDATED);
                message.replyTo = clientMessenger;
                send(message);
            }

            private void send(Message message)
            {
                try
                {
                    service.send(message);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
            }
        };
    }
}
