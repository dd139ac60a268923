/*
 * Handles the result of AccoutViewModel's member-link request. On an ApiError it hides the loading
 * indicator that fetchQrCode showed, then shows an error toast through the owning view model.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

class AccountBindQrCallback implements TypedCallback<String> {

    final AccoutViewModel owner;

    AccountBindQrCallback(AccoutViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(String value) {

    }

    @Override
    public void handle(ApiError error) {
        owner.hideLoading();
        owner.showToast("获取绑定二维码失败");
    }
}
