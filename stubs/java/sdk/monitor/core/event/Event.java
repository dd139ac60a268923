package sdk.monitor.core.event;

import sdk.monitor.core.pool.Reusable;

/**
 * Stand-in for the monitor SDK's pooled event of one monitor point; it keeps what it is filled with
 * (event id, module, monitor point, extra arg) and is committed nowhere.
 */
public class Event implements Reusable {

    Integer eventId;
    String module;
    String monitorPoint;
    String arg;

    @Override
    public void clean() {
        eventId = null;
        module = null;
        monitorPoint = null;
        arg = null;
    }

    @Override
    public void fill(Object... values) {
        eventId = (Integer) values[0];
        module = (String) values[1];
        monitorPoint = (String) values[2];
        arg = values.length > 3 ? (String) values[3] : null;
    }
}
