/*
 * Builds one 19-field "||"-joined record of device, app and advertising details and sends it raw
 * through the statistics SDK on its own thread, which AdvertisingStatistics.uploadAsync starts. It
 * does not go through uploadData, so the record is not trimmed.
 */
package com.tortetix.gamesdk.statistics;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.tortetix.gamesdk.SdkLogger;
import com.tortetix.gamesdk.common.util.AppInfo;

final class UploadThread extends Thread {
    
    final Context context;
    final String advertisingId;
    final String flag;
    
    UploadThread(Context context, String advertisingId, String flag) {
        this.context = context;
        this.advertisingId = advertisingId;
        this.flag = flag;
    }
    
    
    @Override
    public void run() {
        final int gid = 45;
        
        StringBuffer data = new StringBuffer();
        // The record itself starts with gid 45, because uploadRawData receives only this string.
        data.append(gid);
        data.append("||");
        data.append(AppInfo.getDeviceId(context));
        data.append("||");
        data.append(AppInfo.getCurrentTime());
        data.append("||");
        data.append(AdvertisingStatistics.functionId);
        data.append("||");
        // The caller's ID goes here, and a fresh lookup fills the last field, so the two can
        // differ. A null ID appears as the text "null".
        data.append(advertisingId);
        data.append("||");
        data.append("k001");
        data.append("||");
        data.append(1);
        data.append("||");
        data.append(com.gau.go.gostaticsdk.utils.DeviceUtils.getSimCountryIso(context, true));
        data.append("||");
        data.append(AppInfo.getVersionCode(context));
        data.append("||");
        data.append(AppInfo.getChannel(context));
        data.append("||");
        data.append(AppInfo.getVersionName(context));
        data.append("||");
        data.append("");
        data.append("||");
        data.append("");
        data.append("||");
        data.append("");
        data.append("||");
        data.append(0);
        data.append("||");
        data.append(StatisticsManager.getGOID(context));
        data.append("||");
        data.append("");
        data.append("||");
        data.append(flag);
        data.append("||");
        // This lookup blocks, and running it here keeps it off the caller's thread. A failed
        // lookup leaves "null" in the field.
        data.append(AdvertisingStatistics.getAdvertisingId(context.getApplicationContext()));
        data.append("||");
        
        SdkLogger.debugWithTag("45T645", "uploadData45:" + data);
        StatisticsManager.getInstance(context).uploadRawData(String.valueOf(data));
    }
}
