/*
 * Client-side handle for a named server reached through Router. Outgoing calls go through one
 * SvrFactory proxy shared per host and server name. As a CommuSvr it also owns a local stub
 * binder, which it sends on register so the server can call back. Every outgoing call is stamped
 * with this client's generated id under _CLIENT_ID_, the key the server uses to tell clients
 * apart. register should come before other calls, because the server forwards other methods only
 * for ids it has registered.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;

public abstract class BaseClient extends CommuSvr implements ISvrConn {

    /**
     * Reserved codes handled by BaseSvrMgr itself; application method codes must avoid these two
     * values.
     */
    public static final int METHOD_REGISTER = 0x7FFF0000;
    public static final int METHOD_UNREGISTER = 0x7FFF0001;

    private SvrFactory mSvrProxy;
    public static final String _CLIENT_ID_ = "__id__";
    private String mClientId;
    private String mServerName;
    private String mHost;
    private boolean mHasRegisterServerConnection;
    private int mType;

    public BaseClient(Context context, String host, String serverName) {
        this(context, host, serverName, 0,0);
    }

    public BaseClient(Context context, String host, String serverName, int type, int version) {
        super(context, version);
        mClientId = AbstractCommu.generateClientId(context);
        mSvrProxy = SvrFactory.getInstance(context, host, serverName);
        mType = type;
        mServerName = serverName;
        mHost = host;
    }

    private BaseClient() {
        super(null);
    }

    @Override
    public final void onServerStatusChange(String serverName, IBinder binder) {

        try {
            onConnectedChanged(binder != null && binder.isBinderAlive());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onConnectedChanged(boolean connected);
    /**
     * The Router listener is added only once, however often register is called. METHOD_REGISTER is
     * sent every time so the server refreshes its stored callback binder and type.
     */
    public final synchronized  void register() {
        try {
            Router router = Router.getInstance(mContext, mHost);

            if (!mHasRegisterServerConnection) {
                router.registerServerConnection(mServerName, this, true);
                mHasRegisterServerConnection = true;
            }

            Bundle b = getBundle(null, null, getBinder());
            b.putInt(KEY_TYPE, mType);
            callMethod(METHOD_REGISTER, b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void unregister() {
        try {
            if (mHasRegisterServerConnection) {
                Router router = Router.getInstance(mContext, mHost);
                router.unregisterServerConnection(mServerName, this);
                mHasRegisterServerConnection = false;
            }

            // Sent even when no listener was registered; the server then only logs that it cannot
            // find the id.
            callMethod(METHOD_UNREGISTER, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void callAsynMethod(final int method,  Bundle data) {
        if (data ==  null) {
            data = new Bundle();
        }

        // Writes into the caller's Bundle, so a Bundle reused elsewhere keeps carrying this id.
        data.putString(_CLIENT_ID_, mClientId);

        final Bundle param = data;
        // Runs the call on the Router handler's thread, so the caller does not wait and gets no
        // result.
        Handler handler = Router.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mSvrProxy.callVoidMethod(method, param);
            }
        });
    }

    public final Bundle callMethod(int method, Bundle data) {
        if (data ==  null) {
            data = new Bundle();
        }

        data.putString(_CLIENT_ID_, mClientId);
        return mSvrProxy.callMethod(method, data);
    }

}
