/*
 * Holds a stop type code and a stop reason text, with no behaviour.
 */
package com.alibaba.ailabs.geniesdk.record;

public class StopWakeInfo {
    public int type;
    public String stopReason;
}
