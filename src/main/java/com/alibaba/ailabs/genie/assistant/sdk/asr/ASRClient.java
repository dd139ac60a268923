/*
 * Connects an app to the assistant's ASR service. init keeps a weak context, builds the client
 * key, subscribes to server status through Router and registers the client info with ASRManager,
 * and onServerStatusChange registers it again whenever that status changes. Each configuration
 * setter writes into the shared ASRClientInfo, and it pushes the value to ASRManager only while
 * the client is initialized and its context still lives. Incoming IPC arrives through onCommu,
 * which routes by type to status updates, app-context queries, id-keyed server callbacks or
 * recognition results. Results are either raw text or NLP JSON, and the action URI in that JSON is
 * filtered by the listener type before it reaches OnASRCommandListener. release unregisters the
 * key and the server connection.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * ASR client module
 */
public class ASRClient extends CommuSvr implements ISvrConn {
    /**
     * Status strings sent by the service under "status"; onASRStatusUpdate compares them ignoring
     * case, so "START_RECORDING" maps the same as "start_recording".
     */
    private static final String ASR_STATUS_START_RECORDING = "start_recording";
    private static final String ASR_STATUS_STOP_RECORDING = "stop_recording";
    private static final String ASR_STATUS_START_RECOGNIZING = "start_recognizing";
    private static final String ASR_STATUS_STOP_RECOGNIZING = "stop_recognizing";
    private static final String ASR_STATUS_VOLUME_UPDATE = "volume_update";
    private static final String ASR_STATUS_ERROR = "error";
    /**
     * Result modes stored in ASRClientInfo; handleASRCommand sends only ASR_MODE_INPUT_TEXT
     * results down the raw-text path, and every other value, including ASR_MODE_DEFAULT, goes
     * through NLP parsing.
     */
    public static final int ASR_MODE_DEFAULT = 0;
    public static final int ASR_MODE_INPUT_TEXT = 1;
    public static final String TAG = "AliTVASRManager";
    /**
     * Every listener is held through a WeakReference, so the caller must keep its own strong
     * reference; once a listener is collected its callbacks stop and the matching handler returns
     * its empty default.
     */
    WeakReference<OnASRCommandListener> mASRCommandListener;
    private WeakReference<Context> mCtx;
    /**
     * Chooses which action hosts processAction lets through to the command listener.
     */
    private OnASRCommandListener.ASRListenerType mListenerType = OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER;
    private WeakReference<OnNluResultListener> mOnNluResultListener;
    private WeakReference<OnUserBindListener> mOnUserBindListener;
    private WeakReference<OnGetMediaPolicyListener> mOnGetMediaPolicyListener;
    private WeakReference<OnFocusChangeListener> mOnFocusChangeListener;
    private WeakReference<OnNotifyEvent> mOnNotifyEvent = null;
    /**
     * Shared registration state: setters write into it and triggerAll sends the whole object, so
     * values set before init or while the manager was unreachable still reach the service at the
     * next registration.
     */
    private final ASRClientInfo mAsrClientInfo = new ASRClientInfo();
    /**
     * Set by init and cleared by release; while it is false getASRManager returns null, so setters
     * only update mAsrClientInfo and handlers guarded by checkValid do nothing.
     */
    private boolean mHasInit = false;
    private ASRClient() {
        this(null);
    }

    public ASRClient(Context context) {
        super(context);
    }

    // Register the actively registered information for asr
    private boolean triggerAll() {

        // A null manager, before init or once the context is collected, makes this return false
        // without contacting the service.
        ASRManager asrManager = getASRManager();
        boolean ret = false;
        if (asrManager != null) ret = asrManager.registerClient(mAsrClientInfo, getBinder());
        Log.e(TAG, "triggerAll: ret = " + ret + ",key = " + "key" + ", client info =" + mAsrClientInfo.toString() + ", asrManager= " + asrManager);

        return ret;
    }

