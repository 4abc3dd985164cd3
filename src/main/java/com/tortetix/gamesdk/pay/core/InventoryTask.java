/*
 * Queries the owner's inventory, optionally with SKU details for the given SKUs, and hands the
 * outcome to the listener through the handler via CallbackNotifier. The owner's operation is ended
 * before the post, so the callback always runs after that.
 */
package com.tortetix.gamesdk.pay.core;

import android.os.Handler;

import java.util.List;

class InventoryTask implements Runnable {
    
    final PayHelper owner;
    final boolean querySkuDetails;
    final List<String> skus;
    final PayHelper.OnQueryInventoryFinishedListener listener;
    final Handler handler;

    InventoryTask(PayHelper owner, boolean querySkuDetails, List<String> skus, PayHelper.OnQueryInventoryFinishedListener listener, Handler handler) {
        this.owner = owner;
        this.querySkuDetails = querySkuDetails;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Starts as success. A PayException replaces it with the exception's result and leaves inv
        // null, so the listener gets an error result with no inventory.
        PayResult result = new PayResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = owner.queryInventory(querySkuDetails, skus);
        }
        catch (PayException ex) {
            result = ex.getResult();
        }

        owner.finishOperation();
        
        // No callback is posted once the helper is disposed or when no listener was given.
        if (!owner.disposed && listener != null) {
            handler.post(new CallbackNotifier(this, result, inv));
        }
    }
}
