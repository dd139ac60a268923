/*
 * One polling step for QrViewModel. Each run increments the shared checkCount; while it stays
 * below 12 it requests member info and reposts itself on the view model's handler five seconds
 * later, otherwise it ends polling through releaseResources.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class MemberCheckTask implements Runnable {

    final QrViewModel owner;

    MemberCheckTask(QrViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        LogUtils.debug("QrViewModel", "--------checkIsMember-------");

        owner.checkCount++;
        // The count rises before the test: runs 1 to 11 each send a request, and run 12 releases,
        // so 11 requests in all.
        if (owner.checkCount < 12) {
            AccountManager.getInstance().requestMemberInfo(new MemberPollCallback(this));
            owner.handler.postDelayed(this, 5 * 1000);
        } else {
            owner.releaseResources();
        }
    }
}