    /**
     * @param context
     * @param isShowUi   whether to display the asr window
     */
    public void init(Context context, boolean isShowUi) {
        // The context is held weakly, so once it is collected getASRManager returns null and
        // checkValid fails even though mHasInit stays true.
        mCtx = new WeakReference<>(context);
        mAsrClientInfo.setPackageName(context.getPackageName());
        mAsrClientInfo.setShowUI(isShowUi);
        mHasInit = true;
        // The key is computed only here, so setPackageName and setActivity must be called before
        // init to affect it; every later ASRManager call identifies this client by that key.
        mAsrClientInfo.updateKey();
        //register asr manager service with the status change for ASR
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        // Subscribing to the server's status lets onServerStatusChange register the client again
        // each time that status changes.
        router.registerServerConnection(ASRManager.getServerName(), this, true);
        //register ASR
        triggerAll();
    }

    public void release() {
        ASRManager asrManager = getASRManager();
        boolean ret = false;
        // Unregisters by the key computed at init; without init the manager is null and only the
        // server connection below is removed.
        if (asrManager != null) ret = asrManager.unregisterClient(mAsrClientInfo.getKey());
        Log.e(TAG, "release key =  " + mAsrClientInfo.getKey() + " ,ret = " + ret + ", init = " + mHasInit + ", self = " + this);
        //unregister ASRManager
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(ASRManager.getServerName(), this);
        // Cleared last, because getASRManager above only returns the manager while this is still
        // true.
        mHasInit = false;
    }

    /**
     * Set ASR listener type, you can use the default DEFAULT_LISTENER
     */
    public ASRClient setASRListenerType(OnASRCommandListener.ASRListenerType asrListenerType) {
        // Only stored locally; it takes effect on the next action URI passed to processAction.
        mListenerType = asrListenerType;
        return this;
    }

    /**
     * Set the asr mode, default returns mixed nlp data
     */
    public ASRClient setASRResultMode(int mode) {
        // Each setter updates the local copy first and then tells the service directly when the
        // manager is reachable; otherwise the value travels with the next registerClient call.
        mAsrClientInfo.setResultMode(mode);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.setResultMode(mAsrClientInfo.getKey(), mode);
        return this;
    }

    /**
     * Set the server mode
     */
    public ASRClient setASRServerMode(int mode) {
        mAsrClientInfo.setServerMode(mode);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.setServerMode(mAsrClientInfo.getKey(), mode);
        return this;
    }

    /**
     * Set whether to display the ui
     *
     * @param isShowUi
     * @return
     */
    public ASRClient showASRUI(boolean isShowUi) {
        mAsrClientInfo.setShowUI(isShowUi);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.showASRUI(mAsrClientInfo.getKey(), isShowUi);
        return this;
    }

    /**
     * Set whether asr is enabled
     *
     * @param enable
     * @return
     */
    public ASRClient setAliTVASREnable(boolean enable) {
        this.mAsrClientInfo.setEnable(enable);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.setEnable(mAsrClientInfo.getKey(), enable);
        return this;
    }

    /**
     * setting whether to start the asr background service
     */
    public ASRClient setBackgroundService(boolean isBackgroundService) {
        this.mAsrClientInfo.setBackgroundService(isBackgroundService);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.setBackgroundService(mAsrClientInfo.getKey(), isBackgroundService);
        return this;
    }

