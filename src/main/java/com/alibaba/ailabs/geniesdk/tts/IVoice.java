/*
 * Starts speech for a text with a callback, and stops speech by id.
 */
package com.alibaba.ailabs.geniesdk.tts;

public interface IVoice {

    int playVoice(String spokenText, VoiceCallback callback);

    void stopVoice(int ttsId);
}
