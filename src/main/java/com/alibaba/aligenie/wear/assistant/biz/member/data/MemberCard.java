/*
 * List item of view type 6 that keeps no state of its own and reads the current account on each
 * call. The avatar URL and the display name come from AccountManager's member info. When that
 * field is empty they fall back to the user info. Both return an empty string when there is no
 * member info at all.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.data;

import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

/**
 * 自己的卡片 数据源
 */
public class MemberCard implements ListItem {
    private static final String TAG = MemberCard.class.getSimpleName();


    /**
     * 获取图像url
     */
    public String getAvatarUrl() {
        String url = "";
        MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
        if (memberInfo != null) {
            url = memberInfo.getProfileImageUrl();

            // If the profile image URL is null and the user info is also null, null is returned
            // rather than the empty default.
            if (TextUtils.isEmpty(url)) {
                //尝试使用UserInfo中的头像
                UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
                if (userInfoData != null) {
                    url = userInfoData.getAvatar();
                }
            }
        }
        return url;
    }

    public String getDisplayName() {
        String name = "";

        MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
        if (memberInfo != null) {
            name = memberInfo.getNick();

            // As with the avatar, the fallback can return null when getNickname itself returns
            // null.
            if (TextUtils.isEmpty(name)) {
                //尝试使用UserInfo中的信息
                UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
                if (userInfoData != null) {
                    name = userInfoData.getNickname();
                }
            }
        }

        return name;
    }

    @Override
    public int getItemType() {
        return 6;
    }
}
