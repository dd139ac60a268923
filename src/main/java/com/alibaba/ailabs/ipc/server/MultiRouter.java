/*
 * Acts as a binder hub that keeps two tables under its own monitor: local client routers keyed by
 * the caller's pid, and remote server binders keyed by name. Clients register their binder and are
 * called back with this router's binder. Servers register under a name, optionally with a Bundle
 * that says how to fetch the binder again, and clients look them up through getServer. publish
 * sends an Event to every registered client except its sender, and unregisterRemoteServer tells
 * clients a server is gone. onDied prunes dead entries, and the MultiProvider can veto register,
 * unregister and lookup calls.
 */
package com.alibaba.ailabs.ipc.server;

import android.content.Context;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderCursor;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.BinderWrapper;
import com.alibaba.ailabs.ipc.bean.ClientInfo;
import com.alibaba.ailabs.ipc.bean.ServerInfo;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个multirouter，对应远端的多个server，和本地的多个client
 */
public final class MultiRouter extends IMultiRouter.Stub implements BinderDeath.BinderDeathListener {

    private static final String TAG = "MultiRouter";

    /**
     * Wraps this stub's own binder and is handed out unchanged by getCursor.
     */
    private final BinderCursor mCursor= new BinderCursor(asBinder());

    /**
     * Keyed by pid, so each process holds at most one client entry, and a later registration from
     * the same pid replaces the earlier one.
     */
    private final Map<Integer, ClientInfo> mClients = new ArrayMap<>();

    /**
     * Keyed by server name, so registering the same name again replaces the stored entry.
     */
    private final Map<String, ServerInfo> mServers = new HashMap<>();

    /*控制器*/
    private MultiRouters mMultiRouters;

    /*拦截器*/
    private MultiProvider mMultiProvider;

    /**
     * Type codes that onDied switches on to tell a dead client router from a dead remote server.
     */
    public static final int BINDER_DIED_LOCAL_ROUTER = 0;

    public static final int BINDER_DIED_REMOTE_SERVER = 1;

