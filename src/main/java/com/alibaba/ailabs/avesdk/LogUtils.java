/*
 * Filters and formats log lines under the "VISION" tag. Each level method first compares the
 * shared DEBUGGABLE threshold with its own rank. It then checks the global enable flag, and
 * finally prefixes the thread name and the caller's file, method and line, read from a fresh stack
 * trace. The two-argument forms put a caller-supplied string in front of that.
 */
package com.alibaba.ailabs.avesdk;

import android.util.Log;

public class LogUtils {

    public static final String TAG = "VISION";
    public static final String GLOG_TAG = "AVE";

    /**
     * A method of rank r logs only when DEBUGGABLE >= r, with e=1, w=2, i=3, d=4 and v=5, so the
     * default of 5 lets every level through.
     */
    public static int DEBUGGABLE = 5;
    private static boolean sLogEnable = true;
    /**
     * Call counter used only by lw and never reset.
     */
    private static long mLogDropCount = 0;

    private static String getClassMsg() {
        StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
        String fileName = ste[2].getFileName();
        String function = ste[2].getMethodName();
        int line = ste[2].getLineNumber();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append(fileName).append(" ");
        stringBuilder.append(function);
        stringBuilder.append("() :: line ").append(line);
        stringBuilder.append("]");
        stringBuilder.append(" --> ");
        return stringBuilder.toString();
    }

    public static void enable(boolean enable) {
        sLogEnable = enable;
    }

    /**
     * Values outside 1..5, such as 0 or 6, are ignored and the previous level stays.
     */
    public static void setLogLevel(int level) {
        if (level > 0 && level <= 5) {
            DEBUGGABLE = level;
        }
    }

    public static boolean isEnable() {
        return sLogEnable;
    }

    public static void v(String msg) {
        if (DEBUGGABLE < 5) {
            return;
        }

        if (sLogEnable) {
            Log.v(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void v(String thisVal, String msg) {
        if (DEBUGGABLE < 5) {
            return;
        }
        if (sLogEnable) {
            Log.v(TAG, thisVal + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void d(String msg) {
        if (DEBUGGABLE < 4) {
            return;
        }
        if (sLogEnable) {
            Log.d(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void d(String thisVal, String msg) {
        if (DEBUGGABLE < 4) {
            return;
        }
        if (sLogEnable) {
            Log.d(TAG, thisVal + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void i(String msg) {
        if (DEBUGGABLE < 3) {
            return;
        }
        if (sLogEnable) {
            Log.i(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void i(String thisVal, String msg) {
        if (DEBUGGABLE < 3) {
            return;
        }
        if (sLogEnable) {
            Log.i(TAG, thisVal + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void w(String msg) {
        if (DEBUGGABLE < 2) {
            return;
        }
        if (sLogEnable) {
            Log.w(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void w(String thisVal, String msg) {
        if (DEBUGGABLE < 2) {
            return;
        }
        if (sLogEnable) {
            Log.w(TAG, thisVal + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void e(String msg) {
        if (DEBUGGABLE < 1) {
            return;
        }
        if (sLogEnable) {
            Log.e(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    public static void e(String thisVal, String msg) {
        if (DEBUGGABLE < 1) {
            return;
        }
        if (sLogEnable) {
            Log.e(TAG, thisVal + " " + Thread.currentThread().getName() + ":" + getClassMsg() + msg);
        }
    }

    /**
     * Logs only one call in 30: the counter is tested before it is incremented, so calls 1, 31, 61
     * and so on print and the rest are dropped. Calls stopped by the level or by the enable flag
     * do not advance the counter.
     */
    public static void lw(String msg) {
        if (DEBUGGABLE < 2) {
            return;
        }
        if (sLogEnable) {
            if (mLogDropCount++ % 30 == 0) {
                Log.w(TAG, Thread.currentThread().getName() + ":" + getClassMsg() + msg);
            }
        }
    }
}
