/*
 * Plays text-to-speech through the TtsManager singleton and passes TTS listeners through to it.
 * Playback and stop requests go through the inherited execute. playText builds a TtsInfo from
 * plain text and reuses playTts.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech.model;

import android.app.Application;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.manager.TtsManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class SpeechTtsModel extends BaseComponent {
    private TtsManager ttsManager;
    private int currentTtsSessionId;

    public SpeechTtsModel(Application application) {
        super(application);
        ttsManager = TtsManager.getInstance();
    }

    public void playTts(AiLabsCore.TtsInfo ttsInfo) {
        // The assignment happens inside the lambda, so the field changes only when execute runs
        // it. stopTts passes -1 and does not read this id.
        execute(() -> currentTtsSessionId = ttsManager.playTts(ttsInfo));
    }

    public void playText(String content) {
        LogUtils.debug("SpeechTtsModel", "playTts: " + content);
        AiLabsCore.TtsInfo ttsInfo = new AiLabsCore.TtsInfo();
        ttsInfo.text = content;
        ttsInfo.isOpenMic = false;
        playTts(ttsInfo);
    }

    public void stopTts() {
        execute(() -> ttsManager.stopTts(-1));
    }

    public void addListener(TtsManager.TtsCallback callback) {
        ttsManager.addCallback(callback);
    }

    public void removeListener(TtsManager.TtsCallback callback) {
        ttsManager.removeCallback(callback);
    }
}
