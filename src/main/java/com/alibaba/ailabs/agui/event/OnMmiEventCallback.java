package com.alibaba.ailabs.agui.event;

/**
 * Receives an MMI event dispatched to a client (a page, the system processor or a native wrapper)
 * and answers whether it was handled.
 */
public interface OnMmiEventCallback {
    /**
     * Called once for each event dispatched to this client.
     */
    MmiEventResponse onDispatchEvent(MmiEvent event);
}
