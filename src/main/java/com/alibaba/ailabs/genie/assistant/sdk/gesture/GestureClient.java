/*
 * Receives gesture events for one app from a remote gesture service and passes them to a weakly
 * held listener on the main thread. The public start stores the type, tips and listener and sets
 * mStarted. It then registers through GestureManager and subscribes to server status with the
 * Router. stop clears mStarted, unregisters and drops that subscription. onServerStatusChange
 * replays start or stop according to mStarted, so a reconnected service gets the current
 * registration again. The public start, stop and the status callback are synchronized on this
 * instance, which keeps mStarted in step with what was last sent.
 */
package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GestureClient extends CommuSvr implements ISvrConn {
    public static final String TAG = "GestureClient";

    private final String mKey;
    private int mType = 4096;
    /**
     * Held weakly: if the caller keeps no strong reference, the listener can be collected, and
     * gestures are then dropped without error.
     */
    private WeakReference<OnGestureListener> mOnGestureListener;
    private Map<Integer, String> mTips;
    private boolean mStarted = false;
    //客户端自定义key
    private String mClientKey;

    public GestureClient(Context context) {
        super(context);
        mKey = AbstractCommu.generateClientId(context);
    }

    private GestureClient() {
        this(null);
    }

    private OnGestureListener getGestureListener() {
        return mOnGestureListener != null ? mOnGestureListener.get() : null;
    }

    private void setGestureListener(OnGestureListener gestureListener) {
        if (gestureListener != null) {
            mOnGestureListener = new WeakReference<>(gestureListener);
        } else {
            mOnGestureListener = null;
        }
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    public String getClientKey() {
        return mClientKey;
    }

    private void setType(int type) {
        mType = type;
    }

    private int getType() {
        return mType;
    }

    private void setTips(Map<Integer, String> tips) {
        mTips = tips;
    }

    private Map<Integer, String> getTips() {
        return mTips;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        // Method 0 carries a gesture code as decimal text, so it must parse as an int. It is
        // parsed here, on the calling thread, and only the callback is posted to the main handler.
        // Any other method gets a null reply.
        if (method == 0) {
            String type = AbstractCommu.getString(data);
            if (type != null) {
                final int gesture = Integer.parseInt(type);
                AbstractCommu.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onGesture(gesture);
                    }
                });
            }
            return AbstractCommu.getBundle(true);
        }
        return null;
    }

    private void onGesture(int gesture) {
        OnGestureListener gestureListener = getGestureListener();
        if (gestureListener != null) {
            gestureListener.onGesture(gesture);
        }
    }

    @Override
    public synchronized void onServerStatusChange(String name, IBinder server) {
        // Re-running start resends the stored type, tips and key and registers the status
        // connection again.
        if (mStarted) {
            this.start();
        } else {
            this.stop();
        }
    }


    /**
     * Falls back from an explicit non-empty client key to the listener's toString, then to null. A
     * null key makes GestureManager leave out the id field.
     */
    private String getClientKeyInner(){
        String clientKey = getClientKey();
        if (!TextUtils.isEmpty(clientKey))
            return clientKey;

        OnGestureListener gestureListener = getGestureListener();
        if (gestureListener != null) {
            return gestureListener.toString();
        }
        return null;
    }

    private void start() {
        String clientKey = getClientKeyInner();
        GestureManager.getInstance(mContext).start(mKey, mType, mTips, getBinder(), clientKey);

        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(GestureManager.getServerName(), this, true);
    }

    public synchronized void start(int type, Map<Integer, String> tips, OnGestureListener listener) {
        Log.e(TAG, "start clientId = " + mKey + ",type = " + type + ",tips = " + (tips != null ? tips.toString() : null)
                + ", clientKey = " + getClientKeyInner());
        this.mStarted = true;
        setTips(tips);
        setType(type);
        setGestureListener(listener);
        this.start();
    }

    public synchronized void stop() {
        this.mStarted = false;
        Log.e(TAG, "stop clientId = " + mKey + ", clientKey = " + getClientKeyInner());
        // GestureManager.stop always returns true, so the Router connection is always removed
        // here.
        if (GestureManager.getInstance(mContext).stop(mKey)) {
            Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
            router.unregisterServerConnection(GestureManager.getServerName(), this);
        }
    }

}
