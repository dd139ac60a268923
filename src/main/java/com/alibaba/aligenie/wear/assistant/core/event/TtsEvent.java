/*
 * Each constructor sets only one of the two public fields, so the other stays null.
 */
package com.alibaba.aligenie.wear.assistant.core.event;

public class TtsEvent {

    public TtsEvent(TtsStatus status) {
        this.status = status;
    }

    public TtsEvent(String playText) {
        this.playText = playText;
    }

    public enum TtsStatus {
        PLAYING, END
    }

    public String playText;

    public TtsStatus status;

}
