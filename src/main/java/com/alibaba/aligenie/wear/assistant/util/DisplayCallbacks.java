/*
 * Watches configuration changes on the application. When a change carries a positive font scale,
 * it copies the application's current scaledDensity into DisplayUtils.appScaledDensity, so later
 * adaptDensity calls scale text with the new value. Low-memory events are only logged.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

final class DisplayCallbacks implements ComponentCallbacks {

    final Application application;

    DisplayCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig != null && newConfig.fontScale > 0) {
            DisplayUtils.appScaledDensity =
                    application.getResources().getDisplayMetrics().scaledDensity;

            LogUtils.debug("DisplayUtil", "appScaleDensity: " + DisplayUtils.appScaledDensity);
        }
    }

    @Override
    public void onLowMemory() {
        LogUtils.debug("DisplayUtil", "onLowMemory");
    }
}
