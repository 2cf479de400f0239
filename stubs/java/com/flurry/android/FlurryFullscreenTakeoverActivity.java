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
 * page its intent names, and leaves each link tapped there to h.
 */
public class FlurryFullscreenTakeoverActivity extends Activity
{
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_AD_SPACE = "adSpace";

    VideoView fv;
    // Close the takeover when the video ends.
    boolean fw;
    String dq;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dq = getIntent().getStringExtra(EXTRA_AD_SPACE);
        cf web = new cf(this);
        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return new h(FlurryFullscreenTakeoverActivity.this).a((cf) view, url, false);
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * Whether the URL names a video file, by its file name's MIME type.
     */
    static boolean t(String url)
    {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null && type.startsWith("video/");
    }

    /**
     * Plays the video in fv as the screen's content.
     */
    void u(String url)
    {
        fv.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                if (fw)
                {
                    finish();
                }
            }
        });
        setContentView(fv);
        fv.setVideoURI(Uri.parse(url));
        fv.start();
    }

    /**
     * Whether the link leaves the web for another app.
     */
    static boolean access$2800(FlurryFullscreenTakeoverActivity activity, String url)
    {
        String scheme = Uri.parse(url).getScheme();
        return !"http".equals(scheme) && !"https".equals(scheme);
    }

    /**
     * Whether following the link closes the takeover: it does unless the link is the page shown.
     */
    static boolean access$2500(FlurryFullscreenTakeoverActivity activity, String url, String currentUrl)
    {
        return !url.equals(currentUrl);
    }
}
