/*
 * Wraps the SpeechTalkManager singleton for the speech view models. Talk start, input stop, dialog
 * cancel and commitSession go through the inherited execute, while skill attempts, endSession and
 * listener changes call the manager directly. startSkill stores the session id the manager
 * returns, and both endSession and commitSession end that stored id. Before any startSkill call,
 * they end id 0.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech.model;

import android.app.Application;

import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class SpeechTalkModel extends BaseComponent {
    private static final String TAG = SpeechTalkModel.class.getSimpleName();
    private SpeechTalkManager talkManager;
    /**
     * Written only by startSkill and read by endSession and commitSession, so both act on the most
     * recent skill attempt.
     */
    private int currentSessionId;

    public SpeechTalkModel(Application application) {
        super(application);
        talkManager = SpeechTalkManager.getInstance();
    }

    public void startTalk(int inputType, int wakeUpType) {
        execute(() -> talkManager.startTalk(inputType, wakeUpType));
    }

    public void stopInput(int inputType) {
        // Calls stopTalk with the given input type; callers pass -1 before
        // starting and 0 to end input.
        execute(() -> talkManager.stopTalk(inputType));
    }

    public int startSkill(String skill) {
        currentSessionId = talkManager.attemptSkill(skill);
        LogUtils.debug(TAG, "skillAttempt, mCurrentSessionId: " + currentSessionId);
        return currentSessionId;
    }

    public void endSession() {
        // Runs on the calling thread. commitSession makes the same call through execute.
        talkManager.endSession(currentSessionId);
    }

    public void commitSession() {
        execute(() -> talkManager.endSession(currentSessionId));
    }

    public void stopTalk() {
        execute(() -> talkManager.cancelDialog());
    }

    public void addListener(SpeechTalkManager.TalkEventCallback callback) {
        talkManager.addCallback(callback);
    }

    public void removeListener(SpeechTalkManager.TalkEventCallback callback) {
        talkManager.removeCallback(callback);
    }
}
