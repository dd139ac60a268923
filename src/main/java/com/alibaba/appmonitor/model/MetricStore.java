/*
 * Keeps an in-memory list of monitor metrics and looks them up by module and monitor point, asking
 * MetricRepository on a miss and caching any metric it returns.
 */
package com.alibaba.appmonitor.model;

import sdk.monitor.core.store.MetricRepository;

import java.util.ArrayList;
import java.util.List;

public class MetricStore {
    private static MetricStore instance = null;

    public static MetricStore getInstance() {
        if (instance == null)
            instance = new MetricStore(3);
        return instance;
    }

    public List<MonitorMetric> metrics;


    private MetricStore(int capacity) {
        metrics = new ArrayList<MonitorMetric>(capacity);
    }

    /**
     * An equal entry is removed first, so adding again replaces it and moves it to the end;
     * equality compares only extraArg, module and monitor point.
     */
    public void add(MonitorMetric metric) {
        if (metrics.contains(metric)) {
            metrics.remove(metric);
        }
        metrics.add(metric);
    }


    public MonitorMetric find(String module, String monitorPoint) {
        if (module == null || monitorPoint == null || metrics == null) {
            return null;
        }
        final int size = metrics.size();
        for (int i = 0; i < size; i++) {
            MonitorMetric metric = metrics.get(i);
            if (metric != null) {
                if (metric.getModule().equals(module) &&
                    metric.getMonitorPoint().equals(monitorPoint)) {
                    return metric;
                }
            }
        }

        // A miss in the list falls through to the repository; a non-null result is appended so the
        // next lookup finds it without a repository call.
        MonitorMetric dbMetric = MetricRepository.getInstance().getMetric(module, monitorPoint);
        if (dbMetric != null) {
            metrics.add(dbMetric);
        }

        return dbMetric;
    }
}
