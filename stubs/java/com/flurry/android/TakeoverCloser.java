package com.flurry.android;

/**
 * Stand-in for the Flurry ad service (not rebuilt): closes the takeover after a link that it hands
 * on.
 */
final class TakeoverCloser implements Runnable
{
    private final TakeoverLinkHandler handler;

    TakeoverCloser(TakeoverLinkHandler link, TakeoverWebView view)
    {
        handler = link;
    }

    public final void run()
    {
        handler.activity.finish();
    }
}
