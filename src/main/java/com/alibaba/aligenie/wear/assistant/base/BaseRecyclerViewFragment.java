package com.alibaba.aligenie.wear.assistant.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.recycler.BaseListAdapter;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

/**
 * List page: a title, a list and a "load more" view that shows while more can be loaded. Pages
 * load their first data in their data hooks; scrolling to the end of the list calls onRefresh, as
 * does the load-more view unless a page sets its own listener.
 */
public abstract class BaseRecyclerViewFragment<VM extends BaseViewModel, A extends BaseListAdapter>
        extends LazyLoadFragment<VM> implements ItemClickListener<ListItem> {

    public A adapter;
    public TextView titleView;
    protected RecyclerView recyclerView;
    protected View refreshView;

    protected abstract A createAdapter();

    /**
     * Override this for a grid or another layout. The default is a vertical list on the host
     * activity.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content_list;
    }

    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.title_view);
        refreshView = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter is created here, so setItemClickListener works only after initViews has run.
        adapter = createAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // The dy > 0 check limits loading to downward scrolls. A layout pass reports dy 0, and a
        // list too short to scroll never loads. Every further downward scroll event at the end
        // calls onRefresh again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // scrolled to the end of the list: load more
                if (dy > 0 && !view.canScrollVertically(1)) {
                    onRefresh();
                }
            }
        });
        // The load-more view starts hidden until a page reports that more can be loaded.
        setLoadingState(false);
    }

    @Override
    public void initListener() {
        // A view holds one click listener, so a page that calls setRefreshListener replaces this
        // one.
        setRefreshListener(v -> onRefresh());
    }

    @Override
    public void fetchData() {
    }

    public void setItemClickListener(ItemClickListener<ListItem> listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * refreshView is found in initViews, so this must not be called before it.
     */
    public void setRefreshListener(View.OnClickListener listener) {
        refreshView.setOnClickListener(listener);
    }

    /**
     * Shows the load-more view while more can be loaded.
     */
    public void setLoadingState(Boolean canLoadMore) {
        // Null counts as false. A page that turns off pull refresh never shows the view.
        boolean visible = canLoadMore != null && canLoadMore && isPullRefreshEnabled();
        refreshView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingMore(Boolean canLoadMore) {
        setLoadingState(canLoadMore);
    }

    protected void onRefresh() {
        reloadData();
    }

    protected void reloadData() {
    }

    @Override
    public void onItemClick(ListItem item, int position) {
    }
}
