/*
 * Collects SDK start-up parameters through a fluent builder and turns them into a manager that
 * holds five separate config objects: product, device, path, network and app. The builder owns one
 * mutable instance of each, and every setter writes into one of them and returns the builder for
 * chaining. defaultConfig fills most fields from the Android context. build validates all five,
 * then gives the manager clones, so later builder changes do not reach it. Callers read the result
 * through the public fields.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.content.Context;

import com.alibaba.ailabs.geniesdk.provider.AppProvider;
import com.alibaba.ailabs.geniesdk.provider.DeviceProvider;
import com.alibaba.ailabs.geniesdk.provider.PathProvider;

/**
 * 管理所有SDK的初始化参数
 */
public class ConfigManager {
    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * These fields are public and stay mutable after build. Each holds a shallow clone of the
     * builder's instance, so the Context in mAppConfig is the same object the builder held.
     */
    public ProductConfig mProductConfig;
    public DeviceConfig mDeviceConfig;
    public PathConfig mPathConfig;
    public NetworkConfig mNetworkConfig;
    public AppConfig mAppConfig;


    /**
     * 构造参数
     */
    public static class Builder {

        /**
         * Final references created once in the constructor. Setters change these objects in place
         * and build copies them, so one builder can produce several managers with different values
         * if setters are called between builds.
         */
        private final ProductConfig mProductParams;
        private final DeviceConfig mDeviceParams;
        private final PathConfig mPathParams;
        private final NetworkConfig mNetworkParams;
        private final AppConfig mAppParams;

        public Builder() {
            this.mProductParams = new ProductConfig();
            this.mDeviceParams = new DeviceConfig();
            this.mPathParams = new PathConfig();
            this.mNetworkParams = new NetworkConfig();
            this.mAppParams = new AppConfig();
        }


        /**
         * 设置bizType
         *
         * @param bizType bizType
         */
        public Builder setBizType(String bizType) {
            // bizType, bizGroup and devSecretKey are the only required values that defaultConfig
            // leaves untouched. They must be set explicitly or build returns null.
            this.mProductParams.setBizType(bizType);
            return this;
        }

        public Builder setBizGroup(String bizGroup) {
            this.mProductParams.setBizGroup(bizGroup);
            return this;
        }

        /**
         * 设置devSecretKey
         *
         * @param secretKey devSecretKey
         */
        public Builder setDevSecretKey(String secretKey) {
            this.mProductParams.setDevSecretKey(secretKey);
            return this;
        }

        /**
         * 设置serverProductId
         *
         * @param productId serverProductId
         */
        public Builder setServerProductId(String productId) {
            this.mProductParams.setServerProductId(productId);
            return this;
        }

        /**
         * 设置accountMode
         *
         * @param accountMode accountMode
         */
        public Builder setAccountMode(int accountMode) {
            this.mProductParams.setAccountMode(accountMode);
            return this;
        }

        /**
         * 设置设备ID类型
         *
         * @param deviceIDType DEVICE_ID_TYPE_MAC使用mac地址 DEVICE_ID_TYPE_SN使用sn码
         */
        public Builder setDeviceIDType(int deviceIDType) {
            // Chooses which identifier DeviceConfig.isValid demands: DEVICE_ID_TYPE_MAC needs a
            // non-empty mac address and DEVICE_ID_TYPE_SN needs a non-empty sn.
            this.mDeviceParams.setDeviceIDType(deviceIDType);
            return this;
        }

        /**
         * 设置mac地址
         *
         * @param macAddress mac地址
         */
        public Builder setMacAddress(String macAddress) {
            this.mDeviceParams.setMacAddress(macAddress);
            return this;
        }

        /**
         * 设置设备的唯一码，用于标识设备，替代mac地址
         *
         * @param sn sn
         */
        public Builder setSn(String sn) {
            this.mDeviceParams.setSn(sn);
            return this;
        }

        /**
         * 设置设备扩展信息
         *
         * @param extInfo 扩展信息
         */
        public Builder setExtInfo(String extInfo) {
            this.mDeviceParams.setExtInfo(extInfo);
            return this;
        }

        /**
         * 设置设备是否处于拉模式下
         *
         * @param pullMode 是否拉模式
         */
        public Builder setPullMode(Boolean pullMode) {
            // The parameter is a boxed Boolean, so passing null leaves the device's pull mode
            // null; validation does not look at it.
            this.mDeviceParams.setPullMode(pullMode);
            return this;
        }

        /**
         * 设置设备硬件供应商的标识
         *
         * @param odmInfo 硬件供应商标识
         */
        public Builder setOdmInfo(String odmInfo) {
            this.mDeviceParams.setOdmInfo(odmInfo);
            return this;
        }

        /**
         * 设置第三方厂商标识
         *
         * @param vendorInfo 厂商标识
         */
        public Builder setVendorInfo(String vendorInfo) {
            this.mDeviceParams.setVendorInfo(vendorInfo);
            return this;
        }

        /**
         * 设置配置目录
         *
         * @param configPath 配置目录
         */
        public Builder setConfigPath(String configPath) {
            this.mPathParams.setConfigPath(configPath);
            return this;
        }

        /**
         * 设置缓存目录
         *
         * @param cacheDir 缓存目录
         */
        public Builder setCacheDir(String cacheDir) {
            this.mPathParams.setCacheDir(cacheDir);
            return this;
        }

        /**
         * 设置文件目录
         *
         * @param fileDir 文件目录
         */
        public Builder setFileDir(String fileDir) {
            this.mPathParams.setFileDir(fileDir);
            return this;
        }