    /**
     * The provider acts as the interceptor, and the controller supplies the Context for
     * process-name and provider lookups.
     */
    public MultiRouter(MultiProvider provider,MultiRouters multiRouters, String authority) {

        mMultiRouters = multiRouters;
        mMultiProvider = provider;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * 校验binder的有效性
     * 本地client介入通讯
     *
     * @param pid
     * @param packageName
     * @param binder
     */
    @Override
    public void registerLocalRouter(int pid,  String packageName, IBinder binder, Bundle b) throws RemoteException {

        // Null or dead binders are rejected below, but only after the pid check has passed.
        boolean isAlive = (binder!= null && binder.isBinderAlive());

        int callingPid = Binder.getCallingPid();
        // The pid a client claims must match the real IPC caller, so a process cannot register
        // under another process's pid.
        if (pid != callingPid) {
            Log.e(TAG, "register local router refuse, pid = " + pid + ", calling pid = " + callingPid + ",packageName =" + packageName);
            return;
        }

        if(TextUtils.isEmpty(packageName) || !isAlive){
            Log.e(TAG, "register local router, pid = " + pid +",packageName =" + packageName + ",localRouter isAlive = " + isAlive);
            return;
        }

        //存store
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setPackageName(packageName);
        clientInfo.setPid(pid);
        clientInfo.setDestroy(false);
        clientInfo.setBinder(this, binder);

        synchronized (this) {
            // The replaced entry's binder is set to null so the old ClientInfo no longer holds the
            // previous binder.
            ClientInfo pre= mClients.put(pid, clientInfo);
            if(pre!=null){
                pre.setBinder(this,null);
            }
        }

        //通知
        try {
            // The client is notified after the lock is released, and a failed callback is only
            // logged, so the registration stays in place.
            ILocalRouter localRouter = ILocalRouter.Stub.asInterface(binder);
            localRouter.onConnMultiRouter(asBinder());
            Log.i(TAG, " register multi->local server success packageName = " + clientInfo.getPackageName() + ", pid = " + clientInfo.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "register local router, clientInfo = " + clientInfo.toString());
    }

    /**
     * 注册远程server，不带附加参数
     * @param serverName
     * @param binder
     */
    public void registerRemoteServer(String serverName, IBinder binder){
        // Exceptions are swallowed here, so in-process callers never see a RemoteException.
        try {
            registerRemoteServer(serverName,binder,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass 0 for register, 1 for unregister and 2 for getServer. The result is the
     * provider's verdict, and a veto also logs the calling process name, looked up from
     * Binder.getCallingPid().
     */
    private boolean onInterceptor(int type,String serverName){

        boolean interceptor=mMultiProvider.onInterceptor(type, serverName);
        if(interceptor){


            int pid = Binder.getCallingPid();

            String packageName=Utils.getProcessName(mMultiRouters.getContext(),pid);

            Log.e(TAG, "unregisterRemoteServer refuse, packageName = " + packageName + ", serverName=" + serverName+ ", pid = " + pid);

            return interceptor;
        }

        return false;
    }

    /**
     * 远程server介入通讯
     */
    @Override
    public void registerRemoteServer(String serverName, IBinder binder, Bundle b) throws RemoteException {

        if(onInterceptor(0,serverName)){
            Log.e(TAG, "registerRemoteServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return;
        }

        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerName(serverName);
        // The Bundle's "type" picks what is stored. 1 keeps a "uri" that getServer can use to
        // fetch the binder again, and 2 keeps "packageName" and "action". A null Bundle or any
        // other value leaves type 0 with only the name and binder.
        int type=0;
        if(b!=null) {
            type = b.getInt("type", 0);
            if(type==1) {
                String uri = b.getString("uri", null);
                serverInfo.setUri(uri);
            }else if(type==2){
                String packageName = b.getString("packageName",null);
                String action = b.getString("action", null);
                serverInfo.setPackageName(packageName);
                serverInfo.setAction(action);
            }
        }
        serverInfo.setType(type);
        serverInfo.setBinder(this, binder);

        // The entry is stored only if ServerInfo reports itself available; otherwise it is logged
        // and dropped.
        if(serverInfo.isAvailable()) {
            synchronized (this) {
                ServerInfo preServerInfo = mServers.put(serverInfo.getServerName(), serverInfo);
                if(preServerInfo!=null){
                    preServerInfo.setBinder(this,null);
                    Log.e(TAG, "replace has serverInfo = " + serverInfo.toString());
                }
            }
            Log.e(TAG, "registerRemoteServer multi router = " + this + "serverInfo = " + serverInfo.toString());
        }else{
            Log.e(TAG, " fail serverInfo = " + serverInfo.toString());
        }

    }

    /**
     * 注销一个server，并通知所有本地client
     */
    @Override
    public void unregisterRemoteServer(String serverName) throws RemoteException {

        if (onInterceptor(1, serverName)) {
            Log.e(TAG, "unregisterRemoteServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return;
        }

        synchronized (this) {

            // Unknown names return without notifying anyone, and so does a name removed earlier.
            ServerInfo serverInfo = mServers.remove(serverName);
            if (serverInfo == null) {
                return;
            }
            serverInfo.setBinder(this, null);

            for (Map.Entry<Integer, ClientInfo> entry : mClients.entrySet()) {
                ClientInfo clientInfo = entry.getValue();
                IBinder binder = clientInfo.getBinder();
                // Clients already marked destroyed, or whose binder is null or dead, are skipped.
                if(clientInfo.isDestroy()||binder==null||!binder.isBinderAlive()){
                    Log.e(TAG, "isDestroy" + clientInfo.isDestroy() + ", binder = " + binder+",isBinderAlive = " + (binder==null? false:binder.isBinderAlive()));
                    continue;
                }
                // Each callback runs while the lock is held, and a failure is caught per client,
                // so one broken client does not stop the rest.
                try {
                    ILocalRouter localRouter=ILocalRouter.Stub.asInterface(binder);
                    localRouter.onUnregisterRemoteServer(serverName);
                    Log.i(TAG, " unregister remoute server packageName = " + clientInfo.getPackageName() + ", pid = " + clientInfo.getPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 获取service的with的binder
     */
    @Override
    public IBinder getServer(String serverName) throws RemoteException {


        // A vetoed lookup returns null, just as an unknown name does.
        if (onInterceptor(2, serverName)){
            Log.e(TAG, "getServer interceptor serverName = " + serverName+ ",pid = " + Binder.getCallingPid());
            return null;
        }

        ServerInfo serverInfo;
        IBinder iBinder = null;

        synchronized (this) {

            serverInfo = mServers.get(serverName);

            if (serverInfo == null) {
                Log.e(TAG, "getServer no server name = " + serverName + "multi router = " + this);
                return null;
            }

            BinderWrapper binderWrapper = serverInfo.getBinder();
            if (binderWrapper != null) {
                iBinder = binderWrapper.getBinder();
                if (iBinder.isBinderAlive()) {
                    return iBinder;
                }
            }
        }

        // 类型1的server可通过provider重新获取binder
        if (serverInfo.getType() == 1) {
            String uri = serverInfo.getUri();
            Context context = mMultiRouters.getContext();
            iBinder = Utils.getBinderFromProvider(context, uri);
            if (iBinder != null && iBinder.isBinderAlive()) {
                serverInfo.setBinder(this, iBinder);
            }
        }

        return iBinder;
    }

    /**
     * 分发事件
     */
    @Override
    public void publish(Event event) throws RemoteException {

        // A client is treated as the sender only when both its pid and package match the event pid
        // and the event's package, so another package in the same pid still receives the event.
        int pid = event.getPid();

        String packageName = event.getPackageName();

        // The lock is held across every client callback, so registrations and removals wait until
        // the whole publish finishes.
        synchronized (this) {

            for (Map.Entry<Integer, ClientInfo> entry : mClients.entrySet()) {

                ClientInfo clientInfo = entry.getValue();

                Log.d(TAG, "send clientInfo= " + clientInfo.toString() + ",event:"+event.toString());


                /*
                  1.自己跟自己的消息相互屏蔽
                  2，如果已经被销毁了，不需要发
                 */
                if(clientInfo.isDestroy()||(pid==clientInfo.getPid()&&(TextUtils.equals(packageName,clientInfo.getPackageName())))){
                    Log.e(TAG, "isDestroy" + clientInfo.isDestroy() + ", pid = " + clientInfo.getPid() +", packageName" +clientInfo.getPackageName() + ", event pid= " + pid+", event packageName = " + event.getPackageName());
                    continue;
                }

                // Throwable is caught for each client so a failing delivery does not abort the
                // loop.
                try {
                    ILocalRouter localRouter = ILocalRouter.Stub.asInterface(clientInfo.getBinder());
                    localRouter.onEvent(event);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        }

    }

    /**
     * 处理通信
     */
    @Override
    public Bundle onCommu(int type, Bundle b) throws RemoteException {
        // Returns null for every type and Bundle.
        return null;
    }

    /**
     * 监听binder死亡
     */
    @Override
    public void onDied(int type, Object tag) {
        switch (type) {
            case BINDER_DIED_LOCAL_ROUTER:
                ClientInfo clientInfo = (ClientInfo) tag;
                synchronized (this) {
                    int pid = clientInfo.getPid();
                    ClientInfo localClientInfo = mClients.get(pid);
                    // The entry for this pid is removed only if it still exists and its current
                    // binder is dead. A newer live registration that replaced the dead client
                    // under the same pid is therefore kept.
                    if (localClientInfo != null && !localClientInfo.getBinder().isBinderAlive()) {
                        localClientInfo.setDestroy(true);
                        mClients.remove(pid);
                        Log.e(TAG, "local router died, pid = " + pid +" packageName = " + clientInfo.getPackageName());
                    }
                }
                break;

            case BINDER_DIED_REMOTE_SERVER:
                ServerInfo serverInfo = (ServerInfo) tag;
                String serverName = serverInfo.getServerName();
                // The entry is removed only while it is still unavailable and the map still holds
                // this very object (an identity check). A replacement registered under the same
                // name survives the death of the old binder.
                if (!serverInfo.isAvailable()) {//不可用的
                    synchronized (this) {
                        ServerInfo info = mServers.get(serverName);
                        if (info == serverInfo) {
                            mServers.remove(serverName);
                            Log.e(TAG, "died, remove serverName = " + serverName);
                        }
                    }
                }

                break;
        }
    }


}
