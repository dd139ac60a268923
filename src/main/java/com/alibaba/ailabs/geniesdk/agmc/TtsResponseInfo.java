/*
 * Plain data holder for a text-to-speech response and its playback settings.
 */
package com.alibaba.ailabs.geniesdk.agmc;

public class TtsResponseInfo {
    public String url;
    public boolean isStreaming;
    public int volume;
    public boolean isLocalTts;
    public String content;
    public int sessionId;
}
