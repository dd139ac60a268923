/*
 * Holds a native handle field; the constructor ignores its context argument.
 */
package com.alibaba.ailabs.geniesdk.ave.visionrenew;

import android.content.Context;

public class VisionRenew {


    private long mNative;

    private static final String TAG = "VisionRenew";

    public VisionRenew(Context context)
    {
    }



}
