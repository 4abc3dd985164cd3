/*
 * Static lookups over the package manager, secure settings and a private preference file. None
 * caches its result except getDeviceId, which keeps its id in preferences, so each other call asks
 * the system again.
 */
package com.tortetix.gamesdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.tortetix.gamesdk.GameSdkApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the app and the device that the statistics and the SDK server requests carry.
 */
public class AppInfo {

    /**
     * The host package; GameSdkApi.init must have set sContext.
     */
    public static String getPackageName() {
        return GameSdkApi.sContext.getPackageName();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields an empty PackageInfo, so getVersionCode then gives 0 and
            // getVersionName gives null instead of throwing.
            return new PackageInfo();
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * The distribution channel, from the manifest's "channel" meta-data; "" when it is not set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null", not "". A number set as
            // meta-data becomes its decimal text, e.g. 12 becomes "12".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get("channel"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same for
     * this install.
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("gamesdk", Context.MODE_PRIVATE);
        String deviceId = pref.getString("device_id", null);
        // synchronized keeps two first calls from each making and storing a different id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but the id is returned at once. Clearing the app's
            // data makes a new id next time.
            pref.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getCurrentTime() {
        // Uses the device time zone; Locale.US keeps the digits ASCII whatever the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
