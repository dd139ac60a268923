/*
 * Plain JUnit checks of the monitor model. A MonitorMetric rebuilt from only its @Column fields
 * equals the original and still validates value sets, passing only when both the "result"
 * dimension and the "cost" measure are given. EventManager.getOrCreateEvent returns one Event per
 * id, module, point and argument. For the STAT event id it returns null until MetricRepository
 * holds a metric for that module and point, and after that it returns one event whatever the
 * argument. MetricRepository.getInstance() is shared, and this test does not remove the metric it
 * saves there.
 */
package com.alibaba.appmonitor.model;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import org.junit.Test;

import java.lang.reflect.Field;

import sdk.monitor.core.event.Event;
import sdk.monitor.core.event.EventType;
import sdk.monitor.core.store.MetricRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MonitorModelTest {

    @Test
    public void metricKeepsDimensionsAndMeasuresThroughItsStoredColumns() throws Exception {
        MonitorMetric metric = new MonitorMetric("speech", "asr", new MeasureSet().addMeasure("cost"),
                new DimensionSet().addDimension("result"), false);
        // a row read back from its table holds the @Column fields only
        MonitorMetric loaded = new MonitorMetric();
        // getDeclaredFields gives only MonitorMetric's own fields, not those of a superclass, and
        // setAccessible lets the private ones be copied.
        for (Field field : MonitorMetric.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                field.set(loaded, field.get(metric));
            }
        }
        assertEquals(metric, loaded);
        assertNotNull(loaded.getDimensionSet());
        assertNotNull(loaded.getMeasureSet());
        MeasureValueSet measured = new MeasureValueSet().setValue("cost", 120);
        assertTrue(loaded.validate(new DimensionValueSet().setValue("result", "ok"), measured));
        assertFalse(loaded.validate(new DimensionValueSet(), measured));
        assertFalse(loaded.validate(new DimensionValueSet().setValue("result", "ok"), new MeasureValueSet()));
    }

    @Test
    public void eventManagerKeepsOneEventPerMetric() {
        EventManager manager = new EventManager();
        Event first = manager.getOrCreateEvent(1, "speech", "tts", "a", Event.class);
        assertSame(first, manager.getOrCreateEvent(1, "speech", "tts", "a", Event.class));
        assertNotSame(first, manager.getOrCreateEvent(1, "speech", "tts", "b", Event.class));
        assertEquals(2, manager.getEvents().size());

        int stat = EventType.STAT.getEventId();
        assertNull(manager.getOrCreateEvent(stat, "speech", "unregistered", null, Event.class));
        // Registers the asr metric with no dimensions, so the STAT lookup below finds it.
        MetricRepository.getInstance().save(new MonitorMetric("speech", "asr", new MeasureSet(), null, false));
        Event statEvent = manager.getOrCreateEvent(stat, "speech", "asr", null, Event.class);
        assertNotNull(statEvent);
        assertSame(statEvent, manager.getOrCreateEvent(stat, "speech", "asr", "other", Event.class));

        manager.clean();
        assertTrue(manager.getEvents().isEmpty());
    }
}
