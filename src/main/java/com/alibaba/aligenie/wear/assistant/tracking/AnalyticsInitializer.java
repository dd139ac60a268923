package com.alibaba.aligenie.wear.assistant.tracking;

import b.d.b.e_2;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.analytics.a.d_2;

/**
 * Lazily created singleton; creation is not synchronized, so the first call should come from one
 * thread.
 */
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

    /**
     * The SDK calls run before the config is handed over, and the order is kept as shown.
     */
    public void init() {
        e_2.a(true);
        e_2.b().f();
        d_2.i().d(true);

        LogUtils.logError2("UTService", "UT 初始化");
        // Needs AppUtils.getApplication() to be non-null here.
        e_2.b().a(AppUtils.getApplication(), new AnalyticsConfig());
    }

}
