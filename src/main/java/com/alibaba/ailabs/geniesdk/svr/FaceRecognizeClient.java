/*
 * Forwards face recognition results to a remote binder as a user list string under key "fr", using
 * async method code 0. callback sends on a new thread for each call, so its caller does not wait
 * on the IPC. No death listener is passed to the superclass.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.CommuClient;

public class FaceRecognizeClient extends CommuClient {

    private static final String TAG = "FaceRecognizeClient";

    public FaceRecognizeClient(Context context, IBinder binder) {
        super(context, binder, null);
    }

    private static final int METHOD_FACE_RECOGNIZE = 0;

    public void onFaceRecognize(String userList){
        Bundle parameters = new Bundle();
        parameters.putString("fr", userList);
        callAsynMethod(METHOD_FACE_RECOGNIZE, parameters);
    }

    /**
     * Each call starts its own thread, so results sent close together may reach the remote in any
     * order.
     */
    public void callback(final String userList){
        new Thread(new Runnable() {
            @Override
            public void run() {
                onFaceRecognize(userList);
            }
        }).start();
    }

    @Override
    protected void onDied(){
        super.onDied();
        Log.e(TAG, " onDied");
    }
}
