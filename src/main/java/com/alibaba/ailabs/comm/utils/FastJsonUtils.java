/*
 * Helpers around fastjson. The search methods walk a nested JSON object depth-first and return the
 * first value found under a key, optionally only under a named parent key or only of a given
 * class. Other methods are thin wrappers that parse strings into lists, beans or maps, and one
 * serialises a string with null-defaulting features. Searches visit entries in entrySet order,
 * descend into nested objects and into the object elements of arrays, and return null when nothing
 * matches.
 */
package com.alibaba.ailabs.comm.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastJsonUtils {
    private static final SerializerFeature[] FEATURES = {
            SerializerFeature.WriteMapNullValue,
            SerializerFeature.WriteNullListAsEmpty,
            SerializerFeature.WriteNullNumberAsZero,
            SerializerFeature.WriteNullBooleanAsFalse,
            SerializerFeature.WriteNullStringAsEmpty,
            SerializerFeature.WriteDateUseDateFormat,
    };

    /**
     * Parses the payload, then delegates to the JSONObject overload.
     */
    public static String getString(String payload, String key) {
        JSONObject payloadJson = JSON.parseObject(payload);
        return getString(payloadJson, key);
    }

    /**
     * Example: for {"a":{"b":5}} and key "b", entry a holds a JSONObject, so the search recurses
     * into {"b":5} and returns "5". An array stored under the key itself is returned as its JSON
     * text, because only JSONObject values are excluded from a match.
     */
    public static String getString(JSONObject payloadJson, String key) {
        Set<Map.Entry<String, Object>> entrySet = payloadJson.entrySet();
        // 遍历
        for (Object entry : entrySet) {
            Map.Entry entryNode = (Map.Entry) entry;
            String innerKey = String.valueOf(entryNode.getKey());
            // key相同，并且value值不是JSONObject类型的才直接返回
            if (innerKey.equals(key) && !(entryNode.getValue() instanceof JSONObject)) {
                // A null value under the key becomes the string "null" through String.valueOf.
                return String.valueOf(entryNode.getValue());
            } else if (entryNode.getValue() instanceof JSONObject) {
                // The nested object is turned back into text and parsed again by the string
                // overload, so each level costs a serialise-and-parse round trip.
                String result = getString(String.valueOf(payloadJson.get(innerKey)), key);
                // A match that is an empty string counts as not found, and the search goes on.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } else if (entryNode.getValue() instanceof JSONArray) {
                JSONArray jarray = (JSONArray) entryNode.getValue();
                for (Object jo : jarray) {
                    // Each object element is reserialised and searched; other elements are skipped.
                    if (!(jo instanceof JSONObject)) continue;
                    String result = getString(JSON.toJSONString(jo), key);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Argument order differs: this overload takes fatherKey before key, while the object overload
     * takes the current parent (null at the root), the key, and then the wanted parent name.
     */
    public static String getStringWithFatherKey(String payload, String fatherKey, String key) {
        JSONObject payloadJson = JSON.parseObject(payload);
        return getStringWithFatherKey(payloadJson, null, key, fatherKey);
    }

    /**
     * Matches key only in an object reached through originFatherKey; for elements of an array, the
     * parent is the array's own key. Keys at the root never match, because the parent there is
     * null. Example: for {"a":{"id":1},"b":{"id":2}} with parent b and key id, the search skips
     * a's id and returns "2".
     */
    public static String getStringWithFatherKey(JSONObject payloadJson, String fatherKey, String key, String originFatherKey) {
        Set<Map.Entry<String, Object>> entrySet = payloadJson.entrySet();
        // 遍历
        for (Object entry : entrySet) {
            Map.Entry entryNode = (Map.Entry) entry;
            String innerKey = String.valueOf(entryNode.getKey());
            // key相同，并且value值不是JSONObject类型的才直接返回
            if (innerKey.equals(key) && originFatherKey.equals(fatherKey) && !(entryNode.getValue() instanceof JSONObject)) {
                return String.valueOf(entryNode.getValue());
            } else if (entryNode.getValue() instanceof JSONObject) {
                // Recurses on the object itself and passes this entry's key as the new parent.
                String result = getStringWithFatherKey((JSONObject) entryNode.getValue(), innerKey, key, originFatherKey);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } else if (entryNode.getValue() instanceof JSONArray) {
                JSONArray jarray = (JSONArray) entryNode.getValue();
                for (Object jo : jarray) {
                    // Array elements are cast to JSONObject; plain values are skipped.
                    if (!(jo instanceof JSONObject)) continue;
                    String result = getStringWithFatherKey((JSONObject) jo, innerKey, key, originFatherKey);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses the payload, then delegates to the typed search.
     */
    public static <T> T getValue(String payload, String key, Class<T> clazz) {
        JSONObject payloadJson = JSON.parseObject(payload);
        return getValue(payloadJson, key, clazz);
    }

    /**
     * Fastjson parse errors propagate to the caller here, as they do in the three wrappers below.
     */
    public static List<String> getStringList(String jsonData) throws Exception {
        return JSON.parseArray(jsonData, String.class);
    }

    public static <T> T getSingleBean(String jsonData, Class<T> clazz) throws Exception {
        return JSON.parseObject(jsonData, clazz);
    }

    public static <T> List<T> getBeanList(String jsonData, Class<T> clazz) throws Exception {
        return JSON.parseArray(jsonData, clazz);
    }

    /**
     * The TypeReference keeps the generic element type, so each array element is parsed into a
     * Map.
     */
    public static List<Map<String, Object>> getBeanMapList(String jsonData) throws Exception {
        return JSON.parseObject(jsonData, new TypeReference<List<Map<String, Object>>>() {
        });
    }

    /**
     * Serialises the string itself, so the result is a quoted, escaped JSON string literal; for
     * example, abc becomes "abc" with the quotes.
     */
    public static String dealResponseResult(String result) {
        return JSON.toJSONString(result, SerializerFeature.WriteClassName,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteEnumUsingToString,
                SerializerFeature.WriteSlashAsSpecial,
                SerializerFeature.WriteTabAsSpecial
        );
    }

    /**
     * A match needs the value to be an instance of clazz, and nested objects are searched whatever
     * their key. A nested object under the key itself is returned when clazz accepts JSONObject.
     */
    public static <T> T getValue(JSONObject payloadJson, String key, Class<T> clazz) {
        Set<Map.Entry<String, Object>> entrySet = payloadJson.entrySet();
        for (Object entry : entrySet) {
            Map.Entry entryNode = (Map.Entry) entry;
            String innerKey = String.valueOf(entryNode.getKey());
            if (innerKey.equals(key) && clazz.isInstance(entryNode.getValue())) {
                // Unchecked cast, guarded by the isInstance test above.
                return (T) entryNode.getValue();
            } else if (entryNode.getValue() instanceof JSONObject) {
                T result = getValue(payloadJson.getJSONObject(innerKey), key, clazz);
                // Unlike getString, any non-null result ends the search, including an empty
                // string.
                if (result != null) {
                    return result;
                }
            } else if (entryNode.getValue() instanceof JSONArray) {
                JSONArray jarray = (JSONArray) entryNode.getValue();
                for (Object jo : jarray) {
                    // Same cast as above: non-object elements are skipped.
                    if (!(jo instanceof JSONObject)) continue;
                    T result = getValue((JSONObject) jo, key, clazz);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        return null;
    }
}
