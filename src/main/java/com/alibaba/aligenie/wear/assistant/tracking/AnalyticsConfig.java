package com.alibaba.aligenie.wear.assistant.tracking;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;

/**
 * Supplies the app-level values the analytics SDK reads at start-up; members named by letters are
 * SDK hooks and are listed as they stand.
 */
public class AnalyticsConfig implements b.d.b.a_2 {

    // app version name
    @Override
    public String f() {
        return AppUtils.getVersionName();
    }

    // channel name from manifest meta-data
    @Override
    public String a() {
        return AppUtils.getMetaData("COOPERATOR_CHANNEL_NAME");
    }

    // request authentication with the app key
    @Override
    public b.d.b.b.a.a_2 c() {
        // The app key is passed as a literal string, so it must be replaced before events are
        // accepted.
        return new b.d.b.b.a.c("YOUR_UT_APP_KEY");
    }

    // log enabled in debuggable builds
    @Override
    public boolean e() {
        return AppUtils.isDebuggable();
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean d() {
        return false;
    }

    // no crash listener
    @Override
    public com.ut.mini.crashhandler.a_2 b() {
        return null;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean g() {
        return true;
    }
}
