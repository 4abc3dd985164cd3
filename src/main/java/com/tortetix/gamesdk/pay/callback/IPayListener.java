package com.tortetix.gamesdk.pay.callback;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayResult;

/**
 * The game's listener for a payment started with PayManager.startPayment; called on the main
 * thread.
 */
public interface IPayListener {
    /** The payment failed; result holds the code (5000-5004, or the store's) and message. */
    void onPayFailure(OrderInfo orderInfo, PayResult result);

    /** The SDK server accepted the preorder; the purchase screen comes next. */
    void onOrderSuccess(OrderInfo orderInfo);

    /** The SDK server confirmed the payment; delivery follows. */
    void onPaySuccess(OrderInfo orderInfo);
}
