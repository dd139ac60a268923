package com.alibaba.aligenie.wear.assistant.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Page that loads its data the first time it becomes visible (resumed, as the current page of a
 * pager is), or at once when it is preloadable. Each later visibility refreshes while
 * needRefresh() holds.
 */
public abstract class LazyLoadFragment<VM extends BaseViewModel> extends BaseFragment<VM> {

    /**
     * Set by pages once they show content, or once their data arrived.
     */
    public boolean hasContent;
    public boolean dataLoaded;
    /**
     * This is set by the first loadData, from onViewCreated or the first onVisible, and is never
     * reset. After that, visibility only refreshes.
     */
    private boolean fetched;

    public abstract void fetchData();

    public boolean isLazyLoad() {
        return true;
    }

    public boolean shouldUseLazyLoad() {
        return isLazyLoad();
    }

    public boolean isPreloadable() {
        return !shouldUseLazyLoad();
    }

    /**
     * The page refreshes on each visibility until it sets hasContent or dataLoaded.
     */
    public boolean needRefresh() {
        return !hasContent && !dataLoaded;
    }

    public boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A preloaded page whose data has not arrived by its first resume still has needRefresh
        // true, so it fetches again there.
        if (isPreloadable()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    private void loadData() {
        fetched = true;
        fetchData();
    }

    protected void onVisible() {
        if (!fetched) {
            loadData();
        } else if (needRefresh()) {
            refreshData();
        }
        onPageVisible();
    }

    protected void onInvisible() {
    }

    public void onPageVisible() {
    }

    public void refreshData() {
        fetchData();
    }
}
