package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnNluResultListener {
    /**
     * Gets the NLU JSON from the server; a non-null answer is sent back to it.
     */
    String onNluResult(String nlu);
}
