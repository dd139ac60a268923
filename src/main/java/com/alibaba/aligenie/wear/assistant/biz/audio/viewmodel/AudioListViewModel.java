/*
 * Keeps the paged playlist shown by the list screen. loadArguments and loadNextPage call
 * loadAudioList, which sends one page request through AudioModel.loadPlayInfo. A fresh
 * PlaylistCallback then edits this object's package-private fields, appending tracks, moving
 * pageNum and clearing loading. The loading flag allows only one request in flight, and totalCount
 * from the first page stops further paging. Play status events move the highlighted position.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioListItem;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.PlayStatus;
import com.alibaba.aligenie.wear.assistant.biz.audio.model.AudioModel;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged playlist state. items always has a SpacerItem at the head and a HintItem at the tail once
 * loaded, so "items.size() - 2" is the real track count.
 */
public class AudioListViewModel extends BaseViewModel implements AudioPlayer.PlayStatusListener {
    /**
     * Number of tracks requested per page.
     */
    private static int PAGE_SIZE = 8;
    /**
     * PlaylistCallback, reloadFirstPage and refreshPosition use the LiveData fields directly, so
     * their getters must have run before a load starts or a status event arrives.
     */
    MutableLiveData<List<ListItem>> itemsLiveData;
    List<ListItem> items;
    int pageNum;
    MutableLiveData<Boolean> canLoadMoreLiveData;
    /**
     * True from the start of loadAudioList until PlaylistCallback or the early return in
     * loadAudioList clears it.
     */
    boolean loading;
    private MutableLiveData<Integer> positionLiveData;
    private String audioId;
    private AudioModel audioModel;
    int totalCount;
    private String itemType;

    public AudioListViewModel(Application application) {
        super(application);
        items = new ArrayList<>();
        pageNum = 1;
        audioModel = getModel(AudioModel.class);
        loading = false;
        totalCount = 0;

        // Removed again in onCleared.
        audioModel.addPlayStatusListener(this);
    }

    public MutableLiveData<List<ListItem>> getItemsLiveData() {
        if (itemsLiveData == null) {
            itemsLiveData = new MutableLiveData<>(new ArrayList<>());
        }
        return itemsLiveData;
    }

    public MutableLiveData<Integer> getPositionLiveData() {
        if (positionLiveData == null) {
            positionLiveData = new MutableLiveData<>();
        }
        return positionLiveData;
    }

    public MutableLiveData<Boolean> getCanLoadMoreLiveData() {
        if (canLoadMoreLiveData == null) {
            canLoadMoreLiveData = new MutableLiveData<>();
        }
        return canLoadMoreLiveData;
    }

    /**
     * Null arguments leave the state untouched. itemType is read from the player's current audio;
     * when it is absent, loadAudioList falls back to music.
     */
    public void loadArguments(Bundle arguments) {
        if (arguments != null) {
            audioId = arguments.getString("audioId");

            AudioBean mediaInfo = AudioPlayer.getInstance().getCurrentAudio();
            if (mediaInfo != null) {
                itemType = mediaInfo.getItemType();
            }

            reloadFirstPage();
        }
    }

    private void reloadFirstPage() {
        // While a request is running, this only republishes the can-load-more flag, which is true
        // when items holds at most the spacer and the hint.
        if (loading) {
            canLoadMoreLiveData.postValue(items == null || items.size() <= 2);
            return;
        }

        // 从第一页加载
        pageNum = 1;

        // 加载列表
        loadAudioList(audioId);
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }

        // Pages by the player's current audio id rather than the audioId argument. With no current
        // audio, the request carries no itemId.
        AudioBean mediaInfo = audioModel.getCurrentAudio();
        if (mediaInfo == null) {
            loadAudioList(null);
        } else {
            loadAudioList(mediaInfo.getAudioId());
        }
    }

    public void onItemClick(AudioListItem audioListItem) {
        if (audioListItem == null) {
            return;
        }
        // Sends the item's pos plus one; the reply is not observed here.
        audioModel.updatePosition(audioListItem.getPos() + 1);
    }

    /**
     * The shift by one skips the SpacerItem at index 0, e.g. track pos 0 maps to list index 1.
     * Positions at or beyond items.size() are ignored.
     */
    final void refreshPosition() {
        LogUtils.debug("AudioListViewModel", "refreshPosition");
        AudioBean mediaInfo = audioModel.getCurrentAudio();
        if (mediaInfo != null) {
            int pos = mediaInfo.getPos() + 1;
            LogUtils.debug("AudioListViewModel", "pos: " + pos);
            if (pos < items.size()) {
                this.positionLiveData.postValue(pos);
                LogUtils.debug("AudioListViewModel", "currentMediaInfo: " + mediaInfo.toString());
            }
        }
    }

    private void loadAudioList(String itemId) {
        LogUtils.debug("AudioListViewModel", "getCurrentAudioList, itemId: " + itemId + ", pageNum: " + pageNum);

        showLoading();

        loading = true;

        // On page 1 totalCount becomes 0, so the check below compares against 0. With 8 tracks
        // already listed, size 8 >= 0 and no request goes out; only an empty list (size -2)
        // reaches the request.
        if (pageNum == 1) {
            totalCount = 0;
        }

        int size = items.size() - 2;
        LogUtils.debug("AudioListViewModel", "size: " + size);
        // With an empty list, size is -2, which is below 0, so the first page still loads. Once
        // the track count reaches totalCount, no further request is sent. This return clears
        // loading, so later loads can still run.
        if (size >= totalCount) {
            loading = false;
            hideLoading();
            return;
        }

        // Example request when no itemType is known: {itemId, pageSize: 8, type: music, pageNum:
        // 1}.
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(itemId)) {
            jsonObject.put("itemId", itemId);
        }
        jsonObject.put("pageSize", PAGE_SIZE);
        if (!TextUtils.isEmpty(itemType)) {
            jsonObject.put("type", itemType);
        } else {
            jsonObject.put("type", "music");
        }
        jsonObject.put("pageNum", pageNum);
        // Each request gets a new PlaylistCallback, which holds this view model so it can write
        // the results back.
        audioModel.loadPlayInfo(jsonObject, new PlaylistCallback(this));
    }

    /**
     * Each play status change re-posts the current track's list index.
     */
    @Override
    public void onPlayStatusChanged(PlayStatus status) {
        refreshPosition();
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        audioModel.removePlayStatusListener(this);
    }

}
