/*
 * Drives the member page: a recommend list built by initItems, banner content loaded through
 * ContentModel, the member flag, and a one-shot signal telling the UI whether to open the QR
 * screen. checkMember records whether the caller wants the QR screen. Non-members get the answer
 * at once. Members trigger a member-info request, and the flag is consumed in onMemberInfoChanged,
 * which posts false for VIPs. Listeners added in the constructor are removed in onCleared.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.content.model.ContentModel;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberCard;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.MultiAppItem;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;
import com.alibaba.aligenie.wear.assistant.recycler.SpacerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemberViewModel extends BaseViewModel implements AccountManager.MemberInfoListener, AccountManager.BindStatusListener {

    /**
     * Taken from AccountManager's simple name, so this class logs under that tag.
     */
    private static final String TAG = AccountManager.class.getSimpleName();

    private MutableLiveData<List<ListItem>> contentList;
    private MutableLiveData<List<ListItem>> recommendList;
    private MutableLiveData<Boolean> qrOpened;
    private MutableLiveData<Boolean> memberType;

    /**
     * Set only by MemberContentCallback when it adds a banner; read through isHasContent.
     */
    boolean hasContent;

    /**
     * Backing list for recommendList, filled only by initItems. Index 1 holds the MemberCard that
     * refreshMemberItem replaces. The same instance is posted each time, so observers receive a
     * list changed in place.
     */
    private List<ListItem> items = new ArrayList<>();

    private final ContentModel contentModel;
    private final AccountModel accountModel;

    /**
     * Pending QR-open request. compareAndSet(true, false) reads and clears it in one step, so each
     * set to true yields at most one posted true.
     */
    private AtomicBoolean openQr = new AtomicBoolean();

    public MemberViewModel(@NonNull Application application) {
        super(application);

        this.contentModel = getModel(ContentModel.class);
        this.accountModel = getModel(AccountModel.class);

        // Both listeners added here are removed in onCleared.
        this.accountModel.addBindStatusListener(this);
        this.accountModel.addMemberInfoListener(this);
    }

    public MutableLiveData<List<ListItem>> getContentList() {
        if (contentList == null) {
            contentList = new MutableLiveData<>();
        }
        return contentList;
    }

    public MutableLiveData<List<ListItem>> getRecommendList() {
        if (recommendList == null) {
            recommendList = new MutableLiveData<>();
        }
        return recommendList;
    }

    public MutableLiveData<Boolean> getQrOpened() {
        if (qrOpened == null) {
            qrOpened = new MutableLiveData<>();
        }
        return qrOpened;
    }

    public MutableLiveData<Boolean> getMemberType() {
        if (memberType == null) {
            // Seeded from the SDK's member flag at first access; onBindStatusChanged posts later
            // values.
            memberType = new MutableLiveData<>(AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType());
        }
        return memberType;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void checkMember(boolean openQr) {
        boolean isMemberType = AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType();
        LogUtils.debug(TAG, "isMemberType: " + isMemberType);
        // Stored before branching so the member path can consume it later in onMemberInfoChanged.
        this.openQr.set(openQr);
        if (isMemberType) {
            AccountManager.getInstance().requestMemberInfo(new MemberCheckCallback(this));
        } else {
            // Example: checkMember(true) for a non-member posts true and resets the flag to false;
            // checkMember(false) posts false.
            getQrOpened().postValue(this.openQr.compareAndSet(true, false));
        }
    }

    public void loadContent() {
        showLoading();
        // MemberContentCallback hides this loading on both success and error.
        contentModel.loadMemberPage(0, 20, new MemberContentCallback(this));
    }

    public void initItems() {
        // Appends without clearing, so a second call duplicates all five entries; the MemberCard
        // must stay at index 1 because refreshMemberItem replaces that slot.
        items.add(new SpacerItem(24));
        items.add(new MemberCard());
        items.add(new MultiAppItem(getApplication().getString(R.string.service_protocol), "https://gw.alicdn.com/imgextra/i4/O1CN013gX7w51ZA7UHF3gHu_!!6000000003153-2-tps-80-80.png"));
        items.add(new MultiAppItem(getApplication().getString(R.string.about_us), "https://gw.alicdn.com/imgextra/i4/O1CN01ceOL8m1DJLvFsdga3_!!6000000000195-2-tps-80-82.png"));
        items.add(new SpacerItem(16));
        getRecommendList().postValue(items);
    }

    private void refreshMemberItem() {
        LogUtils.debug(TAG, "refreshMemberItemList");
        // An empty list means initItems has not run; without this guard remove(1) would throw
        // IndexOutOfBoundsException.
        if (this.items.size() == 0) {
            return;
        }
        // Swaps in a new MemberCard at the same index, keeping the spacers and app items around
        // it.
        this.items.remove(1);
        this.items.add(1, new MemberCard());
        getRecommendList().postValue(this.items);
    }

    @Override
    public void onBindStatusChanged(boolean isGuestType, boolean isMemberType) {
        LogUtils.debug(TAG, "isMemberType: " + isMemberType);
        getMemberType().postValue(isMemberType);
    }

    @Override
    public void onMemberInfoChanged(MemberInfo memberInfo) {
        LogUtils.debug(TAG, "onMemberInfo: " + (memberInfo == null ? "" : JSON.toJSONString(memberInfo)) + ", openQr: " + openQr.get());
        // Only a VIP result refreshes the card; null or non-VIP info leaves the list as it is.
        if (memberInfo != null && memberInfo.isVip()) {
            refreshMemberItem();
        }
        // compareAndSet runs first on every call, so a pending request is consumed even for VIPs.
        // Example: flag true with non-VIP info posts true; flag true with VIP info posts false;
        // flag false always posts false.
        getQrOpened().postValue(openQr.compareAndSet(true, false) && !(memberInfo != null && memberInfo.isVip()));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        accountModel.removeBindStatusListener((AccountManager.BindStatusListener) this);
        accountModel.removeMemberInfoListener((AccountManager.MemberInfoListener) this);
    }
}
