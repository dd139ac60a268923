/*
 * Wraps android.util.Log with one process-wide on/off switch. Each message is prefixed with the
 * calling file, method and line, read from a fresh stack trace. Tags are formed by appending the
 * caller's tag directly to LOG_TAG.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.util.Log;

public class LogUtils {

    public static final String LOG_TAG = "genie_wear";
    private static boolean enabled = true;

    // 返回调用日志方法处的文件名、方法名和行号
    private static String getCallerInfo() {
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is getCallerInfo, 1 is the LogUtils method that called it, and 2 is the code
        // that called that method. This holds only while every logging method calls getCallerInfo
        // directly.
        StackTraceElement element = stackTrace[2];
        String fileName = element.getFileName();
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        return "[" + fileName + " " + methodName + "() :: line " + lineNumber + "] --> ";
    }

    public static void debug(String tag, String message) {
        if (!isEnabled()) {
            return;
        }
        // A tag of "Main" becomes "genie_wearMain", with no separator.
        Log.d(LOG_TAG + tag, getCallerInfo() + message);
    }

    public static void debug(String message) {
        if (!isEnabled()) {
            return;
        }
        Log.d(LOG_TAG, getCallerInfo() + message);
    }

    public static void logError(String tag, String message) {
        if (!isEnabled()) {
            return;
        }
        Log.e(LOG_TAG + tag, getCallerInfo() + message);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (!isEnabled()) {
            return;
        }
        Log.d(LOG_TAG + tag, getCallerInfo() + message, throwable);
    }
}
