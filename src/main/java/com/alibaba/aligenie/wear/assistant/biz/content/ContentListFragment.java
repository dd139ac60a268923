/*
 * Shows the first-level content list as a two-column grid in which content cards take one column
 * and headers take both. initViews builds the views and the adapter, observeViewModel feeds list
 * updates and the loading flag into them, and bindListeners wires taps and scrolling.
 * bindListeners therefore needs contentAdapter and emptyView to be set already. Pages are
 * requested with loadMoreContent from fetchData, from ContentScrollListener near the end of the
 * list, or from a tap on the empty view. A header tap opens ContentMoreListFragment for that
 * section, and a content tap asks the view model to play the item.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.LazyLoadFragment;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentItemWrapper;
import com.alibaba.aligenie.wear.assistant.biz.content.data.TitleWithActionItem;
import com.alibaba.aligenie.wear.assistant.biz.content.viewmodel.ContentViewModel;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容直达模块内容列表
 */
public class ContentListFragment extends LazyLoadFragment<ContentViewModel> implements ItemClickListener<ListItem> {

    private static final String TAG = ContentListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Package-private so that ContentSpanSizeLookup and ContentScrollListener can read these two
     * fields.
     */
    ContentAdapter contentAdapter;
    GridLayoutManager layoutManager;
    private Map<String, String> params;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content_list;
    }

    @Override
    public void initViews(View view) {
        // The title bar and the refresh layout are hidden; pull refresh is also turned off by
        // isPullRefreshEnabled.
        view.findViewById(R.id.title_view).setVisibility(View.GONE);
        view.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new ContentSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        contentAdapter = new ContentAdapter(getPageName());
        recyclerView.setAdapter(contentAdapter);
        emptyView = view.findViewById(R.id.empty_view);
    }

    @Override
    public void observeViewModel() {
        // onItemClick relies on params having been created here.
        params = new HashMap<>(4, 0.8F);
        viewModel.getContentList().observe(this, contentItems -> {
            // A null or empty update is ignored, so the grid keeps whatever it showed before.
            if (null == contentItems || contentItems.size() == 0) {
                return;
            }
            contentAdapter.setItems(contentItems);
            hasContent = viewModel.getHasContent();
        });
        viewModel.getLoadingState().observe(this, show -> {
            LogUtils.debug(TAG, "show: " + show);
            // The empty view appears while the loading flag is true. Through bindListeners, it
            // also serves as a tap target that requests more content.
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void bindListeners() {
        contentAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new ContentScrollListener(this));
        emptyView.setOnClickListener(v -> viewModel.loadMoreContent());
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtils.debug(TAG, "onVisible");

        // recoverLoading runs before the tracking calls and outside the try block.
        viewModel.recoverLoading();

        // Any exception from tracking or refreshData is printed and swallowed; if pageAppear
        // throws, refreshData and updatePageName are skipped.
        try {
            // 统计全链路
            SessionReporter.getInstance().getTracker().pageAppear(activity);
            // refresh data
            refreshData();
            SessionReporter.getInstance().getTracker().updatePageName(activity, getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchData() {
        LogUtils.debug(TAG, "fetchData...");
        viewModel.loadMoreContent();
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // The header's "title" and "originId" keys are the ones ContentMoreListFragment reads from
        // its arguments.
        if (item.getItemType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("title", ((TitleWithActionItem) item).getName());
            bundle.putString("originId", ((TitleWithActionItem) item).getOriginId());
            Navigator.openPageWithArgs(getContext(), ContentMoreListFragment.class.getName(), bundle);
            //埋点
            params.clear();
            // params is cleared and refilled on each click. Positions are reported one less than
            // the adapter position, so position 2 is tracked as "1".
            params.put("position", position - 1 + "");
            params.put("title", ((TitleWithActionItem) item).getName());
            params.put("originId", ((TitleWithActionItem) item).getOriginId());
            TrackingHelper.trackControlExpose(getPageName(), "click_open_more",
                    params, getSpm(), null);
        } else if (item.getItemType() == 3) {
            String rawId = ((ContentItemWrapper) item).getRawId();
            String bizType = ((ContentItemWrapper) item).getBizType();
            String source = ((ContentItemWrapper) item).getSource();
            // The second argument to playContent is always passed as an empty string.
            viewModel.playContent(rawId, "", source, bizType);
            //埋点
            params.clear();
            params.put("position", position - 1 + "");
            params.put("rawId", rawId);
            params.put("source", source);
            TrackingHelper.trackControlExpose(getPageName(), "click_content_play",
                    params, getSpm(), null);
        }
    }

    @Override
    public String getPageName() {
        return "page_content_list";
    }

    @Override
    public String getSpm() {
        return "a2i28.page_content_list";
    }
}
