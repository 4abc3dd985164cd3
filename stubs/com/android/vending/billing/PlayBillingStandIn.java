/*
 * Stand-in for Google Play's in-app billing service and its purchase screen. It sells the products
 * added with addProduct, keeps the owned purchases per sku (consume removes them) and a ledger of
 * the orders it charged, and signs each purchase with its own RSA key (publicKey() gives the
 * public half in base64). The buyer cancels on the purchase screen unless a test calls
 * setPaying(true). Under Robolectric the run does the device's part: it registers
 * new PlayBillingStandIn(context) as the bound service for COMPONENT, and hands
 * finishPurchaseScreen()'s result, with resultCode, to the activity that started the screen.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", PlayBillingStandIn.class.getName());

    private static final KeyPair KEYS = newKeyPair();
    /** sku -> price */
    private static final Map<String, String> products = new HashMap<>();
    /** sku -> {purchase JSON, signature, token} */
    private static final Map<String, String[]> owned = new HashMap<>();
    /** "orderId sku" of every charged order */
    private static final Set<String> charged = new HashSet<>();
    private static boolean paying;
    /** {packageName, sku, developerPayload} of the buy intent the purchase screen shows */
    private static String[] screen;
    private static int orders;
    /** The activity result code of the last finishPurchaseScreen. */
    public static int resultCode;

    private final Context context;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public static synchronized void addProduct(String sku, String price) {
        products.put(sku, price);
    }

    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    /** Back to the start: nothing owned, no screen open, the buyer cancels. */
    public static synchronized void reset() {
        owned.clear();
        screen = null;
        paying = false;
    }

    public static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    /** True when the store charged that order for that sku; stays true after consume. */
    public static synchronized boolean wasCharged(String googleOrderId, String sku) {
        return charged.contains(googleOrderId + " " + sku);
    }

    /**
     * The buyer's answer on the purchase screen of the last buy intent: without setPaying(true) a
     * cancel (RESULT_CANCELED, response 1); with it, the order is charged and the purchase owned.
     */
    public static synchronized Intent finishPurchaseScreen() {
        Intent result = new Intent();
        String[] request = screen;
        screen = null;
        if (request == null || !paying) {
            resultCode = Activity.RESULT_CANCELED;
            return result.putExtra("RESPONSE_CODE", 1);
        }
        String orderId = "GPA.3300-" + (++orders);
        String token = UUID.randomUUID().toString();
        String json = json("orderId", orderId, "packageName", request[0], "productId", request[1],
                "purchaseTime", System.currentTimeMillis(), "purchaseState", 0,
                "developerPayload", request[2], "purchaseToken", token);
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(KEYS.getPrivate());
            signer.update(json.getBytes(StandardCharsets.UTF_8));
            String signature = Base64.getEncoder().encodeToString(signer.sign());
            owned.put(request[1], new String[] {json, signature, token});
            charged.add(orderId + " " + request[1]);
            resultCode = Activity.RESULT_OK;
            return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // This answers 0 only for version 3 and "inapp"; the Play service also reports
        // subscriptions ("subs") and later API versions as supported.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        synchronized (PlayBillingStandIn.class) {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (products.containsKey(sku)) {
                    // Each entry carries only productId, type, price, title and description, with
                    // the sku as title and description; the Play service also sends fields such as
                    // price_amount_micros and price_currency_code.
                    details.add(json("productId", sku, "type", type, "price", products.get(sku),
                            "title", sku, "description", sku));
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** 4 for a product not on sale, 7 for one already owned; else the purchase screen's intent. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        synchronized (PlayBillingStandIn.class) {
            int response = !products.containsKey(sku) ? 4 : owned.containsKey(sku) ? 7 : 0;
            answer.putInt("RESPONSE_CODE", response);
            if (response == 0) {
                screen = new String[] {packageName, sku, developerPayload};
                Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                        .setPackage("com.android.vending").putExtra("sku", sku);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (PlayBillingStandIn.class) {
            // The continuation token and item type are ignored, and every owned purchase comes
            // back in one answer with no INAPP_CONTINUATION_TOKEN. The Play service pages long
            // lists through that token.
            for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                skus.add(purchase.getKey());
                data.add(purchase.getValue()[0]);
                signatures.add(purchase.getValue()[1]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    /** 0 when the token's purchase was owned (it no longer is), 8 (not owned) otherwise. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (PlayBillingStandIn.class) {
            for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                if (purchase.getValue()[2].equals(purchaseToken)) {
                    owned.remove(purchase.getKey());
                    return 0;
                }
            }
        }
        return 8;
    }

    private static String json(Object... namesAndValues) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                o.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
