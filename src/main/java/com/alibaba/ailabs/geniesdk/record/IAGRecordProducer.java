/*
 * Contract for an audio source that is started and stopped and pushes its data to the consumer set
 * on it.
 */
package com.alibaba.ailabs.geniesdk.record;

public interface IAGRecordProducer {
    /**
     * 开始输入
     */
    int start();
    /**
     * 停止输入
     */
    int stop();

    /**
     * 设定输入数据监控类
     */
    void setConsumer(IAGRecordConsumer consumer);
}
