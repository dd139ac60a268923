/*
 * Manages one shared legacy Camera held in a static field. It opens a camera by preference or by
 * id and sets its picture and preview formats, frame rate, focus mode and display orientation. It
 * also starts preview on a SurfaceTexture, switches cameras, takes pictures and picks preview or
 * picture sizes. Opening a camera first releases the current one, and the static cameraId,
 * cameraInfo, displayOrientation and previewFps describe the camera opened last. setPreviewSize
 * and setPictureSize work on the open camera, so openCamera or openCameraById must run first.
 * startPreview throws an exception when no camera is open.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraHelper {

    private static Camera.CameraInfo cameraInfo;
    /**
     * Id of the camera opened last. switchCamera compares against it to decide whether to reopen.
     */
    private static int cameraId = 0;

    /**
     * Frame rate in thousandths of a frame per second, as returned by chooseFpsRange.
     */
    private static int previewFps;
    /**
     * Stays 90 until a camera is opened or setDisplayOrientation runs.
     */
    private static int displayOrientation = 90;

    public static Camera camera;

    public static Camera openCamera(int reqFps) {

        if (camera != null) {
            releaseCamera();
        }

        List<CameraInfoWrapper> cameraInfos = getCameraInfos();

        // Sorting by facing puts back cameras (CAMERA_FACING_BACK, 0) ahead of front cameras (1),
        // so index 0 is a back camera whenever the device has one.
        Collections.sort(
                cameraInfos,
                (o1, o2) -> o1.info.facing - o2.info.facing);

        // A device that reports zero cameras ends here with a RuntimeException instead of an
        // attempt to open a camera.
        if (cameraInfos.isEmpty()) {
            throw new RuntimeException("Unable to open camera: cameraInfos.isEmpty");
        }

        CameraInfoWrapper cameraInfoWrapper = cameraInfos.get(0);

        camera = Camera.open(cameraInfoWrapper.cameraId);
        if (camera == null) {
            throw new RuntimeException("Unable to open camera: mCamera is null");
        }
        cameraId = cameraInfoWrapper.cameraId;

        LogUtils.debug("CameraUtils", "mCameraID: " + cameraId);

        cameraInfo = cameraInfoWrapper.info;

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the sensor orientation is inverted. A sensor orientation of 270
            // gives (360 − 270) % 360 = 90, and 0 gives 0 rather than 360.
            displayOrientation = (360 - cameraInfo.orientation) % 360;
        } else {
            displayOrientation = cameraInfo.orientation;
        }

        Camera.Parameters parms = camera.getParameters();

        // reqFps is given in frames per second, but the API lists ranges in thousandths, so 30
        // becomes 30000.
        previewFps = chooseFpsRange(parms, reqFps * 1000);

        parms.setRecordingHint(true);
        parms.setPictureFormat(ImageFormat.JPEG);
        parms.setPreviewFormat(ImageFormat.NV21);
        parms.setJpegQuality(100);

        // Continuous-picture focus is set only when the camera lists it. Otherwise the camera
        // keeps its default focus mode.
        if (parms.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        parms.setRecordingHint(true);
        camera.setParameters(parms);

        camera.setDisplayOrientation(displayOrientation);

        return camera;
    }

    /**
     * Sets up the camera the same way as openCamera, but for an id the caller chooses. Nothing
     * checks that the id exists.
     */
    public static Camera openCameraById(int cameraID, int reqFps) {
        LogUtils.debug("CameraUtils", "openCamera: " + cameraID);

        if (camera != null) {
            releaseCamera();
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);

        camera = Camera.open(cameraID);
        if (camera == null) {
            throw new RuntimeException("Unable to open camera");
        }

        // cameraId is set from the id passed in.
        cameraId = cameraID;
        LogUtils.debug("CameraUtils", "cameraId: " + cameraId);

        cameraInfo = info;
        // Compares the facing with CAMERA_FACING_FRONT.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - cameraInfo.orientation) % 360;
        } else {
            displayOrientation = cameraInfo.orientation;
        }

        Camera.Parameters parms = camera.getParameters();

        previewFps = chooseFpsRange(parms, reqFps * 1000);

        parms.setRecordingHint(true);
        parms.setPictureFormat(ImageFormat.JPEG);
        parms.setPreviewFormat(ImageFormat.NV21);
        parms.setJpegQuality(100);

        if (parms.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parms.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parms);

        camera.setDisplayOrientation(displayOrientation);

        return camera;
    }

    /**
     * Pairs each index from 0 to n−1 with its CameraInfo. The list is empty when the device
     * reports no cameras.
     */
    public static List<CameraInfoWrapper> getCameraInfos() {
        int num = Camera.getNumberOfCameras();

        List<CameraInfoWrapper> cameraInfos = new ArrayList<>(4);

        for (int i = 0; i < num; ++i) {
            CameraInfoWrapper cameraInfoExt = new CameraInfoWrapper();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            cameraInfoExt.cameraId = i;
            cameraInfoExt.info = info;

            cameraInfos.add(cameraInfoExt);
        }

        return cameraInfos;
    }


    public static void startPreview(SurfaceTexture holder) {
        LogUtils.debug("CameraUtils", "startPreviewDisplay");

        if (camera == null) {
            throw new IllegalStateException("Camera must be set when start preview");
        }
        try {
            // The texture must be set before preview starts. If setPreviewTexture throws
            // IOException, the error is printed and startPreview is skipped.
            camera.setPreviewTexture(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void switchCamera(int id, SurfaceTexture holder) {
        LogUtils.debug("CameraUtils", "cameraID: " + id);

        // Switching to the camera that is already in use does nothing. For example,
        // switchCamera(0, t) right after opening camera 0 returns at once.
        if (cameraId == id) {
            return;
        }

        cameraId = id;

        releaseCamera();
        // The new camera always opens at 30 fps with default sizes, so sizes chosen through
        // setPreviewSize or setPictureSize must be applied again after a switch.
        openCameraById(id, 30);

        startPreview(holder);
    }


    public static void releaseCamera() {
        // Preview is stopped before the camera is released, and the field is cleared. After that,
        // takePicture does nothing and the next open does not release the camera twice.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void takePicture(Camera.ShutterCallback shutter,
                                   Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
        if (camera != null) {
            // The call is ignored when no camera is open.
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    public static void setPreviewSize(int expectWidth, int expectHeight) {
        LogUtils.debug("CameraUtils", "expectWidth: " + expectWidth + ", expectHeight: " + expectHeight);

        Camera.Parameters parms = camera.getParameters();

        Camera.Size bestPreviewSize =
                getOptimalSize(
                        parms.getSupportedPreviewSizes(),
                        expectWidth, expectHeight);

        parms.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        camera.setParameters(parms);
    }

    public static void setPictureSize(int expectWidth, int expectHeight) {
        LogUtils.debug("CameraUtils", "expectWidth: " + expectWidth + ", expectHeight: " + expectHeight);

        Camera.Parameters parms = camera.getParameters();

        Camera.Size bestPictureSize =
                getOptimalSize(
                        parms.getSupportedPictureSizes(),
                        expectWidth, expectHeight);

        parms.setPictureSize(bestPictureSize.width, bestPictureSize.height);
        camera.setParameters(parms);
    }

    /**
     * Sorts the list in place by width, so the list must not be empty, and starts from the
     * narrowest size. An exact match wins at once. A size that matches one dimension sets match
     * and replaces the candidate when it is closer in the other dimension. Before any such match,
     * a size replaces the candidate only if it is closer in both width and height. After a match,
     * sizes that match neither dimension are skipped. For example, with 640x480, 1280x720 and
     * 1920x1080 and a request of 1280x960: 1280x720 matches the width and is 240 away in height,
     * against 480 for the candidate, so it wins, and 1920x1080 is then skipped.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int expectWidth, int expectHeight) {
        sortSizesByWidth(sizes);

        Camera.Size optimalSize = sizes.get(0);
        boolean match = false;
        for (Camera.Size size : sizes) {
            if (size.width == expectWidth && size.height == expectHeight) {
                optimalSize = size;
                break;
            }
            if (size.width == expectWidth) {
                match = true;
                if (Math.abs(optimalSize.height - expectHeight) > Math.abs(size.height - expectHeight)) {
                    optimalSize = size;
                }
            } else if (size.height == expectHeight) {
                match = true;
                if (Math.abs(optimalSize.width - expectWidth) > Math.abs(size.width - expectWidth)) {
                    optimalSize = size;
                }
            } else if (!match) {
                if (Math.abs(optimalSize.width - expectWidth) > Math.abs(size.width - expectWidth)
                        && Math.abs(optimalSize.height - expectHeight) > Math.abs(size.height - expectHeight)) {
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Compares widths only. Collections.sort is stable, so sizes with the same width keep their
     * original order.
     */
    private static void sortSizesByWidth(List<Camera.Size> sizes) {
        Collections.sort(
                sizes,
                (pre, after) -> {
                    if (pre.width > after.width) {
                        return 1;
                    } else if (pre.width < after.width) {
                        return -1;
                    } else {
                        return 0;
                    }
                });
    }

    /**
     * First looks for a fixed range [n, n] equal to the requested rate and applies it if found.
     * Otherwise nothing is set, and the return value is estimated from the current range: the
     * fixed value if the range has one, or else half its maximum. For example, a current range of
     * 15000–30000 gives 15000.
     */
    public static int chooseFpsRange(Camera.Parameters params, int preferredThousandFps) {
        List<int[]> supportedFps = params.getSupportedPreviewFpsRange();
        for (int[] entry : supportedFps) {
            if ((entry[0] == entry[1])
                    && (entry[0] == preferredThousandFps)) {
                params.setPreviewFpsRange(entry[0], entry[1]);
                return entry[0];
            }
        }

        int[] tmp = new int[2];
        params.getPreviewFpsRange(tmp);
        int guess;
        if (tmp[0] == tmp[1]) {
            guess = tmp[0];
        } else {
            guess = tmp[1] / 2;
        }
        return guess;
    }

    public static void setDisplayOrientation(Activity activity) {
        if (camera == null) {
            return;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera info is read again for the stored id instead of using the cached cameraInfo.
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        // A front camera adds the display rotation and then inverts the result. A back camera
        // subtracts the rotation. For example, a back sensor at 90 with ROTATION_90 gives (90 − 90
        // + 360) % 360 = 0. A front sensor at 270 with ROTATION_0 gives 270, which inverts to 90.
        // An unknown rotation counts as 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(displayOrientation);
    }

    public static int getCameraId() {
        LogUtils.debug("CameraUtils", "mCameraID: " + cameraId);
        return cameraId;
    }

    public static Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }


    /**
     * Keeps a camera index with its CameraInfo, so the list can be sorted and each entry can still
     * be opened by index.
     */
    public static class CameraInfoWrapper {

        public int cameraId;
        public Camera.CameraInfo info;
    }
}
