package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * Callback that answers the app's media policy as an int code.
 */
public interface OnGetMediaPolicyListener {
    int onGetMediaPolicy();
}
