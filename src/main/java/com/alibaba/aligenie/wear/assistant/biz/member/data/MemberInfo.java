/*
 * Plain data holder for the member's profile and VIP state. MemberCard reads the nick and avatar
 * from it, and AccountModel.getMemberInfo returns it from AccountManager. The @Keep annotation
 * keeps the class and its members out of code shrinking.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.data;

import androidx.annotation.Keep;

@Keep
public class MemberInfo {
    private String nick;

    /**
     * true为永久VIP
     */
    private boolean lifeLongVip;

    /**
     * Accessed through isBinding() and setBinding(). The field itself carries the "is" prefix.
     */
    private boolean isBinding;

    private String rawId;

    /**
     * The expiry is held both as text here and as the number in vipExpireAt. Nothing in this class
     * keeps the two in step.
     */
    private String strVipExpire;

    private long vipExpireAt;

    private String profileImageUrl;

    /**
     * Exposed as isVip() and setVip(). It is separate from lifeLongVip, and nothing here derives
     * one flag from the other.
     */
    private boolean isVip;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isLifeLongVip() {
        return lifeLongVip;
    }

    public void setLifeLongVip(boolean lifeLongVip) {
        this.lifeLongVip = lifeLongVip;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public String getRawId() {
        return rawId;
    }

    public void setRawId(String rawId) {
        this.rawId = rawId;
    }

    public String getStrVipExpire() {
        return strVipExpire;
    }

    public void setStrVipExpire(String strVipExpire) {
        this.strVipExpire = strVipExpire;
    }

    public long getVipExpireAt() {
        return vipExpireAt;
    }

    public void setVipExpireAt(long vipExpireAt) {
        this.vipExpireAt = vipExpireAt;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String toString() {
        return "MemberInfo{" +
                "nick=" + nick +
                ", lifeLongVip=" + lifeLongVip +
                ", isBinding=" + isBinding +
                ", rawId='" + rawId + '\'' +
                ", strVipExpire='" + strVipExpire + '\'' +
                ", vipExpireAt=" + vipExpireAt +
                ", profileImageUrl=" + profileImageUrl +
                ", isVip=" + isVip +
                '}';
    }
}
