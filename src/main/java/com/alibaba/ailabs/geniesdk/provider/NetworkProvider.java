/*
 * Base type for network status sources. Its default methods report null and ignore changes, so
 * subclasses override getNetworkStatus and networkStatusChanged.
 */
package com.alibaba.ailabs.geniesdk.provider;

public abstract class NetworkProvider {

    public enum NetworkStatus {
        UNKNOWN("UNKNOWN"),

        DISCONNECTED("DISCONNECTED"),

        DISCONNECTING("DISCONNECTING"),

        CONNECTED("CONNECTED"),

        CONNECTING("CONNECTING");

        private final String mName;

        NetworkStatus(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public NetworkStatus getNetworkStatus() {
        return null;
    }

    public void networkStatusChanged(NetworkStatus networkStatus) {

    }
}
