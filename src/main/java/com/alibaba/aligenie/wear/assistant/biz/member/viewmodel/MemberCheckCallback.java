/*
 * MemberViewModel.checkMember passes this callback to AccountManager.requestMemberInfo when the
 * SDK reports a member. Success is not used here, and an ApiError shows a generic error toast.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;

class MemberCheckCallback implements TypedCallback<MemberInfo> {

    final MemberViewModel owner;

    MemberCheckCallback(MemberViewModel owner) {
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
