/*
 * Filled only by code in its package and keyed by sku, so a second purchase or detail of the same
 * sku replaces the first.
 */
package com.tortetix.gamesdk.pay.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the product details found by one inventory query.
 */
public class Inventory {
    private final Map<String, PayCore> purchases = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public PayCore getPurchase(String sku) {
        // Null when the sku is not owned.
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        // A new list each call, so changing it leaves the inventory untouched.
        return new ArrayList<>(purchases.keySet());
    }

    void addPurchase(PayCore purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getProductId(), details);
    }
}
