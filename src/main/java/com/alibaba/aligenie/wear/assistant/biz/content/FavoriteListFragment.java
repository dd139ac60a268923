/*
 * Shows the user's favorite children's songs or stories. The "audioType" argument, read in
 * observeViewModel, drives the title, the adapter's tracking names, the page name, the spm and
 * every fetch. Lists come from fetchFavoriteList on the first observe, on pull refresh and on
 * reload. Each time the page becomes visible, refreshIfCollectChanged may update the list. Tapping
 * a favorite plays it from that position.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.base.BaseRecyclerViewFragment;
import com.alibaba.aligenie.wear.assistant.biz.content.data.FavoriteItem;
import com.alibaba.aligenie.wear.assistant.biz.content.viewmodel.FavoriteViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 儿歌/故事收藏页面
 */
public class FavoriteListFragment extends BaseRecyclerViewFragment<FavoriteViewModel, FavoriteAdapter> {

    private static final String TAG = FavoriteListFragment.class.getSimpleName();

    private String audioType;
    private Map<String, String> params;

    @NonNull
    @Override
    protected FavoriteAdapter createAdapter() {
        return new FavoriteAdapter();
    }

    @Override
    public void observeViewModel() {
        if (null == viewModel) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        // params must exist before onItemClick clears and refills it.
        params = new HashMap<>(4, 0.8F);
        Bundle bundle = getArguments();
        if (bundle != null) {
            audioType = bundle.getString("audioType");
            LogUtils.debug(TAG, "audioType: " + audioType);
            // Any audio type other than the two known ones gets a general favorites title.
            if ("children_song".equals(audioType)) {
                titleView.setText("儿歌收藏");
            } else if ("story".equals(audioType)) {
                titleView.setText("故事收藏");
            } else {
                titleView.setText("我的收藏");
            }
            adapter.setAudioType(audioType);
        }
        viewModel.getFavoriteList().observe(this, itemList -> {
            adapter.setItems(itemList);
        });
        viewModel.getHasMoreLiveData().observe(this, this::setLoadingMore);
        // With no audio type, no fetch is started here, though refresh and reload still call
        // fetchFavoriteList with it.
        if (!TextUtils.isEmpty(audioType)) {
            viewModel.fetchFavoriteList(audioType);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        setItemClickListener(this);
        setRefreshListener(v -> viewModel.fetchFavoriteList(audioType));
    }

    @Override
    protected void reloadData() {
        viewModel.fetchFavoriteList(audioType);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        LogUtils.debug(TAG, "onVisible");
        if (!TextUtils.isEmpty(audioType)) {
            viewModel.refreshIfCollectChanged(audioType);
        }
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // Only items with type code 5 are handled, and the cast assumes they are FavoriteItem. The
        // position here is already the adapter's position minus one and is passed on unchanged.
        if (item.getItemType() == 5) {
            viewModel.playFavorite(position, "playFavorite",audioType);
            FavoriteItem favoriteItem = (FavoriteItem) item;
            params.clear();
            params.put("position", position + "");
            params.put("rawId", favoriteItem.getRawId());
            params.put("title", favoriteItem.getTitle());
            // Click events are sent only for the two known audio types.
            if ("children_song".equals(audioType)) {
                trackEvent("click_play_children_song", params, null);
            } else if ("story".equals(audioType)) {
                trackEvent("click_play_story", params, null);
            }
        }
    }

    @Override
    public String getPageName() {
        // Returns null for any other audio type, and getSpm below follows the same rule.
        if ("children_song".equals(audioType)) {
            return "Page_favorite_children_song";
        } else if ("story".equals(audioType)) {
            return "Page_favorite_story";
        }
        return null;
    }

    @Override
    public String getSpm() {
        if ("children_song".equals(audioType)) {
            return "a2i28.b33245945";
        } else if ("story".equals(audioType)) {
            return "a2i28.b33674632";
        }
        return null;
    }
}
