/*
 * Single-method callback; the whole recognition result arrives as one String.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

/**
 * 人脸识别结果回调
 */
public interface IFaceRecognizeCallback {
    void onFaceRecognize(String result);
}
