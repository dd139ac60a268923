/*
 * Turns the member page content requested by MemberViewModel.loadContent into banner list items.
 * Loading is hidden first on both paths. A null value, or content whose type is not "member",
 * posts nothing. A missing or empty module list posts an empty list. Each module with a non-empty
 * picture URL becomes a MemberBanner and marks the view model as having content.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.viewmodel;

import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberBanner;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.ArrayList;
import java.util.List;

class MemberContentCallback implements TypedCallback<ContentInfo> {

    final MemberViewModel owner;

    MemberContentCallback(MemberViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void handleTyped(ContentInfo value) {
        owner.hideLoading();
        if (value == null) {
            // Returning without posting leaves contentList holding whatever it held before.
            return;
        }
        if (!"member".equals(value.getType())) {
            return;
        }

        List<ListItem> result = new ArrayList<>();

        if (value.getModuleList() == null || value.getModuleList().getResult() == null || value.getModuleList().getResult().size() == 0) {
            owner.getContentList().postValue(result);
            return;
        }

        List<ContentInfo.ModuleList.Result> moduleList = value.getModuleList().getResult();
        for (ContentInfo.ModuleList.Result item: moduleList) {
            String imgUrl = item.getPicUrl();
            // Modules without a picture URL are skipped, so the posted list can be empty even when
            // the module list is not.
            if (!TextUtils.isEmpty(imgUrl)) {
                // hasContent is only ever set true and never reset, so once any load yields a
                // banner it stays true even if later loads yield none.
                owner.hasContent = true;
                result.add(new MemberBanner(imgUrl));
            }
        }

        owner.getContentList().postValue(result);
    }

    @Override
    public void handle(ApiError error) {
        owner.hideLoading();
        owner.showToast("出错了，请稍后再试");
    }
}
