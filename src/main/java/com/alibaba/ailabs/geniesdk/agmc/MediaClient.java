/*
 * IPC client that keeps a caller-set client id and forwards status updates through the inherited
 * asynchronous call.
 */
package com.alibaba.ailabs.geniesdk.agmc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * Agmc MediaClient
 */

public class MediaClient extends CommuClient {

    /**
     * Stays null until setClientId; only read back by getClientId.
     */
    private String mClientId;

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public MediaClient(Context context, IBinder remote, AbstractCommu.BinderDeathListener listener) {
        super(context, remote, listener);
    }

	/**
	 * Passes status and args unchanged to the inherited callAsynMethod.
	 */
	public void onStatusCallback(int status, Bundle args) {
		callAsynMethod(status, args);
	}
}
