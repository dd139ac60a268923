package com.alibaba.ailabs.geniesdk.ut;

import java.util.Map;

/**
 * 数据收集接口
 */
public interface IUTAnalytics {
    /**
     * send
     * @param eventId eventId
     * @param eventPageName eventPageName
     * @param params params
     */
    void send(String eventId, String eventPageName, Map<String, String> params);

}
