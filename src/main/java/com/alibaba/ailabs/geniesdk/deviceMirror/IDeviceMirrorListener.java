/*
 * Callback through which an update to a named mirror item is reported.
 */
package com.alibaba.ailabs.geniesdk.deviceMirror;

/**
 * @Title: IDeviceMirrorListener
 */
public interface IDeviceMirrorListener {
    public void onDataUpdate(String key);
}
