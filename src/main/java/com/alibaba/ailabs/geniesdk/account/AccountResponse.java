/*
 * Holds a bind result, filled by AccountInfo from the remote reply and turned into JSON by
 * AccountDispatch only when isValid passes.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.text.TextUtils;

public class AccountResponse {

    /**
     * 访问资源时需要用到的令牌
     */
    public String accessToken;

    /**
     * 刷新token
     */
    public String refreshToken;

    /**
     * accessToken的过期时长
     */
    public long accessExpiresTime;

    /**
     * refreshToken的过期时长
     */
    public long refreshExpiresTime;

    /**
     * 绑定时分配的uuid
     */
    public String uuid;

    /**
     * 用户id
     */
    public String userOpenId;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 扩展字段
     */
    public String extension;

    /**
     * True only when both tokens and uuid are non-empty and both expiry values are above zero. For
     * example, accessExpiresTime 0 gives false. userOpenId, userId and extension are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accessToken)
               && !TextUtils.isEmpty(refreshToken)
               && !TextUtils.isEmpty(uuid)
               && accessExpiresTime > 0
               && refreshExpiresTime > 0;
    }

    /**
     * Both tokens are masked as "***" when non-empty, so the log shows only whether they are
     * present.
     */
    @Override
    public String toString() {
        return "AccountResponse{" +
                "accessToken='" + (TextUtils.isEmpty(accessToken) ? "" : "***") + '\'' +
                ", refreshToken='" + (TextUtils.isEmpty(refreshToken) ? "" : "***") + '\'' +
                ", accessExpiresTime=" + accessExpiresTime +
                ", refreshExpiresTime=" + refreshExpiresTime +
                ", uuid='" + uuid + '\'' +
                ", userOpenId='" + userOpenId + '\'' +
                ", userId='" + userId + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
