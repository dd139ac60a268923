/*
 * Receives the result of the play-event report sent from ContentViewModel.playContent and only
 * logs it. Neither outcome changes view-model state or the UI.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class PlayContentCallback implements TypedCallback<JSONObject> {

    final ContentViewModel viewModel;

    PlayContentCallback(ContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(JSONObject typed) {
        LogUtils.debug(ContentViewModel.TAG, "playContent(): onSuccess");
    }

    @Override
    public void handle(ApiError error) {
        // A null error is logged with fallback text instead of a message.
        LogUtils.debug(ContentViewModel.TAG, "playContent(): onError(): " + (error != null ? error.getMessage() : "un-know-error"));
    }
}
