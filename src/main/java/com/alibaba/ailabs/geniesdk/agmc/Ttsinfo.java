/*
 * Plain data holder for a TTS request; wakeup type defaults to 1 and interruption to true.
 */
package com.alibaba.ailabs.geniesdk.agmc;

public class Ttsinfo {
    public String text;
    public String pkg;
    public int sessionId;
    public String secretKey;
    public String fingerPrint;
    public boolean needFeedback;
    public int wakeupType = 1;
    public boolean isInterrupted = true;
    public boolean ignoreMute = false;
    public boolean isOpenMic;


}
