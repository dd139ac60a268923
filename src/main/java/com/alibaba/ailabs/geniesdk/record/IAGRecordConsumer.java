package com.alibaba.ailabs.geniesdk.record;

/**
 * 监控类
 */
public interface IAGRecordConsumer {
    /**
     * 输入数据接口
     * @param data 数据
     */
    int feed(byte[] data, int size);
}
