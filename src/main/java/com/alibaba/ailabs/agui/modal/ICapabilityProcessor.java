package com.alibaba.ailabs.agui.modal;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

/**
 * Takes the events a capability produces.
 */
public interface ICapabilityProcessor {
    MmiEventResponse onCapabilityProcessor(int type, MmiEvent mmiEvent);
}
