/*
 * Runs on the main thread after a failed verification. It dismisses and clears the loading dialog,
 * then shows the retry dialog with the purchase and payload stored on the originating
 * PayVerifyTask, so the user can verify again or give up.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.bean.OrderInfo;

class VerifyFailRunnable implements Runnable {
    final VerifyCallback callback;
    final OrderInfo orderInfo;

    VerifyFailRunnable(VerifyCallback callback, OrderInfo orderInfo) {
        this.callback = callback;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        SdkLogger.debug("pay verify fail");
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
            PayManager.loadingDialog = null;
        }
        // 校验失败
        PayManager.showRetryDialog(callback.task.purchase, callback.task.developerPayload, orderInfo);
    }
}
