/*
 * Receives the result of the audio event that SpeechViewModel.playRecommendedMusic reports.
 * Success only logs under SpeechViewModel's tag, and failure prints the error's stack trace, so
 * neither outcome changes any view state.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class CreateListCallback implements TypedCallback<JSONObject> {
    final SpeechViewModel talkModelCallbackOwner;

    CreateListCallback(SpeechViewModel owner) {
        talkModelCallbackOwner = owner;
    }

    @Override
    public void handleTyped(JSONObject jsonObject) {
        LogUtils.debug(SpeechViewModel.TAG, "createList onSuccess");
    }

    @Override
    public void handle(ApiError error) {
        // No retry or UI feedback follows a failure.
        error.printStackTrace();
    }
}
