/*
 * Implements IRemoteClientCallback over one generic ICommu.onCommu(method, Bundle) channel,
 * numbering each operation with the METHOD_ constants. String replies come back in a Bundle under
 * key e. Command results arrive there as JSON text, which handleASRCommand turns into a
 * ClientReturn. Remote errors are caught in onCommu and surface as null.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ICommu;

import org.json.JSONObject;

public class RemoteClientCallbackEx implements IRemoteClientCallback {
    /**
     * Operation codes sent as the first argument of onCommu.
     */
    private static final int METHOD_ASR_STATUS_UPDATE = 1;
    private static final int METHOD_GET_APP_CONTEXT_DATA = 2;
    private static final int METHOD_ASR_TO_CLIENT = 3;
    private static final int METHOD_ASR_HANDLE_COMMAND = 4;
    private ICommu mCallback;
    public RemoteClientCallbackEx(ICommu callback) {
        mCallback = callback;
    }

    @Override
    public void onASRStatusUpdate(Bundle bundle) {
        onCommu(METHOD_ASR_STATUS_UPDATE, bundle);
    }

    @Override
    public ClientReturn handleASRCommand(Bundle bundle) {
        Bundle result = onCommu(METHOD_ASR_HANDLE_COMMAND, bundle);
        String jsonStr = result != null ? result.getString("e") : null;
        // Null is returned for no reply, an empty e value, malformed JSON, or handled absent or
        // false.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.optBoolean("handled", false)) {
                return null;
            }
            // Example: e = {"handled":true,"errorCode":"7"} gives isHandled true, errorCode 7, and
            // null for the other messages.
            ClientReturn clientReturn = new ClientReturn();
            clientReturn.isHandled = true;
            clientReturn.successMessage = jsonObject.optString("successMessage", null);
            clientReturn.errorMessage = jsonObject.optString("errorMessage", null);
            clientReturn.errorCode = jsonObject.optString("errorCode", null);
            clientReturn.spokenMessage = jsonObject.optString("spokenMessage", null);

            return clientReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bundle asrToClient(int method, Bundle params) {
        // The caller's own Bundle gains an id entry, because every such request travels as
        // METHOD_ASR_TO_CLIENT. For example, ID_IS_FOREGROUND goes out as method 3 with id set to
        // that value.
        if (params == null) {
            params = new Bundle();
        }
        params.putInt("id", method);
        return onCommu(METHOD_ASR_TO_CLIENT, params);
    }

    @Override
    public String getAppContextData() {
        Bundle result = onCommu(METHOD_GET_APP_CONTEXT_DATA, null);
        return result != null ? result.getString("e") : null;
    }

    @Override
    public IBinder getBinder() {
        ICommu callback = mCallback;
        return callback != null ? callback.asBinder() : null;
    }

    /**
     * Reads the field once; a null callback throws inside the try and yields null, like any remote
     * failure.
     */
    private Bundle onCommu(int method, Bundle bundle) {
        try {
            ICommu callback = mCallback;
            return callback.onCommu(method, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
