/*
 * Static helpers built around the current Application, which is found through reflection on
 * ActivityThread and then cached. Package name, version name, version code and the meta-data
 * ApplicationInfo are each stored in a static field after their first lookup, and later calls
 * return the stored value. Every other helper here calls getApplication, so all of them depend on
 * that reflective lookup succeeding.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class AppUtils {
    private static String versionName = null;
    private static String packageName = null;
    /**
     * -1 means the code has not been looked up yet. Any result of 0 or more is cached, including
     * the 0 returned when the lookup fails.
     */
    private static int versionCode = -1;

    private static Application application;

    private static ApplicationInfo applicationInfo;

    public static String getMetaData(String key) {
        // The ApplicationInfo is loaded once, with GET_META_DATA. If loading fails it stays null,
        // so the next call tries again.
        if (applicationInfo == null) {
            try {
                applicationInfo =
                        getApplication().getPackageManager().getApplicationInfo(
                                getPackageName(), PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (applicationInfo != null) {
            // getString returns null when the key is not in the meta-data bundle.
            return applicationInfo.metaData.getString(key);
        }
        return null;
    }

    public static boolean isDebuggable() {
        try {
            ApplicationInfo info = getApplication().getApplicationInfo();
            // Reads FLAG_DEBUGGABLE from the app's own flags. Any exception, such as having no
            // Application, gives false.
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getPackageName() {
        if (packageName == null) {
            packageName = getApplication().getPackageName();
        }
        return packageName;
    }

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        // A failed lookup returns "", which is not null, so the empty name is cached and returned
        // from then on.
        versionName = getVersionNameOf(getPackageName());
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode >= 0) {
            return versionCode;
        }
        versionCode = getVersionCodeOf(getPackageName());
        return versionCode;
    }

    public static String getVersionNameOf(String packageName) {
        try {
            PackageInfo packageInfo =
                    getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCodeOf(String packageName) {
        try {
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static SharedPreferences getPreferences() {
        return getPreferencesByName("wear");
    }

    public static SharedPreferences getPreferencesByName(String name) {
        return getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Application getApplication() {
        // The Application is cached only once the lookup gives a non-null value. A null result is
        // retried on the next call and passed on to the caller.
        if (application == null) {
            application = loadApplication();
        }
        return application;
    }

    // obtains the current Application through ActivityThread reflection
    private static Application loadApplication() {
        try {
            // currentApplication is a static method, so it is invoked with a null receiver. Any
            // failure in the reflection is printed and gives null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            return (Application) method.invoke((Object) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
