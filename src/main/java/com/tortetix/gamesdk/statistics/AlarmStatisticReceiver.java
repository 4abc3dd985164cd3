/*
 * Receives the alarm broadcast built by StatisticAlarmManager and, for type 9999, uploads, records
 * the time and schedules the next alarm, in that order.
 */
package com.tortetix.gamesdk.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmStatisticReceiver extends BroadcastReceiver {

	private volatile boolean reporting = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (reporting)
			return;

		if (!"com.gogame.STATISTIC".equals(intent.getAction()))
			return;

		// A missing extra reads as 0 and is ignored.
		int type = intent.getIntExtra("key_statistic_type", 0);
		if (type == 0)
			return;

		reporting = true;
		// 9999: periodic protocol 19 upload
		if (type == 9999) {
			try {
				StatisticAlarmManager.getInstance(context).uploadProtocol19();
				// Saving the time before rescheduling puts the next alarm a full interval after
				// this upload. Any throw is printed, and the flag is still cleared afterwards.
				StatisticAlarmManager.getInstance(context).saveLastUploadTime(System.currentTimeMillis());
				StatisticAlarmManager.getInstance(context).rescheduleAlarm();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		reporting = false;

	}

}
