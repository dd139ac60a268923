package com.alibaba.appmonitor.model;

import sdk.monitor.core.event.Event;
import sdk.monitor.core.event.EventType;
import sdk.monitor.core.pool.ObjectPool;
import sdk.monitor.core.pool.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager implements Reusable {

    private Map<MonitorMetric, Event> metricEvents;

    public EventManager() {
        metricEvents = Collections.synchronizedMap(new HashMap<MonitorMetric, Event>());
    }

    public List<Event> getEvents() {
        return new ArrayList<Event>(metricEvents.values());
    }

    public Event getOrCreateEvent(Integer eventId, String module, String pageName, String arg,
                                          Class<? extends Event> clazz) {
        boolean requireRecycle = false;
        MonitorMetric metric = null;
        // STAT events use the shared registered metric; other types borrow a pooled key that must
        // be returned if it is not kept.
        if (eventId.intValue() == EventType.STAT.getEventId())  {
            metric = MetricStore.getInstance().find(module, pageName);
        } else {
            requireRecycle = true;
            metric = ObjectPool.getInstance().poll(MonitorMetric.class, module, pageName, arg);
        }

        Event event = null;
        if (metric != null) {

            if (metricEvents.containsKey(metric)) {
                event = metricEvents.get(metric);
            } else {
                // The class lock keeps concurrent callers from each polling an event; a caller that
                // passed containsKey re-checks under the lock and reuses an entry added meanwhile.
                synchronized(EventManager.class) {
                    event = metricEvents.get(metric);
                    if (event == null) {
                        event = ObjectPool.getInstance().poll(clazz, eventId, module, pageName, arg);
                        // once a event created, put it into event manager for eventual recycling
                        metricEvents.put(metric, event);

                        // The pooled metric is now a map key, so it must not go back to the pool while
                        // the event lives.
                        requireRecycle = false;
                    }
                }
            }

            // give the pooled metric back unless a new event was created for it
            if(requireRecycle) {
                ObjectPool.getInstance().offer(metric);
            }
        }


        return event;
    }

    @Override
    public void clean() {
        // Events go back to the pool; metric keys are dropped, not offered.
        for(Event event : metricEvents.values()) {
            ObjectPool.getInstance().offer(event);
        }
        metricEvents.clear();
    }

    @Override
    public void fill(Object... originValues) {
        if(metricEvents == null) {
            metricEvents = Collections.synchronizedMap(new HashMap<MonitorMetric, Event>());
        }
    }
}
