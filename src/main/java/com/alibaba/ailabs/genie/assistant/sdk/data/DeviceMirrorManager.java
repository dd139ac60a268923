/*
 * A singleton client for a remote key/value store, reached through the Router under SERVER_NAME.
 * get, set, getProductSettings and refreshMirror send the key under "k" and read any value back
 * from "v" in the server's reply. Change notification is separate: registerListener attaches a
 * ContentObserver to a fixed content URI, and that observer calls the changer's onUpdate on the
 * main thread. The changer-to-observer map lets unregisterListener find the observer to detach.
 */
package com.alibaba.ailabs.genie.assistant.sdk.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.HashMap;

public class DeviceMirrorManager extends CommuClient {
    private final static String TAG = "DeviceMirrorManager";
    private final static String NOTIFY = "com.alibaba.ailabs.genie.assistant.provider/deviceMirror";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.deviceMirror";
    private static final int METHOD_SET = 1;
    private static final int METHOD_GET = 2;
    private static final int METHOD_GET_PRODUCT = 3;
    private static final int METHOD_REFRESH = 4;
    /**
     * Passed to every observer so onChange, and therefore onUpdate, runs on the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static DeviceMirrorManager sDeviceMirrorManager;
    /**
     * One observer per changer, looked up by the changer's equals and hashCode when unregistering.
     */
    private HashMap<IDeviceMirrorChanger, DeviceMirrorObserver> mDeviceMirrorinfos = new HashMap<>();

    private DeviceMirrorManager(Context context) {
        super(context);
    }

    public static DeviceMirrorManager getInstance(Context context) {
        if (sDeviceMirrorManager == null) {
            synchronized (DeviceMirrorManager.class) {
                if (sDeviceMirrorManager == null) {
                    sDeviceMirrorManager = new DeviceMirrorManager(context);
                }
            }
        }
        return sDeviceMirrorManager;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
        return router.getServer(SERVER_NAME);
    }

    /**
     * The boolean here is force; notify is always false on this path.
     */
    public boolean set(String key, String value, boolean force) {
        return set(key, value, false, force);
    }

    /**
     * Notify and force are both false.
     */
    public boolean set(String key, String value) {
        return set(key, value, false);
    }


    /**
     * Returns the server's boolean reply to METHOD_SET, with notify under "n" and force under "f".
     */
    public boolean set(String key, String value, boolean notify, boolean force) {
        Bundle data = new Bundle();
        data.putString("k", key);
        data.putString("v", value);
        data.putBoolean("n", notify);
        data.putBoolean("f", force);
        return callBooleanMethod(METHOD_SET, data);
    }

    public String get(String key) {

        return get(key, null);
    }

    /**
     * Falls back to an empty string when there is no reply or "v" is absent or null. The caller
     * cannot pick a default here, unlike get.
     */
    public String getProductSettings(String key) {
        String result = "";
        Bundle data = new Bundle();
        data.putString("k", key);
        Bundle res = callMethod(METHOD_GET_PRODUCT, data);
        if (res != null) {
            result = res.getString("v", result);
        }
        return result;
    }

    /**
     * Returns def when callMethod gives null or the reply has no non-null "v". For example,
     * get("x", "a") with a null reply returns "a".
     */
    public String get(String key, String def) {
        String result = def;
        Bundle data = new Bundle();
        data.putString("k", key);
        Bundle res = callMethod(METHOD_GET, data);
        if (res != null) {
            result = res.getString("v", result);
        }
        return result;
    }

    public void refreshMirror() {
        Bundle data = new Bundle();
        // Sends an empty bundle and ignores the reply.
        callMethod(METHOD_REFRESH, data);
    }

    /**
     * The map entry is added before registering, so if registration throws, the entry stays and
     * false is returned.
     */
    public boolean registerListener(Context context, IDeviceMirrorChanger deviceMirrorChanger) {
        DeviceMirrorObserver deviceMirrorObserverinfo = new DeviceMirrorObserver(mMainHandler, deviceMirrorChanger);
        mDeviceMirrorinfos.put(deviceMirrorChanger, deviceMirrorObserverinfo);
        Log.d(TAG, "register observer id = " + deviceMirrorObserverinfo.hashCode());
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String url = "content://" + NOTIFY;
            Uri uri = Uri.parse(url);
            Log.d(TAG, "register observer url = " + url);
            // With notifyForDescendants false, only changes to this exact URI trigger the
            // observer.
            contentResolver.registerContentObserver(uri, false, deviceMirrorObserverinfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unregisterListener(Context context, IDeviceMirrorChanger changer) {
        try {
            // An unknown changer gives a null observer, so hashCode throws and the method returns
            // false. The map entry is removed after a successful unregister.
            ContentObserver observer = mDeviceMirrorinfos.get(changer);
            Log.d(TAG, "unregisterListener observer id = " + observer.hashCode());
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(observer);
            mDeviceMirrorinfos.remove(changer);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private class DeviceMirrorObserver extends ContentObserver {
        IDeviceMirrorChanger listener;

        public DeviceMirrorObserver(Handler handler, IDeviceMirrorChanger listener) {
            super(handler);
            this.listener = listener;
        }

        /**
         * selfChange and uri are used only for logging. Any exception from onUpdate is caught so
         * it does not reach the handler.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d("AliTVASRManager", "onChange selfChange = " + selfChange + ", uri = " + uri.toString());
            if (listener == null) return;
            try {
                listener.onUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
