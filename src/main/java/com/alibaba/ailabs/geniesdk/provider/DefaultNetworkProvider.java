/*
 * Tracks connectivity by registering a receiver for connectivity-change broadcasts. It maps the
 * active network's state into a NetworkStatus and passes each refreshed status to
 * networkStatusChanged. The status is read once in the constructor, then refreshed on every
 * broadcast, and getNetworkStatus only returns the last cached value. Calling unregister detaches
 * the receiver from the application context.
 */
package com.alibaba.ailabs.geniesdk.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DefaultNetworkProvider extends NetworkProvider {

    private static final String TAG = DefaultNetworkProvider.class.getSimpleName();

    protected final Context mApplicationContext;

    protected final NetworkChangeReceiver mReceiver;

    protected final ConnectivityManager mConnectivityManager;

    /**
     * The starting UNKNOWN is replaced by the first updateNetworkStatus call at the end of the
     * constructor.
     */
    protected NetworkStatus mStatus = NetworkStatus.UNKNOWN;

    public DefaultNetworkProvider(Context context) {
        mApplicationContext = context.getApplicationContext();

        mReceiver = new NetworkChangeReceiver();

        mApplicationContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mConnectivityManager = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        updateNetworkStatus();
    }

    public void unregister() {
        mApplicationContext.unregisterReceiver(mReceiver);
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        return mStatus;
    }


    private void updateNetworkStatus() {
        // With no active network (null info) the status is UNKNOWN. SUSPENDED counts as
        // DISCONNECTED, and any state not listed leaves mStatus unchanged.
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            switch (state) {
                case CONNECTING:
                    mStatus = NetworkStatus.CONNECTING;
                    break;

                case CONNECTED:
                    mStatus = NetworkStatus.CONNECTED;
                    break;

                case SUSPENDED:
                case DISCONNECTED:
                    mStatus = NetworkStatus.DISCONNECTED;
                    break;

                case DISCONNECTING:
                    mStatus = NetworkStatus.DISCONNECTING;
                    break;

                case UNKNOWN:
                    mStatus = NetworkStatus.UNKNOWN;
                    break;

                default:
                    break;
            }
        } else {
            mStatus = NetworkStatus.UNKNOWN;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered before mConnectivityManager is assigned, so this check
            // covers a broadcast seen before that field is set. Only after the refresh is the new
            // status reported.
            if (mConnectivityManager != null) {
                updateNetworkStatus();
                networkStatusChanged(mStatus);

            }
        }
    }
}
