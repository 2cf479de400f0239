package com.flurry.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the Flurry ad service (not rebuilt): the web view a takeover shows its ad in.
 */
final class TakeoverWebView extends WebView
{
    TakeoverWebView(Context context)
    {
        super(context);
    }
}
