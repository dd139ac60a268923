package com.alibaba.ailabs.geniesdk.client;

/**
 * 返回值类。
 */
public class ClientReturn {
    /**
     * errorMessage:string
     * 执行异常时的描述文本信息。
     */
    public String errorMessage;

    /**
     * errorCode:string
     * 执行异常时的描述代码。
     */
    public String errorCode;

    /**
     * successMessage:string
     * 执行成功时的文本信息。
     */
    public String successMessage;

    /**
     * spokenMessage:string
     * 执行异常回复天猫精灵的 TTS 文本。
     */
    public String spokenMessage;

    /**
     * 该指令是否由App端处理。
     */
    public boolean isHandled;
}
