/*
 * Plain holder for a wake-up's end reason and three integer duration or length counts.
 */
package com.alibaba.ailabs.geniesdk.record;

public class WakeUpEndInfo {
    public String reason;

    public int listenDuration;
    public int voiceDuration;
    public int speechLen;
}
