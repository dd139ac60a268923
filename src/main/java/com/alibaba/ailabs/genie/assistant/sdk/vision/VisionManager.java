/*
 * Process-wide client for the vision server, created on the first getInstance call with that
 * call's context. onGetCommu looks up the server binder through the Router by SERVER_NAME. Each
 * public method wraps a client id in a Bundle from AbstractCommu.getBundle, adds its extras and
 * issues an asynchronous call with its opcode.
 */
package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class VisionManager extends CommuClient {

    private static VisionManager sInstance;
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.vision";

    private static final int VISION_START = 1;
    private static final int VISION_STOP = 2;
    private static final int VISION_CENTER = 3;
    private static final int VISION_MODE = 4;

    public static VisionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VisionManager.class) {
                if (sInstance == null) {
                    sInstance = new VisionManager(context);
                }
            }
        }
        return sInstance;
    }

    private VisionManager(Context context) {
        super(context);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
        return router.getServer(SERVER_NAME);
    }

    /**
     * Extras go under short keys: for 640x480, centered, mode 1, the bundle holds w=640, h=480,
     * c=true and m=1, plus ck only when a client key exists, alongside the surface and the
     * requesting binder.
     */
    public boolean start(String clientId, IBinder requsetBinder, int width, int height, boolean isCenter, Surface surface, int mode, String clientKey) {
        Bundle data = AbstractCommu.getBundle(surface, clientId, requsetBinder);
        data.putInt("w", width);
        data.putInt("h", height);
        data.putBoolean("c", isCenter);
        data.putInt("m", mode);
        if (clientKey != null) {
            data.putString("ck", clientKey);
        }
        callAsynMethod(VISION_START, data);
        // Every method here returns true once the call is handed off, so the result says nothing
        // about the server's outcome.
        return true;
    }

    public boolean stop(String clientId) {
        Bundle data = AbstractCommu.getBundle(clientId);
        callAsynMethod(VISION_STOP, data);
        return true;
    }

    public boolean setCenter(String clientId, boolean isCenter) {
        Bundle data = AbstractCommu.getBundle(clientId);
        // The center flag travels under "d" here, while start sends it under "c".
        data.putBoolean("d", isCenter);
        callAsynMethod(VISION_CENTER, data);
        return true;
    }

    public boolean setMode(String clientId, int mode) {
        Bundle data = AbstractCommu.getBundle(clientId);
        data.putInt("m", mode);
        callAsynMethod(VISION_MODE, data);
        return true;
    }
}
