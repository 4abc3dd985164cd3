// Stand-in for the statistics SDK's device helpers.
package com.gau.go.gostaticsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceUtils {
    /** The SIM's country code, upper case when asked. */
    public static String getSimCountryIso(Context context, boolean upperCase) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = manager == null || manager.getSimCountryIso() == null ? "" : manager.getSimCountryIso();
        return upperCase ? iso.toUpperCase(Locale.US) : iso;
    }
}
