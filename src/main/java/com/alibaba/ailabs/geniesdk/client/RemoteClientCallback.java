/*
 * Adapts an IAliTVASRCallback to IRemoteClientCallback through direct one-to-one calls, catching
 * every exception and returning null instead.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.yunos.tv.alitvasr.IAliTVASRCallback;

import java.util.Map;

public class RemoteClientCallback implements IRemoteClientCallback {
    private IAliTVASRCallback mCallback;
    public RemoteClientCallback(IAliTVASRCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onASRStatusUpdate(Bundle bundle) {
        try {
            mCallback.onASRStatusUpdate(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ClientReturn handleASRCommand(Bundle bundle) {
        try {
            // The remote replies with a string map, and a result is built only when its handled
            // entry parses as true. For example, {handled=true, successMessage=ok} gives isHandled
            // true, successMessage ok and null for the other fields. A handled value of "yes", no
            // entry, or no map gives null, the same as a failure.
            Map<String, String> cResult = mCallback.handleASRCommand(bundle);
            String handled = cResult != null ? cResult.get("handled") : null;
            if (!TextUtils.isEmpty(handled) && Boolean.parseBoolean(handled)) {
                ClientReturn clientReturn = new ClientReturn();
                clientReturn.successMessage = cResult.get("successMessage");
                clientReturn.errorMessage = cResult.get("errorMessage");
                clientReturn.errorCode = cResult.get("errorCode");
                clientReturn.spokenMessage = cResult.get("spokenMessage");
                clientReturn.isHandled = true;

                return clientReturn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Bundle asrToClient(int method, Bundle params) {
        try {
            Bundle result = mCallback.asrToClient(method, params);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAppContextData() {
        try {
            // Sends null as the request argument of the remote call.
            return mCallback.getAppContextData(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBinder getBinder() {
        // Returns null when no callback was given, which makes NativeClientCallback skip
        // linkToDeath.
        IAliTVASRCallback callback = mCallback;
        return callback != null ? callback.asBinder() : null;
    }
}
