/*
 * The game implements this; failure passes the server's code as text, separate from the exception
 * object.
 */
package com.tortetix.gamesdk.pay.callback;

import com.tortetix.gamesdk.common.bean.OrderInfo;

/**
 * Outcome of a promo code redemption: the code type and the order on success, the server's error
 * code on failure.
 */
public interface PatcherListener {
    void onSuccess(String codeType, OrderInfo orderInfo);

    void onFailure(String errorCode, Exception exception);
}
