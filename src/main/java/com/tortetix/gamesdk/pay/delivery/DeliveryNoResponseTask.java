/*
 * Handles a primary delivery call that returned null or an unsuccessful response, failing the
 * listener on the handler thread and logging the event.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.net.core.bean.ApiResponse;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class DeliveryNoResponseTask implements Runnable {

	final DeliveryTask task;
	final ApiResponse response;
	
	DeliveryNoResponseTask(DeliveryTask task, ApiResponse response) {
		this.task = task;
		this.response = response;
	}
	
	@Override
	public void run() {
		// A returned response supplies its own error code and message. A null one is reported as a
		// connection failure with no numeric code.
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
