/*
 * Contract for a voice input device: set up and tear down, toggle wakeup, and run talk sessions.
 * The session id returned by startTalk is what stopTalk and exitTalk take. Events go to the
 * listener set via setInputDeviceListener. Device types and modes are plain int constants.
 */
package com.alibaba.ailabs.geniesdk.record;

public interface IInputDevice {

    /**
     * 遥控器等输入设备
     */
    int INPUT_DEVICE_TYPE_REMOTE_CONTROL = 0x0;

    /**
     * 遥控器语音助手
     */
    int INPUT_DEVICE_TYPE_REMOTE_TV_ASSISTANT = 0x1;

    /**
     * 音响
     */
    int INPUT_DEVICE_TYPE_REMOTE_SPEAKER = 0x2;

    /**
     * 远场麦克风阵列
     */
    int INPUT_DEVICE_TYPE_FAR_MICROPHONES = 0x3;

    /**
     * 全局默认输入设备
     */
    int INPUT_DEVICE_TYPE_GLOBAL_DEFAULT  = 0xF;

    /**
     * 模式一：唤醒词唤醒
     */
    int INPUT_DEVICE_MODE_WAKEUP          = 0x0;

    /**
     * 模式二
     */
    int INPUT_DEVICE_MODE_PROTOCAL        = 0x1;

    /**
     * 模式三: 按键录音
     */
    int INPUT_DEVICE_MODE_MANUAL_CONTROL  = 0x2;

    /**
     * 初始化设备
     */
    void init();

    /**
     * 销毁设备
     */
    void deinit();

    /**
     * 使能唤醒词识别
     */
    void enableWakeup(boolean enable);

    /**
     * 开始录音
     * @return int sessionId
     */
    int startTalk(WakeUpInfo wakeUpInfo);

    /**
     * 停止录音
     */
    int stopTalk(int sessionId);

    /**
     * 取消本次识别
     */
    void exitTalk(int sessionId);

    /**
     * Receives the events of the sessions this device runs.
     */
    void setInputDeviceListener(IInputDeviceListener listener);
}
