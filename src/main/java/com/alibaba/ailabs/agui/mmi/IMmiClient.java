package com.alibaba.ailabs.agui.mmi;

/**
 * A client of the MMI server that can be started and stopped.
 */
public interface IMmiClient {
    void start();

    void stop();
}
