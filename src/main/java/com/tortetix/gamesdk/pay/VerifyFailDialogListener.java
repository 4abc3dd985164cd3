/*
 * Handles the retry dialog's negative button. It reports verification failure 5001 to the pay
 * listener, dismisses the dialog through PayManager.confirmDialog rather than the dialog argument,
 * and logs the failure for statistics.
 */
package com.tortetix.gamesdk.pay;

import android.content.DialogInterface;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

final class VerifyFailDialogListener implements DialogInterface.OnClickListener {
    final OrderInfo orderInfo;

    VerifyFailDialogListener(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (PayManager.payListener != null) {
            PayManager.payListener.onPayFailure(orderInfo, new PayResult(5001,
                    "Pay order verify fail"));
        }
        PayManager.confirmDialog.dismiss();
        StatisticsLogger.logEvent(PayManager.appContext, StatisticsLogger.OperateCode.gp_pay_check, "0", 5001,
                "Pay order verify fail");
    }
}
