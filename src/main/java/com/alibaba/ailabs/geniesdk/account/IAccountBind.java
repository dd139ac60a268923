package com.alibaba.ailabs.geniesdk.account;

/**
 * 类说明：由应用侧应实现
 *
 */

public interface IAccountBind {

    /**
     * 绑定账号
     *
     * @param request 绑定请求
     * @return 返回绑定响应，绑定失败返回null
     */
    AccountResponse onBind(AccountRequest request);
}
