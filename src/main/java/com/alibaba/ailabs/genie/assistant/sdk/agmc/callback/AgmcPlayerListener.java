package com.alibaba.ailabs.genie.assistant.sdk.agmc.callback;

import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;

/**
 * 提供Player状态相关的回调
 *
 */
public interface AgmcPlayerListener {

    /**
     * 发生了重启的情况
     *
     * @param item 当前播放item
     */
    void onReboot(AgmcMediaItem item, Bundle handle);

    /**
     * 事件通知
     *
     * @param bundle 携带额外的数据
     */
    void onEvent(int event, Bundle bundle);

    /**
     * 异常处理
     *
     * @param item   当前播放item
     * @param handle 事件码， 原因等相关信息
     */
    void onException(AgmcMediaItem item, Bundle handle);

}
