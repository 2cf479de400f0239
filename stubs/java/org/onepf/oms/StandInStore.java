package org.onepf.oms;

import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the OpenIAB stand-in: the app store that OpenIabHelper sells from. Its catalogue is
 * empty and every purchase goes unpaid, unless a test's own call says otherwise.
 */
public final class StandInStore
{
    static final Map<String, SkuDetails> sCatalogue = new LinkedHashMap<String, SkuDetails>();
    // Purchases made and not yet consumed.
    static final List<Purchase> sPurchases = new ArrayList<Purchase>();
    static boolean sNextPurchasePaid = false;

    /**
     * For tests only: puts a product in the catalogue.
     */
    public static void addProduct(String sku, String type, String title, String description, String price)
    {
        sCatalogue.put(sku, new SkuDetails(sku, type, title, description, price));
    }

    /**
     * For tests only: the next purchase is paid.
     */
    public static void payNextPurchase()
    {
        sNextPurchasePaid = true;
    }

    private StandInStore()
    {
    }
}
