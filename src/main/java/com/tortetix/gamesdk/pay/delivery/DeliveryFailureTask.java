/*
 * Fails the listener with the server's errorMsg when the primary delivery returns any code other
 * than "SUCCESS", and logs that message with code -1.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class DeliveryFailureTask implements Runnable {

	final DeliveryTask task;
	final String message;
	
	DeliveryFailureTask(DeliveryTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public void run() {
		task.listener.onFailure(new Exception(message));
		StatisticsLogger.logEvent(GameSdkApi.sContext, 
				StatisticsLogger.OperateCode.gp_pay_delivery, "0", -1, message);
	}

}
