/*
 * Records whether billing setup succeeded and, on success, starts consuming the purchases recorded
 * as unconsumed. A response code of 3 counts as not connected without consulting isSuccess.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;

final class SetupResultListener implements PayHelper.OnSetupFinishedListener {
    @Override
    public void onSetupFinished(PayResult result) {
        if (result.getResponse() == 3) {
            PayManager.billingConnected = false;
        } else {
            PayManager.billingConnected = result.isSuccess();
            if (PayManager.billingConnected) {
                PayManager.consumePendingPurchases();
            }
        }
    }
}
