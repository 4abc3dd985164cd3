/*
 * Receives the consume started after a completed purchase. It clears both busy flags, which ends
 * VerifyCallback's wait and allows new payments. It then removes the SKU from the unconsumed
 * record on success, or keeps it recorded on failure for the next pending-consume pass.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;

final class PurchaseFinishedListener implements PayHelper.OnConsumeFinishedListener {
    @Override
    public void onConsumeFinished(PayCore purchase, PayResult result) {
        PayManager.purchasing = false;
        PayManager.consumeIdle = true;
        if (result.isFailure()) {
            // Handle failure to consume purchase
            // Try again on next startup
            PayManager.recordUnconsumed(purchase);
        } else {
            PayManager.markConsumed(purchase);
        }
    }
}
