package com.alibaba.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics SDK call the app makes after a session reset ({@code j.a(Map)} in
 * app/lifecycle/ForegroundTimer): the new session's properties, kept in memory, sent nowhere.
 */
public class j {

    private static final Map<String, String> sessionProperties = new HashMap<>();

    public static synchronized void a(Map<String, String> properties) {
        sessionProperties.clear();
        if (properties != null) {
            sessionProperties.putAll(properties);
        }
    }
}
