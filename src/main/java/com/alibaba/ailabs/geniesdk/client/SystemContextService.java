/*
 * Serves a CommuSvr channel named SERVER_NAME. A remote process registers its binder with method
 * 0; the service wraps it in a SystemContextClient and sets itself as AiLabsCore's system context
 * callback. Later onGetSystemContext calls go to that client with method 1 and read the context
 * key of the reply. When that client's binder dies, onDied clears the reference.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class SystemContextService extends CommuSvr implements ISystemContextCallBack, AbstractCommu.BinderDeathListener {

    private static final String TAG = "SystemContextService";
    public static final String SERVER_NAME = "com.ailabas.alibaba.genie.system.context";
    private static final int SYSTEM_METHOD_REGISTER_CALLBACK = 0;
    private static final int METHOD_GET_SYSTEM_CONTEXT = 1;

    private SystemContextClient mSystemClient;
    private boolean isRegister = false;

    public SystemContextService(Context context) {
        super(context);
    }

    @Override
    protected Bundle onCommu(int method, Bundle param) {
        // A Bundle is always returned; only the failed-registration branch adds the e key.
        Bundle ret = new Bundle();

        switch (method) {
            case SYSTEM_METHOD_REGISTER_CALLBACK:
                IBinder binder = AbstractCommu.getBinder(param);
                if (binder != null && binder.isBinderAlive()) {
                    // A new registration replaces any earlier client reference.
                    mSystemClient = new SystemContextClient(getContext(), binder, this);
                    if (!isRegister) {
                        AiLabsCore.getInstance().setSystemContextCallback(this);
                    }

                } else {
                    Log.e(TAG, "System client binder is null or dead");
                    ret.putString("e", "");
                }
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onDied(AbstractCommu abstractCommu) {
        // Only deaths of SystemContextClient connections clear mSystemClient.
        if (abstractCommu instanceof SystemContextClient) {
            mSystemClient = null;
        }
    }


    @Override
    public String onGetSystemContext() {
        // A local copy, so a concurrent onDied can't null it between the check and the call.
        SystemContextClient systemClient = mSystemClient;
        if (systemClient != null) {
            Bundle res = systemClient.onGetSystemContext(METHOD_GET_SYSTEM_CONTEXT, null);
            if (res != null) {
                return res.getString("context");
            }
        }
        // Returns an empty string, not null, when no client is registered or there is no reply. A
        // reply without the context key yields null from getString.
        return "";
    }
}
