/*
 * Singleton that ties Chartboost ads, rate-my-app prompting, tell-a-friend email, browser links
 * and first-run tracking to one activity and one config. initialize must run first, because the
 * other methods read the config, context or activity it stores. onCreate then registers the object
 * with WEJNIHelper and starts Chartboost. Most features do nothing unless the config reports
 * marketing tools enabled. Rate-my-app state lives in the config-named SharedPreferences file as
 * two flags, which the dialog buttons write and isRateMyAppRequestAllowed reads.
 */
package com.selnorio.weapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

public class WEMarketingTools
{
	private Context mContext = null;
	private static String mLogTag = "WellEngine";
	private static WEMarketingTools mInstance = new WEMarketingTools();
	/**
	 * Created along with the singleton; initialize passes it the context, and purchaseFullVersion
	 * sets its user-initiated flag.
	 */
	private WEPaymentListener mPaymentListener = new WEPaymentListener();
	private WEMarketingToolsConfig mWEMarketingToolsConfig = null;
	/**
	 * Keeps requestToRateMyApp from stacking dialogs; it is set before the dialog is posted and
	 * cleared by each of the three buttons.
	 */
	private boolean mRateMyAppInProgress = false;
	private Activity mActivity = null;
	
	private WEMarketingTools()
	{		
	}
	
	static public WEMarketingTools instance()
	{
		return mInstance;
	}
	
	/**
	 * Call before onCreate and the feature methods, which dereference the config, context or
	 * activity stored here.
	 */
	public void initialize(final Context context, Activity activity, WEMarketingToolsConfig config)
	{
		mContext = context;
		mActivity = activity;
		mWEMarketingToolsConfig = config;		
		mPaymentListener.setContext(mContext);		
	}
	
	/**
	 * Registers this object with WEJNIHelper under the name "WEMarketingTools", then starts
	 * Chartboost only when tools are enabled.
	 */
	public void onCreate()
	{
		WEJNIHelper.instance().registerJavaObject("WEMarketingTools", this);
		initializeChartboost();
	}
	
