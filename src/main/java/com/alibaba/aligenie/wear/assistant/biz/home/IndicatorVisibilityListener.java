/*
 * Callback through which a page asks its host to show or hide the page indicator.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

public interface IndicatorVisibilityListener {
    void setPageIndicatorVisible(boolean visible);
}
