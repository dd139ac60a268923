/*
 * Runs the server side of an IPC channel named by SERVER_NAME. onCommu takes a method code and a
 * Bundle from a remote caller, dispatches the request to AiLabsCore, VoiceManager or
 * UserDataFileUtils, and returns a reply Bundle or null. A caller that registers for AGUI status
 * gets an AguiCommonStatusClient that wraps its binder, stored in mClientMap under a generated id.
 * notifyGatewayStatus and notifyUserStatus send each change to every stored client. An unregister
 * call or onDied removes the entry, so the map is shared between IPC dispatch and the notify
 * calls.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class AgisSvr extends CommuSvr implements AbstractCommu.BinderDeathListener {

    // send event to server
    private static final int METHOD_SEND_EVENT_TO_SERVER = 0;

    // enable wakeup engine
    private static final int METHOD_ENABLE_WAKEUP = 1;

    // get previous end tts id
    private static final int METHOD_GET_PREVIOUS_END_TTS = 2;

    /**
     * Method code with an empty case in onCommu, so its reply is null.
     */
    private static final int METHOD_SYSTEM = 50;

    private static final int METHOD_GET_ACCOUNT_INFO = 51;
    /**
     * Keys of the reply Bundle for account queries. Each value is read from a JSON field named in
     * UserDataFileUtils' name arrays, so these names differ from the stored JSON names.
     */
    private static final String USERID_KEY = "userid_key";
    private static final String UUID_KEY = "uuid_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String LOCATION_KEY = "location_key";
    private static final String AVATAR_KEY = "avatar_key";
    private static final String LOGINTIME_KEY = "login_time_key";
    private static final String MOBILE_KEY = "mobile_key";
    private static final String NICKNAME_KEY = "nick_name_key";
    private static final String TB_USER_ID_KEY = "tb_user_id_key";
    private static final String USER_TYPE = "userType";
    private static final String QRCODE_TYPE = "qrcode";

    // 注册AGUI的状态
    private static final int METHOD_REGISTER_AGUI_STATUS = 52;
    // 反注册AGUI的状态
    private static final int METHOD_UNREGISTER_AGUI_STATUS = 53;

    /**
     * Protected so AguiCommonStatusClient in this package can use it as the method code when it
     * pushes status back to a registered caller.
     */
    protected static final int METHOD_AGUI_STATUS_CALLBACK = 54;
    private static final int METHOD_GET_AGUI_STATUS = 55;
    private static final int METHOD_SEND_TRACE = 56;
    private static final int METHOD_SEND_EVENT_DIRECT = 57;

    /**
     * Created lazily by getInstance. The constructor is also public, so other instances can exist
     * apart from this field.
     */
    private static AgisSvr sInstance;

    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agis";
    private static final String TAG = "AgisSvr";

    private ConcurrentHashMap<String, FaceRecognizeClient> mFaceRecognizeClientMap = new ConcurrentHashMap<>();
    private boolean mIsFaceRecognizeEnable = false;

    private static final int METHOD_FACE_RECOGNIZE = 59;
    private static final int METHOD_REGISTER_FACE_INFO = 60;
    private static final int METHOD_DELETE_FACE_INFO = 61;
    private static final int METHOD_START_FACE_RECOGNIZE = 62;
    private static final int METHOD_STOP_FACE_RECOGNIZE = 63;
    private static final int METHOD_INIT_FACE_RECOGNIZE = 64;
    private static final int METHOD_UNINIT_FACE_RECOGNIZE = 65;
    private static final int METHOD_DELETE_ALL_FACE_INFO = 66;


    /**
     * Registered AGUI status listeners, keyed by the id returned to each caller. IPC dispatch and
     * onDied write to it; the notify methods read it.
     */
    private ConcurrentHashMap<String, AguiCommonStatusClient> mClientMap = new ConcurrentHashMap<>();

    /**
     * Double-checked creation: the context passed on the first call is used, and later contexts
     * are ignored.
     */
    public static AgisSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AgisSvr.class) {
                if (sInstance == null) {
                    sInstance = new AgisSvr(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    public AgisSvr(Context context) {
        super(context);
    }

    @Override
    protected Bundle onCommu(int method, Bundle bundle) {
        // Stays null on paths that set nothing, such as METHOD_SYSTEM, METHOD_ENABLE_WAKEUP,
        // unregister or a dead caller binder, so callers must handle a null reply.
        Bundle b = null;
        switch (method) {
            case METHOD_SYSTEM:
                break;
            case METHOD_SEND_EVENT_TO_SERVER: {
                // The caller's binder goes into a NativeResponseCallback. Without a live binder no
                // event is sent and the reply stays null.
                IBinder clientBinder = AbstractCommu.getBinder(bundle);
                String eventNamespace = bundle.getString("ens");
                String eventName = bundle.getString("en");
                String payload = bundle.getString("pl");
                String commonInfo = bundle.getString("ci");
                if (clientBinder != null && clientBinder.isBinderAlive()) {
                    Log.e(TAG, "sendEventToServer "+" eventNs= "+eventNamespace+",eventName = "+eventName+",commonInfo = "+commonInfo+",payLoad="+payload);
                    AiLabsCore ailabs = AiLabsCore.getInstance();
                    if (ailabs != null) {
                        // The session id is returned under key "s". If AiLabsCore is unavailable,
                        // no Bundle is made and the reply is null.
                        int sessionId = ailabs.sendEventToServer(eventNamespace, eventName, payload, commonInfo,
                            new NativeResponseCallback(clientBinder));
                        b = new Bundle();
                        b.putInt("s", sessionId);
                    }
                }else{
                    Log.e(TAG, "sendEventToServer "+" binder is died");
                }
            }
            break;
            case METHOD_ENABLE_WAKEUP: {
                // The flag is read with AbstractCommu's single-boolean helper, and no reply Bundle
                // is produced.
                boolean enable = AbstractCommu.getBoolean(bundle);
                AiLabsCore ailabs = AiLabsCore.getInstance();
                if (ailabs != null) {
                    Log.e(TAG, "enableWakeup "+" enable= "+enable);
                    ailabs.enableWakeup(enable);
                }
            }
            break;
            case METHOD_GET_PREVIOUS_END_TTS:
                b = new Bundle();
                // The tts id is returned under key "s". VoiceManager.getInstance() is used without
                // a null check.
                int speakState = VoiceManager.getInstance().getPreviousEndTtsId();
                b.putInt("s", speakState);
                Log.e(TAG, "get previous end tts:"+speakState);
                break;
            case METHOD_GET_ACCOUNT_INFO: {
                // The type string picks which group of account fields to return. An unknown type
                // gives an empty Bundle rather than null.
                String type = AbstractCommu.getString(bundle);
                b = new Bundle();
                Log.d(TAG, "METHOD_GET_ACCOUNT_INFO "+type);
                if (TextUtils.equals(type, "userInfo")) {
                    String data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(data)) {
                        // optString gives an empty string for a missing field. A parse failure is
                        // only printed, and the Bundle is returned with whatever keys were put
                        // before the failure.
                        try {
                            JSONObject json = new JSONObject(data);
                            b.putString(USERID_KEY, json.optString(
                                UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USERID_KEY]));
                            b.putString(UUID_KEY, json.optString(
                                UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.UUID_KEY]));
                            b.putString(TOKEN_KEY, json.optString(
                                UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.MTOPTOKEN_KEY]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(type, "userData")) {
                    String data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            b.putString(LOCATION_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.LOCATION_KEY]));
                            b.putString(AVATAR_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.AVATAR_KEY]));
                            b.putString(LOGINTIME_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.LOGINTIME_KEY]));
                            b.putString(MOBILE_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.MOBILE_KEY]));
                            b.putString(NICKNAME_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.NICKNAME_KEY]));
                            b.putString(TB_USER_ID_KEY, json.optString(
                                UserDataFileUtils.NAMES[UserDataFileUtils.TB_USER_ID_KEY]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(type, "memberInfo")) {
                    String data = UserDataFileUtils.getinstace().getUserData(mContext);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // optInt gives 0 when the field is absent, so a missing value and a
                            // stored 0 look the same to the caller.
                            b.putInt(USER_TYPE, json.optInt(
                                UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USER_TYPE]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(type, "qrCode")) {
                    // The QR code comes straight from UserDataFileUtils, not from the user data
                    // JSON.
                    String qrCode = UserDataFileUtils.getinstace().getQrcode();
                    b.putString(QRCODE_TYPE, qrCode);
                }
            }
            break;

            case METHOD_REGISTER_AGUI_STATUS: {
                IBinder binder = AbstractCommu.getBinder(bundle);
                b = new Bundle();
                if(binder != null && binder.isBinderAlive()){
                    // The id is the generated base plus "#" plus the package name of the calling
                    // uid. For example, base "abc" and caller com.example.app give
                    // "abc#com.example.app". If the lookup throws, the bare base id is used.
                    String clientId = AbstractCommu.generateClientId(mContext);
                    try {
                        String name = mContext.getPackageManager().getNameForUid(Binder.getCallingUid());
                        clientId = clientId + "#" + name;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Log.d(TAG, "register AguiCommonStatusClient id = " + clientId);
                    b.putString("e", clientId);
                    // This server is passed as the death listener, so onDied receives this client
                    // when it dies and removes it by id. If the id is already in the map, put
                    // replaces the older entry.
                    AguiCommonStatusClient client = new AguiCommonStatusClient(getContext(), binder, this);
                    client.setClientId(clientId);
                    client.linkToDeath();
                    mClientMap.put(clientId, client);
                }else{
                    Log.e(TAG, "AGUI status client binder is null or dead");
                    // An empty id tells the caller that registration did not happen.
                    b.putString("e", "");
                }
            }
            break;
            case METHOD_UNREGISTER_AGUI_STATUS: {
                // An id that is not in the map only produces the log line below, and the reply is
                // null either way.
                String id = AbstractCommu.getString(bundle);
                AguiCommonStatusClient client = mClientMap.get(id);
                // The client is unlinked before removal, so it no longer reports to onDied once it
                // is out of the map.
                if(client != null)
                    client.unlinkToDeath();
                mClientMap.remove(id);
                Log.d(TAG, "unregister AguiCommonStatusClient id = " + id);
            }
            break;


            case METHOD_GET_AGUI_STATUS:{
                String type = AbstractCommu.getString(bundle);
                // The Bundle is created before the null check, so a missing AiLabsCore gives an
                // empty Bundle, not null. An unknown type also leaves "status" unset.
                b = new Bundle();
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore == null)
                    break;
                Log.d(TAG, "get agui status type:" +type);
                if(TextUtils.equals(type, "aguiStatusGateway")){
                    b.putBoolean("status", aiLabsCore.isOnLine());
                }else if(TextUtils.equals(type, "aguiStatusUser")){
                    b.putBoolean("status", aiLabsCore.isMemberType());
                }
            }
            break;

            case METHOD_SEND_TRACE:{
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null) {
                    // Trace fields arrive under short keys: et type, en name, s source, ci context
                    // info, ei event info.
                    String eventType = bundle.getString("et");
                    String eventName = bundle.getString("en");
                    String source = bundle.getString("s");
                    String contextInfo = bundle.getString("ci");
                    String eventInfo = bundle.getString("ei");
                    aiLabsCore.sendTrace(eventType, eventName, source, contextInfo, eventInfo);
                    Log.e(TAG, "METHOD_SEND_TRACE "+" eventType = "+ eventType+",eventName = "+eventName+",source = "+source+",contextInfo = "+contextInfo+",extendInfo = "+eventInfo);
                }else{
                    Log.e(TAG, "METHOD_SEND_TRACE ailabs is null");
                }
            }
            break;
            case METHOD_SEND_EVENT_DIRECT: {
                String eventNamespace = bundle.getString("ens");
                String eventName = bundle.getString("en");
                String payload = bundle.getString("pl");
                String commonInfo = bundle.getString("ci");
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                // Unlike METHOD_SEND_EVENT_TO_SERVER, this path takes no caller binder and sets up
                // no response callback. The break comes before b is created, so a missing
                // AiLabsCore gives a null reply.
                if (aiLabsCore == null)
                    break;
                Log.e(TAG, "sendEventDirect "+" eventNs= "+eventNamespace+",eventName = "+eventName+",commonInfo = "+commonInfo+",payLoad="+payload);
                int sessionId = aiLabsCore.sendEventToCloud(eventNamespace, eventName, payload, commonInfo, false);
                b = new Bundle();
                b.putInt("s", sessionId);
            }
            break;

            default:
                break;
        }
        return b;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        if(commu instanceof AguiCommonStatusClient) {
            AguiCommonStatusClient client = (AguiCommonStatusClient) commu;
            String clientId = client.getClientId();
            client.unlinkToDeath();
            mClientMap.remove(clientId);
            Log.d(TAG, "AguiCommonStatusClient die id = " + clientId);
        }
    }

    /**
     * Iterating a ConcurrentHashMap view does not throw when clients register or die during the
     * loop. Each client gets the status through its own async call.
     */
    public void notifyGatewayStatus(boolean isOnline){
        for(AguiCommonStatusClient client : mClientMap.values()){
            client.notifyGatewayStatus(isOnline);
        }
    }

    public void notifyUserStatus(boolean isMember){
        for(AguiCommonStatusClient client : mClientMap.values()){
            client.notifyUserStatus(isMember);
        }
    }

}
