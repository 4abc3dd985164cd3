/*
 * Signals only whether a permission request succeeded or failed, with no further data.
 */
package com.tortetix.gamesdk.facebook.callback;

/**
 * 请求FB权限结果回调
 */

public interface FacebookPermissionRequestCallback {

    void onSuccess();

    void onFailure();
}
