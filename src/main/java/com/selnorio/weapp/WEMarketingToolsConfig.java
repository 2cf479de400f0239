/*
 * Declares the switches, URLs, SKUs, keys and preferences file name an app supplies.
 * WEMarketingTools reads the enable flag, the three URLs, the Chartboost values and the file name.
 */
package com.selnorio.weapp;

public interface WEMarketingToolsConfig
{
	boolean isMarketingToolsEnabled();
	boolean isBillingEnabled();

	String getTellAFriendURL();
	String getRateMyAppURL();
	String getFacebookLikeURL();

	String getChartboostAppID();
	String getChartboostAppSignature();
	
	String getIAPFullVersionUnlockName();
	String getIAPFullVersionUnlockSKU();
	String getBase64PublicKey();
	
	String getSkuGold1();
	String getSkuGold2();
	String getSkuGold3();
	String getSkuGold4();
	String getSkuGold5();
	String getSkuGold1Samsung();
	String getSkuGold2Samsung();
	String getSkuGold3Samsung();
	String getSkuGold4Samsung();
	String getSkuGold5Samsung();
	
	String getFlurryKey();
	String getAppsFlyerKey();
	
	/**
	 * Names the SharedPreferences file that holds isFirstRun and the rate-my-app flags.
	 */
	String getSharedPreferencesName();
}
