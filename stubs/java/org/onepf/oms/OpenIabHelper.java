/*
 * Answers each billing call at once from StandInStore's static state: setup succeeds when any
 * store is named, inventory lists the asked-for catalogue SKUs, and a purchase succeeds only after
 * payNextPurchase, staying owned until consumed.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for OpenIAB's billing helper (OpenIAB is not served by any registry, and the app
 * stores' billing services are not rebuilt): it sells from StandInStore, which answers unpaid.
 */
public class OpenIabHelper
{
    public static final String NAME_GOOGLE = "google";
    public static final String NAME_AMAZON = "amazon";
    public static final String NAME_SAMSUNG = "samsung";

    private final Options mOptions;

    public OpenIabHelper(Context context, Options options)
    {
        mOptions = options;
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener)
    {
        if (mOptions.availableStoreNames.isEmpty())
        {
            listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "No store named"));
            return;
        }
        listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK,
                "Setup successful: " + mOptions.availableStoreNames.get(0)));
    }

    /**
     * The listener is called on the caller's thread before this returns, whereas OpenIAB runs the
     * query on a worker thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            IabHelper.QueryInventoryFinishedListener listener)
    {
        Map<String, SkuDetails> skuMap = new LinkedHashMap<String, SkuDetails>();
        for (String sku : moreSkus)
        {
            if (querySkuDetails && StandInStore.sCatalogue.containsKey(sku))
            {
                skuMap.put(sku, StandInStore.sCatalogue.get(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory"),
                new Inventory(skuMap));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener, String extraData)
    {
        if (!StandInStore.sNextPurchasePaid)
        {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Not paid: " + sku), null);
            return;
        }
        StandInStore.sNextPurchasePaid = false;
        Purchase purchase = new Purchase(sku);
        StandInStore.sPurchases.add(purchase);
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Paid: " + sku), purchase);
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener)
    {
        if (StandInStore.sPurchases.remove(purchase))
        {
            listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK,
                    "Consumed: " + purchase.getSku()));
        }
        else
        {
            listener.onConsumeFinished(purchase, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                    "Not owned: " + purchase.getSku()));
        }
    }

    /**
     * The stand-in starts no activity, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public static class Options
    {
        final List<String> availableStoreNames;
        final int storeSearchStrategy;
        /**
         * Store keys, verify mode and search strategy are kept but never read here, so no purchase
         * signature is checked.
         */
        final int verifyMode;
        final Map<String, String> storeKeys;

        Options(Builder builder)
        {
            availableStoreNames = builder.availableStoreNames;
            storeSearchStrategy = builder.storeSearchStrategy;
            verifyMode = builder.verifyMode;
            storeKeys = builder.storeKeys;
        }

        public static class Builder
        {
            private final List<String> availableStoreNames = new ArrayList<String>();
            private int storeSearchStrategy;
            private int verifyMode;
            private final Map<String, String> storeKeys = new HashMap<String, String>();

            public Builder addAvailableStoreNames(String... storeNames)
            {
                for (String name : storeNames)
                {
                    availableStoreNames.add(name);
                }
                return this;
            }

            public Builder setStoreSearchStrategy(int strategy)
            {
                storeSearchStrategy = strategy;
                return this;
            }

            public Builder setVerifyMode(int mode)
            {
                verifyMode = mode;
                return this;
            }

            public Builder addStoreKey(String storeName, String publicKey)
            {
                storeKeys.put(storeName, publicKey);
                return this;
            }

            public Options build()
            {
                return new Options(this);
            }
        }
    }
}
