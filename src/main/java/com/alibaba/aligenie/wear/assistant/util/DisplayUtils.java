/*
 * Rescales a context's display metrics to the screen width, reads the system status-bar height,
 * and sets that height as a top margin on views when a global setting asks for it. On its first
 * call, adaptDensity records the application's original density and scaled density and registers
 * DisplayCallbacks to refresh the scaled density later. Every call then writes new density,
 * scaledDensity and densityDpi into the given context's metrics.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.math.MathUtils;

public class DisplayUtils {

    /**
     * Package-visible so that DisplayCallbacks can update it when the configuration changes.
     */
    static float appScaledDensity;
    /**
     * Zero until the first adaptDensity call. It marks whether the original values have been
     * recorded yet.
     */
    private static float appDensity;

    public static void adaptDensity(
            Application application,
            Context context) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (appDensity == 0) {
            appDensity = displayMetrics.density;
            appScaledDensity = displayMetrics.scaledDensity;

            LogUtils.debug("DisplayUtil",
                    "appDensity: " + appDensity + ", appScaleDensity: " + appScaledDensity + ", appDensityDpi: " + displayMetrics.densityDpi);
            application.registerComponentCallbacks(new DisplayCallbacks(application));
        }

        LogUtils.debug("DisplayUtil", "widthPixels: " + displayMetrics.widthPixels);
        // widthPixels / 160 is the density that would make the screen 160 dp wide. scale is that
        // density divided by the original one. For example, 360 px at an original density of 2.0
        // gives 2.25 / 2.0 = 1.125, so targetDensity is 2.25 and targetDensityDpi is 360.
        float tmpTargetWidthPixels = displayMetrics.widthPixels / 160.0f;

        // scale is clamped to [1, 2]
        float scale = MathUtils.clamp((tmpTargetWidthPixels / appDensity), 1.0f, 2.0f);
        LogUtils.debug("DisplayUtil", "scale: " + scale);
        float targetDensity = appDensity * scale;
        // Scaled density keeps the same ratio to density as before, so the user's font scale still
        // applies after rescaling.
        float targetScaleDensity = appScaledDensity * (targetDensity / appDensity);
        int targetDensityDpi = (int) (160 * targetDensity);

        LogUtils.debug("DisplayUtil", "targetDensity: " + targetDensity + ", targetScaleDensity: " + targetScaleDensity + ", targetDensityDpi: " + targetDensityDpi);


        // Only the metrics of the given context are written here, and they are written on every
        // call.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dm.density = targetDensity;
        dm.scaledDensity = targetScaleDensity;
        dm.densityDpi = targetDensityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int statusBarHeight = 0;
        // Looks up the platform dimen "status_bar_height" by name. The result is 0 when it is not
        // found or when the context is null.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * Sets the status bar height as top margin only where the setting flag equals 1; the margin is
     * set in px. Returns the last height set, in px, or 0.
     */
    public static int applyNotchMargin(View... views) {
        if ((views == null) || (views.length == 0)) {
            return 0;
        }
        int top = 0;
        for (View view : views) {
            // The setting is read from each view's own context and defaults to 0 when absent. Each
            // view must have MarginLayoutParams for the cast to work.
            if (Settings.Global.getInt(view.getContext().getContentResolver(),
                    "com.xxun.is_special_screen", 0) == 1) {
                top = getStatusBarHeight(view.getContext());
                ViewGroup.MarginLayoutParams mViewPagerParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                mViewPagerParams.topMargin = top;
                view.setLayoutParams(mViewPagerParams);
            }
        }
        return top;
    }

}
