/*
 * Answers incoming calls from the system-context server: a get-context request asks the listener
 * for its string and returns it in a Bundle under the key context.
 */
package com.alibaba.ailabs.genie.assistant.sdk.System;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

class SystemClientCallback extends CommuSvr {
    private static final String TAG = "AgmcPlayerCallback";
    private OnSystemContextListener mListener;

    SystemClientCallback(Context context, OnSystemContextListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected Bundle onCommu(int what, Bundle data) {
        if (mListener != null) {
            if (what == SystemContextManager.METHOD_GET_SYSTEM_CONTEXT) {
                String rst = mListener.onGetSystemContext();
                Bundle out = new Bundle();
                out.putString("context", rst);
                return out;
            }
        }
        // Reached when no listener is set or the method code is not the get-context one; replies
        // with the default bundle built from false.
        return AbstractCommu.getBundle(false);
    }
}
