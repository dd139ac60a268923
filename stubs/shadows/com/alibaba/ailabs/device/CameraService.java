// Stand-in for the watch's camera service (package com.alibaba.ailabs.ar.monitor, action
// android.intent.action.genieallinone) that AVEClient binds: it implements IACameraAidlInterface,
// keeps each client's image-reader surfaces, and writes each frame a run
// gives with frame(yuv) into every such surface as the service does: a 1024-byte header, then the
// frame. It runs no engines and shows no preview, so those commands and surfaces are refused.
package com.alibaba.ailabs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Surface;

import com.alibaba.ailabs.acamera.IACameraAidlInterface;
import com.alibaba.ailabs.acamera.IACameraCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraService extends IACameraAidlInterface.Stub {
    static final String PACKAGE = "com.alibaba.ailabs.ar.monitor";
    private static CameraService sService;

    private final Map<String, Surface> readers = new HashMap<>();

    /**
     * Installs the service for a run's application, where binding its action reaches it. Robolectric
     * keeps bindings per application, while the engine (and the router servers with it) starts once
     * in a JVM, so the run that binds it installs it.
     */
    public static void register(Application app) {
        sService = new CameraService();
        Intent intent = new Intent("android.intent.action.genieallinone").setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, CameraService.class.getName()), sService);
    }

    /** A YUV 4:2:0 frame from the device's camera; returns how many client surfaces it was written to. */
    public static int frame(byte[] yuv) {
        byte[] data = new byte[VisionServer.HEADER + yuv.length];
        System.arraycopy(yuv, 0, data, VisionServer.HEADER, yuv.length);
        List<Surface> surfaces;
        synchronized (sService) {
            surfaces = new ArrayList<>(sService.readers.values());
        }
        for (Surface surface : surfaces) {
            ShadowSurfaceFrame.post(surface, data);
        }
        return surfaces.size();
    }

    @Override
    public synchronized boolean ioctlV2(String client, String cmd, String value) {
        switch (cmd) {
            case "init":
                return true;
            case "unInit":
                readers.keySet().removeIf(key -> key.startsWith(client + "/"));
                return true;
            case "setCameraWidth":
            case "setCameraHeight":
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean registerCallbackV2(String client, IACameraCallback callback) {
        return true;
    }

    @Override
    public boolean setSurfaceV2(String client, Surface surface) {
        return false;
    }

    @Override
    public boolean setSurfaceV3(String client, int type, Surface surface) {
        return false;
    }

    @Override
    public synchronized boolean setImageReaderSurfaceV2(String client, Surface surface) {
        return setImageReaderSurfaceV3(client, "0", 0, 0, surface);
    }

    @Override
    public synchronized boolean setImageReaderSurfaceV3(String client, String cameraIndex, int width, int height, Surface surface) {
        if (surface == null) {
            readers.remove(client + "/" + cameraIndex);
        } else {
            readers.put(client + "/" + cameraIndex, surface);
        }
        return true;
    }
}
