package com.alibaba.ailabs.ipc.event;

/**
 * Callback handed the Event published under a subscribed name.
 */
public interface OnEventListener {
    void onEvent(Event event);
}
