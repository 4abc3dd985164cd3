/*
 * Parses one JSON product description once, at construction, and keeps both the raw text and
 * selected fields.
 */
package com.tortetix.gamesdk.pay.core;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    
    private String itemType;
    private String json;
    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;
    
    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        // Malformed JSON throws JSONException out of the constructor. Keys absent from valid JSON
        // come back from optString as empty strings, not null.
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }
    
    public String getProductId() {
        return productId;
    }
    
    public String getPrice() {
        return price;
    }
    
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
