/*
 * Plain mutable holder of recording format fields, returned by getRecordInfo.
 */
package com.alibaba.ailabs.geniesdk.record;

/**
 * 输入记录信息类
 */
public class AGRecordInfo {

    /**
     * 采样率
     */
    public int sampleRate;

    public int sampleBytes;

    /**
     * 声道个数
     */
    public int channelCnt;
}
