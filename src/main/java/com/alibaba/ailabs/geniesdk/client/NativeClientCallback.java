/*
 * Adapts IClientCallback onto a single IRemoteClientCallback, wrapping an IAliTVASRCallback in
 * RemoteClientCallback or an ICommu in RemoteClientCallbackEx. Each outgoing call packs its
 * arguments into a Bundle and passes through one of three private helpers, which catch every
 * exception. On a remote failure, callers therefore get null, false or 0 rather than an exception.
 * init registers for the remote binder's death, so that binderDied can unregister the package from
 * AiLabsCore.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.ICommu;
import com.yunos.tv.alitvasr.IAliTVASRCallback;

import org.json.JSONObject;

/**
 * 内部使用。
 */
public class NativeClientCallback implements IClientCallback, IBinder.DeathRecipient {

    private static final String TAG = "NativeClientCallback";
    /**
     * Bundle key for the single payload value of several calls: the focus flag, the media policy
     * reply, notify data, the bind result and the QR code.
     */
    private static final String KEY_DATA = "data";
    /**
     * Tells apart the two requests that share ID_CHECK_USER_BIND: SHOW_QRCODE_TYPE or
     * BIND_USER_TYPE.
     */
    private static final String KEY_BIND_TYPE = "call_back_type";
    private static final String KEY_IS_FOREGROUND = "is_foreground";

    /**
     * Remote side that every call is forwarded to; it is set in init and set to null by destroy.
     * After destroy, calls fail inside the helpers' try blocks and return their defaults.
     */
    private IRemoteClientCallback mRemoteClientCallback;
    /**
     * Package this callback belongs to; binderDied hands it to AiLabsCore.unregisterCallback. It
     * stays null when the one-argument constructor is used.
     */
    private String mPackageName;
    private static final int SHOW_QRCODE_TYPE = 100;
    private static final int BIND_USER_TYPE = 101;

    public NativeClientCallback(IRemoteClientCallback callback){
        init(callback, null);
    }

    public NativeClientCallback(IRemoteClientCallback callback, String packageName) {
        init(callback, packageName);
    }

    public NativeClientCallback(IAliTVASRCallback callback, String packageName) {
        IRemoteClientCallback remoteCallback = new RemoteClientCallback(callback);
        init(remoteCallback, packageName);
    }

    public NativeClientCallback(IAliTVASRCallback callback, Context context) {
        this(callback, null, context);
    }

    public NativeClientCallback(IAliTVASRCallback callback, String packageName, Context context) {
        IRemoteClientCallback remoteCallback = new RemoteClientCallback(callback);
        init(remoteCallback, packageName);
    }

    /**
     * Uses the generic ICommu channel, where each operation becomes a numbered onCommu request.
     */
    public NativeClientCallback(ICommu commu, String packageName) {
        IRemoteClientCallback remoteCallback = new RemoteClientCallbackEx(commu);
        init(remoteCallback, packageName);
    }

