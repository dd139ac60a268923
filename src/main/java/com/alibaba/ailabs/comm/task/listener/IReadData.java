/*
 * Callback interface whose single method supplies a string of data on demand.
 */
package com.alibaba.ailabs.comm.task.listener;

public interface IReadData {
    String onReadData();
}
