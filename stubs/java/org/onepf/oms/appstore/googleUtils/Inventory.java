package org.onepf.oms.appstore.googleUtils;

import java.util.Map;

/**
 * Stand-in for OpenIAB (not served by any registry): the details of the SKUs a query asked for.
 */
public class Inventory
{
    private final Map<String, SkuDetails> mSkuMap;

    public Inventory(Map<String, SkuDetails> skuMap)
    {
        mSkuMap = skuMap;
    }

    public Map<String, SkuDetails> getSkuMap()
    {
        return mSkuMap;
    }
}
