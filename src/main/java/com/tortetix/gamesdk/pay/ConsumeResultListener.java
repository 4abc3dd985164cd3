/*
 * Handles the results of a batch consume. Each purchase is paired with the result at the same
 * index. A failed purchase stays in the unconsumed record for a later retry, and a consumed one is
 * removed from it.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;

import java.util.List;

final class ConsumeResultListener implements PayHelper.OnConsumeMultiFinishedListener {

    @Override
    public void onConsumeMultiFinished(List<PayCore> purchases, List<PayResult> results) {

        // Index i of both lists must refer to the same purchase, and results needs at least as
        // many entries as purchases.
        for (int i = 0; i < purchases.size(); ++i) {
            PayCore purchase = purchases.get(i);
            PayResult result = results.get(i);
            if (result.isFailure()) {
                // Handle failure to consume purchase
                // Try again on next startup
                PayManager.recordUnconsumed(purchase);
            } else {
                PayManager.markConsumed(purchase);
            }
        }
    }
}
