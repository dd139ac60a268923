package com.alibaba.fastjson;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * Stand-in for the fastjson API (JSONObject) over Gson (see {@link JSON}): an ordered map with
 * typed getters that convert numbers and strings; toString gives the JSON text.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        BigDecimal value = JSON.toDecimal(get(key));
        return value == null ? null : value.intValue();
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Boolean getBoolean(String key) {
        return JSON.toBoolean(get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = getBoolean(key);
        return value != null && value;
    }

    public JSONObject getJSONObject(String key) {
        return JSON.as(get(key), JSONObject.class);
    }

    public JSONArray getJSONArray(String key) {
        return JSON.as(get(key), JSONArray.class);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return JSON.convert(this, clazz);
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        // Keys print in insertion order; fastjson's default JSONObject, over a HashMap, keeps
        // none.
        return toJSONString();
    }
}
