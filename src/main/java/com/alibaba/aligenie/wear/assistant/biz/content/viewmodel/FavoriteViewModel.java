/*
 * Keeps the paged favorites list and reloads it from the first page after an item is removed from
 * favorites. It registers itself as a collect listener with FavoriteModel when constructed and
 * unregisters in onDestroy. onContentCollect only sets a flag; refreshIfCollectChanged acts on
 * that flag by clearing the rows, resetting pageNum to 1 and fetching again. fetchFavoriteList is
 * guarded by isRefreshing, which FavoriteResponseCallback clears when the page arrives or fails.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.content.model.FavoriteModel;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends BaseViewModel implements AudioPlayer.ContentCollectListener {
    int pageNum = 1;//页数
    List<ListItem> favoriteItems = new ArrayList<>();//收藏列表
    volatile boolean isRefreshing;//收藏列表是否正在加载

    private FavoriteModel favoriteModel;
    private MutableLiveData<List<ListItem>> favoriteList;//收藏列表数据
    private MutableLiveData<Boolean> hasMoreLiveData;//收藏列表是否为空
    /**
     * Set by onContentCollect and consumed by refreshIfCollectChanged; nothing reloads until that
     * method is called.
     */
    private boolean needsRefresh;

    public FavoriteViewModel(Application application) {
        super(application);
        favoriteModel = getModel(FavoriteModel.class);
        favoriteModel.addCollectListener(this);
    }

    public MutableLiveData<List<ListItem>> getFavoriteList() {
        if (favoriteList == null) {
            favoriteList = new MutableLiveData<>();
        }
        return favoriteList;
    }

    public MutableLiveData<Boolean> getHasMoreLiveData() {
        if (hasMoreLiveData == null) {
            hasMoreLiveData = new MutableLiveData<>();
        }
        return hasMoreLiveData;
    }

    public void refreshIfCollectChanged(String type) {
        LogUtils.debug("FavoriteViewModel", "hasCollectChanged: " + needsRefresh);
        if (needsRefresh) {
            // Clearing the rows first makes the callback take its first-page branch and add a
            // fresh head spacer.
            favoriteItems.clear();
            pageNum = 1;
            fetchFavoriteList(type);
            // The flag is cleared even when fetchFavoriteList returned early because a load was
            // already in flight.
            needsRefresh = false;
        }
    }

    /**
     * 获取收藏列表
     */
    public void fetchFavoriteList(String type) {
        LogUtils.debug("FavoriteViewModel", "fetchFavoirteList, isRefresh: " + isRefreshing + ", pageNum: " + pageNum);
        if (isRefreshing) {
            // While a load is in flight, republishes true when there are at most two rows, the
            // same threshold the callback uses.
            getHasMoreLiveData().postValue(favoriteItems == null || 2 >= favoriteItems.size());
            return;
        }
        showLoading();
        isRefreshing = true;
        // pageNum is post-incremented; FavoriteResponseCallback decrements it when the page is
        // empty or fails.
        favoriteModel.loadFavoriteList(type, pageNum++, 8, new FavoriteResponseCallback(this));
    }

    /**
     * 播放收藏音频
     */
    public void playFavorite(int position, String type, String audioType) {
        LogUtils.debug("FavoriteViewModel", "playFavorite, type: " + type + ", audioType: " + audioType);
        // PlayFavoriteCallback logs a successful result and shows a toast on an error.
        favoriteModel.fetchFavoriteData(position, type, audioType, new PlayFavoriteCallback(this));
    }

    @Override
    public void onContentCollect(boolean collect) {
        // Only an un-collect (false) marks the list as stale; adding a favorite does not.
        if (!collect) {
            needsRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        favoriteModel.removeCollectListener(this);
    }
}
