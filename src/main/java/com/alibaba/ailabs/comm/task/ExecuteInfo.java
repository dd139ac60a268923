/*
 * Describes one action to carry out, an intent action with an optional target package and JSON
 * extras, and performs it by broadcasting or starting a service. getIntent turns the JSON into
 * extras; execute picks the delivery by type, logs the outcome and swallows any exception.
 */
package com.alibaba.ailabs.comm.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class ExecuteInfo {
    /**
     * Any other value builds the intent but sends nothing.
     */
    public int type;//0 广播，1 启动service
    public String action;
    public String packageName;
    public JSONObject data;

    public ExecuteInfo() {

    }

    public void execute(Context context) {
        try {
            Intent it = getIntent();
            if (type == 0) {
                // From Android N on, the broadcast goes to the user owning this app's uid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.sendBroadcastAsUser(it, UserHandle.getUserHandleForUid(context.getApplicationInfo().uid));
                } else {
                    context.sendBroadcast(it);
                }
                Log.e("SceneExecutor", "start broadcast info = " + toString());
            } else if (type == 1) {
                // startService returns null when no matching service is found, which is logged as
                // "null".
                ComponentName componentName = context.startService(it);
                Log.e("SceneExecutor", "start server name " + (componentName != null ? componentName.getClassName() : "null") + ",info" + toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SceneExecutor", "opr error = " + toString());
        }
    }

    private Intent getIntent() {
        Intent it = new Intent(action);
        if (!TextUtils.isEmpty(packageName)) {
            it.setPackage(packageName);
        }
        if (data != null) {
            Iterator<String> keys = data.keys();
            for (; keys.hasNext(); ) {
                String key = keys.next();
                // JSONObject.NULL is not null and, like booleans, nested objects and arrays,
                // matches no branch below, so it is silently dropped; e.g.
                // {"a":1,"b":true,"c":"x"} yields int extra a and string extra c only.
                Object obj = data.opt(key);
                if (obj == null) {
                    continue;
                }
                if (obj instanceof String) {
                    it.putExtra(key, (String) obj);
                } else if (obj instanceof Integer) {
                    it.putExtra(key, ((Integer) obj).intValue());
                } else if (obj instanceof Long) {
                    it.putExtra(key, ((Long) obj).longValue());
                } else if (obj instanceof Double) {
                    it.putExtra(key, ((Double) obj).doubleValue());
                } else if (obj instanceof Float) {
                    it.putExtra(key, ((Float) obj).floatValue());
                }
            }
        }
        return it;
    }

    @Override
    public String toString() {
        return "ExecuteInfo{" +
                "type=" + type +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", data=" + data +
                '}';
    }
}
