/*
 * Kills background processes when an activity is reported, and restarts a web-app host when the
 * launcher home screen appears. killProcessV2 uses an ImportanceConfig to skip activities, kill
 * per-activity package lists, and then sort running processes by importance. It keeps important
 * processes and those they depend on, and submits kills for the rest to a shared executor.
 * reCallApp uses TaskRecordPool timestamps to decide whether to send the web-app init broadcast.
 * handle is a deprecated path, driven by NewTaskConfig, that kills listed packages when the
 * current page matches.
 */
package com.alibaba.ailabs.comm.task.ex;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.comm.task.recordpool.TaskRecordPool;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.genie.utils.misc.ProcessUtil;
import com.alibaba.aligenie.wear.assistant.util.ThreadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewTaskManager {

    /**
     * This is the only mode value that handle acts on.
     */
    public static String MODE_APP = "app";

    /**
     * This is the only policy value that handle acts on; policy 2 is never acted on in this class.
     */
    public static int POLICY_KILL_PROCESS = 1;
    @Deprecated
    public static int POLICY_SEND_BROADCAST = 2;
    private static final String TAG  = "NewTaskManager";
    private static final String PACKAGE_SMARTAPP = "com.alibaba.ailabs.genie.smartapp";
    private static final String ChildrenHomeActivity = "com.alibaba.ailabs.genie.childrenmodel.home.view.ChildrenHomeActivity";
    private static final String AdultHomeActivity = "com.alibaba.ailabs.genie.launcher.adult.AdultHomeActivity";
    private static final String PACKAGE_WEBAPP = "com.alipay.arome.app";

    private static final String COM_ALIBABA_AILABS_GENIE_ROUTER_VIEW_LOAD_ACTIVITY = "com.alibaba.ailabs.genie.router.view.LoadActivity";

    /**
     * Step order matters. The skip list and the router load activity return before anything is
     * killed. Black-list kills run even when isClose is true, because that check comes after them.
     * The importance scan runs only after both. A null config skips every config-based step but
     * still runs the scan.
     */
    public static void killProcessV2(@NonNull String activity, Context context, ImportanceConfig config){
        Log.w("QUICK","list importance！！");
       if (config != null &&config.getSkipList() != null && config.getSkipList().contains(activity)){
           Log.e("QUICK","skip : "+activity);
           return;
       }

       if (COM_ALIBABA_AILABS_GENIE_ROUTER_VIEW_LOAD_ACTIVITY.equals(activity)){
           Log.e("QUICK","skip : "+activity);
           return;
       }
       if (config != null && config.getBlackLists() != null&&config.getBlackLists().containsKey(activity)){
            final Set<String> set = config.getBlackLists().get(activity);
            // Each kill is submitted to the executor, so this method can return before the
            // packages are actually killed.
            for ( final String pck : set) {
                ThreadManager.getInstance().getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        ProcessUtil.killProcessByPackagename(context,pck);
                    }
                });
            }

       }
       if (config != null && config.isClose()){
           Log.w("QUICK","isClose");
            return;
       }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return;
        }
        Set<Integer> surviveProcess =  new HashSet<>();//用于存储重要性高、需要保活的进程
        final List<ActivityManager.RunningAppProcessInfo> maybeKillProcess = new ArrayList<>();//用于存储有可能需要被杀死的重要性都比较低的进程
        int curPid = android.os.Process.myPid();
        // The scan is a single pass, so a dependency is honoured here only if the process depended
        // on appeared earlier in the list.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (curPid == appProcess.pid) {//当前进程始终保活
                surviveProcess.add(curPid);
            }else {
                //跳过所有系统的进程
                if (TextUtils.isEmpty(appProcess.processName) || appProcess.processName.startsWith("com.android") || appProcess.processName.startsWith("android")) {
                    continue;
                } else {
                    // 200 is IMPORTANCE_VISIBLE, so foreground (100), foreground service (125) and
                    // visible processes are kept.
                    if (appProcess.importance <= 200) {
                        surviveProcess.add(appProcess.pid);
                    } else {//根据重要性级别因素的pid来决定是否保活
                        if (surviveProcess.contains(appProcess.importanceReasonPid)) {
                            surviveProcess.add(appProcess.pid);
                        } else {
                            maybeKillProcess.add(appProcess);
                        }
                    }
                }
            }
        }
        //过滤掉一些进程，其余的杀死
        for (final ActivityManager.RunningAppProcessInfo appProcess : maybeKillProcess) {
            // Re-checks against the complete survive set. Example: process A (pid 10, importance
            // 300, reason pid 20) listed before pid 20 (importance 100) lands in maybeKillProcess,
            // but is spared here because 20 is now in the set.
            if (!surviveProcess.contains(appProcess.importanceReasonPid)) {
                // 400 is IMPORTANCE_CACHED, so cached processes are left alone. A process at 230
                // or 300 is killed unless whitelisted.
                if (appProcess.importance != 400){//重要性为400的进程不杀
                    if (config != null&& config.getWhiteList() != null && config.getWhiteList().contains(appProcess.processName) ){
                        Log.e("QUICK","white package:" + appProcess.processName);
                        continue;
                    }
                    Log.e("QUICK", "PID " + appProcess.pid + " " + appProcess.processName + " importance " + appProcess.importance + " code " + appProcess.importanceReasonCode + " pid " + appProcess.importanceReasonPid);
                    ThreadManager.getInstance().getExecutor().submit(new Runnable() {
                        @Override
                        public void run() {
                            // A name containing ':' denotes a separate process of an app, so only
                            // that pid is killed; otherwise the whole package is killed through
                            // ProcessUtil.
                            if (appProcess.processName.contains(":")){
                                killProcessByPid(appProcess.pid);
                            }else {
                                ProcessUtil.killProcessByPackagename(context,appProcess.processName);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * info[0] is read as a package name and info[1] as an activity name. Nothing happens unless
     * hotAmpe is on. A report of the web-app package stores the current time. A later home-screen
     * report checks that time through isTouch and sends the init broadcast only if no web-app
     * process is running.
     */
    public static void reCallApp(String[] info ,Context context,ImportanceConfig importanceConfig){
       if (importanceConfig != null && importanceConfig.isHotAmpe()){
           if (PACKAGE_WEBAPP.equals(info[0])){//update time
               TaskRecordPool.getInstance(context).update(info[0],System.currentTimeMillis());
               Log.w("QUICK","pool update now");
           }
           if (isHomeActivity(info)){
               // The time rule lives in TaskRecordPool; here it gates the restart on the web-app
               // package's stored record compared with now.
               if (TaskRecordPool.getInstance(context).isTouch(PACKAGE_WEBAPP,System.currentTimeMillis())){
                   Log.w("QUICK","pool cache");
                   ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                   List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                   if (appProcesses == null) {
                       return;
                   }
                   // Returns as soon as a process with exactly the web-app package name is found,
                   // so the broadcast is sent only when that process is absent.
                   for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                            if (PACKAGE_WEBAPP.equals(appProcess.processName)){
                                return;
                            }
                   }
                   Log.e("QUICK","reCallWebApp");
                   Utils.sendBroadcastToWebAppsInit(context);
               }
           }
       }
    }
    /**
     * Only the smart-app package with the adult or children home activity counts; info[1] is read
     * only in that case.
     */
    private static boolean isHomeActivity(@NonNull String[] info){
        if (PACKAGE_SMARTAPP.equals(info[0])){
            return AdultHomeActivity.equals(info[1]) || ChildrenHomeActivity.equals(info[1]);
        }
        return false;
    }
    /**
     * Runs kill -9 as a shell command and blocks until it exits; it is called only from executor
     * tasks. A nonzero exit value is printed and otherwise ignored.
     */
    private static void killProcessByPid(int pid) {
        String cmd = "kill -9 " + pid + "\n";
        Runtime runtime = Runtime.getRuntime();

            Process proc = null;
            try {
                proc = runtime.exec(cmd);
                if (proc.waitFor() != 0) {
                    System.err.println("exit value = " + proc.exitValue());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                System.err.println(e);
            }
    }


    /**
     * Walks every CfgBean. For each listed page equal to currentPageName, it runs every
     * ExecuteBean whose mode is "app" and policy is 1, killing its packages synchronously on the
     * calling thread. currentPackageName plays no part in matching, and a page listed twice
     * triggers the kills twice.
     */
    @Deprecated
    public static void handle(Context context, String currentPackageName, String currentPageName, NewTaskConfig newTaskConfig) {
        if (newTaskConfig == null) {
            Log.i(TAG, "NewTaskConfig == null");
            return;
        }
        if (!newTaskConfig.isEnable()) {
            Log.i(TAG, "isEnable is false");
            return;
        }
        if (newTaskConfig.getCfg() == null || newTaskConfig.getCfg().size() == 0) {
            Log.i(TAG, "NewTaskConfig.getCfg is Null");
            return;
        }
        // Index 0 exists because an empty list returned above; it is read only for logging.
        Log.i("BZY", "mode="+newTaskConfig.getCfg().get(0).getMode());
        List<NewTaskConfig.CfgBean> cfgBeanList = newTaskConfig.getCfg();
        for (NewTaskConfig.CfgBean cfgBean : cfgBeanList) {
            List<String> pageNameList = cfgBean.getList();
            for (String pageName : pageNameList) {
                Log.i(TAG, " pageName=" + pageName + " currentPackageName=" + currentPageName);
                if (currentPageName.equals(pageName)) {//可以处理当前的页面
                    List<NewTaskConfig.CfgBean.ExecuteBean> executeBeanList = cfgBean.getExecute();
                    Log.i(TAG, " executeBeanList=" + executeBeanList);
                    for (NewTaskConfig.CfgBean.ExecuteBean executeBean : executeBeanList) {
                        String mode = executeBean.getMode();
                        int policy = executeBean.getPolicy();
                        Log.i(TAG, " mode=" + mode + " policy=" + policy);
                        if (MODE_APP.equals(mode)) {
                            if (POLICY_KILL_PROCESS == policy) {
                                List<String> packageNameList = executeBean.getList();
                                Log.i(TAG, " packageNameList=" + packageNameList);
                                for (String packageName : packageNameList) {
                                    Log.i(TAG, " killProcessByPackagename=" + packageName);
                                    ProcessUtil.killProcessByPackagename(context, packageName);
                                }
                            }
                        }
                    }
                }
            }
        }

    }
}
