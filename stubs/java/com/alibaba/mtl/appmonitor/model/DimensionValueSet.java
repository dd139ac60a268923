package com.alibaba.mtl.appmonitor.model;

import sdk.monitor.core.pool.Reusable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app monitor SDK's dimension values of one commit: dimension name to value.
 */
public class DimensionValueSet implements Reusable {

    protected Map<String, String> map = new LinkedHashMap<>();

    public DimensionValueSet setValue(String name, String value) {
        map.put(name, value);
        return this;
    }

    @Override
    public void clean() {
        map.clear();
    }

    @Override
    public void fill(Object... values) {
        if (map == null) {
            map = new LinkedHashMap<>();
        }
    }
}
