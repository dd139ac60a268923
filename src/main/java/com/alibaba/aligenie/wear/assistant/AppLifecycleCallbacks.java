/*
 * Application-wide callbacks in which only onActivityCreated does any work, adapting the density
 * of every activity as it is created.
 */
package com.alibaba.aligenie.wear.assistant;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aligenie.wear.assistant.util.DisplayUtils;

/**
 * Fits each new activity's density to the screen width.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Passed to DisplayUtils together with each activity.
     */
    private final Application application;

    public AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Dispatched from within Activity.onCreate, so views inflated after super.onCreate already
        // see the adapted density.
        DisplayUtils.adaptDensity(application, activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
