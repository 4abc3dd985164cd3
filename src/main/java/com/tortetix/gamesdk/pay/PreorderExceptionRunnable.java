/*
 * Runs on the main thread when the preorder response can't be parsed. It reports code 5003 with
 * the parse error's message to the pay listener and dismisses the loading dialog if it is showing,
 * keeping its reference.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.pay.core.PayResult;

import org.json.JSONException;

class PreorderExceptionRunnable implements Runnable {
    final PreorderTask task;
    final JSONException e;

    PreorderExceptionRunnable(PreorderTask task, JSONException e) {
        this.task = task;
        this.e = e;
    }

    @Override
    public void run() {
        PayManager.payListener.onPayFailure(task.orderInfo, new PayResult(5003, e.getMessage()));
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
        }
    }
}
