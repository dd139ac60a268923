/*
 * Tracks one current speech request, asks the AiLabsCore engine to speak or stop, and turns raw
 * engine status codes into callback events and content-provider change notifications. playVoice
 * first ends any current request, then plays the text and stores the returned id with its callback
 * in mVoiceInfo. onTtsStatus passes each positive id to onNotify. While a request is stored, it
 * then maps the status to onTtsStart, onTtsEnd or onTtsError, which act only when the id matches
 * the stored one. The ending paths clear mVoiceInfo before calling back, so later events for that
 * id find nothing.
 */
package com.alibaba.ailabs.geniesdk.tts;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class VoiceManager implements IVoice {

    private static final String TAG = "VoiceManager";
    /**
     * Status values onNotify writes into the provider URI; the PLAY_STATUS_* engine codes below
     * are folded into these three.
     */
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_EXCEPTION = 3;

    // status
    public static final int PLAY_STATUS_PLAYING = 0;
    public static final int PLAY_STATUS_FINISH = 1;
    public static final int PLAY_STATUS_STOP = 8;
    public static final int PLAY_STATUS_COMPLETE = 12;
    public static final int PLAY_STATUS_PREPARED = 13;

    /**
     * Current request whose events reach its callback; null when idle.
     */
    private VoiceInfo mVoiceInfo = null;

    /**
     * Last id onNotify reported as stopped or failed, read through getPreviousEndTtsId; -1 before
     * any.
     */
    private int mPreviousEndTtsId = -1;

    /**
     * Holder class: sInstance is built on the first getInstance call, and class initialization
     * guarantees a single instance even with concurrent first calls.
     */
    private static class VoiceManagerHolder {
        private final static VoiceManager sInstance = new VoiceManager();

    }

    public static VoiceManager getInstance(){
        return VoiceManagerHolder.sInstance;
    }

    /**
     * Returns the engine id, or -1 if there is no engine or the engine returned -1; in both cases
     * the callback is not stored and will get no events.
     */
    @Override
    public int playVoice(String spokenText, VoiceCallback callback) {
        //如果已经正在播放则结束上一次播放
        onEnd(true, true);

        // When an engine exists, the previous request has already been ended and reported with
        // code "1" by now, even if playTts then fails.
        if (AiLabsCore.getInstance() == null) {
            return -1;
        }
        int ttsId = playTts(spokenText, false);
        if (ttsId != -1) {
            VoiceInfo voiceInfo = new VoiceInfo(spokenText, callback);
            voiceInfo.setRequestId(ttsId);
            mVoiceInfo = voiceInfo;
            return ttsId;
        }
        return -1;
    }

    /**
     * ttsId is ignored: the stored request, if any, is stopped without telling its callback.
     */
    @Override
    public void stopVoice(int ttsId) {
        onEnd(false, false);
    }

    /**
     * Does nothing when no request is stored or no engine exists. isException picks
     * onException("1") over onTtsStop, and matters only when isAutoEnd is true.
     */
    private void onEnd(boolean isException, boolean isAutoEnd) {
        VoiceInfo voiceInfo = mVoiceInfo;
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (voiceInfo == null || aiLabsCore == null) {
            return;
        }
        // Cleared before stopTts, so a stop status the engine reports for this id is not forwarded
        // a second time.
        mVoiceInfo = null;
        stopTts(voiceInfo.getRequestId());
        if (isAutoEnd) {
            VoiceCallback callback = voiceInfo.getVoiceCallback();
            if (callback != null) {
                if (isException) {
                    callback.onException("1");
                } else {
                    callback.onTtsStop();
                }
            }
        }

    }

    /**
     * Passes the stored text, ignores other ids, and keeps the request stored, so a repeated start
     * status notifies again.
     */
    public void onTtsStart(int ttsId) {
        VoiceInfo voiceInfo = mVoiceInfo;
        if (voiceInfo != null && ttsId == voiceInfo.getRequestId()) {
            VoiceCallback voiceCallback = voiceInfo.getVoiceCallback();
            if (voiceCallback != null) {
                voiceCallback.onTtsStart(voiceInfo.getTtsContent());
            }
        }
    }

    public void onTtsEnd(int ttsId) {
        VoiceInfo voiceInfo = mVoiceInfo;
        if (voiceInfo != null && ttsId == voiceInfo.getRequestId()) {
            // Cleared before the callback, so a later stop or end event for the same id is a no-op.
            mVoiceInfo = null;
            VoiceCallback voiceCallback = voiceInfo.getVoiceCallback();
            if (voiceCallback != null) {
                voiceCallback.onTtsStop();
            }
        }
    }

    /**
     * Ends the request like onTtsEnd but reports exception code "1".
     */
    public void onTtsError(int ttsId) {
        VoiceInfo voiceInfo = mVoiceInfo;
        if (voiceInfo != null && ttsId == voiceInfo.getRequestId()) {
            mVoiceInfo = null;
            VoiceCallback voiceCallback = voiceInfo.getVoiceCallback();
            if (voiceCallback != null) {
                voiceCallback.onException("1");
            }
        }
    }

    /**
     * Positive ids are always published through onNotify, even with no stored request; an id of -1
     * stands for the stored request. Example: stored id 7, requestId -1, status 12 leads to
     * onTtsEnd(7); status 0 gives no event; an unlisted status such as 5 leads to onTtsError(7).
     */
    public void onTtsStatus(Context context, int requestId, int status) {
        if (requestId > 0) {
            onNotify(context, requestId, status);
        }
        if (mVoiceInfo != null) {
            if (requestId == -1) {
                requestId = mVoiceInfo.getRequestId();
            }
            if (status == PLAY_STATUS_PREPARED) {
                onTtsStart(requestId);
            } else if (status == PLAY_STATUS_COMPLETE || status == PLAY_STATUS_FINISH || status == PLAY_STATUS_STOP) {
                onTtsEnd(requestId);
            } else if (status != PLAY_STATUS_PLAYING) {
                onTtsError(requestId);
            }
        }
    }

    /**
     * Example: id 5 with status 8 notifies .../GenieApi/5?status=2 and records 5 as the previous
     * end id; status 13 or 0 sends status=1, and any unlisted status sends 3.
     */
    private void onNotify(Context context, int requestId, int status) {
        int ttsStatus;
        if (status == PLAY_STATUS_PREPARED || status == PLAY_STATUS_PLAYING) {
            ttsStatus = STATUS_START;
        } else if (status == PLAY_STATUS_COMPLETE || status == PLAY_STATUS_FINISH || status == PLAY_STATUS_STOP) {
            ttsStatus = STATUS_STOP;
        } else {
            ttsStatus = STATUS_EXCEPTION;
        }
        try {
            Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.provider/GenieApi/"
                    + requestId + "?status=" + ttsStatus);
            Log.d(TAG, "onNotify id= " + requestId + " ,status = " + ttsStatus + ", uri = " + uri.toString());
            context.getContentResolver().notifyChange(uri, null);
            // Recorded only when notifyChange returned without throwing.
            if (ttsStatus == STATUS_EXCEPTION || ttsStatus == STATUS_STOP) {
                this.mPreviousEndTtsId = requestId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text in a TtsInfo with isOpenMic set from openFarMic.
     */
    public int playTts(String spokenText, boolean openFarMic) {
        AiLabsCore.TtsInfo info = new AiLabsCore.TtsInfo();
        info.isOpenMic = openFarMic;
        info.text = spokenText;
        return playTts(info);
    }

    /**
     * Returns -1 without touching mTtsId when no engine exists.
     */
    public int playTts(AiLabsCore.TtsInfo ttsInfo) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (aiLabsCore == null) {
            return -1;
        }
        int ttsId = AiLabsCore.getInstance().playTts(ttsInfo);
        synchronized (VoiceManager.class) {
            mTtsId = ttsId;
        }
        return ttsId;
    }

    /**
     * Latest id from playTts, guarded by the VoiceManager class lock; only stopTts reads it, to
     * reset it to -1.
     */
    private int mTtsId;

    /**
     * Always asks the engine to stop ttsId; mTtsId is cleared only for a matching or negative id,
     * so stopping an older id leaves the newest one recorded.
     */
    public void stopTts(int ttsId) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (aiLabsCore == null) {
            return;
        }
        aiLabsCore.stopTts(ttsId);
        synchronized (VoiceManager.class) {
            if (ttsId < 0 || ttsId == mTtsId) {
                mTtsId = -1;
            }
        }
    }

    /**
     * Stays -1 until onNotify has sent a stop or exception status.
     */
    public int getPreviousEndTtsId() {
        return mPreviousEndTtsId;
    }
}
