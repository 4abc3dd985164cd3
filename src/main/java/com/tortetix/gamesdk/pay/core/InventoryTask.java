package com.tortetix.gamesdk.pay.core;

import android.os.Handler;

import java.util.List;

/**
 * Runs an inventory query off the caller's thread and posts the outcome to the handler's thread. A
 * PayException becomes the failed result, with a null inventory.
 */
class InventoryTask implements Runnable {
    
    final PayHelper manager;
    final boolean forceRefresh;
    final List skus;
    final PayHelper.OnQueryInventoryFinishedListener listener;
    final Handler handler;

    InventoryTask(PayHelper manager, boolean forceRefresh, List skus, PayHelper.OnQueryInventoryFinishedListener listener, Handler handler) {
        this.manager = manager;
        this.forceRefresh = forceRefresh;
        this.skus = skus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        PayResult result = new PayResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = manager.queryInventory(forceRefresh, skus);
        }
        catch (PayException ex) {
            result = ex.getResult();
        }

        // Runs on both the success and the failure path, before any callback is posted.
        manager.finishOperation();
        
        // No callback is posted once the manager is disposed or when no listener was given.
        if (!manager.disposed && listener != null) {
            handler.post(new CallbackNotifier(this, result, inv));
        }
    }
}
