package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app monitor SDK's registered dimensions of a monitor point: values are valid
 * when they name every dimension.
 */
public class DimensionSet {

    private List<String> dimensions = new ArrayList<>();

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    public boolean valid(DimensionValueSet values) {
        for (String name : dimensions) {
            if (values == null || !values.map.containsKey(name)) {
                return false;
            }
        }
        return true;
    }
}
