/*
 * Device queries the SDK makes through an implementation, plus the account mode codes.
 */
package com.alibaba.ailabs.geniesdk.device;

public interface IDevice {

    boolean getScreenStatus();
    boolean isHomePage();
    DeviceInfo getDeviceInfo();
    String getMacAddr();
    String getSysProp(String key);
    boolean hasNetwork();
    boolean isFirstStart();
    void cleanAllPlay();
    boolean isForbidden();
    boolean isForbiddenSession();

    /**
     * Account mode codes, numbered 0 through 4.
     */
    int ACCOUNT_MODE_LOP_NOR = 0x0000;
    int ACCOUNT_MODE_LOP_NOR_GUEST = 0x0001;
    int ACCOUNT_MODE_NON_LOP_NOR = 0x0002;
    int ACCOUNT_MODE_THIRD_PARTY = 0x0003;
    int ACCOUNT_MODE_CAR = 0x0004;
}
