/*
 * Binding request fields sent by the server, unpacked by AccountClient from keys cid, did, ts and
 * s for IAccountBind to answer.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public class AccountRequest {
    public String clientId;
    public String deviceId;
    public long timestamp;
    public String signature;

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
