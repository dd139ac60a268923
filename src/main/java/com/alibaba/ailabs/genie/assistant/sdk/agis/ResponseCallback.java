/*
 * Receives the service's reply to an AgisManager.sendEventToServer call and hands the session id,
 * code and data to the caller's IResponseCallback, if one was given.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.client.IResponseCallback;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

/**
 * conversation response 回调接口
 */
// Agis server returns the conversation 'response' event through this interface.
public class ResponseCallback extends CommuSvr {

    private static final String TAG = "AGUIResponseCallback";

    private IResponseCallback mCallback;

    public ResponseCallback(Context context, IResponseCallback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    protected Bundle onCommu(int method, Bundle bundle) {
        // Every incoming call is treated as a response, whatever the method code. Bundle.getInt
        // gives 0 for a missing s or c, and the return value is always null.
        int sessionId = bundle.getInt("s");
        int code = bundle.getInt("c");
        String data = bundle.getString("d");
        Log.d(TAG, "sendEventToServer result sessionId = " + sessionId + ", code = " + code + ", data = " + data);
        IResponseCallback mCallback = this.mCallback;
        if (mCallback != null) {
            mCallback.onResponseCallback(sessionId, code, data);
        }
        return null;
    }
}
