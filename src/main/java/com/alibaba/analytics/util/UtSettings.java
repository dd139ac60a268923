/*
 * Reads and writes strings in the "ut_setting" SharedPreferences file, opened in multi-process
 * private mode. Both methods do nothing for a null context. readSetting returns null for a missing
 * key.
 */
package com.alibaba.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UtSettings {
    public static String readSetting(Context context, String key) {
        if (context == null) return null;
        SharedPreferences preferences = context.getSharedPreferences("ut_setting", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        String value = null;
        if (preferences != null) {
            value = preferences.getString(key, null);
        }
        return value;
    }


    public static void writeSetting(Context context, String key, String value) {
        if (context == null) return;
        SharedPreferences preferences = context.getSharedPreferences("ut_setting", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value);
                // apply returns at once and writes to disk asynchronously, so a read right after
                // sees the in-memory value.
                editor.apply();
            }
        }
    }

}
