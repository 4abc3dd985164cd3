package com.tortetix.gamesdk.pay;

import android.content.DialogInterface;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayCore;

/**
 * Button handler for the confirm dialog; it carries the purchase, developer payload and order
 * captured when the dialog was built.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PayCore purchase;

    final String developerPayload;

    final OrderInfo orderInfo;

    ConfirmClickListener(PayCore purchase, String developerPayload, OrderInfo orderInfo) {
        this.purchase = purchase;
        this.developerPayload = developerPayload;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared confirm dialog is closed before the follow-up calls run.
        PayManager.confirmDialog.dismiss();

        PayManager.verifyOrder(purchase, developerPayload, orderInfo);

        PayManager.showLoading(true);
    }

}
