/*
 * LocalRouter is one process's side of an IPC router. It keeps the servers registered in this
 * process, split into local ones served in-process and remote ones published through a multi
 * router. It reaches the multi router's binder through a content provider, watches that binder for
 * death and reconnects with growing delays. Events go both to an in-process EventBus and to the
 * multi router. Most state changes run on one shared "ipc_core" HandlerThread: router updates
 * arrive as MSG_UPDATA_MULTI_ROUTER messages, reconnects and re-registrations as delayed retry
 * messages, and subscriptions and incoming events as posted runnables. Lookups through getServer
 * try local registrations first, then cached remote binders, then the multi router, whose answer
 * is cached under a death watch.
 */
package com.alibaba.ailabs.ipc.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.conn.SvrConnMgr;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.event.EventBus;
import com.alibaba.ailabs.ipc.event.IEventBus;
import com.alibaba.ailabs.ipc.event.OnEventListener;
import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays three roles: the ILocalRouter binder that the multi router calls back into, the death
 * recipient for the multi router's binder, and the listener that BinderDeath reports to when an
 * individual server binder dies.
 */
public class LocalRouter extends ILocalRouter.Stub implements IEventBus, BinderDeath.BinderDeathListener,
        IBinder.DeathRecipient, IRemoteMgr, Handler.Callback {
    /**
     * Reason code that setServerBinder hands to BinderDeath. onDied acts only on this reason and
     * only logs any other.
     */
    public static final int BINDER_DIED_REMOTE_SERVER = 1;
    private static final long CONTENT_PROVIDER_TIMEOUT = 2000;

    /**
     * MSG_GET_CONTENT_PROVIDER and MSG_RETRY_GET_CONTENT_PROVIDER are handled the same way. Only
     * the retry code is checked with hasMessages, so at most one reconnect timer is pending at a
     * time.
     */
    private static final int MSG_GET_CONTENT_PROVIDER = 1;
    private static final int MSG_RETRY_REGISTER_SERVER = 2;
    private static final int MSG_RETRY_GET_CONTENT_PROVIDER = 3;
    private static final int MSG_RETRY_REGISTER = 4;
    private static final int MSG_UPDATA_MULTI_ROUTER = 5;

    private static final String TAG = "LocalRouter";
    private Context mContext;
    private String mUri;
    /**
     * In-process bus. subscribe, unsubscribe and remote onEvent calls all reach it through
     * runnables posted to mHandler.
     */
    private final EventBus mEventBus = new EventBus();
    private SvrConnMgr mSvrConnMgr;

    private Handler mHandler;

    /**
     * Whether to keep retrying the connection to the multi router when it is unavailable.
     */
    private boolean mIsResidencyServer = true;

    /**
     * Servers served inside this process, keyed by name. It is a concurrent map because
     * registerServer and getServer can be called from any thread.
     */
    private final Map<String, RegisterInfo> mLocalServers =
            new ConcurrentHashMap<>();
    /**
     * Holds two kinds of entry: remote servers this process registered itself, and binders fetched
     * from the multi router and cached by getServer.
     */
    private final Map<String, RegisterInfo> mRemoteServers =
            new ConcurrentHashMap<>();
    /**
     * Written only in setMultiRouter, which runs on the handler thread, either called directly
     * there or through MSG_UPDATA_MULTI_ROUTER.
     */
    private IMultiRouter mMultiRouter;
    /**
     * Backoff step for reconnecting to the multi router. It is reset to 0 whenever a live router
     * is set.
     */
    private int mRetryCount;


    public LocalRouter(Context context, String uri) {
        mUri = uri;
        mContext = context.getApplicationContext();
        // Binds this instance's callbacks to the shared "ipc_core" looper, creating that thread on
        // the first construction.
        mHandler  = new Handler(getHandler().getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_GET_CONTENT_PROVIDER:
            case MSG_GET_CONTENT_PROVIDER:
                getMultiRouter();
                break;
            case MSG_RETRY_REGISTER_SERVER: {
                // obj is the server name. If the server was unregistered before the retry fired,
                // info is null and the retry is dropped.
                String serverName = (String) msg.obj;
                RegisterInfo info = mRemoteServers.get(serverName);
                if (info != null) {
                    registerRemoteServer(getMultiRouter(), serverName, info);
                }
                break;
            }
            case MSG_RETRY_REGISTER: {
                retryRemoteService();
                break;
            }
            case MSG_UPDATA_MULTI_ROUTER: {
                IMultiRouter multiRouter = (IMultiRouter) msg.obj;
                // arg1 carries the isNotify flag, encoded as 1 or 0 by notifyMultiRouterResult.
                boolean isNotify = msg.arg1 != 0;
                setMultiRouter(multiRouter, isNotify);
                break;
            }
        }

        // Returns true for every message, including unknown codes, so the Handler never falls back
        // to other handling.
        return true;
    }


    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Created on first use and bound to the shared handler, with this router acting as its
     * IRemoteMgr.
     */
    public SvrConnMgr getSvrConnMgr() {
        if (mSvrConnMgr == null) {
            synchronized (this) {
                if (null == mSvrConnMgr) {
                    mSvrConnMgr = new SvrConnMgr(getHandler(), this);
                }
            }
        }
        return mSvrConnMgr;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public void onConnMultiRouter(IBinder binder) throws RemoteException {
        IMultiRouter multiRouter = IMultiRouter.Stub.asInterface(binder);
        Log.e(TAG, "onConnMultiRouter  multiRouter = " + binder);
        notifyMultiRouterResult(multiRouter, false);
        mHandler.removeMessages(MSG_RETRY_REGISTER);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RETRY_REGISTER), 100);
    }

    /**
     * 重新注册本进程的远程服务
     */
    private void retryRemoteService() {
        // Iterates over a snapshot, so the puts that registerServer makes into mRemoteServers
        // during the loop cannot change the set being walked.
        Map<String, RegisterInfo> copyMap = new HashMap<>();
        copyMap.putAll(mRemoteServers);
        Set<String> keySet = copyMap.keySet();
        for (String serverName : keySet
                ) {
            RegisterInfo info = copyMap.get(serverName);
            // Only entries this process registered as remote servers are re-published;
            // registerServer marked them as local-process.
            if (info != null && info.isLocal() == false
                    && info.isLocalProcess()) {
                registerServer(serverName, info);
            }
        }
    }

    @Override
    public void onUnregisterRemoteServer(String serviceName) throws RemoteException {
        // Dropping the cached entry makes the next getServer ask the multi router again.
        mRemoteServers.remove(serviceName);
    }

    @Override
    public void onEvent(final Event event) throws RemoteException {
        // Moves delivery off the binder thread and onto the handler thread, where local
        // subscribers are called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalRouter.this.getEventBus().onEvent(event);
            }
        });

    }

    @Override
    public Bundle onCommu(int cmd, Bundle params) throws RemoteException {
        // No commands are handled; every call returns null.
        return null;
    }

    @Override
    public void subscribe(final String event, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts a connection attempt to the multi router if none is alive, then records
                // the subscription.
                getMultiRouter();
                LocalRouter.this.getEventBus().subscribe(event, listener);
            }
        });
    }

    @Override
    public void unsubscribe(final String event, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalRouter.this.getEventBus().unsubscribe(event, listener);
            }
        });
    }

    @Override
    public void publish(final Event event) {
        // Events with a null or empty name are dropped before any delivery.
        if (event == null || TextUtils.isEmpty(event.getName())) {
            Log.e(TAG, "event = " + (event != null ? event.toString() : "null") );
            return;
        }
        Context context = getContext();
        // Stamps the sender's package and pid, so both the local and the remote copy carry them.
        event.setPackageName(context.getPackageName());
        event.setPid(android.os.Process.myPid());
        // Local delivery is queued on the handler, while the remote publish runs on the caller's
        // thread. If getMultiRouter returns null, the resulting exception is only logged and local
        // subscribers still receive the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalRouter.this.getEventBus().publish(event);
            }
        });
        try {
            IMultiRouter multiRouter = getMultiRouter();
            multiRouter.publish(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Context getContext() {
        return mContext;
    }


    /**
     * 获取 multi router
     * @return getMultiRouter
     */
    private IMultiRouter getMultiRouter() {
        // A cached router whose binder is alive is returned at once. Otherwise the provider is
        // queried again. On the handler thread the result is applied immediately, after clearing
        // any queued update so an older one cannot overwrite it; on other threads it is queued
        // instead. In both cases the caller gets the fresh result, which may be null.
        IMultiRouter multiRouter = null;
        try {
            multiRouter = mMultiRouter;
            if (multiRouter != null && multiRouter.asBinder().isBinderAlive()) {
                return multiRouter;
            }
            multiRouter = getMultiRouterDirect();
            if (Looper.myLooper() == mHandler.getLooper()) {
                mHandler.removeMessages(MSG_UPDATA_MULTI_ROUTER);
                setMultiRouter(multiRouter, true);
            } else {
                notifyMultiRouterResult(multiRouter, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMultiRouter fail" + e.toString());
        }
        return multiRouter;
    }

    /**
     * Debounces router updates: only the last one posted within 100 ms is applied. Example:
     * binderDied queues null, then onConnMultiRouter queues the new router 50 ms later; the null
     * update is removed and only the new router is set.
     */
    private void notifyMultiRouterResult(IMultiRouter multiRouter, boolean isNotify) {
        mHandler.removeMessages(MSG_UPDATA_MULTI_ROUTER);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_UPDATA_MULTI_ROUTER, isNotify ? 1: 0, 0, multiRouter), 100);
    }


    /**
     * Returns null if the provider yields no binder or the lookup throws.
     */
    private IMultiRouter getMultiRouterDirect() {
        IMultiRouter multiRouter = null;
        try {
            Log.d(TAG, "start to getMultiRouterDirect  1 uri = " + mUri);
            final IBinder contentProvider =
                        Utils.getBinderFromProvider(getContext(), mUri);
            Log.d(TAG, "end to getMultiRouterDirect  2 uri = " + mUri + ", binder = " + contentProvider);

            if (contentProvider != null) {
                multiRouter = IMultiRouter.Stub.asInterface(contentProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiRouter;
    }


    /**
     * When the router changes, the death link is moved from the old binder to the new one, so
     * binderDied fires only for the current router. A live router resets the backoff and, if it
     * changed and isNotify is set, registers this LocalRouter with it. A null or dead router
     * schedules a reconnect instead.
     */
    private void setMultiRouter(IMultiRouter multiRouter, boolean isNotify) {
        boolean isSame = mMultiRouter == multiRouter;
        if (!isSame) {
            try {
                if (mMultiRouter != null) {
                    mMultiRouter.asBinder().unlinkToDeath(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (multiRouter != null) {
                    multiRouter.asBinder().linkToDeath(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMultiRouter = multiRouter;
        }

        if (multiRouter != null && multiRouter.asBinder().isBinderAlive()) {
            /**
             * 每一次连接上都重新注册
             */
            mRetryCount = 0;
            if (!isSame && isNotify) {
                notifyMultiRouter(multiRouter, null);
            }
        } else {
            Log.e(TAG, "multi router  = " + multiRouter);
            // The hasMessages check keeps reconnect timers from stacking. Each failure advances
            // mRetryCount, and Consts maps that count to the delay.
            if (mIsResidencyServer && !mHandler.hasMessages(MSG_RETRY_GET_CONTENT_PROVIDER)) {
                mRetryCount = Consts.getNextRetryCount(mRetryCount);
                long timeout = Consts.getRetryTimeout(mRetryCount);
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_GET_CONTENT_PROVIDER, timeout);
                Log.e(TAG, "try to reconnect multi router, retryTime = " + timeout);
            }
        }
    }


    private void notifyMultiRouter(IMultiRouter multiRouter, Bundle data) {
        try {
            // Passes this ILocalRouter binder along with the pid and package name; failures are
            // only logged.
            multiRouter.registerLocalRouter(android.os.Process.myPid(), mContext.getPackageName(), this, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One process-wide handler whose looper backs every LocalRouter's mHandler and every
     * SvrConnMgr.
     */
    private static Handler sHandler;

    public static Handler getHandler() {
        // Double-checked creation: the thread is started only on the first call.
        if (sHandler == null) {
            synchronized (LocalRouter.class) {
                if (sHandler == null) {
                    HandlerThread thread = new HandlerThread("ipc_core");
                    thread.start();
                    sHandler = new Handler(thread.getLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * binder died, local router is not connected.
     */
    @Override
    public void binderDied() {
        Log.e(TAG, "multi router is Died");
        notifyMultiRouterResult(null, true);
    }

    @Override
    public void onDied(int reason, final Object obj) {
        Log.e(TAG, "onDied-> type = " + reason + " userData = " + (obj != null ? obj.toString() : null));
        if (reason == BINDER_DIED_REMOTE_SERVER) {
            try {
                final String serverName = (String)obj;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getSvrConnMgr().onServerStatusChange(serverName,null);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public IBinder getRemoteServer(String serverName) {
        Object object = getServer(serverName);
        if (object != null && object instanceof IBinder) {
            return (IBinder) object;
        }
        return null;
    }

    public Object getServer(String serverName) {
        final Context context = getContext();
        RegisterInfo info = mLocalServers.get(serverName);
        if (info != null) {
            /** local **/
            int registerType = info.getType();
            // 0: binder registered directly, 1: binder fetched via uri, 3: plain server object
            if (registerType == 0
                    || registerType == 1) {
                IBinder binder = info.getBinder();
                if (registerType == 1) {
                    // binderDead is true when the cached binder is null or dead, and only then is
                    // it fetched again from the provider at the info's uri. The result, even null,
                    // is written back via setServerBinder.
                    boolean binderDead = binder == null || !binder.isBinderAlive();
                    if (binderDead) {
                        binder = Utils.getBinderFromProvider(context, info.getUri());
                        Log.e(TAG, "get local server binder from content provider serverName = " + serverName + " binder = " + binder);
                        setServerBinder(serverName, info, binder);
                    }
                }
                return binder;
            } else if (registerType == 3) {
                return info.getServer();
            }
            Log.e(TAG, "no support local server = " + serverName);
            return null;
        }

        /** remote **/
        {
            // An alive cached remote binder is returned without contacting the multi router.
            info = mRemoteServers.get(serverName);
            if (info != null) {
                IBinder binder = info.getBinder();
                if (binder != null && binder.isBinderAlive()) {
                    return binder;
                }
            }

            try {
                IMultiRouter multiRouter = getMultiRouter();
                if (multiRouter == null) {
                    Log.e(TAG, "get multi router fail,  server name = " + serverName);
                    return null;
                }
                IBinder binder = null;
                binder = multiRouter.getServer(serverName);
                // A null or dead answer returns null and leaves the cache unchanged. A live answer
                // is cached with a death watch, so SvrConnMgr hears about it.
                if (binder == null || !binder.isBinderAlive()) {
                    binder = null;
                } else {
                    // The first successful lookup of a name creates its cache entry.
                    if (info == null) {
                        info = new RegisterInfo(false, null);
                        mRemoteServers.put(serverName, info);
                    }
                    setServerBinder(serverName, info, binder);
                }
                Log.e(TAG, "get remote server name= " + serverName + ", binder = " + binder);
                return binder;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 注册远程服务
     */
    private void registerRemoteServer(IMultiRouter multiRouter, String serviceName, RegisterInfo info) {

        // Only servers of remote type registered by this process are published; anything else is
        // logged and skipped.
        if (info == null || info.isLocal() || !info.isLocalProcess()) {
            Log.e(TAG, "multi router= " + multiRouter +
                    ", info = " + (info != null ? info.toString() : "null"));
            return;
        }

        boolean isSuccess = false;
        if (multiRouter != null) {
            try {
                Bundle bundle = new Bundle();
                // The bundle carries the registration type and a null uri.
                bundle.putInt("type", info.getType());
                String uri = null;
                bundle.putString("uri", uri);
                multiRouter.registerRemoteServer(serviceName, info.getBinder(), bundle);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "register multi router fail ");
            }
        } else {
            Log.e(TAG, "multi router null ");
        }


        // A failure, from a null router or a thrown exception, schedules one retry per server
        // name, with the delay taken from that server's own retry count. The retry re-reads info
        // from mRemoteServers in handleMessage.
        if (!isSuccess && !mHandler.hasMessages(MSG_RETRY_REGISTER_SERVER, serviceName)) {
            Message message = mHandler.obtainMessage(MSG_RETRY_REGISTER_SERVER, serviceName);
            mHandler.sendMessageDelayed(message, getRetryTimeout(info));
        }
    }

    private long getRetryTimeout(RegisterInfo info) {
        // Stores the advanced count on the RegisterInfo, so repeated failures of the same server
        // wait longer each time.
        int retryCount = Consts.getNextRetryCount(info.getRetryCount());
        info.setRetryCount(retryCount);
        long timeout = Consts.getRetryTimeout(retryCount);
        return timeout;
    }

    private void unregisterRemoteServer(IMultiRouter multiRouter, String serverName) {
        // With no router, nothing is sent and no retry is scheduled.
        if (multiRouter == null) {
            Log.e(TAG, "multi router null ");
            return;
        }
        try {
            multiRouter.unregisterRemoteServer(serverName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerServer(Class<?> serverClass, RegisterInfo info) {
        // The key is the canonical class name, so this overload and the String one address the
        // same entry when the strings match.
        String serverName = serverClass.getCanonicalName();
        registerServer(serverName, info);
    }


    public void registerServer(String serverName, RegisterInfo info) {
        RegisterInfo oldServer = null;
        // Every server registered here is marked as belonging to this process; retryRemoteService
        // and unregisterServer depend on that mark.
        info.setLocalProcess(true);
        if (info.isLocalServer()) {
            oldServer = mLocalServers.put(serverName, info);
            Log.d(TAG, "register local server = " + info.toString());
        } else if (info.isRemoteServer()) {
            oldServer = mRemoteServers.put(serverName, info);
            Log.d(TAG, "register remote server = " + info.toString());
            IMultiRouter multiRouter = getMultiRouter();
            registerRemoteServer(multiRouter, serverName, info);
        } else {
            Log.e(TAG, " fail param register server = " + info.toString());
        }
        // Re-registering a name replaces the old entry; the old one is only logged.
        if (oldServer != null && oldServer != info) {
            Log.e(TAG, "remove has old server = " + oldServer.toString());
        }
    }

    public void unregisterServer(String serverName) {
        // Removes the name from both maps. A remote entry is removed and unregistered only if this
        // process registered it, so binders cached from lookups stay.
        RegisterInfo info = mLocalServers.remove(serverName);
        if (info != null) {
            Log.e(TAG, "remove local server = " + info.toString());
        }
        info = mRemoteServers.get(serverName);
        if (info != null && info.isLocalProcess()) {
            mRemoteServers.remove(serverName);
            IMultiRouter multiRouter = getMultiRouter();
            unregisterRemoteServer(multiRouter, serverName);
            Log.e(TAG, "remove remote server = " + info.toString());
        }
    }

    public void unregisterServer(Class<?> serverClass) {
        String serverName = serverClass.getCanonicalName();
        unregisterServer(serverName);
    }


    /**
     * 设置服务端的binder
     */
    private void setServerBinder(final String serverName, final RegisterInfo info, IBinder binder) {

        IBinder lastBinder = info.getBinder();
        // The same binder is a no-op, which avoids relinking the death watch and sending a
        // repeated status change.
        if (binder == lastBinder) {
            return;
        }

        // The user data holds the BinderDeath linked to the previous binder. It is unlinked before
        // replacement so a stale death cannot report for this server.
        BinderDeath binderDeath = (BinderDeath) info.getUserData();
        if (lastBinder != null && binderDeath != null) {
            binderDeath.unlinkToDeath(lastBinder);
            info.setUserData(null);
        }

        // Only a live binder is stored and watched. A null or dead one clears the stored binder,
        // so a later getServer fetches it again.
        boolean isNewBinderAlive = binder != null && binder.isBinderAlive();
        if (isNewBinderAlive) {
            binderDeath = new BinderDeath(this, BINDER_DIED_REMOTE_SERVER, serverName);
            binderDeath.linkToDeath(binder);
            info.setUserData(binderDeath);
            info.setBinder(binder);
        } else {
            info.setBinder(null);
        }

        // SvrConnMgr is told on the handler thread. info.getBinder() is read when the runnable
        // runs, so it reflects the latest value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getSvrConnMgr().onServerStatusChange(serverName, info.getBinder());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    public void registerServerConnection(final String serverName, final ISvrConn serverConnection, final boolean isAwaysAlive) {
        // Null arguments are rejected before posting. The add runs on the handler thread, like
        // every other SvrConnMgr call in this class.
        if (serverName == null || serverConnection == null) {
            Log.e(TAG, "registerServerConnection, fail serverName = " + serverName + ",serverConnection = " + serverConnection);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getSvrConnMgr().add(serverName, serverConnection, isAwaysAlive);
            }
        });
    }

    public void unregisterServerConnection(final String serverName, final ISvrConn serverConnection) {
        if (serverName == null || serverConnection == null) {
            Log.e(TAG, "unregisterServerConnection, fail serverName = " + serverName + ",serverConnection = " + serverConnection);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getSvrConnMgr().remove(serverName, serverConnection);
            }
        });
    }

    /**
     * false stops new reconnect attempts from being scheduled; a reconnect already queued still
     * runs.
     */
    public void setKeepConnection(boolean isKeep) {
        this.mIsResidencyServer = isKeep;
    }
}