        /**
         * 设置动态链接库目录
         *
         * @param libDir 动态链接库目录
         */
        public Builder setLibDir(String libDir) {
            this.mPathParams.setLibDir(libDir);
            return this;
        }

        /**
         * 设置ca证书目录
         *
         * @param caPath ca证书目录
         */
        public Builder setCaPath(String caPath) {
            // caPath is stored, but unlike the other four path values PathConfig does not validate
            // it.
            this.mPathParams.setCaPath(caPath);
            return this;
        }

        /**
         * 设置网关类型
         *
         * @param gatewayType 网关类型
         */
        public Builder setGatewayType(int gatewayType) {
            // Expected to be one of the NetworkConfig GATEWAY_TYPE constants, but nothing checks
            // the range.
            this.mNetworkParams.setGatewayType(gatewayType);
            return this;
        }

        public Builder setGatewayHostWS(String gatewayHostWS) {
            this.mNetworkParams.setGatewayHostWS(gatewayHostWS);
            return this;
        }

        public Builder setGatewayHostH2(String gatewayHostH2) {
            this.mNetworkParams.setGatewayHostH2(gatewayHostH2);
            return this;
        }

        /**
         * Expected to be one of the GATEWAY_SERVER_ENV constants. If it is never set it stays 0,
         * which is GATEWAY_SERVER_ENV_ONLINE.
         */
        public Builder setServerEnv(int serverEnv) {
            this.mNetworkParams.setServerEnv(serverEnv);
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.mAppParams.setAppVersion(appVersion);
            return this;
        }

        public Builder setSystemVersion(String systemVersion) {
            this.mAppParams.setSystemVersion(systemVersion);
            return this;
        }

        public Builder setApplicationContext(Context applicationContext) {
            this.mAppParams.setApplicationContext(applicationContext);
            return this;
        }

        /**
         * Overwrites every device, path, network and app value, plus the product's serverProductId
         * and accountMode. Call it before any specific setter whose value should win, because
         * values set earlier are lost. For example, setSn followed by defaultConfig leaves sn as
         * "" and the id type as MAC.
         */
        public Builder defaultConfig(Context context) {
            //Product默认配置
            mProductParams.setServerProductId("");
            mProductParams.setAccountMode(0);

            //Device默认配置
            mDeviceParams.setDeviceIDType(DeviceConfig.DEVICE_ID_TYPE_MAC);
            // Because the MAC id type is chosen just above, build succeeds only if this lookup
            // gives a non-empty address. The other ways through are a later setMacAddress, or
            // setDeviceIDType(DEVICE_ID_TYPE_SN) together with an sn.
            mDeviceParams.setMacAddress(DeviceProvider.getMacAddress(context));
            mDeviceParams.setSn("");
            mDeviceParams.setExtInfo("");
            mDeviceParams.setOdmInfo("");
            mDeviceParams.setVendorInfo("");
            mDeviceParams.setPullMode(true);

            //Path默认配置
            PathProvider pathProvider = new PathProvider(context);
            mPathParams.setCacheDir(pathProvider.getCacheDir());
            mPathParams.setFileDir(pathProvider.getFileDir());
            mPathParams.setLibDir(pathProvider.getLibDir());
            mPathParams.setConfigPath(pathProvider.getConfigPath());
            mPathParams.setCaPath(pathProvider.getCaPath());

            //Network默认配置
            mNetworkParams.setGatewayType(NetworkConfig.GATEWAY_TYPE_WEB_SOCKET);
            mNetworkParams.setGatewayHostWS("");
            mNetworkParams.setGatewayHostH2("");
            mNetworkParams.setServerEnv(NetworkConfig.GATEWAY_SERVER_ENV_ONLINE);

            //appVersion
            AppProvider appProvider = new AppProvider(context);
            mAppParams.setAppVersion(appProvider.getAppVersion());
            mAppParams.setSystemVersion(appProvider.getSystemVersion());
            mAppParams.setApplicationContext(appProvider.getAppContext());
            return this;
        }

        /**
         * Returns null when any part is invalid. The checks run in the order product, device,
         * path, network, app and stop at the first failure, so only that part logs its reason.
         * Example: with bizType empty, ProductConfig logs once and the device and later checks
         * never run.
         */
        public ConfigManager build() {
            // 检查必填字段
            if (mProductParams.isValid() &&
                    mDeviceParams.isValid() &&
                    mPathParams.isValid() &&
                    mNetworkParams.isValid() &&
                    mAppParams.isValid()
                    ) {
                // A new manager is made on each call and filled with clones rather than the
                // builder's own objects, so later setter calls on this builder cannot change it.
                ConfigManager configManager = new ConfigManager();
                // All five classes implement Cloneable, so Object.clone does not throw here; the
                // catch only satisfies the checked exception that the clone overrides declare.
                try {
                    //Inited class variable mProductConfig
                    configManager.mProductConfig = mProductParams.clone();

                    //Inited class variable mDeviceConfig
                    configManager.mDeviceConfig = mDeviceParams.clone();

                    //Inited class variable mPathConfig
                    configManager.mPathConfig = mPathParams.clone();

                    //Inited class variable mNetworkConfig
                    configManager.mNetworkConfig = mNetworkParams.clone();

                    //Inited class variable mAppConfig
                    configManager.mAppConfig = mAppParams.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return configManager;
            } else {
                return null;
            }
        }
    }
}
