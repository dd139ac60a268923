/*
 * Pull-style recorder contract: report the format, start, stop and return read chunks.
 */
package com.alibaba.ailabs.geniesdk.record;

public interface IAGRecorder {
    AGRecordInfo getRecordInfo();
    int onStart();
    int onStop();
    byte[] onRead();
}
