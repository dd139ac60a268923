/*
 * Supplies the system context as a string; SystemContextService answers it through a remote
 * client.
 */
package com.alibaba.ailabs.geniesdk.client;

public interface ISystemContextCallBack {

    String onGetSystemContext();
}
