/*
 * Applies one page of a playlist reply to AudioListViewModel by writing its package-private fields
 * directly. It reads totalCount from page 1, keeps a SpacerItem at the head and a HintItem at the
 * tail, and appends the tracks. It then moves pageNum, posts the list, position and can-load-more
 * flag, and clears loading. On an error it shows a toast and also clears loading.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.HintItem;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.recycler.SpacerItem;

import java.util.List;

class PlaylistCallback implements TypedCallback<JSONObject> {
    final AudioListViewModel viewModel;

    PlaylistCallback(AudioListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(JSONObject model) {
        LogUtils.debug("AudioListViewModel", "onPlayinglistResponse");
        viewModel.hideLoading();

        JSONArray resultArray = model.getJSONArray("result");
        // A missing "result" clears loading and returns early, so a later page can still be
        // requested.
        if (resultArray == null) {
            viewModel.loading = false;
            return;
        }

        // totalCount is only read for page 1; getIntValue yields 0 when the key is missing.
        if (viewModel.pageNum == 1) {
            viewModel.totalCount = model.getIntValue("totalCount");
            LogUtils.debug("AudioListViewModel", "totalCount: " + viewModel.totalCount);
        }

        // The first page adds the head spacer. Later pages remove the old tail hint (item type 2),
        // so new tracks land before the hint that is added again below.
        if (viewModel.items.size() == 0) {
            viewModel.items.add(0, new SpacerItem(10));
        } else {
            ListItem bottomItem = viewModel.items.get(viewModel.items.size() - 1);
            if (bottomItem.getItemType() == 2) {
                viewModel.items.remove(bottomItem);
            }
        }

        JSONArray jsonArray = model.getJSONArray("result");
        LogUtils.debug("AudioListViewModel", "jsonArray: " + jsonArray.toString());
        List<AudioListItem> audioList = jsonArray.toJavaList(AudioListItem.class);

        if (audioList != null && audioList.size() > 0) {
            for (AudioListItem audioListItem : audioList) {
                if (audioListItem != null) {
                    viewModel.items.add(audioListItem);
                }
            }

            // pageNum advances only when tracks arrived; an empty page steps it back, so an empty
            // page 3 leaves pageNum at 2.
            viewModel.pageNum++;
        } else {
            viewModel.pageNum--;
        }

        viewModel.items.add(new HintItem(viewModel.getApplication().getString(R.string.app_name_alias)));

        viewModel.itemsLiveData.postValue(viewModel.items);

        viewModel.refreshPosition();


        // True only when no tracks are listed, that is, when items holds just the spacer and the
        // hint.
        viewModel.canLoadMoreLiveData.postValue(viewModel.items == null || viewModel.items.size() <= 2);

        viewModel.loading = false;
    }

    @Override
    public void handle(ApiError apiError) {
        LogUtils.logError("AudioListViewModel", "error: " + (apiError != null ? apiError.getMessage() : "unknow"));

        viewModel.hideLoading();
        viewModel.showToast("获取播放列表失败，\n请稍后再试");

        viewModel.canLoadMoreLiveData.postValue(viewModel.items == null || viewModel.items.size() <= 2);

        viewModel.loading = false;
    }
}
