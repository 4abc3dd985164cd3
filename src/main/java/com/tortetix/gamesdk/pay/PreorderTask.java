/*
 * Requests a preorder from the server on an ApiExecutor thread, sending the device id, package
 * name and SKU. The body must hold an errorResult object. When its errorCode is SUCCESS,
 * data.verificationId becomes the order's customer order id, success is posted to the main thread
 * and the purchase flow is launched from this thread. Any other code, a parse error or an
 * unsuccessful response clears PayManager.purchasing and posts a failure runnable, but only when a
 * pay listener is set.
 */
package com.tortetix.gamesdk.pay;

import android.app.Activity;
import android.os.Handler;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.identity.device.DeviceIdProvider;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class PreorderTask implements Runnable {
    final Activity activity;
    final OrderInfo orderInfo;
    final Handler handler;
    final int requestCode;

    PreorderTask(Activity activity, OrderInfo orderInfo, Handler handler, int requestCode) {
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        final String androidId = DeviceIdProvider.getDeviceId();
        final String packageName = activity.getPackageName();
        final ApiResponse apiResponse = ApiClient.requestPreorder(androidId, packageName, orderInfo.getSku());
        // A null response and an unsuccessful one both go to PreorderErrorRunnable, which tells
        // them apart by its null check.
        if (apiResponse != null && apiResponse.isSuccess()) {
            final String responseBody = apiResponse.getBody();
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject errorResult = jsonObject.getJSONObject("errorResult");
                // optString returns an empty string for a missing key, so a missing errorCode
                // never breaks the switch and falls to the default branch as a failure.
                final String errorCode = errorResult.optString("errorCode");
                final String errorMsg = errorResult.optString("errorMsg");
                switch (errorCode) {
                    case "SUCCESS":
                        JSONObject data = jsonObject.getJSONObject("data");
                        String verificationId = data.getString("verificationId");
                        // The order is updated before anything is posted, so the success callbacks
                        // and the final delivery see the server's id.
                        orderInfo.setCustomerOrderId(verificationId);
                        if (PayManager.payListener != null) {
                            handler.post(new OrderSuccessRunnable(this));
                            StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.gp_pay_preorder, "1");
                        }
                        // The purchase is launched even when no listener is set, and purchasing
                        // stays true until the flow finishes; the success statistic is logged only
                        // when a listener exists.
                        PayManager.launchPurchase(activity, requestCode, orderInfo);
                        break;
                    case "FAIL":
                    case "INVALID_PARAM":
                    default:
                        // FAIL and INVALID_PARAM are handled exactly like any unknown code, and
                        // the server's message is reported as 5004.
                        PayManager.purchasing = false;
                        if (PayManager.payListener != null) {
                            handler.post(new PayFailureRunnable(this, errorMsg));
                            StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.gp_pay_preorder, "0",
                                    5004, errorMsg);
                        }
                        break;
                }
            } catch (JSONException e) {
                // A malformed body, or a missing errorResult, data or verificationId, lands here as 5003.
                PayManager.purchasing = false;
                if (PayManager.payListener != null) {
                    handler.post(new PreorderExceptionRunnable(this, e));
                    StatisticsLogger.logEvent(GameSdkApi.sContext, StatisticsLogger.OperateCode.gp_pay_preorder, "0", 5003, e.getMessage());
                }
            }
        } else {
            // Covers both a null response and one whose isSuccess is false.
            PayManager.purchasing = false;
            if (PayManager.payListener != null) {
                handler.post(new PreorderErrorRunnable(this, apiResponse));
            }
        }
    }
}
