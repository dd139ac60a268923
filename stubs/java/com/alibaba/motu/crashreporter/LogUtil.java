package com.alibaba.motu.crashreporter;

import android.util.Log;

/**
 * Stand-in for the Motu crash SDK's log helper: writes to logcat.
 */
class LogUtil {

    private static final String TAG = "MotuCrashReporter";

    static void log(String msg) {
        Log.d(TAG, msg);
    }

    static void log(String msg, Throwable throwable) {
        Log.w(TAG, msg, throwable);
    }
}
