/*
 * Registers this instance with the ultrasonic server for distance readings and relays each reading
 * to a weakly held UltrasonicListener. start(listener) sets the started flag and listener, sends a
 * start request carrying this object's binder through UltrasonicManager, and registers for server
 * status changes; stop reverses both. Incoming calls reach onCommu and are reposted to the main
 * handler before the listener sees them. A server status change re-sends start while the flag is
 * still set.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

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

public class UltrasonicClient extends CommuSvr implements ISvrConn {

    public static final String TAG = "UltrasonicClient";
    private String mClientKey;
    /**
     * Held weakly, so this client does not keep the listener alive; once it is collected, readings
     * are dropped and it no longer supplies a client key.
     */
    private WeakReference<UltrasonicListener> mListener;
    /**
     * Generated once per instance; the same id goes out as "c" on start and as the key on stop.
     */
    private final String mKey;
    private boolean mStarted = false;

    public UltrasonicClient(Context context) {
        super(context);
        mKey = AbstractCommu.generateClientId(context);
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        switch (method) {
            case 5: // distance changed
                // Method 5 carries the distance as text; the listener call is posted to the main
                // handler so it runs on that handler's thread rather than inside this call, and
                // the reply is true even when no string was present.
                String dString = AbstractCommu.getString(data);
                if (dString != null) {
                    final int distance = Integer.parseInt(dString);
                    AbstractCommu.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            onDistanceChanged(distance);
                        }
                    });
                }

                return AbstractCommu.getBundle(true);
            default:
                return null;
        }
    }

    @Override
    public void onServerStatusChange(String serverName, IBinder commu) {
        if (mStarted) {//还是启动，说明是server挂了
            start();
        } else {
            stop();
        }
    }

    public synchronized void start(UltrasonicListener listener) {
        mStarted = true;
        setListener(listener);
        Log.d(TAG, "start clientId = " + mKey + " clientKey = " + getClientKeyInner());
        start();
    }

    public synchronized void stop() {
        mStarted = false;
        Log.d(TAG, "stop clientId = " + mKey + " clientKey = " + getClientKeyInner());
        // UltrasonicManager.stop returns true on every path, so the unregister always follows the
        // stop request.
        if (UltrasonicManager.getInstance(mContext).stop(mKey)) {
            Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
            router.unregisterServerConnection(UltrasonicManager.getServerName(), this);
        }
    }

    private void start() {
        // Also reached from onServerStatusChange while started, which re-sends the start request
        // and the registration with the current key.
        String clientKey = getClientKeyInner();
        UltrasonicManager.getInstance(mContext).start(mKey, getBinder(), clientKey);
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(UltrasonicManager.getServerName(), this, true);
    }

    private UltrasonicListener getListener() {
        WeakReference<UltrasonicListener> refer = mListener;
        return refer != null ? refer.get() : null;
    }

    private void setListener(UltrasonicListener listener) {
        mListener = listener == null ? null : new WeakReference<UltrasonicListener>(listener);
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    private String getClientKey() {
        return mClientKey;
    }

    private String getClientKeyInner() {
        // An explicit non-empty key wins; otherwise the listener's toString is used, and with
        // neither the result is null and the start request leaves out "id".
        String clientKey = getClientKey();
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        UltrasonicListener listener = getListener();
        if (listener != null) {
            return listener.toString();
        }
        return null;
    }

    private void onDistanceChanged(int distance) {
        UltrasonicListener listener = getListener();
        if (listener != null) {
            listener.onDistanceChanged(distance);
        }
    }
}
