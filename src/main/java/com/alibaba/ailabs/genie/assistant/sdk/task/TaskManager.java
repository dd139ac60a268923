/*
 * Process-wide client for the remote task service, found through the Router by SERVER_NAME. It
 * packs TaskClient registrations, unregistrations and container reports into Bundles and sends
 * them asynchronously, with START, STOP and NOTIFY_CONTAINER_INFO selecting the remote operation.
 * The single instance keeps the first Context given to getInstance.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class TaskManager extends CommuClient {
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.task";

    private static final int START = 1;
    private static final int STOP = 2;
    //宿主发起业务数据上报消息
    private static final int NOTIFY_CONTAINER_INFO = 3;

    private static TaskManager sInstance;

    public static TaskManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TaskManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskManager(context);
                }
            }
        }
        return sInstance;
    }

    private TaskManager(Context context) {
        super(context);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(getServerName());
    }

    /**
     * The bundle carries the client id and binder from getBundle, plus t for the type, f for the
     * flag mask, and ck only when a key exists.
     */
    public void start(int type, IBinder listener, String clientId, String clientKey, int flag) {
        Bundle data = AbstractCommu.getBundle(null, clientId, listener);
        data.putInt("t", type);
        if (clientKey != null) {
            data.putString("ck", clientKey);
        }
        data.putInt("f", flag);
        this.callAsynMethod(START, data);
    }

    public void stop(String clientId) {
        Bundle data = AbstractCommu.getBundle(clientId);
        this.callAsynMethod(STOP, data);
    }

    /**
     * Nothing is sent for a null or empty appId, though the call is still logged. p carries this
     * app's package name.
     */
    public void notifyContainerInfo(String appId, String pageName) {
        if (!TextUtils.isEmpty(appId)) {
            Bundle data = new Bundle();
            data.putString("id", appId);
            if (pageName != null) {
                data.putString("pn", pageName);
            }
            data.putString("p", mContext.getPackageName());
            this.callAsynMethod(NOTIFY_CONTAINER_INFO, data);
        }

        Log.e(TaskClient.TAG, "notifyContainerInfo appId = " + appId + ",pageName = " + pageName);
    }
}
