/*
 * Maps product ids to their SkuDetails and their Purchase; the maps are package-private, so only
 * code in this package can fill them.
 */
package com.solmetor.eyu.solmetor.GoogleBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query found: product details and owned purchases (only those whose signature checked out),
 * by product id.
 */
public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Returns null when the id has no purchase; hasPurchase tells that case apart without a null
     * check.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
