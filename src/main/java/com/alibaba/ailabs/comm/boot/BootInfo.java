/*
 * Describes one start-up action and carries it out. execute builds an Intent from action,
 * packageName and the data extras, then sends it as a broadcast when type is 0 or starts a service
 * when type is 1. BootMgr fills the public fields from its config and calls execute once the
 * entry's delay has passed, and toString supplies the text for its log lines.
 */
package com.alibaba.ailabs.comm.boot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class BootInfo {
    /**
     * Device uptime in seconds at which BootMgr runs this entry; entries built by BootMgr's parser
     * always hold a value above 0.
     */
    public int delay;
    /**
     * 0 sends a broadcast and 1 starts a service; any other value makes execute return false
     * without doing anything.
     */
    public int type;
    public String action;
    public String packageName;
    public JSONObject data;

    /**
     * Returns true only when the intent was handed to the system. An unknown type gives false, and
     * so does any exception thrown while building or sending, which is printed and logged.
     */
    public boolean execute(Context context) {
        try {
            Intent intent = getIntent();
            if (type == 0) {
                // From API 24 the broadcast is addressed to the user that owns this app's uid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.sendBroadcastAsUser(intent, UserHandle.getUserHandleForUid(context.getApplicationInfo().uid));
                } else {
                    context.sendBroadcast(intent);
                }
                Log.e(BootMgr.TAG, "start broadcast info = " + this.toString());
            } else if (type == 1) {
                ComponentName name = context.startService(intent);
                Log.e(BootMgr.TAG, "start server name " + (name != null ? name.getClassName() : "null") + ",info" + this.toString());
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(BootMgr.TAG, "opr error = " + this.toString());
            return false;
        }
        return true;
    }

    private Intent getIntent() {
        Intent intent = new Intent(action);
        // A null or empty package leaves the intent without a package restriction.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (data != null) {
            String key;
            Object object;
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                object = data.opt(key);
                if (object == null) {
                    continue;
                }
                // Only String, Integer, Long, Double and Float values become extras; other kinds,
                // such as booleans, nested objects or arrays, are skipped.
                if (object instanceof String) {
                    intent.putExtra(key, (String) object);
                } else if (object instanceof Integer) {
                    intent.putExtra(key, ((Integer) object).intValue());
                } else if (object instanceof Long) {
                    intent.putExtra(key, ((Long) object).longValue());
                } else if (object instanceof Double) {
                    intent.putExtra(key, ((Double) object).doubleValue());
                } else if (object instanceof Float) {
                    intent.putExtra(key, ((Float) object).floatValue());
                }
            }
        }
        return intent;
    }

    @Override
    public String toString() {
        return "BootInfo{" +
                "delay=" + delay +
                ", type=" + type +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", data=" + data +
                '}';
    }
}
