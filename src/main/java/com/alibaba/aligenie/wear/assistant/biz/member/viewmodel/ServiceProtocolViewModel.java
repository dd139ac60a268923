/*
 * Loading starts in fetchProtocols, which shows loading and hands AccountModel a
 * ServiceProtocolUrlCallback bound to this view model. The file callbacks then post each result
 * through the getters here.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.member.model.QrModel;

import java.io.File;

/**
 * Loads the service agreement and privacy policy files; each arrives in its own LiveData via
 * ServiceProtocolUrlCallback.
 */
public class ServiceProtocolViewModel extends BaseViewModel {

    private MutableLiveData<File> serviceFile;
    private MutableLiveData<File> privacyFile;

    private AccountModel accountModel;
    QrModel qrModel;
    static final String TAG = ServiceProtocolViewModel.class.getSimpleName();

    public ServiceProtocolViewModel(Application application) {
        super(application);
        accountModel = getModel(AccountModel.class);
        qrModel = getModel(QrModel.class);
    }

    /**
     * Created on first access; the callbacks post through these getters, so each holder exists
     * before a value is posted to it.
     */
    public MutableLiveData<File> getServiceFile() {
        if (serviceFile == null) {
            serviceFile = new MutableLiveData<>();
        }
        return serviceFile;
    }

    public MutableLiveData<File> getPrivacyFile() {
        if (privacyFile == null) {
            privacyFile = new MutableLiveData<>();
        }
        return privacyFile;
    }

    public void fetchProtocols() {
        showLoading();
        // The callback keeps this view model as its viewModel, which PrivacyPolicyCallback and
        // ServiceProtocolCallback use to post their files.
        accountModel.requestProtocolFiles(new ServiceProtocolUrlCallback(this));
    }
}
