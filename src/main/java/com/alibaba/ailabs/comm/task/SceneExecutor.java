/*
 * Tracks which app and page are in the foreground and turns each change into scene, task and
 * package events. A "package/page" string from onActivityChange goes to SceneDetector, which
 * updates the shared SceneInfo; screen-saver and screen-off checks then override the scene type.
 * Any change in scene type or task type becomes a bit flag (2 for scene, 1 for task) handed to
 * onScene. onScene passes the event to every IScene listener, then to remote and local clients
 * whose flag bits match, and for task changes calls the kill helper on detector-listed apps and
 * runs ExecuteInfo. A separate real/virtual package pair is kept, and PackageRemote clients are
 * told when PackageInfo.toReplace accepts a new pair.
 */
package com.alibaba.ailabs.comm.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.task.client.PackageRemote;
import com.alibaba.ailabs.comm.task.client.SceneLocal;
import com.alibaba.ailabs.comm.task.client.SceneRemote;
import com.alibaba.ailabs.comm.task.ex.ImportanceConfig;
import com.alibaba.ailabs.comm.task.ex.NewTaskManager;
import com.alibaba.ailabs.comm.task.listener.IGetPkgInfo;
import com.alibaba.ailabs.comm.task.listener.IScene;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 场景执行器
 */
public class SceneExecutor implements IScene {
    public final static String TAG = "SceneExecutor";
    /**
     * Updates mInfo on each page change and supplies the package-to-task-type map that
     * notifyTaskChange walks when killing apps.
     */
    private final SceneDetector mDetector = new SceneDetector();
    /**
     * Current scene and task state; onActivityChange snapshots it before detection and compares
     * afterwards to build the change flag.
     */
    private final SceneInfo mInfo = new SceneInfo();
    /**
     * Listeners that receive every onScene event before the enable checks; getSceneList hands out
     * this live list.
     */
    private List<IScene> mSceneList = new ArrayList<IScene>();
    /**
     * Keyed by client id, so one remote per id; LinkedHashMap makes notifications follow
     * registration order.
     */
    private final Map<String, SceneRemote> mRemoteClients = new LinkedHashMap<>();
    /**
     * HashSet, so local clients are notified in no defined order, and duplicate detection depends
     * on SceneLocal equality.
     */
    private final Set<SceneLocal> mLocalClients = new HashSet<SceneLocal>();
    /**
     * Packages registered through addNotKillTaskApp; notifyTaskChange only logs them instead of
     * killing them.
     */
    private final Set<String> mForbiddenApp = new HashSet<>();
    /**
     * At most one ExecuteInfo per kill type, run at the end of notifyTaskChange for that type.
     */
    private final Map<Integer, ExecuteInfo> mTaskExeInfo = new HashMap<>();
    private Context mContext;
    private boolean mEnableTask = false;
    private boolean mEnableScene = false;
    private final String mPackageName;
    private boolean mIsScreenOff = false;//是否锁屏
    private boolean mIsScreenSaver = false;//是否屏保
    /**
     * Package pair last notified; swapped with mTmpPakageInfo rather than copied, so the two
     * objects alternate roles.
     */
    private PackageInfo mPackageInfo = new PackageInfo();
    private PackageInfo mTmpPakageInfo = new PackageInfo();
    private IGetPkgInfo mGetPkgInfoListener;
    /**
     * elapsedRealtime of the last setScreenSaver call, used for the 10-second re-check in
     * onActivityChange.
     */
    private long mScreeSaverUpdataTime;
    private final Map<String, PackageRemote> mPackageRemoteClients = new LinkedHashMap<>();
    private IScene mSceneListener;
    /**
     * Passed to NewTaskManager on every valid page change; stays null until setImportanceConfig is
     * called.
     */
    private ImportanceConfig importanceConfig;

    public SceneExecutor(Context context) {
        // Only the application context is kept, while the caller's package name is stored to
        // recognise this app's own pages.
        this.mContext = context.getApplicationContext();
        this.mPackageName = context.getPackageName();
        // Starting state "normal" with task type 0, so the first detection that differs produces a
        // change flag.
        mInfo.setSceneType("normal");
        mInfo.setTaskType(0);
    }

