/*
 * Static logcat wrapper that stays silent until setEnabled(true). Each message is prefixed with
 * the thread name and the caller's file, method and line, read from a new stack trace.
 */
package com.tortetix.gamesdk;

public class SdkLogger {
    static String TAG = "GameSdk";
    /**
     * Off by default, so a disabled call costs only this check.
     */
    static boolean enabled = false;
    public static void setEnabled(boolean value) {
        enabled = value;
    }
    /**
     * The caller details pass between captureCaller and formatMessage through these shared static
     * fields. The synchronized log methods keep threads from overwriting each other's values.
     */
    static String callerFile;
    static String callerMethod;
    static int callerLine;

    private static String formatMessage(String message) {
        // Example output: "main[MainActivity.java:onCreate:42]started", with no space before the
        // message.
        return Thread.currentThread().getName() + "[" + callerFile + ":" + callerMethod + ":" + callerLine + "]" + message;
    }

    private static void captureCaller(StackTraceElement[] stackTraceElements) {
        // Index 0 is the log method that created the Throwable, so index 1 is its caller. The line
        // number is negative when it is not available.
        callerFile = stackTraceElements[1].getFileName();
        callerMethod = stackTraceElements[1].getMethodName();
        callerLine = stackTraceElements[1].getLineNumber();
    }

    public static synchronized void error(String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            android.util.Log.e(TAG, formatMessage(message));
        }
    }

    public static synchronized void errorWithTag(String tag, String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            android.util.Log.e(tag, formatMessage(message));
        }
    }

    public static synchronized void debug(String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            android.util.Log.d(TAG, formatMessage(message));
        }
    }

    public static synchronized void debugWithTag(String tag, String message) {
        if (enabled) {
            captureCaller(new Throwable().getStackTrace());
            android.util.Log.d(tag, formatMessage(message));
        }
    }

}
