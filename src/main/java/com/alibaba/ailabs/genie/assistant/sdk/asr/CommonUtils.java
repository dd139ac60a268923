package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class CommonUtils {
    /**
     * Returns null for a null context. Otherwise the bundle always holds "is_foreground".
     */
    public static Bundle isForegroundBundle(Context aContext) {
        if (aContext != null) {
            boolean isForeground = isForeground(aContext);
            Bundle data = new Bundle();
            data.putBoolean("is_foreground", isForeground);
            return data;
        }
        return null;
    }

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        // Matches the process named after the package, so other processes of the app are not
        // checked. getRunningAppProcesses may return null, which counts as not foreground.
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
