/*
 * Links an app's account-binding handlers to the assistant's account server. init registers this
 * object's binder through AccountManager and watches the server connection; the server then calls
 * onCommu either to request binding UI, debounced by 500 ms, or to request tokens from
 * IAccountBind. bind and unbind store the last choice so it can be replayed after a reconnect.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class AccountClient extends CommuSvr implements ISvrConn, Runnable {
    private final String mClientId;
    private final static String TAG = "AccountClient";
    private IAccountBindUI mAccountBindListener;
    private IAccountBind mAccountBind;
    private static final int onBindUI = 0;
    private static final int onBind = 1;
    /**
     * Stays false until bind or unbind is called; until then a reconnect re-registers but replays
     * nothing.
     */
    private boolean mCanOpr;
    private String mUserId;

    public AccountClient(IAccountBindUI binderUI, IAccountBind binder, Context context) {
        super(context);
        mAccountBindListener = binderUI;
        mAccountBind = binder;
        mUserId = null;
        mClientId = AbstractCommu.generateClientId(context);
        mCanOpr = false;
    }

    // 每一次链接上去，都需要注册新的BInder
    @Override
    public synchronized void onServerStatusChange(String serviceName, IBinder binder) {
        // Example: after bind("u1") and a server restart, the new connection registers again and
        // then calls bind("u1"); after unbind it replays unbind instead.
        boolean isConnected = binder != null && binder.isBinderAlive();
        if (isConnected) {
            String clientKey = getClientKey();
            AccountManager.getInstance(mContext).register(mClientId, clientKey, getBinder());
            if (!mCanOpr) {
                Log.e(TAG, "no process");
                return;
            }
            if (TextUtils.isEmpty(mUserId)) {
                //unbind
                unbind();
            } else {
                //bind
                bind(mUserId);
            }
        } else {
            Log.e(TAG, "binder died");
            AccountManager.getInstance(mContext).isBinderAlive();
        }
    }

    /**
     * The UI listener's toString is the key when one is set, else this client's own, so swapping
     * the listener changes the key on the next register.
     */
    public String getClientKey() {
        IAccountBindUI bUIlistener = getAccountBindUIListener();
        if (bUIlistener != null) {
            return bUIlistener.toString();
        }
        return toString();
    }

    @Override
    protected Bundle onCommu(int method, Bundle param) {
        Log.e(TAG, "method = " + method);
        if (method == onBindUI) {
            // Removing any pending run before posting collapses repeated UI requests, so onBindUI
            // fires once, 500 ms after the last one.
            Handler handler = AbstractCommu.getMainHandler();
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        } else if (method == onBind) {
            return onBind(param);
        }
        return null;
    }

    /**
     * Maps the server's short bundle keys into an AccountRequest, asks IAccountBind for tokens and
     * maps the response back; returns null when no binder is set or it returns null.
     */
    private Bundle onBind(Bundle bundle) {
        IAccountBind binder = getAccountBind();
        if (binder != null) {
            AccountRequest request = new AccountRequest();
            request.clientId = bundle.getString("cid");
            request.deviceId = bundle.getString("did");
            request.timestamp = bundle.getLong("ts");
            request.signature = bundle.getString("s");
            AccountResponse response = binder.onBind(request);
            if (response != null) {
                Bundle rst = new Bundle();
                rst.putString("at", response.accessToken);
                rst.putString("rt", response.refreshToken);
                rst.putLong("att", response.accessExpiresTime);
                rst.putLong("rtt", response.refreshExpiresTime);
                rst.putString("uuid", response.uuid);
                rst.putString("uid", response.userOpenId);
                rst.putString("e", response.extension);
                return rst;
            }
        }
        return null;
    }

    /**
     * Connection watching is set up before the first register; each later reconnect registers
     * again through onServerStatusChange.
     */
    public void init() {
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(AccountManager.getServerName(), this, true);
        AccountManager.getInstance(mContext).register(mClientId, getClientKey(), getBinder());
    }

    /**
     * Unregisters from the server first, then stops watching the connection so no reconnect
     * registers it again.
     */
    public void deinit() {
        AccountManager.getInstance(mContext).unregister(mClientId);
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(AccountManager.getServerName(), this);
    }

    /**
     * Stores the user first so a reconnect can replay it; synchronized with onServerStatusChange
     * so the two do not interleave.
     */
    public synchronized void bind(String userId) {
        mUserId = userId;
        mCanOpr = true;
        AccountManager.getInstance(mContext).bind(mClientId, userId);
    }

    public synchronized void unbind() {
        mUserId = null;
        mCanOpr = true;
        AccountManager.getInstance(mContext).unbind(mClientId);
    }

    public void setAccountBindListener(IAccountBindUI accountBindListener) {
        mAccountBindListener = accountBindListener;
    }

    public IAccountBindUI getAccountBindUIListener() {
        return mAccountBindListener;
    }

    public IAccountBind getAccountBind() {
        return mAccountBind;
    }

    public void setAccountBind(IAccountBind mAccountBind) {
        this.mAccountBind = mAccountBind;
    }

    @Override
    public void run() {
        try {
            IAccountBindUI uiListener = getAccountBindUIListener();
            if (uiListener != null) {
                uiListener.onBindUI();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
