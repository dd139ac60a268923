/*
 * Defines status type codes and forwards status changes to the native layer through a single
 * NativeStatusMgr instance.
 */
package com.alibaba.ailabs.geniesdk.status;

public class StatusManager {
    public static final int NOTIFY_WIFI_STATUS = 101;
    public static final int NOTIFY_BLUETOOTH_STATUS = 102;
    public static final int NOTIFY_SPEAKER_STATUS = 103;
    public static final int NOTIFY_POWER_STATUS = 104;
    public static final int NOTIFY_SYSTEM_STATUS = 105;
    public static final int NOTIFY_MIC_STATUS = 107;
    public static final int NOTIFY_PLAYER_STATUS = 108;

    public static final int NOTIFY_MEDIA_STATUS = 200;
    public static final int NOTIFY_SOFTWAREINFO_STATUS = 201;
    public static final int NOTIFY_BRIGTHNESS_STATUS = 202;
    public static final int NOTIFY_CALL_STATUS = 203;
    public static final int NOTIFY_GPS_STATUS = 204;

    NativeStatusMgr mNativeMgr = new NativeStatusMgr();

    /**
     * A null status object is dropped silently; any other object goes to the native call with its
     * type and upload flag unchanged.
     */
    public void statusChange(int type, Object obj, boolean isUploadData) {
        if (null != obj)
            mNativeMgr.statusChange(type, obj, isUploadData);
    }
}
