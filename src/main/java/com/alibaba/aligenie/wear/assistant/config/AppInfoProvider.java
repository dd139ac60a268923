/*
 * Builds a JSON string of the form {"appList":[...]} describing two apps, for use as a request
 * parameter. It logs the string at debug level and then returns it. Each call builds new objects,
 * so calls share nothing.
 */
package com.alibaba.aligenie.wear.assistant.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class AppInfoProvider {
    private static final String TAG = AppInfoProvider.class.getSimpleName();

    /**
     * 构建参数所需应用列表程序
     */
    public static String buildAppListJson() {
        JSONObject packageInfo = new JSONObject();
        JSONArray appList = new JSONArray();

        JSONObject appInfo01 = new JSONObject();
        // Besides the named fields, each entry uses its package name as a key; here that key maps
        // to the running app's version code as a string, while versionCode below holds the same
        // value as a number.
        appInfo01.put("com.alibaba.aligenie.wear.assistant", String.valueOf(AppUtils.getVersionCode()));
        appInfo01.put("appName", "星语助手");
        appInfo01.put("packageName", "com.alibaba.aligenie.wear.assistant");
        appInfo01.put("versionName", AppUtils.getVersionName());
        appInfo01.put("versionCode", AppUtils.getVersionCode());
        appList.add(appInfo01);

        JSONObject appInfo02 = new JSONObject();
        // This entry is filled entirely from fixed literals rather than from the installed app.
        appInfo02.put("com.alibaba.ailabs.genie.musicplayer", 101344);
        appInfo02.put("appName", "星语助手儿童手表播放器");
        appInfo02.put("packageName", "com.alibaba.ailabs.genie.musicplayer");
        appInfo02.put("versionName", "1.0.1.344");
        appInfo02.put("versionCode", 101344);
        appList.add(appInfo02);

        packageInfo.put("appList", appList);
        String pkInfo = packageInfo.toString();
        LogUtils.debug(TAG, "packageInfo: " + pkInfo);
        return pkInfo;
    }
}
