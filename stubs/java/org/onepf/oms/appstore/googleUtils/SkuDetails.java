package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB (not served by any registry): a product as the store lists it.
 */
public class SkuDetails
{
    private final String mSku;
    private final String mType;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    public SkuDetails(String sku, String type, String title, String description, String price)
    {
        mSku = sku;
        mType = type;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getPrice() { return mPrice; }

    /**
     * The stand-in store sells in-app items only.
     */
    public String getItemType() { return IabHelper.ITEM_TYPE_INAPP; }
}
