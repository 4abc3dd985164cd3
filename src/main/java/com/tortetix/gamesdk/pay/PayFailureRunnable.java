/*
 * Runs on the main thread when the server rejects a preorder. It reports code 5004 with the
 * server's message to the pay listener, then closes the loading dialog if it is showing.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.PayResult;

class PayFailureRunnable implements Runnable {
    final PreorderTask task;
    final String errorMsg;

    PayFailureRunnable(PreorderTask task, String errorMsg) {
        this.task = task;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        // payListener is dereferenced directly; PreorderTask posts this runnable only after
        // checking it is set.
        PayManager.payListener.onPayFailure(task.orderInfo, new PayResult(5004, errorMsg));
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
        }
    }
}
