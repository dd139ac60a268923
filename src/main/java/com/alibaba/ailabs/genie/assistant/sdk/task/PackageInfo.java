/*
 * Holds a virtual and a real package name read from a Bundle.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.os.Bundle;

public class PackageInfo {

    //重写toString()方法
    @Override
    public String toString() {
        return "PackageInfo{" + "virtualPackageName='" + virtualPackageName + '\'' + ", realPackageName='"
            + realPackageName + '\'' + '}';
    }

    public String virtualPackageName;
    public String realPackageName;

    /**
     * Reads rp and vp from the bundle, and a missing key leaves that field null. It never returns
     * null.
     */
    public static PackageInfo parser(Bundle data) {
        PackageInfo info = new PackageInfo();
        info.realPackageName = data.getString("rp");
        info.virtualPackageName = data.getString("vp");
        return info;
    }
}
