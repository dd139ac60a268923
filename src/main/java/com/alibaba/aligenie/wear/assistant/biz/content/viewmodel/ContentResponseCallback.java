/*
 * Builds the main content list for ContentViewModel from a ContentInfo page requested by
 * loadMoreContent. A reply is used only when its type is "content"; for a null or other-typed
 * reply, only the loading state is republished. Each module with a non-empty name and at least one
 * data entry becomes a title row, its item rows and a closing spacer, all appended to the shared
 * contentItems list. A bottom hint row is then added and the list is posted. Empty module lists
 * and errors decrement pageNum, and every path clears isRefreshing.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentInfo;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentItemWrapper;
import com.alibaba.aligenie.wear.assistant.biz.content.data.TitleWithActionItem;
import com.alibaba.aligenie.wear.assistant.recycler.SpacerItem;
import com.alibaba.aligenie.wear.assistant.recycler.HintItem;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.List;

class ContentResponseCallback implements TypedCallback<ContentInfo> {

    final ContentViewModel viewModel;

    ContentResponseCallback(ContentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(ContentInfo typed) {
        LogUtils.debug(ContentViewModel.TAG, "Content Response");
        viewModel.hideLoading();
        boolean hasData = true;
        if (typed == null) {
            // Here hasData is true when earlier pages left any rows, so the posted value is true
            // only for an empty list; pageNum is not rolled back on this path or the next one.
            hasData = viewModel.contentItems != null && viewModel.contentItems.size() > 0;
            viewModel.getLoadingState().postValue(!hasData);
            viewModel.isRefreshing = false;
            return;
        }
        String type = typed.getType();
        if (!"content".equals(type)) {
            hasData = viewModel.contentItems != null && viewModel.contentItems.size() > 0;
            viewModel.getLoadingState().postValue(!hasData);
            viewModel.isRefreshing = false;
            return;
        }
        // The first page puts a SpacerItem(16) at the head; on later pages a trailing row of item
        // type 2 is removed before new rows are appended.
        if (viewModel.contentItems.size() == 0) {
            viewModel.contentItems.add(0, new SpacerItem(16));
        } else {
            ListItem loadingItem = viewModel.contentItems.get(viewModel.contentItems.size() - 1);
            if (loadingItem.getItemType() == 2) {
                viewModel.contentItems.remove(loadingItem);
            }
        }
        if (typed.getModuleList() != null && typed.getModuleList().getResult() != null && typed.getModuleList().getResult().size() != 0) {
            List<ContentInfo.ModuleList.Result> results = typed.getModuleList().getResult();
            for (ContentInfo.ModuleList.Result model : results) {
                String name = model.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                ContentInfo.ModuleList.Result.DataList dataList = model.getDataList();
                if (dataList == null ||  dataList.getDatas() == null || dataList.getDatas().size() <= 0) {
                    continue;
                }
                // Becomes true once any module passes both filters, and nothing in this package
                // sets it back to false.
                viewModel.hasContent = true;
                viewModel.contentItems.add(new TitleWithActionItem(model, viewModel.getContext().getString(R.string.fm_more)));//模块标题
                List<ContentInfo.ModuleList.Result.DataList.Data> itemList = dataList.getDatas();
                for (ContentInfo.ModuleList.Result.DataList.Data data : itemList) {
                    viewModel.contentItems.add(new ContentItemWrapper(data));
                }
                // Each module ends with a SpacerItem(10) row.
                viewModel.contentItems.add(new SpacerItem(10));
            }
        } else {
            // Runs only when the whole module list is null or empty. A page whose modules are all
            // skipped by the filters keeps the advanced pageNum.
            --viewModel.pageNum;
        }
        // A size above 1 means something besides the head spacer is present. A first page with no
        // usable modules ends as just the spacer and gets no hint.
        if (viewModel.contentItems.size() > 1) {
            viewModel.contentItems.add(new HintItem(viewModel.getContext().getString(R.string.fw_bottom_hint)));
        }
        viewModel.getContentList().postValue(viewModel.contentItems);
        // The threshold of 2 discounts the head spacer and the hint. For example, a first page
        // with one module of 3 items gives spacer, title, 3 items, spacer and hint, which is 7
        // rows, so false is posted; a lone spacer (size 1) posts true.
        hasData = viewModel.contentItems != null && viewModel.contentItems.size() > 2;
        viewModel.getLoadingState().postValue(!hasData);
        viewModel.isRefreshing = false;
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.logError(ContentViewModel.TAG, "error: " + (error != null ? error.getMessage() : "unknow"));
        viewModel.hideLoading();
        viewModel.showToast("获取音频列表失败，\n请稍后再试");
        --viewModel.pageNum;
        // On failure any loaded row, even a lone spacer, counts as data, unlike the threshold of 2
        // used on success.
        viewModel.getLoadingState().postValue(viewModel.contentItems == null || viewModel.contentItems.size() <= 0);
        viewModel.isRefreshing = false;
    }
}
