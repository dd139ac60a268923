/*
 * Appends a JSON array's items to a caller's list in order and returns that same list object, so
 * calls can be chained.
 */
package com.alibaba.ailabs.genie.utils;

import java.util.List;

import org.json.JSONArray;

/**
 * 列表相关的工具方法
 *
 */
public class GenieListUtils {

    /**
     * 把数组中的字符串依次加到list后面并返回list；array为null时list不变
     */
    public static List<String> parserStringList(JSONArray array, List<String> list) {
        if (array != null) {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // optString coerces non-string items, so appending ["a", 3] to ["x"] gives ["x",
                // "a", "3"].
                String item = array.optString(i, null);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }
}
