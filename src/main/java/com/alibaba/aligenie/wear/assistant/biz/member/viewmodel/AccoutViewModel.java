/*
 * Backs the account screen with lazily created LiveData for the QR image, member info, member card
 * and member flag, fed by pushes from AccountModel and QrModel. fetchQrCode shows loading, then
 * either asks AccountModel for a member link or asks AccountManager for a QR URL. URLs pushed to
 * onAccountPush are rendered to a file by QrModel and posted by AccountQrFileCallback. Bind-status
 * and member-info callbacks update the LiveData, and each listener registered in the constructor
 * is removed in onCleared.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberCard;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.member.model.QrModel;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.io.File;

public class AccoutViewModel extends BaseViewModel implements AccountManager.BindStatusListener, AccountManager.AccountPushListener, AccountManager.MemberInfoListener {

    /**
     * Each LiveData here is created on first access by its getter, and this class reads them only
     * through the getters, so none is used while null.
     */
    private MutableLiveData<File> qrFile;
    private MutableLiveData<MemberInfo> memberInfo ;
    private MutableLiveData<MemberCard> memberCard;
    private MutableLiveData<Boolean> memberType;

    private final AccountModel accountModel;

    private final QrModel qrModel;

    public AccoutViewModel(Application application) {
        super(application);

        this.accountModel = getModel(AccountModel.class);
        // Each add in the constructor is paired with a remove in onCleared.
        this.accountModel.addBindStatusListener(this);
        this.accountModel.addMemberInfoListener(this);

        this.qrModel = getModel(QrModel.class);
        // Pushed QR URLs arrive in onAccountPush through this registration.
        this.qrModel.addQrCodePushListener(this);
    }

    public MutableLiveData<File> getQrFile() {
        if (qrFile == null) {
            qrFile = new MutableLiveData<>();
        }
        return qrFile;
    }

    public MutableLiveData<MemberInfo> getMemberInfo() {
        if (memberInfo == null) {
            // Seeded with the model's current member info, so an observer gets a value at once
            // instead of waiting for onMemberInfoChanged.
            memberInfo = new MutableLiveData<>(accountModel.getMemberInfo());
        }
        return memberInfo;
    }

    public MutableLiveData<MemberCard> getMemberCard() {
        if (memberCard == null) {
            memberCard = new MutableLiveData<>(new MemberCard());
        }
        return memberCard;
    }

    public MutableLiveData<Boolean> getMemberType() {
        if (memberType == null) {
            // Seeded from the SDK's member flag at first access; later values come from
            // onBindStatusChanged.
            memberType = new MutableLiveData<>(AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType());
        }
        return memberType;
    }

    public void fetchQrCode() {
        LogUtils.debug("AccoutViewModel", "fetchQrCode");
        showLoading();
        // Read fresh on each call, so the branch follows the SDK state at call time, not the
        // memberType LiveData.
        boolean isMemberType = AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType();
        LogUtils.debug("AccoutViewModel", "isMemberType: " + isMemberType);
        if (isMemberType) {
            accountModel.fetchMemberLink(new AccountBindQrCallback(this));
        } else {
            AccountManager.getInstance().requestQrUrl();
        }
    }

    public void requestLogin() {
        // No loading is shown here, and AccountMemberInfoCallback does not hide any.
        AccountManager.getInstance().requestMemberInfo(new AccountMemberInfoCallback(this));
    }

    public void logout() {
        // Nothing in logout hides this; in this class loading is hidden only in onAccountPush,
        // onBindStatusChanged and AccountBindQrCallback's error path.
        showLoading();
        AccountManager.getInstance().logout();
    }

    /**
     * The literal "block", or a null link, means the code is no longer valid: the QR file is cleared to null and a
     * toast is shown instead of rendering a code. Any other URL is turned into a QR image file.
     */
    @Override
    public void onAccountPush(String url) {
        LogUtils.debug("AccoutViewModel", "url: " + url);
        // Loading from fetchQrCode is hidden as soon as any push arrives, including the
        // expired-code case.
        hideLoading();
        if (url == null || "block".equals(url)) {
            getQrFile().postValue(null);
            showToast("二维码已失效");
            return;
        }
        // The resulting file is posted by AccountQrFileCallback, not by this method.
        qrModel.generateQrCode(url, new AccountQrFileCallback(this));
    }

    @Override
    public void onBindStatusChanged(boolean isGuestType, boolean isMemberType) {
        LogUtils.debug("AccoutViewModel", "isGuestType: " + isGuestType + ", isMemberType: " + isMemberType);
        // isGuestType is only logged; only isMemberType reaches observers.
        hideLoading();
        getMemberType().postValue(isMemberType);
    }

    @Override
    public void onMemberInfoChanged(MemberInfo memberInfo) {
        LogUtils.debug("AccoutViewModel", "memberInfo: " + (memberInfo == null ? "" : memberInfo.toString()));
        if (memberInfo != null) {
            getMemberInfo().postValue(memberInfo);
            // A new MemberCard instance is posted with each non-null info, so card observers are
            // notified each time. A null info clears memberInfo but leaves the card unchanged.
            getMemberCard().postValue(new MemberCard());
        } else {
            getMemberInfo().postValue(null);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes both listeners added in the constructor; the QR push listener on qrModel is
        // removed separately below.
        accountModel.removeBindStatusListener((AccountManager.BindStatusListener) this);
        accountModel.removeMemberInfoListener((AccountManager.MemberInfoListener) this);

        qrModel.removeQrCodePushListener(this);
    }
}
