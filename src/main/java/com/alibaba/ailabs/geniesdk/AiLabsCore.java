/*
 * Exposes one process-wide instance that fronts the native agui library, which the class loads
 * when it is initialized; most public methods here are native declarations that go straight into
 * that library. The Java code around them does three jobs: it wraps caller callbacks in Native*
 * adapter objects before handing them over, it fills in default arguments for convenience
 * overloads, and it answers requests by delegating to listener objects or helpers stored in
 * fields. One helper also forwards local-processing data to a separate service over binder IPC and
 * returns that service's integer result. The instance must be created through getInstance(Context)
 * before the no-argument getInstance returns anything but null.
 */
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.modal.ICapability;
import com.alibaba.ailabs.geniesdk.account.AccountDispatch;
import com.alibaba.ailabs.geniesdk.account.IAccountRequest;
import com.alibaba.ailabs.geniesdk.agmc.AgmcMedia;
import com.alibaba.ailabs.geniesdk.agmc.IAgmcCallback;
import com.alibaba.ailabs.geniesdk.agmc.ILocalTtsProcesser;
import com.alibaba.ailabs.geniesdk.cac.NativeCacResp;
import com.alibaba.ailabs.geniesdk.client.AsrClientInfo;
import com.alibaba.ailabs.geniesdk.client.GetAppInfo;
import com.alibaba.ailabs.geniesdk.client.IGetAppInfoListener;
import com.alibaba.ailabs.geniesdk.client.ISystemContextCallBack;
import com.alibaba.ailabs.geniesdk.client.NativeClientCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.device.NativeDevice;
import com.alibaba.ailabs.geniesdk.deviceMirror.IDeviceMirrorListener;
import com.alibaba.ailabs.geniesdk.event.NativeMmiEventCallback;
import com.alibaba.ailabs.geniesdk.focus.NativeFocusMgr;
import com.alibaba.ailabs.geniesdk.input.ILocalNluProcess;
import com.alibaba.ailabs.geniesdk.mmi.NativeCapability;
import com.alibaba.ailabs.geniesdk.mmi.NativeClient;
import com.alibaba.ailabs.geniesdk.orange.OrangeUpdateManager;
import com.alibaba.ailabs.geniesdk.record.AGRecordDeviceInfo;
import com.alibaba.ailabs.geniesdk.record.IInputDevice;
import com.alibaba.ailabs.geniesdk.record.InputDeviceAttr;
import com.alibaba.ailabs.geniesdk.record.NativeAGRecorder;
import com.alibaba.ailabs.geniesdk.record.NativeInputDevice;
import com.alibaba.ailabs.geniesdk.record.StopWakeInfo;
import com.alibaba.ailabs.geniesdk.record.WakeUpInfo;
import com.alibaba.ailabs.geniesdk.storage.IStorage;
import com.alibaba.ailabs.geniesdk.storage.StorageImpl;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;
import com.alibaba.ailabs.geniesdk.ut.NativeUTAnalytics;
import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Final with a private constructor, so the static getInstance methods are the only way to obtain
 * an object.
 */
public final class AiLabsCore {
    static {
        // Runs once when the class is initialized, before any instance exists; without it every
        // native method below would fail with UnsatisfiedLinkError on its first call.
        System.loadLibrary("agui");
    }

    /**
     * Lazily set singleton; stays null until getInstance(Context) runs.
     */
    private static AiLabsCore gInstance;
    /**
     * Created and started on the first getHandlerThread call, then returned unchanged by every
     * later call.
     */
    private HandlerThread mHandlerThread;
    /**
     * Always the application context, taken in the constructor, so the long-lived singleton does
     * not keep a caller's Activity alive.
     */
    private Context mContext;
    /**
     * Set only through setDefaultContextInfoListener; while it is null, getDefaultContextInfo
     * returns null.
     */
    private IDefaultContextInfoListener mIDefaultContextInfoListener;
    private IExtUserBinderInfoListener mIExtUserBinderInfoListener;
    private IGetAppInfoListener mIGetAppInfoListener;
    private AccountDispatch mAccountDispatch;
    /**
     * Holds the unwrapped callback last given to setSystemEventProcessor; the native side receives
     * a NativeMmiEventCallback wrapper instead.
     */
    private OnMmiEventCallback mSystemEventProcessor;

