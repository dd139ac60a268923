/*
 * Shows every content item of one section, opened from ContentListFragment with "title" and
 * "originId" arguments. The base recycler fragment gets a ContentAdapter tagged with this page
 * name and a two-column grid from MoreSpanSizeLookup. observeViewModel reads the arguments, sets
 * the title and starts the first load. Pull refresh and reloadData repeat the same
 * loadMoreByOrigin(originId) call. Tapping a content item plays it and sends a click event.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.base.BaseRecyclerViewFragment;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentItemWrapper;
import com.alibaba.aligenie.wear.assistant.biz.content.viewmodel.ContentViewModel;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容直达模块内容更多列表
 */
public class ContentMoreListFragment extends BaseRecyclerViewFragment<ContentViewModel, ContentAdapter> {

    private static final String TAG = ContentMoreListFragment.class.getSimpleName();

    private String originId;
    private Map<String, String> params;

    @NonNull
    @Override
    protected ContentAdapter createAdapter() {
        return new ContentAdapter(getPageName());
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setSpanSizeLookup(new MoreSpanSizeLookup(this));
        return gridLayoutManager;
    }

    @Override
    public void observeViewModel() {
        // Without a view model, the hosting activity is closed and nothing is observed.
        if (null == viewModel) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        // params must exist before onItemClick, which clears and refills it.
        params = new HashMap<>(4, 0.8F);
        viewModel.getMoreContentList().observe(this, recyclerViewItems -> {
            adapter.setItems(recyclerViewItems);
        });
        viewModel.getMoreLoadingState().observe(this, this::setLoadingMore);
        Bundle bundle = getArguments();
        // Without arguments, the title stays unset, originId stays null and no load starts here.
        if (bundle != null) {
            String title = bundle.getString("title");
            titleView.setText(title);
            originId = bundle.getString("originId");
            viewModel.loadMoreByOrigin(originId);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        setItemClickListener(this);
        // Refresh uses the originId read from the arguments; a null originId is passed through as
        // is.
        setRefreshListener(v -> {
            viewModel.loadMoreByOrigin(originId);
        });
    }

    @Override
    protected void reloadData() {
        viewModel.loadMoreByOrigin(originId);
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // Checks the class rather than a type code, so header rows are ignored.
        if (item instanceof ContentItemWrapper) {
            String rawId = ((ContentItemWrapper) item).getRawId();
            String bizType = ((ContentItemWrapper) item).getBizType();
            String source = ((ContentItemWrapper) item).getSource();
            viewModel.playContent(rawId, "", source, bizType);
            //埋点
            params.clear();
            // Position 4 is tracked as "3", one less than the adapter position.
            params.put("position", position - 1 + "");
            params.put("rawId", rawId);
            params.put("source", source);
            TrackingHelper.trackControlExpose(getPageName(), "click_content_more_play", params,
                    getSpm(), null);
        }
    }

    @Override
    public String getPageName() {
        return "Page_content_more_list";
    }

    @Override
    public String getSpm() {
        return "a2i28.b34021055";
    }
}
