/*
 * Serves the newer ASR client protocol through CommuSvr: each request carries a method code and a
 * Bundle, and onCommu dispatches it to ClientManager. Most methods name the client by the "k"
 * string and carry one flag or mode. Registration instead builds a full AsrClientInfo from the
 * bundle and wraps the client's ICommu binder as its callback. Only the client-to-ASR and
 * legacy-interface requests can return a bundle; all others return null.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class AsrSvrEx extends CommuSvr {

    /**
     * Method codes a client must send; unknown codes fall to the default case and return null.
     */
    private static final int METHOD_REGISTER = 0;
    private static final int METHOD_UNREGISTER = 1;
    private static final int METHOD_SET_ENABLE = 2;
    private static final int METHOD_SET_WINDOW_TYPE = 3;
    private static final int METHOD_SET_BACKGROUND_SERVICE = 4;
    private static final int METHOD_SERVER_MODE = 5;
    private static final int METHOD_RESULT_MODE = 6;
    private static final int METHOD_SHOW_ASR_UI = 7;
    private static final int METHOD_CLIENT_TO_ASR = 8;
    private static final int METHOD_OLD_ASR_CLIENT = 9;
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.asr";

    private ClientManager mClientManager;

    private ClientManager getClientManager() {
        return this.mClientManager;
    }

    public String getServerName() {
        return SERVER_NAME;
    }

    public AsrSvrEx(ClientManager clientManager, Context context) {
        super(context);
        this.mClientManager = clientManager;
    }

    @Override
    protected Bundle onCommu(int method, Bundle bundle) {
        ClientManager cm = getClientManager();
        String packageName;
        boolean isShowUI;
        boolean bool;
        int mode;
        Bundle retBundle = null;
        IBinder binder;
        AsrClientInfo clientInfo;
        NativeClientCallback callbackWrapper;
        switch (method) {
            // Server mode reaches the same AiLabsCore setAsrMode call that
            // ClientManager.setASRMode uses.
            case METHOD_SERVER_MODE:
                packageName = bundle.getString("k");
                mode = bundle.getInt("sm");
                cm.setServerMode(packageName, mode);
                break;
            case METHOD_RESULT_MODE:
                packageName = bundle.getString("k");
                mode = bundle.getInt("rm");
                cm.setResultMode(packageName, mode);
                break;
            case METHOD_CLIENT_TO_ASR:
                // A missing id reads as -1, which matches no case in clientToAsr, so the reply is
                // null.
                mode = bundle.getInt("id", -1);
                retBundle = cm.clientToAsr(mode, bundle);
                break;
            case METHOD_OLD_ASR_CLIENT:
                // Returns the AsrSvr binder wrapped by AbstractCommu.getBundle, giving the caller
                // the IAliTVASR interface.
                IBinder binder1 = cm.getIAliTVASR();
                retBundle = AbstractCommu.getBundle(null, null, binder1);
                break;
            case METHOD_SHOW_ASR_UI:
                packageName = bundle.getString("k");
                isShowUI = bundle.getBoolean("su", true);
                cm.showASRUI(packageName, isShowUI);
                break;
            case METHOD_REGISTER:
                // Registration needs the client's binder; without one nothing is registered and
                // null is returned.
                binder = AbstractCommu.getBinder(bundle);
                if(binder == null) return null;
                clientInfo = new AsrClientInfo();
                clientInfo.setPackageName(bundle.getString("pn"));
                clientInfo.setPkg(bundle.getString("p"));
                clientInfo.setClassName(bundle.getString("cn"));
                // Missing flags take the same defaults as AsrClientInfo: UI shown and enabled, no
                // background service and no window type. Missing modes read as 0.
                clientInfo.setShowUI(bundle.getBoolean("su", true));
                clientInfo.setEnable(bundle.getBoolean("e", true));
                clientInfo.setBackgroundService(bundle.getBoolean("bs", false));
                clientInfo.setWindowType(bundle.getBoolean("wt", false));
                clientInfo.setResultMode(bundle.getInt("rm"));
                clientInfo.setServerMode(bundle.getInt("sm"));
                // The key is computed before the wrapper is built because the wrapper is labelled
                // with it.
                clientInfo.updateKey();
                callbackWrapper = new NativeClientCallback(ICommu.Stub.asInterface(binder), clientInfo.getKey());
                cm.registerCallback(clientInfo, callbackWrapper);
                break;
            case METHOD_SET_WINDOW_TYPE:
                packageName = bundle.getString("k");
                bool = bundle.getBoolean("wt");
                cm.setWindowType(packageName, bool);
                break;
            case METHOD_SET_BACKGROUND_SERVICE:
                packageName = bundle.getString("k");
                bool = bundle.getBoolean("bs");
                cm.setBackgroundService(packageName, bool);
                break;
            // Unregister and the setters name the client only by the "k" string, which arrives as
            // null when absent.
            case METHOD_UNREGISTER:
                packageName = bundle.getString("k");
                cm.unregisterCallback(packageName);
                break;
            case METHOD_SET_ENABLE:
                packageName = bundle.getString("k");
                bool = bundle.getBoolean("e");
                cm.setEnable(packageName, bool);
                break;
            default:
                break;
        }
        return retBundle;
    }

}
