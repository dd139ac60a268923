/*
 * Looks up running processes through ActivityManager and fetches an IBinder that a content
 * provider returns inside a cursor. Process queries match on pid or process name. They then count
 * a process as belonging to a package when its importanceReasonComponent or any pkgList entry has
 * that package name. The helpers catch failures and log them, returning null or false. The close
 * and release helpers are used in each provider attempt, so a failed query does not leak the
 * cursor or client.
 */
package com.alibaba.ailabs.ipc.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderCursor;

import java.util.List;

public final class Utils {
    private static final String TAG = "Utils";

    /**
     * Scans the running-process list in a line and returns the entry with this pid. It returns
     * null when the list is null, no entry matches, or any Throwable is thrown.
     */
    public static RunningAppProcessInfo getProcessInfo(Context context, int pid) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            if (appProcessList == null) {
                return null;
            }
            for (RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess == null) {
                    continue;
                }
                if (appProcess.pid == pid) {
                    return appProcess;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The caller's own pid always passes. Any other pid passes only if its process is found and is
     * tied to this app's package. An unknown pid, a mismatch or an exception returns false and
     * logs an error.
     */
    public static boolean isCheckSelfApp(Context context, int pid){
        try{
            if(pid == Process.myPid()){
                return true;
            }
            RunningAppProcessInfo processInfo = getProcessInfo(context, pid);
            if(processInfo == null){
                Log.e(TAG, "isCheckSelfApp no pid = "+pid);
                return false;
            }
            String packageName = context.getPackageName();
            ComponentName componentName = processInfo.importanceReasonComponent;
            if(componentName != null && TextUtils.equals(componentName.getPackageName(), packageName)){
                return true;
            }
            String[] pkgList = processInfo.pkgList;
            if(pkgList != null){
                for (String s : pkgList) {
                    if(TextUtils.equals(s, packageName)){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e(TAG,"isCheckSelfApp forbidden "+"" + " pid = "+pid);
        return false;
    }

    /**
     * Returns null when the pid is not found.
     */
    public static String getProcessName(Context context, int pid) {
        RunningAppProcessInfo appProcess = getProcessInfo(context, pid);
        if (appProcess != null) {
            return appProcess.processName;
        }
        return null;
    }

    /**
     * Only processes whose name equals processName are checked, using the same package test as
     * isCheckSelfApp. If one such process fails the test, the scan goes on to the next one with
     * that name.
     */
    public static boolean hasProcessName(Context context, String packageName, String processName) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
            if (appProcessList == null) {
                return false;
            }
            for (RunningAppProcessInfo appProcess : appProcessList) {
                if (appProcess == null) {
                    continue;
                }
                if (!TextUtils.equals(processName, appProcess.processName)) {
                    continue;
                }
                ComponentName componentName = appProcess.importanceReasonComponent;
                if (componentName != null && TextUtils.equals(componentName.getPackageName(), packageName)) {
                    return true;
                }
                String[] pkgList = appProcess.pkgList;
                if (pkgList != null) {
                    for (String s : pkgList) {
                        if (TextUtils.equals(s, packageName)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts null and swallows close errors, so it can run in a finally block.
     */
    public static void closeQuietly(Cursor cursor){
        if(cursor != null){
            try {
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses close() on API 24 (N) and later, and release() before that.
     */
    public static void releaseQuietly(ContentProviderClient client){
        if(client != null){
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    client.close();
                }else {
                    client.release();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    public static IBinder getBinderFromProvider(Context context, String uri){
        Cursor cursor = null;
        ContentProviderClient client = null;
        IBinder iBinder = null;
        // Runs at most two attempts. A null client gives a NullPointerException on query, which is
        // caught, so the second attempt then runs.
        for (int i = 2;i>0;i--) {
            try {
                ContentResolver resolver = context.getContentResolver();
                Uri providerUri = Uri.parse("content://" + uri);
                client = resolver.acquireUnstableContentProviderClient(providerUri);
                cursor = client.query(providerUri, null, null, null, null);
                iBinder = BinderCursor.getBinder(cursor);
                // A binder whose process has died is not accepted, so the loop tries once more.
                if (iBinder != null && iBinder.isBinderAlive()) {
                    break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                closeQuietly(cursor);
                releaseQuietly(client);
            }
        }
        return iBinder;
    }

    /**
     * Threads without a Looper get null from myLooper and so return false.
     */
    public static boolean isMainThread(){
        Looper curLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper == curLooper;
    }
}
