/*
 * Reports a share's outcome: the sharer's result, an error text, or cancellation.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.facebook.share.Sharer;

public interface FacebookShareCallback {

    void onSuccess(Sharer.Result result);

    void onFailure(String error);

    void onCancel();
}
