/*
 * Serves string key/value get and set requests that arrive through onCommu, keeping an in-memory
 * map in front of the AttrTable database table obtained from DbMgr. Reads check the map first and
 * fall back to the table, caching whatever the table returns. Writes go to the table and update
 * the map only when the table reports success. When a set asks for notification and the value
 * really changed, a delayed message on a handler bound to the Router looper calls notifyChange on
 * a content URI built from the key.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.HashMap;
import java.util.Map;

public class DataCenterSvr extends CommuSvr implements Handler.Callback {
    /**
     * Cache shared by request threads, always accessed under its own lock; it can hold null values
     * the table returned, and containsKey still counts those as hits.
     */
    private final Map<String, String> mData = new HashMap<>();
    private static final int METHOD_SET = 1;
    private static final int METHOD_GET = 2;
    private static final int METHOD_ON_CHANGE = 3;
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.datacenter";

    /**
     * Runs handleMessage on the Router handler's looper, so change notifications are sent from
     * that thread rather than from the request thread.
     */
    private Handler mHandler = new Handler(Router.getHandler().getLooper(), this);

    private DataCenterSvr(Context context) {
        super(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj carries the key, appended as the last path segment, e.g. key "volume" gives
        // ".../datacenter/volume"; every message returns true as handled.
        if (msg.what == METHOD_ON_CHANGE) {
            String key = (String) msg.obj;
            try {
                Context context = getContext();
                ContentResolver contentResolver = context.getContentResolver();
                String url = "content://com.alibaba.ailabs.genie.assistant.provider/datacenter/" + key;
                Uri uri = Uri.parse(url);
                Log.e("DataCenterSvr", "notify url = " + url);
                contentResolver.notifyChange(uri, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private AttrTable getAttrTable() {
        return (AttrTable) DbMgr.getTable(getContext(), AttrTable.getName());
    }

    private String get(String key) {
        // The table read happens outside the lock so database access does not block other keys;
        // the second check keeps a value that a concurrent set put in meanwhile instead of
        // overwriting it with the older table value.
        synchronized (mData) {
            if (mData.containsKey(key)) {
                return mData.get(key);
            }
        }
        String value;
        AttrTable attrTable = getAttrTable();
        value = attrTable.get(key);
        synchronized (mData) {
            if (mData.containsKey(key)) {
                return mData.get(key);
            }
            mData.put(key, value);
        }
        return value;
    }

    private boolean set(String key, String value) {
        AttrTable attrTable = getAttrTable();
        // The cache is updated only after the table accepts the write, so a failed write leaves
        // the cached value unchanged.
        if (attrTable.set(key, value)) {
            synchronized (mData) {
                mData.put(key, value);
            }
            return true;
        }
        return false;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        // Requests carry the key under "k", the value under "v" and the notify flag under "n"
        // (default false); a null or empty key gets a null reply.
        String key = data.getString("k");
        if (TextUtils.isEmpty(key)) {
            Log.e("DataCenterSvr", "key is null");
            return null;
        }
        Log.e("DataCenterSvr", "onCommu method = " + method + ",key = " + key);
        if (method == METHOD_GET) {
            String value;
            value = get(key);
            Bundle ret = new Bundle();
            ret.putString("v", value);
            return ret;
        } else if (method == METHOD_SET) {
            String value = data.getString("v");
            boolean isNotify = data.getBoolean("n", false);
            String prevValue = null;
            if (isNotify) {
                // The previous value is read only when notification is requested; TextUtils.equals
                // treats two nulls as equal, so null to null sends nothing.
                prevValue = get(key);
            }
            boolean ret = set(key, value);
            if (ret && isNotify && !TextUtils.equals(prevValue, value)) {
                // Drops a still-pending change message queued with this key object, then posts a
                // new one 10 ms later.
                mHandler.removeMessages(METHOD_ON_CHANGE, key);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, METHOD_ON_CHANGE, 0, 0, key), 10);
            }
            Log.e("DataCenterSvr", "set key = " + key + ", value = " + value + ", isNotify = " + isNotify + ", ret= " + ret);
            return AbstractCommu.getBundle(ret);
        }
        // Any method other than get or set gets a null reply.
        return null;
    }

    private static DataCenterSvr sInstance;

    /**
     * Lazy singleton; the context is used only by the first call, later arguments are ignored.
     */
    public static DataCenterSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DataCenterSvr.class) {
                if (sInstance == null) {
                    sInstance = new DataCenterSvr(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }
}
