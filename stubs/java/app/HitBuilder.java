package app;

import com.alibaba.analytics.common.log.LogField;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UT SDK's custom hit builder (see {@link SessionReporter}):
 * builds the map a tracker sends, the page, event id and args under their LogField names.
 */
public class HitBuilder {

    private final Map<String, String> properties = new HashMap<>();

    public HitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                      Map<String, String> props) {
        if (props != null) {
            properties.putAll(props);
        }
        properties.put(LogField.PAGE.toString(), page);
        properties.put(LogField.EVENTID.toString(), String.valueOf(eventId));
        properties.put(LogField.ARG1.toString(), arg1);
        properties.put(LogField.ARG2.toString(), arg2);
        properties.put(LogField.ARG3.toString(), arg3);
    }

    public HitBuilder setProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(properties);
    }
}
