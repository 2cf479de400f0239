package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

/**
 * Stand-in for the Chartboost ad service, which is not rebuilt: an interstitial is a plain dialog
 * on the activity Chartboost was started with, naming its location.
 */
public class Chartboost
{
    private static final String TAG = "Chartboost";
    private static Activity sActivity;
    private static String sAppId;
    private static String sAppSignature;
    private static AlertDialog sInterstitial;

    public static void startWithAppId(Activity activity, String appId, String appSignature)
    {
        sActivity = activity;
        sAppId = appId;
        sAppSignature = appSignature;
    }

    public static void onCreate(Activity activity)
    {
    }

    public static void onStart(Activity activity)
    {
    }

    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }

    public static void onStop(Activity activity)
    {
    }

    public static void onDestroy(Activity activity)
    {
        closeInterstitial();
    }

    /**
     * Returns whether an interstitial was showing, and so took the back press to close.
     */
    public static boolean onBackPressed()
    {
        return closeInterstitial();
    }

    public static void showInterstitial(final String location)
    {
        if (sActivity == null)
        {
            Log.i(TAG, "Not started: no interstitial for " + location);
            return;
        }
        final Activity activity = sActivity;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                sInterstitial = new AlertDialog.Builder(activity)
                        .setMessage("Interstitial: " + location)
                        .show();
            }
        });
    }

    private static boolean closeInterstitial()
    {
        if (sInterstitial == null || !sInterstitial.isShowing())
        {
            return false;
        }
        sInterstitial.dismiss();
        sInterstitial = null;
        return true;
    }
}
