/*
 * Implements IStorage on one SharedPreferences file. Each typed set writes a single key and
 * commits it at once, and each get reads with a caller default. clear, contains and remove act on
 * the same file.
 */
package com.alibaba.ailabs.geniesdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于SharedPreferences的存储，文件名即存储名
 *
 */
public class StorageImpl implements IStorage {
    private final SharedPreferences mPreferences;

    public StorageImpl(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; instances built with the same name share one
        // file and, within a process, one SharedPreferences object.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean set(String key, boolean value) {
        // commit writes synchronously on the calling thread and returns whether the write reached
        // storage; each set is its own commit.
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean get(String key, boolean defValue) {
        // Reading a key that was stored as another type throws ClassCastException rather than
        // returning defValue.
        return mPreferences.getBoolean(key, defValue);
    }

    @Override
    public boolean set(String key, float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    @Override
    public float get(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    @Override
    public boolean set(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    @Override
    public int get(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public boolean set(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    @Override
    public long get(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    @Override
    public boolean set(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    @Override
    public String get(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public void clear() {
        mPreferences.edit().clear().commit();
    }

    @Override
    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
