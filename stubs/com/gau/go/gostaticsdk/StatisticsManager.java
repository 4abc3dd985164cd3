// Stand-in for the statistics SDK: instead of uploading, it appends each record it is sent as one
// line to statistics.log in the app's files folder, where a run can read it.
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gau.go.gostaticsdk.beans.OptionBean;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

public class StatisticsManager {
    private static String basicInfo = "";
    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private static StatisticsManager instance;

    /** The manager of the app that first asked with a context; later contexts are ignored. */
    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null || instance.context == null) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    /** Sets the product, version, device and content provider every record is sent with. */
    public static void initBasicInfo(String packageName, String versionCode, String deviceId, String providerAuthority) {
        basicInfo = packageName + "|" + versionCode + "|" + deviceId + "|" + providerAuthority;
    }

    public void uploadStaticData(int gid, int itemId, String data, Object listener, OptionBean option) {
        write("static|" + gid + "|" + itemId + "|" + option + "|" + data);
    }

    public void uploadBasicInfo(String productId, int versionCode, boolean upgrade, boolean newUser, String buyChannel,
                                boolean immediate, String channel, String versionName, String data) {
        write("basic|" + productId + "|" + versionCode + "|" + channel + "|" + versionName + "|" + data);
    }

    public void uploadRawData(String data) {
        write("raw|" + data);
    }

    /** A stable per-device id, made on first use. */
    public static synchronized String getGOID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("gostaticsdk", Context.MODE_PRIVATE);
        String goid = pref.getString("goid", null);
        if (goid == null) {
            goid = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("goid", goid).apply();
        }
        return goid;
    }

    private synchronized void write(String record) {
        if (context == null) {
            Log.w("StatisticsManager", "no app yet, record dropped: " + record);
            return;
        }
        try {
            Writer writer = new FileWriter(context.getFileStreamPath("statistics.log"), true);
            writer.write(basicInfo + "|" + record + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
