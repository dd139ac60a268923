package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app monitor SDK's registered measures of a monitor point: values are valid when
 * they give every measure.
 */
public class MeasureSet {

    private List<String> measures = new ArrayList<>();

    public MeasureSet addMeasure(String name) {
        measures.add(name);
        return this;
    }

    public boolean valid(MeasureValueSet values) {
        for (String name : measures) {
            if (values == null || !values.values.containsKey(name)) {
                return false;
            }
        }
        return true;
    }
}
