/*
 * Runs on the API executor to call the primary delivery endpoint for one order. It hands the
 * result to the handler's thread as a DeliverySuccessTask, DeliveryFailureTask,
 * DeliveryExceptionTask or DeliveryNoResponseTask, and posts nothing when the listener is null.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.os.Handler;

import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;

import org.json.JSONException;
import org.json.JSONObject;

final class DeliveryTask implements Runnable {

	final String orderId;
	final String payload;
	final DeliveryListener listener;
	final Handler handler;

	DeliveryTask(String orderId, String payload, DeliveryListener listener, Handler handler) {
		this.orderId = orderId;
		this.payload = payload;
		this.listener = listener;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ApiResponse response = ApiClient.deliver(orderId, payload);
		if (response != null && response.isSuccess()) {
			String result = response.getBody();
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(result);
				// getJSONObject throws if errorResult is absent, routing to the exception task. A
				// missing errorCode reads as "" and falls to the default branch.
				JSONObject errorResult = jsonResult.getJSONObject("errorResult");
				String errorCode = errorResult.optString("errorCode");
				String errorMsg = errorResult.optString("errorMsg");
				switch (errorCode) {
				case "SUCCESS":
					if (listener != null) {
						handler.post(new DeliverySuccessTask(this));
					}
					break;
				case "INVALID_PARAM":
				case "FAIL":
				// Every code other than "SUCCESS" fails with the server's errorMsg, which may be
				// empty.
				default:
					if (listener != null) {
						handler.post(new DeliveryFailureTask(this, errorMsg));
					}
					break;
				}
			} catch (JSONException e) {
				if (listener != null) {
					handler.post(new DeliveryExceptionTask(this, e));
				}
			}
		} else {
			if (listener != null) {
				handler.post(new DeliveryNoResponseTask(this, response));
			}
		}
	}

}
