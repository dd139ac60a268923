package com.alibaba.analytics.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the analytics SDK's task executor ({@code A.b()} in app/lifecycle/LifecycleDispatcher):
 * one daemon thread running delayed tasks. The app schedules on it
 * with the executor's own {@code schedule}.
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
}
