/*
 * Holds the settings for one camera stream: an index string, the frame width and height, the
 * ImageReader that receives frames, and an executor. The constructor sets all of them, and each
 * can be replaced through its setter.
 */
package com.alibaba.ailabs.avesdk;

import android.media.ImageReader;

import java.util.concurrent.ExecutorService;

public class AVECameraHandler {
    /**
     * The index is kept as a String exactly as passed in, not parsed to a number.
     */
    private String cameraIndex;
    private int width;
    private int height;
    private ImageReader imageReader;
    /**
     * The null default is always overwritten by the constructor, which stores whatever is passed,
     * including null.
     */
    private ExecutorService singleThreadExecutor = null;

    /**
     * Values are stored as given, with no checks on the dimensions or on null references.
     */
    public AVECameraHandler(String cameraIndex, int width, int height, ImageReader imageReader, ExecutorService singleThreadExecutor) {
        this.cameraIndex = cameraIndex;
        this.width = width;
        this.height = height;
        this.imageReader = imageReader;
        this.singleThreadExecutor = singleThreadExecutor;
    }

    public String getCameraIndex() {
        return cameraIndex;
    }
    public void setCameraIndex(String cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }

    public ImageReader getImageReader() {
        return imageReader;
    }
    public void setImageReader(ImageReader imageReader) {
        this.imageReader = imageReader;
    }

    public ExecutorService getSingleThreadExecutor() {
        return singleThreadExecutor;
    }
    public void setSingleThreadExecutor(ExecutorService singleThreadExecutor) {
        this.singleThreadExecutor = singleThreadExecutor;
    }
}
