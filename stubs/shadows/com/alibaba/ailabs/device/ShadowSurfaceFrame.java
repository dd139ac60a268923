// Stand-in for the platform's buffer queue between a producer (a camera service) and an
// ImageReader's surface: Robolectric's ImageReader tells its listener that a frame was posted but
// carries no bytes. A device service stand-in posts its bytes with post(surface, data); the image
// next acquired from that surface's reader has them as its one plane.
package com.alibaba.ailabs.device;

import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNativeImageReaderSurfaceImage;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false,
        shadowPicker = ShadowSurfaceFrame.Picker.class)
public class ShadowSurfaceFrame extends ShadowImageReader.ShadowSurfaceImage {
    private static final Map<Surface, Deque<byte[]>> queued = new WeakHashMap<>();

    @RealObject
    private Image image;

    /** Native graphics (the start's pictures) keeps Robolectric's own native images. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowSurfaceFrame.class, ShadowNativeImageReaderSurfaceImage.class);
        }
    }

    /** Writes one frame into the surface and posts it to its reader. */
    public static void post(Surface surface, byte[] data) {
        synchronized (queued) {
            queued.computeIfAbsent(surface, s -> new ArrayDeque<>()).add(data.clone());
        }
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    @Implementation
    protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
        ImageReader reader = ReflectionHelpers.getField(image, "this$0");
        byte[] data;
        synchronized (queued) {
            Deque<byte[]> frames = queued.get(reader.getSurface());
            data = frames != null ? frames.poll() : null;
        }
        if (data == null) {
            data = new byte[0];
        }
        // Each image gets one plane that holds all of the frame's bytes. Android instead gives a
        // plane count that follows the reader's format, which is three planes for YUV_420_888.
        Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
        Object planes = Array.newInstance(planeClass, 1);
        Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                ClassParameter.from(image.getClass(), image), ClassParameter.from(int.class, data.length),
                ClassParameter.from(int.class, 1), ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(data))));
        return planes;
    }
}
