/*
 * Client-side proxy that forwards package-change notifications over IPC. onChangePackage packs the
 * real and virtual package names into a Bundle and passes it to the inherited callMethod under
 * method id 3. The client id and key are plain fields that callers set and read back through the
 * getters and toString; the class itself never consults them.
 */
package com.alibaba.ailabs.comm.task.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.comm.task.PackageInfo;
import com.alibaba.ailabs.comm.task.listener.IPackage;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class PackageRemote extends CommuClient implements IPackage {
    /**
     * Int method id that onChangePackage passes to callMethod; it shares its name with the
     * interface method but is only the numeric selector, here 3.
     */
    public static final int onChangePackage = 3;
    private String clientId;
    private String clientKey;

    public PackageRemote(Context context, IBinder binder, AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
    }

    @Override
    public void onChangePackage(PackageInfo info) {
        Bundle args = new Bundle();
        // The keys "rp" and "vp" carry the real and virtual names; a null info throws
        // NullPointerException here, before anything is sent.
        args.putString("rp", info.realPackageName);
        args.putString("vp", info.virtualPackageName);
        callMethod(onChangePackage, args);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public String toString() {
        return "PackageRemote{" +
                "clientId='" + clientId + '\'' +
                ", clientKey='" + clientKey + '\'' +
                '}';
    }


}
