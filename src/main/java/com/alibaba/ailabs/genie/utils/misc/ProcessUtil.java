/*
 * Stops an app by first trying the hidden forceStopPackage through reflection. Only when that
 * throws does it fall back to killBackgroundProcesses. Failures are logged and never thrown.
 */
package com.alibaba.ailabs.genie.utils.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 进程相关的工具方法
 *
 */
public class ProcessUtil {
    private static final String TAG = "ProcessUtil";

    /**
     * 停止某个应用：系统应用可用forceStopPackage，不允许时只结束其后台进程
     */
    public static void killProcessByPackagename(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Looked up by reflection because the method is hidden; a missing method, or a call
            // refused for lack of permission, lands in the catch.
            Method forceStop = ActivityManager.class.getMethod("forceStopPackage", String.class);
            forceStop.invoke(am, packageName);
            return;
        } catch (Throwable t) {
            Log.e(TAG, "forceStopPackage fail, packageName = " + packageName + ", " + t);
        }
        try {
            am.killBackgroundProcesses(packageName);
        } catch (Throwable t) {
            Log.e(TAG, "killBackgroundProcesses fail, packageName = " + packageName + ", " + t);
        }
    }
}
