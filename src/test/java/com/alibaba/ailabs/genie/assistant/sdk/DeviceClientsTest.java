/*
 * Checks that the gesture, ultrasonic, vision and child-face clients receive what their device
 * servers emit. Before each test AguiInitializer is brought up. Each client is then started and
 * the router looper is drained so the client's request reaches its server. The server is made to
 * emit a value, and the test waits until the listener has it before stopping the client. The
 * child-face test instead waits for a status and reads the frame drawn onto an ImageReader's
 * surface.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;

import com.alibaba.ailabs.device.ChildFaceServer;
import com.alibaba.ailabs.device.GestureServer;
import com.alibaba.ailabs.device.UltrasonicServer;
import com.alibaba.ailabs.device.VisionServer;
import com.alibaba.ailabs.genie.assistant.sdk.childface.ChildFaceClient;
import com.alibaba.ailabs.genie.assistant.sdk.gesture.GestureClient;
import com.alibaba.ailabs.genie.assistant.sdk.gesture.OnGestureListener;
import com.alibaba.ailabs.genie.assistant.sdk.ultrasonic.UltrasonicClient;
import com.alibaba.ailabs.genie.assistant.sdk.ultrasonic.UltrasonicListener;
import com.alibaba.ailabs.genie.assistant.sdk.vision.VisionClient;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's gesture, vision, child-face and ultrasonic services reach their clients. */
@RunWith(RobolectricTestRunner.class)
public class DeviceClientsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void bringUp() {
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
    }

    private static void reachServer() {
        // Runs every message queued on the router's looper, so requests a client posted there are
        // delivered before the server emits anything.
        shadowOf(Router.getHandler().getLooper()).idle();
    }

    @Test
    public void gestureClientGetsTheGesture() {
        List<Integer> gestures = new CopyOnWriteArrayList<>();
        OnGestureListener listener = gestures::add;
        GestureClient client = new GestureClient(app);
        // The gesture filter comes from gestureMap's Next entry; the server then emits gesture 2,
        // which the listener must receive unchanged.
        client.start(OnGestureListener.gestureMap.get("Next"), null, listener);
        reachServer();

        GestureServer.gesture(2);
        Wait.until(() -> !gestures.isEmpty());
        assertEquals(Integer.valueOf(2), gestures.get(0));
        client.stop();
    }

    @Test
    public void ultrasonicClientGetsTheDistance() {
        List<Integer> distances = new CopyOnWriteArrayList<>();
        UltrasonicListener listener = distances::add;
        UltrasonicClient client = new UltrasonicClient(app);
        client.start(listener);
        reachServer();

        UltrasonicServer.distance(35);
        Wait.until(() -> !distances.isEmpty());
        assertEquals(Integer.valueOf(35), distances.get(0));
        client.stop();
    }

    @Test
    public void visionClientGetsTheFrame() {
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        VisionClient.OnDataListerner listener = data -> frames.add(data.clone());
        VisionClient client = new VisionClient(app);
        // The 4×2 size matches the twelve-byte frame sent below.
        client.setSize(4, 2, listener);
        client.start();
        reachServer();

        byte[] yuv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        VisionServer.frame(yuv);
        Wait.until(() -> !frames.isEmpty());
        assertArrayEquals(yuv, frames.get(0));
        client.stop();
    }

    @Test
    public void childFaceCameraOpensOntoTheCallersSurface() {
        List<String> statuses = new CopyOnWriteArrayList<>();
        ChildFaceClient.onStatusListerner listener = statuses::add;
        // A 4×2 reader holding at most one image; its surface is what the child-face camera draws
        // onto.
        ImageReader reader = ImageReader.newInstance(4, 2, 35, 1);
        ChildFaceClient client = new ChildFaceClient(app);
        client.setStatusListerner(listener);
        client.setSurface(reader.getSurface());
        client.start();
        Wait.until(() -> !statuses.isEmpty());
        // Waiting for a status first means the frame below goes out only after the client has
        // reported; the first status must be the string 0.
        assertEquals("0", statuses.get(0));

        byte[] picture = {7, 7, 7};
        ChildFaceServer.frame(picture);
        // The server's picture is read back from the first plane of the acquired image, byte for
        // byte.
        Image image = reader.acquireNextImage();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] drawn = new byte[buffer.remaining()];
        buffer.get(drawn);
        assertArrayEquals(picture, drawn);
        client.stop();
    }
}
