/*
 * Client-side singleton that reaches the system-context server by name through the Router and
 * hands it a SystemClientCallback, so the server can pull context strings from this process.
 * Registration only sends the callback's binder asynchronously; the answers are produced later in
 * SystemClientCallback.onCommu when the server calls in.
 */
package com.alibaba.ailabs.genie.assistant.sdk.System;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class SystemContextManager extends CommuClient {
    private static final String TAG = "DeviceMirrorManager";
    private static final String SERVER_NAME = "com.ailabas.alibaba.genie.system.context";
    public static final int METHOD_GET_SYSTEM_CONTEXT = 1;
    private static final int SYSTEM_METHOD_REGISTER_CALLBACK = 0;
    private static SystemContextManager sDeviceMirrorManager;
    private final Handler mMainHandler;

    private SystemContextManager(Context context) {
        super(context);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily created once with double-checked locking; the context of the first caller is the one
     * kept, and later contexts are ignored.
     */
    public static SystemContextManager getInstance(Context context) {
        if (sDeviceMirrorManager == null) {
            synchronized (SystemContextManager.class) {
                if (sDeviceMirrorManager == null) {
                    sDeviceMirrorManager = new SystemContextManager(context);
                }
            }
        }
        return sDeviceMirrorManager;
    }

    /**
     * Each call wraps the listener in a new callback object and sends its binder to the server
     * under method code 0 without waiting for a reply.
     */
    public void registerSystemContextCallback(OnSystemContextListener listener) {
        SystemClientCallback callback = new SystemClientCallback(getContext(), listener);
        Bundle bundle = AbstractCommu.getBundle(null, null, callback.getBinder());
        callAsynMethod(SYSTEM_METHOD_REGISTER_CALLBACK, bundle);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        // Looks up the system-context server by name through the Router bound to the assistant
        // server package.
        Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
        return router.getServer(SERVER_NAME);
    }
}
