package com.alibaba.ailabs.geniesdk.client;

/**
 * 客户端回调接口。
 */
public interface IClientCallback {
    /**
     * ASR 开始采样
     */
    public static final int ASR_STATUS_RECORD_START = 1;

    /**
     * ASR 结束采样
     */
    public static final int ASR_STATUS_RECORD_END = 2;

    /**
     * ASR 开始识别
     */
    public static final int ASR_STATUS_RECOGNIZE_START = 3;

    /**
     * ASR 结束识别
     */
    public static final int ASR_STATUS_RECOGNIZE_END = 4;

    /**
     * 音量刷新
     */
    public static final int ASR_STATUS_VOLUME_UPDATE = 5;


    /**
     * getContext:
     * 返回应用对应的上下文信息。
     */
    public String getContext();


    /**
     * onStream:
     * 流式识别结果回调。
     *
     * @param text
     * @param isLast
     */
    public ClientReturn onStream(String text, boolean isLast);

    /**
     * handleCommand:
     * 返回下发给该应用的具体指令，包括用户说出的原话，dm、nlu、nlg等语义理解的结果。
     *
     * @param asr
     * @param dm
     * @param nlu
     * @param nlg
     * @return
     */
    ClientReturn handleCommand(String asr, String dm, String nlu, String nlg);

    /**
     * onASRStatus:
     * 返回当前语音的各个状态。
     *
     * @param status :
     *               1: 录音开始，
     *               2: 录音结束，
     *               3：识别开始
     *               4：识别结束
     *               5：刷新音量
     * @param volume :音量
     */
    public void onASRStatus(int status, int volume);

    /**
     * onFocusChange:
     * 音频焦点处理 onFocusChange(boolean)
     *
     * @param hasFocus true：表示已经设置音频焦点，false：表示音频焦点已经释放
     */
    public void onFocusChange(boolean hasFocus);

    /**
     * getMediaPolicy:
     * 返回该页面需要的媒体焦点策略。
     */
    public int getMediaPolicy();


    /**
     * isForegroundApp:
     *
     * @return true：应用在前台，false：应用在后台
     */
    public boolean isForegroundApp();

    /**
     * Lets callers drop a callback whose remote process is gone before sending to it.
     */
    boolean isBinderAlive();

    /**
     * Generic event channel; type, id and data are passed through without interpretation.
     */
    void onNotifyEvent(int type, int id, String data);
}
