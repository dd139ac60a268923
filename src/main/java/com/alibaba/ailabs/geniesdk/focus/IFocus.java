package com.alibaba.ailabs.geniesdk.focus;

/**
 * Title: IFocus <br/>
 * Description: 焦点管理接口 <br/>
 */

public interface IFocus {

    /**
     * Focus states shared by requests and change reports; requestFocus treats only GET as acquire.
     */
    public final static int MEDIA_FOCUS_LOSS = 0;
    public final static int MEDIA_FOCUS_GET = 1;
    public final static int MEDIA_FOCUS_PAUSE = 2;
    public final static int MEDIA_FOCUS_RESUME = 3;

    /**
     * 申请焦点
     *
     * @param status 焦点状态 / {@link IFocus#MEDIA_FOCUS_GET}
     * @param reason 申请原因
     */
    boolean requestFocus(int status, int reason);

    /**
     * Receives every focus change reported by the implementation.
     */
    void setFocusListener(IFocusListener p_IFocusListener);

}
