/*
 * Client-side singleton that talks to a remote service over binder IPC. onGetCommu looks up the
 * service binder through Router. Each public method then packs its arguments into a Bundle under
 * short keys and invokes a numeric method code through the inherited callMethod, callStringMethod
 * or callAsynMethod. Calls that expect later answers create a CommuSvr-based callback
 * (ResponseCallback, FaceRecognizeCallback or the caller's AguiCommonCallback) and put its binder
 * in the bundle, so the service can call back through it. Synchronous answers are read from the
 * returned Bundle, falling back to -1, "" or 0x101 when nothing usable comes back.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.client.IResponseCallback;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * Agis 服务客户端管理类
 */
public class AgisManager extends CommuClient {

    /**
     * Numeric method codes sent with each call; each public method uses one code. Code 51 is
     * shared by four account getters and code 55 by two status getters, which differ only by a
     * string selector.
     */
    private static final int METHOD_SEND_EVENT_TO_SERVER = 0;
    private static final int METHOD_ENABLE_WAKEUP = 1;
    private static final int METHOD_GET_PREVIOUS_END_TTS = 2;
    private static final int METHOD_GET_ACCOUNT_INFO = 51;
    private static final int METHOD_REGISTER_AGUI_STATUS = 52;
    private static final int METHOD_UNREGISTER_AGUI_STATUS = 53;
    /**
     * Protected rather than private so that AguiCommonCallback, in the same package, can match
     * incoming calls against this code.
     */
    protected static final int METHOD_AGUI_STATUS_CALLBACK = 54;
    private static final int METHOD_GET_AGUI_STATUS = 55;
    /**
     * 上行发 agis trace 日志
     */
    private static final int METHOD_SEND_TRACE = 56;

    //发送业务处理直接返回通道
    private static final int METHOD_SEND_EVENT_DIRECT = 57;
    //人脸识别
    private static final int METHOD_FACE_RECOGNIZE = 59;
    //注册人脸
    private static final int METHOD_REGISTER_FACE_INFO  = 60;
    //删除人脸
    private static final int METHOD_DELETE_FACE_INFO = 61;
    //开启人脸识别
    private static final int METHOD_START_FACE_RECOGNIZE = 62;
    //停止人脸识别
    private static final int METHOD_STOP_FACE_RECOGNIZE = 63;
    //初始化人脸识别
    private static final int METHOD_INIT_FACE_RECOGNIZE = 64;
    //反初始化人脸识别
    private static final int METHOD_UNINIT_FACE_RECOGNIZE = 65;
    //清除所有的人脸信息
    private static final int METHOD_DELETE_ALL_FACE_INFO = 66;
    //获取当前的场景
    private static final int METHOD_GET_CURRENT_SCENE = 68;
    /**
     * 授权
     */
    private static final int METHOD_AUTHORIZE = 69;

    /**
     * Name under which the service binder is looked up, in the Router opened for the server
     * package in onGetCommu.
     */
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agis";
    private static final String TAG = "AgisManager";

    /**
     * Lazily created single instance; it keeps the context of whichever getInstance call created
     * it.
     */
    private static AgisManager sInstance;

    private AgisManager(Context context) {
        super(context);
    }

    /**
     * 获取 Agis 服务客户端管理类的实例
     * @param context
     * @return
     */
    public static AgisManager getInstance(Context context) {
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance. Contexts passed on later calls are
        // ignored.
        if (sInstance == null) {
            synchronized (AgisManager.class) {
                if (sInstance == null) {
                    sInstance = new AgisManager(context);
                }
            }
        }
        return sInstance;
    }


