/*
 * Pairs a virtual package name with the real one, and decides whether an incoming pair should
 * replace this one.
 */
package com.alibaba.ailabs.comm.task;

import android.text.TextUtils;

public class PackageInfo {
    public String virtualPackageName;//虚拟包名
    public String realPackageName;//实际包名

    @Override
    public String toString() {
        return "PackageInfo{" +
                "virtualPackageName='" + virtualPackageName + '\'' +
                ", realPackageName='" + realPackageName + '\'' +
                '}';
    }

    /**
     * With argument p: different real names gives true; same real and same virtual gives false;
     * same real and p's virtual equal to this real name gives false only for the webapps package;
     * otherwise true. E.g. this {v:"a", r:"b"} and p {v:"b", r:"b"} gives true unless "b" is the
     * webapps package.
     */
    public boolean toReplace(PackageInfo packageInfo) {
        //实际包名相等替换虚拟包名
        if (!TextUtils.equals(packageInfo.realPackageName, realPackageName)) {
            return true;
        }
        if (TextUtils.equals(packageInfo.virtualPackageName, virtualPackageName)) {
            return false;
        }
        //实际包名相等，新的虚拟包名和旧的实际包名相等
        if (TextUtils.equals(packageInfo.virtualPackageName, realPackageName)) {
            return !TextUtils.equals("com.alibaba.ailabs.genie.webapps", realPackageName);
        }
        return true;
    }
}
