package com.alibaba.ailabs.ipc.conn;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks, per server name, which listeners want status updates, and keeps reconnecting to servers
 * that a live registration asked to keep alive. Status changes from onServerStatusChange are
 * passed on to each live listener, cleared registrations are pruned along the way, and an emptied
 * group drops the server from the map. Reconnects are delayed retry messages on a private handler,
 * so handleMessage runs on the looper of the handler passed in. Each scheduling path first removes
 * or checks for a pending retry for that name.
 */
public class SvrConnMgr implements ISvrConn, Handler.Callback {
    private static final String TAG = "SvrMgr";
    private final Handler mHandler;
    private final IRemoteMgr mRemoteMgr;
    private final Map<String,SvrConnInfos> mServerConnections = new HashMap<>();
    private static final int MSG_RETRY_GET_SERVER = 0;

    public SvrConnMgr(Handler handler,IRemoteMgr mgr){
        // Wraps the caller's looper with this class as callback, so retry messages are handled
        // here rather than by the given handler.
        mHandler = new Handler(handler.getLooper(),this);
        mRemoteMgr = mgr;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RETRY_GET_SERVER){
            String serverName = (String)msg.obj;
            IRemoteMgr remoteMgr = mRemoteMgr;
            // Drops any duplicate retry for this name before deciding whether to schedule another.
            getHandler().removeMessages(MSG_RETRY_GET_SERVER,serverName);
            SvrConnInfos connInfos = mServerConnections.get(serverName);
            // The server was removed since the retry was scheduled, so the retry chain ends here.
            if (connInfos == null){
                return true;
            }
            IBinder binder = remoteMgr.getRemoteServer(serverName);
            // Still unreachable: the stored retry count is advanced and used for the next delay,
            // so repeated failures step through the sequence Consts defines.
            if (binder == null || !binder.isBinderAlive()){
                long delay = getRetryTimeout(connInfos, true);
                Log.e(TAG, "check delay  = " + delay + ",serverName = " + serverName + ", retry Count = " + connInfos.getRetryCount());
                sendRetryMsg(serverName, delay);
            }else{
                // Connected: resetting the count makes the next outage start again from the first
                // delay, and no further retry is scheduled.
                connInfos.setRetryCount(0);
                Log.e(TAG,"server name  = " + serverName + ",binder = " + binder);
            }
        }
        return true;
    }

    private Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onServerStatusChange(String serverName, IBinder binder) {
        SvrConnInfos connInfos = mServerConnections.get(serverName);
        if (connInfos == null){
            return;
        }
        // A binder counts as connected only if it is non-null and alive, while the same binder,
        // possibly null, is passed on to listeners.
        boolean isConnected = binder != null && binder.isBinderAlive();
        List<SvrConnInfo> listeners = connInfos.getConnsInfos();
        boolean isAwaysAlive = false;
        for(int i = listeners.size() - 1; i >= 0; i --){
            SvrConnInfo svrConnInfo = listeners.get(i);
            ISvrConn listener = svrConnInfo.getListener();
            if (listener == null){
                listeners.remove(i);
                Log.e(TAG,"status Change remove serverName = " + serverName + ", svrConnInfo = " + svrConnInfo.toString());
                continue;
            }
            // Latches true once any live registration asked to be kept alive.
            if(!isAwaysAlive){
                isAwaysAlive = svrConnInfo.isAwaysAlive();
            }
            Log.e(TAG,"status Change serverName = " + serverName + ", listener =" + listener + ", isConnected = " + isConnected);
            listener.onServerStatusChange(serverName, binder);
        }
        if (connInfos.isEmpty()){
            mServerConnections.remove(serverName);
        }else{
            if (isAwaysAlive && !isConnected){
                // The delay comes from the next retry count without storing it; only handleMessage
                // advances the stored count.
                long delay = getRetryTimeout(connInfos, false);
                Log.e(TAG, "retry delay  = " + delay + ",serverName = " + serverName + "retryCount = " + connInfos.getRetryCount());
                sendRetryMsg(serverName, delay);
            }
        }
    }

    private void sendRetryMsg(String serverName, long delay) {
        Handler handler = getHandler();
        // Replacing any pending retry for this name keeps one timer per server and restarts its
        // delay.
        handler.removeMessages(MSG_RETRY_GET_SERVER, serverName);
        Message msg = Message.obtain(handler, MSG_RETRY_GET_SERVER, 0, 0, serverName);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * For a stored count c the delay is getRetryTimeout(getNextRetryCount(c)); with isChanged the
     * new count is also saved, otherwise repeated calls return the same delay.
     */
    private long getRetryTimeout(SvrConnInfos connInfos, boolean isChanged) {
        int retryCount = Consts.getNextRetryCount(connInfos.getRetryCount());
        if (isChanged) {
            connInfos.setRetryCount(retryCount);
        }
        return Consts.getRetryTimeout(retryCount);
    }

    public void add(String name, ISvrConn listener, boolean isAwaysAlive){
        if (TextUtils.isEmpty(name) || listener == null){
            Log.e(TAG,"name = " + name + ", listener =" + listener + ", isAwaysAlive = " + isAwaysAlive, new Throwable());
            return;
        }
        SvrConnInfos connInfos = mServerConnections.get(name);
        if (connInfos == null){
            connInfos = new SvrConnInfos(mRemoteMgr,name);
            mServerConnections.put(name,connInfos);
        }
        // Replaces an earlier entry for this listener, so adding it again can change its
        // keep-alive flag.
        SvrConnInfo connInfo = connInfos.add(listener, isAwaysAlive);
        Handler handler = getHandler();
        //是否需要保活，需要且没有进入保活重连则重连
        if (isAwaysAlive && !handler.hasMessages(MSG_RETRY_GET_SERVER,name)){
            long delay = getRetryTimeout(connInfos, false);
            Log.e(TAG, "retry delay  = " + delay + ",serverName = " + name + "retryCount = " + connInfos.getRetryCount());
            Message msg = Message.obtain(handler,MSG_RETRY_GET_SERVER,0,0,name);
            handler.sendMessageDelayed(msg, delay);
        }
        Log.e(TAG,"add listener serverName = " + name + ",connInfo = "
                + (connInfo != null ? connInfo.toString() : ""));
    }

    /**
     * 删除一个连接监听
     *
     * @param name 连接的应用名称
     * @param listener 连接回调
     */
    public boolean remove(String name, ISvrConn listener) {
        // The result is true only if an entry was removed, and that entry may be a cleared one
        // rather than this listener.
        SvrConnInfo connInfo = null;
        SvrConnInfos connInfos = mServerConnections.get(name);
        if (connInfos != null){
            connInfo =  connInfos.remove(listener);
            if (connInfo != null){
                Log.e(TAG,"remove listener serverName = " + name + ", connInfo =" + connInfo.toString());
            }
            // With the last registration gone the server is forgotten, so later status changes and
            // pending retries for it stop at the map lookup.
            if (connInfos.isEmpty()) {
                mServerConnections.remove(name);
                Handler handler = getHandler();
                handler.removeCallbacksAndMessages(connInfos);
                Log.e(TAG, "remove serverName listeners = " + name);
            }
        }
        return connInfo != null;
    }
}
