/*
 * Central dispatcher shared by both ASR binder servers: AsrSvr for the legacy interface and
 * AsrSvrEx for the CommuSvr protocol, both created in the constructor with this instance.
 * Registration and per-client settings go to the AiLabsCore singleton. Each call is wrapped so any
 * exception is printed and dropped rather than sent to the remote caller. clientToAsr answers a
 * few numeric request ids. TTS play and stop are gated by canPlayTts, which checks that the screen
 * is on and compares the binder caller's package with the top task. Accepted playback is posted to
 * the main looper after 500 ms and handed to VoiceManager.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.tts.VoiceCallback;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.yunos.tv.alitvasr.IAliTVASR;
import com.yunos.tv.alitvasr.IAliTVASRCallback;
import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

import java.util.List;

public class ClientManager {

    public static final String TAG = "ClientManager";
    public static final String KEY_BIND = "is_need_bind";
    public static final String KEY_BIND_TYPE = "call_back_type";
    public static final String KEY_PACKAGENAME = "packageName";

    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ARG1 = "arg1";



    /**
     * Request ids for clientToAsr; only the user-bind check, background-service and window-type
     * ids are handled there, and the rest give null.
     */
    public static final int ID_IS_FOREGROUND = 10001;
    public static final int ID_SET_BACKGROUND_SERVICE = 10002;
    public static final int ID_CHECK_USER_BIND = 10003;
    public static final int ID_GET_MEDIA_POLICY = 10004;
    public static final int ID_ON_FOCUS_CHANGE = 10005;
    public static final int ID_SET_WINDOW_TYPE = 10006;
    public static final int ID_ON_NOTIFY_EVENT = 10007;


    /**
     * Both servers hold this manager, so all their calls share its context and handler.
     */
    private IAliTVASR.Stub mIAliTVASR;
    private AsrSvrEx mAsrSvr;
    private Handler mMainHandler;
    private Context mContext;

    public ClientManager(Context context) {
        // mContext is the application context, used for the PackageManager and ActivityManager
        // lookups in canPlayTts; AsrSvrEx gets the context exactly as passed in.
        mContext = context.getApplicationContext();
        mIAliTVASR = new AsrSvr(this);
        // Main-looper handler on which accepted TTS playback runs.
        mMainHandler = new Handler(Looper.getMainLooper());
        mAsrSvr = new AsrSvrEx(this, context);
    }


    /**
     * Returns null for every package name.
     */
    public IAliTVASRCallback getASRListenner(String packageName) {
        return null;
    }

    /**
     * Any exception from AiLabsCore counts as screen off, which in turn blocks TTS play and stop.
     */
    public boolean isScreenOn() {
        try {
            return AiLabsCore.getInstance().isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public IAliTVASR.Stub getIAliTVASR() {
        return mIAliTVASR;
    }
    public AsrSvrEx getASRManager(){return mAsrSvr;}

    public void registerCallback(AsrClientInfo aci, NativeClientCallback callbackWrapper) {
        try {
            AiLabsCore.getInstance().registerCallback(aci, callbackWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterCallback(String packageName) {
        try {
            AiLabsCore.getInstance().unregisterCallback(packageName,false);
            Log.e(TAG, "unregisterCallback: packageName = " + packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnable(String packageName, boolean isEnable) {
        try {
            AiLabsCore.getInstance().setEnable(packageName, isEnable);
            Log.e(TAG, "setEnable: packageName = " + packageName + ",enable=" + isEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setResultMode(String packageName, int resultMode) {
        try {
            AiLabsCore.getInstance().setResultMode(packageName, resultMode);
            Log.e(TAG, "setResultMode: packageName = " + packageName + ",mode=" + resultMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setASRMode(String packageName, int mode) {
        try {
            AiLabsCore.getInstance().setAsrMode(packageName, mode);
            Log.e(TAG, "setAsrMode: packageName = " + packageName + ",mode=" + mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showASRUI(String packageName, boolean isShowUI) {
        try {
            AiLabsCore.getInstance().showAsrUI(packageName, isShowUI);
            Log.e(TAG, "showASRUI: packageName = " + packageName + ",showUI=" + isShowUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setWindowType(String packge,boolean isWindowType){
        try {
            AiLabsCore.getInstance().setWindowType(packge,isWindowType);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void setBackgroundService(String packge,boolean isService){
        try {
            AiLabsCore.getInstance().setBackgroundService(packge,isService);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Goes to the same AiLabsCore setAsrMode call as setASRMode.
     */
    public void setServerMode(String packge,int mode){
        try {
            AiLabsCore.getInstance().setAsrMode(packge,mode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null bundle, for unknown ids and for the two setter ids; only
     * ID_CHECK_USER_BIND builds a reply. The null check applies to the bind check too, even though
     * that case reads nothing from data.
     */
    public Bundle clientToAsr(int id, Bundle data) {
        Bundle ret = null;
        if (data == null) return ret;
        try {
            switch (id) {
                case ID_CHECK_USER_BIND:
                    boolean memberType = AiLabsCore.getInstance().isMemberType();
                    // Example: a non-member gets is_need_bind true and bindUser is called at once;
                    // a member gets false and nothing else happens.
                    boolean isNeedBind = !memberType;
                    ret = new Bundle();
                    ret.putBoolean(KEY_BIND, isNeedBind);
                    if (isNeedBind) AiLabsCore.getInstance().bindUser();
                    Log.e(TAG, "ID_CHECK_USER_BIND  isNeedBind=" + isNeedBind);
                    break;
                case ID_SET_BACKGROUND_SERVICE:
                    // Both setter ids read the flag from "data" and the client from "packageName";
                    // a missing flag reads as false.
                    boolean isService = data.getBoolean(KEY_DATA);
                    String aliasBace = data.getString(KEY_PACKAGENAME);
                    setBackgroundService(aliasBace,isService);
                    Log.e(TAG,"setbackground: packageName = " + aliasBace +"service = "+isService);
                    break;
                case ID_SET_WINDOW_TYPE:
                    isService = data.getBoolean(KEY_DATA);
                    aliasBace = data.getString(KEY_PACKAGENAME);
                    setWindowType(aliasBace,isService);
                    Log.e(TAG,"setWindowType: packageName = " + aliasBace +"service = "+isService);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Only the app currently in the foreground may play or stop TTS while the screen is on.
    private boolean canPlayTts() {
        if (!isScreenOn()) {
            return false;
        }

        try {
            // getCallingUid names the remote caller only while this runs on the incoming binder
            // thread; elsewhere it reports this process's own uid.
            String pkg = mContext.getPackageManager().getNameForUid(Binder.getCallingUid());
            ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested; an empty list makes get(0) throw, which the catch
            // treats as not allowed.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);

            ActivityManager.RunningTaskInfo topTask = taskInfos.get(0);
            ComponentName cn = topTask.topActivity;
            return cn != null && TextUtils.equals(cn.getPackageName(), pkg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean playTTSWithCallback(final String tts, final IAliTVASRTTSCallback cb) {
        // The check must run here, on the binder thread and before the post, because inside the
        // Runnable the calling uid would no longer be the client's.
        if (!canPlayTts()) {
            return false;
        }
        // Playback starts 500 ms later on the main thread, and true means only that it was
        // scheduled. Whether playVoice accepted it (non-zero return) is only logged. Results reach
        // the client through the VoiceCallback wrapping cb, which is null when called from
        // playTTS.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean played = VoiceManager.getInstance().playVoice(tts, new VoiceCallback(cb)) != 0;
                Log.e(TAG, "playTTSWithCallback, ret= " + played + ", tts = " + tts);
            }
        }, 500);
        return true;
    }

    public void stopTTS() {
        try {
            if (!canPlayTts()) {
                return;
            }
            // Uses the same foreground gate as playback; a refused caller gets no signal, since
            // nothing is returned.
            VoiceManager.getInstance().stopVoice(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
