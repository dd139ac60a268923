/*
 * Minimal microphone contract: lifecycle calls, start and stop, and reads into a caller's buffer.
 */
package com.alibaba.ailabs.geniesdk.record;

public interface IRecordDevice {
    void init();

    void deinit();

    void release();

    void stopRecording();

    void startRecording();

    /**
     * 读取麦克风数据
     * @return 具体的字节数， 如果是负数，代表没有数据
     */
    int read(byte[] audioData, int offsetInBytes, int sizeInBytes);
}
