/*
 * Routes a link tapped in a takeover's web page: a video URL replaces the page with a playing
 * VideoView, a non-http(s) link is opened in another app through FlurryAds, and any other link
 * returns false so the web view loads it itself.
 */
package com.flurry.android;

import android.widget.VideoView;

final class TakeoverLinkHandler
{
    final FlurryFullscreenTakeoverActivity activity;

    TakeoverLinkHandler(FlurryFullscreenTakeoverActivity activity)
    {
        this.activity = activity;
    }

    public final boolean shouldOverrideUrlLoading(TakeoverWebView view, String url, boolean closeTakeover)
    {
        boolean handled = true;
        if(FlurryFullscreenTakeoverActivity.isVideoUrl(url))
        {
            activity.videoView = new VideoView(activity);
            activity.videoView.setFocusable(true);
            activity.videoView.setFocusableInTouchMode(true);
            activity.closeOnVideoEnd = closeTakeover;
            activity.playVideo(url);
        } else
        if(activity.isAppLink(url))
        {
            boolean close = closeTakeover;
            // Even when not told to close, the takeover still closes if the link differs from the
            // page now shown.
            if(!closeTakeover)
                close = activity.closesTakeover(url, view.getUrl());
            FlurryAds.getInstance().openAdLink(activity, url, activity.adSpace);
            // The finish is posted to the view's queue, so it runs after this method has returned.
            if(close)
                view.post(new TakeoverCloser(this, view));
        } else
        {
            handled = false;
        }
        return handled;
    }
}
