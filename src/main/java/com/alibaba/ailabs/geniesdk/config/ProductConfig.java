/*
 * Holds the product identity given to the SDK: business type and group, developer secret key,
 * server product id and account mode. The three strings that the builder's defaults never fill are
 * required.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

public class ProductConfig implements Cloneable {
    private static final String TAG = ProductConfig.class.getSimpleName();

    private String bizType;
    private String bizGroup;
    private String devSecretKey;
    /**
     * A plain int that defaults to 0, the same value defaultConfig sets; no range is enforced.
     */
    private int accountMode;
    private String serverProductId;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizGroup() {
        return bizGroup;
    }

    public void setBizGroup(String bizGroup) {
        this.bizGroup = bizGroup;
    }

    public String getDevSecretKey() {
        return devSecretKey;
    }

    public void setDevSecretKey(String devSecretKey) {
        this.devSecretKey = devSecretKey;
    }

    public int getAccountMode() {
        return accountMode;
    }

    public void setAccountMode(int accountMode) {
        this.accountMode = accountMode;
    }

    public String getServerProductId() {
        return serverProductId;
    }

    public void setServerProductId(String serverProductId) {
        this.serverProductId = serverProductId;
    }

    /**
     * Tests bizType, then bizGroup, then devSecretKey, and returns false after logging only the
     * first one that is missing. serverProductId and accountMode are not checked, so the empty id
     * from defaultConfig passes.
     */
    boolean isValid() {
        //bizType
        if (TextUtils.isEmpty(bizType)) {
            Log.e(TAG, "isValid: bizType is required");
            return false;
        }

        //bizGroup
        if (TextUtils.isEmpty(bizGroup)) {
            Log.e(TAG, "isValid: bizGroup is required");
            return false;
        }

        //devSecretKey
        if (TextUtils.isEmpty(devSecretKey)) {
            Log.e(TAG, "isValid: devSecretKey is required");
            return false;
        }
        return true;
    }

    @Override
    public ProductConfig clone() throws CloneNotSupportedException {
        return (ProductConfig) super.clone();
    }
}
