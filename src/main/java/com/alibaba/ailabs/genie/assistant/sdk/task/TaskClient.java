/*
 * Subscribes one app to task, scene and package-change events from a remote task service and
 * dispatches them to the registered listeners on the main thread. The setters record the listeners
 * and build mFlag, a bitmask of the event kinds wanted. start then sends the type, binder, client
 * id, key and mask through TaskManager and subscribes to server status with the Router; stop
 * undoes both. Listeners and flags set after start reach the service only on the next start.
 * onServerStatusChange replays start or stop according to mStarted.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class TaskClient extends CommuSvr implements ISvrConn {
    public static final String TAG = "TaskClient";

    private static final int onTask = 1;
    private static final int onScene = 2;
    private static final int onChangePackage = 3;

    private final String mKey;
    private OnTaskListener mTaskListener;
    private OnTaskListener mSceneListener;
    private OnPackageListener mPackageChangeListener;
    private int mType;
    private boolean mStarted;
    //客户端自定义key
    private String mClientKey;

    /**
     * Bitmask of OnTaskListener FLAG_ values. For example, setting a task listener and then a
     * scene listener gives 1 | 2 = 3, and clearing the task listener afterwards gives ~1 & 3 = 2.
     */
    private int mFlag = 0;

    private TaskClient() {
        super(null);
        mKey = null;
    }

    public TaskClient(Context context) {
        super(context);
        mKey = AbstractCommu.generateClientId(context);
    }


    public OnTaskListener getOnTaskListener() {
        return mTaskListener;
    }

    /**
     * A null listener only clears the task bit; mType and the previously stored listener are left
     * as they were.
     */
    public void setTaskInfo(int type, OnTaskListener listener) {
        if (listener != null) {
            this.mType = type;
            this.mTaskListener = listener;
            mFlag = OnTaskListener.FLAG_TASK_CHANGE | mFlag;
        } else {
            mFlag = ~OnTaskListener.FLAG_TASK_CHANGE & mFlag;
        }
    }

    public OnTaskListener getSceneListener() {
        return mSceneListener;
    }

    public void setSceneInfo(OnTaskListener sceneListener) {
        if (sceneListener != null) {
            this.mSceneListener = sceneListener;
            mFlag = OnTaskListener.FLAG_SCENE_CHANGE | mFlag;
        } else {
            mFlag = ~OnTaskListener.FLAG_SCENE_CHANGE & mFlag;
        }
    }

    public void setPackageListener(OnPackageListener packageChangeListener) {
        mPackageChangeListener = packageChangeListener;
        if (packageChangeListener != null) {
            mFlag = OnTaskListener.FLAG_PACKAGE_CHANGE | mFlag;
        } else {
            mFlag = ~OnTaskListener.FLAG_PACKAGE_CHANGE & mFlag;
        }
    }

    public OnPackageListener getOnPackageListener() {
        return mPackageChangeListener;
    }

    public String getClientKey() {
        return mClientKey;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }


    /**
     * Key priority: an explicit non-empty client key, then the toString of the task listener, else
     * of the scene listener, then of the package listener. If none is set it returns null, so
     * TaskManager leaves out ck.
     */
    private String getClientKeyInner() {
        String clientKey = getClientKey();
        if (!TextUtils.isEmpty(clientKey))
            return clientKey;

        OnTaskListener onTaskListener = getOnTaskListener();
        if (onTaskListener == null) {
            onTaskListener = getSceneListener();
        }
        if (onTaskListener != null) {
            return onTaskListener.toString();
        }

        OnPackageListener packageListener = getOnPackageListener();
        if (packageListener != null) {
            return packageListener.toString();
        }
        return null;
    }

    @Override
    public synchronized void onServerStatusChange(String name, IBinder server) {
        if (mStarted) {
            this.start();
        } else {
            this.stop();
        }
    }

    @Override
    protected Bundle onCommu(final int method, final Bundle data) {
        // Methods 1 (task) and 2 (scene) share one payload: task type tt, scene st_ex, flag f and
        // page info pi. Both call onScene and differ only in which listener receives it.
        if (method == onScene || method == onTask) {
            // The bundle is read inside the posted runnable on the main thread. Any exception
            // there is printed and never reaches the caller.
            AbstractCommu.getMainHandler().post(new Runnable() {

                @Override public void run() {
                    try {
                        int taskType = data.getInt("tt");
                        String screenType = data.getString("st_ex");
                        int flag = data.getInt("f");
                        String pageInfo = data.getString("pi");
                        OnTaskListener listener = null;

                        if (method == onScene) {
                            listener = getSceneListener();
                        } else if (method == onTask) {
                            listener = getOnTaskListener();
                        }
                        if (listener != null) {
                            listener.onScene(screenType, taskType, flag, pageInfo);
                        }
                        Log.e(TAG, "method = " + method + ",taskType = " + taskType + ", sceneType = "
                            + screenType + ",flag =" + flag + ",pageInfo =" + pageInfo + ", listener = " + listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (method == onChangePackage) {
            AbstractCommu.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        OnPackageListener listener = getOnPackageListener();
                        // parser never returns null, so only a missing listener skips the
                        // callback.
                        PackageInfo info = PackageInfo.parser(data);
                        if (info != null && listener != null) {
                            listener.onChangePackage(info);
                        }
                        Log.e(TAG, "method = " + method + ",packageInfo = " + (info != null ? info.toString() : "") + ", listener = " + listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Every method, including unknown ones, gets the same success reply before the posted work
        // has run.
        return AbstractCommu.getBundle(true);
    }

    /**
     * Also re-entered from onServerStatusChange; each call sends a fresh START and registers the
     * status connection again.
     */
    public synchronized void start() {
        mStarted = true;
        String clientKey = getClientKeyInner();
        TaskManager taskManager = TaskManager.getInstance(this.mContext);
        taskManager.start(mType, this.getBinder(), mKey, clientKey, mFlag);

        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(TaskManager.getServerName(), this, true);
        Log.e(TAG, "start clientId = " + mKey + ",type = " + mType + ",flag = " + mFlag+ ", clientKey = " + clientKey);
    }

    /**
     * Runs even if start was never called, and is also called from onServerStatusChange when not
     * started.
     */
    public synchronized void stop() {
        mStarted = false;
        String clientKey = getClientKeyInner();
        TaskManager taskManager = TaskManager.getInstance(this.mContext);
        taskManager.stop(mKey);

        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(TaskManager.getServerName(), this);
        Log.e(TAG, "stop clientId = " + mKey + ",type = " + mType + ", clientKey = " + clientKey);
    }

}
