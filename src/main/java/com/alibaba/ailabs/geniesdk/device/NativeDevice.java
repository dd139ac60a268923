/*
 * Wraps an optional IDevice and forwards each call to it. When the delegate is null, every method
 * returns a fixed default instead. hasNetwork, isFirstStart, cleanAllPlay, isForbidden and
 * isForbiddenSession also catch delegate exceptions and then fall back to their defaults.
 */
package com.alibaba.ailabs.geniesdk.device;

public class NativeDevice implements IDevice {
    IDevice mDevice;

    public NativeDevice(IDevice device) {
        mDevice = device;
    }
    /**
     * With a null delegate the screen counts as on. This method and the next four do not catch
     * exceptions, so a throwing delegate propagates to the caller.
     */
    @Override
    public boolean getScreenStatus() {
        return mDevice != null ? mDevice.getScreenStatus() : true;
    }

    @Override
    public boolean isHomePage() {
        return mDevice != null ? mDevice.isHomePage() : false;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return mDevice != null ? mDevice.getDeviceInfo() : null;
    }

    @Override
    public String getMacAddr() {
        return mDevice != null ? mDevice.getMacAddr() : null;
    }

    @Override
    public String getSysProp(String key) {
        return mDevice != null ? mDevice.getSysProp(key) : null;
    }

    /**
     * A null or throwing delegate makes the network count as available.
     */
    @Override
    public boolean hasNetwork() {
        try {
            if (mDevice != null)
                return mDevice.hasNetwork();
        } catch (final Exception t) {
            // ignore
            t.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isFirstStart() {
        // A null or throwing delegate makes this report a first start.
        try {
            if (mDevice != null)
                return mDevice.isFirstStart();
        } catch (final Exception t) {
            // ignore
            t.printStackTrace();
        }
        return true;
    }


    @Override
    public void cleanAllPlay() {
        try {
            if (mDevice != null)
                mDevice.cleanAllPlay();
        } catch (final Exception t) {
            // ignore
            t.printStackTrace();
        }
    }

    @Override
    public boolean isForbidden() {
        // A null or throwing delegate makes this report not forbidden.
        try {
            if (mDevice != null)
                return mDevice.isForbidden();
        } catch (final Exception t) {
            // ignore
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isForbiddenSession() {
        try {
            if (mDevice != null)
                return mDevice.isForbiddenSession();
        } catch (final Exception t) {
            // ignore
            t.printStackTrace();
        }
        return false;
    }
}
