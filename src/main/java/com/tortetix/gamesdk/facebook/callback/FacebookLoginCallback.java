/*
 * Reports a login's outcome: the signed-in user, an error type with a message, or cancellation.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.tortetix.gamesdk.common.bean.GomoUser;

public interface FacebookLoginCallback {

    void onSuccess(GomoUser user);

    void onFailure(int errorType, String errorMsg);

    void onCancel();

}
