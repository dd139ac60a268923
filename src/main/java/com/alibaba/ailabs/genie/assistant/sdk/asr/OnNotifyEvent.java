package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * Callback for a typed notification with an int argument and string data.
 */
public interface OnNotifyEvent {
    void onNotifyEvent(int type, int arg1, String data);
}
