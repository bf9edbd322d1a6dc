/*
 * Runs one Google Play in-app billing transaction in a short-lived activity whose only UI is a
 * progress bar. The launching intent asks either to buy a product ("sku_name") or to restore
 * purchases ("restore_purchase"). Setup finishes asynchronously and queries inventory. The
 * inventory callback consumes owned consumables and then either launches the purchase flow or
 * reports restorable non-consumables, and the purchase and consume callbacks report to native code
 * and close the activity through billingfinish. The static product list and public key must be
 * filled in before the activity starts.
 */
package com.evsaro.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evsaro.interaction.util.IabHelper;
import com.evsaro.interaction.util.IabResult;
import com.evsaro.interaction.util.Inventory;
import com.evsaro.interaction.util.Purchase;

import java.util.ArrayList;

public class BillingActivity extends Activity {

    private static final String TAG = BillingActivity.class.getSimpleName();
    
    /**
     * This field is an instance field, set in onCreate and cleared in onDestroy, so other objects
     * cannot reach it through the class.
     */
    public BillingActivity mBillingActivity = null;
    
    /**
     * Passed to IabHelper in initInAppBilling, so it must be assigned before the activity is
     * launched.
     */
    public static String mBase64EncodedPublicKey = null;
 
    // The helper object
    IabHelper mHelper = null;

    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

    /**
     * m_sSkuIAP is the product named by the intent. m_sRequestSkuIAP is set by buyPurchaseIAP and
     * compared with the product Play returns.
     */
    private String m_sSkuIAP = null;
    private String m_sRequestSkuIAP;
    private boolean m_bRestorePurchase = false;
    
    /**
     * Pairs a product id with whether it is consumed after purchase (true) or kept and restorable
     * (false).
     */
    public static class IAPINFO
    {
    	public String iapID;
        public Boolean bConsume;
        
        //Constructor
        public IAPINFO(String sIAPID, Boolean bConsume) {
            iapID    = sIAPID;
            this.bConsume = bConsume;
        }
    }

    /**
     * Shared by every instance and only appended to, so adding the same id twice makes the loops
     * visit it twice.
     */
    public static ArrayList<IAPINFO> mArrayListIAP = new ArrayList<IAPINFO>();

    public static void addIAPInfo( String sIAPID, Boolean bConsume)
    {
    	mArrayListIAP.add(new IAPINFO(sIAPID, bConsume));
    }
    
    private PowerManager mPM;
    private PowerManager.WakeLock mWakeLock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* This activity has no UI of its own. Just bring up the progress dialog.  */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(com.evsaro.interaction.R.layout.activity_main);
        findViewById(com.evsaro.interaction.R.id.progressBar1).setVisibility(View.VISIBLE);
        mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Wake locks count references by default. With create, resume, pause and destroy, acquire
        // runs twice and release twice, so the count returns to zero.
        mWakeLock = mPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Billing");
        mWakeLock.acquire();
 
        mBillingActivity = this;

        // A product to buy takes priority; the restore flag is read only when no "sku_name" extra
        // is present.
        if(getIntent().hasExtra("sku_name"))
    		m_sSkuIAP = getIntent().getStringExtra("sku_name");
    	else if(getIntent().hasExtra("restore_purchase"))
    	{
    		m_bRestorePurchase = getIntent().getBooleanExtra("restore_purchase", false);
    	}

