/*
 * Proxies a remote speech-recognition service from the client process. onGetCommu looks up the
 * service binder through the Router. Each public method packs its arguments into a Bundle and
 * sends it under one of the METHOD_ codes below. Setters and registerClient go through
 * callAsynMethod and return true without looking at any outcome, while clientToAsr uses callMethod
 * and returns the service's reply Bundle. Each setter sends the client key under "k" plus one
 * value under the same key registerClient uses for that setting.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class ASRManager extends CommuClient {

    /**
     * Also returned by getServerName, which GenieClient compares against server-status names to
     * tell this service apart from the gesture service.
     */
    private static final String SERVER_NAME_DEFAULT = "com.alibaba.ailabs.genie.assistant.asr";
    public static final String SERVER_NAME = SERVER_NAME_DEFAULT;
    /**
     * Operation codes sent as the method id; the receiving side tells the calls apart only by
     * these numbers, so renumbering one changes which operation it runs.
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

    /**
     * Shared instance created by getInstance; it keeps the Context of whichever call created it,
     * and later contexts are ignored.
     */
    private static ASRManager sASRManager;

    public ASRManager(Context context) {
        super(context);
    }

    /**
     * Checks again under the class lock so concurrent first calls build one instance; the public
     * constructor still allows separate instances.
     */
    public static ASRManager getInstance(Context context) {
        if (sASRManager == null) {
            synchronized (ASRManager.class) {
                if (sASRManager == null) {
                    sASRManager = new ASRManager(context);
                }
            }
        }
        return sASRManager;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return (IBinder)
                Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server")
                        .getServer(getServerName());
    }

    public static String getServerName() {
        return SERVER_NAME_DEFAULT;
    }

    public boolean registerClient(ASRClientInfo info, IBinder binder) {

        // Starts from the Bundle AbstractCommu.getBundle builds around the client binder, then
        // adds every setting of info so one call registers the client with its full initial state;
        // no "k" entry is sent here.
        Bundle data = AbstractCommu.getBundle(null, null, binder);
        data.putBoolean("su", info.isShowUI());
        data.putBoolean("e", info.isEnable());
        data.putBoolean("bs", info.isBackgroundService());
        data.putBoolean("wt", info.isWindowType());
        data.putInt("rm", info.getResultMode());
        data.putInt("sm", info.getServerMode());
        data.putString("p", info.getPkg());
        data.putString("pn", info.getPackageName());
        data.putString("cn", info.getClassName());
        callAsynMethod(METHOD_REGISTER, data);
        return true;
    }

    /**
     * Names the registration to drop by the same key the setters send under "k".
     */
    public boolean unregisterClient(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        callAsynMethod(METHOD_UNREGISTER, bundle);
        return true;
    }

    public boolean setWindowType(String key, boolean windowType) {
        Bundle data = new Bundle();
        data.putString("k", key);
        data.putBoolean("wt", windowType);
        callAsynMethod(METHOD_SET_WINDOW_TYPE, data);
        return true;
    }

    public boolean setServerMode(String key, int serverMode) {
        Bundle data = new Bundle();
        data.putString("k", key);
        data.putInt("sm", serverMode);
        callAsynMethod(METHOD_SERVER_MODE, data);
        return true;
    }

    public boolean setResultMode(String key, int resultMode) {
        Bundle data = new Bundle();
        data.putString("k", key);
        data.putInt("rm", resultMode);
        callAsynMethod(METHOD_RESULT_MODE, data);
        return true;
    }

    public boolean setBackgroundService(String key, boolean isBackgroundService) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("bs", isBackgroundService);
        callAsynMethod(METHOD_SET_BACKGROUND_SERVICE, bundle);
        return true;
    }

    public boolean setEnable(String key, boolean isEnable) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("e", isEnable);
        callAsynMethod(METHOD_SET_ENABLE, bundle);
        return true;
    }

    public boolean showASRUI(String key, boolean showUI) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("su", showUI);
        callAsynMethod(METHOD_SHOW_ASR_UI, bundle);
        return true;
    }

    /**
     * Unlike the setters, waits on callMethod and hands back the reply. A null bundle becomes an
     * empty one; otherwise the caller's own bundle is changed, with any existing "id" entry
     * overwritten by id.
     */
    Bundle clientToAsr(int id, Bundle bundle) {
        Bundle result;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("id", id);
        result = callMethod(METHOD_CLIENT_TO_ASR, bundle);
        return result;
    }

    /**
     * Asks the service for a binder instead of a Bundle, sending an empty argument bundle.
     */
    public IBinder getOldAsrClient() {
        return callBinderMethod(METHOD_OLD_ASR_CLIENT, new Bundle());
    }
}
