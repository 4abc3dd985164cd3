/*
 * Posted to the handler thread when the primary delivery reply is not valid JSON. It fails the
 * listener with that exception and logs the message with code -1.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import org.json.JSONException;

class DeliveryExceptionTask implements Runnable {

	final DeliveryTask task;
	final JSONException exception;
	
	DeliveryExceptionTask(DeliveryTask task, JSONException exception) {
		this.task = task;
		this.exception = exception;
	}
	
	@Override
	public void run() {
		task.listener.onFailure(exception);
		StatisticsLogger.logEvent(GameSdkApi.sContext, 
				StatisticsLogger.OperateCode.gp_pay_delivery, "0", -1, exception.getMessage());
	}

}
