// Stand-in for the watch's child-face camera service, the router's
// "com.alibaba.ailabs.genie.assistant.childface" server: method 1 starts a client on the surface
// it hands over ("d", with client id and binder) and tells it, by method 0's string "d", whether
// the camera opened onto it (0) or not (-1, no surface); method 2 stops it. Each picture a run
// gives with frame(data) is drawn into every started client's surface.
package com.alibaba.ailabs.device;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.alibaba.ailabs.ipc.remote.CommuClient;

public class ChildFaceServer extends DeviceServer {
    private static ChildFaceServer sServer;

    private ChildFaceServer(Context context) {
        super(context, "com.alibaba.ailabs.genie.assistant.childface");
    }

    public static void register(Context context) {
        sServer = new ChildFaceServer(context);
    }

    public static void frame(byte[] data) {
        for (Client client : sServer.clients()) {
            ShadowSurfaceFrame.post(client.surface, data);
        }
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        if (method == 1) {
            Surface surface = getObject(data);
            Bundle status = new Bundle();
            status.putString("d", surface != null ? "0" : "-1");
            if (surface != null) {
                started(getString(data), getBinder(data), surface);
            }
            new CommuClient(mContext, getBinder(data), null).callMethod(0, status);
        } else if (method == 2) {
            stopped(getString(data));
        } else {
            return getBundle(false);
        }
        return getBundle(true);
    }
}
