/*
 * Static helpers that forward to SystemStatusUtis and Utils, adding no logic or caching of their
 * own.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.Context;

import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;

/**
 * 设备相关的默认信息
 *
 */
public class DeviceProvider {

    /**
     * wifi网卡的mac地址
     */
    public static String getMacAddress(Context context) {
        return SystemStatusUtis.getMacAddr(1);
    }

    public static boolean isScreenOn(Context context) {
        return Utils.isScreenOn(context);
    }
}
