/*
 * Links an IFocus to native code: it registers itself as that object's focus listener, so each
 * status change is handed to the native onFocusChange method.
 */
package com.alibaba.ailabs.geniesdk.focus;

/**
 * Title: NativeFocusMgr <br/>
 * Description: native层焦点管理 <br/>
 */

public class NativeFocusMgr implements IFocusListener {

    private IFocus mFocus;
    private long mNative;

    public NativeFocusMgr(IFocus p_IFocus) {
        mFocus = p_IFocus;
        mFocus.setFocusListener(this);
    }

    private boolean requestFocus(int status, int reason) {
        return mFocus.requestFocus(status, reason);
    }

    @Override
    public native void onFocusChange(int status);

}