    /**
     * Stores both values, then links to the remote binder's death. If the remote process is
     * already gone, linkToDeath throws; the error is only printed and no death notification will
     * arrive.
     */
    private void init(IRemoteClientCallback callback, String packageName) {
        mRemoteClientCallback = callback;
        mPackageName = packageName;
        try {
            IBinder binder = callback.getBinder();
            if (binder != null) {
                binder.linkToDeath(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onASRStatus(int status, int volume) {
        String statusString = "";
        // Maps the numeric status constants to the strings the remote side receives. For example,
        // status 5 with volume 40 sends status=volume_update and volume=40. Unknown codes return
        // without any remote call.
        switch (status) {
            case ASR_STATUS_RECORD_START:
                statusString = "start_recording";
                break;
            case ASR_STATUS_RECOGNIZE_END:
                statusString = "stop_recognizing";
                break;
            case ASR_STATUS_VOLUME_UPDATE:
                statusString = "volume_update";
                break;
            case ASR_STATUS_RECORD_END:
                statusString = "stop_recording";
                break;
            case ASR_STATUS_RECOGNIZE_START:
                statusString = "start_recognizing";
                break;
            default:
                return;
        }
        sendAsrStatus(statusString, volume);
    }


    /**
     * @inheritDoc
     */
    @Override
    public ClientReturn onStream(String asr, boolean isEndTag) {

        Bundle params = new Bundle();
        params.putString("asr", asr);
        // finish is a string flag, "1" on the last chunk and "0" otherwise, not a boolean.
        params.putString("finish", isEndTag ? "1" : "0");
        return handleASRCommand(params);
    }

    /**
     * @inheritDoc
     */
    @Override
    public ClientReturn handleCommand(String asr, String dm, String nlu, String nlg) {

        JSONObject nlp = new JSONObject();
        JSONObject dmJson = null;
        JSONObject nluJson = null;
        JSONObject nlgJson = null;
        // Each result string is parsed on its own, so a null or malformed part leaves only its
        // JSON null and the other parts still go through.
        if (dm != null) {
            try {
                dmJson = new JSONObject(dm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nlu != null) {
            try {
                nluJson = new JSONObject(nlu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nlg != null) {
            try {
                nlgJson = new JSONObject(nlg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // JSONObject.put with a null value removes the key. For example, if only nlu parses, nlp
        // is {"nlu_result":{...}} with no dm_result or nlg_result entries.
        try {
            nlp.put("nlg_result", nlgJson);
            nlp.put("nlu_result", nluJson);
            nlp.put("dm_result", dmJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle params = new Bundle();
        params.putString("asr", asr);
        params.putString("nlp", nlp.toString());
        return handleASRCommand(params);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String getContext() {
        try {
            // Returns the app's context string as the remote gives it, or null on any failure.
            IRemoteClientCallback iAliTVASRCallback = mRemoteClientCallback;
            return iAliTVASRCallback.getAppContextData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isForegroundApp() {
        // A null reply, as after a remote failure, counts as not being in the foreground.
        Bundle result = asrToClient(ClientManager.ID_IS_FOREGROUND, null);
        return result != null && result.getBoolean(KEY_IS_FOREGROUND);
    }

    @Override
    public boolean isBinderAlive() {
        // Reports on the remote binder, not on this object. The result is false when there is no
        // callback, no binder, or an exception.
        IRemoteClientCallback clientCallback = mRemoteClientCallback;
        if (clientCallback != null) {
            try {
                IBinder binder = clientCallback.getBinder();
                return binder != null && binder.isBinderAlive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public int getMediaPolicy() {
        Bundle result = asrToClient(ClientManager.ID_GET_MEDIA_POLICY, null);

        // Gives policy 0 when there is no reply; Bundle.getInt also yields 0 when KEY_DATA is
        // absent.
        return result != null ? result.getInt(KEY_DATA) : 0;
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        Bundle params = new Bundle();
        params.putBoolean(KEY_DATA, hasFocus);
        // Only sends the flag; the returned Bundle is ignored, as in the following notification
        // methods.
        asrToClient(ClientManager.ID_ON_FOCUS_CHANGE, params);
    }

    @Override
    public void onNotifyEvent(int type, int id, String data) {
        Bundle params = new Bundle();
        params.putInt(ClientManager.KEY_TYPE, type);
        params.putInt(ClientManager.KEY_ARG1, id);
        params.putString(KEY_DATA, data);
        asrToClient(ClientManager.ID_ON_NOTIFY_EVENT, params);
    }

    /**
     * Sends the bind result under ID_CHECK_USER_BIND, tagged BIND_USER_TYPE so it can be told
     * apart from a QR code request on the same method id.
     */
    public void onBindStatus(boolean isSusccess) {
        Bundle params = new Bundle();
        params.putInt(KEY_BIND_TYPE, BIND_USER_TYPE);
        params.putBoolean(KEY_DATA, isSusccess);
        asrToClient(ClientManager.ID_CHECK_USER_BIND, params);
    }

    /**
     * Same method id as onBindStatus, tagged SHOW_QRCODE_TYPE, with the QR code text as the
     * payload.
     */
    public void onShowQrCode(String qrcode) {
        Bundle params = new Bundle();
        params.putInt(KEY_BIND_TYPE, SHOW_QRCODE_TYPE);
        params.putString(KEY_DATA, qrcode);
        asrToClient(ClientManager.ID_CHECK_USER_BIND, params);
    }

    /**
     * 按方法号向客户端发送请求。
     *
     * @param method 方法号
     * @param params
     * @return 客户端返回的结果，失败时为 null
     */
    private Bundle asrToClient(int method, Bundle params) {
        try {
            // Any exception, including a null reference after destroy, becomes a null result.
            IRemoteClientCallback iClientCallback = mRemoteClientCallback;
            return iClientCallback.asrToClient(method, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将指令交给App处理。
     *
     * @param params 传递给App的参数。
     * @return App处理的结果。
     */
    private ClientReturn handleASRCommand(Bundle params) {
        try {
            IRemoteClientCallback iClientCallback = mRemoteClientCallback;
            return iClientCallback.handleASRCommand(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送天猫精灵录音的实时状态。
     *
     * @param statusString "start_recording"，"stop_recording"，"start_recognizing"，"stop_recognizing"，"volume_update"
     * @param volume       音量，小于 0 时不发送。
     */
    private void sendAsrStatus(String statusString, int volume) {
        try {
            IRemoteClientCallback iClientCallback = mRemoteClientCallback;
            Bundle bundle = new Bundle();
            bundle.putString("status", statusString);
            // onASRStatus passes the volume through unchanged, so for example start_recording with
            // volume -1 carries no volume key.
            if (volume >= 0) {
                bundle.putInt("volume", volume);
            }
            iClientCallback.onASRStatusUpdate(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlinks from death notifications, logs, then drops both references. Later calls then fall
     * into their catch blocks, except isBinderAlive, which checks for null.
     */
    private void destroy() {
        IRemoteClientCallback remoteCallback = mRemoteClientCallback;
        try {
            // A null binder or a failed unlink is caught, so the references below are still
            // cleared.
            remoteCallback.getBinder().unlinkToDeath(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "packageName = " + mPackageName + ", client callback = " + remoteCallback);

        mPackageName = null;
        mRemoteClientCallback = null;
    }

    @Override
    public void binderDied() {
        String packageName = mPackageName;
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        if (aiLabsCore != null) {
            aiLabsCore.unregisterCallback(packageName, true);
        }
    }
}
