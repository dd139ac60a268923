/*
 * Keeps a lazily created singleton that passes play and stop requests to AiLabsCore with the
 * application context. It holds a callback set guarded by one lock. The set appears on the first
 * add and returns to null when the last callback leaves, which dispatch treats as nobody to
 * notify.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import android.content.Context;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.HashSet;

/**
 * TTS 播放管理，并向回调分发播放事件
 */
public class TtsManager {
    /**
     * Volatile so double-checked locking in getInstance publishes only a fully built instance.
     */
    private volatile static TtsManager sInstance;
    private Context context;
    private HashSet<TtsCallback> callbacks;
    private final Object lock = new Object();

    private TtsManager() {
        context = AppUtils.getApplication();
    }

    public interface TtsCallback {
        void onTip(TtsEvent ttsEvent);
    }

    public static TtsManager getInstance() {
        if (sInstance == null) {
            synchronized (TtsManager.class) {
                if (sInstance == null) {
                    sInstance = new TtsManager();
                }
            }
        }
        return sInstance;
    }

    public int playTts(AiLabsCore.TtsInfo ttsInfo) {
        // Logs the text first, then returns the core's playTts result unchanged.
        LogUtils.debug("TtsManager", "playTts: " + ttsInfo.text);
        return AiLabsCore.getInstance(context).playTts(ttsInfo);
    }

    public void stopTts(int sessionId) {
        AiLabsCore.getInstance(context).stopTts(sessionId);
    }

    public void addCallback(TtsCallback callback) {
        // Lazy creation happens under the lock, so two threads adding at once share one set.
        synchronized (lock) {
            if (callbacks == null) {
                callbacks = new HashSet<>();
            }
            // Null is skipped but still creates the set; the HashSet keeps one entry per equal
            // callback.
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(TtsCallback callback) {
        synchronized (lock) {
            if (callbacks == null) {
                return;
            }

            callbacks.remove(callback);
            if (callbacks.size() == 0) {
                callbacks = null;
            }
        }
    }

    public void dispatchTtsEvent(TtsEvent event) {
        TtsCallback[] current;
        // The null check and the copy share one lock block, so the set cannot be cleared between
        // them.
        synchronized (lock) {
            if (callbacks == null) {
                return;
            }
            current = callbacks.toArray(new TtsCallback[0]);
        }

        // Callbacks run over a copy of the set, so they may add or remove callbacks here.
        for (TtsCallback callback : current) {
            callback.onTip(event);
        }
    }
}
