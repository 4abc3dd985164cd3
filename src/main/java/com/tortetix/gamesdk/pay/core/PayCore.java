/*
 * Parses the store's purchase JSON once in the constructor and keeps both the raw text and the
 * parsed order id, sku and token. Invalid JSON throws JSONException there.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class PayCore {
    private final String json;
    private final String signature;
    private final String orderId;
    private final String sku;
    /** Identifies the purchase to the store when it is consumed. */
    final String token;

    public PayCore(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        // optString gives "" for a missing field, so none of these three is ever null.
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    /** The Google order id; may be empty. */
    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseJson() {
        return json;
    }

    /** The store's signature of the purchase JSON, which the SDK server checks. */
    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // Prints the full purchase JSON, token included.
        return "PayCore:" + json;
    }
}
