/*
 * Plain mutable holder for a record device's type and two flags.
 */
package com.alibaba.ailabs.geniesdk.record;

public class AGRecordDeviceInfo {
    public int     type;
    public boolean stopByDevice;
    public boolean wakeupByVoice;
}