    /**
     * setting whether window mode
     */
    public ASRClient setIsWindowType(boolean isWindowType) {
        this.mAsrClientInfo.setWindowType(isWindowType);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) asrManager.setWindowType(mAsrClientInfo.getKey(), isWindowType);
        return this;
    }

    /**
     * setting package name
     */
    public ASRClient setPackageName(String packageName) {
        // Stored as pkg, which updateKey uses only when no class name is set; packageName itself
        // is overwritten by init from the context.
        mAsrClientInfo.setPkg(packageName);
        return this;
    }

    /**
     * The activity's class name makes updateKey produce packageName_className; a null activity
     * leaves the class name unchanged, and exceptions are printed and ignored.
     */
    public ASRClient setActivity(Activity activity) {
        try {
            if (activity != null) {
                mAsrClientInfo.setClassName(activity.getComponentName().getClassName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private Context getCtx() {
        return mCtx != null ? mCtx.get() : null;
    }

    /**
     * Register with the asr service again when its status changes
     */
    @Override
    public void onServerStatusChange(String serverName, IBinder binder) {
        // Skips notifications after release or after the context is collected, since triggerAll
        // could not reach the manager then.
        if (!checkValid()) {
            Log.e("AliTVASRManager", "onStatusChange: has expiration, serverName = " + serverName + ", binder = " + binder);
            return;
        }

        Log.e("AliTVASRManager", "onStatusChange: serverName = " + serverName + ", binder = " + binder);
        triggerAll();
    }

    /**
     * Returns null before init, after release or once the weak context is gone; every caller
     * checks for null and skips the service call.
     */
    public ASRManager getASRManager() {
        if (!mHasInit) return null;
        Context ctx = getCtx();
        if (ctx == null) return null;
        ASRManager asrManager = ASRManager.getInstance(ctx);
        return asrManager;
    }

    // check whether the ASR has been initialized and Ctx is valid
    private boolean checkValid() {
        return mHasInit && getCtx() != null;
    }

    /**
     * Parses the bundle's "nlp" JSON string and returns its nlg_result object; an empty or missing
     * string, a parse failure or a null bundle yields null, because the exception is caught.
     */
    public static JSONObject getNlgJson(Bundle bundle) {
        try {
            String dataStr = bundle.getString("nlp");
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject data = new JSONObject(dataStr);
                org.json.JSONObject dmResult = JSONUtils.getJSONObject(data, ASRClient.KEY_NLG_RESULT);
                return dmResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final String KEY_DM_RESULT = "dm_result";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_PARAM = "action_param";
    public static final String KEY_NLG_RESULT = "nlg_result";

    private ASRCommandReturn onNLPResult(Bundle bundle) {
        ASRCommandReturn result = new ASRCommandReturn();
        String dataStr = bundle.getString("nlp");
        Log.e(TAG, "onNLPResult->nlpResult = " + dataStr);
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject data = new JSONObject(dataStr);
                org.json.JSONObject dmResult = JSONUtils.getJSONObject(data, KEY_DM_RESULT);
                if (dmResult != null) {
                    String action = JSONUtils.getJSONString(dmResult, KEY_ACTION);
                    if (!TextUtils.isEmpty(action)) {
                        Uri actionUri = Uri.parse(action);
                        if ("Action".equalsIgnoreCase(actionUri.getScheme()) && !TextUtils.isEmpty(actionUri.getHost())) {
                            // Once an action qualifies, processAction's result is returned even
                            // when the listener type filters it out, so the fallback call below is
                            // not made.
                            return processAction(actionUri, dmResult, bundle);
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        OnASRCommandListener asrCommandListener = getOnASRCommandListener();
        if (asrCommandListener != null) {
            result = asrCommandListener.onNLUResult("", "", "", bundle);
        }
        // With no listener this is the empty ASRCommandReturn created above.
        return result;
    }

    /*
     * Processing dm_result data
     */
    private ASRCommandReturn processAction(Uri actionUri, org.json.JSONObject dmResult, Bundle bundle) {
        ASRCommandReturn result = new ASRCommandReturn();
        OnASRCommandListener asrCommandListener = getOnASRCommandListener();
        OnASRCommandListener.ASRListenerType _listenerType = mListenerType;
        Log.e(TAG, "processAction->dmResult = " + dmResult.toString());
        if (actionUri != null && asrCommandListener != null && _listenerType != null) {
            String host = actionUri.getHost();
            String path = actionUri.getPath();
            Log.e(TAG, "processAction->actionUri =" + actionUri.toString() + " host:" + host + " path:" + path + " param:" +
                    JSONUtils.getJSONString(dmResult, KEY_ACTION_PARAM));
            switch (_listenerType) {
                case MOVIE_LISTENER:
                case MUSIC_LISTENER:
                    // Music and movie listeners share one case and accept these four hosts plus
                    // the playback hosts in isMediaHost.
                    if ("Multimedia".equals(host) || "Music".equals(host) || "Audio".equals(host) || "Video".equals(host) || isMediaHost(host)) {
                        result = asrCommandListener.onNLUResult(host, TextUtils.isEmpty(path) ? host : path, JSONUtils.getJSONString(dmResult, KEY_ACTION_PARAM), bundle);
                    }
                    break;

                case TVSHOW_LISTENER:
                    // Multimedia actions reach a TV-show listener only for the exact path
                    // /Tvchannel/Switch.
                    if ("Signal".equals(host) || ("Multimedia".equals(host) && "/Tvchannel/Switch".equals(path))) {
                        result = asrCommandListener.onNLUResult(host, TextUtils.isEmpty(path) ? host : path, JSONUtils.getJSONString(dmResult, KEY_ACTION_PARAM), bundle);
                    }
                    break;

                case ELECTRICAL_LISTENER:
                    if ("air_conditioner".equals(host) || "air_cube".equals(host) || "air_cleaner".equals(host)
                            || "water_heater".equals(host)) {
                        result = asrCommandListener.onNLUResult(host, TextUtils.isEmpty(path) ? host : path, JSONUtils.getJSONString(dmResult, KEY_ACTION_PARAM), bundle);
                    }
                    break;

                // Listener types without their own case, DEFAULT_LISTENER among them, receive
                // every action.
                default:
                    result = asrCommandListener.onNLUResult(host, TextUtils.isEmpty(path) ? host : path, JSONUtils.getJSONString(dmResult, KEY_ACTION_PARAM), bundle);
                    break;
            }
        }
        return result;
    }

    private boolean isMediaHost(String host) {
        if (TextUtils.isEmpty(host)) return false;
        return "Pause".equals(host) || "Stop".equals(host) || "Screen".equals(host) || "Play".equals(host)
                || "Select".equals(host) || "Continue".equals(host);
    }

    private OnUserBindListener getOnUserBindListener() {
        return mOnUserBindListener != null ? mOnUserBindListener.get() : null;
    }

    private OnASRCommandListener getOnASRCommandListener() {
        return mASRCommandListener != null ? mASRCommandListener.get() : null;
    }

    /**
     * Set the asr result listener interface callback
     */
    public ASRClient setOnASRCommandListener(OnASRCommandListener listener) {
        // Passing null clears the listener, after which status updates and results go unanswered.
        mASRCommandListener = null;
        if (listener != null) {
            mASRCommandListener = new WeakReference<>(listener);
        }
        return this;
    }

    /**
     * Set the nlu result listener, called back by the server
     */
    public ASRClient setOnNluResultListener(OnNluResultListener listener) {
        // A null listener is wrapped as is; getOnNluResultListener then returns null just as when
        // none is set.
        mOnNluResultListener = new WeakReference<>(listener);
        return this;
    }

    private OnNluResultListener getOnNluResultListener() {
        return mOnNluResultListener != null ? mOnNluResultListener.get() : null;
    }

    /**
     * Set the media policy listener, called back by the server
     */
    public ASRClient setOnGetMediaPolicyListener(OnGetMediaPolicyListener listener) {
        if (listener != null) {
            mOnGetMediaPolicyListener = new WeakReference<>(listener);
        } else {
            mOnGetMediaPolicyListener = null;
        }
        Log.e(TAG, "setOnGetMediaPolicyListener = " + listener);
        return this;
    }

    public OnGetMediaPolicyListener getOnGetMediaPolicyListener() {
        return mOnGetMediaPolicyListener != null ? mOnGetMediaPolicyListener.get() : null;
    }

    /**
     * media focus change callback
     */
    public ASRClient setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        if (focusChangeListener != null) {
            mOnFocusChangeListener = new WeakReference<>(focusChangeListener);
        } else {
            mOnFocusChangeListener = null;
        }
        return this;
    }

    public OnFocusChangeListener getOnFocusChangeListener() {
        return mOnFocusChangeListener != null ? mOnFocusChangeListener.get() : null;
    }


    public ASRClient setOnNotifyEvent(OnNotifyEvent notifyEvent) {
        if (notifyEvent != null) {
            mOnNotifyEvent = new WeakReference<OnNotifyEvent>(notifyEvent);
        } else {
            mOnNotifyEvent = null;
        }
        return this;
    }

    public OnNotifyEvent getOnNotifyEvent() {
        return mOnNotifyEvent != null ? mOnNotifyEvent.get() : null;
    }

    /**
     * commu interface: 1 status update, 2 app context, 3 asr to client, 4 asr command
     */
    @Override
    protected Bundle onCommu(int type, Bundle bundle) {
        // Type 1 notifies the listener and returns null, type 2 returns the app context string,
        // type 3 returns whatever asrToClient built and type 4 wraps the command result's return
        // value; any other type gets null.
        if (1 == type) {
            onASRStatusUpdate(bundle);
        } else if (2 == type) {
            String data = getAppContextData();
            return AbstractCommu.getBundle(data);
        } else if (3 == type) {
            return asrToClient(bundle);
        } else if (4 == type) {
            ASRCommandReturn data = handleASRCommand(bundle);
            // handleASRCommand always returns an object, so getReturnEx is never called on null
            // here.
            return AbstractCommu.getBundle(data.getReturnEx());
        }
        return null;
    }

    /**
     * callback asr status
     *
     * @param bundle
     */
    void onASRStatusUpdate(Bundle bundle) {
        // This handler has no checkValid test, so status updates still reach a listener after
        // release while it stays referenced.
        OnASRCommandListener asrCommandListener = getOnASRCommandListener();
        if (asrCommandListener == null) {
            Log.d(TAG, "no onASRStatusUpdate listener");
            return;
        }

        // Missing, empty or unknown status strings are still delivered, as ASR_STATUS_NULL,
        // together with the original bundle.
        OnASRCommandListener.ASRStatus status = OnASRCommandListener.ASRStatus.ASR_STATUS_NULL;
        if (bundle != null) {
            String str = bundle.getString("status");
            if (!TextUtils.isEmpty(str)) {
                if (ASR_STATUS_START_RECORDING.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_START;
                } else if (ASR_STATUS_STOP_RECORDING.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_END;
                } else if (ASR_STATUS_START_RECOGNIZING.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_START;
                } else if (ASR_STATUS_STOP_RECOGNIZING.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_END;
                } else if (ASR_STATUS_VOLUME_UPDATE.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_VOLUME_UPDATE;
                } else if (ASR_STATUS_ERROR.equalsIgnoreCase(str)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_ERROR;
                }
            }
        }

        Log.d(TAG, "onASRStatusUpdate status = " + status);
        asrCommandListener.onASRStatusUpdated(status, bundle);
    }

    /**
     * get the contextual information
     *
     * @return
     */
    String getAppContextData() {
        // Returns null before init, after release, once the context is gone, with no listener, or
        // when the listener throws.
        if (!checkValid()) {
            Log.e(TAG, "getAppContextData: no valid");
            return null;
        }

        OnASRCommandListener asrCommandListener = getOnASRCommandListener();
        if (asrCommandListener != null) {
            try {
                AppContextData appContextData = new AppContextData();
                // The listener fills the empty AppContextData in place; the static
                // AppContextData.toString then serializes it for the reply.
                asrCommandListener.getAppContextData(appContextData);
                return AppContextData.toString(appContextData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * interface with server callback data
     *
     * @param data
     * @return
     */
    Bundle asrToClient(Bundle data) {
        try {
            Bundle results = null;
            // A missing "id" reads as 0 and goes to the command listener like any other unlisted
            // id; a null bundle throws here and the outer catch returns null.
            int id = data.getInt("id");
            if (id == 10001) {
                // Id 10001 is answered by CommonUtils.isForegroundBundle with this client's
                // context and needs no listener.
                results = CommonUtils.isForegroundBundle(getContext());
            } else if (id == 10002) {
                OnNluResultListener nluResultListener = getOnNluResultListener();
                if (nluResultListener != null && data != null) {
                    // The listener gets the "data" string and returns JSON for the reply; a null
                    // return leaves results null.
                    String nluJsonObj = nluResultListener.onNluResult(data.getString("data"));
                    if (nluJsonObj != null) {
                        results = new Bundle();
                        results.putString("data", nluJsonObj);
                    }
                }
            } else if (id == 10003) {
                OnUserBindListener onUserBindListener = getOnUserBindListener();
                if (onUserBindListener != null && data != null) {
                    // Type 100 carries a QR code string in "data" and 101 a boolean bind result;
                    // other values are ignored. This is where the outcome requested by
                    // checkBindUser arrives.
                    int is_call_back_type = data.getInt("call_back_type");
                    if (is_call_back_type == 100) {
                        String qrcode = data.getString("data");
                        onUserBindListener.onQrCodeCallBack(qrcode);
                    } else if (is_call_back_type == 101) {
                        onUserBindListener.onUserBind(data.getBoolean("data"));
                    }
                }
            } else if (id == 10004) {
                OnGetMediaPolicyListener mediaPolicyListener = getOnGetMediaPolicyListener();
                if (mediaPolicyListener != null) {
                    int policy = mediaPolicyListener.onGetMediaPolicy();
                    results = new Bundle();
                    results.putInt("data", policy);
                }
            } else if (id == 10005) {
                OnFocusChangeListener focusChangeListener = getOnFocusChangeListener();
                if (focusChangeListener != null && data != null) {
                    boolean hasFocus = data.getBoolean("data");
                    focusChangeListener.onFocusChange(hasFocus);
                }
            } else if (id == 10007) {
                OnNotifyEvent onNotifyEvent = getOnNotifyEvent();
                if (onNotifyEvent != null && data != null) {
                    // type, arg1 and the "data" string pass straight through; missing ints read as
                    // 0.
                    int type = data.getInt("type");
                    int arg1 = data.getInt("arg1");
                    String jsonObj = data.getString("data");

                    onNotifyEvent.onNotifyEvent(type, arg1, jsonObj);
                }
            } else {
                // Ids without a branch above, such as 10006, go to the command listener; an
                // exception it throws is caught and the reply stays null.
                OnASRCommandListener asrCommandListener = getOnASRCommandListener();
                if (asrCommandListener != null) {
                    try {
                        results = asrCommandListener.asrToClient(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Null whenever the listener is missing or gives nothing back, and always for 10003,
            // 10005 and 10007.
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * handle the asr result
     *
     * @param data
     */
    ASRCommandReturn handleASRCommand(Bundle data) {
        // Never returns null: an invalid state, a missing listener or bundle, or a null listener
        // result all leave this empty object.
        ASRCommandReturn result = new ASRCommandReturn();
        if (!checkValid()) {
            Log.e(TAG, "handleASRCommand -> asrCommandBundle no valid");
            return result;
        }
        OnASRCommandListener asrCommandListener = getOnASRCommandListener();
        if (asrCommandListener != null && data != null) {
            if (mAsrClientInfo.getResultMode() == ASR_MODE_INPUT_TEXT) {
                // Any "finish" value other than the string "0", including a missing one, marks the
                // text as final; e.g. "0" passes false and "1" passes true.
                ASRCommandReturn result1 = asrCommandListener.onASRResult(data.getString("asr"), !"0".equals(data.getString("finish")));
                if (result1 != null) result = result1;
            } else {
                ASRCommandReturn nlpResult = onNLPResult(data);
                if (nlpResult != null) result = nlpResult;
            }
        }
        Log.e(TAG, "handleASRCommand process result = " + result.toString());
        return result;

    }

    /**
     * Checks only the context, not mHasInit, so after release it still reaches ASRManager while
     * the context lives; before init there is no context and it returns null.
     */
    private Bundle clientToAsr(int id, Bundle bundle) {
        Context ctx = getCtx();
        if (ctx != null) {
            return ASRManager.getInstance(ctx).clientToAsr(id, bundle);
        } else {
            return null;
        }
    }

    // Check whether the user needs binding, results are called back to the listener
    public boolean checkBindUser(OnUserBindListener onUserBindListener) {
        // The listener is stored before the request so bind callbacks through asrToClient id 10003
        // can find it; the direct reply only says whether binding is needed, and no reply gives
        // false.
        mOnUserBindListener = new WeakReference<>(onUserBindListener);
        // Call clientToAsr
        Bundle rb = clientToAsr(10003, new Bundle());
        if (rb != null) return rb.getBoolean("is_need_bind");
        return false;
    }
}
