/*
 * Wraps an Android AudioRecord so it can serve as an IAGRecorder. The constructor sizes one
 * reusable byte buffer from the platform minimum buffer size and publishes the sample rate,
 * channel count and that size through the record info. onStart and onStop call private start and
 * stop helpers and turn any thrown exception into -1, or success into 0. Both helpers return early
 * when the recorder is already in the requested state. onRead fills the buffer only while the
 * recorder is initialized and recording; otherwise, or when a read fails, it returns a shared
 * zero-length array.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import android.media.AudioRecord;

import com.alibaba.ailabs.geniesdk.record.AGRecordInfo;
import com.alibaba.ailabs.geniesdk.record.IAGRecorder;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class AudioRecorder implements IAGRecorder {

    private static final String TAG = AudioRecorder.class.getSimpleName();

    private final AudioRecord audioRecord;

    private final int        bufferSize;
    /**
     * Reused by every read, so the array that onRead returns is overwritten by the next call and
     * must be consumed or copied first.
     */
    private final byte[]     buffer;
    /**
     * Shared zero-length result for every no-data case, so callers test the length instead of
     * checking for null.
     */
    private final byte[]     emptyData = new byte[0];
    private final AGRecordInfo recordInfo = new AGRecordInfo();

    public AudioRecorder(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        // The channel config bitmask is converted to a channel count (one bit per channel).
        recordInfo.channelCnt = Integer.bitCount(channelConfig);

        int mBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The platform minimum for these parameters becomes the reported sample byte count, the
        // size of the read buffer and the AudioRecord's own buffer size.
        recordInfo.sampleBytes = mBufferSizeInBytes;
        recordInfo.sampleRate = sampleRateInHz;
        bufferSize = recordInfo.sampleBytes;
        buffer = new byte[bufferSize];
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat,
                bufferSize);

        LogUtils.logError(TAG, "audioSource:" + audioSource + ", sampleRateInHz:" + sampleRateInHz +
                ", channel:" + channelConfig + ", audioFormat:" + audioFormat +
                ", mBufferSizeInBytes:" + bufferSize);
    }

    @Override
    public AGRecordInfo getRecordInfo() {
        return recordInfo;
    }

    @Override
    public int onStart() {
        LogUtils.debug(TAG, "onStart");
        try {
            startRecording();
        } catch (Exception e) {
            LogUtils.logError(TAG, "audio recorder start failed:" + e.getMessage());
            return -1;
        }
        return 0;
    }

    @Override
    public byte[] onRead() {
        int result = -1;
        // Reads only when the recorder is initialized and actively recording; before onStart or
        // after onStop this returns the empty array without calling read.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    // Blocking read of up to bufferSize bytes; a negative result is a platform
                    // error code.
                    result = audioRecord.read(buffer, 0, bufferSize);
                } catch (Exception e) {
                    LogUtils.logError(TAG, "audio recorder read, failed:" + e.getMessage());
                    // A read that throws also stops recording, so later calls return the empty
                    // array until onStart runs again.
                    stopRecording();
                    return emptyData;
                }
                if (result < 0) {
                    LogUtils.logError(TAG, "onRead: invalid result:" + result);
                    return emptyData;
                }
                return buffer;
            }
        }
        return emptyData;
    }

    @Override
    public int onStop() {
        LogUtils.debug(TAG, "onStop");
        try {
            stopRecording();
        } catch (Exception e) {
            LogUtils.logError(TAG, "audio recorder stop failed:" + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Failures are thrown and onStart reports them as -1; calling this while already recording
     * does nothing.
     */
    private void startRecording() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new RuntimeException("audio record not initialized");
        }
        if (bufferSize < 0) {
            throw new RuntimeException("invalid getMinBufferSize:" + bufferSize);
        }
        LogUtils.logError(TAG, "Recording startRecord state:" + audioRecord.getRecordingState());
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            return;
        }
        audioRecord.startRecording();
    }

    /**
     * Mirrors startRecording: it throws when the recorder is not initialized, which onStop reports
     * as -1, and does nothing when already stopped.
     */
    private void stopRecording() {
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new RuntimeException("audio record not initialized");
        }
        LogUtils.logError(TAG, "Recording stopRecord state:" + audioRecord.getRecordingState());
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            return;
        }
        // stop on the caller's thread so a following start sees the stopped state
        audioRecord.stop();
    }
}
