/*
 * Name-keyed publish/subscribe bus; listeners register per event name.
 */
package com.alibaba.ailabs.ipc.event;

public interface IEventBus {
    void subscribe(String name, OnEventListener listener);

    void unsubscribe(String name, OnEventListener listener);

    void publish(Event event);
}
