/*
 * Callback handed to AudioModel.cancelFavorite: it does nothing on success, and on any ApiError it
 * shows a generic retry toast through the owning AudioViewModel.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

class CancelFavoriteCallback implements TypedCallback<Boolean> {
    final AudioViewModel viewModel;

    CancelFavoriteCallback(AudioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(Boolean collected) {
    }

    @Override
    public void handle(ApiError apiError) {
        viewModel.showToast("出错了，请稍后再试");
    }
}
