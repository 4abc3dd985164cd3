/*
 * Runs on the handler thread after the alternate delivery reply fails to parse. It passes the
 * JSONException to the listener and logs a failed delivery with code -1.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

import org.json.JSONException;

class AlternateExceptionTask implements Runnable {

	final AlternateDeliveryTask task;
	final JSONException exception;
	
	AlternateExceptionTask(AlternateDeliveryTask task, JSONException exception) {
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
