/*
 * Calls the alternate delivery endpoint for one order on the executor thread. It then posts the
 * outcome to the handler's thread as one of four result Runnables, or posts nothing when the
 * listener is null.
 */
package com.tortetix.gamesdk.pay.delivery;

import android.os.Handler;

import com.tortetix.gamesdk.net.ApiClient;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;

import org.json.JSONException;
import org.json.JSONObject;

final class AlternateDeliveryTask implements Runnable {

	final String orderId;
	final String payload;
	final DeliveryListener listener;
	final Handler handler;

	AlternateDeliveryTask(String orderId, String payload, DeliveryListener listener, Handler handler) {
		this.orderId = orderId;
		this.payload = payload;
		this.listener = listener;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		ApiResponse response = ApiClient.deliverAlt(orderId, payload);
		if (response != null && response.isSuccess()) {
			String result = response.getBody();
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(result);
				// A missing errorResult throws and goes to the exception task. optString gives ""
				// for an absent errorCode, which lands in the default failure branch along with
				// every code except "SUCCESS".
				JSONObject errorResult = jsonResult.getJSONObject("errorResult");
				String errorCode = errorResult.optString("errorCode");
				String errorMsg = errorResult.optString("errorMsg");
				switch (errorCode) {
				case "SUCCESS":
					if (listener != null) {
						handler.post(new AlternateSuccessTask(this));
					}
					break;
				case "INVALID_PARAM":
				case "FAIL":
				default:
					if (listener != null) {
						handler.post(new AlternateFailureTask(this, errorMsg));
					}
					break;
				}
			} catch (JSONException e) {
				if (listener != null) {
					handler.post(new AlternateExceptionTask(this, e));
				}
			}
		} else {
			if (listener != null) {
				// Covers both a null response and one whose isSuccess is false.
				handler.post(new AlternateNoResponseTask(this, response));
			}
		}
	}

}
