// Stand-in for the watch's ultrasonic proximity service, the router's
// "com.alibaba.ailabs.genie.assistant.ultrasonic" server: it keeps the clients started on it
// (method 0, {"c": client id, ...} with the client's binder; method 1 stops a client id) and tells
// each the distance a run gives with distance(value), as the decimal string of method 5.
package com.alibaba.ailabs.device;

import android.content.Context;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;

public class UltrasonicServer extends DeviceServer {
    private static UltrasonicServer sServer;

    private UltrasonicServer(Context context) {
        super(context, "com.alibaba.ailabs.genie.assistant.ultrasonic");
    }

    public static void register(Context context) {
        sServer = new UltrasonicServer(context);
    }

    /** The distance the device measures; each started client is told of it. */
    public static void distance(int value) {
        sServer.callClients(5, AbstractCommu.getBundle(String.valueOf(value)));
    }
}
