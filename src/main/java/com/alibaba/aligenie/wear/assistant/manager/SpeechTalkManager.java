/*
 * Wraps AiLabsCore speech calls behind a lazily created singleton and fans talk events out to
 * registered callbacks. Talk, skill and session calls go straight to the core, obtained with the
 * application context. Each dispatch method passes its event to every callback in a snapshot of
 * the callback set. That set is created on the first add, reset to null when the last callback is
 * removed, and guarded by one private lock.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import android.content.Context;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.record.WakeUpInfo;
import com.alibaba.aligenie.wear.assistant.agui.NearRecordManager;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.HashSet;

public class SpeechTalkManager {

    public static int defaultTimeout = 500;
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static SpeechTalkManager sInstance;
    private Context context;
    private HashSet<TalkEventCallback> callbacks;
    /**
     * Guards creation, changes and copying of the callbacks set.
     */
    private final Object lock = new Object();

    private SpeechTalkManager() {
        context = AppUtils.getApplication();
    }

    public interface TalkEventCallback {

        /**
         * 播放状态
         */
        void onStatusChanged(int status);

        /**
         * 服务端回调信息
         */
        void onRecognizeResult(RecognizeResultEvent recognizeResultEvent);

        /**
         * 实时流式语音识别回调
         */
        void onStreamText(StreamTextEvent streamTextEvent);

        /**
         * 录音开始
         */
        void onRecordStart(int sessionId);

        /**
         * 录音结束
         */
        void onRecordStop(int sessionId);
    }

    public static SpeechTalkManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (SpeechTalkManager.class) {
                if (sInstance == null) {
                    sInstance = new SpeechTalkManager();
                }
            }
        }
        return sInstance;
    }

    public void startTalk(int recordType, int wakeUpType) {
        NearRecordManager.getInstance().registerNearRecorder();

        // The WakeUpInfo carries only the wake-up type; the talk starts for the given record type.
        WakeUpInfo info = new WakeUpInfo();
        info.type = wakeUpType;
        AiLabsCore.getInstance(context).startTalk(recordType, info);
    }

    public void stopTalk(int recordType) {
        AiLabsCore.getInstance(context).stopTalk(recordType, null);
    }

    /**
     * 执行技能
     */
    public int attemptSkill(String projectId) {
        // Registers the near recorder as startTalk does, before the skill attempt.
        NearRecordManager.getInstance().registerNearRecorder();

        return AiLabsCore.getInstance(context).skillAttempt(projectId);
    }

    /**
     * 结束对话
     */
    public void endSession(int currentSessionId) {
        // Exits the given session, then cancels any multi-turn dialog and stops TTS, passing -1
        // rather than the session id.
        AiLabsCore.getInstance(context).exitSession(currentSessionId);
        AiLabsCore.getInstance(context).cancelMultiDialog();
        AiLabsCore.getInstance(context).stopTts(-1);
    }

    /**
     * 取消当前会话
     */
    public void cancelDialog() {
        AiLabsCore.getInstance(context).cancelMultiDialog();
    }

    public void addCallback(TalkEventCallback callback) {
        // Lazy creation happens under the lock, so two threads adding at once share one set.
        synchronized (lock) {
            if (callbacks == null) {
                callbacks = new HashSet<>();
            }
            // A null callback is ignored, but the set is still created; the HashSet keeps one
            // entry, so a callback added twice is notified once.
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(TalkEventCallback callback) {
        synchronized (lock) {
            if (callbacks == null) {
                return;
            }

            callbacks.remove(callback);
            // Resetting to null when empty lets every dispatch method return at once through its
            // null check.
            if (callbacks.size() == 0) {
                callbacks = null;
            }
        }
    }

    // 录音开始
    public void dispatchRecordStart(int currentSessionId) {
        // This check runs outside the lock; snapshotCallbacks checks again under it and returns an
        // empty array if the set was cleared in between, so no callback runs.
        if (callbacks == null) {
            return;
        }

        // Iteration runs over a copy of the set, so a callback that calls add or remove on this
        // manager from inside the loop does not disturb it.
        for (TalkEventCallback callback : snapshotCallbacks()) {
            callback.onRecordStart(currentSessionId);
        }
    }

    // 实时流式语音识别事件
    public void dispatchStreamText(StreamTextEvent streamTextEvent) {

        // The text is logged before the null check, so it appears even when no callback is
        // registered.
        LogUtils.debug("SpeechTalkManager", "onStreaming:" + streamTextEvent.text);
        if (callbacks == null) {
            return;
        }

        for (TalkEventCallback callback : snapshotCallbacks()) {
            callback.onStreamText(streamTextEvent);
        }
    }

    public void dispatchRecordStop(int currentSessionId) {
        if (callbacks == null) {
            return;
        }

        for (TalkEventCallback callback : snapshotCallbacks()) {
            callback.onRecordStop(currentSessionId);
        }
    }

    public void dispatchRecognizeResult(RecognizeResultEvent event) {
        if (callbacks == null) {
            return;
        }

        for (TalkEventCallback callback : snapshotCallbacks()) {
            callback.onRecognizeResult(event);
        }
    }

    public void dispatchStatus(int status) {
        if (callbacks == null) {
            return;
        }

        for (TalkEventCallback callback : snapshotCallbacks()) {
            callback.onStatusChanged(status);
        }
    }

    private TalkEventCallback[] snapshotCallbacks() {
        synchronized (lock) {
            // Copies under the lock so a concurrent add or remove cannot change the set while
            // toArray walks it.
            return callbacks == null ? new TalkEventCallback[0]
                    : callbacks.toArray(new TalkEventCallback[0]);
        }
    }
}
