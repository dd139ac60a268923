package com.alibaba.ailabs.geniesdk.focus;

/**
 * Title: IFocusListener <br/>
 * Description: 焦点监听接口 <br/>
 */

public interface IFocusListener {

    /**
     * status is one of the IFocus MEDIA_FOCUS_* constants.
     */
    void onFocusChange(int status);

}
