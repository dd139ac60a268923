/*
 * An empty view model that only passes the Application to BaseViewModel.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel;

import android.app.Application;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;

public class RechargeVipViewModel extends BaseViewModel {

    public RechargeVipViewModel(Application application) {
        super(application);
    }

}
