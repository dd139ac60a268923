/*
 * Holds the int status codes a player reports, numbered 0 to 13 with no gaps or repeats, so each
 * value names exactly one status. STATUS_ON_PAUSED and STATUS_ON_SUSPEND share the same Chinese
 * description, yet they are separate codes, 3 and 12.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

/**
 * 为播放器提供播放状态，用以播放选项控制
 */
public interface IPlayStatus {
    /**
     * 停止状态
     */
    int STATUS_ON_IDLE = 0;
    /**
     * 初始化
     */
    int STATUS_ON_INITIALIZED = 1;
    /**
     * 准备状态
     */
    int STATUS_ON_PREPARED = 2;
    /**
     * 暂停状态
     */
    int STATUS_ON_PAUSED = 3;
    /**
     * 开始播放状态
     */
    int STATUS_ON_STARTED = 4;
    /**
     * 彻底停止状态
     */
    int STATUS_ON_STOPPED = 5;
    /**
     * 播放完毕
     */
    int STATUS_ON_COMPLETED = 6;
    /**
     * 播放错误
     */
    int STATUS_ON_ERROR = 7;
    /**
     * 播放结束，不能再使用
     */
    int STATUS_ON_END = 8;
    int STATUS_ON_INFO = 9;

    /**
     * 更新缓存
     */
    int STATUS_ON_BUFFER_UPDATE = 10;
    /**
     * 恢复状态
     */
    int STATUS_ON_RESUME = 11;
    /**
     * 暂停状态
     */
    int STATUS_ON_SUSPEND = 12;
    /**
     * 暂停之后恢复
     */
    int STATUS_ON_SUSPEND_RESUME = 13;

}
