package com.alibaba.ailabs.agui.modal;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

/**
 * A capability of the given type (gesture, voice, ...) that the engine starts and stops; events it
 * produces go to the processor it was handed.
 */
public interface ICapability {
    void start(int type);

    void stop(int type);

    MmiEventResponse onResponseCapabilityProcessor(int type, MmiEvent mmiEvent);

    /**
     * Events the capability produces for this type go to the processor given here.
     */
    void setCapabilityProcessor(int type, ICapabilityProcessor capabilityProcessor);
}
