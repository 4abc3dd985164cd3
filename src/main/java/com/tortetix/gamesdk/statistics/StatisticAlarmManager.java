/*
 * Keeps one process-wide instance that schedules a repeating upload of a small device record. init
 * gets the AlarmManager and sets a one-shot RTC alarm that broadcasts to AlarmStatisticReceiver.
 * The receiver uploads, saves the time in shared preferences and calls rescheduleAlarm, so each
 * firing arms the next one. The due time is always derived from the saved last upload time.
 */
package com.tortetix.gamesdk.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.GameConstants;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.util.AppInfo;
import com.tortetix.gamesdk.crash.CrashReporter;

public class StatisticAlarmManager {
	private Context context = null;
	private String statisticKey = "-1";
	private static StatisticAlarmManager instance = null;
	private static final String productId = GameConstants.DEFAULT_GAME.getProductId();

	public static synchronized StatisticAlarmManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticAlarmManager(context);
		}

		return instance;
	}

	public StatisticAlarmManager(Context context) {
		this.context = context.getApplicationContext();
	}

	AlarmManager alarmManager;
	Intent alarmIntent;
	PendingIntent pendingIntent;
	/**
	 * Eight hours, or 28,800,000 ms, between uploads.
	 */
	long intervalMillis = 8 * 60 * 60 * 1000;

	public void init() {
		SdkLogger.debugWithTag("Protocol19", "init");
		initAlarmManager();
		setupAlarm();
	}

	private void initAlarmManager() {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private void setupAlarm() {
		alarmIntent = new Intent("com.gogame.STATISTIC");
		alarmIntent.setClass(context.getApplicationContext(), AlarmStatisticReceiver.class);
		alarmIntent.putExtra("key_statistic_type", 9999);
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent and request code 0 and
		// updates its extras instead of making another.
		pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		scheduleAlarm(alarmManager, pendingIntent);
	}

	private void scheduleAlarm(AlarmManager manager, PendingIntent operation) {
		long lastUploadTime = getLastUploadTime();

		// Example: a saved time of 0, as when nothing has been stored yet, gives a due time long
		// past, so the alarm is set for now and fires at once.
		long timeToSubmit = lastUploadTime + intervalMillis;

		long now = System.currentTimeMillis();

		if (timeToSubmit < now) // Already time to submit
			timeToSubmit = now;

		// RTC does not wake a sleeping device. Setting again with the same PendingIntent replaces
		// the earlier alarm.
		manager.set(AlarmManager.RTC, timeToSubmit, operation);
	}

	/**
	 * Needs init first, because alarmManager and pendingIntent are assigned only there.
	 */
	public void rescheduleAlarm() {
		scheduleAlarm(alarmManager, pendingIntent);
	}

	public void uploadProtocol19() {
		// The record is the Android ID followed twice by statisticKey, which stays "-1", all
		// joined by "||".
		StringBuffer stringBuffer = new StringBuffer().append(AppInfo.getAndroidId(context)).append("||").append(statisticKey).append("||").append(statisticKey);
		SdkLogger.debugWithTag("Protocol19", "uploadData19:" + stringBuffer);
		try {
			StatisticsManager.getInstance(context).uploadBasicInfo(productId, AppInfo.getVersionCode(context), false, false, "-1", true, AppInfo.getChannel(context),
					AppInfo.getVersionName(context), stringBuffer.toString());
		} catch (Exception e) {
			// Failures are reported, not rethrown, so the receiver still saves the time and
			// reschedules.
			CrashReporter.reportException(context, e.getClass().getName(), "upload 19 error", e);
		}
	}

	private Long getLastUploadTime() {
		SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
		return pref.getLong("last_protocol19_upload_time", 0L);
	}

	void saveLastUploadTime(long time) {
		SharedPreferences pref = context.getSharedPreferences("", Context.MODE_PRIVATE);
		pref.edit().putLong("last_protocol19_upload_time", time).apply();
	}
}
