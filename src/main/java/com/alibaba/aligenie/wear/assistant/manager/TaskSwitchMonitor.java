/*
 * Tracks whether the app has any started activity by counting start and stop lifecycle callbacks.
 * Listeners are told when that count moves from 0 to 1 (foreground) or from 1 to 0 (background).
 * install must run with the application before getInstance is used, and later install calls do
 * nothing. The count, flag, last resumed activity and listener list are plain fields with no
 * locking.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskSwitchMonitor implements Application.ActivityLifecycleCallbacks {
    private static TaskSwitchMonitor sInstance;

    /**
     * Started minus stopped activities. Example: A starts (1, foreground event), B starts (2), A
     * stops (1), B stops (0, background event).
     */
    public int startCount = 0;
    /**
     * Held weakly, so remembering the last resumed activity does not keep it from being garbage
     * collected.
     */
    private WeakReference<Activity> resumedActivity;
    private boolean inBackground = false;

    private List<TaskSwitchListener> listeners = new ArrayList<>();

    public interface TaskSwitchListener {
        void onForeground();
        void onBackground();
    }

    public static void install(Application application){
        if (sInstance == null){
            sInstance = new TaskSwitchMonitor();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    public static TaskSwitchMonitor getInstance(){
        if (sInstance == null) {
            throw new IllegalStateException("sBaseLifecycle is null");
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        LogUtils.debug("ProcessFBSwitch", "onActivityCreated: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        LogUtils.debug("ProcessFBSwitch", "onActivityStarted: " + activity.getClass().getSimpleName() + ", mCount: " + startCount);
        startCount++;
        if (startCount == 1) {
            LogUtils.debug("ProcessFBSwitch", "mCount: " + startCount);
            inBackground = false;

            // The list is walked directly, so a listener that adds or removes listeners from
            // inside this call makes the ArrayList iterator throw ConcurrentModificationException.
            for (TaskSwitchListener listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        LogUtils.debug("ProcessFBSwitch", "onActivityResumed: " + activity.getClass().getSimpleName());
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        LogUtils.debug("ProcessFBSwitch", "onActivityPaused: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        LogUtils.debug("ProcessFBSwitch", "onActivityStopped: " + activity.getClass().getSimpleName() + ", mCount: " + startCount);
        startCount--;
        if (startCount == 0) {
            LogUtils.debug("ProcessFBSwitch", "mCount: " + startCount);
            inBackground = true;

            for (TaskSwitchListener listener : listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        LogUtils.debug("ProcessFBSwitch", "onActivityDestroyed: " + activity.getClass().getSimpleName());
    }

    public void addListener(TaskSwitchListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice per switch.
        listeners.add(listener);
    }

    public void removeListener(TaskSwitchListener listener) {
        // Uses an iterator so matching entries can be removed during the loop; every entry equal
        // to the listener is removed, not just the first.
        Iterator<TaskSwitchListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(listener)) {
                iterator.remove();
            }
        }
    }
}
