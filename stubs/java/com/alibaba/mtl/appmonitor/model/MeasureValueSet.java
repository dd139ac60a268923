package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app monitor SDK's measured values of one commit: measure name to value.
 */
public class MeasureValueSet {

    final Map<String, Double> values = new LinkedHashMap<>();

    public MeasureValueSet setValue(String name, double value) {
        values.put(name, value);
        return this;
    }
}
