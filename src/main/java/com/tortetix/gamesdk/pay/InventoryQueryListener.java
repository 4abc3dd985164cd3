/*
 * Receives the asynchronous inventory query for the SKUs recorded as unconsumed. It collects the
 * purchases that are still owned and hands them to PayManager.consumeAll for one batch consume.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.Inventory;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;

import java.util.ArrayList;
import java.util.List;

final class InventoryQueryListener implements PayHelper.OnQueryInventoryFinishedListener {
    @Override
    public void onQueryInventoryFinished(PayResult result, Inventory inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        if (PayManager.billing == null || result.isFailure()) {
            return;
        }

        List<PayCore> purchases = new ArrayList<>();
        // Only owned SKUs are collected, so a recorded SKU that is no longer owned is not consumed
        // and keeps its record entry.
        for (String sku : inventory.getAllOwnedSkus()) {
            PayCore purchase = inventory.getPurchase(sku);
            purchases.add(purchase);
        }
        PayManager.consumeAll(purchases);
    }
}
