package com.alibaba.fastjson;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the fastjson API (JSONArray) over Gson (see {@link JSON}): a list of parsed
 * values; toString gives the JSON text.
 */
public class JSONArray extends ArrayList<Object> {

    public JSONObject getJSONObject(int index) {
        return JSON.as(get(index), JSONObject.class);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        return JSON.convert(this, TypeToken.getParameterized(List.class, clazz).getType());
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