    /**
     * 是否激活任务
     *
     * @return
     */
    public boolean isEnableTask() {
        return mEnableTask;
    }

    /**
     * 设置是否激活任务
     *
     * @param active
     */
    public void setEnableTask(boolean active) {
        this.mEnableTask = active;
    }

    /**
     * 是否激活场景
     *
     * @return
     */
    public boolean isEnableScene() {
        return mEnableScene;
    }

    /**
     * 设置是否激活场景
     *
     * @param active
     */
    public void setEnableScene(boolean active) {
        this.mEnableScene = active;
    }

    public boolean isForceKill(String pkgName) {
        // True for any package not added through addNotKillTaskApp, including packages never seen
        // before.
        return !mForbiddenApp.contains(pkgName);
    }

    public void addNotKillTaskApp(List<String> notKillTaskAppList) {
        // A null list is ignored, empty names are skipped and repeated names collapse in the set.
        if (notKillTaskAppList == null)
            return;
        for (String packageName : notKillTaskAppList) {
            if (!TextUtils.isEmpty(packageName))
                mForbiddenApp.add(packageName);
        }
    }

    /**
     * 加载配置文件
     *
     * @param path
     * @param assets 是否是asset里的文件
     */
    public void loadPath(String path, boolean assets) {
        // Hands this executor to TaskParser so parsed settings can be applied back to it.
        TaskParser.onParser(mContext, this, path, assets);
    }
    
    public void onParser(String data) {
        // Logs the whole configuration text at error level before parsing it.
        Log.e(TAG, "YZB onParser data = " + data );
        TaskParser.onParser(mContext, this, data);
    }

    @Deprecated
    public void setExecutor(IScene executor) {
        // Same effect as addSceneListener, but the add result is dropped.
        mSceneList.add(executor);
    }

    public boolean addSceneListener(IScene executor) {
        // No duplicate check: a listener added twice receives each event twice.
        return mSceneList.add(executor);
    }

    public boolean removeSceneListener(IScene executor) {
        return mSceneList.remove(executor);
    }

    public void clearListener() {
        mSceneList.clear();
    }

    public List<IScene> getSceneList() {
        // Returns the live list, so callers can change the listener set directly.
        return mSceneList;
    }

    /**
     * 返回检测器
     *
     * @return
     */
    public SceneDetector getDetector() {
        return mDetector;
    }

    /**
     * 返回场景信息
     *
     * @return
     */
    public SceneInfo getSceneInfo() {
        return mInfo;
    }

    public void setScreenSaver(String pageInfo, boolean isScreenSaver) {
        // Stores the reported saver state and its time, then replays the page with both check
        // flags false so this state is used without querying the device.
        Log.e(TAG, "screen status = " + isScreenSaver + ", prev screen status = " + mIsScreenSaver);
        mIsScreenSaver = isScreenSaver;
        mScreeSaverUpdataTime = SystemClock.elapsedRealtime();
        onActivityChange(pageInfo, false,false);
    }

