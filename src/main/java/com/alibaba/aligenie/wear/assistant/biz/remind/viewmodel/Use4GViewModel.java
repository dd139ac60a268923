/*
 * Records the user's mobile-data choice and reruns initialisation once the network is back. The
 * constructor gets a NetworkModel and an AguiInitModel through getModel and subscribes to init
 * completion. retryAfterNetwork can register an error listener and then calls initAgui. A
 * successful onInitComplete unregisters that listener and posts true to the init LiveData.
 * shouldRetryOnInit guards both the registration and the unregistration, which keeps them paired.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.model.NetworkModel;
import com.alibaba.aligenie.wear.assistant.biz.welcome.model.AguiInitModel;
import com.alibaba.aligenie.wear.assistant.util.DateUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.Date;

public class Use4GViewModel extends BaseViewModel implements AguiInitializer.InitCompleteListener {

    protected NetworkModel networkModel;
    protected AguiInitModel aguiInitModel;
    private MutableLiveData<Boolean> aguiInitLiveData;

    public Use4GViewModel(@NonNull Application application) {
        super(application);
        networkModel = getModel(NetworkModel.class);
        aguiInitModel = getModel(AguiInitModel.class);
        // The listener is removed in onCleared(), when the view model is cleared.
        aguiInitModel.addInitListener(this);
    }

    public MutableLiveData<Boolean> getAguiInitLiveData() {
        if(null == aguiInitLiveData){
            aguiInitLiveData = new MutableLiveData<>();
        }
        return aguiInitLiveData;
    }

    /**
     * Subclass hook: returning false skips both the error-listener registration in
     * retryAfterNetwork and its removal in onInitComplete.
     */
    protected boolean shouldRetryOnInit(){
        return true;
    }

    public void retryAfterNetwork() {
        if(shouldRetryOnInit()){
            registerErrorListener();
        }
        // initAgui runs whether or not the error listener was registered.
        this.aguiInitModel.initAgui();
    }

    public void saveUse4GChoice(boolean use4Gwork, boolean doNotRemind){
        String expire;
        if(doNotRemind){
            // The date formatted from the largest millisecond value replaces today's date as the
            // expiry, since need4GConfirm prompts only when today's string sorts after the stored
            // one.
            expire = DateUtils.format(Long.MAX_VALUE, "yyyy-MM-dd");
        } else {
            // Storing today makes need4GConfirm skip the prompt for the rest of the day and show
            // it again once the date string moves on.
            expire = DateUtils.format(new Date(), "yyyy-MM-dd");
        }
        this.networkModel.save4GChoice(use4Gwork, expire);
    }

    @Override
    public void onInitComplete(boolean success) {
       LogUtils.debug("Use4GViewModel","onAguiInitComplete: "+success);
       // A failed init posts nothing and leaves the error listener registered.
       if(success){
           if(shouldRetryOnInit()) {
               unregisterErrorListener();
           }
           getAguiInitLiveData().postValue(success);
       }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        aguiInitModel.removeInitListener(this);
    }
}
