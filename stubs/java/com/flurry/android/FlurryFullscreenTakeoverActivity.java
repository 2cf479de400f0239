package com.flurry.android;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

/**
 * Stand-in for the Flurry ad service's full-screen takeover (Flurry is not rebuilt): shows the ad
 * page its intent names, and leaves each link tapped there to TakeoverLinkHandler.
 */
public class FlurryFullscreenTakeoverActivity extends Activity
{
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_AD_SPACE = "adSpace";

    VideoView videoView;
    // Close the takeover when the video ends.
    boolean closeOnVideoEnd;
    String adSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adSpace = getIntent().getStringExtra(EXTRA_AD_SPACE);
        TakeoverWebView web = new TakeoverWebView(this);
        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return new TakeoverLinkHandler(FlurryFullscreenTakeoverActivity.this).shouldOverrideUrlLoading((TakeoverWebView) view, url, false);
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Whether the URL names a video file, by its file name's MIME type.
     */
    static boolean isVideoUrl(String url)
    {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null && type.startsWith("video/");
    }

    /**
     * Plays the video in videoView as the screen's content.
     */
    void playVideo(String url)
    {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                if (closeOnVideoEnd)
                {
                    finish();
                }
            }
        });
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Whether the link leaves the web for another app.
     */
    boolean isAppLink(String url)
    {
        String scheme = Uri.parse(url).getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }

    /**
     * Whether following the link closes the takeover: it does unless the link is the page shown.
     */
    boolean closesTakeover(String url, String currentUrl)
    {
        return !url.equals(currentUrl);
    }
}
