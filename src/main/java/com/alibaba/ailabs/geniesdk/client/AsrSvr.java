/*
 * Serves the legacy IAliTVASR binder interface by turning each remote call into a ClientManager
 * call. Registration wraps the remote callback in a NativeClientCallback. It builds an
 * AsrClientInfo from the package argument, which may be a plain name or a JSON object carrying
 * packageName, pkg and className. TTS play and stop pass through ClientManager's foreground check.
 * Scene updates, far-device data, service lookup and server events are not served: they return
 * null or -1.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.yunos.tv.alitvasr.IAliTVASR;
import com.yunos.tv.alitvasr.IAliTVASRCallback;
import com.yunos.tv.alitvasr.IAliTVASRResponseCallback;
import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

import org.json.JSONObject;

/**
 * Asr的服务端，用于管理客户端注册的回调。
 *
 */
public class AsrSvr extends IAliTVASR.Stub {

    private ClientManager mClientManager;

    private ClientManager getClientManager() {
        return this.mClientManager;
    }

    public AsrSvr(ClientManager cm) {
        mClientManager = cm;
    }

    @Override
    public void registerCallback(String packageName, IAliTVASRCallback callback, boolean isShowUI) throws RemoteException {
        // The wrapper is built from the raw argument, so a JSON registration labels it with the
        // whole JSON text rather than the extracted package name.
        NativeClientCallback callbackWrapper = new NativeClientCallback(callback, packageName);
        AsrClientInfo clientInfo = new AsrClientInfo();
        String pkg = null;
        String cls = null;
        // If the string is not JSON or lacks packageName, the exception is swallowed and the raw
        // string stays the package name, with pkg and class null. pkg and className are optional
        // and become null when absent.
        try {
            JSONObject json = new JSONObject(packageName);
            packageName = json.getString("packageName");
            pkg = json.optString("pkg",null);
            cls = json.optString("className",null);
        } catch (Exception e) {
        }
        clientInfo.setPackageName(packageName);
        clientInfo.setPkg(pkg);
        clientInfo.setClassName(cls);
        clientInfo.setShowUI(isShowUI);

        ClientManager cmg = getClientManager();
        cmg.registerCallback(clientInfo, callbackWrapper);
    }

    @Override
    public void unregisterCallback(String packageName) throws RemoteException {
        ClientManager cm = getClientManager();
        cm.unregisterCallback(packageName);
    }

    @Override
    public void setAliTVASREnable(String packageName, boolean isEnable) throws RemoteException {
        ClientManager cm = getClientManager();
        cm.setEnable(packageName, isEnable);
    }

    @Override
    public boolean playTTS(String tts) throws RemoteException {
        // Plays with no result callback; the return is true only when ClientManager accepts and
        // schedules the playback.
        return playTTSWithCallback(tts, null);
    }

    @Override
    public void stopTTS() throws RemoteException {
        ClientManager cm = getClientManager();
        cm.stopTTS();
    }

    @Override
    public void setResultMode(String packageName, int resultMode) throws RemoteException {
        ClientManager cm = getClientManager();
        cm.setResultMode(packageName, resultMode);
    }

    @Override
    public void setASRMode(String packageName, int mode) throws RemoteException {
        ClientManager cm = getClientManager();
        cm.setASRMode(packageName, mode);
    }

    @Override
    public void showASRUI(String packageName, boolean isShowUI) throws RemoteException {
        ClientManager cm = getClientManager();
        cm.showASRUI(packageName, isShowUI);
    }

    @Override
    public boolean playTTSWithCallback(String tts, IAliTVASRTTSCallback ttsCallback) throws RemoteException {
        ClientManager cm = getClientManager();
        return cm.playTTSWithCallback(tts, ttsCallback);
    }

    @Override
    public Bundle updateAppScene(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle onFarDeviceData(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle clientToAsr(int id, Bundle bundle) throws RemoteException {
        // Only ids that ClientManager.clientToAsr handles produce a reply; any other id gives
        // null.
        ClientManager cm = getClientManager();
        return cm.clientToAsr(id, bundle);
    }

    @Override
    public IBinder getService(int serviceType, Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public int sendEventToServer(String channelName, String eventName, String data, IAliTVASRResponseCallback callback) throws RemoteException {
        // -1 is the only result, whatever channel, event or callback is passed.
        return  -1;
    }


}
