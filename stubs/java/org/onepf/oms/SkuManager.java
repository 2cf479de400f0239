package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OpenIAB's SKU manager (OpenIAB is not served by any registry): keeps each store's
 * name for the app's SKUs.
 */
public class SkuManager
{
    private static final SkuManager sInstance = new SkuManager();

    // store name -> (app SKU -> store SKU)
    private final Map<String, Map<String, String>> mStoreSkus = new HashMap<String, Map<String, String>>();

    public static SkuManager getInstance()
    {
        return sInstance;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku)
    {
        if (!mStoreSkus.containsKey(storeName))
        {
            mStoreSkus.put(storeName, new HashMap<String, String>());
        }
        mStoreSkus.get(storeName).put(sku, storeSku);
        return this;
    }
}
