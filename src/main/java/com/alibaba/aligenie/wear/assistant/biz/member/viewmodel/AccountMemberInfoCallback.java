/*
 * AccoutViewModel.requestLogin passes this callback to AccountManager.requestMemberInfo. A
 * successful MemberInfo is not used here, and an ApiError only shows a generic error toast through
 * the owning view model.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;

class AccountMemberInfoCallback implements TypedCallback<MemberInfo> {

    final AccoutViewModel owner;

    AccountMemberInfoCallback(AccoutViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(MemberInfo value) {

    }

    @Override
    public void handle(ApiError error) {
        owner.showToast("出错了，请稍后再试");
    }
}
