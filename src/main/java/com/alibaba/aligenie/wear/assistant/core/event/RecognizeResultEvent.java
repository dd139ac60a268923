/*
 * Pairs a session id with the protocol data of a recognition result; both fields are public and
 * mutable.
 */
package com.alibaba.aligenie.wear.assistant.core.event;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

public class RecognizeResultEvent {
    public ProtocolData data;
    public int sessionId;

    public RecognizeResultEvent(int sessionId, ProtocolData data) {
        this.sessionId = sessionId;
        this.data = data;
    }
}
