/*
 * A lazily created, process-wide singleton that forwards child-face requests to a remote service
 * as bundles. onGetCommu looks up the service binder by SERVER_NAME through the Router. Each
 * request method builds a bundle holding the client id, sends it with callAsynMethod under one of
 * four method codes, and returns true without waiting for a reply.
 */
package com.alibaba.ailabs.genie.assistant.sdk.childface;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class ChildFaceManager extends CommuClient{
    private static ChildFaceManager sInstance;

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static ChildFaceManager getInstance(Context context){
        if(sInstance == null){
            synchronized (ChildFaceManager.class){
                if(sInstance == null){
                    sInstance = new ChildFaceManager(context);
                }
            }
        }
        return sInstance;
    }

    private ChildFaceManager(Context context) {
        super(context);
    }

    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.childface";

    public static String getServerName() {
        return SERVER_NAME;
    }
    private static final int VISION_START = 1;
    private static final int VISION_STOP = 2;
    private static final int VISION_CENTER = 3;
    private static final int VISION_MODE = 4;

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
        IBinder binder = router.getServer(getServerName());
        return binder;
    }

    /**
     * Surface, client id and binder are packed by getBundle. The child flag goes under "c", the
     * mode under "m", and the key under "ck" only when it is non-null.
     */
    public boolean start(String clientId, IBinder binder, boolean child, Surface surface,int mode,String clientKey) {
        Bundle data = AbstractCommu.getBundle(surface,clientId,binder);
        data.putBoolean("c",child);
        data.putInt("m",mode);
        if(clientKey != null){
            data.putString("ck",clientKey);
        }
        callAsynMethod(VISION_START,data);
        return true;
    }

    public boolean stop(String clientId){
        Bundle data = AbstractCommu.getBundle(clientId);
        callAsynMethod(VISION_STOP,data);
        return true;
    }

    /**
     * The child flag travels under "d" here, but under "c" in start.
     */
    public boolean setChildFace(String clientId,boolean child){
        Bundle data = AbstractCommu.getBundle(clientId);
        data.putBoolean("d",child);
        callAsynMethod(VISION_CENTER,data);
        return true;
    }

    public boolean setMode(String clientId,int mode){
        Bundle data = AbstractCommu.getBundle(clientId);
        data.putInt("m",mode);
        callAsynMethod(VISION_MODE,data);
        return true;
    }
}
