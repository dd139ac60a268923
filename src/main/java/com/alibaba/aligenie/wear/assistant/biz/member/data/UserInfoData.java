/*
 * Mutable holder with a getter and setter per field; AccountManager fills it with fastjson's
 * toJavaObject, which matches the model's keys to these property names, and @Keep stops code
 * shrinking from renaming them.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.data;

import androidx.annotation.Keep;

/**
 * The bound user as the account gateway returns it.
 */
@Keep
public class UserInfoData {

    private String userId;
    private String uuid;
    private String nickname;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
