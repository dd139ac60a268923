// Stand-in for the watch's vision (camera frame) service, the router's
// "com.alibaba.ailabs.genie.assistant.vision" server: method 1 starts a client (its surface under
// "d", client id, binder), method 2 stops it; each frame a run gives with frame(yuv) is written to
// every started client's surface as the camera service does: a 1024-byte header, then the frame.
package com.alibaba.ailabs.device;

import android.content.Context;
import android.os.Bundle;

public class VisionServer extends DeviceServer {
    static final int HEADER = 1024;
    private static VisionServer sServer;

    private VisionServer(Context context) {
        super(context, "com.alibaba.ailabs.genie.assistant.vision");
    }

    public static void register(Context context) {
        sServer = new VisionServer(context);
    }

    /** A YUV 4:2:0 frame from the device's camera. */
    public static void frame(byte[] yuv) {
        byte[] data = new byte[HEADER + yuv.length];
        System.arraycopy(yuv, 0, data, HEADER, yuv.length);
        for (Client client : sServer.clients()) {
            ShadowSurfaceFrame.post(client.surface, data);
        }
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        if (method == 1 && getObject(data) != null) {
            started(getString(data), getBinder(data), getObject(data));
        } else if (method == 2) {
            stopped(getString(data));
        } else {
            return getBundle(false);
        }
        return getBundle(true);
    }
}
