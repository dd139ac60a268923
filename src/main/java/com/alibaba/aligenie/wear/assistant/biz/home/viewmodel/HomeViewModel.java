/*
 * Supplies HomeActivity's state as LiveData: the ordered list of page fragment classes, a
 * no-network signal and a show-QR signal. The constructor subscribes, through the models from
 * getModel, to account bind status, network changes, audio CanPlay render events and AGUI init
 * completion. onCleared unsubscribes from the same four. Bind status changes swap the account page
 * between MemberFragment and QrCodeFragment and post the shared list again. Render data posts
 * false or true to the QR signal, or shows a toast, and a successful AGUI init binds a guest
 * account.
 */
package com.alibaba.aligenie.wear.assistant.biz.home.viewmodel;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.model.AudioModel;
import com.alibaba.aligenie.wear.assistant.biz.member.MemberFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.QrCodeFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.model.NetworkModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.SpeechFragment;
import com.alibaba.aligenie.wear.assistant.biz.welcome.model.AguiInitModel;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends BaseViewModel implements NetworkManager.NetworkListener, AccountManager.BindStatusListener, AudioPlayer.CanPlayListener, AguiInitializer.InitCompleteListener {
    /**
     * Created lazily by its getter, as are the other two LiveData fields, so read them only
     * through the getters.
     */
    private MutableLiveData<List<Class<? extends Fragment>>> fragmentListData;
    private MutableLiveData<Boolean> noNetworkData;
    private MutableLiveData<Boolean> showQrData;
    /**
     * One list instance is reused for every post, so observers receive this same object after each
     * change.
     */
    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList();
    private AccountModel accountModel;
    private NetworkModel networkModel;
    private AudioModel audioModel;
    private AguiInitModel aguiInitModel;

    public MutableLiveData<Boolean> getNoNetworkLiveData() {
        if (noNetworkData == null) {
            noNetworkData = new MutableLiveData<>();
        }
        return noNetworkData;
    }

    public MutableLiveData<Boolean> getShowQrLiveData() {
        if (showQrData == null) {
            showQrData = new MutableLiveData<>();
        }
        return showQrData;
    }

    public MutableLiveData<List<Class<? extends Fragment>>> getFragmentListLiveData() {
        if (fragmentListData == null) {
            // The first call fills the list: SpeechFragment, then MemberFragment for member
            // accounts or QrCodeFragment otherwise, giving two pages.
            fragmentListData = new MutableLiveData<>();
            fragmentClasses.add(SpeechFragment.class);
            boolean isMemberTyper = AiLabsCore.getInstance().isMemberType();
            if (isMemberTyper) {
                fragmentClasses.add(MemberFragment.class);
            } else {
                fragmentClasses.add(QrCodeFragment.class);
            }
            // This sets the value directly, unlike the postValue calls elsewhere in this class.
            fragmentListData.setValue(fragmentClasses);
        }
        return fragmentListData;
    }

    public void checkAguiInit() {
        LogUtils.debug("HomeViewModel", "checkAguiInit");
        // Delegates to AguiInitModel; completion comes back through onInitComplete, which the
        // constructor registered.
        aguiInitModel.checkAguiInit();
    }

    public HomeViewModel(Application application) {
        super(application);

        // Each listener registered here is removed in onCleared, so the models stop calling this
        // view model once it is cleared.
        accountModel = getModel(AccountModel.class);
        accountModel.addBindStatusListener(this);
        networkModel = getModel(NetworkModel.class);
        networkModel.registerNetworkListener(this);
        audioModel = getModel(AudioModel.class);
        audioModel.addEventListener((AudioPlayer.CanPlayListener) this);
        aguiInitModel = getModel(AguiInitModel.class);
        aguiInitModel.addInitListener(this);
        LogUtils.debug("HomeViewModel", "---------------add");


    }

    @Override
    public void onInitComplete(boolean isSuccess) {
        LogUtils.debug("HomeViewModel", "AGUI init onComplete: " + isSuccess);
        if (isSuccess) {
            // bindGuest is only called after a successful init.
            AccountManager.getInstance().bindGuest();
        }
    }

    @Override
    public void onRender(JSONObject renderData) {
        // Handles only render data that carries canPlay; other payloads are ignored.
        if (renderData != null && renderData.containsKey("canPlay")) {
            boolean canPlay = renderData.getBooleanValue("canPlay");
            LogUtils.debug("HomeViewModel", "canPlay: " + canPlay);

            // businessType stays 0 when businessButton is absent or empty, which leads to the
            // toast unless canPlay is true.
            int businessType = 0;
            if (renderData.containsKey("businessButton")) {
                JSONArray businessButton = renderData.getJSONArray("businessButton");
                if (businessButton != null && businessButton.size() > 0) {
                    businessType = businessButton.getJSONObject(0).getIntValue("businessType");
                }
                LogUtils.debug("HomeViewModel", "businessType: " + businessType);
            }

            // Example: {canPlay:false, businessButton:[{businessType:3}]} posts true and
            // HomeActivity shows the recharge dialog. businessType 2 shows the toast instead.
            // canPlay true posts false, which the activity's observer ignores.
            if (canPlay) {
                getShowQrLiveData().postValue(false);
            } else if (businessType == 1
                    || businessType == 3) {
                getShowQrLiveData().postValue(true);
            } else {
                showToast("该内容暂不支持");
            }
        }
    }

    @Override
    public void onBindStatusChanged(boolean isGuestType, boolean isMemberType) {
        LogUtils.debug("HomeViewModel", "isGuestType: " + isGuestType + ", isMemberType: " + isMemberType);
        // Swaps the account page: the other account class is removed and this one is appended if
        // it is not already present.
        if (isMemberType) {
            fragmentClasses.remove(QrCodeFragment.class);
            if (!fragmentClasses.contains(MemberFragment.class)) {
                fragmentClasses.add(MemberFragment.class);
            }
        } else {
            fragmentClasses.remove(MemberFragment.class);
            if (!fragmentClasses.contains(QrCodeFragment.class)) {
                fragmentClasses.add(QrCodeFragment.class);
            }
        }
        // postValue may be called from any thread; the same list object is posted, and
        // HomePagerAdapter copies its contents in setFragments.
        getFragmentListLiveData().postValue(fragmentClasses);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean lastIsConnected) {
        if (!isConnected) {
            // HomeActivity does not read this value and checks NetworkManager instead; posting the
            // same false again still notifies observers.
            getNoNetworkLiveData().postValue(false);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        networkModel.unregisterNetworkListener(this);
        accountModel.removeBindStatusListener(this);
        audioModel.removeEventListener((AudioPlayer.CanPlayListener) this);
        aguiInitModel.removeInitListener(this);
    }

}
