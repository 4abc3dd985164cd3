/*
 * Verifies a finished purchase with the server on an ApiExecutor thread. It reads the device id
 * and the purchase's order id and hands them to PaymentChecker together with the purchase JSON,
 * signature, payload and order. The outcome goes to a VerifyCallback bound to this task. The
 * stored handler is the main-thread handler the callback posts through, and the purchase and
 * payload fields are read back when the retry dialog is shown.
 */
package com.tortetix.gamesdk.pay;

import android.os.Handler;
import android.text.TextUtils;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.identity.device.DeviceIdProvider;
import com.tortetix.gamesdk.pay.core.PayCore;
import com.tortetix.gamesdk.pay.delivery.PaymentChecker;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

final class PayVerifyTask implements Runnable {
    final PayCore purchase;
    final String purchaseJson;
    final String sku;
    final String signature;
    final String developerPayload;
    final OrderInfo orderInfo;
    final Handler handler;

    PayVerifyTask(PayCore purchase, String purchaseJson, String sku, String signature, String developerPayload, OrderInfo orderInfo,
                  Handler handler) {
        this.purchase = purchase;
        this.purchaseJson = purchaseJson;
        this.sku = sku;
        this.signature = signature;
        this.developerPayload = developerPayload;
        this.orderInfo = orderInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String openId = DeviceIdProvider.getDeviceId();
            String orderId = purchase.getOrderId();
            // TextUtils.isEmpty covers both null and "", so the checker always receives some order
            // id.
            if (TextUtils.isEmpty(orderId)) {
                orderId = "default order";
            }
            SdkLogger.debug("openId->" + openId + "##orderId->" + orderId);
            PaymentChecker.checkPayment(orderId, openId, purchaseJson, sku, signature, developerPayload, orderInfo, new VerifyCallback(this));
        } catch (Exception e) {
            // Any exception ends the loading dialog. A message of exactly "timeout" shows the retry
            // dialog here; other errors are reported as a failed check, which shows it from the
            // main thread.
            StatisticsLogger.logEvent(PayManager.appContext, StatisticsLogger.OperateCode.gp_pay_check, "0", e.toString());
            e.printStackTrace();
            // handle error
            if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
                PayManager.loadingDialog.dismiss();
                // Clearing the reference makes the next showLoading build a fresh dialog.
                PayManager.loadingDialog = null;
            }
            if ("timeout".equals(e.getMessage())) {
                PayManager.showRetryDialog(purchase, developerPayload, orderInfo);
            } else {
                // Routed through a new VerifyCallback so the failure takes the same path as a
                // failed check: purchasing is cleared and VerifyFailRunnable is posted.
                new VerifyCallback(this).onPayFailure(orderInfo, e.getMessage());
            }
        }
    }
}
