package com.alibaba.ailabs.avesdk;

/**
 * Receives each camera frame the service writes to the client's ImageReader.
 */
public interface IAVECameraDataCallback {
    void eventCallback(byte[] data);
}
