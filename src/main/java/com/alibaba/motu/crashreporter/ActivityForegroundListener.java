/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities,
 * mirroring that state into the crash reporter's foreground flag, the native crash layer and the
 * report info keys. Only start and stop change state; the other callbacks only log.
 */
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.crashsdk.JNIBridge;

class ActivityForegroundListener implements Application.ActivityLifecycleCallbacks {

    final CrashReporter crashReporter;
    private int activityCount = 0;

    ActivityForegroundListener(CrashReporter crashReporter) {
        this.crashReporter = crashReporter;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.log("onActivityStarted：" + activity.getClass().getName());
        // A start while backgrounded flips foreground on and informs native code once; later
        // starts only raise the count.
        activityCount++;
        if (!crashReporter.foreground) {
            crashReporter.foreground = true;
            JNIBridge.nativeSetForeground(crashReporter.foreground);
            LogUtil.log("nativeSetForeground foreground");

        }
        // Records the most recently started activity as the controller on every start.
        crashReporter.currentActivityName = activity.getClass().getName();
        crashReporter.addInfo("_controller", crashReporter.currentActivityName);
        crashReporter.addInfo("_foreground", String.valueOf(crashReporter.foreground));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.log("onActivityResumed：" + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.log("onActivityPaused：" + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.log("onActivityStopped：" + activity.getClass().getName());

        activityCount--;
        // A count below zero is reset to 0 on the switch to background, so the next start counts
        // from 1.
        if (activityCount <= 0 && crashReporter.foreground) {
            activityCount = 0;
            crashReporter.foreground = false;
            JNIBridge.nativeSetForeground(crashReporter.foreground);
            LogUtil.log("nativeSetForeground background");
            crashReporter.addInfo("_foreground", String.valueOf(crashReporter.foreground));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtil.log("onActivitySaveInstanceState：" + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.log("onActivityDestroyed：" + activity.getClass().getName());
    }

}
