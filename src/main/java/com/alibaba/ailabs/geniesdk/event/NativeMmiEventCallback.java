/*
 * Wraps another MMI event callback and forwards each dispatched event to it, returning that
 * callback's response. A null delegate, or an exception it throws, yields a null response instead
 * of propagating, and the stack trace is printed.
 */
package com.alibaba.ailabs.geniesdk.event;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;

/**
 * MMI Event JNI Callback
 *
 */
public class NativeMmiEventCallback implements OnMmiEventCallback {

    private OnMmiEventCallback mOnMmiEventCallback;

    public NativeMmiEventCallback(OnMmiEventCallback p_OnMmiEventCallback) {
        mOnMmiEventCallback = p_OnMmiEventCallback;
    }

    @Override
    public MmiEventResponse onDispatchEvent(MmiEvent p_Event) {
        MmiEventResponse r_Result = null;
        try {
            if (mOnMmiEventCallback != null) {
                r_Result = mOnMmiEventCallback.onDispatchEvent(p_Event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r_Result;
    }

}
