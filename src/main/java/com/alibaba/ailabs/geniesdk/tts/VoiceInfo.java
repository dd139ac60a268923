/*
 * Holds one speech request: its text, the callback to notify, and the engine's id, which stays -1
 * until setRequestId stores a real one.
 */
package com.alibaba.ailabs.geniesdk.tts;

public class VoiceInfo {

    private String mTtsContent;
    private VoiceCallback mVoiceCallback;
    private int mRequestId = -1;

    public VoiceInfo(String ttsContent, VoiceCallback callback) {
        mTtsContent = ttsContent;
        mVoiceCallback = callback;
    }

    public String getTtsContent() {
        return mTtsContent;
    }

    public VoiceCallback getVoiceCallback() {
        return mVoiceCallback;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        this.mRequestId = requestId;
    }

}
