/*
 * An empty view model: it only passes the Application to BaseViewModel and adds nothing of its
 * own.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;

public class MessageViewModel extends BaseViewModel {

    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

}
