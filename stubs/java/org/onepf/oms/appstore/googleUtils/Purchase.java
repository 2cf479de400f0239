package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB (not served by any registry): one purchase of a SKU.
 */
public class Purchase
{
    private final String mSku;

    public Purchase(String sku)
    {
        mSku = sku;
    }

    public String getSku()
    {
        return mSku;
    }

    @Override
    public String toString()
    {
        return "Purchase: " + mSku;
    }
}
