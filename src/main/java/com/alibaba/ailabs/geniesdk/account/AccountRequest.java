/*
 * Holds one auto-bind request, which AccountDispatch fills from JSON and AccountInfo packs into a
 * Bundle. userId starts as "" but is always overwritten with the dispatcher's user id, which may
 * be null.
 */
package com.alibaba.ailabs.geniesdk.account;

public class AccountRequest {

    /**
     * 客户端id
     */
    public String clientId;

    /**
     * 当前设备id
     */
    public String deviceId;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 数字签名
     */
    public String signature;

    /**
     * 用户id
     */
    public String userId = "";

    /**
     * userId is left out of this text.
     */
    @Override
    public String toString() {
        return "AccountRequest{" +
                "clientId='" + clientId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", signature='" + signature + '\'' +
                '}';
    }
}
