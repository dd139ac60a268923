/*
 * Dimension value set that reads the event id stored under the EVENTID log field; its pooling
 * hooks defer to the parent.
 */
package com.alibaba.appmonitor.model;

import com.alibaba.analytics.common.log.LogField;
import com.alibaba.analytics.util.NumberUtils;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

public class UTDimensionValueSet extends DimensionValueSet {

    /**
     * Returns 0 when the map is missing, the key is absent, or parsing throws
     * NumberFormatException.
     */
    public Integer getEventId() {
        int eventId = 0;

        if (this.map != null) {
            String eventIdString = map.get(LogField.EVENTID.toString());
            if (eventIdString != null) {
                try {
                    eventId = NumberUtils.parseIntOrZero(eventIdString);
                } catch (NumberFormatException e) {
                    // keep the default event id
                }
            }
        }

        return eventId;
    }

    @Override
    public void clean() {
        super.clean();
    }

    @Override
    public void fill(Object... objects) {
        super.fill(objects);

    }
}
