package com.selnorio.weapp;

import android.os.Bundle;

/**
 * The launcher activity: hands the app's settings to the marketing tools before the engine starts.
 */
public class WEAppActivity extends WEMainActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // This must stay ahead of super.onCreate so the tools hold their config when the engine
        // starts.
        WEMarketingTools.instance().initialize(this, this, new WEAppConfig());

        super.onCreate(savedInstanceState);
    }
}
