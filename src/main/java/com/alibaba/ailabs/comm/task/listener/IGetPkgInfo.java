/*
 * Callback interface with one method that maps a package name string to another package name
 * string.
 */
package com.alibaba.ailabs.comm.task.listener;

public interface IGetPkgInfo {
    String onGetVirtualPackageName(String pkg);
}
