/*
 * Asks a keep-alive server, reached through Router under a fixed server name, to add or remove
 * this app's process for a given type and action. register sends an add request and subscribes to
 * server status changes. unregister sends a remove request and drops that subscription. mStarted,
 * mType and mAction keep the last request, so onServerStatusChange can repeat it when the
 * connection changes.
 */
package com.alibaba.ailabs.genie.assistant.sdk.alive;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

/**
 * Register keep alive
 */

public class KeepAliveClient extends CommuClient implements ISvrConn {

    public static final int SERVICE = 0;
    public static final int BROADCAST = 1;
    public static final int CONTENT_PROVIDER = 2;

    private static final String TAG = "KeepAliveManager";

    private static final String SERVER_NAME = "com.ailabas.alibaba.genie.alive";


    private static final int METHOD_ADD = 1;
    private static final int METHOD_REMOVE = 2;
    private boolean mStarted = false;
    private String mAction;
    private int mType;

    // 内部维护的binder实体
    private final ICommu.Stub mBinder = new ICommu.Stub() {
        // Nothing is expected back on this binder: calls get null and version 0. It is only sent
        // as the callback of add requests, while remove requests send null.
        @Override
        public Bundle onCommu(int method, Bundle param) throws RemoteException {
            return null;
        }
        @Override
        public int getVersion() throws RemoteException {
            return 0;
        }
    };

    public KeepAliveClient(Context context) {
        super(context);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    // 组装调用参数
    private Bundle getParam(int type, String action, IBinder callback) {
        Bundle param = AbstractCommu.getBundle(null, null, callback);
        Context context = getContext();
        param.putString("pn", context.getPackageName());
        param.putString("prn", Utils.getProcessName(context, android.os.Process.myPid()));
        param.putString("a", action);
        param.putInt("t", type);
        return param;
    }

    /**
     * Records the request before sending it, so a later server restart replays the same type and
     * action. It always returns true, because the result of callAsynMethod is not checked.
     */
    public synchronized boolean register(int type, String action) {
        mStarted = true;
        mAction = action;
        mType = type;
        Bundle param = getParam(type, action, mBinder);
        callAsynMethod(METHOD_ADD, param);
        Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnection(SERVER_NAME, this, true);
        Log.e(TAG, "register: type = " + type + ", action = " + action);
        return true;
    }


    /**
     * Clears mStarted but keeps mType and mAction. A status change after this call therefore
     * resends remove with the last registered values, or with null and 0 if register never ran.
     */
    public synchronized boolean unregister(int type, String action) {
        mStarted = false;
        Bundle param = getParam(type, action, null);
        callAsynMethod(METHOD_REMOVE, param);
        Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnection(SERVER_NAME,this);
        Log.e(TAG, "unregister: type = " + type + ", action = " + action);
        return true;
    }

    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder iBinder) {
        if (mStarted) {
            register(mType, mAction);// 服务重启之后需要再注册一次
        } else {
            unregister(mType, mAction); // 停止时候需要判断是否服务还存在，这样i就可以通知到
        }
    }
}
