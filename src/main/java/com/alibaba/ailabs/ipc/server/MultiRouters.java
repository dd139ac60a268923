/*
 * Acts as a process-wide singleton that maps a string key, such as a Uri's host, to one lazily
 * created MultiRouter. It also holds the application Context that routers use for lookups and a
 * default MultiProvider used as the interceptor.
 */
package com.alibaba.ailabs.ipc.server;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Multi router controller.
 * It is responsible for processing and scheduling communication between Client and Server
 */
public final class MultiRouters {


    private final Context mContext;

    private final Map<String, MultiRouter> mMultiRouters = new HashMap<>();

    private MultiProvider mMultiProvider;

    private static MultiRouters sMultiRouters;

    public MultiRouters(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
    }

    public MultiProvider getMultiProvider() {
        return mMultiProvider;
    }

    public void setMultiProvider(MultiProvider multiProvider) {
        mMultiProvider = multiProvider;
    }

    /**
     * Overwrites the shared provider on every call. Only routers created later through
     * getMultiRouter(String) pick it up; routers that already exist keep theirs.
     */
    public static MultiRouters getInstance(MultiProvider provider, Context context){

        MultiRouters multiRouters = getInstance(context);
        multiRouters.setMultiProvider(provider);
        return multiRouters;
    }

    /**
     * The first caller's context is used; contexts passed on later calls are ignored.
     */
    public static MultiRouters getInstance(Context context) {
        if (sMultiRouters == null) {
            synchronized (MultiRouters.class) {
                if (sMultiRouters == null) {
                    sMultiRouters = new MultiRouters(context);
                }
            }
        }
        return sMultiRouters;
    }

    /**
     * 根据uri获取路由器
     *
     * @param uri
     * @return
     */
    public MultiRouter getMultiRouter(String uri){
        return getMultiRouter(mMultiProvider,uri);
    }
    /**
     * 根据uri获取路由器
     *
     * @param uri
     * @return
     */
    public MultiRouter getMultiRouter(MultiProvider multiProvider, String uri) {
        // Creates one router per key on first request. A later call with a different provider gets
        // the existing router unchanged.
        synchronized (this) {
            MultiRouter multiRouter = mMultiRouters.get(uri);
            if (multiRouter == null) {
                multiRouter = new MultiRouter(multiProvider, this, uri);
                mMultiRouters.put(uri, multiRouter);
            }
            return multiRouter;
        }
    }

    public MultiRouter getMultiRouter(MultiProvider multiProvider, Uri uri){

        // Only the host is used, so Uris that differ in path but share a host map to the same
        // router.
        return getMultiRouter(multiProvider,uri.getHost());
    }

    public Context getContext(){
        return mContext;
    }

}
