/*
 * Registers a near-field recording input device with the voice SDK through a shared, lazily
 * created instance. registerNearRecorder() describes the device, wraps an AudioRecorder in a
 * native recorder, and remembers whether the SDK accepted it.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.record.AGRecordDeviceInfo;
import com.alibaba.ailabs.geniesdk.record.NativeAGRecorder;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class NearRecordManager {

    /**
     * Holds the SDK's registration result. A failed attempt leaves it false so the next call tries
     * again, while a success makes later calls return at once.
     */
    private boolean registered = false;

    private static final String TAG = NearRecordManager.class.getSimpleName();

    private static volatile  NearRecordManager instance;

    private NearRecordManager () { }

    public static NearRecordManager getInstance () {
        if (instance == null) {
            synchronized (NearRecordManager.class) {
                if (instance == null) {
                    instance = new NearRecordManager();
                }
            }
        }
        return instance;
    }

    public void registerNearRecorder () {
        if (registered) {
            return;
        }
        // The device is described as not woken by voice and as stopped by the device itself.
        AGRecordDeviceInfo mNearRecordDeviceInfo = new AGRecordDeviceInfo();
        mNearRecordDeviceInfo.type = 0;
        mNearRecordDeviceInfo.wakeupByVoice = false;
        mNearRecordDeviceInfo.stopByDevice = true;
        NativeAGRecorder mNearRecorder = new NativeAGRecorder(new AudioRecorder(0, 16000, 1, 2));
        registered = AiLabsCore.getInstance(AppUtils.getApplication()).registerRecordInputDevice
                (mNearRecordDeviceInfo, mNearRecorder);
        if (!registered) {
            LogUtils.logError(TAG, "far record register failed");
        }
    }

}
