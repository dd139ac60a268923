/*
 * Adapts the ASR callback interface to one NLP hook. handleASRCommand reads a JSON string from the
 * bundle's "nlp" entry and finds its dm_result object. When that object's action is a URI with
 * scheme Action and a host, it splits the URI into intent and action and passes them, with the
 * action parameter, to the subclass's onNlpResult. getReturn then flattens the returned
 * ClientReturn into a string map for the caller. The other callback methods are empty or return
 * null, and asBinder returns null.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.alitvasr.IAliTVASRCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractClientCallBack implements IAliTVASRCallback {
    private static final String TAG = "AbstractClientCallBack";
    public static final String ACTION = "Action";
    public static final String KEY_DM_RESULT = "dm_result";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_PARAM = "action_param";

    public abstract ClientReturn onNlpResult(String intent, String action, String actionParam) ;

    /**
     * Always puts "handled"; each error or message field is added only when non-empty, so a result
     * with only isHandled set gives a one-entry map. dmResult must be non-null; a null from
     * onNlpResult throws here and handleASRCommand's catch turns that into a null return.
     */
    public Map<String, String> getReturn(ClientReturn dmResult){
        Map<String, String> map = new HashMap<>();
        map.put("handled", String.valueOf(dmResult.isHandled));
        if(!TextUtils.isEmpty(dmResult.errorCode)) {
            map.put("errorCode", dmResult.errorCode);
        }

        if(!TextUtils.isEmpty(dmResult.errorMessage)) {
            map.put("errorMessage", dmResult.errorMessage);
        }

        if(!TextUtils.isEmpty(dmResult.successMessage)) {
            map.put("successMessage", dmResult.successMessage);
        }

        if(!TextUtils.isEmpty(dmResult.spokenMessage)) {
            map.put("spokenMessage", dmResult.spokenMessage);
        }

        return map;
    }

    @Override
    public void onASRStatusUpdate(Bundle asrStatus) throws RemoteException {

    }

    @Override
    public Map handleASRCommand(Bundle bundle) throws RemoteException {
        // bundle must be non-null, since toString is called before the try block.
        Log.e(TAG,"handleASRCommand -> asrCommandBundle = " + bundle.toString());

        String nlpAction = bundle.getString("nlp");
        Log.e(TAG,"onNLPResult->nlpResult = " + nlpAction);
        // A parse failure, missing dm_result, empty action or non-matching URI all fall through to
        // a null return.
        if(!TextUtils.isEmpty(nlpAction)) {
            try {
                JSONObject jsonObject = new JSONObject(nlpAction);
                JSONObject actionJo = jsonObject.optJSONObject(KEY_DM_RESULT);
                if(actionJo != null){
                    String action = actionJo.optString(KEY_ACTION);
                    if(!TextUtils.isEmpty(action)) {
                        Uri uri = Uri.parse(action);
                        if(ACTION.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                            ClientReturn clientReturn = onNlpResult(uri.getHost(), uri.getPath().substring(1), actionJo.optString(KEY_ACTION_PARAM));
                            return getReturn(clientReturn);
                        }
                    }
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getAppContextData(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle getSceneInfo(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle asrToClient(int id, Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
