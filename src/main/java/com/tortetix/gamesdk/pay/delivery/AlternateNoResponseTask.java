/*
 * Reports an alternate delivery that got no usable HTTP reply, failing the listener and logging a
 * failed delivery event on the handler thread.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class AlternateNoResponseTask implements Runnable {

	final AlternateDeliveryTask task;
	final ApiResponse response;
	
	AlternateNoResponseTask(AlternateDeliveryTask task, ApiResponse response) {
		this.task = task;
		this.response = response;
	}
	
	@Override
	public void run() {
		// Non-null means the call returned but isSuccess was false, so the response's own code and
		// message are used. A null response is logged without a numeric code.
		if (response != null) {
			task.listener.onFailure(new Exception(response.getErrorMessage()));
			StatisticsLogger.logEvent(GameSdkApi.sContext,
					StatisticsLogger.OperateCode.gp_pay_delivery, 
					"0",
					response.getErrorCode(),
					response.getErrorMessage());
		} else {
			task.listener.onFailure(new Exception("can't connect to server"));
			StatisticsLogger.logEvent(GameSdkApi.sContext,
					StatisticsLogger.OperateCode.gp_pay_delivery, 
					"0", "can't connect to server");
		}
	}

}
