package com.alibaba.motu.crashreporter;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Motu crash SDK's entry point: enable() makes the local CrashReporter,
 * registerLifeCallbacks() registers the app's ActivityForegroundListener with it. Reports
 * stay in memory; nothing is uploaded and no native signal handler is installed.
 */
public class MotuCrashReporter {

    private static final MotuCrashReporter instance = new MotuCrashReporter();

    volatile CrashReporter crashReporter;
    private volatile CrashCaughtListener crashCaughtListener;
    private volatile boolean nativeSignalTermClosed;

    private MotuCrashReporter() {
    }

    public static MotuCrashReporter getInstance() {
        return instance;
    }

    public boolean enable(Context context, String appId, String appKey, String appVersion,
                          String channel, String userNick, ReporterConfigure configure) {
        crashReporter = new CrashReporter(context, appId, appKey, appVersion, channel, userNick, configure);
        return true;
    }

    public void setCrashCaughtListener(CrashCaughtListener listener) {
        crashCaughtListener = listener;
    }

    public void registerLifeCallbacks(Application application) {
        if (crashReporter != null) {
            application.registerActivityLifecycleCallbacks(new ActivityForegroundListener(crashReporter));
        }
    }

    public void closeNativeSignalTerm() {
        nativeSignalTermClosed = true;
    }
}
