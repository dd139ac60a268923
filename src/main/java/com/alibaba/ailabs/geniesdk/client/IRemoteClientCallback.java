/*
 * A bridge to a remote app callback that carries status updates, command handling, numbered method
 * calls, context data and the remote binder.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;

public interface IRemoteClientCallback {
    public void onASRStatusUpdate(Bundle bundle);
    public ClientReturn handleASRCommand(Bundle bundle);
    public Bundle asrToClient(int key, Bundle bundle);
    public String getAppContextData();
    IBinder getBinder();
}
