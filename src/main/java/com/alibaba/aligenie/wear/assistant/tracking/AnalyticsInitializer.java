/*
 * Turns on the analytics session reporter, switches on its debug mode and the analytics logger
 * only in debuggable builds, then starts the reporter with the application and a new
 * AnalyticsConfig. The debug switches are set before the reporter is started, and init has no
 * guard, so each call repeats the whole start-up.
 */
package com.alibaba.aligenie.wear.assistant.tracking;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.analytics.util.Logger;

import app.SessionReporter;

public class AnalyticsInitializer {

    private static AnalyticsInitializer instance;

    public static AnalyticsInitializer getInstance() {
        if (instance == null) {
            instance = new AnalyticsInitializer();
        }
        return instance;
    }

    private AnalyticsInitializer() {
    }

    public void init() {
        SessionReporter.setEnabled(true);
        if (AppUtils.isDebuggable()) {
            SessionReporter.getInstance().turnOnDebug();
            Logger.setDebug(true);
        }

        LogUtils.logError("UTService", "UT 初始化");
        SessionReporter.getInstance().init(AppUtils.getApplication(), new AnalyticsConfig());
    }

}
