/*
 * Callback that receives the virtual and real package names when the package changes.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

public interface OnPackageListener {
    void onChangePackage(PackageInfo packageInfo);
}
