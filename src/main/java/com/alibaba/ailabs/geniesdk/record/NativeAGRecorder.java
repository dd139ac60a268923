/*
 * Delegates each call to another IAGRecorder. When none is held, getRecordInfo and onRead give
 * null, and onStart and onStop give -1. The public mNative field is never read or written by this
 * class, and the wrapped recorder cannot be replaced after construction.
 */
package com.alibaba.ailabs.geniesdk.record;

public class NativeAGRecorder implements IAGRecorder {

    private IAGRecorder mRecorder;

    public long mNative;


    public NativeAGRecorder(IAGRecorder recorder) {
        mRecorder = recorder;
    }


    @Override
    public AGRecordInfo getRecordInfo() {

        if (null != mRecorder) {
            return mRecorder.getRecordInfo();
        }
        return null;
    }

    @Override
    public int onStart() {

        if (null != mRecorder) {
            return mRecorder.onStart();
        }

        return -1;
    }

    @Override
    public int onStop() {
        if (null != mRecorder) {
            return mRecorder.onStop();
        }

        return -1;
    }


    @Override
    public byte[] onRead() {
        if (null != mRecorder) {
            return mRecorder.onRead();
        }

        return null;
    }
}
