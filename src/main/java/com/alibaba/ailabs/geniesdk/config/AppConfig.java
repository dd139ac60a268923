/*
 * Holds the application-level settings that the config builder fills and later copies into the
 * manager: app version, system version and the Android application context. Only the app version
 * is checked before a manager is built.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AppConfig implements Cloneable {
    private static final String TAG = AppConfig.class.getSimpleName();

    private String appVersion;
    private String systemVersion;
    private Context applicationContext;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Only appVersion is required. TextUtils.isEmpty treats null and "" alike, so either one logs
     * and returns false; systemVersion and the context are never checked.
     */
    boolean isValid() {
        if (TextUtils.isEmpty(appVersion)) {
            Log.e(TAG, "isValid: appVersion is required");
            return false;
        }

        return true;
    }

    @Override
    public AppConfig clone() throws CloneNotSupportedException {
        return (AppConfig) super.clone();
    }
}
