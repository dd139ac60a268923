/*
 * Holds one piece of streamed recognition text for a session, together with a finished flag.
 */
package com.alibaba.aligenie.wear.assistant.core.event;

public class StreamTextEvent {

    public int sessionId;
    public String text;
    public boolean finished;

    public StreamTextEvent(int sessionId, String text, boolean finished) {
        this.sessionId = sessionId;
        this.text = text;
        this.finished = finished;
    }

}
