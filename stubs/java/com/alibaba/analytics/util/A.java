package com.alibaba.analytics.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the analytics SDK's task executor ({@code A.b()} in app/lifecycle/LifecycleDispatcher):
 * one daemon thread running delayed tasks. {@code a(previous, task, delayMillis)} cancels the
 * previous future, if any, and schedules the task.
 */
public class A extends ScheduledThreadPoolExecutor {

    private static A instance;

    private A() {
        super(1, task -> {
            Thread thread = new Thread(task, "analytics-executor");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized A b() {
        if (instance == null) {
            instance = new A();
        }
        return instance;
    }

    public ScheduledFuture<?> a(ScheduledFuture<?> previous, Runnable task, long delayMillis) {
        if (previous != null) {
            previous.cancel(false);
        }
        return schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
