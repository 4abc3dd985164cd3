/*
 * Runs on the main thread after a preorder succeeds. It tells the pay listener the order was
 * created and closes the loading dialog if it is showing, keeping the dialog reference.
 */
package com.tortetix.gamesdk.pay;

class OrderSuccessRunnable implements Runnable {
    final PreorderTask task;

    OrderSuccessRunnable(PreorderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PayManager.payListener.onOrderSuccess(task.orderInfo);
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
        }
    }
}
