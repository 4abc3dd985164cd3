/*
 * Receives the consume of a leftover purchase that checkPurchase found before a new payment. On
 * success the SKU's record entry is cleared and the preorder for the new order starts. On failure
 * purchasing is cleared and billing's result goes to the pay listener, so the new payment ends
 * there.
 */
package com.tortetix.gamesdk.pay;

import android.app.Activity;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.core.PayHelper;
import com.tortetix.gamesdk.pay.core.PayResult;

final class PurchaseRetryListener implements PayHelper.OnConsumeFinishedListener {
    final Activity activity;
    final int requestCode;
    final OrderInfo orderInfo;

    PurchaseRetryListener(Activity activity, int requestCode, OrderInfo orderInfo) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onConsumeFinished(PayCore purchase, PayResult result) {
        // Reset first on both paths, so startPayment's busy check no longer blocks once this
        // listener runs.
        PayManager.consumeIdle = true;
        if (result.isSuccess()) {
            PayManager.markConsumed(purchase);
            // 将订单信息传递给服务器，拉起支付流程
            PayManager.requestPreorder(activity, requestCode, orderInfo);
        } else {
            PayManager.purchasing = false;
            if (PayManager.payListener != null) {
                PayManager.payListener.onPayFailure(orderInfo, result);
            }
        }
    }
}
