package com.alibaba.aligenie.wear.assistant.tracking;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.motu.crashreporter.CrashCaughtListener;

import app.RequestAuthentication;
import app.SessionConfig;

/**
 * Supplies the app-level values the analytics SDK reads at start-up.
 */
public class AnalyticsConfig implements SessionConfig {

    // app version name
    @Override
    public String getAppVersion() {
        return AppUtils.getVersionName();
    }

    // channel name from manifest meta-data
    @Override
    public String getChannel() {
        return AppUtils.getMetaData("COOPERATOR_CHANNEL_NAME");
    }

    // request authentication with the app key
    @Override
    public RequestAuthentication getRequestAuthentication() {
        // The app key is passed as a literal string, so it must be replaced before events are
        // accepted.
        return new RequestAuthentication("YOUR_UT_APP_KEY");
    }

    // log enabled in debuggable builds
    @Override
    public boolean isLogEnabled() {
        return AppUtils.isDebuggable();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isAliyunOs() {
        return false;
    }

    // no crash listener
    @Override
    public CrashCaughtListener getCrashCaughtListener() {
        return null;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isCrashHandlerDisabled() {
        return true;
    }
}
