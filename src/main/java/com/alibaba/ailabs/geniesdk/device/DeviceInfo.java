/*
 * Plain data holder for device, path and product settings, filled field by field by ConfigAdaptor.
 */
package com.alibaba.ailabs.geniesdk.device;

public class DeviceInfo {
    public String devSecretKey;
    public String configPath;
    public String cacheDir;
    public String fileDir;
    public String libDir;
    public String sn;
    public String odmInfo;
    public String vendorInfo;
    public String extInfo;
    public String appVersion;
    public String systemVer;
    public String caPath;
    public String bizType;
    public String bizGroup;
    public String serverProductId;
    public String gatewayHostWS;
    public String gatewayHostH2;
    /**
     * Defaults to -1 until a value is assigned.
     */
    public int deviceIDType = -1;
    public int accountMode;
    public boolean isPullMode;
}
