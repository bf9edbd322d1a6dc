/*
 * Keeps the verified purchases in a map keyed by sku; addPurchase is package-private, so only
 * IabHelper fills it.
 */
package com.evsaro.interaction.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases that the user owns, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    /**
     * A second purchase with the same sku replaces the first.
     */
    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }
}
