/*
 * Checks that camera frames fed into CameraService arrive unchanged at registered data callbacks.
 * One test goes through GenieCameraClient, the other through two AVEClient instances that are both
 * started before any callback is registered. Each test registers the service with the app and
 * registers 4×2 callbacks that store clones of each frame. It then keeps feeding the same frame
 * until the callbacks have it.
 */
package com.alibaba.ailabs.avesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.ailabs.agui.client.GenieCameraClient;
import com.alibaba.ailabs.device.CameraService;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera client binds the device's camera service and gets its frames. */
@RunWith(RobolectricTestRunner.class)
public class CameraClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registeredCallbackGetsTheCamerasFrame() {
        CameraService.register(app);
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        GenieCameraClient camera = new GenieCameraClient(app);
        // Each delivered array is cloned so the stored copy stays as received even if the
        // delivered array is written again later.
        camera.registerCameraDataCallback(4, 2, data -> frames.add(data.clone()));

        // Twelve bytes is 4 × 2 × 3 / 2, the size of a 4×2 frame in a 4:2:0 YUV layout, matching
        // the size registered above.
        byte[] yuv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // the camera streams: a frame each turn until one reaches the client
        Wait.until(() -> CameraService.frame(yuv) > 0 && !frames.isEmpty());
        assertArrayEquals(yuv, frames.get(0));
        camera.unRegisterCameraDataCallback();
    }

    /** Two camera clients made before either starts both get the camera's frames. */
    @Test
    public void twoClientsMadeBeforeStartingBothGetTheFrame() {
        CameraService.register(app);
        List<byte[]> first = new CopyOnWriteArrayList<>();
        List<byte[]> second = new CopyOnWriteArrayList<>();
        AVEClient one = new AVEClient();
        AVEClient two = new AVEClient();
        one.init("genieallinone", null, null);
        two.init("genieallinone", null, null);
        one.start(app);
        two.start(app);
        // Runs the main-looper work posted by both start calls before either callback is
        // registered.
        shadowOf(Looper.getMainLooper()).idle();
        one.registerCameraDataCallback(4, 2, data -> first.add(data.clone()));
        two.registerCameraDataCallback(4, 2, data -> second.add(data.clone()));

        byte[] yuv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // Ends only once both clients have a frame, so a frame reaching one client alone is not
        // enough.
        Wait.until(() -> CameraService.frame(yuv) > 0 && !first.isEmpty() && !second.isEmpty());
        assertArrayEquals(yuv, first.get(0));
        assertArrayEquals(yuv, second.get(0));
        one.stop(app);
        two.stop(app);
    }
}
