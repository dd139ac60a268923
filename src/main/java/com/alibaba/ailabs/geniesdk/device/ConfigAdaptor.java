/*
 * Implements IDevice on top of a ConfigManager. The constructor copies product, path, device and
 * app settings into one DeviceInfo, and getDeviceInfo later returns that snapshot. Screen state,
 * MAC address, network state and the two supported system properties are read when requested.
 * Several methods return fixed values. The wakeup-forbidden flag changes only through
 * setWakeupForbidden.
 */
package com.alibaba.ailabs.geniesdk.device;

import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.geniesdk.provider.DefaultNetworkProvider;
import com.alibaba.ailabs.geniesdk.provider.DeviceProvider;
import com.alibaba.ailabs.geniesdk.provider.NetworkProvider;

public class ConfigAdaptor implements IDevice {
    private DeviceInfo mDeviceInfo;
    private ConfigManager mConfigManager;
    private DefaultNetworkProvider mNetworkProvider;
    /**
     * Read by isForbidden and written only by setWakeupForbidden; starts false.
     */
    private Boolean mWakeupForbidden = false;

    public ConfigAdaptor(ConfigManager configManager) {
        mConfigManager = configManager;
        mNetworkProvider = new DefaultNetworkProvider(configManager.mAppConfig.getApplicationContext());
        // The values are copied once, so later changes in ConfigManager do not reach this
        // DeviceInfo; gatewayHostWS and gatewayHostH2 are not set here and stay null.
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.devSecretKey = configManager.mProductConfig.getDevSecretKey();
        mDeviceInfo.configPath = configManager.mPathConfig.getConfigPath();
        mDeviceInfo.cacheDir = configManager.mPathConfig.getCacheDir();
        mDeviceInfo.fileDir = configManager.mPathConfig.getFileDir();
        mDeviceInfo.libDir = configManager.mPathConfig.getLibDir();
        mDeviceInfo.sn = configManager.mDeviceConfig.getSn();
        mDeviceInfo.odmInfo = configManager.mDeviceConfig.getOdmInfo();
        mDeviceInfo.vendorInfo = configManager.mDeviceConfig.getVendorInfo();
        mDeviceInfo.extInfo = configManager.mDeviceConfig.getExtInfo();
        mDeviceInfo.appVersion = configManager.mAppConfig.getAppVersion();
        mDeviceInfo.systemVer = configManager.mAppConfig.getSystemVersion();
        mDeviceInfo.deviceIDType = configManager.mDeviceConfig.getDeviceIDType();
        mDeviceInfo.caPath = configManager.mPathConfig.getCaPath();
        mDeviceInfo.bizType = configManager.mProductConfig.getBizType();
        mDeviceInfo.bizGroup = configManager.mProductConfig.getBizGroup();
        mDeviceInfo.serverProductId = configManager.mProductConfig.getServerProductId();
        mDeviceInfo.accountMode = configManager.mProductConfig.getAccountMode();
        mDeviceInfo.isPullMode = configManager.mDeviceConfig.getPullMode();
    }

    @Override
    public boolean getScreenStatus() {
        return DeviceProvider.isScreenOn(mConfigManager.mAppConfig.getApplicationContext());
    }

    /**
     * isHomePage, isFirstStart and isForbiddenSession return constants, and cleanAllPlay does
     * nothing.
     */
    @Override
    public boolean isHomePage() {
        return false;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // Returns the same instance on every call, so a caller that changes its fields changes
        // them for all callers.
        return mDeviceInfo;
    }

    @Override
    public String getMacAddr() {
        return mConfigManager.mDeviceConfig.getMacAddress();
    }

    /**
     * Only the environment key and the gateway key are mapped, each to the string form of a
     * NetworkConfig value. Any other key, including null, prints the exception and returns an
     * empty string.
     */
    @Override
    public String getSysProp(String key) {
        String ret = "";
        try {
            if (TextUtils.equals(key, "persist.sys.genie.env")) {
                ret = String.valueOf(mConfigManager.mNetworkConfig.getServerEnv());
            } else if (TextUtils.equals(key, "persist.sys.genie.env.gateway")) {
                ret = String.valueOf(mConfigManager.mNetworkConfig.getGatewayType());
            } else {
                // The exception is thrown and caught in this same method, so ret keeps its empty
                // default.
                throw new UnsupportedOperationException("get system property not supported for key:" + key);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean hasNetwork() {
        // Only CONNECTED counts as having a network; every other status returns false.
        return mNetworkProvider.getNetworkStatus() == NetworkProvider.NetworkStatus.CONNECTED;
    }

    @Override
    public boolean isFirstStart() {
        return false;
    }

    @Override
    public void cleanAllPlay() {

    }

    @Override
    public boolean isForbidden() {
        return mWakeupForbidden;
    }

    @Override
    public boolean isForbiddenSession() {
        return false;
    }

    public void setWakeupForbidden(boolean forbidden) {
        mWakeupForbidden = forbidden;
    }
}
