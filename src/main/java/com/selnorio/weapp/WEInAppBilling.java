/*
 * Wraps OpenIAB in-app billing behind one shared object that native code calls into and hears back
 * from. onCreate runs only when marketing tools are enabled: it registers this object with the JNI
 * helper, maps the five configured gold SKUs to Amazon and Samsung store SKUs, and starts setup
 * for the Google store. A successful setup queries inventory for those five SKUs and caches their
 * details, which the index getters expose. purchase launches the buy flow, onActivityResult must
 * be forwarded so the flow can finish, and a successful purchase is consumed at once. Each
 * asynchronous step reports its success flag to native code before any error handling.
 */
package com.selnorio.weapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class WEInAppBilling
{
    // Request code for the purchase flow
    static final int RC_REQUEST = 10001;
	/**
	 * Created eagerly; the constructor is private, so instance() always returns this one object.
	 */
	private static WEInAppBilling mInstance = new WEInAppBilling();
	// Debug tag, for logging
	private static String TAG = "WellEngine";
    /**
     * Set only in onCreate; purchase flows and debug dialogs use it, so onCreate must run first.
     */
    private Activity                mActivity = null;
    /**
     * Null until onCreate runs with marketing tools enabled; onActivityResult and purchase
     * dereference it behind the same config check.
     */
    private OpenIabHelper 			mHelper;      // The helper object
    /**
     * Becomes true only in the successful setup callback and is never reset.
     */
    private boolean 				mIsIABSetup = false;    		// Has IAB been initialized
    /**
     * Refilled on each successful inventory query; the getters index into it in the map's
     * iteration order.
     */
    private List<SkuDetails> 		mSkuDetails = new ArrayList<SkuDetails>();
       
    // set to true to show error alerts.
    private boolean mDebug = false;
      
    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
    	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "[InAppBilling] Query inventory finished.");
            
            // Native code hears the outcome before the failure check, so it is told on both
            // success and failure.
            nativeIABOnQueryInventoryFinished(result.isSuccess());
            
            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }
    		
            // The map is keyed by SKU string and holds details for the SKUs passed to
            // queryInventoryAsync.
            Map<String, SkuDetails> skus = inventory.getSkuMap();
            	
            // Clear SKU details vector
            mSkuDetails.clear();
                	
            // Log all SKU details
            for (Map.Entry<String, SkuDetails> entry : skus.entrySet())
            {
                SkuDetails skuDetail = entry.getValue();
                	    		
                Log.d(TAG, "-------------------------------------------------" );
                Log.d(TAG, "[InAppBilling] SKU Key " + entry.getKey());
                Log.d(TAG, "[InAppBilling] SKU ID " + skuDetail.getSku());
                Log.d(TAG, "[InAppBilling] SKU Title " + skuDetail.getTitle());
                Log.d(TAG, "[InAppBilling] SKU Desc " + skuDetail.getDescription());
                Log.d(TAG, "[InAppBilling] SKU Price " + skuDetail.getPrice());
                	    		
                // The list is cleared first, so a second successful query replaces entries instead
                // of appending duplicates.
                mSkuDetails.add(skuDetail);
            }
            
            Log.d(TAG, "[InAppBilling] Query inventory was successful.");
        }
    };
    
    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "[InAppBilling] Purchase finished: " + result + ", purchase: " + purchase);
            
            // The purchase object can be null when the flow fails, so native code then receives a
            // null SKU with the result flag.
            if( purchase != null )
            {
            	nativeIABOnPurchaseFinished(purchase.getSku(), result.isSuccess());
            }
            else
            {
            	nativeIABOnPurchaseFinished(null, result.isSuccess());
            }        
            
            // is it a failure?
            if (result.isFailure())
            {
                complain("Error purchasing: " + result);
                return;
            }
               		
            Log.d(TAG, "[InAppBilling] Purchase successful.");
            
            // Consuming right after a successful purchase lets the same SKU be bought again, which
            // suits repeatable gold packs.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }
    };
    
    /**
     * Reached through consumeAsync after a successful purchase; native code gets the consumed SKU
     * and the consume result.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
            Log.d(TAG, "[InAppBilling] Consumption finished. Purchase: " + purchase + ", result: " + result);
            nativeIABOnConsumeFinished(purchase.getSku(), result.isSuccess());
            if (result.isSuccess())
            {
                Log.d(TAG, "[InAppBilling] Consumption successful. Provisioning.");                       		
            }
            else
            {
            	complain("Error while consuming: " + result);
            }
            Log.d(TAG, "[InAppBilling] End consumption flow.");
        }
    };

    private WEInAppBilling()
    {
    }

	static public WEInAppBilling instance()
	{
		return mInstance;
	}
	
	public void onCreate( Activity pActivity )
	{
        // When marketing tools are disabled nothing is set up, the object is not registered with
        // JNI, and mHelper stays null.
        if( WEMarketingTools.instance().getConfig().isMarketingToolsEnabled() )
        {
            Log.d( TAG, "[InAppBilling] onCreate" );

            // Kept for launchPurchaseFlow and for building alert dialogs.
            mActivity = pActivity;

            // Register as a native interface
            WEJNIHelper.instance().registerJavaObject("WEInAppBilling", this);

            WEMarketingToolsConfig mtConfig = WEMarketingTools.instance().getConfig();

            // Each generic gold SKU maps to itself on Amazon and to its separate Samsung id, so
            // code can keep using the generic names on any store.
            SkuManager.getInstance().
            		mapSku(mtConfig.getSkuGold1(), OpenIabHelper.NAME_AMAZON, mtConfig.getSkuGold1()).
                    mapSku(mtConfig.getSkuGold2(), OpenIabHelper.NAME_AMAZON, mtConfig.getSkuGold2()).
                    mapSku(mtConfig.getSkuGold3(), OpenIabHelper.NAME_AMAZON, mtConfig.getSkuGold3()).
                    mapSku(mtConfig.getSkuGold4(), OpenIabHelper.NAME_AMAZON, mtConfig.getSkuGold4()).
                    mapSku(mtConfig.getSkuGold5(), OpenIabHelper.NAME_AMAZON, mtConfig.getSkuGold5()).
                    mapSku(mtConfig.getSkuGold1(), OpenIabHelper.NAME_SAMSUNG, mtConfig.getSkuGold1Samsung()).
                    mapSku(mtConfig.getSkuGold2(), OpenIabHelper.NAME_SAMSUNG, mtConfig.getSkuGold2Samsung()).
                    mapSku(mtConfig.getSkuGold3(), OpenIabHelper.NAME_SAMSUNG, mtConfig.getSkuGold3Samsung()).
                    mapSku(mtConfig.getSkuGold4(), OpenIabHelper.NAME_SAMSUNG, mtConfig.getSkuGold4Samsung()).
                    mapSku(mtConfig.getSkuGold5(), OpenIabHelper.NAME_SAMSUNG, mtConfig.getSkuGold5Samsung());



            // Create the options
            OpenIabHelper.Options options = new OpenIabHelper.Options.Builder()
                .addAvailableStoreNames(OpenIabHelper.NAME_GOOGLE )
                .setStoreSearchStrategy(2)
                .setVerifyMode(2)
                .addStoreKey(OpenIabHelper.NAME_GOOGLE, WEMarketingTools.instance().getConfig().getBase64PublicKey())
                .build();


            // Initialize mHelper
            mHelper = new OpenIabHelper(mActivity, options);

            // Start setup
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                // Runs when setup completes; native code is notified first, then inventory is
                // queried only on success.
                public void onIabSetupFinished(IabResult result)
                {
                    nativeIABOnSetupFinished(result.isSuccess());

                    if (!result.isSuccess())
                    {
                        complain( "Problem setting up in-app billing: " + result );
                    }
                    else
                    {
                        mIsIABSetup = true;
                        Log.d(TAG, "[InAppBilling] Setup successful. Querying inventory.");
                        
                        WEMarketingToolsConfig mtConfig = WEMarketingTools.instance().getConfig();
                        // Exactly the five configured gold SKUs are queried; passing true asks for
                        // their details, which fill mSkuDetails.
                        List<String> moreSkus = Arrays.asList(
                        		mtConfig.getSkuGold1(), 
                        		mtConfig.getSkuGold2(),
                        		mtConfig.getSkuGold3(),
                        		mtConfig.getSkuGold4(),
                        		mtConfig.getSkuGold5() );                           
                        
                        // Query inventory including the details of the configured SKUs.
                        mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);

                    }
                }
            } );
        }
	}

    /**
     * Must be called from the activity's onActivityResult so the helper can finish a purchase
     * started with RC_REQUEST.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( WEMarketingTools.instance().getConfig().isMarketingToolsEnabled() )
        {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Starts the store purchase UI for one SKU; the result arrives later in
     * mPurchaseFinishedListener.
     */
    public void purchase(String sku)
    {
        if( WEMarketingTools.instance().getConfig().isMarketingToolsEnabled() )
        {
            Log.d(TAG, "[InAppBilling] Launch Purchase Flow: " + sku);

            // launch the purchase UI flow.
            // We will be notified of completion via mPurchaseFinishedListener
            String payload = "";

            // The developer payload is an empty string, so purchases carry no extra data to check.
            mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
        }
    }
    
    // JNI calls
    public native void nativeIABOnSetupFinished(boolean success);
    /**
     * Sent with the inventory query result before the SKU list is refreshed.
     */
    public native void nativeIABOnQueryInventoryFinished(boolean success);
    /**
     * Receives null as the SKU when the store returns no purchase.
     */
    public native void nativeIABOnPurchaseFinished(String sku, boolean success);
    /**
     * Reports the consume step that follows every successful purchase.
     */
    public native void nativeIABOnConsumeFinished(String sku, boolean success);

    /**
     * True once setup has succeeded, even if the inventory query later fails.
     */
    public boolean isIABSetup()
    {
    	return mIsIABSetup;
    }

    /**
     * Every billing error passes through here: it is logged at error level, then handed to alert.
     */
    private void complain(String message) 
    {
        Log.e(TAG, "[InAppBilling] **** Error: " + message);
        alert("Error: " + message);
    }

    private void alert(String message) 
    {
        Log.d(TAG, "[InAppBilling] Showing alert dialog: " + message);
        
        // mDebug starts false and nothing here changes it, so by default errors are only logged
        // and no dialog appears.
        if( mDebug )
        {
        	AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        	bld.setMessage(message);
        	bld.setNeutralButton("OK", null);
        	bld.create().show();
        }
    }

    /**
     * Returns 0 until a successful inventory query has filled the list.
     */
    public int getSkusCount()
    {
    	return mSkuDetails.size();
    }
    
    /**
     * i must be between 0 and getSkusCount() minus one; other values make the list throw
     * IndexOutOfBoundsException.
     */
    public String getSkuDescription(int i)
    {
    	return mSkuDetails.get(i).getDescription();
    }

    /**
     * Returns the SkuDetails item type for entry i, under the same index range as the other
     * getters.
     */
    public String  getSkuItemType(int i)
    {
    	return mSkuDetails.get(i).getItemType();
    }
    
    /**
     * Returns the price string as the store formats it, for example with its currency symbol.
     */
    public String getSkuPrice(int i)
    {
    	return mSkuDetails.get(i).getPrice();
    }
    
    /**
     * Returns the SKU id as the store reports it, which may differ from the map key used in the
     * inventory query.
     */
    public String getSkuID(int i)
    {
    	return mSkuDetails.get(i).getSku();
    }
    
    public String getSkuTitle(int i)
    {
    	return mSkuDetails.get(i).getTitle();
    }
    
    /**
     * Returns the SkuDetails type field, which is separate from getItemType and shares the same
     * index rule.
     */
    public String getSkuType(int i)
    {
    	return mSkuDetails.get(i).getType();
    }
}
