/*
 * Turns the server's reply to a promo code redemption into a PatcherListener callback and a
 * patcher statistics event. On "SUCCESS" it reads productId and codeType from data, passes the
 * listener an OrderInfo built for this order, then starts the alternate delivery with the patch
 * code as payload. Every other errorCode reaches onFailure with the server's code, an unparsable
 * body with "JSON_EXCEPTION", and a transport failure with "SERVER_ERROR".
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.net.core.ApiCallback;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class PatcherResponseListener implements ApiCallback {
	final PatcherListener listener;
	final String orderId;
	final String patchCode;
	
	PatcherResponseListener(PatcherListener listener, String orderId, String patchCode) {
		this.listener = listener;
		this.orderId = orderId;
		this.patchCode = patchCode;
	}
	
	@Override
	public void onSuccess(ApiResponse response) {
		try {
			String content = response.getBody();
			// result的JSONObject
			JSONObject result = new JSONObject(content);
			// errorResult的JSONObject
			JSONObject errorResult = result.getJSONObject("errorResult");
			// errorCode
			String errorCode = errorResult.optString("errorCode");
			// errorMsg
			String errorMsg = errorResult.optString("errorMsg");
			
			// 状态
			switch (errorCode) {
			case "SUCCESS":
				// 返回data，包含productId和codeType
				JSONObject data = result.getJSONObject("data");
				String productId = data.optString("productId");
				String codeType = data.optString("codeType");
				if (listener != null) {
					OrderInfo orderInfo = new OrderInfo(orderId, productId, "", "", true);
					listener.onSuccess(codeType, orderInfo);
					// Passes a null listener, so no result task is posted and this delivery's
					// outcome is neither reported nor logged. It is also skipped entirely when
					// this listener is null.
					DeliveryRequests.deliverOrderAlt(orderId, patchCode, null);
				}
				StatisticsLogger.logEvent(GameSdkApi.sContext, 
						StatisticsLogger.OperateCode.gp_pay_patcher, "1");
				break;
			case "INVALID_PARAM":
			case "FAIL":
			default:
				if (listener != null) {
					listener.onFailure(errorCode, new Exception(errorMsg));
				}
				StatisticsLogger.logEvent(GameSdkApi.sContext, 
						StatisticsLogger.OperateCode.gp_pay_patcher, "0", errorMsg);
				break;
			}
		} catch (JSONException e) {
			StatisticsLogger.logEvent(GameSdkApi.sContext, 
					StatisticsLogger.OperateCode.gp_pay_patcher, "0", e.toString());
			e.printStackTrace();
			if (listener != null) {
				listener.onFailure("JSON_EXCEPTION", e);
			}
		}
	}

	@Override
	public void onFailure(Exception e) {
		if (listener != null) {
			listener.onFailure("SERVER_ERROR", e);
		}
		StatisticsLogger.logEvent(GameSdkApi.sContext, 
				StatisticsLogger.OperateCode.gp_pay_patcher, "0", e.toString());
	}
}
