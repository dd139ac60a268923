package com.alibaba.ailabs.acamera;

import com.alibaba.ailabs.acamera.IACameraCallback;

interface IACameraAidlInterface {
    boolean ioctlV2(String client, String cmd, String value);
    boolean registerCallbackV2(String client, IACameraCallback callback);
    boolean setSurfaceV2(String client, in Surface surface);
    boolean setSurfaceV3(String client, int type, in Surface surface);
    boolean setImageReaderSurfaceV2(String client, in Surface surface);
    boolean setImageReaderSurfaceV3(String client, String cameraIndex, int width, int height, in Surface surface);
}