    /**
     * app切换
     *
     * @param pageInfo
     * @param isScreenChanged 是否检查屏幕状态
     * @param isScreenSaverChanged
     */
    public void onActivityChange(String pageInfo, boolean isScreenChanged,boolean isScreenSaverChanged) {
        // Page info must look like "pkg/page"; for example "com.example/Main" gives package
        // "com.example" and page "Main", and any segments after the second are ignored.
        Log.i("BZY","onActivityChange pageInfo="+pageInfo+" isScreenChanged="+isScreenChanged+" isScreenSaverChanged="+isScreenSaverChanged);
        if (pageInfo == null)
            return;
        String[] list = pageInfo.split("/");
        if (list.length < 2 || list[0] == null || list[1] == null) {
            return;
        }
        // These NewTaskManager calls run before the enable check, so they happen on every valid
        // page change even with scenes and tasks off.
        NewTaskManager.killProcessV2(list[1], mContext, this.importanceConfig);
        NewTaskManager.reCallApp(list, mContext, this.importanceConfig);
        if (!isEnableScene() && !isEnableTask()) {
            return;
        }
        // Snapshot taken before detection so the change flag can be computed afterwards.
        String prevSceneType = mInfo.getSceneType();
        int prevTaskType = mInfo.getTaskType();

        // Marks pages belonging to this app so the detector can treat them separately.
        boolean isSelf = TextUtils.equals(mPackageName, list[0]);
        mDetector.onSceneDetect(mInfo, isSelf, list[0], list[1]);

        // A reported screen saver is trusted for 10 seconds; e.g. reported at 100000 ms and a page
        // change at 111000 ms exceeds 110000, so the device is queried again.
        if (mIsScreenSaver && !isScreenChanged) {
            long curTime = SystemClock.elapsedRealtime();
            if (curTime > mScreeSaverUpdataTime + 10 * 1000) {
                isScreenChanged = true;
            }
        }
        if (isScreenChanged) {
            boolean isScreenSaver = Utils.isScreenSaver(mContext);
            Log.e(TAG, "screen status = " + isScreenSaver + ", prev screen status = " + mIsScreenSaver
            +",isScreenSaverChanged  = " + isScreenSaverChanged);
            mIsScreenSaver = isScreenSaver;
        }
        // Saver state overrides the detector's scene type, and the screen-off check below runs
        // later, so "screen_off" wins over "screen_saver".
        if (mIsScreenSaver) {
            mInfo.setSceneType("screen_saver");
        }
        // Once the screen has been seen off, every later page change re-queries it until it is on
        // again.
        if (mIsScreenOff || isScreenChanged) { // 之前主动检查过屏幕，或者当前主动检查屏幕
            boolean isScreenOn = Utils.isScreenOn(mContext);
            boolean prevScreenOff = mIsScreenOff;
            mIsScreenOff = !isScreenOn;

            if (mIsScreenOff) {
                mInfo.setSceneType("screen_off");
            }
            Log.e(TAG, "screen status = " + isScreenOn + ", prev screen status = " + prevScreenOff
            +",isScreenChanged  = " + isScreenChanged);
        }

        Log.e(TAG, "onActivityChange,prevTaskType = " + prevTaskType
                + ",taskType = " + mInfo.getTaskType()
                + ",prevSceneType = " + prevSceneType
                + ",sceneType = " + mInfo.getSceneType()
                + ",packageName = " + list[0] + ",pageName = " + list[1]);
        // Bit 2 marks a scene-type change and bit 1 a task-type change; "normal" to "screen_off"
        // with the same task type gives 2, and both changing gives 3.
        int flag = 0;
        if (!TextUtils.equals(prevSceneType, mInfo.getSceneType())) {
            flag |= 2;
        }

        if (prevTaskType != mInfo.getTaskType()) {
            flag |= 1;
        }
        if (flag != 0) {
            onScene(mInfo.getSceneType(), mInfo.getTaskType(), flag, pageInfo);
        }
        // Package tracking runs whatever the flag is, with no explicit virtual package.
        onPackageChange(list[0], list[1], null, null);
    }

    public void setVirtualPkgListener(IGetPkgInfo listener) {
        mGetPkgInfoListener = listener;
    }

