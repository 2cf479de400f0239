/*
 * Checks WEInAppBilling against products added to StandInStore: setup at activity start reports
 * success to the engine and lists the store's products for the configured SKUs, and a purchase
 * fails unless the next one is marked paid, in which case it is consumed right after.
 */
package com.selnorio.weapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnorio.weapp.standin.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.StandInStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WEInAppBillingTest
{
    private final WEAppConfig mConfig = new WEAppConfig();

    @Test
    public void setupQueriesTheConfiguredSkus()
    {
        // Only gold1 and gold3 are added, so only these two of the configured SKUs are listed, in
        // that order.
        StandInStore.addProduct(mConfig.getSkuGold1(), "consumable", "Gold 1", "A pouch of gold", "0.99");
        StandInStore.addProduct(mConfig.getSkuGold3(), "consumable", "Gold 3", "A chest of gold", "4.99");
        EngineRecord.take();

        Robolectric.buildActivity(WEAppActivity.class).setup();

        String engine = EngineRecord.take();
        assertTrue(engine, engine.contains("nativeIABOnSetupFinished(true)\nnativeIABOnQueryInventoryFinished(true)\n"));
        WEInAppBilling billing = WEInAppBilling.instance();
        assertTrue(billing.isIABSetup());
        assertEquals(2, billing.getSkusCount());
        assertEquals(mConfig.getSkuGold1(), billing.getSkuID(0));
        assertEquals("Gold 1", billing.getSkuTitle(0));
        assertEquals("A pouch of gold", billing.getSkuDescription(0));
        assertEquals("0.99", billing.getSkuPrice(0));
        assertEquals("consumable", billing.getSkuType(0));
        // The product's own type, "consumable", is kept apart from the item type, "inapp".
        assertEquals("inapp", billing.getSkuItemType(0));
        assertEquals(mConfig.getSkuGold3(), billing.getSkuID(1));
    }

    @Test
    public void purchaseIsUnpaidUnlessPaidThenConsumed()
    {
        Robolectric.buildActivity(WEAppActivity.class).setup();
        EngineRecord.take();
        String sku = mConfig.getSkuGold2();

        WEInAppBilling.instance().purchase(sku);
        // Unpaid, the purchase finishes with a null SKU and false, and no consume follows.
        assertEquals("nativeIABOnPurchaseFinished(null, false)\n", EngineRecord.take());

        // Once paid, the engine hears purchase and consume succeed for the same SKU, in that
        // order.
        StandInStore.payNextPurchase();
        WEInAppBilling.instance().purchase(sku);
        assertEquals("nativeIABOnPurchaseFinished(\"" + sku + "\", true)\n"
                + "nativeIABOnConsumeFinished(\"" + sku + "\", true)\n", EngineRecord.take());
    }
}
