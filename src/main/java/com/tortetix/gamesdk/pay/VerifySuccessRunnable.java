/*
 * Runs on the main thread once verification succeeded and the consume finished or the wait timed
 * out. It dismisses and clears the loading dialog and drops the stored activity. It then reports
 * success to the pay listener and requests delivery with the order's open id and the server's
 * customer order id.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.delivery.DeliveryRequests;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class VerifySuccessRunnable implements Runnable {
    final VerifyCallback callback;
    final OrderInfo orderInfo;

    VerifySuccessRunnable(VerifyCallback callback, OrderInfo orderInfo) {
        this.callback = callback;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
            PayManager.loadingDialog = null;
        }
        PayManager.activity = null;
        // Delivery and the success statistic happen only when a listener is set.
        if (PayManager.payListener != null) {
            PayManager.payListener.onPaySuccess(orderInfo);
            DeliveryRequests.deliverOrder(orderInfo.getOpenId(), orderInfo.getCustomerOrderId(), null);
            StatisticsLogger.logEvent(PayManager.appContext, StatisticsLogger.OperateCode.gp_pay_feed, "1");
        }
    }
}
