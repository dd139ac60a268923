/*
 * Holds the state for two paged lists: the main content list and a per-origin "more" list. Each
 * list has its rows, a page counter, an in-flight flag, and a LiveData pair for the rows and an
 * empty flag. loadMoreContent and loadMoreByOrigin set the flag, send the current page and advance
 * the counter, then pass a callback (ContentResponseCallback or ContentMoreResponseCallback). That
 * callback edits these package-private fields, posts the LiveData and clears the flag. playContent
 * either opens the player page when the album and source already match the current audio, or
 * reports a play event through AudioModel.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioFragment;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.biz.audio.model.AudioModel;
import com.alibaba.aligenie.wear.assistant.biz.content.model.ContentModel;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentViewModel extends BaseViewModel {
    static final String TAG = ContentViewModel.class.getSimpleName();

    /**
     * Package-private so the callbacks in this package can edit it directly. Rows build up across
     * pages and are never cleared in this class.
     */
    List<ListItem> contentItems = new ArrayList<>();//内容列表
    List<ListItem> moreItems = new ArrayList<>();//更多内容列表
    /**
     * Each counter holds the next page to request; the callbacks roll it back by one on an empty
     * page or an error.
     */
    int pageNum = 1;//内容列表的页数
    int morePageNum = 1;//更多内容列表的页数
    private MutableLiveData<List<ListItem>> contentList;//内容列表数据
    private MutableLiveData<List<ListItem>> moreContentList;//更多内容列表数据
    private MutableLiveData<Boolean> loadingState;//内容列表是否为空
    private MutableLiveData<Boolean> moreLoadingState;//更多内容列表是否为空
    boolean hasContent;//是否有内容
    /**
     * Volatile, so a write made when a callback finishes is visible to the next load call's check.
     */
    volatile boolean isRefreshing = false;//内容列表是否正在加载中
    volatile boolean isMoreRefreshing = false;//更多内容列表是否正在加载中

    private ContentModel contentModel;
    private AudioModel audioModel;

    public ContentViewModel(Application application) {
        super(application);
        contentModel = getModel(ContentModel.class);
        audioModel = getModel(AudioModel.class);
    }

    /**
     * Created lazily on the first call; later calls return the same instance, so observers and
     * callbacks share one LiveData. The other three getters work the same way.
     */
    public MutableLiveData<List<ListItem>> getContentList() {
        if (contentList == null) {
            contentList = new MutableLiveData<>();
        }
        return contentList;
    }

    public MutableLiveData<List<ListItem>> getMoreContentList() {
        if (moreContentList == null) {
            moreContentList = new MutableLiveData<>();
        }
        return moreContentList;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        if (loadingState == null) {
            loadingState = new MutableLiveData<>();
        }
        return loadingState;
    }

    public MutableLiveData<Boolean> getMoreLoadingState() {
        if (moreLoadingState == null) {
            moreLoadingState = new MutableLiveData<>();
        }
        return moreLoadingState;
    }

    public boolean getHasContent() {
        return hasContent;
    }

    /**
     * 加载内容列表
     */
    public void loadMoreContent() {
        LogUtils.debug(TAG, "isRefresh: " + isRefreshing + ", pageNum: " + pageNum);
        // 避免重复请求
        if (isRefreshing) {
            return;
        }
        // The tracked page number is the one about to be requested, read before the increment
        // below.
        Map<String, String> properties = new HashMap<>(4);
        properties.put("pageNum", pageNum + "");//页数
        TrackingHelper.trackControlClick("page_content_list",
                "pull_to_load_more_content", properties, "a2i28.page_content_list");
        showLoading();
        isRefreshing = true;
        // pageNum is sent and then advanced; ContentResponseCallback decrements it again when the
        // page comes back empty or fails.
        contentModel.loadContentPage(1, 4, pageNum++, 4, new ContentResponseCallback(this));
        // Posting false here means observers see a non-empty state until the callback posts the
        // computed value.
        getLoadingState().postValue(false);
    }

    /**
     * 加载更多的内容
     */
    public void loadMoreByOrigin(String originId) {
        LogUtils.debug(TAG, "isMoreRefresh: " + isMoreRefreshing + ", morePageNum: " + morePageNum);
        // 避免重复请求
        if (isMoreRefreshing) {
            // While a request is in flight, the empty flag is still republished from the rows
            // already loaded.
            getMoreLoadingState().postValue(moreItems == null || moreItems.size() <= 0);
            return;
        }
        showLoading();
        Map<String, String> properties = new HashMap<>(4);
        properties.put("originId", originId);//原始id
        properties.put("pageNum", morePageNum + "");//页数
        TrackingHelper.trackControlClick("Page_content_more_list",
                "pull_to_load_more_content_more", properties, "a2i28.b34021055");
        isMoreRefreshing = true;
        // Requests 8 entries per page for originId. morePageNum is post-incremented, and
        // ContentMoreResponseCallback rolls it back on an empty page or an error.
        contentModel.loadModuleList(originId, morePageNum++, 8, new ContentMoreResponseCallback(this));
        getMoreLoadingState().postValue(false);
    }

    /**
     * 播放内容
     */
    public void playContent(String itemId, String itemType, String source, String type) {
        LogUtils.debug(TAG, "RawId: " + itemId + ", Source: " + source);
        AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
        // The current audio is checked only when it carries an extension JSON string. Its
        // "albumId" and "audioSource" keys are compared with itemId and source.
        if (audio != null && !TextUtils.isEmpty(audio.getAudioExt())) {
            JSONObject audioExt = com.alibaba.fastjson.JSON.parseObject(audio.getAudioExt());
            String currentRawId = audioExt.getString("albumId");
            String currentSource = audioExt.getString("audioSource");
            LogUtils.debug(TAG, "currentRawId: " + currentRawId + ", currentSource: " + currentSource);
            if (TextUtils.equals(itemId, currentRawId)
                    && TextUtils.equals(source, currentSource)) {
                // Same album and source: opens the player page with no arguments and skips the
                // event report.
                Navigator.openPageWithArgs(getContext(), AudioFragment.class.getName(), null);
                return;
            }
        }
        // Otherwise the play event is reported; PlayContentCallback only logs the result.
        audioModel.reportAudioEvent(itemId, itemType, source, type, new PlayContentCallback(this));
    }

    // 正在加载时重新显示加载状态
    public void recoverLoading() {
        LogUtils.debug(TAG, "recoverLoading(): isRefresh: " + isRefreshing + ", pageNum: " + pageNum);
        // Shows loading again only for the main list; isMoreRefreshing is not checked.
        if (isRefreshing) {
            showLoading();
        }
    }
}
