/*
 * Takes the privacy-policy file delivered for a ServiceProtocolUrlCallback and posts it to that
 * callback's ServiceProtocolViewModel. A null file is ignored, leaving the earlier value in place,
 * and an error shows a toast.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

import java.io.File;

class PrivacyPolicyCallback implements TypedCallback<File> {

    final ServiceProtocolUrlCallback owner;

    PrivacyPolicyCallback(ServiceProtocolUrlCallback owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(File value) {
        if (value != null) {
            this.owner.viewModel.getPrivacyFile().postValue(value);
        }
    }

    @Override
    public void handle(ApiError error) {
        this.owner.viewModel.showToast("生成隐私协议失败");
    }
}
