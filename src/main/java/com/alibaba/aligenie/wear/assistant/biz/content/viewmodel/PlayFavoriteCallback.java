package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import b.a.b.e_2;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

/**
 * Play errors are shown to the user as a toast; success is only logged.
 */
class PlayFavoriteCallback implements TypedCallback<e_2> {

    final FavoriteViewModel viewModel;

    PlayFavoriteCallback(FavoriteViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(e_2 typed) {
        // A null body is ignored.
        if (typed != null) {
            LogUtils.debug("FavoriteViewModel", "playFavorite: " + typed.b());
        }
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.debug("FavoriteViewModel", "playFavorite error: " + error.getMessage());
        viewModel.showToast("播放出错了\n请稍后再试");
    }
}
