package com.alibaba.aligenie.wear.assistant.biz.welcome.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.PreferenceUtils;

/**
 * Stores the user's agreement and then routes on as the splash does; the protocol state means
 * "no network".
 */
public class ProtocolViewModel extends SplashViewModel {

    public ProtocolViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getProtocolState() {
        return getNoNetworkState();
    }

    public void agreeProtocol() {
        // The agreement is set in memory for this run and stored under "protocolOk" in
        // preferences.
        ConfigValues.protocolOk = 1;
        PreferenceUtils.putInt(AppUtils.getPreferences(), "protocolOk", 1);
        // The agreement is recorded before routing, then the same network checks as the splash
        // run.
        complete();
    }
}
