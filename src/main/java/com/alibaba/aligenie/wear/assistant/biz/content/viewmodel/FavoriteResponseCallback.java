/*
 * Turns a page of FavoriteInfo entries into FavoriteItem rows appended to
 * FavoriteViewModel.favoriteItems, then posts the list and an empty flag. On later pages a
 * trailing row of item type 2 is dropped before the new rows are appended. Empty pages and errors
 * decrement pageNum. Both paths clear isRefreshing, so fetchFavoriteList accepts the next call.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.content.data.FavoriteInfo;
import com.alibaba.aligenie.wear.assistant.biz.content.data.FavoriteItem;
import com.alibaba.aligenie.wear.assistant.recycler.SpacerItem;
import com.alibaba.aligenie.wear.assistant.recycler.HintItem;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.List;

/**
 * Appends a page of favorites to favoriteItems, keeping a head SpacerItem(10) and a trailing hint
 * row.
 */
class FavoriteResponseCallback implements TypedCallback<List<FavoriteInfo>> {

    final FavoriteViewModel viewModel;

    FavoriteResponseCallback(FavoriteViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(List<FavoriteInfo> typed) {
        LogUtils.debug("FavoriteViewModel", "onFaveriteResponse");
        viewModel.hideLoading();
        if (viewModel.favoriteItems.size() == 0) {
            viewModel.favoriteItems.add(0, new SpacerItem(10));
        } else {
            ListItem loadingItem = viewModel.favoriteItems.get(viewModel.favoriteItems.size() - 1);
            if (loadingItem.getItemType() == 2) {
                viewModel.favoriteItems.remove(loadingItem);
            }
        }
        if (typed != null && typed.size() > 0) {
            for (FavoriteInfo info : typed) {
                // Null entries are skipped and produce no row.
                if (info != null) {
                    FavoriteItem favoriteItem = new FavoriteItem(info);
                    viewModel.favoriteItems.add(favoriteItem);
                }
            }
        } else {
            --viewModel.pageNum;
        }
        viewModel.favoriteItems.add(new HintItem(viewModel.getContext().getString(R.string.fw_bottom_hint)));
        viewModel.getFavoriteList().postValue(viewModel.favoriteItems);
        // Posts true when the list holds no more than the spacer and the hint. For example, an
        // empty first page leaves 2 rows and posts true, while one favorite gives 3 rows and posts
        // false.
        viewModel.getHasMoreLiveData().postValue(!(viewModel.favoriteItems != null && viewModel.favoriteItems.size() > 2));
        viewModel.isRefreshing = false;
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.logError("FavoriteViewModel", "error: " + (error != null ? error.getMessage() : "unknow"));
        viewModel.hideLoading();
        viewModel.showToast("获取收藏列表失败，\n请稍后再试");
        --viewModel.pageNum;
        // The error path applies the same two-row threshold to the rows already loaded.
        viewModel.getHasMoreLiveData().postValue(viewModel.favoriteItems == null || viewModel.favoriteItems.size() <= 2);
        viewModel.isRefreshing = false;
    }
}
