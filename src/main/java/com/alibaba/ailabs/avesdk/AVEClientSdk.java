/*
 * Builds an AVEClient tied to a camera callback and relays its connection events to that callback.
 * The inner listener passes on only the "onServiceConnected" and "onServiceDisconnected" strings,
 * unchanged, and drops any other event text.
 */
package com.alibaba.ailabs.avesdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.acamera.IACameraCallback;

public class AVEClientSdk {
    private static final String TAG = "AVEClientSdk";

    public static AVEClient getAVEService(String packageName, IACameraCallback iCameraCallback) {
        AVEClient aveClient = new AVEClient();
        aveClient.init(packageName, iCameraCallback, new IAVEClientCallback() {
            @Override
            @TargetApi(Build.VERSION_CODES.O_MR1)
            public void eventCallback(String msg) {
                if (TextUtils.equals(msg, "onServiceConnected")) {
                    Log.d(TAG, "onServiceConnected");
                    // A RemoteException from the camera callback is printed and not rethrown, so
                    // it never reaches the client that raised the event.
                    try {
                        iCameraCallback.callback("onServiceConnected");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (TextUtils.equals(msg, "onServiceDisconnected")) {
                    Log.e(TAG, "onServiceDisconnected");
                    try {
                        iCameraCallback.callback("onServiceDisconnected");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 1);

        return aveClient;
    }

    public static void releaseAVEService(AVEClient aveClient) {
    }
}
