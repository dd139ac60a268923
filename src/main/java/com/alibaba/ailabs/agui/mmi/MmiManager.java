/*
 * A process-wide singleton that talks to the remote server named SERVER_NAME through a binder
 * obtained from Router. Each public call wraps its arguments in a Bundle and invokes one of the
 * numeric method codes, which the server must interpret the same way. It also owns the
 * ActivityLifecycle, which init registers once with the Application. Calls that throw return null
 * or false instead of propagating, and MmiClient treats that as a failed send.
 */
package com.alibaba.ailabs.agui.mmi;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.lifecycle.ActivityLifecycle;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class MmiManager extends CommuClient {

    private static MmiManager sInstance = null;

    /**
     * These codes are passed to the server as method identifiers, so their values must stay in
     * step with the server.
     */
    public final static int METHOD_registerClient = 0;
    public final static int METHOD_unregisterClient = 1;
    public final static int METHOD_sendCommand = 2;
    public final static int METHOD_startCapability = 3;
    public final static int METHOD_stopCapability = 4;
    public final static int METHOD_sendCommandToCapability = 5;
    public final static int METHOD_notifyClientDied = 6;
    private ActivityLifecycle mActivityLifecycle;
    private boolean mIsInited = false;

    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.mmi";

    public MmiManager(Context context) {
        super(context);
        mActivityLifecycle = new ActivityLifecycle(context);
    }

    public synchronized void init(Application application) {
        // Only the first call registers the callbacks; later calls, even with another Application,
        // do nothing.
        if (!mIsInited) {
            application.registerActivityLifecycleCallbacks(mActivityLifecycle);
            mIsInited = true;
        }
    }

    public static MmiManager getInstance(Context context) {
        // The context from the first call builds the instance; contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (MmiManager.class) {
                if (sInstance == null) {
                    sInstance = new MmiManager(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    public boolean registerClient(String clientId, IBinder binder) {
        Bundle bundle = AbstractCommu.getBundle(null, clientId, binder);
        // The client binder is sent so the server can call back into MmiClient.onCommu.
        return callBooleanMethod(METHOD_registerClient, bundle);
    }

    public boolean unregisterClient(String clientId) {
        Bundle bundle = AbstractCommu.getBundle(null, clientId, null);
        return callBooleanMethod(METHOD_unregisterClient, bundle);
    }

    public MmiEventResponse sendCommand(int type, String clientId, MmiEvent event) {
        try {
            Bundle bundle = MmiEvent.toBundle(event);
            // The same client id and type keys are written by sendAsynCommand, which sends this
            // payload without waiting for a response.
            bundle.putString("e", clientId);
            bundle.putInt("pt", type);
            bundle = callMethod(METHOD_sendCommand, bundle);
            return MmiEventResponse.toMmiEventResponse(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean notifyRemoveClient(int capabilityType, String clientId) {
        try {
            Bundle bundle = AbstractCommu.getBundle(null, clientId, null);
            bundle.putInt("pt", capabilityType);
            bundle = callMethod(METHOD_notifyClientDied, bundle);
            // Returns false when the call throws, which makes MmiClient force a full resend.
            return AbstractCommu.getBoolean(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void sendAsynCommand(int type, String clientId, MmiEvent event) {
        try {
            Bundle bundle = MmiEvent.toBundle(event);
            bundle.putString("e", clientId);
            bundle.putInt("pt", type);
            callAsynMethod(METHOD_sendCommand, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean startCapability(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("t", type);
        bundle = callMethod(METHOD_startCapability, bundle);
        // False when the call returns no bundle or the flag is absent.
        return bundle != null && bundle.getBoolean("r", false);
    }

    public boolean stopCapability(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("t", type);
        bundle = callMethod(METHOD_stopCapability, bundle);
        return bundle != null && bundle.getBoolean("r", false);
    }

    public MmiEventResponse sendCommandToCapability(int type, MmiEvent event) {
        try {
            Bundle bundle = MmiEvent.toBundle(event);
            // Keyed only by capability type, with no client id, unlike sendCommand.
            bundle.putInt("t", type);
            bundle = callMethod(METHOD_sendCommandToCapability, bundle);
            return MmiEventResponse.toMmiEventResponse(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setMmiDefaultConfig(MmiInfo config) {
        // The default config is used only for front activities that handle events but do not
        // provide their own info.
        mActivityLifecycle.setDefaultConfig(config);
    }

    public void notifyCheck() {
        mActivityLifecycle.notifyCheck();
    }
}
