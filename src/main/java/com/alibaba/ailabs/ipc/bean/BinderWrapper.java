/*
 * Writes and reads its single binder with the strong-binder Parcel calls, so the receiving process
 * gets a usable reference to the same remote object.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lets an IBinder travel as a Parcelable, e.g. in the extras of a BinderCursor.
 */
public class BinderWrapper implements Parcelable {
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    protected BinderWrapper(Parcel in) {
        binder = in.readStrongBinder();
    }

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds the wrapper through the Parcel
     * constructor.
     */
    public static final Creator<BinderWrapper> CREATOR = new Creator<BinderWrapper>() {
        @Override
        public BinderWrapper createFromParcel(Parcel in) {
            return new BinderWrapper(in);
        }

        @Override
        public BinderWrapper[] newArray(int size) {
            return new BinderWrapper[size];
        }
    };
}
