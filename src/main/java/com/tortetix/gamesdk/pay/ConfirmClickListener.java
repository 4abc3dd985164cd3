package com.tortetix.gamesdk.pay;

import android.content.DialogInterface;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayCore;

/**
 * Button handler for the confirm dialog; it carries the payment core, product id and order
 * captured when the dialog was built.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PayCore pay;

    final String productId;

    final OrderInfo orderInfo;

    ConfirmClickListener(PayCore pay, String productId, OrderInfo orderInfo) {
        super();
        this.pay = pay;
        this.productId = productId;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared confirm dialog is closed before the follow-up calls run.
        PayManager.confirmDialog.dismiss();

        PayManager.verifyOrder(pay, productId, orderInfo);

        PayManager.showLoading(true);
    }

}
