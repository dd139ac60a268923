/*
 * Process-wide client for the ultrasonic server: the first getInstance call creates it, onGetCommu
 * looks up the server binder through the Router, and start and stop turn a client's id into
 * asynchronous calls with opcodes 0 and 1. Start packs the id and an optional key into a JSON
 * string sent alongside the caller's binder.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import org.json.JSONObject;

public class UltrasonicManager extends CommuClient {

    private static UltrasonicManager mManager;
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.ultrasonic";

    private static final int METHOD_ULTRASONIC_START = 0; // 开始检测接近
    private static final int METHOD_ULTRASONIC_STOP = 1; // 停止检测接近

    /**
     * Only the context from the first call is kept; contexts passed later are ignored.
     */
    public static UltrasonicManager getInstance(Context context) {
        if (mManager == null) {
            synchronized (UltrasonicManager.class) {
                if (mManager == null) {
                    mManager = new UltrasonicManager(context);
                }
            }
        }
        return mManager;
    }

    private UltrasonicManager(Context context) {
        super(context);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
        return router.getServer(SERVER_NAME);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    public boolean start(String key, IBinder binder, String clientKey) {
        // For key "k1" and no client key the payload is {"c":"k1"}; with client key "a" it becomes
        // {"c":"k1","id":"a"}.
        JSONObject json = new JSONObject();
        try {
            json.put("c", key);
            if (clientKey != null) {
                json.put("id", clientKey);
            }
            return start(json, binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean start(JSONObject jsonObject, IBinder binder) {
        String inner = jsonObject.toString();
        Bundle data = AbstractCommu.getBundle(null, inner, binder);
        callAsynMethod(METHOD_ULTRASONIC_START, data);
        Log.d(UltrasonicClient.TAG, "start inner info = " + inner);
        return true;
    }

    /**
     * Sends only the client id and returns true without any reply from the server.
     */
    public boolean stop(String key) {
        Bundle data = AbstractCommu.getBundle(key);
        callAsynMethod(METHOD_ULTRASONIC_STOP, data);
        Log.d(UltrasonicClient.TAG, "stop inner info = " + key);

        return true;
    }
}
