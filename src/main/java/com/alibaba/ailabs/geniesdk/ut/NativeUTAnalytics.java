/*
 * Wraps another IUTAnalytics and forwards each send to it, doing nothing when the wrapped instance
 * is null and printing and dropping any Exception it throws.
 */
package com.alibaba.ailabs.geniesdk.ut;

import java.util.Map;

/**
 * 数据收集，方便给Native模块使用
 */
public class NativeUTAnalytics implements IUTAnalytics {
    /**
     * Null is allowed; send then ignores every event.
     */
    private IUTAnalytics mIUTAnalytics;

    public NativeUTAnalytics(IUTAnalytics IUTAnalytics) {
        mIUTAnalytics = IUTAnalytics;
    }

    /**
     * 发送数据
     * @param eventId eventId
     * @param eventPageName eventPageName
     * @param params params
     */
    @Override
    public void send(String eventId, String eventPageName, Map<String, String> params) {
        if (mIUTAnalytics != null) {
            try {
                mIUTAnalytics.send(eventId, eventPageName, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
