/*
 * Supplies fixed settings through WEMarketingToolsConfig: marketing and billing both switched on,
 * the URLs the marketing tools open or share, the service keys, and the product IDs for the
 * full-version unlock and five gold packs.
 */
package com.selnorio.weapp;

/**
 * The app's marketing and billing settings. No real keys exist for this build: the keys are
 * placeholders.
 */
public class WEAppConfig implements WEMarketingToolsConfig
{
    public boolean isMarketingToolsEnabled() { return true; }
    public boolean isBillingEnabled() { return true; }

    /**
     * WEMarketingToolsTest shows this URL put into the tell-a-friend email text in place of %@.
     */
    public String getTellAFriendURL() { return "https://play.google.com/store/apps/details?id=com.selnorio.weapp"; }
    /**
     * Opened with ACTION_VIEW when the user accepts the rate-my-app dialog.
     */
    public String getRateMyAppURL() { return "market://details?id=com.selnorio.weapp"; }
    /**
     * Opened with ACTION_VIEW by facebookLike.
     */
    public String getFacebookLikeURL() { return "https://www.facebook.com/selnorio"; }

    public String getChartboostAppID() { return "CHARTBOOST_APP_ID_PLACEHOLDER"; }
    public String getChartboostAppSignature() { return "CHARTBOOST_APP_SIGNATURE_PLACEHOLDER"; }

    public String getIAPFullVersionUnlockName() { return "Full version"; }
    public String getIAPFullVersionUnlockSKU() { return "com.selnorio.weapp.fullversion"; }
    public String getBase64PublicKey() { return "BASE64_PUBLIC_KEY_PLACEHOLDER"; }

    /**
     * Billing setup lists only store products matching these IDs; in WEInAppBillingTest only gold1
     * and gold3 exist in the store, so they come back at indexes 0 and 1.
     */
    public String getSkuGold1() { return "com.selnorio.weapp.gold1"; }
    public String getSkuGold2() { return "com.selnorio.weapp.gold2"; }
    public String getSkuGold3() { return "com.selnorio.weapp.gold3"; }
    public String getSkuGold4() { return "com.selnorio.weapp.gold4"; }
    public String getSkuGold5() { return "com.selnorio.weapp.gold5"; }
    public String getSkuGold1Samsung() { return "samsung_gold1"; }
    public String getSkuGold2Samsung() { return "samsung_gold2"; }
    public String getSkuGold3Samsung() { return "samsung_gold3"; }
    public String getSkuGold4Samsung() { return "samsung_gold4"; }
    public String getSkuGold5Samsung() { return "samsung_gold5"; }

    public String getFlurryKey() { return "FLURRY_KEY_PLACEHOLDER"; }
    public String getAppsFlyerKey() { return "APPSFLYER_KEY_PLACEHOLDER"; }

    public String getSharedPreferencesName() { return "WEAppPreferences"; }
}
