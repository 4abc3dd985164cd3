/*
 * Receives the server's verification outcome on the checking thread and posts the matching
 * runnable to the task's main-thread handler. Both outcomes clear purchasing first.
 */
package com.tortetix.gamesdk.pay;

import android.os.SystemClock;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.delivery.PaymentChecker;

class VerifyCallback implements PaymentChecker.PaymentCheckCallback {
    final PayVerifyTask task;

    VerifyCallback(PayVerifyTask task) {
        this.task = task;
    }

    @Override
    public void onPaySuccess(OrderInfo orderInfo) {
        int count = 0;
        // 校验成功
        SdkLogger.debug("pay verify success" + "orderId = " + orderInfo.getCustomerOrderId());
        PayManager.purchasing = false;
        // Waits for the parallel consume by polling every 100 ms. count is compared before it is
        // incremented, so the loop breaks on the 102nd check, about 10.2 s, and success is posted
        // anyway.
        while (!PayManager.consumeIdle) {
            SystemClock.sleep(100);
            if (count++ > 100) {
                break;
            }
        }
        SdkLogger.debug("consume finish");
        task.handler.post(new VerifySuccessRunnable(this, orderInfo));
    }

    @Override
    public void onPayFailure(OrderInfo orderInfo, String errorMsg) {
        PayManager.purchasing = false;
        // The error message is dropped; every failure leads to the same retry dialog.
        task.handler.post(new VerifyFailRunnable(this, orderInfo));
    }
}
