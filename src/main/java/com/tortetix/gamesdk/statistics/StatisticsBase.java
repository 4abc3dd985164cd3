/*
 * Shared upload helpers for the statistics classes, plus a one-time setup that registers basic app
 * info with the statistics SDK and starts the protocol 19 alarm schedule.
 */
package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.gau.go.gostaticsdk.beans.OptionBean;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.util.AppInfo;

public abstract class StatisticsBase {
	protected static void uploadData(Context context, int gid, int itemId, StringBuffer info) {
	    SdkLogger.debug("uploadData104:" + info);
		// The buffer is trimmed before upload, so leading or trailing whitespace never reaches the
		// SDK.
		StatisticsManager.getInstance(context).uploadStaticData(gid, itemId, toTrimmedString(info), null, new OptionBean(3, true));
	}

	public static String toTrimmedString(Object object) {
		if (object == null) {
			object = "";
		}
		return object.toString().trim();
	}

	public static void initStatistics() {
		// GameSdkApi.sContext must be set before this runs, since both calls read it.
		StatisticsManager.initBasicInfo(AppInfo.getPackageName(), String.valueOf(AppInfo.getVersionCode(GameSdkApi.sContext)), AppInfo.getDeviceId(GameSdkApi.sContext), AppInfo.getPackageName() + ".staticsdkprovider");
		StatisticAlarmManager.getInstance(GameSdkApi.sContext).init();
	}
}
