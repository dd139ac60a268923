package sdk.monitor.core.store;

import com.alibaba.appmonitor.model.MonitorMetric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the monitor SDK's store of registered metrics (a database table there): kept in
 * memory here.
 */
public class MetricRepository {

    private static final MetricRepository instance = new MetricRepository();

    private final List<MonitorMetric> metrics = new ArrayList<>();

    public static MetricRepository getInstance() {
        return instance;
    }

    public synchronized void save(MonitorMetric metric) {
        metrics.remove(metric);
        metrics.add(metric);
    }

    public synchronized MonitorMetric getMetric(String module, String monitorPoint) {
        for (MonitorMetric metric : metrics) {
            if (module.equals(metric.getModule()) && monitorPoint.equals(metric.getMonitorPoint())) {
                return metric;
            }
        }
        return null;
    }
}
