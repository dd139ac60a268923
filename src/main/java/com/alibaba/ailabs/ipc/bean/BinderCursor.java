/*
 * Packs a binder and a residency flag into the extras Bundle of an empty one-column MatrixCursor,
 * and reads them back from any Cursor. The constructor marks the server as resident by default,
 * and getExtras is overridden to hand out this instance's Bundle. The static getters return null
 * or false instead of throwing.
 */
package com.alibaba.ailabs.ipc.bean;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

public class BinderCursor extends MatrixCursor {
    public static final String KEY_BINDER = "binder";
    public static final String KEY_RESIDENCY_SERVER = "is_residency_server";

    /**
     * A MatrixCursor needs column names, but no rows are ever added because only the extras carry
     * data.
     */
    public static final String[] DEFAULT_COLUMNS = new String[] {"col"};

    private Bundle mExtras = new Bundle();

    public BinderCursor(IBinder binder) {
        super(DEFAULT_COLUMNS);
        setBinder(binder);
        setResidencyServer(true);
    }

    public void setBinder(IBinder binder) {
        mExtras.putParcelable(KEY_BINDER, new BinderWrapper(binder));
    }

    public void setResidencyServer(boolean isResidencyServer) {
        mExtras.putBoolean(KEY_RESIDENCY_SERVER, isResidencyServer);
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    public static IBinder getBinder(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            Bundle bundle = cursor.getExtras();
            // The loader must be set before getParcelable so a parcelled BinderWrapper can be
            // rebuilt; a missing key leaves the wrapper null, and the exception that follows is
            // caught below and yields null.
            bundle.setClassLoader(BinderWrapper.class.getClassLoader());
            BinderWrapper binderWrapper = bundle.getParcelable(KEY_BINDER);
            return binderWrapper.getBinder();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    public static boolean getResidencyServer(final Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            Bundle bundle = cursor.getExtras();
            bundle.setClassLoader(BinderWrapper.class.getClassLoader());
            return bundle.getBoolean(KEY_RESIDENCY_SERVER, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }
}
