/*
 * Only writes an error-level log line under the tag CrashReporter, with the package name, type and
 * message; nothing is sent.
 */
package com.tortetix.gamesdk.crash;

import android.content.Context;
import android.util.Log;

/**
 * Reports an exception the SDK caught and carried on from: type, what was being done, stack trace.
 */
public class CrashReporter {
    public static void reportException(Context context, String type, String message, Exception e) {
        Log.e("CrashReporter", context.getPackageName() + " " + type + ": " + message, e);
    }
}
