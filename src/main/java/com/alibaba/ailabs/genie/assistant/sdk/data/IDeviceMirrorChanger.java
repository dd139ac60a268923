/*
 * A callback that DeviceMirrorManager runs on the main thread when its observed URI changes.
 */
package com.alibaba.ailabs.genie.assistant.sdk.data;

public interface IDeviceMirrorChanger {
    void onUpdate();
}
