/*
 * Handles the reply to a "more" page request from ContentViewModel.loadMoreByOrigin by appending
 * rows to the view model's moreItems list and publishing it. On success it removes the previous
 * last row, appends one ContentItemWrapper per data entry and adds a new bottom hint row. An empty
 * page or an error decrements morePageNum, so the same page is requested next time. Both paths
 * clear isMoreRefreshing, which lets the next load call through.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentInfo;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentItemWrapper;
import com.alibaba.aligenie.wear.assistant.recycler.HintItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.List;

class ContentMoreResponseCallback implements TypedCallback<ContentInfo.ModuleList.Result.DataList> {

    final ContentViewModel viewModel;

    ContentMoreResponseCallback(ContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(ContentInfo.ModuleList.Result.DataList typed) {
        LogUtils.debug(ContentViewModel.TAG, "onContentMoreResponse");
        viewModel.hideLoading();
        // Removes whichever row is last. Every successful reply ends with a HintItem, so after the
        // first page this takes off that hint before the new rows go in.
        if (viewModel.moreItems.size() > 0) {
            viewModel.moreItems.remove(viewModel.moreItems.size() - 1);
        }
        if (typed != null && typed.getDatas() != null && typed.getDatas().size() > 0) {
            List<ContentInfo.ModuleList.Result.DataList.Data> items = typed.getDatas();
            for (ContentInfo.ModuleList.Result.DataList.Data item : items) {
                viewModel.moreItems.add(new ContentItemWrapper(item));
            }
        } else {
            // Empty page: undoes the post-increment done in loadMoreByOrigin, so the next pull
            // asks for the same page again.
            --viewModel.morePageNum;
        }
        viewModel.moreItems.add(new HintItem(viewModel.getContext().getString(R.string.fw_bottom_hint)));
        viewModel.getMoreContentList().postValue(viewModel.moreItems);
        // The flag is true only for an empty list. A hint row was just added, so this always posts
        // false here.
        viewModel.getMoreLoadingState().postValue(!(viewModel.moreItems != null && viewModel.moreItems.size() > 0));
        viewModel.isMoreRefreshing = false;
    }

    @Override
    public void handle(ApiError error) {
        viewModel.hideLoading();
        --viewModel.morePageNum;
        // On failure the rows stay as they were, and the empty flag reflects whatever was loaded
        // before.
        viewModel.getMoreLoadingState().postValue(viewModel.moreItems == null || viewModel.moreItems.size() <= 0);
        viewModel.isMoreRefreshing = false;
    }
}
