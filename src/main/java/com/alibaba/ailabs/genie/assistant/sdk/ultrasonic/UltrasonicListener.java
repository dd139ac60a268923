/*
 * Receives each distance reading that UltrasonicClient relays from the server.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

public interface UltrasonicListener {

    void onDistanceChanged(int distance);

}
