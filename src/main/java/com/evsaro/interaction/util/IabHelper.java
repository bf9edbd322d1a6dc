/*
 * Setup is asynchronous: startSetup binds the Play billing service, and mService is set only once
 * the connection arrives, so queryInventoryAsync, launchPurchaseFlow and consumeAsync throw
 * IllegalStateException whenever mService is null, before that, after a disconnect or after
 * dispose. Inventory queries and consumption make blocking service calls on the caller's thread
 * and only post the listener call to the main Looper. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult, fed from the
 * activity's onActivityResult, matches the result against them, parses and verifies the purchase
 * and reports once.
 */
package com.evsaro.interaction.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing (version 3) for BillingActivity: binds the Play billing service, reads the
 * owned purchases, runs the buy screen and consumes. Every purchase must verify against the app's
 * base64 RSA public key (SHA1withRSA); one that does not is a failure. Listeners are called on the main
 * thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // billing response codes
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    // the helper's own codes
    public static final int ERROR_REMOTE = -1001;
    public static final int ERROR_BAD_RESPONSE = -1002;
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mBase64PublicKey;
    /**
     * Every posted listener call runs on the main thread through this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private IInAppBillingService mService = null;
    private ServiceConnection mServiceConn = null;
    /**
     * The pending purchase, shared by launchPurchaseFlow and handleActivityResult; only one is
     * held, so a second launch replaces the first one's code and listener.
     */
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context context, String base64PublicKey) {
        // Holding the application context keeps no activity alive; the billing service is also
        // bound and unbound on it.
        mContext = context.getApplicationContext();
        mBase64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package binds only its billing service.
        intent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // ServiceConnection callbacks arrive on the main thread, so in this path the setup
                // listener is called there directly. mService stays set even when billing is not
                // supported, so checkSetup still passes afterwards.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = ERROR_REMOTE;
                }
                IabResult result = new IabResult(response, "Billing setup");
                logDebug(result.toString());
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Once the service drops, checkSetup throws until a new connection sets mService
                // again.
                mService = null;
            }
        };
        // No matching service, or a refused bind, gives RESPONSE_BILLING_UNAVAILABLE; the listener
        // is posted, so it runs after startSetup has returned.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            final IabResult result = new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device");
            mHandler.post(new Runnable() {
                public void run() {
                    listener.onIabSetupFinished(result);
                }
            });
        }
    }

    private void checkSetup() {
        // Null until the service connects, and again after a disconnect or dispose.
        if (mService == null) {
            throw new IllegalStateException("IabHelper is not set up");
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetup();
        final Inventory inventory = new Inventory();
        IabResult result = new IabResult(RESPONSE_OK, "Inventory refreshed");
        try {
            String continuationToken = null;
            // Pages through the owned purchases: a non-empty continuation token from one page is
            // sent with the next call, and a null or empty token ends the loop.
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
                int response = owned.getInt("RESPONSE_CODE");
                // An error stops paging, but purchases from earlier pages stay in the inventory,
                // so the listener gets the error result together with a partial inventory.
                if (response != RESPONSE_OK) {
                    result = new IabResult(response, "Error refreshing inventory");
                    break;
                }
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Data and signature lists are paired by index; a purchase that fails verification
                // is left out silently and the result stays OK.
                for (int i = 0; i < dataList.size(); ++i) {
                    if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                        inventory.addPurchase(new Purchase(dataList.get(i)));
                    } else {
                        logDebug("purchase signature does not verify: " + dataList.get(i));
                    }
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continuationToken));
        } catch (RemoteException e) {
            result = new IabResult(ERROR_REMOTE, "Remote exception while refreshing inventory");
        } catch (JSONException e) {
            result = new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data while refreshing inventory");
        }
        final IabResult finalResult = result;
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(finalResult, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        checkSetup();
        try {
            // Asks for the buy intent with an empty developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != RESPONSE_OK) {
                // A refused buy intent is reported synchronously, not posted.
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so handleActivityResult can recognise the result.
            mPurchaseRequestCode = requestCode;
            mPurchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_REMOTE, "Remote exception while buying " + sku), null);
        } catch (IntentSender.SendIntentException e) {
            // The listener was stored just before the send failed, so it is cleared to keep a
            // later result from calling it twice; after a RemoteException it was never stored.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR_REMOTE, "Unable to send the buy intent for " + sku), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results that are not this helper's pending purchase, so the caller can
        // handle them itself; the listener is cleared before any reporting, so each purchase is
        // reported once.
        if (requestCode != mPurchaseRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_USER_CANCELLED, "User cancelled"), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "No data in the purchase result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra is read as RESPONSE_OK.
        int response = data.getIntExtra("RESPONSE_CODE", RESPONSE_OK);
        // With RESULT_OK and a non-zero response, that response becomes the failure's code, e.g.
        // response 3 gives a result with code 3.
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase;
        try {
            // Purchase data that cannot be parsed ends as ERROR_BAD_RESPONSE with no purchase.
            purchase = new Purchase(purchaseData);
        } catch (JSONException | NullPointerException e) {
            listener.onIabPurchaseFinished(new IabResult(ERROR_BAD_RESPONSE, "Bad purchase data"), null);
            return true;
        }
        if (!verifyPurchase(purchaseData, signature)) {
            // A failed verification still hands the parsed purchase to the listener alongside the
            // failure.
            listener.onIabPurchaseFinished(new IabResult(ERROR_VERIFICATION_FAILED, "Signature verification failed for " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"), purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetup();
        int response;
        try {
            // Blocks on the service call; whatever code comes back is passed through as the
            // result.
            response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
        } catch (RemoteException e) {
            response = ERROR_REMOTE;
        }
        final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
        logDebug(result.toString());
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        // Unbinds only if a bind succeeded; a repeated call skips the unbind.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
            mServiceConn = null;
        }
        mService = null;
        mPurchaseListener = null;
    }

    // true when the signature of the purchase data verifies against the app's public key
    private boolean verifyPurchase(String purchaseData, String signature) {
        // An empty key, data or signature counts as not verified.
        if (TextUtils.isEmpty(mBase64PublicKey) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded from base64 X.509 encoding on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mBase64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data is signed as bytes in the platform's default charset.
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