	public void onStart()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
			Chartboost.onStart(mActivity);
	}
	
	public void onPause()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
			Chartboost.onPause(mActivity);
	}
	
	public void onResume()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
			Chartboost.onResume(mActivity);
	}
	
	public void onStop()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
			Chartboost.onStop(mActivity);
	}
	
	public void onDestroy()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
			Chartboost.onDestroy(mActivity);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.i(mLogTag, String.format("[MTMarketingTools] onActivityResult requestCode %d resultCode %d", requestCode, resultCode));
	}
	
	public boolean onBackPressed()
	{
		return mWEMarketingToolsConfig.isMarketingToolsEnabled() ? Chartboost.onBackPressed() : false;
	}
		
	public void logEvent(final String event)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{	
			Log.i(mLogTag, String.format("[MTMarketingTools] logEvent %s", event));
		}
	}
	
	public void subscribe()
    {
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			Log.i(mLogTag, "[MTMarketingTools] subscribe");	
		}
    }
			
    public void moregames()
    {
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
		}
    }
 		
	public void showInterstitial(final String location)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			Log.i(mLogTag, String.format("[MTMarketingTools] showInterstitial '%s'", location));	
			
			Chartboost.showInterstitial(location);
		}
	}
	
	public void facebookLike()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			Log.i(mLogTag, "[MTMarketingTools] facebookLike");	
			openUrlInBrowser(mWEMarketingToolsConfig.getFacebookLikeURL());
		}
	}
	
	/**
	 * Opens the URL through an ACTION_VIEW intent started from the stored context. When tools are
	 * disabled it does nothing, so facebookLike and rateMyAppNow do nothing either.
	 */
	public void openUrlInBrowser(final String url)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{	
			Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(browserIntent);
		}
	}
	
	/**
	 * Reads isFirstRun, which defaults to true when absent, then writes false and commits
	 * synchronously on every call. Only the first call ever returns true, and the enable flag is
	 * not checked.
	 */
	public boolean isFirstRun()
	{
		SharedPreferences pref = mContext.getSharedPreferences(mWEMarketingToolsConfig.getSharedPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		boolean isFirstRun = pref.getBoolean("isFirstRun", true);
		editor.putBoolean("isFirstRun", false);

		editor.commit();
		return isFirstRun;
	}
		
	public boolean isFullVersionPurchased()
	{
		return false;
	}
	
	/**
	 * Both flags default to false, so a fresh install gets true; storing either flag as true
	 * blocks prompts. Returns false when tools are disabled.
	 */
	public boolean isRateMyAppRequestAllowed()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			SharedPreferences pref = mContext.getSharedPreferences(mWEMarketingToolsConfig.getSharedPreferencesName(), Context.MODE_PRIVATE);
			boolean rateMyAppDenied = pref.getBoolean("rateMyAppDenied", false);
			boolean rateMyAppProcessed = pref.getBoolean("rateMyAppProcessed", false);
			return !rateMyAppDenied && !rateMyAppProcessed;
		}
		
		return false;
	}
	
	public void rateMyAppNow()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			openUrlInBrowser(mWEMarketingToolsConfig.getRateMyAppURL());
		}
	}
		
	public void setRateMyAppProcessed(boolean rateMyAppProcessed)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			SharedPreferences pref = mContext.getSharedPreferences(mWEMarketingToolsConfig.getSharedPreferencesName(), Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("rateMyAppProcessed", rateMyAppProcessed);
	
			editor.commit();
		}
	}
		
	/**
	 * Stores the inverse as rateMyAppDenied: passing false writes true and blocks prompts, while
	 * passing true clears the denial.
	 */
	public void setRateMyAppRequestAllowed(boolean isAllowed)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			SharedPreferences pref = mContext.getSharedPreferences(mWEMarketingToolsConfig.getSharedPreferencesName(), Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = pref.edit();				
			editor.putBoolean("rateMyAppDenied", !isAllowed);
			editor.commit();
		}
	}
		
	/**
	 * Yes opens the rate URL, marks the request processed and logs; No records a denial; Later
	 * only clears the guard and logs, so a later call may ask again. It does not consult
	 * isRateMyAppRequestAllowed.
	 */
	public void requestToRateMyApp(final String rateMessage, final String rateBtnNo, final String rateBtnYes, final String rateBtnLater)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled() && !mRateMyAppInProgress)
		{
			// Set on the calling thread before posting, so a second call that arrives before the
			// dialog appears is rejected.
			mRateMyAppInProgress = true;
			
			mActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					new AlertDialog.Builder(mContext).setMessage(rateMessage)
						.setPositiveButton(rateBtnYes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								rateMyAppNow();
								setRateMyAppProcessed(true);
								mRateMyAppInProgress = false;
								logEvent("RateMenuRateIt");
							}
						})
						.setNegativeButton(rateBtnNo, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setRateMyAppRequestAllowed(false);
								mRateMyAppInProgress = false;
							}
						})
						.setNeutralButton(rateBtnLater, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mRateMyAppInProgress = false;
								logEvent("RateMenuLater");
							}})
							.show();
				}
			});
		}
	}
	
	public void tellAFriend(final String subject, final String messageFormat)
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			// Turns "%@" placeholders into Java's "%s" before inserting the tell-a-friend URL. For
			// example, "Play with me: %@" becomes "Play with me: " followed by the URL.
			String message = String.format(messageFormat.replace("%@", "%s"), mWEMarketingToolsConfig.getTellAFriendURL());
		
			// A mailto URI with an empty address leaves the recipient for the user to fill in, and
			// the message is sent as HTML-parsed text.
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
			mContext.startActivity(Intent.createChooser(emailIntent, "Email:"));
		}
	}
	
	public void purchaseFullVersion()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			mPaymentListener.mPurchasingInitiatedByUser = true;
		}	
	}
	
	public WEMarketingToolsConfig getConfig()
	{
		return mWEMarketingToolsConfig;
	}
	
	/**
	 * Starts Chartboost with the config's app ID and signature, then forwards onCreate using the
	 * activity stored by initialize.
	 */
	private void initializeChartboost()
	{
		if(mWEMarketingToolsConfig.isMarketingToolsEnabled())
		{
			Chartboost.startWithAppId(mActivity, mWEMarketingToolsConfig.getChartboostAppID(), mWEMarketingToolsConfig.getChartboostAppSignature()); 
			Chartboost.onCreate(mActivity);
		}
	}
}
