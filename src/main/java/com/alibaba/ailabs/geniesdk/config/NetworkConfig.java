/*
 * Holds the gateway transport type, a WebSocket host, an HTTP/2 host and the server environment as
 * plain values. Any combination of them is accepted at build time.
 */
package com.alibaba.ailabs.geniesdk.config;

public class NetworkConfig implements Cloneable {
    private static final String TAG = NetworkConfig.class.getSimpleName();

    public static final int GATEWAY_TYPE_WEB_SOCKET = 0;
    public static final int GATEWAY_TYPE_HTTP2 = 1;
    public static final int GATEWAY_SERVER_ENV_ONLINE = 0;
    public static final int GATEWAY_SERVER_ENV_PRE1 = 1;
    public static final int GATEWAY_SERVER_ENV_PRE2 = 2;

    private int gatewayType = GATEWAY_TYPE_WEB_SOCKET;
    private String gatewayHostWS;
    private String gatewayHostH2;
    /**
     * Not set explicitly, so the int default of 0 means GATEWAY_SERVER_ENV_ONLINE.
     */
    private int serverEnv;

    public int getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(int gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getGatewayHostWS() {
        return gatewayHostWS;
    }

    public void setGatewayHostWS(String gatewayHostWS) {
        this.gatewayHostWS = gatewayHostWS;
    }

    public String getGatewayHostH2() {
        return gatewayHostH2;
    }

    public void setGatewayHostH2(String gatewayHostH2) {
        this.gatewayHostH2 = gatewayHostH2;
    }

    public int getServerEnv() {
        return serverEnv;
    }

    public void setServerEnv(int serverEnv) {
        this.serverEnv = serverEnv;
    }

    /**
     * Always true. Neither the type nor the environment range nor either host is checked, so the
     * empty hosts set by defaultConfig pass.
     */
    boolean isValid() {
        return true;
    }

    @Override
    public NetworkConfig clone() throws CloneNotSupportedException {
        return (NetworkConfig) super.clone();
    }
}
