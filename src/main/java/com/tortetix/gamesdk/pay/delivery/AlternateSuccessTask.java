/*
 * Runs on the handler thread after the alternate delivery server answers "SUCCESS". It calls the
 * listener's onSuccess and then logs a successful delivery event.
 */
package com.tortetix.gamesdk.pay.delivery;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.statistics.StatisticsLogger;

class AlternateSuccessTask implements Runnable {

	final AlternateDeliveryTask task;
	
	AlternateSuccessTask(AlternateDeliveryTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.listener.onSuccess();
		StatisticsLogger.logEvent(GameSdkApi.sContext, 
				StatisticsLogger.OperateCode.gp_pay_delivery, "1");
	}

}
