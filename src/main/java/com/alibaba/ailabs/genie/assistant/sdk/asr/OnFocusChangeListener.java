package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * Media focus of the app, as told by the ASR server.
 */
public interface OnFocusChangeListener {
    void onFocusChange(boolean hasFocus);
}
