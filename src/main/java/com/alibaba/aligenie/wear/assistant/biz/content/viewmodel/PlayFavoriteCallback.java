/*
 * Receives the result of the data fetch started by FavoriteViewModel.playFavorite. A success is
 * only logged, while an error shows a toast through the view model.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class PlayFavoriteCallback implements TypedCallback<JSONObject> {

    final FavoriteViewModel viewModel;

    PlayFavoriteCallback(FavoriteViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(JSONObject typed) {
        // A null success body is ignored without logging.
        if (typed != null) {
            LogUtils.debug("FavoriteViewModel", "playFavorite: " + typed.toJSONString());
        }
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.debug("FavoriteViewModel", "playFavorite error: " + error.getMessage());
        viewModel.showToast("播放出错了\n请稍后再试");
    }
}
