/*
 * Process-wide client for the remote gesture service, reached through the Router by SERVER_NAME.
 * start serialises a registration into JSON and sends it asynchronously together with the caller's
 * binder. stop sends only the client id. getGestureAvailable reads a switch value from a content
 * provider. The single instance is created with the first Context passed to getInstance, and
 * contexts passed in later calls are ignored.
 */
package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.utils.Utils;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestureManager extends CommuClient {
    private final static int METHOD_GESTURE_START = 0;
    private final static int METHOD_GESTURE_STOP = 1;
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.gestures";
    private final static String GESTURE_STATE_KEY = "isopen";
    private final static String GESTURE_URI = "content://com.alibaba.ailabs.genie.datacenter.DataCenterProvider/gesturerecognize";
    private static GestureManager sGestureManager;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists.
     */
    public static GestureManager getInstance(Context context) {
        if (sGestureManager == null) {
            synchronized (GestureManager.class) {
                if (sGestureManager == null) {
                    sGestureManager = new GestureManager(context);
                }
            }
        }
        return sGestureManager;
    }

    private GestureManager(Context context) {
        super(context);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(getServerName());
    }

    /**
     * Sends asynchronously and waits for no reply, so true only means the call was issued.
     */
    private boolean start(JSONObject jsonObject, IBinder server) {
        String info = jsonObject.toString();
        Bundle bundle = AbstractCommu.getBundle(null, info, server);
        callAsynMethod(METHOD_GESTURE_START, bundle);
        Log.e(GestureClient.TAG, "start inner info = " + info);
        return true;
    }

    /**
     * Builds the registration JSON: t is the type, c the client id, id the optional client key,
     * and d the tips as a JSON array turned into a string. For example, type 3, client id c1, tips
     * {1: up} and no key give t=3, c=c1 and d holding the text [{"t":1,"d":"up"}]. A JSON error is
     * printed and reported as false.
     */
    public boolean start(String clientId, int type, Map<Integer, String> tips, IBinder server, String clientKey) {
        JSONObject info = new JSONObject();
        try {
            info.put("t", type);
            info.put("c", clientId);
            if (clientKey != null) {
                info.put("id", clientKey);
            }
            if (tips != null) {
                JSONArray dataArray = new JSONArray();
                Iterator<Integer> iterator = tips.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("t", key);
                    jSONObject.put("d", tips.get(key));
                    dataArray.put(jSONObject);
                }
                info.put("d", dataArray.toString());
            }
            return this.start(info, server);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Like start, it fires an asynchronous call and returns true without knowing the outcome.
     */
    public boolean stop(String clientId) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        callAsynMethod(METHOD_GESTURE_STOP, bundle);
        Log.e(GestureClient.TAG, "stop inner info = " + clientId);
        return true;
    }

    /**
     * Returns the int in the isopen column of the first row. It returns -1 when the provider is
     * absent, the query gives no cursor or no rows, or anything throws. The acquired provider
     * client only checks that the provider exists, while the query itself goes through the
     * resolver. Both are released in finally.
     */
    public static int getGestureAvailable(Context context) {
        int isOpen = -1;
        ContentProviderClient settingdbProvider = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(GESTURE_URI);
            settingdbProvider = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (settingdbProvider != null && (cursor = context.getContentResolver().query(uri, null, null, null, null)) != null) {
                if (cursor.moveToNext()) isOpen = cursor.getInt(cursor.getColumnIndex(GESTURE_STATE_KEY));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            Utils.closeQuietly(cursor);
            Utils.releaseQuietly(settingdbProvider);
        }
        return isOpen;
    }

}
