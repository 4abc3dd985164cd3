/*
 * redeemPatchCode calls exactly one of these per request, on the main thread.
 */
package com.tortetix.gamesdk.net.core;

import com.tortetix.gamesdk.net.core.bean.ApiResponse;

/**
 * Outcome of an asynchronous SDK server request: the response, or the exception that stopped it.
 */
public interface ApiCallback {
    void onSuccess(ApiResponse response);

    void onFailure(Exception e);
}
