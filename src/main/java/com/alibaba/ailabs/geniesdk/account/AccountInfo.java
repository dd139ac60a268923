/*
 * Proxy for one registered account client in another process, built from that client's IBinder
 * through CommuClient. It implements both handler interfaces by forwarding calls. onBindUI sends
 * method code 0 through callAsynMethod with no arguments. onBind packs the AccountRequest into a
 * Bundle, calls method code 1 through callMethod, and unpacks the reply Bundle into an
 * AccountResponse. AccountSvr sets the client id, key and user id on register and bind.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * 账号信息，用于跨进程方法调用
 */
public class AccountInfo extends CommuClient implements IAccountBindUI, IAccountBind {

    /**
     * 绑定UI
     */
    private static final int onBindUI = 0;
    /**
     * 进行绑定操作
     */
    private static final int onBind = 1;


    /**
     * toString prints this as "***" when non-empty, so the key itself never reaches the log.
     */
    private String clientKey;
    private String clientId;
    private String userId;


    public AccountInfo(Context context, IBinder binder, AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AccountInfo{" +
                "clientId='" + clientId + '\'' +
                ", clientKey='" + (clientKey == null || clientKey.isEmpty() ? "" : "***") + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    @Override
    public void onBindUI() {
        callAsynMethod(onBindUI, null);
        Log.e(AccountSvr.TAG, "bind ui, info = " + this.toString());
    }

    @Override
    public AccountResponse onBind(AccountRequest request) {
        AccountResponse response = null;
        // These short keys are the message format for the bind call; renaming one here changes
        // what the other process receives.
        Bundle bundle = new Bundle();
        bundle.putString("cid", request.clientId);
        bundle.putString("did", request.deviceId);
        bundle.putLong("ts", request.timestamp);
        bundle.putString("s", request.signature);
        bundle.putString("uid", request.userId);
        Bundle retbundle = callMethod(onBind, bundle);
        // A null reply gives a null response. Otherwise missing keys default to "" or 0, so a
        // reply without "at" yields an empty accessToken that fails isValid.
        if (retbundle != null) {
            response = new AccountResponse();
            response.accessToken = retbundle.getString("at", "");
            response.refreshToken = retbundle.getString("rt", "");
            response.accessExpiresTime = retbundle.getLong("att", 0);
            response.refreshExpiresTime = retbundle.getLong("rtt", 0);
            response.uuid = retbundle.getString("uuid", "");
            // In the reply "uid" fills userOpenId, whereas in the request "uid" carried the
            // caller's userId.
            response.userOpenId = retbundle.getString("uid", "");
            response.extension = retbundle.getString("e", "");
        }
        Log.e(AccountSvr.TAG, "bind result, ret = " + (response != null ? response.toString() : "") + ",this = " + this.toString());
        return response;
    }
}
