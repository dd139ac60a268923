/*
 * Declares what a UI layer implements for the voice assistant: showing and hiding itself,
 * displaying text of a given GenieTextType, and following a voice session through recording start
 * and stop, volume, and streamed and final recognition results. It also receives system
 * notifications through onNotify. NotifyType and GenieTextType are annotation types kept only in
 * source. Their int constants name the allowed values, but a plain int still compiles where they
 * annotate a parameter, so nothing checks the value at run time.
 */
package com.alibaba.ailabs.geniesdk.ui;

import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

public interface IBaseView {

    /**
     * 包含了如下的通知类型：
     *
     * @see NotifyType#NOTIFY_TYPE_ONLINE_STATUS
     * @see NotifyType#NOTIFY_TYPE_LAN_CONNECTOR_STATUS
     * @see NotifyType#NOTIFY_PUSH_MESSAGE
     * @see NotifyType#NOTIFY_AUDIO_STATUS
     * @see NotifyType#NOTIFY_BINDER_USER
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NotifyType {
        /**
         * 在线状态更新
         */
        int NOTIFY_TYPE_ONLINE_STATUS = 0;

        /**
         * Deprecated constants stay declared, so their numbers are still taken when picking a new
         * code; all codes here are currently distinct.
         */
        @Deprecated
        int NOTIFY_TYPE_ACTIVE_STATUS = 1;
        /**
         * 连接状态更新
         */
        int NOTIFY_TYPE_LAN_CONNECTOR_STATUS = 2;
        /**
         * 发起第三方业务请求返回结果
         */
        @Deprecated
        int NOTIFY_INNER_REQUEST_CALLBACK = 8;
        /**
         * Declared out of numeric order, between 8 and 3; only the value matters, not the
         * position.
         */
        int NOTIFY_PUSH_MESSAGE = 4;
        @Deprecated
        int NOTIFY_THIRD_APP_CONTEXT = 3;
        /**
         * Genie播放状态变化：可能是播放（音乐，新闻，故事）或tts
         */
        @Deprecated
        int NOTIFY_AUDIO_STATUS = 5;

        int NOTIFY_BINDER_USER = 6;

        @Deprecated
        int NOTIFY_REQUEST_AUDIO_FOCUS = 9;

        @Deprecated
        int NOTIFY_AUDIO_FOCUS_STATUS = 1002;
        @Deprecated
        int NOTIFY_DEVICE_MODE_CHANGE = 21;
        /**
         * 微信扫登录后二维码返回
         */
        int NOTIFY_QR_CODE_MESSAGE = 7;

        @Deprecated
        int NOTIFY_PROMPT_STATUS = 11;

        int NOTIFY_TTS_STATUS = 10;

        @Deprecated
        int NOTIFY_UI_STATUS = 12;
        /**
         * 设置是否静音
         */
        @Deprecated
        int NOTIFY_SET_MUTE = 14;

        int NOTIFY_BLUETOOTH_STATUS= 15;

        /**
         * 媒体音量变化
         */
        int NOTIFY_VOLUME_CHANGE = 16;

        /**
         * 设置音量
         */
        int NOTIFY_SET_VOLUME = 13;

        int NOTIFY_TTS_PLAY_TXT = 1011;

        int NOTIFY_TTS_EXCEPTION = 1012;

        int NOTIFY_KILL_SELF = 1013;

        @Deprecated
        int NOTIFY_IOT_BROADCAST = 1014;

        int NOTIFY_CALL_STATUS = 10013;

        int NOTIFY_SHUT_DOWN = 10012;

        /**
         * voice front platform talk status：1 開始, 2 結束，3 RecordIdle
         */
        int NOTIFY_TALK_STATUS = 1010;

        /**
         * 设备媒体播放状态：1:idle, 2:pause, 3:play, 4:release, 5:completed, 6 seekTo, 7 stop
         */
        int NOTIFY_MEDIA_STATUS_CHANGE = 22;

        /**
         * 帐号数据变化
         */
        int NOTIFY_UPDATE_ACCOUNT = 1015;

        int NOTIFY_TO_THIRD_APP_EVENT = 1100;

        int NOTIFY_START_AVE_VISION_ENGINE = 1101;
    }


    /**
     * Marks the textType of updateGenieText and updateGenieTextByPageName; its four values, 10001
     * to 10004, sit above every NotifyType code except 10012 and 10013.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GenieTextType {
        int GENIE_TEXT_TYPE_NORMAL = 10001;
        int GENIE_TEXT_TYPE_TIPS = 10002;
        int GENIE_TEXT_TYPE_MESSAGE = 10003;
        int GENIE_SINGLE_TEXT_TYPE_MESSAGE = 10004;
    }

    void showUi(boolean isKeepShownOrHidden);

    void hideUi(boolean isKeepShownOrHidden);

    void updateGenieText(@GenieTextType int textType, List<String> arrayResult);

    void updateGenieTextByPageName(@GenieTextType int textType, String pageName);

    boolean isUiShowing();

    /**
     * sessionId is the same int given to onRecordStart, onRecordStop, onVolume and onStreaming,
     * letting an implementation tie these calls to one session.
     */
    void onRecognizeResult(int sessionId, ProtocolData protocolData);

    /**
     * isFinish tells whether this is the last streamed result for the session.
     */
    void onStreaming(int sessionId, String result, boolean isFinish);

    /**
     * Unlike the other session callbacks, it returns an int and receives the command split into
     * domain, name and JSON parameters, plus the recognized text.
     */
    int onPretreatedResult(int sessionId, ProtocolData protocolData, String commandDomain, String commandName, JSONObject commandParams, String recognizeResult);

    void onRecordStart(int sessionId);

    void onRecordStop(int sessionId);

    /**
     * rmsDB: 音量大小. 与Android 系统音量大小的映射关系为：（该映射关系仅供参考，且强依赖于当前具体麦克风性能。无法 保证精确性）<br>
     * 0 20 40 60 80 100 <br>
     * music 音量（1-15） 6 8 9 10 12 13 <br>
     * call 音量（1-5） 1 2 3 3 4 5 <br>
     */
    void onVolume(int sessionId, int rmsDB);

    /**
     * 显示页面动画效果
     *
     * @param gestureType 手势类型
     */
    void showGestureAnimation(int gestureType, String tapName);

    /**
     * 当前页面在黑名单中
     */
    boolean fullDuplexCurPageInBlackList();

    void setFullDuplexDialogRenew(int status);

    /**
     * 系统发来的通知:onNewIntent 也会回调此方法
     */
    void onNotify(@NotifyType int type, Object data, int errorCode, int subType);

}