    /**
     * Values getTalkStatus reports: 1 while the built-in input device is in a talk, 0 when it is
     * idle.
     */
    public static final int TALK_STATUS_OFFLINE = 0;
    public static final int TALK_STATUS_ONLINE = 1;

    private AiLabsCore(Context context) {
        mContext = context.getApplicationContext();

        // Installs GetAppInfo as the default app-info source, so the app-info helpers below return
        // its answers until setIGetAppInfoListener replaces it.
        setIGetAppInfoListener(new GetAppInfo());
    }

    /**
     * Double-checked lazy start guarded by this instance's lock: two threads racing here still end
     * up sharing one started thread named JNI_JAVA.
     */
    public HandlerThread getHandlerThread() {
        if (mHandlerThread == null) {
            synchronized (this) {
                if (mHandlerThread == null) {
                    mHandlerThread = new HandlerThread("JNI_JAVA");
                    mHandlerThread.start();
                }
            }
        }
        return mHandlerThread;
    }

    /**
     * Double-checked creation on the class lock; the context is used only by the call that creates
     * the instance, and later calls return the existing instance and ignore their argument.
     */
    public static AiLabsCore getInstance(Context context) {
        if (gInstance == null) {
            synchronized (AiLabsCore.class) {
                if (gInstance == null) {
                    gInstance = new AiLabsCore(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * Creates nothing: returns null if getInstance(Context) has not run yet, so callers reaching
     * the singleton this way depend on that earlier call.
     */
    public static AiLabsCore getInstance() {
        return gInstance;
    }

    public Context getContext() { return mContext; }

    /**
     * Asks the current app-info listener for foreground information, passing the stored
     * application context; with no listener set it returns null.
     */
    private String getForegroundInfo() {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if(listener != null)
            return listener.getForegroundInfo(mContext);

        return null;
    }

    /**
     * Passes action, package and activity through unchanged to the app-info listener, and returns
     * null when none is set.
     */
    private String getPackageInfo(String action, String pkg, String activity) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if(listener != null)
            return listener.getPackageInfo(mContext, action, pkg, activity);
        return null;
    }

    /**
     * Resolves appName through the app-info listener; that listener is the constructor's
     * GetAppInfo unless it has been replaced, so the null fallback applies only after the listener
     * is set to null.
     */
    public String getVirtualPackageName(String appName) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if(listener != null)
            return listener.getVirtualPackageName(mContext, appName);
        return null;
    }

    /**
     * Only action reaches the listener, as its source argument; pkg is accepted but not forwarded.
     * Returns null when no default-context listener has been set.
     */
    private String getDefaultContextInfo(String action, String pkg) {
        IDefaultContextInfoListener listener = mIDefaultContextInfoListener;
        if(listener != null)
            return listener.onDefaultContextInfo(action);
        return null;
    }

    /**
     * Returns 0 on every failure path: no binder, a dead binder, a thrown exception, or a null
     * result bundle. Otherwise it returns the result bundle's "r" value, which also defaults to 0
     * when the key is absent.
     */
    private int onLocalProcess(int status, String data, String asrResult) {
        int result = 0;

        // The do/while(false) block lets break jump straight to the shared final log and return
        // without nesting the rest of the body.
        do {
            try {
                // Looks up the named server through Router on each call; nothing is cached between
                // calls.
                IBinder binder = Router.getInstance(mContext, "com.alibaba.ailabs.genie.iot.ipc.service")
                        .getServer("iot.ipc.service");
                // Bails out before asInterface, so no call is attempted on a missing or dead
                // remote.
                if(binder == null || !binder.isBinderAlive()) {
                    break;
                }

                ICommu iCommu = ICommu.Stub.asInterface(binder);

                // The raw data and the fixed int flag are added before JSON parsing, so they are
                // sent even if asrResult fails to parse.
                Bundle inputBundle = new Bundle();
                inputBundle.putString("d", data);
                inputBundle.putInt("e", 1);

                String asr = null, extra = null;
                // A null or malformed asrResult throws here; the exception is printed and the call
                // continues with neither asr nor extra in the bundle. When the JSON has no asr
                // key, optString yields an empty string, and that empty string is still put in the
                // bundle.
                try {
                    JSONObject jsonData = new JSONObject(asrResult);
                    asr = jsonData.optString("asr");
                    extra = jsonData.toString();
                    inputBundle.putString("asr", asr);
                    jsonData.remove("asr");
                    inputBundle.putString("extra", extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Synchronous binder call with a fixed command code; a RemoteException or any
                // other exception lands in the outer catch and leaves result at 0.
                Bundle resultBundle = iCommu.onCommu(10001, inputBundle);
                if(resultBundle != null) {
                    result = resultBundle.getInt("r", 0);
                }
                Log.e("onPlugin", "success ret = " + result + ",data = " + data + ", asr = " + asr + ", ex = " + extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        // Logged on every path, including failures, with the raw asrResult rather than the parsed
        // fields.
        Log.e("onPlugin", "ret = " + result + ",data = " + data + ", asr = " + asrResult);

        return result;
    }

    /**
     * Builds a new StorageImpl on each call for the given name, bound to the application context.
     */
    private IStorage nativeCreateStorage(String name) {
        return new StorageImpl(mContext, name);
    }

    /**
     * Exceptions thrown by the listener are caught and printed so they do not propagate out of
     * this method; with no listener set, the binder info is dropped.
     */
    private void onExtUserBinderInfo(String binderInfo) {
        IExtUserBinderInfoListener listener = getExtUserBindInfoListener();
        if(listener != null) {
            try {
                listener.onExtUserBinderInfo(binderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs the same lookup as getVirtualPackageName, through the same listener with the same
     * arguments.
     */
    public String lsgetVirtualPackageName(String appName) {
        IGetAppInfoListener listener = getIGetAppInfoListener();
        if(listener != null)
            return listener.getVirtualPackageName(mContext, appName);
        return null;
    }

    /**
     * 注册语音结果监听回调
     * @param packageName
     * @param pkg virtual package
     * @param activityName activityName or action
     * @param callback callback
     */
    public void registerCallback(String packageName, String pkg, String activityName, NativeClientCallback callback, boolean isShowUI) {
        // Packs the separate arguments into one AsrClientInfo, storing activityName as the class
        // name, and hands it to the native registerCallback overload.
        AsrClientInfo info = new AsrClientInfo();
        info.setPackageName(packageName);
        info.setPkg(pkg);
        info.setClassName(activityName);
        info.setShowUI(isShowUI);
        registerCallback(info, callback);
    }

    /**
     * 发送事件消息到云端
     * @param namespace
     * @param name
     * @param payload
     * @param supportOffline
     */
    public int sendEventToCloud(String namespace, String name, String payload, boolean supportOffline) {
        // Passes null as extra to the five-argument native overload; supportOffline goes through
        // as that overload's isEnable argument.
        return sendEventToCloud(namespace, name, payload, null, supportOffline);
    }

    /**
     * 发送事件消息到系统服务端
     * @param namespace
     * @param name
     * @param payload
     * @param callback
     */
    public int sendEventToServer(String namespace, String name, String payload, NativeResponseCallback callback) {
        // Passes null as extra to the five-argument native overload and keeps the callback
        // unchanged.
        return sendEventToServer(namespace, name, payload, null, callback);
    }

    /**
     * Plain setter with no synchronization; a later call replaces the earlier listener, and
     * passing null makes getDefaultContextInfo return null.
     */
    public void setDefaultContextInfoListener(IDefaultContextInfoListener listener) {
        mIDefaultContextInfoListener = listener;
    }

    public void setExtUserBindInfoListener(IExtUserBinderInfoListener listener) {
        mIExtUserBinderInfoListener = listener;
    }

    public IExtUserBinderInfoListener getExtUserBindInfoListener() {
        return mIExtUserBinderInfoListener;
    }

    public void setIGetAppInfoListener(IGetAppInfoListener listener) {
        mIGetAppInfoListener = listener;
    }

    public IGetAppInfoListener getIGetAppInfoListener() {
        return mIGetAppInfoListener;
    }

    /**
     * Created lazily under the class lock, which is separate from the instance lock used by
     * getHandlerThread.
     */
    public AccountDispatch getAccountDispatch() {
        if(mAccountDispatch == null) {
            synchronized (AiLabsCore.class){
                if(mAccountDispatch == null)
                    mAccountDispatch = new AccountDispatch();
            }
        }
        return mAccountDispatch;
    }

    /**
     * Reads the field directly instead of calling getAccountDispatch, so it returns null until
     * that getter has created the dispatcher. Exceptions from the dispatcher are printed and also
     * yield null.
     */
    private String onAccountRequest(int type, String json) {
        try {
            IAccountRequest accountRequest = mAccountDispatch;
            if (accountRequest != null)
                return accountRequest.onAccountRequest(type, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册事件传递管道
     *
     * @param capabilityType
     * @param callback
     * @return mmi id
     */
    public long registerEventDispatcher(int capabilityType, OnMmiEventCallback callback) {
        // The caller's callback is wrapped in a new NativeMmiEventCallback;
        // unregisterEventDispatcher needs the returned id together with the same capability type.
        return registerEventDispatcherInner(capabilityType,
                new NativeMmiEventCallback(callback));
    }

    private native long registerEventDispatcherInner(int capabilityType, NativeMmiEventCallback callback);

    /**
     * 取消注册管道
     *
     * @param capabilityType
     * @param id             注册管道获得的mmi id
     */
    public native void unregisterEventDispatcher(int capabilityType, long id);

    /**
     * 发送事件信息
     *
     * @param event API1 <==> API2 结构体
     * @return 响应数据
     */
    public native MmiEventResponse sendEvent(MmiEvent event);

    public interface IDefaultContextInfoListener {
        String onDefaultContextInfo(String source);
    }
    public interface IExtUserBinderInfoListener {
        void onExtUserBinderInfo(String binderInfo);
    }


    // --------------include mmi capability api2 ---------------

    /**
     * 注册dbus client
     *
     * @param name
     * @param remote
     */
    public void registerClient(String name, IBinder remote) {
        // NativeClient receives the application context, the name and the remote binder. The
        // boolean from registerClientInner is discarded, so callers cannot tell whether
        // registration succeeded.
        NativeClient client = new NativeClient(getContext(), name, remote);
        registerClientInner(name, client);
    }

    private native boolean registerClientInner(String name, NativeClient client);

    public native void unregisterClient(String name);

    /**
     * 注册基类
     *
     * @param capabilityType
     */
    public void registerCapability(int capabilityType,
                                   ICapability capability) {
        // The capability type goes both to the native call and into the NativeCapability wrapper
        // around the caller's implementation.
        registerCapabilityInner(capabilityType,
                new NativeCapability(capabilityType, capability));
    }

    /**
     * Public, so callers may also pass a NativeCapability they built themselves and bypass
     * registerCapability.
     */
    public native void registerCapabilityInner(int capabilityType,
                                               NativeCapability capability);

    /**
     * 取消注册基类
     *
     * @param capabilityType
     */
    public native void unregisterCapability(int capabilityType);

    /**
     * 更新当前页面wakeup word
     */
    public native void updatePageWakeupWord(int action, int[] wakeupWords);

    /**
     * 通知 capability start
     *
     * @param capabilityType
     */
    public native void startCapability(int capabilityType);

    /**
     * 通知 capability stop
     *
     * @param capabilityType
     */
    public native void stopCapability(int capabilityType);

    /*
     * 响应Capability处理fragment
     */
    public native MmiEventResponse sendCommand(int capabilityType,
                                               String capabilityName, MmiEvent event);

    /**
     * @param capabilityType
     * @param event
     * @return
     */
    public native MmiEventResponse onResponseCapabilityProcessor(int capabilityType, MmiEvent event);

    /**
     * Returns the caller's original callback, not the native wrapper, or null if none was ever
     * set.
     */
    public OnMmiEventCallback getSystemEventProcessor() {
        return mSystemEventProcessor;
    }

    /**
     * 设置系统事件处理器，可用于处理如待机等系统事件
     *
     * @param callback
     */
    public void setSystemEventProcessor(OnMmiEventCallback callback) {
        // The field is updated before the native call, so getSystemEventProcessor already returns
        // the new callback while the native side is being switched over.
        mSystemEventProcessor = callback;
        setSystemEventProcessorInner(new NativeMmiEventCallback(callback));
    }

    private native void setSystemEventProcessorInner(NativeMmiEventCallback callback);

    /**
     * Plain data holder passed to informJump; its toString quotes the three string fields and
     * prints null ones as null.
     */
    static public class JumpInfo {
        public String source;
        public String destination;
        public String payload;

        @Override
        public String toString() {
            return "JumpInfo{" +
                    "source='" + source + '\'' +
                    ", destination='" + destination + '\'' +
                    ", payload='" + payload + '\'' +
                    '}';
        }
    }

    /**
     * ==================1.内置输入设备相关接口==============================
     **/

    /**
     * 内置输入设备需要调用agui注册
     *
     * @param deviceInfo   设备描述
     * @param iInputDevice 内置输入设备实现
     * @return
     */
    public boolean registerInputDevice(InputDeviceAttr deviceInfo, IInputDevice iInputDevice) {
        // Returns false without touching the native layer when either argument is null; otherwise
        // it returns the native registration result.
        boolean result = false;
        do {
            if(iInputDevice == null || deviceInfo == null)
                break;
            NativeInputDevice nativeInputDevice = new NativeInputDevice(iInputDevice);
            // Resolves to the private native overload, which takes the wrapped device first and
            // the attributes second.
            result = registerInputDevice(nativeInputDevice, deviceInfo);
        }while (false);
        return result;
    }

    private native boolean registerInputDevice(NativeInputDevice inputDevice, InputDeviceAttr deviceInfo);

    /**
     * 开始录音上云
     *
     * @param wakeUpInfo
     */
    public native boolean startTalk(int sessionId, WakeUpInfo wakeUpInfo);

    /**
     * 结束一次录音上云
     */
    public native void stopTalk(int sessionId, StopWakeInfo stopWakeInfo);

    /**
     * 注册内置录音输入设备
     *
     * @param deviceInfo   音频格式
     * @param recordDevice 录音设备实现
     * @return
     */
    public native boolean registerRecordInputDevice(AGRecordDeviceInfo deviceInfo, NativeAGRecorder recordDevice);

    /**
     * tts播放
     */
    public native int playTts(TtsInfo ttsInfo);

    static public class TtsInfo {
        public int sessionId;
        public String text;
        public boolean isOpenMic;
        public int wakeupType;
        public boolean needFeedback;
        public boolean isInterrupted = true;
        public boolean ignoreMute = false;
        public String fingerPrint;
        public String secretKey;
        public String pkg;

        /**
         * The field initializers and this constructor set the same defaults (wakeupType 1,
         * isInterrupted true, ignoreMute false); every other field starts at its Java default of
         * 0, false or null.
         */
        public TtsInfo() {
            wakeupType = 1;
            isInterrupted = true;
            ignoreMute = false;
        }

        @Override
        public String toString() {
            return "TtsInfo{" +
                    "sessionId=" + sessionId +
                    ", text='" + text + '\'' +
                    ", isOpenMic=" + isOpenMic +
                    ", wakeupType=" + wakeupType +
                    ", needFeedback=" + needFeedback +
                    ", isInterrupted=" + isInterrupted +
                    ", ignoreMute=" + ignoreMute +
                    ", fingerPrint='" + fingerPrint + '\'' +
                    ", secretKey='" + secretKey + '\'' +
                    ", pkg='" + pkg + '\'' +
                    '}';
        }
    }

    /**
     * stop tts
     */
    public native void stopTts(int sessionId);

    /**
     * ===============================1.内置输入设备相关接口end=================================
     */

    /**
     * 获取内置输入设备处于talk中还是空闲状态
     *
     * @return TALK_STATUS_ONLINE(处于talk中) TALK_STATUS_OFFLINE(不处于talk中)
     */
    public native int getTalkStatus();

    /**
     * 设置全双工对话续期时长
     *
     * @param duration
     */
    public native void setFullDuplexDialogRenewDuration(int duration);

    public native void fullDuplexDialogPageChangeToBlackList(String pagePkg);
    // ---------------- include AUI API ------------------

    /**
     * 绑定User
     */
    public native void bindUser();

    /**
     * 强制使用guest上网
     */

    public native void bindGuest();

    /**
     * 停止绑定当前User
     */
    public native void stopBindUser();

    /**
     * 退出当前User登录
     */
    public native void logoutUser();

    /**
     * 判断是否是内测
     *
     * @return
     */
    public native boolean isMemberType();

    /**
     * 判断是否是guest
     *
     * @return
     */
    public native boolean isGuestType();

    /*
     * 传入AUTH码，进行认证
     * @param auth
     */
    public native int authorize(String auth);

    /**
     * 初始化core
     *
     * @param nativeDevice
     */
    public native void init(NativeDevice nativeDevice, Object jniObj);

    public native void start();

    /**
     * 包含技能url跳转，音乐播放等；
     */
    public native int informJump(JumpInfo jumpInfo);

    /**
     * 获取云端sessionId
     *
     * @return
     */
    public native String getServerSessionId();

    public native void exitSession(int interactiveType);

    public native void sendTrace(String csn, String auth, String utdId, String topic, String topicView);

    public native void setBackgroundService(String serviceName, boolean enable);

    /**
     * Source-retention annotations like this one only group int constants for documentation and
     * lint checks and are gone at runtime. The values here match the deviceModeType choices
     * documented on setModeChange.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceMode {
        int DEVICE_MODE_SPEAKER = 0;
        int DEVICE_MODE_MBOX = 1;
    }

    public native void setFocusMgr(NativeFocusMgr client);

    public native void setSystemContextCallback(ISystemContextCallBack callBack);

    public native void systemToNotify(int subType, int code, int value, Object clientBundle);

    /**
     * Values run from 0 through 7 with no gaps.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemEvent {
        int SYSTEM_EVENT_SHUTDOWN = 0;
        int SYSTEM_EVENT_CHILD_MODE = 1;     /**儿童模式**/
        int SYSTEM_EVENT_DND_MODE = 2;        /**休眠模式**/
        int SYSTEM_CHARGING_ON = 3;           /**充电中**/
        int SYSTEM_CHARGING_OFF = 4;          /**未充电**/
        int SYSTEM_LOW_BATTERY_1 = 5;         /**低电量1**/
        int SYSTEM_LOW_BATTERY_2 = 6;         /**低电量2**/
        int SYSTEM_EVENT_STANDBY = 7;         /**待机**/
    }

    /**
     * 设置设备类型
     *
     * @param deviceModeType default:  DEVICE_MODE_SPEAKER: speaker; DEVICE_MODE_MBOX: mbox
     */
    public native void setModeChange(int systemEvent, int deviceModeType);

    //语音识别结果方式 本地或者云端
    public native void setResultMode(String clientName, int resultMode);

    public native void enableWakeup(boolean enable);

    public native void showAsrUI(String packageName, boolean isShow);

    //获取数字摘要
    public native String getDigest(String data);

    /**
     * 设置log开关
     * @param enable 是否打开
     */
    public native void setEnableDebug(boolean enable);

    /**
     * 响应query
     */
    public native int processCac(String query, String iframe, NativeCacResp resp, boolean isLocal);

    /**
     *  notifyClientDied
     * @param code
     * @param clientName
     */
    public native void notifyClientDied(int code, String clientName, boolean isStop);

    /**
     * unregisterCallback
     */
    public native void unregisterCallback(String clientName, boolean result);

    /**
     * 注册状态监听回调
     * @param clientInfo
     * @param callback
     */
    public native void registerCallback(AsrClientInfo clientInfo, NativeClientCallback callback);

    public native void registerLocalNluProcesser(ILocalNluProcess processer, String packageName);

    public native void setWindowType(String packageName, boolean isShow);

    public native void addFullAppFeature(String appFeature);

    public native void addAppFeature(String appFeature);

    public native void executeAutoTestAppCmd(int resultCallbackId, String packageName, int callbackId, boolean isClick);

    public native void executeAutoTestCmd(String appPackageId);

    public native void setAsrMode(String packageName, int asrMode);

    public native String getProductSetting(String key);

    public native void setMirrorListener(IDeviceMirrorListener mirrorListener);

    public native String getMirrorValue(String key);

    public native boolean setMirrorValue(String key, String val, boolean isReset);

    public native void refreshMirrorData();

    public native String getOrangeConfig(String key);

    public native void setOrangeNotifyProxy(OrangeUpdateManager orangeUpdateManger);

    public native void setLocalTtsProcesser(ILocalTtsProcesser processer);

    public native void agmcInit(String packageName);

    /**
     * Every agmc method except agmcStopAll and agmcRegisterCallback takes the package name as its
     * first argument.
     */
    public native int agmcPlay(String packageName, AgmcMedia media);

    public native void agmcStop(String packageName);

    public native void agmcResume(String packageName);

    public native boolean agmcIsPlaying(String packageName);

    public native void agmcPause(String packageName);

    public native void agmcRelease(String packageName);

    public native long agmcGetCurrentPosition(String packageName);

    /**
     * @param packageName
     * @return 缓存时长
     */
    public native long agmcGetPlayableDuration(String packageName);

    public native long agmcGetDuration(String packageName);

    public native void agmcSetSpeed(String packageName, int id, float f);

    public native void agmcSeekTo(String packageName, long l);

    public native void agmcSetVolume(String packageName, float v);

    public native void agmcSetFadeIn(String packageName, int id, float from, float to);

    public native void agmcStopAll();

    public native void agmcRegisterCallback(IAgmcCallback agmcCallback);

    public native boolean agmcHasFocus(String packageName);

    public native boolean agmcAbandonFocus(String packageName, boolean isStopPlay);

    public native void setAccountMask(int accountMask);

    public native void addPlayerParam(String playerName, String key, boolean value);

    public native void setEnable(String deviceName, boolean isEnable);

    public native void setSecureConnectEnable(boolean isEnable);

    public native int getMediaPolicy();

    /**
     * The annotations mark the return value as a MediaUiPolicy constant and type as a MediaPolicy
     * constant; they only guide lint.
     */
    @MediaUiPolicy
    public native int getMediaUiPolicy(int source, @MediaPolicy int type);

    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaUiPolicy {
        int UI_POLICY_NORMAL = 0;
        int UI_POLICY_TOAST = 1;
    }

    /**
     * Values are not contiguous: 0 through 3, then 100 and 200.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaPolicy {
        int POLICY_NORMAL = 0;
        int POLICY_VOICE = 1;
        int POLICY_CALL_PHONE = 2;
        int POLICY_VOICE_PRINT = 3;
        int POLICY_VOICE_ALARM = 100;
        int POLICY_REMIND = 200;
    }

    public native void setUIManager(int managerId, NativeUIManager uiManager);

    public native void setUTAnalytics(NativeUTAnalytics analytics);

    public native void setUTPStreamType(int utpId, int recSampleRate, int playoutDeviceDelay);

    /**
     * These constants share the values 0 and 1 with DeviceMode but form a separate group.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceModeType {
        int DEVICE_MODE_TYPE_HDMI = 0;
        int DEVICE_MODE_TYPE_SCREEN = 1;
    }

    /**
     * Target of the four-argument sendEventToCloud convenience overload, which supplies null for
     * extra.
     */
    public native int sendEventToCloud(String namespace, String name, String payload, String extra, boolean isEnable);

    /**
     * Target of the four-argument sendEventToServer overload, which supplies null for extra.
     */
    public native int sendEventToServer(String namespace, String name, String payload, String extra, NativeResponseCallback callback);

    public native boolean isScreenOn();

    public native boolean isOnLine();

    public native int skillAttempt(String data);

    public native int skillAttemptByButton(int sessionId, String data, String action, boolean isDialog);

    public native boolean isTestEnable();

    public native void cancelMultiDialog();

    public native boolean isExtrenPlay();

    public native void setOfflineDecisionMode(int mode);

    /**
     * Two constants, 0 and 1, declared next to setOfflineDecisionMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OfflineDecisionMode {
        int OFFLINE_DECISION_MODE_SECOND = 0;
        int OFFLINE_DECISION_MODE_ARBITRATION = 1;
    }

    public native int getWakeupType();

}
