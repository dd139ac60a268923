package com.alibaba.ailabs.geniesdk.account;

/**
 * 类说明：由应用侧应实现
 *
 */

public interface IAccountBindUI {
    /**
     * 显示登录UI接口
     */
    void onBindUI();
}
