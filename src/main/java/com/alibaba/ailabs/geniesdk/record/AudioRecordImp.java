/*
 * Implements IRecordDevice on the platform AudioRecord. It keeps the constructor's parameters and
 * builds the AudioRecord lazily on the first startRecording. deinit and release both drop the
 * reference and release the recorder, so the next startRecording creates a fresh one with the same
 * parameters. init does nothing.
 */
package com.alibaba.ailabs.geniesdk.record;

import android.media.AudioRecord;
import android.util.Log;

/**
 * 使用Android系统提供的AudioRecord录音
 */
public class AudioRecordImp implements IRecordDevice {

    private static final String TAG = "AudioRecordImp";

    protected int sampleRateInHz;

    protected int channel;

    protected int bufferSizeInBytes;

    protected int audioSource;

    protected int audioFormat;

    protected AudioRecord audioRecord;

    public AudioRecordImp(int sampleRateInHz, int channel, int bufferSizeInBytes, int audioFormat, int audioSource) {
        this.sampleRateInHz = sampleRateInHz;
        this.channel = channel;
        this.bufferSizeInBytes = bufferSizeInBytes;
        this.audioSource = audioSource;
        this.audioFormat = audioFormat;
        this.audioRecord = null;
    }

    // 参数为true时，若尚未创建则新建AudioRecord
    protected AudioRecord getAudioRecord(boolean checkIfNull) {

        // With false this only returns the current object, which may be null. Read, stop and both
        // release paths pass false, so none of them creates a recorder.
        if (checkIfNull) {
            if (null == audioRecord) {
                audioRecord = new AudioRecord(audioSource, sampleRateInHz, channel,
                        audioFormat, bufferSizeInBytes);
                Log.e(TAG, "audioSource = " + audioSource +
                        ", sampleRateInHz = " + sampleRateInHz +
                        ",channel = " + channel +
                        ",audioFormat = " + audioFormat +
                        ",bufferSizeInBytes = " + bufferSizeInBytes
                );
            }
        }

        return audioRecord;
    }

    @Override
    public void init() {

    }

    @Override
    public void deinit() {
        AudioRecord audioRecord = getAudioRecord(false);
        // The field is cleared before release, so later calls see no recorder even if release
        // throws.
        this.audioRecord = null;
        if (null != audioRecord) {
            audioRecord.release();
        }
    }

    @Override
    public void release() {
        Log.e(TAG, "release");
        AudioRecord audioRecord = getAudioRecord(false);
        this.audioRecord = null;
        if (null != audioRecord) {
            audioRecord.release();
        }
    }

    @Override
    public void stopRecording() {
        AudioRecord audioRecord = getAudioRecord(false);
        if (null != audioRecord) {
            // stop is skipped when the recorder is uninitialised, for example when its constructor
            // parameters were rejected.
            if (AudioRecord.STATE_INITIALIZED == audioRecord.getState()) {
                audioRecord.stop();
            }
        }

    }

    @Override
    public void startRecording() {
        final AudioRecord audioRecord = getAudioRecord(true);
        // Creates the recorder if needed and starts it; exceptions from start propagate to the
        // caller.
        audioRecord.startRecording();
    }


    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Uses only an existing recorder, so startRecording must have run since the last deinit or
        // release. The return is AudioRecord's byte count or negative error code.
        AudioRecord audioRecord = getAudioRecord(false);
        return audioRecord.read(audioData, offsetInBytes, sizeInBytes);
    }
}
