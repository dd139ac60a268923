package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONObject;

/**
 * Null-safe reads: null when the object or the key is missing.
 */
public class JSONUtils {
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        // A key whose value is not a JSON object also gives null.
        return jsonObject != null ? jsonObject.optJSONObject(key) : null;
    }

    public static String getJSONString(JSONObject jsonObject, String key) {
        // Checking has() first makes a missing key give null instead of optString's fallback
        // value.
        return jsonObject != null && jsonObject.has(key) ? jsonObject.optString(key) : null;
    }
}
