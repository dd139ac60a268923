package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.os.Bundle;

/**
 * The app's side of the assistant: results, status and context requests from the ASR server.
 */
public interface OnASRCommandListener {
    /**
     * Which NLU actions the listener receives (see ASRClient.processAction).
     */
    enum ASRListenerType {
        DEFAULT_LISTENER, MOVIE_LISTENER, MUSIC_LISTENER, TVSHOW_LISTENER, ELECTRICAL_LISTENER
    }

    enum ASRStatus {
        ASR_STATUS_NULL, ASR_STATUS_RECORD_START, ASR_STATUS_RECORD_END, ASR_STATUS_RECOGNIZE_START,
        ASR_STATUS_RECOGNIZE_END, ASR_STATUS_VOLUME_UPDATE, ASR_STATUS_ERROR
    }

    /**
     * The returned ASRCommandReturn is the answer sent back to the server.
     */
    ASRCommandReturn onNLUResult(String domain, String intent, String param, Bundle bundle);

    ASRCommandReturn onASRResult(String asr, boolean isFinish);

    void onASRStatusUpdated(ASRStatus status, Bundle bundle);

    /**
     * The listener fills in the given object; nothing is returned.
     */
    void getAppContextData(AppContextData appContextData);

    Bundle asrToClient(Bundle bundle);
}
