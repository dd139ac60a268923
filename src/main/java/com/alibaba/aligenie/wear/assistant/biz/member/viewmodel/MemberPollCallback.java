/*
 * MemberCheckTask uses this callback for each member-info request. Success is not used here; an
 * ApiError shows a generic toast through the task's QrViewModel, reached as owner.owner. An error
 * does not stop polling, since the task reposts itself regardless.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;

class MemberPollCallback implements TypedCallback<MemberInfo> {

    final MemberCheckTask owner;

    MemberPollCallback(MemberCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(MemberInfo value) {

    }

    @Override
    public void handle(ApiError error) {
        this.owner.owner.showToast("出错了，请稍后再试");
    }
}