    @Override
    protected IBinder onGetCommu(Context context) {
        // Binder for the service: Router is opened for the server package and asked for the server
        // registered under SERVER_NAME.
        return Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    /**
     * 通过 Agis 通道发送事件给服务端
     *
     * @param eventNs        发送事件的命名空间
     * @param eventName      发送事件的事件名称
     * @param payLoad        发送的事件净荷，为 json 格式的字符串
     * @param messageType    发送的事件 message 的类型
     * @param callback       IResponseCallback 回调接口对象，服务端事件号处理结果及数据将通过这个接口
     *                       对象发送回来Agis client，Agis client 最终将通过这个对象返回给调用方
     * @return 发给服务端的本次调用的事件唯一标识
     */
    public int sendEventToServer(String eventNs, String eventName, String payLoad, String attachmentPath, int messageType, final IResponseCallback callback) {
        // Delegates with a null commonInfo, so the ci key is left out of the bundle.
        return sendEventToServer(eventNs, eventName, payLoad, null, attachmentPath, messageType, callback);
    }
    public int sendEventToServer(String eventNs, String eventName, String payLoad, String commonInfo, String attachmentPath, int messageType, final IResponseCallback callback) {
        // A fresh callback is made for each call. Its binder travels in the bundle, and replies
        // sent through it are forwarded as session id, code and data to the caller's
        // IResponseCallback.
        ResponseCallback cb = new ResponseCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        // The receiving side sees the short keys ens, en, pl, ap and mt; renaming any of them
        // changes what is sent.
        bundle.putString("ens", eventNs);
        bundle.putString("en", eventName);
        bundle.putString("pl", payLoad);
        bundle.putString("ap", attachmentPath);
        bundle.putInt("mt", messageType);
        // ci is added only when given, so the receiver finds the key absent rather than holding
        // null.
        if (commonInfo != null) {
            bundle.putString("ci", commonInfo);
        }
        Bundle result = callMethod(METHOD_SEND_EVENT_TO_SERVER, bundle);
        // -1 means no session. It is kept when callMethod yields null or the result has no s key.
        int sessionId = -1;
        if (result != null) {
            sessionId = result.getInt("s", -1);
        }
        Log.e(TAG, "sendEventToServer sessionId = " + sessionId + ", eventNs = " + eventNs + ", eventName = " + eventName + ", payLoad = " + payLoad + ", attachmentPath = " + attachmentPath + ", messageType = " + messageType);
        return sessionId;
    }

    /**
     * 通过 Agis 通道发送事件给服务端
     *
     * @param eventNs   发送事件的命名空间
     * @param eventName 发送事件的事件名称
     * @param payLoad   发送的事件净荷，为 json 格式的字符串
     * @param callback  IResponseCallback 回调接口对象，服务端事件号处理结果及数据将通过这个接口
     *                  对象发送回来Agis client，Agis client 最终将通过这个对象返回给调用方
     * @return 发给服务端的本次调用的事件唯一标识
     */
    public int sendEventToServer(String eventNs, String eventName, String payLoad,
                                 final IResponseCallback callback) {
        // Applies defaults of no commonInfo, an empty attachment path and message type 1. Example:
        // sendEventToServer(ns, name, json, cb) becomes sendEventToServer(ns, name, json, null,
        // "", 1, cb).
        return sendEventToServer(eventNs, eventName, payLoad, null, "", 1, callback);
    }

    public int sendEventToServer(String eventNs, String eventName, String payLoad, String commonInfo,
                                 final IResponseCallback callback) {
        // Same defaults as the four-argument form (empty attachment path, message type 1), but
        // passes commonInfo through.
        return sendEventToServer(eventNs, eventName, payLoad, commonInfo, "", 1, callback);
    }

    /**
     * Like sendEventToServer, but uses a plain Bundle with no callback binder, so only the
     * synchronous result is available. No ap or mt keys are sent.
     */
    public int sendEventDirect(String eventNs, String eventName, String payLoad, String commonInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("ens", eventNs);
        bundle.putString("en", eventName);
        bundle.putString("pl", payLoad);
        if(commonInfo != null){
            bundle.putString("ci", commonInfo);
        }
        Bundle result = callMethod(METHOD_SEND_EVENT_DIRECT, bundle);
        int sessionId = -1;
        if (result != null) {
            sessionId = result.getInt("s", -1);
        }
        Log.e(TAG, "sendEventDirect sessionId = " + sessionId + ", eventNs = " + eventNs + ", eventName = " + eventName + ", payLoad = " + payLoad);
        return sessionId;
    }

    /**
     * 唤醒开关
     * @param enable true-开启唤醒，false-关闭唤醒
     */
    public void enableWakeup(boolean enable) {
        // The boolean is wrapped by AbstractCommu.getBundle and sent synchronously; the result is
        // not inspected.
        Bundle bundle = AbstractCommu.getBundle(enable);
        callMethod(METHOD_ENABLE_WAKEUP, bundle);
    }

    /**
     * 获取 Agis server 端上一次 TTS 播放结束对应的 sessionId
     *
     * @return sessionId，获取失败时为 -1
     */
    public int getPreviousEndTts() {
        // Sends no arguments. Returns -1 when no bundle or no s key comes back.
        Bundle result = callMethod(METHOD_GET_PREVIOUS_END_TTS, null);
        int sessionId = -1;
        if (result != null) {
            sessionId = result.getInt("s", -1);
        }
        Log.d(TAG, "getPreviousEndTts sessionId = " + sessionId);
        return sessionId;
    }

    /**
     * 注册 AGUI 通用的用户登录状态、网关连接状态的回调接口
     *
     * @param callBack 回调接口对象
     */
    public void registerAguiCommonCallback(AguiCommonCallback callBack) {
        // A null callback makes both register and unregister a no-op.
        if (callBack == null) {
            return;
        }
        // The callback's binder lets the service push status changes into
        // AguiCommonCallback.onCommu. The string returned is stored on the callback as its key,
        // which unregisterAguiCommonCallback later sends back.
        Bundle bundle = AbstractCommu.getBundle(null, null, callBack.getBinder());
        String result = callStringMethod(METHOD_REGISTER_AGUI_STATUS, bundle);
        callBack.setKey(result);
    }

    /**
     * 解注册 AGUI 通用的用户登录状态、网关连接状态的回调接口
     *
     * @param callBack 回调接口对象
     */
    public void unregisterAguiCommonCallback(AguiCommonCallback callBack) {
        if (callBack == null) {
            return;
        }
        // Only the stored key is sent, so this must follow registerAguiCommonCallback on the same
        // object; before that the key is null. The call is asynchronous and its outcome is not
        // seen.
        Bundle bundle = AbstractCommu.getBundle(callBack.getKey());
        callAsynMethod(METHOD_UNREGISTER_AGUI_STATUS, bundle);
    }

    /**
     * 网关连接状态
     *
     * @return 网关连接状态
     */
    @Deprecated
    public Bundle getGatewayStatus() {
        // Both status getters use method 55 and choose which status to read with the string
        // argument.
        Bundle bundle = AbstractCommu.getBundle("aguiStatusGateway");
        return callMethod(METHOD_GET_AGUI_STATUS, bundle);
    }

    /**
     * 用户是否已登录
     *
     * @return 用户登录状态
     */
    @Deprecated
    public Bundle getUserStatus() {
        Bundle bundle = AbstractCommu.getBundle("aguiStatusUser");
        return callMethod(METHOD_GET_AGUI_STATUS, bundle);
    }

    /**
     * 拿到用户信息
     *
     * @return 用户信息对象
     */
    @Deprecated
    public Bundle getUserInfo() {
        // The four account getters share method 51; the string chooses which account data is
        // returned.
        Bundle bundle = AbstractCommu.getBundle("userInfo");
        return callMethod(METHOD_GET_ACCOUNT_INFO, bundle);
    }

    /**
     * 拿到用户数据
     *
     * @return 用户数据对象
     */
    @Deprecated
    public Bundle getUserData() {
        Bundle bundle = AbstractCommu.getBundle("userData");
        return callMethod(METHOD_GET_ACCOUNT_INFO, bundle);
    }

    /**
     * 拿到用户的二维码信息
     *
     * @return 二维码信息对象
     */
    @Deprecated
    public Bundle getQrCode() {
        Bundle bundle = AbstractCommu.getBundle("qrCode");
        return callMethod(METHOD_GET_ACCOUNT_INFO, bundle);
    }

    /**
     * 拿到用户的会员信息
     *
     * @return 会员信息对象
     */
    @Deprecated
    public Bundle getMemberInfo() {
        Bundle bundle = AbstractCommu.getBundle("memberInfo");
        return callMethod(METHOD_GET_ACCOUNT_INFO, bundle);
    }

    /**
     * 上行发 Agis trace 日志
     *
     * @param eventType   event的type
     * @param eventName   event的name
     * @param source      event的来源
     * @param contextInfo event的上下文信息
     * @param extendInfo  event的扩展信息
     */
    public void sendTrace(String eventType, String eventName, String source,
                          String contextInfo, String extendInfo) {

        // Any exception while building or sending is printed instead of reaching the caller.
        // callAsynMethod means no result is awaited.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("et", eventType);
            bundle.putString("en", eventName);
            // Here s carries the source string, unlike the s key read as a session id from
            // results.
            bundle.putString("s", source);
            bundle.putString("ci", contextInfo);
            bundle.putString("ei", extendInfo);
            callAsynMethod(METHOD_SEND_TRACE, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 发送人脸识别
     * @param imgData 数据
     * @param callback 返回结果回调
     * @return boolean 是否发送成功
     */
    public boolean sendFaceRecognize(byte[] imgData, IFaceRecognizeCallback callback){
        // Each face call wraps the caller's listener in its own FaceRecognizeCallback and sends
        // its binder. The boolean only reflects the synchronous reply; codes sent later through
        // the binder reach the listener's onFaceRecognize.
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        // The image bytes travel inside the Bundle itself, under img.
        bundle.putByteArray("img", imgData);
        Bundle result = callMethod(METHOD_FACE_RECOGNIZE, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 初始化人脸识别
     * @param initParams 初始化参数
     * @return boolean 是否初始化成功
     */
    public boolean initFaceRecognize(String initParams){
        // The callback is built with a null listener, so anything the service sends through this
        // binder is logged and dropped.
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), null);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        bundle.putString("arg", initParams);
        Bundle result = callMethod(METHOD_INIT_FACE_RECOGNIZE, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 反初始化人脸识别
     * @param unInitParams 反初始化参数
     * @return boolean 是否反初始化成功
     */
    public boolean unInitFaceRecognize(String unInitParams){
        // No callback binder is sent for uninit, unlike init.
        Bundle bundle = AbstractCommu.getBundle(null, null, null);
        bundle.putString("arg", unInitParams);
        Bundle result = callMethod(METHOD_UNINIT_FACE_RECOGNIZE, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 注册人脸识别
     * @param userGroupName 用户组名字
     * @param userName 用户名字
     * @param filePath 文件目录
     * @param callback 返回结果回调
     * @return boolean 是否注册成功
     */
    public boolean registerFaceInfo(String userGroupName, String userName,
                                    String filePath, IFaceRecognizeCallback callback){
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        bundle.putString("groupId", userGroupName);
        bundle.putString("memberId", userName);
        bundle.putString("imgPath", filePath);
        Bundle result = callMethod(METHOD_REGISTER_FACE_INFO, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 删除注册人脸
     * @param userGroupName 用户组名字
     * @param userName 用户名字
     * @param callback 返回结果回调
     * @return boolean 是否删除成功
     */
    public boolean deleteFaceInfo(String userGroupName, String userName, IFaceRecognizeCallback callback){
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        bundle.putString("groupId", userGroupName);
        bundle.putString("memberId", userName);
        Bundle result = callMethod(METHOD_DELETE_FACE_INFO, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 删除所有的注册人脸
     * @param callback 返回结果回调
     * @return boolean 是否删除成功
     */
    public boolean deleteAllFaceInfo(IFaceRecognizeCallback callback){
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        Bundle result = callMethod(METHOD_DELETE_ALL_FACE_INFO, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 开启人脸识别
     * @param callback 返回结果回调
     * @return boolean 是否开启成功
     */
    public boolean startFaceRecognize(IFaceRecognizeCallback callback){
        FaceRecognizeCallback cb = new FaceRecognizeCallback(getContext(), callback);
        Bundle bundle = AbstractCommu.getBundle(null, null, cb.getBinder());
        Bundle result = callMethod(METHOD_START_FACE_RECOGNIZE, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 停止人脸识别
     * @return boolean 是否停止成功
     */
    public boolean stopFaceRecognize(){
        // As with unInitFaceRecognize, no binder is sent.
        Bundle bundle = AbstractCommu.getBundle(null, null, null);
        Bundle result = callMethod(METHOD_STOP_FACE_RECOGNIZE, bundle);
        return AbstractCommu.getBoolean(result);
    }

    /**
     * 获取当前的场景
     * @return 当前的场景
     */
    public String getCurrentScene(){
        try{
            // An exception yields an empty string instead; otherwise the service's answer is
            // returned as is.
            String result = callStringMethod(METHOD_GET_CURRENT_SCENE, null);
            return result;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * 授权
     * @return 授权结果
     */
    public int authorize(String licenseName){
        // Returns 0x101 when callMethod yields null or an exception is thrown. Otherwise returns
        // the int under d, which Bundle.getInt gives as 0 if the key is missing.
        try{
            Bundle bundle = AbstractCommu.getBundle(licenseName);
            Bundle result = callMethod(METHOD_AUTHORIZE, bundle);
            if(result!=null){
                return result.getInt("d");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0x101;
    }
}
