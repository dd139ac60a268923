/*
 * Client end of a CommuClient connection to a remote system-context provider. onGetSystemContext
 * passes a method number and Bundle through callMethod and returns the reply unchanged.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class SystemContextClient extends CommuClient {
    public SystemContextClient(Context context, IBinder binder, AbstractCommu.BinderDeathListener deathListener) {
        super(context, binder, deathListener);
    }

    public Bundle onGetSystemContext(int method, Bundle data) {
        return callMethod(method, data);
    }
}
