/*
 * Reads the app's version name and the platform release string once, from an application context.
 * Getters return these values, and setters can overwrite them later.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AppProvider {
    private Context mAppContext;
    private String mAppVersion;
    private String mSystemVersion;

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    public void semSystemVersion(String systemVersion) {
        this.mSystemVersion = systemVersion;
    }

    public AppProvider(Context context) {
        // The application context, not the passed one, is used for the package lookup and is the
        // context that getAppContext returns.
        Context appOrigContext = context.getApplicationContext();
        try {
            PackageInfo packageInfo = appOrigContext.getPackageManager().getPackageInfo(appOrigContext.getPackageName(), 0);
            mAppVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSystemVersion = Build.VERSION.RELEASE;
        mAppContext = appOrigContext;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public void setAppContext(Context appContext) {
        this.mAppContext = appContext;
    }
}