    /**
     * 获取虚拟包名
     *
     * @param pageInfo
     * @param packageName
     * @return
     */
    private String getVirtualPackageName(String pageInfo, String packageName) {
        String pkg = null;
        try {
            // Listener read once into a local; a null result or an exception falls back to the
            // real package name.
            IGetPkgInfo listener = mGetPkgInfoListener;
            if (listener != null) {
                pkg = listener.onGetVirtualPackageName(pageInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pkg != null ? pkg : packageName;
    }

    private void onPackageChange(String packageName, String pageName, String vPkg, String biz) {
        // Fills the scratch object, then decides whether it replaces the current pair.
        mTmpPakageInfo.realPackageName = packageName;
        // Virtual package priority: an explicit value, then the listener for this app's own pages,
        // then the real package name.
        if (!TextUtils.isEmpty(vPkg)) {
            mTmpPakageInfo.virtualPackageName = vPkg;
        } else {
            if (TextUtils.equals(packageName, mPackageName)) {
                mTmpPakageInfo.virtualPackageName = getVirtualPackageName(pageName, packageName);
            } else {
                mTmpPakageInfo.virtualPackageName = packageName;
            }
        }
        // On replacement the old current object becomes the next scratch buffer, and listeners are
        // told only then.
        if (mPackageInfo.toReplace(mTmpPakageInfo)) {
            PackageInfo old = mPackageInfo;
            mPackageInfo = mTmpPakageInfo;
            mTmpPakageInfo = old;
            notifyPackageChange(mPackageInfo);
        }
    }

    /**
     * onContainerChange
     *
     * @param pageInfo
     * @param containerPackageName
     * @param vPkg
     */
    public void onContainerChange(String pageInfo, String containerPackageName, String vPkg, String biz) {
        Log.e(TAG, "onContainerChange,packageName = " + containerPackageName + ",appId = " + vPkg + ",pageName = " + biz + ",pageInfo = " + pageInfo);
        // All three inputs must be non-empty; only the package pair is updated here, not scene or
        // task state.
        if (TextUtils.isEmpty(pageInfo) || TextUtils.isEmpty(containerPackageName) || TextUtils.isEmpty(vPkg)) {
            return;
        }
        String[] list = pageInfo.split("/");
        if (list.length < 2 || list[0] == null || list[1] == null) {
            return;
        }
        // The container's virtual package applies only when the container app is in front;
        // otherwise it falls back as a plain page change would.
        if (!TextUtils.equals(list[0], containerPackageName)) {
            vPkg = null;
            biz = null;
        }
        onPackageChange(list[0], list[1], vPkg, biz);
    }

    /**
     * 处理所有任务回调接口
     */
    private void notifyTaskChange(String sceneType, int taskType, int flag, int killType, String pageInfo) {
        // killType is the task type being left; only clients with flag bit 1 whose task type
        // equals it are told, and remote clients also receive 1 as the event kind.
        Log.e(TAG, "notifyTaskChange  sceneType = " + sceneType + ",taskType = " + taskType + ",flag = " + flag + ",killTaskType = " + killType);
        if (!mRemoteClients.isEmpty()) {
            for (SceneRemote client : mRemoteClients.values()) {
                if ((client.getFlag() & 1) != 0 && client.getTaskType() == killType) {
                    Log.e(TAG, "task remote client = " + client.toString());
                    client.onScene(sceneType, taskType, flag, 1, pageInfo);
                }
            }
        }
        if (!mLocalClients.isEmpty()) {
            for (SceneLocal client : mLocalClients) {
                if ((client.getFlag() & 1) != 0 && killType == client.getTaskType()) {
                    Log.e(TAG, "task local client = " + client.toString());
                    client.onScene(sceneType, taskType, flag, pageInfo);
                }
            }
        }

        // Every detector-mapped app of killType is killed unless listed in mForbiddenApp, after
        // the clients have been notified.
        Map<String, Integer> map = mDetector.getTaskApp();
        for (Map.Entry<String, Integer> info : map.entrySet()) {
            String pkg = info.getKey();
            int type = info.getValue();
            if (type == killType) {
                if (isForceKill(pkg)) {
                    Log.e(TAG, "task kill packageName = " + pkg);
                    ProcessUtil.killProcessByPackagename(mContext,pkg);
                } else {
                    Log.e(TAG, "task forbidden kill packageName = " + pkg);
                }
            }

        }
        // Runs the executor registered for killType, if there is one.
        ExecuteInfo executeInfo = mTaskExeInfo.get(killType);
        if (executeInfo != null) {
            executeInfo.execute(mContext);
        }
    }

    /**
     * 处理所有场景回调接口
     *
     * @param sceneType
     * @param taskType
     */
    private void notifySceneChange(String sceneType, int taskType, int flag, String pageInfo) {
        // Clients with flag bit 2 are told whatever their task type; remote clients also receive 2
        // as the event kind.
        Log.e(TAG, "notifySceneChange  sceneType = " + sceneType + ",taskType = " + taskType + ",flag = " + flag);
        if (!mRemoteClients.isEmpty()) {
            for (SceneRemote client : mRemoteClients.values()) {
                if ((client.getFlag() & 2) != 0) {
                    Log.e(TAG, "scene remote client = " + client.toString());
                    client.onScene(sceneType, taskType, flag, 2, pageInfo);
                }
            }
        }
        if (!mLocalClients.isEmpty()) {
            for (SceneLocal client : mLocalClients) {
                if ((client.getFlag() & 2) != 0) {
                    Log.e(TAG, "scene local client = " + client.toString());
                    client.onScene(sceneType, taskType, flag, pageInfo);
                }
            }
        }
    }

    public void notifyPackageChange(PackageInfo packageInfo) {
        // Public, so callers can also push a PackageInfo directly, bypassing the toReplace check.
        Log.e(TAG, "notifyChangePackage: " + packageInfo.toString());
        if (!mPackageRemoteClients.isEmpty()) {
            for (PackageRemote client : mPackageRemoteClients.values()) {
                Log.e(TAG, "notifyChangePackage: " + client.toString());
                client.onChangePackage(packageInfo);
            }
        }
    }

    /**
     * onScene
     *
     * @param sceneType
     * @param taskType
     * @return
     */
    @Override
    public boolean onScene(final String sceneType, final int taskType, final int flag, final String pageInfo) {
        Log.i(TAG,"sceneType="+sceneType+" taskType="+taskType+" pageInfo="+pageInfo);
        // Listeners always see the event first, even when scenes and tasks are both disabled.
        onInterceptSceneEvent(sceneType, taskType, flag, pageInfo);
        Log.i(TAG,"isEnableScene="+isEnableScene()+" isEnableTask="+isEnableTask());
        if (isEnableScene()) {
            if ((flag & 2) != 0) {
                notifySceneChange(sceneType, taskType, flag, pageInfo);
            }
        }
        if (isEnableTask()) {
            if ((flag & 1) != 0) {
                // Each new task type notifies and kills the other types: entering 2 handles 3 then
                // 1, entering 3 handles 1 then 2, and 1 or 4 handle 3 then 2; any other type does
                // nothing.
                switch (taskType) {
                    case 2:
                        notifyTaskChange(sceneType, taskType, flag, 3, pageInfo);
                        notifyTaskChange(sceneType, taskType, flag, 1, pageInfo);
                        break;
                    case 3:
                        notifyTaskChange(sceneType, taskType, flag, 1, pageInfo);
                        notifyTaskChange(sceneType, taskType, flag, 2, pageInfo);
                        break;
                    case 1:
                    case 4:
                        notifyTaskChange(sceneType, taskType, flag, 3, pageInfo);
                        notifyTaskChange(sceneType, taskType, flag, 2, pageInfo);
                        break;
                    default:
                        break;

                }
            }
        }
        // Always reports the event as handled.
        return true;
    }

    private void onInterceptSceneEvent(String sceneType, int taskType, int flag, String pageInfo) {
        List<IScene> list = getSceneList();
        if (list == null) {
            return;
        }
        // Null entries in the listener list are skipped.
        for (int i = 0; i < list.size(); i++) {
            IScene scene = list.get(i);
            if (scene != null) {
                scene.onScene(sceneType, taskType, flag, pageInfo);
            }
        }
    }

    /**
     * 增加远程任务执行器
     *
     * @param client
     */
    public void addRemote(SceneRemote client) {
        // A previous client with the same id is unlinked and replaced; the new one is linked to
        // death before it is stored.
        String packageName = client.getClientId();
        SceneRemote prevClient = mRemoteClients.remove(packageName);
        if (prevClient != null) {
            prevClient.unlinkToDeath();
            Log.e(TAG, "stop prevClient = " + prevClient.toString());
        }
        client.linkToDeath();
        mRemoteClients.put(packageName, client);
        Log.e(TAG, "start client = " + client.toString());
    }

    /**
     * 删除远程执行器
     *
     * @param packageName
     * @param died
     */
    public void removeRemote(String packageName, boolean died) {
        SceneRemote client = mRemoteClients.get(packageName);
        if (client != null) {
            // An explicit removal (died false) always removes; a death notice is ignored if the
            // stored client's binder is alive.
            if (died && client.isBinderAlive()) { // 回调进程已经被唤醒，不删除
                Log.e(TAG, "stop fail isDied = " + died + ", client  = " + client.toString());
                return;
            }
            mRemoteClients.remove(packageName);
            client.unlinkToDeath();
            Log.e(TAG, "stop isDied = " + died + ", client  = " + client.toString());
        }
    }

    /**
     * 增加远程包名执行器
     *
     * @param packageRemote
     */
    public void addPackageRemote(PackageRemote packageRemote) {
        // Same replace-and-link rule as addRemote, for package-change clients.
        String packageName = packageRemote.getClientId();
        PackageRemote prevClient = mPackageRemoteClients.remove(packageName);
        if (prevClient != null) {
            prevClient.unlinkToDeath();
            Log.e(TAG, "stop package prevClient = " + prevClient.toString());
        }
        packageRemote.linkToDeath();
        mPackageRemoteClients.put(packageName, packageRemote);
        Log.e(TAG, "start package client = " + packageRemote.toString());
    }

    /**
     * 删除远程包名执行器
     *
     * @param packageName
     * @param died
     */
    public void removePackageRemote(String packageName, boolean died) {
        PackageRemote client = mPackageRemoteClients.get(packageName);
        if (client != null) {
            // Same rule as removeRemote: a death notice does not remove a client whose binder is
            // alive.
            if (died && client.isBinderAlive()) { // 回调进程已经被唤醒，不删除
                Log.e(TAG, "stop package fail isDied = " + died + ", client  = " + client.toString());
                return;
            }
            mPackageRemoteClients.remove(packageName);
            client.unlinkToDeath();
            Log.e(TAG, "stop package isDied = " + died + ", client  = " + client.toString());
        }
    }

    /**
     * 增加本地执行器
     *
     * @param iScene
     */
    public void addLocal(int taskType, int flag, IScene iScene) {
        // A null callback is ignored; the task type and flag decide which events it gets.
        if (iScene == null)
            return;
        SceneLocal local = new SceneLocal(taskType, flag, iScene);
        mLocalClients.add(local);
        Log.e(TAG, "add local client  = " + local.toString());
    }

    /**
     * 删除本地执行器
     *
     * @param iScene
     */
    public void removeLocal(int taskType, int flag, IScene iScene) {
        // The iterator removes every entry matching all three values without a concurrent
        // modification error.
        for (Iterator<SceneLocal> iterator = mLocalClients.iterator(); iterator.hasNext(); ) {
            SceneLocal local = iterator.next();
            if (local.isSame(taskType, flag, iScene)) {
                iterator.remove();
                Log.e(TAG, "remove local client  = " + local.toString());
            }
        }
    }

    public void exitAllMediaPlayer() {
        // Ignores the enable switches and flag checks, handling kill types 1 and 3 for the current
        // foreground page with flag 0.
        String pageInfo = Utils.getForegroundPageInfo(mContext);
        notifyTaskChange(mInfo.getSceneType(), mInfo.getTaskType(), 0, 1, pageInfo);
        notifyTaskChange(mInfo.getSceneType(), mInfo.getTaskType(), 0, 3, pageInfo);
        Log.e(TAG, "execute all media exit");
    }

    /**
     * 添加执行器
     *
     * @param type
     * @param executeInfo
     */
    public void addExecuteInfo(int type, ExecuteInfo executeInfo) {
        // A second executor for the same type replaces the first.
        mTaskExeInfo.put(Integer.valueOf(type), executeInfo);
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Clears only the no-kill list and executors; clients, listeners, scene state and the
        // importance config are kept.
        mForbiddenApp.clear();
        mTaskExeInfo.clear();

    }

    public ImportanceConfig getImportanceConfig() {
        return importanceConfig;
    }

    public void setImportanceConfig(ImportanceConfig importanceConfig) {
        this.importanceConfig = importanceConfig;
    }
}
