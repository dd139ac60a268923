/*
 * Holds the device identity given to the SDK: a MAC address or an sn, chosen by deviceIDType, plus
 * vendor, ODM, extra info and pull mode. Validation checks that the chosen identifier is present.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

public class DeviceConfig implements Cloneable {
    private static final String TAG = DeviceConfig.class.getSimpleName();

    public static final int DEVICE_ID_TYPE_MAC = 0;
    public static final int DEVICE_ID_TYPE_SN = 1;

    /**
     * Defaults to MAC, so a config whose id type is never set needs a non-empty macAddress to pass
     * validation.
     */
    private int deviceIDType = DEVICE_ID_TYPE_MAC;
    private String macAddress;
    private String sn;
    private String vendorInfo;
    private String odmInfo;
    private String extInfo;
    /**
     * Boxed, so it stays null until it is set; defaultConfig sets it to true.
     */
    private Boolean isPullMode;

    public int getDeviceIDType() {
        return deviceIDType;
    }

    public void setDeviceIDType(int deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(String vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    public String getOdmInfo() {
        return odmInfo;
    }

    public void setOdmInfo(String odmInfo) {
        this.odmInfo = odmInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Boolean getPullMode() {
        return isPullMode;
    }

    public void setPullMode(Boolean pullMode) {
        isPullMode = pullMode;
    }

    /**
     * Checks only the identifier named by deviceIDType, so the other one may be empty. A value
     * other than the two constants matches neither test and is accepted. Vendor, ODM, ext info and
     * pull mode are never checked.
     */
    boolean isValid() {
        //mac地址 || 设备唯一码
        if (deviceIDType == DEVICE_ID_TYPE_MAC && TextUtils.isEmpty(macAddress)) {
            Log.e(TAG, "isValid: mac is required when device id type is DEVICE_ID_TYPE_MAC");
            return false;
        }
        if (deviceIDType == DEVICE_ID_TYPE_SN && TextUtils.isEmpty(sn)) {
            Log.e(TAG, "isValid: sn is required when device id type is DEVICE_ID_TYPE_SN");
            return false;
        }
        return true;
    }

    @Override
    public DeviceConfig clone() throws CloneNotSupportedException {
        return (DeviceConfig) super.clone();
    }
}
