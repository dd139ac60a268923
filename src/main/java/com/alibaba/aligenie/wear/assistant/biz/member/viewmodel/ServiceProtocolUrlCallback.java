/*
 * Handles the response that carries the two agreement URLs. Every path first hides the view
 * model's loading indicator. A null response or an ApiError shows the same error toast. Otherwise
 * each non-empty URL is turned into a QR code file by the view model's qrModel, with its own
 * callback that gets this instance so it can reach the same viewModel.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class ServiceProtocolUrlCallback implements TypedCallback<JSONObject> {
    /**
     * Shared with the two QR callbacks created below, which receive this callback rather than the
     * view model itself.
     */
    final ServiceProtocolViewModel viewModel;

    ServiceProtocolUrlCallback(ServiceProtocolViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(JSONObject response) {
        this.viewModel.hideLoading();
        if (response == null) {
            this.viewModel.showToast("出错了，请稍后再试");
            return;
        }
        String privatePolicyUrl = response.getString("privatePolicyUrl");
        String serviceProtocolUrl = response.getString("serviceProtocolUrl");
        LogUtils.debug(ServiceProtocolViewModel.TAG, "privatePolicyUrl: " + privatePolicyUrl + ", serviceProtocolUrl: " + serviceProtocolUrl);
        // The two URLs are checked separately, so a response with only one of them still produces
        // that one QR file.
        if (!TextUtils.isEmpty(privatePolicyUrl)) {
            this.viewModel.qrModel.generateQrCodeFile("privatePolicy", privatePolicyUrl, new PrivacyPolicyCallback(this));
        }
        if (!TextUtils.isEmpty(serviceProtocolUrl)) {
            this.viewModel.qrModel.generateQrCodeFile("serviceProtocol", serviceProtocolUrl, new ServiceProtocolCallback(this));
        }
    }

    @Override
    public void handle(ApiError error) {
        this.viewModel.hideLoading();
        this.viewModel.showToast("出错了，请稍后再试");
    }
}
