package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONArray;

import java.util.List;

/**
 * The selectable list on the app's screen, sent as "selectList" in the app context.
 */
public class SelectListData {
    private final List<String> items;

    public SelectListData(List<String> items) {
        // The list is kept as given, not copied. Later changes to it show up in toJson, and a null
        // list also gives null.
        this.items = items;
    }

    /**
     * Null for null data, so the key is left out.
     */
    public static Object toJson(SelectListData data) {
        return data != null && data.items != null ? new JSONArray(data.items) : null;
    }
}
