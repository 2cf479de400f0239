/*
 * Feeds three links in turn to the takeover's WebViewClient to reach each branch of
 * TakeoverLinkHandler: an http page stays in the web view, a market link starts a view intent and
 * later finishes the activity, and an .mp4 link swaps the page for a playing video view.
 */
package com.flurry.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TakeoverLinkTest
{
    @Test
    public void linksPlayVideoLeaveForAppsOrStayOnTheWeb()
    {
        // The extras give the page to load and the ad space that openAdLink receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlurryFullscreenTakeoverActivity.class)
                .putExtra(FlurryFullscreenTakeoverActivity.EXTRA_URL, "http://ads.example.com/page")
                .putExtra(FlurryFullscreenTakeoverActivity.EXTRA_AD_SPACE, "splash");
        FlurryFullscreenTakeoverActivity takeover =
                Robolectric.buildActivity(FlurryFullscreenTakeoverActivity.class, intent).setup().get();
        ViewGroup content = takeover.findViewById(android.R.id.content);
        TakeoverWebView web = (TakeoverWebView) content.getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Same http scheme and not a video, so the handler returns false and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://ads.example.com/next"));
        assertNull(shadowOf(takeover).getNextStartedActivity());

        // market is neither http nor https, so FlurryAds opens it; it also differs from the page
        // shown, so a close is posted.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        Intent view = shadowOf(takeover).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example", view.getDataString());
        // Running the main looper's pending tasks lets the posted close call finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(takeover.isFinishing());

        // The .mp4 extension maps to a video MIME type, which is checked before the scheme.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example.com/clip.mp4"));
        assertSame(takeover.videoView, content.getChildAt(0));
        assertEquals("http://ads.example.com/clip.mp4", shadowOf(takeover.videoView).getVideoURIString());
    }
}
