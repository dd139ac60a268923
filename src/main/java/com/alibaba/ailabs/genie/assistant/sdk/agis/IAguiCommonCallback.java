package com.alibaba.ailabs.genie.assistant.sdk.agis;

/**
 * agui 通用状态的回调接口
 * <p>
 * 目前包括：用户登录状态、网关连接状态
 */

public interface IAguiCommonCallback {

    /**
     * 用户状态发生变化
     *
     * @param status true-用户已登录
     */
    void onUserStatus(boolean status);

    /**
     * 网关连接状态发生变化
     *
     * @param status true-网关连接正常
     */
    void onGatewayStatus(boolean status);
}
