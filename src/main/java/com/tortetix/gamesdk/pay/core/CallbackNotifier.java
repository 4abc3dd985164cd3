/*
 * Runnable that InventoryTask posts to its handler; it delivers the query result and the
 * inventory, which is null on failure, to the parent task's listener.
 */
package com.tortetix.gamesdk.pay.core;

class CallbackNotifier implements Runnable {
    
    final InventoryTask parent;
    final PayResult result;
    final Inventory inv;
    
    CallbackNotifier(InventoryTask parent, PayResult result, Inventory inv) {
        this.parent = parent;
        this.result = result;
        this.inv = inv;
    }
    
    @Override
    public void run() {
        parent.listener.onQueryInventoryFinished(result, inv);
    }
}
