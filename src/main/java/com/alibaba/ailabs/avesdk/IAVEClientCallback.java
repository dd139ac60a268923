package com.alibaba.ailabs.avesdk;

/**
 * Events of an AVEClient's connection to the camera service ("onServiceConnected", ...) and the
 * answers of its asynchronous queries.
 */
public interface IAVEClientCallback {
    void eventCallback(String msg);
}
