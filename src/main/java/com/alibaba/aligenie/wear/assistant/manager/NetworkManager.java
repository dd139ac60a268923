/*
 * Tracks whether the device is online and tells listeners only when that flips between connected
 * and disconnected. register must run for any events to arrive: it records the current state and
 * subscribes to the system connectivity broadcast. Each delivery of that broadcast re-checks the
 * state through the SDK and compares it with the last one. Listeners can be added before or after
 * register, through the instance or the static wrappers. The static helpers query
 * ConnectivityManager directly and keep no state.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity once registered and tells listeners, on the main thread, when the
 * connection comes or goes.
 */
public class NetworkManager {

    private static volatile NetworkManager instance;

    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set once by register and never cleared, so later register calls return early and the
     * receiver is subscribed only once.
     */
    private boolean registered;
    /**
     * The last state seen; listeners receive it as lastIsConnected so they can tell which way the
     * connection changed.
     */
    private boolean lastConnected;

    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected, boolean lastIsConnected);
    }

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        // Read before subscribing so that the first broadcast is compared with the real current
        // state, not with the default false.
        lastConnected = isConnected();
        AppUtils.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void onConnectivityChanged() {
        boolean connected = isConnected();
        boolean last = lastConnected;
        // Broadcasts that leave the connected state unchanged are dropped, so listeners hear only
        // real transitions.
        if (connected == last) {
            return;
        }
        // Stored before the loop so that a listener which checks again already sees the new state
        // as the baseline.
        lastConnected = connected;
        LogUtils.debug("NetworkManager", "connected: " + connected);
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(connected, last);
        }
    }

    public boolean isConnected() {
        return SystemStatusUtis.isNetworkConnected(AppUtils.getApplication());
    }

    public void addNetworkListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only adds the listener; unless register has run, it is never called.
     */
    public static void registerListener(NetworkListener listener) {
        getInstance().addNetworkListener(listener);
    }

    public static void unregisterListener(NetworkListener listener) {
        getInstance().removeNetworkListener(listener);
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * "WIFI", "MOBILE", ... for the active network, "NONE" without one.
     */
    public static String getActiveNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * True when the active network is connected and can pass data.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // Uses ConnectivityManager rather than the SDK check behind isConnected, so the two
        // answers can differ; both connected and available must hold.
        return info != null && info.isConnected() && info.isAvailable();
    }

    public static String getWifiMacAddress() {
        return SystemStatusUtis.getMacAddr(ConnectivityManager.TYPE_WIFI);
    }
}
