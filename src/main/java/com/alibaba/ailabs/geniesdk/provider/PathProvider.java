/*
 * Works out the SDK's file-system paths once from an application context and exposes them through
 * getters. The config and Ca paths sit in a genie folder inside the cache directory, which is
 * created if absent.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;

import java.io.File;

public class PathProvider {

    protected String mCacheDir;

    protected String mFileDir;

    protected String mLibDir;

    protected String mConfigPath;

    protected String mCaPath;

    public PathProvider(Context context) {

        Context appContext = context.getApplicationContext();

        String cacheBasePath = appContext.getCacheDir() + "/genie";

        // The result of mkdir is ignored and exceptions are only printed, so all paths are still
        // set even if the folder could not be made.
        try {
            File file = new File(cacheBasePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCacheDir = appContext.getCacheDir().getAbsolutePath();
        mFileDir = appContext.getFilesDir().getAbsolutePath();
        // This path is built from the package name rather than asked of the context.
        mLibDir = "/data/data/" + appContext.getPackageName() + "/lib";
        mConfigPath = cacheBasePath + "/config.json";
        mCaPath = cacheBasePath + "/libcapem.so";
    }


    public String getCacheDir() {
        return mCacheDir;
    }


    public String getFileDir() {
        return mFileDir;
    }


    public String getLibDir() {
        return mLibDir;
    }


    public String getConfigPath() {
        return mConfigPath;
    }


    public String getCaPath() {
        return mCaPath;
    }
}
