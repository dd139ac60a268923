/*
 * Holds four one-shot LiveData flags that the welcome pages observe, set by a routing step that
 * runs once the splash wait ends. scheduleComplete waits on the main looper, then either asks for
 * the protocol page or calls complete(), which checks the network, then the 4G prompt, and only on
 * the plain path starts AGUI and flags home. Subclasses reuse complete() after their own step.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.model.NetworkModel;
import com.alibaba.aligenie.wear.assistant.biz.welcome.model.AguiInitModel;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;

/**
 * Decides where the welcome flow goes once the splash has shown: the protocol page until the user
 * has agreed, the no-network or 4G reminder, or home after starting AGUI.
 */
public class SplashViewModel extends BaseViewModel {
    /**
     * Splash wait in milliseconds before routing.
     */
    private static final long SPLASH_DURATION = 2000L;

    /**
     * Both come from getModel, so BaseViewModel destroys them when this view model is cleared.
     */
    protected NetworkModel networkModel;
    protected AguiInitModel aguiInitModel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each flag is created on its first get, so observers and the routing step share one instance.
     */
    private MutableLiveData<Boolean> enterHomeState;
    private MutableLiveData<Boolean> splashState;
    private MutableLiveData<Boolean> noNetworkState;
    private MutableLiveData<Boolean> use4GState;

    public SplashViewModel(Application application) {
        super(application);
        networkModel = getModel(NetworkModel.class);
        aguiInitModel = getModel(AguiInitModel.class);
    }

    public MutableLiveData<Boolean> getEnterHomeState() {
        if (enterHomeState == null) {
            enterHomeState = new MutableLiveData<>();
        }
        return enterHomeState;
    }

    public MutableLiveData<Boolean> getSplashState() {
        if (splashState == null) {
            splashState = new MutableLiveData<>();
        }
        return splashState;
    }

    public MutableLiveData<Boolean> getNoNetworkState() {
        if (noNetworkState == null) {
            noNetworkState = new MutableLiveData<>();
        }
        return noNetworkState;
    }

    public MutableLiveData<Boolean> getUse4GState() {
        if (use4GState == null) {
            use4GState = new MutableLiveData<>();
        }
        return use4GState;
    }

    /**
     * The delayed task runs on the main looper, which setValue needs; complete() uses setValue as
     * well, so it must also be called on the main thread.
     */
    public void scheduleComplete() {
        handler.postDelayed(() -> {
            // The protocol page comes first until the user has agreed (protocolOk 1).
            if (ConfigValues.protocolOk != 1) {
                getSplashState().setValue(true);
            } else {
                complete();
            }
        }, SPLASH_DURATION);
    }

    /**
     * Only one state is set per call, in this order: no network wins over the 4G prompt, and AGUI
     * starts only when going home.
     */
    protected void complete() {
        if (!networkModel.isNetworkConnected()) {
            getNoNetworkState().setValue(true);
        } else if (networkModel.need4GConfirm()) {
            getUse4GState().setValue(true);
        } else {
            aguiInitModel.initAgui();
            getEnterHomeState().setValue(true);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the pending splash task (a null token removes every callback and message) so
        // routing never fires after clearing.
        handler.removeCallbacksAndMessages(null);
    }
}
