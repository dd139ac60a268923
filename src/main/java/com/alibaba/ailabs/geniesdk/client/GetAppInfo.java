/*
 * Implements the app-info listener with Android framework lookups. Each method returns a JSON
 * string, or null when any lookup throws. getForegroundInfo reads the top activity of the most
 * recent running task. getPackageInfo reports the version code, the label and a signing
 * fingerprint from AppUtils. getVirtualPackageName returns the caller's own package and does not
 * use the page name.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import org.json.JSONObject;

public class GetAppInfo implements IGetAppInfoListener {

    @Override
    public String getForegroundInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most one task is requested, and the first entry is taken as the foreground one;
            // an empty or null list falls through to the null result.
            List<ActivityManager.RunningTaskInfo> taskItmes = am.getRunningTasks(1);
            if (taskItmes != null && taskItmes.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = taskItmes.get(0);
                ComponentName topActivity = taskInfo.topActivity;
                JSONObject ret = new JSONObject();
                String packageName = topActivity.getPackageName();
                ret.put("packageName", packageName);
                // Example: package com.example.tv with activity com.example.tv.MainActivity gives
                // pageId com.example.tv_com.example.tv.MainActivity.
                ret.put("pageId", packageName + "_" + topActivity.getClassName());
                return ret.toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPackageInfo(Context context, String packageName, String pkg, String className) {
        try {
            JSONObject ret = new JSONObject();
            PackageManager pm = context.getPackageManager();
            // An unknown package throws NameNotFoundException, which the catch turns into a null
            // result.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // The numeric version code is stored as a string, e.g. "12".
            ret.put("appVersion", String.valueOf(pi.versionCode));
            ret.put("appName", pi.applicationInfo.loadLabel(pm).toString());
            ret.put("fingerPrint", AppUtils.getMd5FingerprintFromPackage(context, packageName));
            return ret.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getVirtualPackageName(Context context, String pageName) {
        return context.getPackageName();
    }
}
