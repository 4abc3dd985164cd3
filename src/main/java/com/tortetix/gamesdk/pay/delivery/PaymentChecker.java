/*
 * Checks a purchase with the server and reports the verdict through a PaymentCheckCallback on the
 * thread that called checkPayment, which waits for ApiClient.checkPayment to return. "SUCCESS"
 * goes to handleCheckResponse, which needs both data.verifySuccess and data.paySuccess to be true
 * before marking the order paid. Any other errorCode, or either flag false, goes to
 * reportCheckFailure. A body that won't parse and a null response call onPayFailure directly.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验订单
 */
public class PaymentChecker {

	public interface PaymentCheckCallback {
		public void onPaySuccess(OrderInfo orderInfo);

		public void onPayFailure(OrderInfo orderInfo, String reason);
	}

	/**
	 * orderInfo must be non-null, because its customer order id is read before the request is
	 * sent.
	 */
	public static void checkPayment(String orderId, String openId,
			String purchaseJson, String sku, String signature,
			String developerPayload, OrderInfo orderInfo,
			PaymentCheckCallback callback) {

		// 请求
		ApiResponse response = ApiClient.checkPayment(orderId, openId,
				purchaseJson, sku, signature, developerPayload,
				orderInfo.getCustomerOrderId());
		// Any non-null response is parsed, whatever isSuccess says; only null counts as a network
		// error.
		if (response != null) {
			try {
				String result = response.getBody();
				JSONObject jsonResult = new JSONObject(result);
				// result的JSONObject
				// errorResult的JSONObject
				JSONObject errorResult = jsonResult
						.getJSONObject("errorResult");
				// errorCode
				String errorCode = errorResult.optString("errorCode");
				// errorMsg
				String errorMsg = errorResult.optString("errorMsg");
				// 状态
				switch (errorCode) {
				case "SUCCESS":
					handleCheckResponse(callback, response, jsonResult,
							errorMsg, orderId, orderInfo);
					break;
				// INVALID_PARAM falls through to the same failure report as FAIL and unknown
				// codes.
				case "INVALID_PARAM":

				case "FAIL":
				default:
					reportCheckFailure(callback, response, errorMsg,
							orderId, orderInfo);
				}
			} catch (JSONException e) {
				// Parse errors log the exception text but no HTTP error code or order id.
				StatisticsLogger.logEvent(GameSdkApi.sContext,
						StatisticsLogger.OperateCode.gp_pay_check, "0",
						e.toString());
				e.printStackTrace();
				if (callback != null) {
					callback.onPayFailure(orderInfo, e.getMessage());
				}
			}

		} else {
			if (callback != null) {
				// A null response logs no statistics event.
				callback.onPayFailure(orderInfo, "net error");
			}
		}
	}

	/**
	 * 处理校验是否true成功
	 */
	private static void handleCheckResponse(PaymentCheckCallback callback,
			ApiResponse response, JSONObject result, String errorMsg,
			String orderId, OrderInfo orderInfo) {
		JSONObject data = result.optJSONObject("data");
		// optBoolean yields false for a missing or non-boolean key, so an absent flag counts as a
		// failure.
		if (data.optBoolean("verifySuccess")) {
			if (data.optBoolean("paySuccess")) {
				StatisticsLogger.logEvent(GameSdkApi.sContext,
						StatisticsLogger.OperateCode.gp_pay_check, "1");

				if (callback != null) {
					// The order is marked paid only when a callback exists.
					orderInfo.setPay(true);
					callback.onPaySuccess(orderInfo);
				}
			} else {
				reportCheckFailure(callback, response, errorMsg, orderId,
						orderInfo);
			}
		} else {
			reportCheckFailure(callback, response, errorMsg, orderId,
					orderInfo);
		}
	}

	/**
	 * 报错
	 */
	private static void reportCheckFailure(PaymentCheckCallback callback,
			ApiResponse response, String errorMsg, String orderId,
			OrderInfo orderInfo) {
		// The failure is logged with the HTTP response's error code and the Google order id, while
		// the callback gets the server's errorMsg as its reason.
		StatisticsLogger.logEvent(GameSdkApi.sContext,
				StatisticsLogger.OperateCode.gp_pay_check, "0", response.getErrorCode(),
				orderId);
		// errorMsg came from optString and is "" when the server sent none.
		if (callback != null) {
			callback.onPayFailure(orderInfo, errorMsg);
		}
	}
}
