/*
 * Bridges a Java input device and native code in both directions. Control calls (init, deinit,
 * startTalk, stopTalk, exitTalk, enableWakeup) forward to the wrapped device. Any exception is
 * printed instead of propagated, and the int-returning calls then give -1. In the other direction,
 * the constructor registers this object as the device's listener, so every event the device raises
 * goes straight to the native listener methods.
 */
package com.alibaba.ailabs.geniesdk.record;

public class NativeInputDevice implements IInputDeviceListener, IInputDevice {

    private long mNative;

    private IInputDevice mInputDevice;


    public NativeInputDevice(IInputDevice device) {
        mInputDevice = device;
        // Registration happens here, so the device may report events as soon as it is wrapped. A
        // null device throws NullPointerException at this line.
        mInputDevice.setInputDeviceListener(this);
    }


    private IInputDevice getInputDevice() {
        return mInputDevice;
    }

    @Override
    public void init() {
        IInputDevice device = getInputDevice();
        try {
            device.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deinit() {
        IInputDevice device = getInputDevice();
        try {
            device.deinit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int startTalk(WakeUpInfo wakeUpInfo) {
        try {
            IInputDevice device = getInputDevice();
            return device.startTalk(wakeUpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int stopTalk(int sessionId) {
        try {
            IInputDevice device = getInputDevice();
            return device.stopTalk(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void exitTalk(int sessionId) {
        try {
            IInputDevice device = getInputDevice();
            device.exitTalk(sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableWakeup(boolean enable) {
        try {
            IInputDevice device = getInputDevice();
            device.enableWakeup(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored: the listener is fixed to this object, which passes events on to native code.
     */
    @Override
    public void setInputDeviceListener(IInputDeviceListener listener) {

    }

    @Override
    public native void onVolume(int sessionId, int volume);

    @Override
    public native void onStream(int sessionId, String audioData, boolean isStart, boolean isFinal);

    @Override
    public native void onStopTalk(int sessionId, WakeUpEndInfo wakeUpEndInfo);

    @Override
    public native int onStartTalk(WakeUpInfo wakeUpInfo, WakeUpRet wakeUpRet);


    @Override
    public native int onFeed(int sessionId, byte[] audioData, int size);

}
