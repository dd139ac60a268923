/*
 * Forwards response results to one target chosen by the constructor: a local IResponseCallback, an
 * IAliTVASRResponseCallback, or a raw binder used as ICommu. Every result is posted to a single
 * background HandlerThread shared by all instances, so delivery runs off the caller's thread and
 * in posting order. The bit flags in mStatus gate delivery: once the CANCEL bit is set, queued and
 * later results are dropped.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ICommu;
import com.yunos.tv.alitvasr.IAliTVASRResponseCallback;

public class NativeResponseCallback implements IResponseCallback {
    /**
     * Bit flags combined in mStatus: NORMAL means no bits set, and CANCEL and END can both be set,
     * giving 3.
     */
    private static final int NORMAL = 0;
    private static final int CANCEL = 1;
    private static final int END = 2;

    private static HandlerThread mHandlerThread;
    private static Handler mHandler;

    private int mStatus = NORMAL;
    private IAliTVASRResponseCallback mIAliTVASRResponseCallback;
    private IResponseCallback mIResponseCallback;
    private IBinder mBinder;

    /**
     * Starts the thread under the class lock on first use; later calls return the same Handler.
     */
    private static Handler getHandler() {
        if (null == mHandler) {
            synchronized (NativeResponseCallback.class) {
                if (null == mHandler) {
                    mHandlerThread = new HandlerThread("NativeResponseCallback");
                    mHandlerThread.start();

                    mHandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }

        return mHandler;
    }


    /**
     * Raw binder target; results go out through ICommu.onCommu with method 0.
     */
    public NativeResponseCallback(IBinder binder){
        mBinder = binder;
    }

    public NativeResponseCallback(IResponseCallback iResponseCallback) {
        mIResponseCallback = iResponseCallback;
    }

    public NativeResponseCallback(IAliTVASRResponseCallback iAliTVASRResponseCallback) {
        mIAliTVASRResponseCallback = iAliTVASRResponseCallback;
    }

    @Override
    public void onResponseCallback(final int sessionId, final int code, final String asr) {
        // Targets are tried in the order local callback, AIDL callback, binder, and only the first
        // non-null one is used. If none is set, the result is dropped.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked when the task runs on the handler thread, so a cancel
                // recorded after posting still drops results already queued.
                if ((mStatus & CANCEL) != 0) {
                    return;
                }
                try {
                    if (mIResponseCallback != null) {
                        mIResponseCallback.onResponseCallback(sessionId, code, asr);
                    } else if (mIAliTVASRResponseCallback != null) {
                        mIAliTVASRResponseCallback.onResponseCallback(sessionId, code, asr);
                    } else if (mBinder != null) {
                        Bundle bundle = new Bundle();
                        // Compact keys: s is the session id, c the code and d the data, which is
                        // left out when null or empty.
                        bundle.putInt("s", sessionId);
                        bundle.putInt("c", code);
                        if (!TextUtils.isEmpty(asr)) {
                            bundle.putString("d", asr);
                        }
                        ICommu commu = ICommu.Stub.asInterface(mBinder);
                        commu.onCommu(0, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets CANCEL only when cancel is true and always sets END; flags are only added, never
     * cleared.
     */
    private void onResponseEnd(int sessionId, boolean cancel) {
        if (cancel) {
            mStatus |= CANCEL;
        }
        mStatus |= END;
    }
}
