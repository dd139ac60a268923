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
     * Double-checked locking singleton; volatile is needed for safe publication of the instance.
     */
    private volatile static TtsManager sInstance;
    private Context context;
    private HashSet<TtsCallback> callbacks;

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

    public int playTts2(AiLabsCore.TtsInfo ttsInfo) {
        // The text is logged before the call, so a null ttsInfo throws here.
        LogUtils.debug("TtsManager", "playTts: " + ttsInfo.text);
        return AiLabsCore.getInstance(context).playTts(ttsInfo);
    }

    public void stopTts2(int sessionId) {
        AiLabsCore.getInstance(context).stopTts(sessionId);
    }

    public void addCallback(TtsCallback callback) {
        // The set is created lazily outside any lock, so concurrent first adds can race.
        if (callbacks == null) {
            callbacks = new HashSet<>();
        }

        synchronized (callbacks) {
            if (callback != null) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(TtsCallback callback) {
        if (callbacks == null) {
            return;
        }

        synchronized (callbacks) {
            callbacks.remove(callback);
            // An empty set is replaced with null, which dispatchTtsEvent treats as "no listeners".
            if (callbacks.size() == 0) {
                callbacks = null;
            }
        }
    }

    public void dispatchTtsEvent(TtsEvent event) {
        if (callbacks == null) {
            return;
        }

        // Callbacks run while the set is locked, so they must not add or remove callbacks here.
        synchronized (callbacks) {
            for (TtsCallback callback : callbacks) {
                callback.onTip(event);
            }
        }
    }
}
