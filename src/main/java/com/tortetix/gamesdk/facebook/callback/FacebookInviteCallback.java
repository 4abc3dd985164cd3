/*
 * Reports an invite dialog's outcome: the dialog's result, an error text, or cancellation.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.facebook.share.widget.AppInviteDialog;

/**
 * 邀请FB好友的回调
 */
public interface FacebookInviteCallback {

    void onSuccess(AppInviteDialog.Result result);

    void onFailure(String error);

    void onCancel();

}
