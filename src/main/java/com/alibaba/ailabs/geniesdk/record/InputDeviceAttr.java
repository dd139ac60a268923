/*
 * Mutable holder of an input device's attributes, all public ints with no checks.
 */
package com.alibaba.ailabs.geniesdk.record;

public class InputDeviceAttr {
    /*
     *  类型
     */
    public int type;
    /*
     * 采样率
     */
    public int sampleRate;
    public int sampleBytes;
    /*
     * 通道数
     */
    public int channel;
    public int flag;
    public int virtualType;
}
