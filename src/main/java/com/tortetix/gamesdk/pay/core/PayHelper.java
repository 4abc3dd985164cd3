/*
 * Wraps the store's billing service binder for one app. startSetup binds it and must report
 * success before any other call, since each uses the service field it sets. Blocking calls
 * (queryInventory, consume) run on the calling thread, while the async forms run them on
 * ApiExecutor and answer through a Handler of the thread that asked. A purchase goes from
 * launchPurchaseFlow through the host activity's result into handleActivityResult, which checks
 * the signature before the listener sees a PayCore. Own codes: -1001 remote failure, -1002 bad or
 * missing data, -1003 bad signature, -1004 intent not sent.
 */
package com.tortetix.gamesdk.pay.core;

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
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.net.core.ApiExecutor;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of Google Play in-app billing (api version 3, item type "inapp"): binds the
 * store's billing service, queries owned purchases and product details, runs the purchase screen
 * and checks each purchase's signature with the app's public key, and consumes purchases. Failures
 * of the helper itself have negative response codes.
 */
public class PayHelper {
    /**
     * Keys the billing service uses in its Bundles and result Intents.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    /**
     * Setup, queries and consume use version 3 and inapp; launchPurchaseFlow takes its item type
     * from the caller.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";

    /**
     * The application context, so the helper keeps no activity alive.
     */
    final Context context;
    /** Read by the async tasks; no caller disposes the helper, so it stays false. */
    volatile boolean disposed;
    private final String packageName;
    /**
     * Base64 X.509 key text, decoded again on every verify.
     */
    private final String publicKey;
    private boolean debug;
    /**
     * Rewritten on every service connection; true only when isBillingSupported answered 0.
     */
    private volatile boolean setupDone;
    /**
     * Written on the main thread by the connection callbacks and read by calls on ApiExecutor
     * threads, hence volatile. Null before connection and after a disconnect.
     */
    private volatile IInAppBillingService service;
    /** Name of the async operation running, for the debug log. */
    private volatile String operation;
    /**
     * Together with purchaseListener, marks the one purchase waiting for its activity result; a
     * second launch overwrites the first.
     */
    private volatile int purchaseRequestCode;
    private volatile OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onSetupFinished(PayResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(PayResult result, PayCore purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(PayCore purchase, PayResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<PayCore> purchases, List<PayResult> results);
    }

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(PayResult result, Inventory inventory);
    }

