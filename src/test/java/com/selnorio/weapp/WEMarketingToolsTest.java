/*
 * Checks WEMarketingTools from a started WEAppActivity: the rate-my-app prompt, the tell-a-friend
 * email chooser, the Facebook page, the first-run flag and how back presses treat an interstitial.
 * Started intents are read with getNextStartedActivity, and dialog buttons are pressed on the
 * latest AlertDialog.
 */
package com.selnorio.weapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.selnorio.weapp.standin.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WEMarketingToolsTest
{
    private final WEAppConfig mConfig = new WEAppConfig();

    /**
     * Runs the main looper after the click so the button's work is done before any assertion.
     */
    private static void click(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateMyAppAsksOnceAndRemembersYesAndNo()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();
        WEMarketingTools tools = WEMarketingTools.instance();
        assertTrue(tools.isRateMyAppRequestAllowed());

        // Asking twice while the prompt is open still shows a single dialog.
        tools.requestToRateMyApp("Rate us?", "No", "Yes", "Later");
        tools.requestToRateMyApp("Rate us?", "No", "Yes", "Later");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Rate us?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Later leaves requests allowed and opens nothing.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(tools.isRateMyAppRequestAllowed());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tools.requestToRateMyApp("Rate us?", "No", "Yes", "Later");
        // Yes opens the rate URL and stops further requests.
        click(AlertDialog.BUTTON_POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(mConfig.getRateMyAppURL(), rate.getDataString());
        assertFalse(tools.isRateMyAppRequestAllowed());

        // Resetting the processed flag allows a request again; No then stops requests as well.
        tools.setRateMyAppProcessed(false);
        tools.requestToRateMyApp("Rate us?", "No", "Yes", "Later");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(tools.isRateMyAppRequestAllowed());
    }

    @Test
    public void tellAFriendMailsTheUrl()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();

        // %@ in the text is replaced by the tell-a-friend URL, and the mailto intent is wrapped in
        // a chooser.
        WEMarketingTools.instance().tellAFriend("Try this", "Play it at %@");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Try this", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play it at " + mConfig.getTellAFriendURL(),
                email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void facebookLikeOpensThePage()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();

        WEMarketingTools.instance().facebookLike();

        Intent like = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals(mConfig.getFacebookLikeURL(), like.getDataString());
    }

    @Test
    public void firstRunIsTrueOnceAcrossStarts()
    {
        ActivityController<WEAppActivity> controller = Robolectric.buildActivity(WEAppActivity.class).setup();
        // The first read is true and later ones false, and this holds across a new activity start.
        assertTrue(WEMarketingTools.instance().isFirstRun());
        assertFalse(WEMarketingTools.instance().isFirstRun());
        controller.pause().stop().destroy();

        Robolectric.buildActivity(WEAppActivity.class).setup();
        assertFalse(WEMarketingTools.instance().isFirstRun());
    }

    @Test
    public void backClosesTheInterstitialBeforeReachingTheEngine()
    {
        WEAppActivity activity = Robolectric.buildActivity(WEAppActivity.class).setup().get();

        // The interstitial appears as a dialog naming its location.
        WEMarketingTools.instance().showInterstitial("main");
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertTrue(shadowOf(ad).getMessage().toString().contains("main"));
        EngineRecord.take();

        // The first back press only closes the dialog and reaches no engine call; the second, with
        // nothing showing, reaches nativeOnBackPressed.
        activity.onBackPressed();
        assertFalse(ad.isShowing());
        assertEquals("", EngineRecord.take());

        activity.onBackPressed();
        assertEquals("nativeOnBackPressed()\n", EngineRecord.take());
    }
}
