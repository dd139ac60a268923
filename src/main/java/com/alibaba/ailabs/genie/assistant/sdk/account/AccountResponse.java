/*
 * Tokens and ids returned by IAccountBind; AccountClient sends all of them back except userId.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

public class AccountResponse {
    public String userId;
    public String accessToken;
    public String refreshToken;
    public long accessExpiresTime;
    public long refreshExpiresTime;
    public String uuid;
    public String userOpenId;
    public String extension;

}