    public PayHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Binds the store's billing service; once connected, checks that it supports in-app items and
     * answers the listener on the main thread. Response 3 means billing is unavailable.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // ServiceConnection callbacks run on the main thread, so the listener below is
                // answered there.
                service = IInAppBillingService.Stub.asInterface(binder);
                PayResult result;
                if (service == null) {
                    result = new PayResult(3, "Billing service unavailable on device.");
                } else {
                    try {
                        int response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE);
                        // E.g. 0 marks setup done, while 3 keeps it false and is passed on as the
                        // result code.
                        setupDone = response == 0;
                        result = new PayResult(response, setupDone ? "Setup successful." : "In-app billing not supported.");
                    } catch (RemoteException e) {
                        result = new PayResult(-1001, "RemoteException while setting up in-app billing.");
                    }
                }
                log("Setup finished: " + result);
                if (listener != null) {
                    listener.onSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                log("Billing service disconnected.");
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding fails outright, the listener hears at once on the caller's thread and
        // onServiceConnected never runs. With BIND_AUTO_CREATE, a later reconnect reruns the whole
        // check and calls the listener again.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onSetupFinished(new PayResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * The owned purchases whose signature checks out and, when querySkuDetails is set, the details
     * of the owned products and of the skus given. Blocks on the service.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> skus) throws PayException {
        Inventory inventory = new Inventory();
        try {
            Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE, null);
            check(owned, "Error refreshing inventory (querying owned items).");
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are parallel: entry i of the signatures belongs to entry i of the
            // data.
            for (int i = 0; i < data.size(); i++) {
                if (verify(data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new PayCore(data.get(i), signatures.get(i)));
                } else {
                    log("Purchase signature verification failed, skipped: " + data.get(i));
                }
            }
            if (querySkuDetails) {
                // Owned skus come first, then the asked ones not already there, e.g. owned [a] and
                // skus [a, b] give [a, b]. skus is iterated, so it must not be null here.
                ArrayList<String> wanted = new ArrayList<>(inventory.getAllOwnedSkus());
                for (String sku : skus) {
                    if (!wanted.contains(sku)) {
                        wanted.add(sku);
                    }
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", wanted);
                Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE, query);
                check(details, "Error refreshing inventory (querying prices of items).");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    inventory.addSkuDetails(new SkuDetails(ITEM_TYPE, json));
                }
            }
            return inventory;
        } catch (RemoteException e) {
            // Store refusals keep their own code from check; only binder and JSON failures get
            // -1001 and -1002.
            throw new PayException(-1001, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new PayException(-1002, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /** Runs queryInventory on a background thread and answers on the caller's thread. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, OnQueryInventoryFinishedListener listener) {
        startOperation("refresh inventory");
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, and the answer comes back there.
        ApiExecutor.INSTANCE.execute(new InventoryTask(this, querySkuDetails, skus, listener, new Handler()));
    }

    /**
     * Asks the store for the buy intent and starts its purchase screen for the activity's result,
     * which the activity hands to handleActivityResult. A refusal answers the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnPurchaseFinishedListener listener, String extraData) {
        startOperation("launchPurchaseFlow");
        PayResult failure;
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, packageName, sku, itemType, extraData);
            int response = buy.getInt(RESPONSE_CODE);
            // Nonzero codes are the store's refusals and go to the listener as they are.
            if (response == 0) {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // Stored before the screen starts so handleActivityResult can match the result to
                // this launch.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // The operation stays open until handleActivityResult closes it.
                return;
            }
            failure = new PayResult(response, "Unable to buy item " + sku + ".");
        } catch (IntentSender.SendIntentException e) {
            failure = new PayResult(-1004, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new PayResult(-1001, "Remote exception while starting purchase flow.");
        }
        // Closed here because no activity result will follow. The listener then hears
        // synchronously on the caller's thread, with no purchase.
        finishOperation();
        if (listener != null) {
            listener.onPurchaseFinished(failure, null);
        }
    }

    /**
     * Takes the purchase screen's result for the request code given to launchPurchaseFlow; false
     * for any other request, or when no purchase with a listener is waiting. A purchase whose signature does not check out is a failure (-1003).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With no launch yet the listener is null, so even request code 0 is refused.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before answering, so a repeated result for the same code returns false.
        purchaseListener = null;
        finishOperation();
        PayCore purchase = null;
        PayResult result;
        if (data == null) {
            result = new PayResult(-1002, "Null data in purchase result.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel is checked before the response code; a cancel without a code reports 1.
            result = new PayResult(data.getIntExtra(RESPONSE_CODE, 1), "User canceled.");
        } else if (data.getIntExtra(RESPONSE_CODE, 0) != 0) {
            // E.g. RESULT_OK with response code 7 gives result 7, Problem purchasing item.
            result = new PayResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item.");
        } else {
            String json = data.getStringExtra(INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
            try {
                // A missing field counts the same as a bad signature.
                if (json == null || signature == null || !verify(json, signature)) {
                    result = new PayResult(-1003, "Signature verification failed.");
                } else {
                    purchase = new PayCore(json, signature);
                    result = new PayResult(0, "Success");
                }
            } catch (JSONException e) {
                result = new PayResult(-1002, "Failed to parse purchase data.");
            }
        }
        log("Purchase finished: " + result);
        // Called on whichever thread called handleActivityResult.
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(PayCore purchase, OnConsumeFinishedListener listener) {
        List<PayCore> purchases = new ArrayList<>();
        // A single purchase goes through the same task as a batch, with the batch listener null.
        purchases.add(purchase);
        startOperation("consume");
        // Uses a Handler of the calling thread, as in queryInventoryAsync.
        ApiExecutor.INSTANCE.execute(new ConsumeTask(this, purchases, listener, new Handler(), null));
    }

    public void consumeMultiAsync(List<PayCore> purchases, OnConsumeMultiFinishedListener listener) {
        startOperation("consume");
        // Only the batch listener is passed; the single one is null.
        ApiExecutor.INSTANCE.execute(new ConsumeTask(this, purchases, null, new Handler(), listener));
    }

    /** Tells the store the purchase is used up, so the sku can be bought again. Blocks. */
    void consume(PayCore purchase) throws PayException {
        try {
            // The purchase token, not the order id, tells the store which purchase to consume.
            int response = service.consumePurchase(API_VERSION, packageName, purchase.token);
            if (response != 0) {
                // The store's code is kept, so the caller sees why the consume was refused.
                throw new PayException(response, "Error consuming sku " + purchase.getSku() + ".");
            }
            log("Consumed sku " + purchase.getSku());
        } catch (RemoteException e) {
            throw new PayException(-1001, "Remote exception while consuming " + purchase.getSku() + ".");
        }
    }

    void finishOperation() {
        // operation only feeds these log lines; it guards nothing, so overlapping operations just
        // overwrite the name.
        log("Ending async operation: " + operation);
        operation = null;
    }

    private void startOperation(String name) {
        operation = name;
        log("Starting async operation: " + name);
    }

    private static void check(Bundle answer, String message) throws PayException {
        // A Bundle without RESPONSE_CODE gives 0 here and so passes as success.
        int response = answer.getInt(RESPONSE_CODE);
        if (response != 0) {
            throw new PayException(response, message);
        }
    }

    /** SHA1withRSA signature of the purchase JSON, checked with the app's base64 X.509 public key. */
    private boolean verify(String json, String signature) {
        try {
            // The key is decoded and built again on each call; a key that will not decode makes
            // every purchase fail.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes must be exactly the JSON the store signed, so the text is checked as
            // received.
            sig.update(json.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            log("Signature check failed: " + e);
            return false;
        }
    }

    private void log(String message) {
        // Silent unless enableDebugLogging(true) was called.
        if (debug) {
            SdkLogger.debugWithTag("PayHelper", message);
        }
    }
}
