/*
 * Runs a single IPC server that tracks active scenes and task pages and forwards every event to
 * one SceneExecutor. Binder calls, client deaths, screen and screensaver broadcasts, config pushes
 * and the public helpers mostly post a Message to mHandler, which runs on the Router looper, and
 * handleMessageInner applies it there, so most executor changes happen on that one thread. Config
 * is loaded ten seconds after construction and again after each config push, and the result
 * decides which broadcast receiver is registered. Many senders first remove any pending message of
 * the same kind, so rapid repeats collapse into the latest one.
 */
package com.alibaba.ailabs.comm.task;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.task.client.PackageRemote;
import com.alibaba.ailabs.comm.task.client.SceneRemote;
import com.alibaba.ailabs.comm.task.listener.IReadData;
import com.alibaba.ailabs.comm.task.listener.IScene;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.orange.IOrangeReceiver;
import com.alibaba.ailabs.geniesdk.orange.OrangeUpdateManager;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.List;

/**
 * Implements Handler.Callback so mHandler delivers here, and BinderDeathListener so the remotes
 * built in onCommu with this as listener report client death through onDied.
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class TaskSvr extends CommuSvr implements Handler.Callback, AbstractCommu.BinderDeathListener {
    private static final String TAG = "TaskSvr";

    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.task";
    /**
     * Codes from 1000 up are internal message ids; START, STOP and NOTIFY_CONTAINER_INFO are also
     * the method numbers clients pass to onCommu, and START and STOP are reused as message ids for
     * the same requests.
     */
    private static final int DIED = 1000;
    private static final int START = 1;
    private static final int STOP = 2;
    private static final int CLOSE_MEDIA = 1001;
    private static final int ON_PAGE_CHANGE = 1002;
    private static final int ADD_LOCAL = 1003;
    private static final int REMOVE_LOCAL = 1004;
    private static final int ADD_TASK_APP = 1005;
    private static final int ADD_TASK_PAGE = 1006;
    private static final int ADD_SUPER_TASK_PAGE = 1007;
    private static final int UPDATE_DATA = 1008;
    private static final int SCREEN_STATUS_CHANGE = 1009;
    private static final int SCREEN_SAVER_CHANGE = 1010;
    private static final int START_PACKAGE_CHANGE = 1011;
    private static final int NOTIFY_CONTAINER_INFO = 3;

    private Handler mHandler;
    private SceneExecutor mExecutor;
    /**
     * The same key is used to register for config pushes and to read the config content in the
     * read listener, so a push for this key reloads exactly that content.
     */
    private static final String TASK_CFG_NAME = "r82pdcBpnxVB";
    private static TaskSvr sInstance;
    private BroadcastReceiver mTinyReceiver;
    /**
     * A push only schedules a reload with null data, which makes UPDATE_DATA fetch the text
     * through mReadDataListener.
     */
    private IOrangeReceiver mTaskReceiver = new IOrangeReceiver() {
        @Override
        public void onReceiver(String orangeId) {
            Log.w("QUICK", "orangeId:" + orangeId);
            TaskSvr.getInstance(getContext()).updateData(null);
        }
    };
    private BroadcastReceiver mScreenStatusReceiver;

    /**
     * Builds the instance lazily under the class lock; the context of the first call is kept as
     * its application context and later arguments are ignored.
     */
    public static TaskSvr getInstance(Context context) {
        if (null == sInstance) {
            synchronized (TaskSvr.class) {
                if (null == sInstance) {
                    sInstance = new TaskSvr(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Registered only when neither scenes nor tasks are enabled but an importance config exists;
     * unlike the other receiver it calls the executor directly from the broadcast instead of going
     * through mHandler. The null check stops repeated reloads from registering twice.
     */
    private void registerTinyReceiver() {
        if (null != mTinyReceiver) {
            return;
        }
        try {
            IntentFilter screenStatusIF = new IntentFilter();
            screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
            screenStatusIF.addAction(Intent.ACTION_DREAMING_STOPPED);
            screenStatusIF.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            mTinyReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = null;
                    if (null != intent) {
                        action = intent.getAction();
                    }
                    String pageName = Utils.getForegroundPageInfo(mContext);
                    // For ACTION_SCREEN_ON this passes (page, true, false); for
                    // ACTION_DREAMING_STOPPED it passes (page, false, true).
                    mExecutor.onActivityChange(pageName, TextUtils.equals(action, Intent.ACTION_SCREEN_ON), TextUtils.equals(action, Intent.ACTION_DREAMING_STOPPED));
                }
            };
            mContext.registerReceiver(mTinyReceiver, screenStatusIF);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered when scenes or tasks are enabled. It turns the four screen and screensaver
     * broadcasts into messages delayed by 100 ms, cancelling any pending message of the same kind,
     * so a quick off/on burst delivers only the last state.
     */
    private void registerScreenStatusReceiver() {
        Log.e(TAG, "registerScreenStatusReceiver = " + mScreenStatusReceiver);
        if (null != mScreenStatusReceiver) {
            return;
        }
        try {
            IntentFilter screenStatusIF = new IntentFilter();
            screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
            screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
            screenStatusIF.addAction(Intent.ACTION_DREAMING_STARTED);
            screenStatusIF.addAction(Intent.ACTION_DREAMING_STOPPED);
            screenStatusIF.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = null;
                    if (null != intent) {
                        action = intent.getAction();
                    }
                    if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF) || TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                        Log.e(TAG, "screen status= " + action);
                        mHandler.removeMessages(SCREEN_STATUS_CHANGE);
                        boolean isScreenOff = TextUtils.equals(action, Intent.ACTION_SCREEN_OFF);
                        // arg1 is 1 for screen off; arg2 stays 0 to mark a first check, which the
                        // SCREEN_STATUS_CHANGE case turns into its retry schedule.
                        Message msg = Message.obtain(mHandler, SCREEN_STATUS_CHANGE, isScreenOff ? 1 : 0, 0);
                        mHandler.sendMessageDelayed(msg, 100);
                    } else if (TextUtils.equals(action, Intent.ACTION_DREAMING_STARTED) || TextUtils.equals(action, Intent.ACTION_DREAMING_STOPPED)) {
                        Log.e(TAG, "screen saver =  " + action);
                        boolean isScreenSaver = TextUtils.equals(action, Intent.ACTION_DREAMING_STARTED);
                        Message msg = Message.obtain(mHandler, SCREEN_SAVER_CHANGE, isScreenSaver ? 1 : 0, 0);
                        mHandler.removeMessages(SCREEN_SAVER_CHANGE);
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                }
            };
            mContext.registerReceiver(receiver, screenStatusIF);
            // The field is set only after registerReceiver succeeds, so a failed registration
            // leaves it null and a later reload tries again.
            mScreenStatusReceiver = receiver;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies config text when UPDATE_DATA carries none; the constructor installs one that reads
     * from AiLabsCore.
     */
    private IReadData mReadDataListener;

    public void setReadDataListener(IReadData listener) {
        mReadDataListener = listener;
    }

    public IReadData getReadDataListener() {
        return mReadDataListener;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * Replaces any page change not yet handled with this one; it is handled with both screen flags
     * false.
     */
    public void onActivityChange(String pageInfo) {
        mHandler.removeMessages(ON_PAGE_CHANGE);
        Message message = Message.obtain(mHandler, ON_PAGE_CHANGE, 0, 0, pageInfo);
        mHandler.sendMessage(message);
    }

    private TaskSvr(Context context) {
        super(context);
        // Keeps the application context in the inherited mContext, so the singleton does not hold
        // the caller's context.
        mContext = context.getApplicationContext();
        // Sharing the Router looper keeps every handled message on one thread, in posting order.
        mHandler = new Handler(Router.getHandler().getLooper(), this);
        mExecutor = new SceneExecutor(mContext);
        Message message = Message.obtain(mHandler, UPDATE_DATA);
        // First config load, ten seconds after construction; an earlier updateData call removes
        // this message and replaces it with a one-second one.
        mHandler.sendMessageDelayed(message, 10000);
        OrangeUpdateManager.getInstance().register(mTaskReceiver, TASK_CFG_NAME);
        setReadDataListener(new IReadData() {
            @Override
            public String onReadData() {
                Log.w("QUICK", "onReadData");
                String content = null;
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (null != aiLabsCore) {
                    content = aiLabsCore.getOrangeConfig(TASK_CFG_NAME);
                }
                return content;
            }
        });
    }

    /**
     * Runs exitAllMediaPlayer on the handler thread; repeated calls before it runs collapse into
     * one.
     */
    public void cleanAllPlayer() {
        mHandler.removeMessages(CLOSE_MEDIA);
        mHandler.sendEmptyMessage(CLOSE_MEDIA);
    }

    /**
     * Reads the executor directly on the caller's thread, not through mHandler; returns null when
     * there is no scene info.
     */
    public String getCurrentScene() {
        String scene = null;
        SceneInfo sceneInfo = mExecutor.getSceneInfo();
        if (null != sceneInfo) {
            scene = sceneInfo.getSceneType();
        }
        return scene;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected Bundle onCommu(int method, Bundle param) {
        Bundle ret = new Bundle();
        // Delayed 500 ms and cancelling any pending page change, because the handler reads the
        // foreground page itself; of several notifications within 500 ms only the last is applied.
        if (NOTIFY_CONTAINER_INFO == method) {
            mHandler.removeMessages(NOTIFY_CONTAINER_INFO);
            mHandler.removeMessages(ON_PAGE_CHANGE);
            Message msg = Message.obtain(mHandler, NOTIFY_CONTAINER_INFO);
            msg.setData(param);
            mHandler.sendMessageDelayed(msg, 500);
            ret.putBoolean("r", true);
            return ret;
        }

        String clientId = null;
        try {
            clientId = param.getString("e", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "method = " + method + ", clientId = " + clientId);
            return null;
        }
        boolean isSuccess = false;
        if (START == method) {
            IBinder binder = param.getBinder("b");
            String clientKey = null;
            try {
                clientKey = param.getString("ck", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int flag = param.getInt("f", 1);
            // Flag bit 4 selects a package remote and bits 1 and 2 a scene remote; e.g. flag 4
            // gives only a package remote, the default 1 only a scene remote, and 5 both, sharing
            // the same binder, id and key.
            if ((flag & 4) != 0) {
                PackageRemote packageRemote = new PackageRemote(getContext(), binder, this);
                packageRemote.setClientId(clientId);
                packageRemote.setClientKey(clientKey);
                mHandler.sendMessage(Message.obtain(mHandler, START_PACKAGE_CHANGE, packageRemote));
            }
            if ((flag & 3) != 0) {
                SceneRemote sceneRemote = new SceneRemote(getContext(), binder, this);
                sceneRemote.setClientId(clientId);
                sceneRemote.setClientKey(clientKey);
                int type = param.getInt("t");
                sceneRemote.setTaskType(type);
                sceneRemote.setFlag(flag);
                mHandler.sendMessage(Message.obtain(mHandler, START, sceneRemote));
            }
        } else if (STOP == method) {
            // STOP is acknowledged at once; the removal runs later on the handler thread. START
            // requests are only queued here and answered with r false.
            isSuccess = true;
            mHandler.sendMessage(Message.obtain(mHandler, STOP, clientId));
        }
        ret.putBoolean("r", isSuccess);
        return ret;
    }

    public SceneExecutor getSceneExecutor() {
        return mExecutor;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        // A watched commu is either a SceneRemote or a PackageRemote; both are removed by client id.
        String clientId;
        if (commu instanceof PackageRemote) {
            clientId = ((PackageRemote) commu).getClientId();
        } else {
            clientId = ((SceneRemote) commu).getClientId();
        }
        Log.e(TAG, "onDied  client = " + commu.toString());
        // Posted as DIED rather than STOP so the removal calls receive true, telling a dead client
        // apart from one that stopped itself.
        mHandler.sendMessage(Message.obtain(mHandler, DIED, clientId));
    }


    @Override
    public boolean handleMessage(Message msg) {
        try {
            Log.i(TAG, "handleMessage");
            return handleMessageInner(msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies one queued event to the executor; every branch returns false.
     */
    private boolean handleMessageInner(Message msg) {
        switch (msg.what) {
            case NOTIFY_CONTAINER_INFO: {
                Bundle data = msg.getData();
                // Keys written by the client in its container notification; a missing key yields
                // null.
                String appId = data.getString("id", null);
                String pageName = data.getString("pn", null);
                String packageName = data.getString("p", null);
                String pageInfo = Utils.getForegroundPageInfo(mContext);
                mExecutor.onContainerChange(pageInfo, packageName, appId, pageName);
                break;
            }
            case CLOSE_MEDIA:
                mExecutor.exitAllMediaPlayer();
                break;
            case ON_PAGE_CHANGE: {
                String pageInfo = (String) msg.obj;
                mExecutor.onActivityChange(pageInfo, false, false);
                break;
            }
            case ADD_LOCAL:
            case REMOVE_LOCAL: {
                // ADD_LOCAL and REMOVE_LOCAL share one case: arg1 carries the task type and arg2
                // the flag, as packed by oprLocal.
                int taskType = msg.arg1;
                int flag = msg.arg2;
                IScene scene = (IScene) msg.obj;
                if (ADD_LOCAL == msg.what) {
                    mExecutor.addLocal(taskType, flag, scene);
                } else {
                    mExecutor.removeLocal(taskType, flag, scene);
                }
                break;
            }
            case ADD_TASK_APP: {
                int type = msg.arg1;
                // The list is the same object the caller passed to addTaskApp and is read only
                // when this message runs.
                List<String> list = (List<String>) msg.obj;
                mExecutor.getDetector().addTaskApp(type, list);
                break;
            }
            case ADD_TASK_PAGE: {
                int type = msg.arg1;
                List<String> list = (List<String>) msg.obj;
                mExecutor.getDetector().addTaskPage(type, list);
                break;
            }
            case ADD_SUPER_TASK_PAGE: {
                int type = msg.arg1;
                List<String> list = (List<String>) msg.obj;
                mExecutor.getDetector().addSuperTaskPage(type, list);
                break;
            }
            case UPDATE_DATA: {
                Log.i("BZY", "UPDATE_DATA");
                String data = (String) msg.obj;
                // Source order: data carried by the message, then the read listener's config text,
                // then a cached task.cfg, falling back to assets.
                if (TextUtils.isEmpty(data)) {
                    IReadData iReadData = getReadDataListener();
                    if (null != iReadData) {
                        try {
                            data = iReadData.onReadData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!TextUtils.isEmpty(data)) {
                    Log.i("BZY", "onParser data from server");
                    mExecutor.onParser(data);
                } else {
                    String name = "task.cfg";
                    String path = Utils.getCachePath(mContext, name);
                    // isAssets is true when no cached copy exists at the cache path; loadPath
                    // receives the bare file name.
                    boolean isAssets = !Utils.existFile(path);
                    Log.i("BZY", "onParser data from local");
                    mExecutor.loadPath("task.cfg", isAssets);
                }
                // After loading, chooses the receiver: with scenes and tasks both off, the tiny
                // receiver is registered only if an importance config exists; otherwise the
                // current page is pushed with both flags true and the full screen receiver is
                // registered. Nothing here unregisters a receiver, so a reload can only add one.
                if (!mExecutor.isEnableScene() && !mExecutor.isEnableTask()) {
                    if (null != mExecutor.getImportanceConfig()) {
                        registerTinyReceiver();
                    }
                } else {
                    String pageInfo = Utils.getForegroundPageInfo(mContext);
                    mExecutor.onActivityChange(pageInfo, true, true);
                    Log.e(TAG, "init or update = " + pageInfo);
                    registerScreenStatusReceiver();
                }
                break;
            }
            case SCREEN_STATUS_CHANGE: {
                String pageInfo = Utils.getForegroundPageInfo(mContext);
                mExecutor.onActivityChange(pageInfo, true, false);
                boolean isScreenOff = msg.arg1 != 0;
                if (isScreenOff) {
                    int timeout = msg.arg2;
                    // Retry chain while the screen stays off: arg2 0 gives 800 ms, then 1800, 2800
                    // and so on up to 7800; the next value, 8800, exceeds 8000 and stops, so eight
                    // rechecks follow one screen-off.
                    timeout = timeout <= 0 ? 800 : 1000 + timeout;
                    // A queued SCREEN_STATUS_CHANGE means a newer broadcast has arrived, so the
                    // chain ends and that message takes over.
                    if (timeout <= 8000 && !mHandler.hasMessages(SCREEN_STATUS_CHANGE)) {
                        Message message = Message.obtain(mHandler, SCREEN_STATUS_CHANGE, 1, timeout);
                        mHandler.sendMessageDelayed(message, timeout);
                        Log.e(TAG, "retry check screen off, timeout = " + timeout);
                    }
                }
                break;
            }
            case SCREEN_SAVER_CHANGE: {
                String pageInfo = Utils.getForegroundPageInfo(mContext);
                boolean isScreenSaver = msg.arg1 != 0;
                // The screensaver state is applied with the foreground page read when the message
                // runs, 100 ms after the broadcast.
                mExecutor.setScreenSaver(pageInfo, isScreenSaver);
                break;
            }
            case START_PACKAGE_CHANGE: {
                PackageRemote packageRemote = (PackageRemote) msg.obj;
                mExecutor.addPackageRemote(packageRemote);
                break;
            }
            // 未带 break 的，走到下一个的分支处理
            case DIED:
            case STOP: {
                String clientId = (String) msg.obj;
                // Both scene and package remotes are removed for the id, because onCommu can
                // create one of each for one client.
                mExecutor.removeRemote(clientId, DIED == msg.what);
                mExecutor.removePackageRemote(clientId, DIED == msg.what);
                break;
            }
            case START: {
                SceneRemote sceneRemote = (SceneRemote) msg.obj;
                // A remote is added only on the handler thread, after its binder was wrapped in
                // onCommu.
                mExecutor.addRemote(sceneRemote);
                break;
            }
        }
        return false;
    }

    /**
     * A null scene is dropped; arg1 and arg2 carry the task type and flag to the shared
     * ADD_LOCAL/REMOVE_LOCAL case.
     */
    public void oprLocal(boolean isAdd, int taskType, int flag, IScene iScene) {
        if (null == iScene) {
            return;
        }
        int what = isAdd ? ADD_LOCAL : REMOVE_LOCAL;
        Message message = Message.obtain(mHandler, what, taskType, flag, iScene);
        mHandler.sendMessage(message);
    }

    /**
     * Queued, not debounced; the detector receives the list on the handler thread.
     */
    public void addTaskApp(int taskType, List<String> list) {
        Message message = Message.obtain(mHandler, ADD_TASK_APP, taskType, 0, list);
        mHandler.sendMessage(message);
    }

    public void addTaskPage(int taskType, List<String> list) {
        Message message = Message.obtain(mHandler, ADD_TASK_PAGE, taskType, 0, list);
        mHandler.sendMessage(message);
    }

    public void addSuperTaskPage(int taskType, List<String> list) {
        Message message = Message.obtain(mHandler, ADD_SUPER_TASK_PAGE, taskType, 0, list);
        mHandler.sendMessage(message);
    }

    /**
     * Any pending load is replaced, and the reload runs one second after the last call; null or
     * empty data makes UPDATE_DATA read through the listener.
     */
    public void updateData(String data) {
        mHandler.removeMessages(UPDATE_DATA);
        Message message = Message.obtain(mHandler, UPDATE_DATA, 0, 0, data);
        mHandler.sendMessageDelayed(message, 1000);
    }
}
