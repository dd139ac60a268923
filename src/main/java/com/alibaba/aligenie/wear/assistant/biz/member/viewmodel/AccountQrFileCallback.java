/*
 * Takes the QR image file that AccoutViewModel.onAccountPush asks QrModel to generate and
 * publishes it through the view model's qrFile LiveData; a generation error shows a toast instead.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

import java.io.File;

class AccountQrFileCallback implements TypedCallback<File> {

    final AccoutViewModel owner;

    AccountQrFileCallback(AccoutViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(File value) {
        // postValue rather than setValue, so delivery works whichever thread QrModel calls back
        // on.
        owner.getQrFile().postValue(value);
    }

    @Override
    public void handle(ApiError error) {
        owner.showToast("生成二维码失败");
    }
}
