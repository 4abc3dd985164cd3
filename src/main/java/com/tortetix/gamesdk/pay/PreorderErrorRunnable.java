/*
 * Runs on the main thread when the preorder request gets no response or an unsuccessful one. A
 * response supplies its own error code and message to the pay listener and statistics; no response
 * gives code 5002 with a connection message. Either way a showing loading dialog is dismissed and
 * its reference cleared.
 */
package com.tortetix.gamesdk.pay;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class PreorderErrorRunnable implements Runnable {
    final PreorderTask task;
    final ApiResponse apiResponse;

    PreorderErrorRunnable(PreorderTask task, ApiResponse apiResponse) {
        this.task = task;
        this.apiResponse = apiResponse;
    }

    @Override
    public void run() {
        if (apiResponse != null) {
            // payListener is dereferenced directly; PreorderTask posts this runnable only after
            // checking it is set.
            PayManager.payListener.onPayFailure(task.orderInfo, new PayResult(apiResponse.getErrorCode(), apiResponse.getErrorMessage()));
            StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.gp_pay_preorder, "0", apiResponse.getErrorCode(),
                    apiResponse.getErrorMessage());
        } else {
            PayManager.payListener.onPayFailure(task.orderInfo, new PayResult(5002, "can't connect to server"));
            StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.gp_pay_preorder, "0", "can't connect to server");
        }
        if (PayManager.loadingDialog != null && PayManager.loadingDialog.isShowing()) {
            PayManager.loadingDialog.dismiss();
            PayManager.loadingDialog = null;
        }
    }
}
