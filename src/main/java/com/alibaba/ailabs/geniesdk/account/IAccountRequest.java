package com.alibaba.ailabs.geniesdk.account;

import org.json.JSONException;

/**
 * 类说明：统一接口处理，这里为sdk层逻辑，外部请求账号逻辑不能对接口的返回结果 做出任何修改
 * **只能**根据输入的代码做对应的处理。
 *
 */
public interface IAccountRequest {

    /**
     * 生成一个二维码登录
     */
    int ACCOUNT_REQUEST_METHOD_QR_CODE = 0x0001;
    /**
     * 轮询登录（扫码）
     */
    int ACCOUNT_REQUEST_METHOD_POLLING_LOGIN_STATUS = 0X0002;
    /**
     * 刷新accessToken
     */
    int ACCOUNT_REQUEST_METHOD_REFRESH_TOKEN = 0x0004;
    /**
     * 登出
     */
    int ACCOUNT_REQUEST_METHOD_LOGOUT = 0x0008;

    /**
     * 显示Ui
     */
    int ACCOUNT_REQUEST_METHOD_LOGIN_UI = 0X0100;

    /**
     * 自动绑定登录
     */
    int ACCOUNT_REQUEST_METHOD_AUTO_BIND = 0X0200;


    /**
     * 外部请求账号
     * @param method @see{@link IAccountRequest#ACCOUNT_REQUEST_METHOD_QR_CODE} 等
     * @param param 方法对应的参数，如{@link IAccountRequest#ACCOUNT_REQUEST_METHOD_AUTO_BIND}对应的参数为AccountRequest
     * @return 返回json格式的字符串
     */
    String onAccountRequest(int method, String param) throws JSONException;
}
