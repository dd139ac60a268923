/*
 * Adds connectivity tracking to the mobile-data choice logic for a page shown while the network is
 * down. The view model registers itself with NetworkManager when constructed and unregisters in
 * onCleared. Every change posts the connected flag to the connection LiveData. A connection that
 * is not yet usable posts true to the restored LiveData. A usable connection reruns initialisation
 * through the inherited retryAfterNetwork, but only when the "from" argument read by
 * parseArguments matches WelcomeActivity.SOURCE. parseArguments must therefore run before changes
 * arrive for that retry to happen.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.biz.welcome.WelcomeActivity;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;

/**
 * 网络不稳定页面的逻辑
 *
 */
public class NoNetworkViewModel extends Use4GViewModel implements NetworkManager.NetworkListener {
    private MutableLiveData<Boolean> connectionLiveData;
    private MutableLiveData<Boolean> restoredLiveData;
    /**
     * Stays null until parseArguments receives a bundle; equalsIgnoreCase with a null argument
     * returns false, so no retry happens in that case.
     */
    private String fromPage;

    public NoNetworkViewModel(@NonNull Application application) {
        super(application);
        // Registered for the whole life of this view model; onCleared() removes it.
        NetworkManager.registerListener(this);
    }

    public void parseArguments(Bundle bundle){
        if(null != bundle) {
            fromPage = bundle.getString("from");
        }
    }

    /**
     * Created on first access; posting through postValue lets onNetworkChanged update it from
     * whichever thread NetworkManager uses.
     */
    public MutableLiveData<Boolean> getConnectionLiveData() {
        if(null == connectionLiveData){
            connectionLiveData = new MutableLiveData<>();
        }
        return connectionLiveData;
    }

    public MutableLiveData<Boolean> getRestoredLiveData() {
        if(null == restoredLiveData){
            restoredLiveData = new MutableLiveData<>();
        }
        return restoredLiveData;
    }

    @Override
    public void onNetworkChanged(boolean connected, boolean lastIsConnected) {
        //网络已连接且可用时，从WelcomeActivity过来的页面重新初始化
        if(connected) {
            if (!NetworkManager.isNetworkAvailable()) {
                // Connected but not usable yet: tell observers, who offer the 4G page.
                getRestoredLiveData().postValue(true);
            } else {
                // The network is usable: only pages opened from WelcomeActivity rerun
                // initialisation.
                if (WelcomeActivity.SOURCE.equalsIgnoreCase(fromPage)) {
                    this.retryAfterNetwork();
                }
            }
        }
        // Posted after the branches for every change, so observers also receive false on a
        // disconnect.
        getConnectionLiveData().postValue(connected);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        NetworkManager.unregisterListener(this);
    }
}
