/*
 * Backs the QR binding screen. fetchQrCode requests either a member link or a QR URL, and
 * onAccountPush renders pushed URLs into a file through QrModel. QrFileCallback posts the file
 * and, for members, starts polling. Polling runs MemberCheckTask on the main-thread handler,
 * counted by checkCount, and makes 11 member-info requests five seconds apart. releaseResources
 * stops it when the count runs out, a VIP member info arrives, or the view model is cleared.
 * onMemberInfoChanged reports VIP status through memberType and non-VIP results through isMember.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.member.model.QrModel;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.io.File;

public class QrViewModel extends BaseViewModel implements AccountManager.AccountPushListener, AccountManager.MemberInfoListener {

    private MutableLiveData<File> qrFile;
    private MutableLiveData<Boolean> isMemberLive;
    private MutableLiveData<Boolean> memberType;

    /**
     * Shared with MemberCheckTask. releaseResources sets it to 12 and nothing lowers it again, so
     * polling restarted after a release stops on its first run.
     */
    int checkCount = 0;

    /**
     * Bound to the main looper, so MemberCheckTask always runs on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks in releaseResources cancels exactly the runnable
     * that was posted.
     */
    final Runnable checkTask = new MemberCheckTask(this);

    private final AccountModel accountModel;

    private final QrModel qrModel;

    // 扫码任务执行标志
    boolean checking;

    public QrViewModel(Application application) {
        super(application);

        this.accountModel = getModel(AccountModel.class);
        this.accountModel.addMemberInfoListener(this);

        this.qrModel = getModel(QrModel.class);
        this.qrModel.addQrCodePushListener(this);
    }

    public MutableLiveData<File> getQrFile() {
        if (qrFile == null) {
            qrFile = new MutableLiveData<>();
        }
        return qrFile;
    }

    public MutableLiveData<Boolean> getIsMember() {
        if (isMemberLive == null) {
            isMemberLive = new MutableLiveData<>();
            // Set at creation so getValue returns false rather than null, which the test in
            // onMemberInfoChanged needs before it can flip the value to true.
            isMemberLive.setValue(false);
        }
        return isMemberLive;
    }

    public MutableLiveData<Boolean> getMemberType() {
        if (memberType == null) {
            memberType = new MutableLiveData<>();
        }
        return memberType;
    }

    public void fetchQrCode() {
        LogUtils.debug("QrViewModel", "fetchQrCode");
        showLoading();
        boolean isMemberType = AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType();
        LogUtils.debug("QrViewModel", "isMemberType: " + isMemberType);
        if (isMemberType) {
            accountModel.fetchMemberLink(new QrBindCodeCallback(this));
        } else {
            AccountManager.getInstance().requestQrUrl();
        }
    }

    /**
     * Only non-members trigger an account refresh; for members this call does nothing.
     */
    public void checkMember() {
        boolean isMemberType = AiLabsCore.getInstance().isMemberType();
        if (!isMemberType) {
            AccountManager.getInstance().refreshAccountStatus();
        }
    }

    final void releaseResources() {
        LogUtils.debug("QrViewModel", "releaseResources");
        // 结束轮询
        checkCount = 12;
        // Handler.hasCallbacks exists only from API 29 (Q); older versions call removeCallbacks
        // directly, which does nothing if the task is not queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (handler.hasCallbacks(checkTask)) {
                handler.removeCallbacks(checkTask);
            }
        } else {
            handler.removeCallbacks(checkTask);
        }
    }

    @Override
    public void onAccountPush(String url) {
        LogUtils.debug("QrViewModel", "url: " + url);
        // Hidden before the check so an expired code does not leave the loading indicator up.
        hideLoading();

        if (url == null || "block".equals(url)) {
            getQrFile().postValue(null);
            showToast("二维码已失效");
            return;
        }

        qrModel.generateQrCode(url, new QrFileCallback(this));
    }

    @Override
    public void onMemberInfoChanged(MemberInfo memberInfo) {
        LogUtils.debug("QrViewModel", "memberInfo: " + (memberInfo == null ? "" : memberInfo.toString()));
        if (memberInfo != null && memberInfo.isVip()) {
            // 查询成功后，结束轮询
            releaseResources();
            // memberType is only ever posted true in this class.
            getMemberType().postValue(true);
        } else {
            // 轮询进行中时不更新
            if (checking) {
                return;
            }
            // Example: isMember false and no polling posts true; a later non-VIP result finds it
            // true and posts nothing.
            if (getIsMember().getValue() != null && !getIsMember().getValue()) {
                getIsMember().postValue(true);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        accountModel.removeMemberInfoListener(this);

        qrModel.removeQrCodePushListener(this);

        // Cancels any queued MemberCheckTask after the listeners are removed, so no poll runs for
        // a cleared view model.
        releaseResources();
    }
}
