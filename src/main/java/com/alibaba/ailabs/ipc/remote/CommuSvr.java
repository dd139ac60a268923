/*
 * Serving side of an ICommu link. The constructor creates a stub binder that forwards getVersion
 * and onCommu from remote callers to this object. Subclasses override onCommu. The stub swallows
 * exceptions and replaces a null result with an empty Bundle, so a remote caller never receives
 * null from it.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.utils.Log;

public class CommuSvr extends AbstractCommu {
    public static final String TAG = "CommuSvr";

    private static class CommuStub extends ICommu.Stub{
        private final CommuSvr svr;


        public CommuStub(CommuSvr commuSvr) {
            svr = commuSvr;
        }

        @Override
        public int getVersion() throws RemoteException {
            return svr != null ? svr.getVersion() : -1;
        }

        @Override
        public Bundle onCommu(int method, Bundle data) throws RemoteException {
            Bundle result = null;

            try {
                Log.d(TAG, "onCustomCommu: call method = " + method + ",data = " + data);
                if (data != null) {
                    // Lets Parcelables inside the incoming Bundle be read with this class's
                    // loader.
                    data.setClassLoader(this.getClass().getClassLoader());
                }

                result = svr.onCommu(method, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                result = new Bundle();
            }

            return result;
        }
    }

    public CommuSvr(Context context, int version) {
        super(context);
        mVersion = version;
        mBinder = new CommuStub(this);
    }

    public CommuSvr(Context context) {
        super(context);
        // Version 0 differs from VERSION_DEFAULT, so a CommuClient that reads it caches it and
        // stops querying.
        mVersion = 0;
        mBinder = new CommuStub(this);
    }

    protected Bundle onCommu(int method, Bundle params) {
        Log.e(TAG, "onCustomCommu: no process, method = " + method
                + "data = " + (params != null ?  params.toString() : "null"));
        // With only a null string, getBundle stores nothing and returns an empty Bundle.
        return getBundle((String)null);
    }

}
