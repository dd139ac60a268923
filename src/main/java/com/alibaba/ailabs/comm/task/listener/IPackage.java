/*
 * Callback interface whose single method is handed a PackageInfo object.
 */
package com.alibaba.ailabs.comm.task.listener;

import com.alibaba.ailabs.comm.task.PackageInfo;

/*
 * Package about listener
 */
public interface IPackage {
    void onChangePackage(PackageInfo packageInfo);
}
