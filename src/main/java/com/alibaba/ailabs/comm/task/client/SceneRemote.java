package com.alibaba.ailabs.comm.task.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * Client-side proxy that forwards task and scene changes over the IPC link to a TaskClient; the
 * method code (1 task, 2 scene) tells the receiver which listener gets the call.
 */
public class SceneRemote extends CommuClient {
    /**
     * These fields stay on this proxy. onScene sends only its own arguments.
     */
    private String clientId;
    private String clientKey;
    /**
     * This is separate from the flag argument of onScene, which is the value that gets sent.
     */
    private int flag;
    private int taskType;

    public SceneRemote(Context context, IBinder binder, AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
    }

    /**
     * The method argument is the call code (1 task, 2 scene). The return value is the remote's
     * boolean answer.
     */
    public boolean onScene(String sceneType, int taskType, int flag, int method, String pageInfo) {
        Bundle args = new Bundle();
        // The keys must match what TaskClient reads from the Bundle.
        args.putInt("tt", taskType);
        args.putString("st_ex", sceneType);
        args.putInt("f", flag);
        args.putString("pi", pageInfo);
        return callBooleanMethod(method, args);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "SceneRemote{" +
                "clientId='" + clientId + '\'' +
                ", clientKey='" + clientKey + '\'' +
                ", flag=" + flag +
                ", taskType=" + taskType +
                '}';
    }
}
