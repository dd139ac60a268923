/*
 * Keeps one Router per URI string in a static map and hands every event and service call to that
 * router's LocalRouter. Instances are made only through the static getters under the Router.class
 * lock, and the first one built fixes the application context shared by all. getDefault derives a
 * URI from the package name once and reuses it afterwards.
 */
package com.alibaba.ailabs.ipc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.client.LocalRouter;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.event.OnEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 实际的Router
 */
public final class Router {
    public static final String URI_SUFFIX = "alibaba.ailabs.ipc";

    /**
     * Keyed by the exact URI string; nothing in this class removes entries.
     */
    private static final Map<String, Router> mRouter = new HashMap<>();
    /**
     * Set on the first getDefault call and reused afterwards, so later calls with another Context
     * still get the URI built from the first package name.
     */
    private static String sUri;
    private static Context sContext;
    private LocalRouter mLocalRouter;

    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取客户端进程的Handler,
     */
    public static Handler getHandler() {

        return LocalRouter.getHandler();
    }

    /**
     * 获取本地Router或远程的MultiRouter的路由
     * @return
     */
    public static Router getDefault(Context context) {
        if (TextUtils.isEmpty(sUri)) {
            sUri = "content://" + context.getPackageName() + "." + URI_SUFFIX + "/multiRouter";
        }
        return getInstance(context, sUri);
    }

    /**
     * 注意：只用于远程多进程通信。
     * @param uri
     * @return
     */
    public static Router getInstance(String uri) {

        // Unlike the Context overload this never creates a router; it returns null for an empty
        // URI or one with no router yet.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        synchronized (Router.class) {
            return mRouter.get(uri);
        }
    }

    /**
     * 获取本地Router或远程的MultiRouter的路由
     * @param uri URI格式为：
     *                     [Scheme]://[appName].URI_SUFFIX/[path]
     * @return
     */
    public static Router getInstance(Context context, String uri) {

        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        synchronized (Router.class) {

            Router router = mRouter.get(uri);
            // The context matters only when the URI has no router yet; later calls with the same
            // URI return the first instance.
            if (router == null) {
                router = new Router(context, uri);
                mRouter.put(uri, router);
            }
            return router;
        }
    }

    /**
     * 构造函数
     *
     * @param context
     * @param uri
     */
    private Router(Context context, String uri) {

        // Only the first router's context is stored, so getContext returns null until some router
        // has been built.
        if (sContext == null) {
            //Context的Application尽量使用ApplicationContext，防止内存泄露
            sContext = context.getApplicationContext();
        }
        //initialize local router
        mLocalRouter = new LocalRouter(context, uri);
    }

    /**
     * 订阅事件
     * @param eventType 事件类型
     * @param onEventListener 事件处理者
     */
    public void subscribe(String eventType, OnEventListener onEventListener) {

        mLocalRouter.subscribe(eventType, onEventListener);
    }

    /**
     * 反订阅事件
     * @param eventType 事件类型
     */
    public void unsubscribe(String eventType, OnEventListener onEventListener) {

        mLocalRouter.unsubscribe(eventType, onEventListener);
    }

    /**
     * 放送事件
     * @param event 事件
     */
    public void publish(Event event) {

        mLocalRouter.publish(event);
    }

    /**
     * 注册服务
     * @param service 服务类型
     * @param info 服务处理者的信息
     */
    public void registerServer(Class<?> service, RegisterInfo info) {

        mLocalRouter.registerServer(service, info);
    }

    /**
     * 注册服务
     * @param service 服务类型
     * @param info 服务信息
     */
    public void registerServer(String service, RegisterInfo info) {

        mLocalRouter.registerServer(service, info);
    }

    /**
     * 解注册服务
     * @param service
     */
    public void unregisterServer(Class<?> service) {

        mLocalRouter.unregisterServer(service);
    }

    /**
     * 解注册服务
     * @param service
     */
    public void unregisterServer(String service) {

        mLocalRouter.unregisterServer(service);
    }

    /**
     * 获取服务接口
     * @param service
     * @param <T>
     * @return
     */
    public <T> T getServer(Class<?> service) {

        // Class and String overloads meet on the canonical name, so registering with a Class and
        // looking up by that name reach the same entry; getCanonicalName is null for anonymous and
        // local classes.
        return getServer(service.getCanonicalName());
    }

    public <T> T getServer(String service) {

        // Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned.
        return (T) mLocalRouter.getServer(service);
    }

    /**
     * 注册远程服务的连接信息
     * @param service
     * @param connection 远程Service通信接口
     * @param isAwaysAlive 远程Service是否保持活跃
     */
    public void registerServerConnection(Class<?> service, ISvrConn connection, boolean isAwaysAlive) {

        // Uses the same canonical-name mapping as getServer.
        registerServerConnection(service.getCanonicalName(), connection, isAwaysAlive);
    }

    /**
     * 注册远程服务的连接信息
     * @param service
     * @param connection 远程Service通信接口
     * @param isAwaysAlive 远程Service是否保持活跃
     */
    public void registerServerConnection(String service, ISvrConn connection, boolean isAwaysAlive) {

        mLocalRouter.registerServerConnection(service, connection, isAwaysAlive);
    }

    public void unregisterServerConnection(Class<?> service, ISvrConn connection) {

        unregisterServerConnection(service.getCanonicalName(), connection);
    }

    public void unregisterServerConnection(String service, ISvrConn connection) {

        mLocalRouter.unregisterServerConnection(service, connection);
    }

    /**
     * 设置是否保持连接
     */
    public void setKeepConnection(boolean isKeep) {
        mLocalRouter.setKeepConnection(isKeep);
    }
}
