/*
 * Base for camera screens. It lazily creates LiveData for the selected camera's info and for
 * whether the shutter is enabled, and subclasses reopen the shutter through enableShutter.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.util.CameraHelper;

public abstract class CameraViewModel extends BaseViewModel {
    private MutableLiveData<CameraHelper.CameraInfoWrapper> cameraInfos;
    private MutableLiveData<Boolean> shutterEnabled;

    public CameraViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<CameraHelper.CameraInfoWrapper> getCameraInfos() {
        if (cameraInfos == null) {
            cameraInfos = new MutableLiveData<>();
        }
        return cameraInfos;
    }

    public MutableLiveData<Boolean> getShutterEnabled() {
        if (shutterEnabled == null) {
            shutterEnabled = new MutableLiveData<>();
        }
        return shutterEnabled;
    }

    protected void enableShutter() {
        // postValue lets this be called from any thread, and observers see true on the next
        // main-thread dispatch. Nothing in this class ever posts false.
        getShutterEnabled().postValue(true);
    }
}
