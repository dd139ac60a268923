/*
 * Static Android helpers that read an asset or a file into a string, build cache-directory paths,
 * check whether a file exists, and query system state: the top task, whether the screen is on, and
 * whether the screensaver process is in the foreground. One more helper sends an init broadcast to
 * an explicit receiver component. Each method catches its own exceptions and returns a fallback
 * value or logs instead of throwing.
 */
package com.alibaba.ailabs.comm.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Utils {

    private static final String TAG = "Utils";

    public static final String ACTION_START = "com.alibaba.ailabs.genie.webapps.START";
    private static final String ACITON_INIT = "com.alibaba.ailabs.genie.webapps.INIT";
    private static final String ACITON_DELETE = "com.alibaba.ailabs.genie.webapps.RELEASE";
    private static String PACKAGE_WEBAPP = "com.alipay.arome.app";

    /**
     * Line breaks are dropped, because readLine strips line terminators and lines are joined with
     * no separator; "a\nb" comes back as "ab". Decodes with the platform default charset and
     * returns null on any failure.
     */
    public static String getFromAssets(Context ctx, String fileName){
        try {
            AssetManager assetManager = ctx.getResources().getAssets();
            InputStreamReader inputReader = new InputStreamReader( assetManager.open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while((line = bufReader.readLine()) != null){
                sb.append(line);
            }
            bufReader.close();
            return sb.toString();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读对应path的文件，文件必须存在
     * @param path 文件路径
     */
    public static String readData(String path) {
        // Reads the whole file with one read call sized by available() and decodes it as UTF-8;
        // returns null on failure.
        FileInputStream fs = null;

        try {
            File file = new File(path);
            fs=new FileInputStream(file);
            int length = fs.available();

            byte[] bytes=new byte[length];
            fs.read(bytes);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only joins the cache directory and the name; nothing is created or checked.
     */
    public static String getCachePath(Context ctx, String fName) {
        try {
            String dir = ctx.getCacheDir().getAbsolutePath();
            String path = dir+"/"+fName;
            return path;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean existFile(String fPath) {
        try {
            File f = new File(fPath);
            return f.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns "package/activityClass" for the top activity of the most recent running task.
     * Returns null if no task is reported or the call fails; Throwable is caught, so errors as
     * well as exceptions give null.
     */
    public static String getForegroundPageInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskItmes = am.getRunningTasks(1);

            // 返回最上层界面
            if(taskItmes!=null && taskItmes.size()>0) {
                ComponentName top = taskItmes.get(0).topActivity;
                String activity = top.getClassName();
                String briefTag = top.getPackageName();
                return briefTag+"/"+activity;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Answers true when the power service cannot be queried.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * True only when a running process with exactly this name reports foreground importance; a
     * null list or any error gives false.
     */
    public static boolean isScreenSaver(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

            if (processList == null) return false;

            // The screensaver counts as active when its process is in the foreground
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.processName.equals("com.alibaba.ailabs.genie.screensaver")) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null context does nothing; failures are only logged.
     */
    public static void sendBroadcastToWebAppsInit(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(ACITON_INIT);
                // Includes stopped packages, so the broadcast can reach the target receiver even
                // if its app has not been started.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(PACKAGE_WEBAPP,
                        "com.alibaba.ailabs.genie.webapps.app.GwaReceiver"));
                context.sendBroadcast(intent);
                Log.i(TAG, "jordan send");
            } catch (Exception e) {
                Log.e(TAG, "sendBroadcastToWebAppsInit: error");
            }
        }
    }

}
