/*
 * Process-wide singleton server that takes account commands from a client process through CommuSvr
 * and keeps at most one AccountInfo. Register replaces that client and installs this server as
 * AccountDispatch's bind and bind-UI handlers; unregister clears them. Bind and unbind record the
 * user id and start AiLabsCore's bindUser or logoutUser. Calls from AccountDispatch are forwarded
 * to the current client, and onDied drops that client when its binder dies. onCommu and onDied
 * lock the instance, while onBindUI and onBind read the field once without the lock.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

/**
 * 接收来自isdk的账号请求
 */
public class AccountSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, IAccountBindUI, IAccountBind {

    public static final String TAG = "AccountSvr";
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.account";
    /**
     * These are the codes the onCommu switch handles; any other value matches no case and returns
     * null.
     */
    private static final int METHOD_REGISTER = 0;
    private static final int METHOD_UNREGISTER = 1;
    private static final int METHOD_BIND = 2;
    private static final int METHOD_UNBIND = 3;

    private static AccountSvr sInstance;
    private AccountInfo mAccountInfo;

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * 定义私有构造器
     */
    private AccountSvr(Context ctx) {
        super(ctx);
    }

    /**
     * Only the first call's context is used to build the instance; later calls return it and
     * ignore their argument.
     */
    public static AccountSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSvr.class) {
                if (sInstance == null) {
                    sInstance = new AccountSvr(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected synchronized Bundle onCommu(int method, Bundle params) {
        // Every command must carry the client id under "e"; a missing or empty id returns null
        // before any state changes.
        String clientId = params.getString("e");
        Log.e(TAG, "method = " + method + ", clientId = " + clientId);
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        // Snapshot of the current client, used for the id checks in each case below.
        AccountInfo prevClientInfo = mAccountInfo;
        switch (method) {
            case METHOD_REGISTER: {
                // 只保留一个客户端，新注册的替换之前的
                IBinder binder = params.getBinder("b");
                // A missing or dead binder ignores the registration and leaves any previous client
                // in place.
                if (binder == null || !binder.isBinderAlive()) {
                    Log.e(TAG, "account client binder is null or alive = " + binder);
                } else {
                    // Passing this as the death listener is what lets onDied clear the client
                    // later.
                    AccountInfo clientInfo = new AccountInfo(getContext(), binder, this);
                    clientInfo.setClientId(clientId);
                    String clientKey = params.getString("ck", "");
                    clientInfo.setClientKey(clientKey);
                    if (prevClientInfo != null) {
                        Log.e(TAG, "prev client info =  " + prevClientInfo.toString());
                    }
                    mAccountInfo = clientInfo;
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance(getContext());
                    AccountDispatch accountDispatch = aiLabsCore.getAccountDispatch();
                    // Run on every registration, so AccountDispatch's requests reach the newest
                    // client through this server.
                    accountDispatch.setAccountBind(this);
                    accountDispatch.setAccountBindUI(this);
                }
            }
            break;
            case METHOD_UNREGISTER: {
                // Only the currently registered client id can unregister; any other id changes
                // nothing.
                if (prevClientInfo != null && TextUtils.equals(prevClientInfo.getClientId(), clientId)) {
                    Log.e(TAG, "clear client info =  " + prevClientInfo.toString());
                    mAccountInfo = null;
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance(getContext());
                    AccountDispatch accountDispatch = aiLabsCore.getAccountDispatch();
                    // With both handlers cleared, AccountDispatch's later auto-bind requests
                    // return null and login-UI requests only log a failure.
                    accountDispatch.setAccountBind(null);
                    accountDispatch.setAccountBindUI(null);
                }
            }
            break;
            case METHOD_BIND: {
                // "u" may be absent, which stores a null user id.
                String userId = params.getString("u");
                if (prevClientInfo != null && TextUtils.equals(prevClientInfo.getClientId(), clientId)) {
                    prevClientInfo.setUserId(userId);
                    // The no-argument getInstance is null-checked; if it returns null, only the
                    // client info gets the user id and no bind starts.
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if (aiLabsCore != null) {
                        AccountDispatch accountDispatch = aiLabsCore.getAccountDispatch();
                        accountDispatch.setUserId(userId);
                        aiLabsCore.bindUser();
                    }
                    Log.e(TAG, " request bind clientId =  " + clientId + ",userId = " + userId);
                } else {
                    Log.e(TAG, "no exist clientId =  " + clientId + ",userId = " + userId);
                }
                break;
            }
            case METHOD_UNBIND: {
                if (prevClientInfo != null && TextUtils.equals(prevClientInfo.getClientId(), clientId)) {
                    // Only the client info's user id is cleared; AccountDispatch keeps the value
                    // from the last bind.
                    prevClientInfo.setUserId(null);
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if (aiLabsCore != null) {
                        aiLabsCore.logoutUser();
                    }
                    Log.e(TAG, " unbind clientId =  " + clientId);
                } else {
                    Log.e(TAG, "no exist clientId =  " + clientId);
                }
            }
            break;
        }
        // Every command returns null to the caller, whatever its outcome.
        return null;
    }

    @Override
    public synchronized void onDied(AbstractCommu died) {
        // An identity check, so the death of a client that was already replaced does not clear the
        // newer one. AccountDispatch keeps this server as its handler, so onBind then returns
        // null.
        if (died == mAccountInfo && mAccountInfo != null) {
            Log.e(TAG, "died =  " + mAccountInfo.toString());
            mAccountInfo = null;
        }
    }

    @Override
    public void onBindUI() {
        // The field is read once because this method is not synchronized and onCommu or onDied may
        // change it at the same time.
        AccountInfo accountInfo = mAccountInfo;
        if (accountInfo != null) {
            accountInfo.onBindUI();
            Log.e(TAG, "request bind ui");
        } else {
            Log.e(TAG, "no request bind ui");
        }
    }

    @Override
    public AccountResponse onBind(AccountRequest request) {
        // Stays null when no client is registered, which AccountDispatch treats as a failed bind.
        AccountResponse response = null;
        AccountInfo accountInfo = mAccountInfo;
        if (accountInfo != null) {
            response = accountInfo.onBind(request);
        }
        Log.e(TAG, "request bind ret = " + (response != null ? response.toString() : ""));
        return response;
    }
}
