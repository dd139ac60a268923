/*
 * Forwards a status change to a native method implemented outside Java through JNI.
 */
package com.alibaba.ailabs.geniesdk.status;

public class NativeStatusMgr {

    public native void statusChange(int status, Object str, boolean isUploadData);
}