        initInAppBilling();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // destroy in-app helper
        if (null != mHelper) {
        	// The helper is disposed of before the wake lock is released and the self-reference
        	// cleared.
        	mHelper.dispose();
            mHelper = null;
        }
        mWakeLock.release();
    	mBillingActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        mWakeLock.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        mWakeLock.acquire();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress bar is hidden for any result before it reaches the helper, which returns
        // false for requests it did not start.
        findViewById(com.evsaro.interaction.R.id.progressBar1).setVisibility(View.GONE);
        
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                // failed queries are ignored
            }
            else
            {
	            int nIapCnt = mArrayListIAP.size();
	            for( int i = 0 ; i < nIapCnt ; ++i ) {
	            	
	            	String iapId = mArrayListIAP.get(i).iapID;
	            	Boolean bConsume = mArrayListIAP.get(i).bConsume;
	            	
	            	// Each owned consumable is consumed, and each consume completion calls
	            	// nativeIAPComplete and billingfinish, so a leftover consumable is reported as
	            	// a completed purchase.
	            	if( bConsume && inventory.hasPurchase(iapId) ) {
	            		try {
	            			mHelper.consumeAsync(inventory.getPurchase(iapId), mConsumeFinishedListener);
	            		} catch (IllegalStateException e) {}
	            	}
	            }
	            
	            // Owned copies of the fixed test product are consumed the same way.
	            if (inventory.hasPurchase("android.test.purchased")) {
	            	mHelper.consumeAsync(inventory.getPurchase("android.test.purchased"), mConsumeFinishedListener);
	            }
	            
	            // A purchase request wins over restore.
	            if( m_sSkuIAP != null ) {
	            	// request purchase the item, if it hasn't been already
	                buyPurchaseIAP(m_sSkuIAP);
	            } else if( m_bRestorePurchase ) {
	            	// For example, with the list {coins: true, noads: false} and only noads owned,
	            	// nativeIAPRestoreItem("noads") is called, then nativeIAPRestored(true).
	            	// Consumables are never restored.
	            	boolean bExistPurchase = false;
	            	for (IAPINFO iapInfo : mArrayListIAP) {
	                	String sku = iapInfo.iapID;
	                	Boolean bConsume = iapInfo.bConsume;
	                	// NOT Consume
	                	if(bConsume == false) {
		                	Purchase purchase = inventory.getPurchase(sku);
		                	if(purchase != null) {
		                		// restore item - restore item
		                		nativeIAPRestoreItem(sku);
		                		bExistPurchase = true;
		                	}
	                	}
	                }
	            	if(bExistPurchase)
	                {
	                	nativeIAPRestored(true);
	                }
	                else
	                {
	                	nativeIAPRestored(false);
	                }
	            	billingfinish();
	            }
            }
        }

    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                // Handle error
                int nResponseID = result.getResponse();
                if (IabHelper.ERROR_USER_CANCELLED == nResponseID) {
                //IABHELPER_USER_CANCELLED = -1005;  // 구글 인앱결제 취소
                    nativeIAPCancel();
                } else if (7 == nResponseID) {
                // #7 ITEM_ALREADY_OWNED  
                //Returned by the Purchase API to indicate that the product being purchased can only be bought once, 
                //and that the user already owns the product
                    // 구매 가능한 물건을 이미 구매했다.
                    nativeIAPAlready(m_sRequestSkuIAP,"");
                } else {
                	// Any other failure is reported with an empty product and order id.
                	nativeIAPComplete("", "", false);
                }
                
                billingfinish();
                return;
            }
            else
            {
	            String sGetSku = purchase.getSku();
	            
	            boolean bNeedConsume = false;
	            
	            // The purchased item must be the one that was requested
	            if( sGetSku == null || !sGetSku.equals(m_sRequestSkuIAP) ) {
	            	nativeIAPComplete("", "", false);
	            	billingfinish();
	            	return;
	            }

	            // The loop stops at the first consumable entry whose id matches the purchased
	            // product.
	            int nIapCnt = mArrayListIAP.size();
	            for( int i = 0 ; i < nIapCnt && bNeedConsume == false; ++i ) {
	            	
	            	String iapId = mArrayListIAP.get(i).iapID;
	            	Boolean bConsume = mArrayListIAP.get(i).bConsume;
	            	
	            	if( bConsume && sGetSku.equals(iapId) ) {
	            		bNeedConsume = true;
	            	}
	            }

	            // For a consumable, success is reported from mConsumeFinishedListener once
	            // consumption ends. For a non-consumable, it is reported here with the order id.
	            if(bNeedConsume)
	            {
	            	try {
	        			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        		} catch (IllegalStateException e) {
	        		}
	            }
	            else
	            {
		            String orderId = purchase.getOrderId();
		            nativeIAPComplete(m_sRequestSkuIAP, orderId, true);
		            billingfinish();
	            }
            }
        }
    };
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, the product and order id come from the consumed purchase, not from
        // m_sRequestSkuIAP.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                String sGetSku = purchase.getSku();
                
            	String orderId = purchase.getOrderId();
            	nativeIAPComplete(sGetSku, orderId, true);
            } else {
            	nativeIAPComplete("", "", false);
            }

            billingfinish();
        }
    };
    
    protected void initInAppBilling() 
    {
        // mBase64EncodedPublicKey is the app's public key used by IabHelper.
        mHelper = new IabHelper(this, mBase64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // A setup failure is reported as a failed purchase and the activity closes
                    // without querying inventory.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                    	findViewById(com.evsaro.interaction.R.id.progressBar1).setVisibility(View.GONE);
                    	nativeIAPComplete("", "", false);
                    	billingfinish();
                        return;
                    }
                    else
                    {
                    	// IAB is fully set up. Now, let's get an inventory of stuff we own.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
    }

    public void buyPurchaseIAP(String sSkuIAP) {
    	
    	// Stored before launching so that mPurchaseFinishedListener can reject a purchase for a
    	// different product.
    	m_sRequestSkuIAP = sSkuIAP;
    	
    	// IAP Real ID OR Test ID
        if( mHelper != null )
        {
        	// bTest is fixed at false, so the requested product id is the one sent to
        	// launchPurchaseFlow.
        	boolean bTest = false;
        	if( bTest == false )
        	{
                try {
                	mHelper.launchPurchaseFlow(this, sSkuIAP, RC_REQUEST, mPurchaseFinishedListener);
                } catch (IllegalStateException e) {
                }
        	}
        	else
        	{
        		String sSkuTemp = "android.test.purchased";
        		mHelper.launchPurchaseFlow(this, sSkuTemp, RC_REQUEST, mPurchaseFinishedListener);
        	}
        }
    }
    
    /**
     * Closing the activity leads to onDestroy, which disposes of the helper.
     */
    public void billingfinish() {
    	finish();
	}


	/*=======================================================================
	 * Cocos2d-x Native Methods
	 *=======================================================================*/
     private native void nativeIAPComplete(final String Sku, final String OrderId, final boolean Success);
     /**
      * Called once for each non-consumable found owned during a restore.
      */
     private native void nativeIAPRestoreItem(final String Sku);
     /**
      * Called after the restore scan with whether any item was restored.
      */
     private native void nativeIAPRestored(final boolean bSuccess);
     /**
      * Called when the purchase flow reports that the user cancelled.
      */
     private native void nativeIAPCancel();
     /**
      * Receives the requested product id and an empty order id when Play reports the item is
      * already owned.
      */
     private native void nativeIAPAlready(String sku, String orderID);


 }
