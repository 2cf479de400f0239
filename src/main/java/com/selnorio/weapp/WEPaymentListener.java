/*
 * Logs payment-facade init results and declares two native methods that report a purchased or
 * canceled product, with its order ID, to native code.
 */
package com.selnorio.weapp;

import android.content.Context;
import android.util.Log;

public class WEPaymentListener
{
	private Context mContext = null;
	private static String mLogTag = "WellEngine";
	/**
	 * Public flag that WEMarketingTools.purchaseFullVersion sets to true.
	 */
	public boolean mPurchasingInitiatedByUser = false;

	public void onPaymentFacadeInitFinished()
	{
		Log.i(mLogTag, "[WEPaymentListener] onPaymentFacadeInitFinished");
	}

	public void onPaymentFacadeInitFailed(int errorCode)
	{
		Log.i(mLogTag, String.format("[WEPaymentListener] onPaymentFacadeInitFailed error %d", errorCode));
	}
	
	public void setContext(final Context context)
	{
		mContext = context;
	}
	
	public native void nativeOnProductPurchased(String productID, String orderID);
	public native void nativeOnProductCanceled(String productID, String orderID);
}
