/*
 * Per-session callbacks from an input device: volume, streamed data, start and stop of talk, and
 * raw audio feed.
 */
package com.alibaba.ailabs.geniesdk.record;

public interface IInputDeviceListener {

    void onVolume(int sessionId, int volume);

    void onStream(int sessionId, String voiceData, boolean isBinary, boolean isFinal);

    void onStopTalk(int sessionId, WakeUpEndInfo wakeUpEndInfo);

    int onStartTalk(WakeUpInfo wakeUpInfo, WakeUpRet wakeUpRet);

    int onFeed(int sessionId, byte[] audioData, int size);
}
