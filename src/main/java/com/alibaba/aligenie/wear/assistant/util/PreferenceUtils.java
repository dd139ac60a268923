/*
 * Null-checked wrappers over SharedPreferences. The put methods silently skip a null preference or
 * an empty key. The get methods throw IllegalArgumentException for the same input, so callers must
 * check before reading but not before writing.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SP存取工具类
 */

public class PreferenceUtils {
    public static void putInt(SharedPreferences preference, String key, int value) {
        if (preference == null || TextUtils.isEmpty(key)) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // right after sees the new value, but a process crash before the write may lose it.
        preference.edit().putInt(key, value).apply();
    }

    public static void putString(SharedPreferences preference, String key, String value) {
        if (preference == null || TextUtils.isEmpty(key)) {
            return;
        }
        preference.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences preference, String key, boolean value) {
        if (preference == null || TextUtils.isEmpty(key)) {
            return;
        }
        preference.edit().putBoolean(key, value).apply();
    }

    public static int getInt(SharedPreferences preference, String key, int defValue) {
        if (preference == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("preference is null or key is empty");
        }
        // defValue is returned when the key is absent. A key stored under a different type makes
        // the read throw ClassCastException.
        return preference.getInt(key, defValue);
    }

    public static boolean getBoolean(SharedPreferences preference, String key, boolean defValue) {
        if (preference == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("preference is null or key is empty");
        }
        return preference.getBoolean(key, defValue);
    }

    public static String getString(SharedPreferences preference, String key, String defValue) {
        if (preference == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("preference is null or key is empty");
        }
        return preference.getString(key, defValue);
    }
}
