package com.flurry.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Flurry ad service (not rebuilt): hands a link from an ad on to the app that
 * views it.
 */
public class FlurryAds
{
    private static final FlurryAds sInstance = new FlurryAds();

    public static FlurryAds getInstance()
    {
        return sInstance;
    }

    void openAdLink(Context context, String url, String adSpace)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
