/*
 * Reports the result of a sent instruction, keyed by session id, as one of the status codes below
 * plus a data string.
 */
package com.alibaba.ailabs.geniesdk.client;

/**
 * 发送指令接口的回调，包含处理成功、超时和重复提交的状态。
 */
public interface IResponseCallback {
    /**
     * 执行成功。
     */
    public static final int SUCCESS = 0;
    /**
     * 链路超时。
     */
    public static final int EXCEPTION_TIMEOUT = 1;
    /**
     * 重复性提交。
     */
    public static final int EXCEPTION_REPEAT = 2;

    public void onResponseCallback(int sessionId, int code, String data);
}
