/*
 * Stand-in for the Play store's billing service. It owns nothing: only a test's own call binds it on the
 * device and puts purchases in it (addPurchase, as the store's buy screen would after a payment). The buy
 * intent it hands out opens the store's buy screen; the purchase comes back in that screen's result.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context mContext;
	// sku -> { purchase data, signature }
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();

	public InAppBillingService(Context context) {
		mContext = context;
	}

	public void addPurchase(String sku, String purchaseData, String signature) {
		mOwned.put(sku, new String[] { purchaseData, signature });
	}

	public boolean owns(String sku) {
		return mOwned.containsKey(sku);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only the inapp type counts as supported here, while the store also answers OK for subs
		// where subscriptions are available.
		return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (mOwned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
			return bundle;
		}
		Intent buy = new Intent("com.android.vending.billing.PURCHASE");
		buy.putExtra("packageName", packageName);
		buy.putExtra("sku", sku);
		buy.putExtra("developerPayload", developerPayload);
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
			skus.add(owned.getKey());
			data.add(owned.getValue()[0]);
			signatures.add(owned.getValue()[1]);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String[]> owned : mOwned.entrySet()) {
			try {
				if (new JSONObject(owned.getValue()[0]).optString("purchaseToken").equals(purchaseToken)) {
					mOwned.remove(owned.getKey());
					return RESULT_OK;
				}
			} catch (JSONException e) {
			}
		}
		return RESULT_ITEM_NOT_OWNED;
	}
}
