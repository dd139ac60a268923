package com.alibaba.ailabs.agui.event;

import com.alibaba.ailabs.agui.mmi.MmiInfo;

/**
 * Implemented by a page that tells the MMI client which items it supports while it is in front.
 */
public interface OnMmiEventInfoCallback {
    MmiInfo onGetEventInfo();
}
