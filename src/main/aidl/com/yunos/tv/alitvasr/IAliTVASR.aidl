package com.yunos.tv.alitvasr;

import com.yunos.tv.alitvasr.IAliTVASRCallback;
import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;
import com.yunos.tv.alitvasr.IAliTVASRResponseCallback;

interface IAliTVASR {
    void registerCallback(String packageName, IAliTVASRCallback callback, boolean isShowUI);
    void unregisterCallback(String packageName);
    void setAliTVASREnable(String packageName, boolean isEnable);
    boolean playTTS(String tts);
    void stopTTS();
    boolean playTTSWithCallback(String tts, IAliTVASRTTSCallback ttsCallback);
    void setResultMode(String packageName, int resultMode);
    void setASRMode(String packageName, int mode);
    void showASRUI(String packageName, boolean isShowUI);
    Bundle updateAppScene(in Bundle bundle);
    Bundle onFarDeviceData(in Bundle bundle);
    Bundle clientToAsr(int id, in Bundle bundle);
    IBinder getService(int serviceType, in Bundle bundle);
    int sendEventToServer(String channelName, String eventName, String data, IAliTVASRResponseCallback callback);
}
