/*
 * Receives speech playback events: start with its text, stop, and error codes.
 */
package com.alibaba.ailabs.geniesdk.tts;

public interface IVoiceListener {

    void onTtsStart(String tts);

    void onTtsStop();

    /**
     * 错误码待定
     */
    void onException(String code);
}
