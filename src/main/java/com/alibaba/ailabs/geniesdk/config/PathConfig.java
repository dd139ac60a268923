/*
 * Holds the file-system locations the SDK needs: config path, cache, file and library directories,
 * and CA path. The first four must be set before a manager can be built.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

public class PathConfig implements Cloneable {
    private static final String TAG = PathConfig.class.getSimpleName();

    private String configPath;
    private String cacheDir;
    private String fileDir;
    private String libDir;
    /**
     * The only path that isValid does not check, so it may stay null.
     */
    private String caPath;

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getLibDir() {
        return libDir;
    }

    public void setLibDir(String libDir) {
        this.libDir = libDir;
    }

    public String getCaPath() {
        return caPath;
    }

    public void setCaPath(String caPath) {
        this.caPath = caPath;
    }

    /**
     * Checks in a fixed order and stops at the first null or empty value, logging only that one.
     * With both cacheDir and libDir empty, only the cacheDir error appears. Only emptiness is
     * tested, not whether the path exists.
     */
    boolean isValid() {
        if (TextUtils.isEmpty(configPath)) {
            Log.e(TAG, "isValid: configPath is required");
            return false;
        }
        if (TextUtils.isEmpty(cacheDir)) {
            Log.e(TAG, "isValid: cacheDir is required");
            return false;
        }
        if (TextUtils.isEmpty(fileDir)) {
            Log.e(TAG, "isValid: fileDir is required");
            return false;
        }
        if (TextUtils.isEmpty(libDir)) {
            Log.e(TAG, "isValid: libDir is required");
            return false;
        }
        return true;
    }

    @Override
    public PathConfig clone() throws CloneNotSupportedException {
        return (PathConfig) super.clone();
    }
}
