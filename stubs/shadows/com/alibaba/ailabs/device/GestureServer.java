// Stand-in for the watch's gesture recognition service, the router's
// "com.alibaba.ailabs.genie.assistant.gestures" server: it keeps the clients started on it
// (method 0, {"c": client id, ...} with the client's binder; method 1 stops a client id) and hands
// each the gesture a run makes with gesture(code) as the decimal string of method 0.
package com.alibaba.ailabs.device;

import android.content.Context;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;

public class GestureServer extends DeviceServer {
    private static GestureServer sServer;

    private GestureServer(Context context) {
        super(context, "com.alibaba.ailabs.genie.assistant.gestures");
    }

    /** Brings the service up on the router, as the device does. */
    public static void register(Context context) {
        sServer = new GestureServer(context);
    }

    /** A gesture the device recognises, by its code; each started client is told of it. */
    public static void gesture(int code) {
        sServer.callClients(0, AbstractCommu.getBundle(String.valueOf(code)));
    }
}
