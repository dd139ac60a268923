/*
 * Publishes the QR image generated for QrViewModel.onAccountPush. For members it also starts
 * polling by posting the shared MemberCheckTask five seconds out and setting the checking flag. An
 * error shows a toast.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

import java.io.File;

class QrFileCallback implements TypedCallback<File> {

    final QrViewModel owner;

    QrFileCallback(QrViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(File value) {
        owner.getQrFile().postValue(value);
        // Read after the file is posted, so the image appears whether or not polling starts.
        boolean isMemberType = AiLabsCore.getInstance().isMemberType();
        // 每五秒查询一次会员状态，共十二次
        if (isMemberType) {
            owner.handler.postDelayed(owner.checkTask, 5 * 1000);
            // While checking is true, onMemberInfoChanged ignores non-VIP results. Nothing in
            // QrViewModel resets it, so it stays true for the rest of the view model's life.
            owner.checking = true;
        }
    }

    @Override
    public void handle(ApiError error) {
        owner.showToast("生成二维码失败");
    }
}
