package com.alibaba.ailabs.app;

import android.content.Context;
import android.util.Log;

import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;

/**
 * Static helper that logs the request and defers to ProcessUtil.
 */
public class GenieTaskManager {
    public static final String TAG = "GenieTaskManager";

    /**
     * 关闭某个进程
     */
    public static void killProcess(Context context, String packageName, String source) {
            Log.i(TAG, "killProcess=" + packageName + " source=" + source);
        ProcessUtil.killProcessByPackagename(context, packageName);
    }
}
