/*
 * Calling side of an ICommu link. It wraps a remote binder and asks the onGetCommu hook for a new
 * one whenever the binder is missing or dead. Each call becomes one ICommu.onCommu round trip with
 * a Bundle in and a Bundle out. The typed helpers unpack the reply with AbstractCommu's readers,
 * and a failure to reach the server yields a null reply.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;

public class CommuClient extends AbstractCommu{

    public CommuClient(Context context, IBinder binder, BinderDeathListener listener) {
        super(context);
        setBinder(binder);
        setBinderDeathListener(listener);
    }
    public CommuClient(Context context, BinderDeathListener listener) {
        this(context, null, listener);
    }
    public CommuClient(Context context) {
        this(context, null, null);
    }

    /**
     * Subclasses return a fresh server binder here; with the default null, a dropped binder is
     * never replaced.
     */
    protected IBinder onGetCommu(Context context) {
        return null;
    }

    private ICommu getCommu() {
        IBinder binder = getBinder();

        // A live binder is reused as is. Otherwise the hook is asked once, and its binder is
        // stored only if it is alive.
        if (binder == null || !binder.isBinderAlive()) {
            binder = onGetCommu(mContext);

            if (binder != null && binder.isBinderAlive()) {
                setBinder(binder);
            } else {
                return null;
            }
        }

        return ICommu.Stub.asInterface(binder);
    }

    public boolean isBinderAlive() {
        ICommu commu = getCommu();
        return commu != null && commu.asBinder().isBinderAlive();
    }

    @Override
    public int getVersion() {

        // On failure the marker value is returned without being stored, so the next call asks the
        // remote side again.
        if (mVersion == VERSION_DEFAULT) {

            try {
                ICommu commu = getCommu();
                mVersion = commu.getVersion();

                return mVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            return mVersion;
        }

        return VERSION_DEFAULT;
    }

    public Bundle callMethod(int method, Bundle data) {
        Bundle result = null;
        ICommu commu = getCommu();

        if (commu == null || !commu.asBinder().isBinderAlive()) {
            return result;
        }

        try {
            if (data != null) {
                data.setClassLoader(this.getClass().getClassLoader());
            }
            result = commu.onCommu(method, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void callAsynMethod(final int method, final Bundle data) {
        Handler handler =  Router.getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callVoidMethod(method, data);
            }
        });
    }

    public boolean callVoidMethod(int method, Bundle data) {
        // The server stub turns a null result into an empty Bundle. So this is true whenever the
        // call reached the server, and false only when no live binder existed or the call threw.
        return callMethod(method, data) != null;
    }
    public String callStringMethod(int method, Bundle data) {
        return getString(callMethod(method, data));
    }
    public IBinder callBinderMethod(int method, Bundle data) {
        return getBinder(callMethod(method, data));
    }

    public <T extends Parcelable> T callObjectMethod(int method, Bundle data) {
        return getObject(callMethod(method, data));
    }

    public boolean callBooleanMethod(int method, Bundle data) {
        return getBoolean(callMethod(method, data));
    }
}
