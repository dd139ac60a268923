/*
 * Receives the voice SDK's UI callbacks and turns them into app events. Recording start and stop,
 * streaming text and recognition results go straight to SpeechTalkManager. onNotify() switches on
 * the notification type and routes each kind onward: talk status to SpeechTalkManager, TTS text
 * and play state to TtsManager, binding and QR payloads to AccountManager, and pushed protocol
 * data to the NLP pre-handler stored in AguiCtx. Most of the other view callbacks only log or
 * return fixed values; notification types not handled in the switch are logged and otherwise
 * dropped.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.protocol.CommandInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.manager.TtsManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class AguiUiManager implements IBaseView{
    @Override
    public void onRecordStart(int sessionId) {
        LogUtils.debug("IBaseView", "onRecordStart:" + sessionId);
        SpeechTalkManager.getInstance().dispatchRecordStart(sessionId);
    }

    @Override
    public void onStreaming(int sessionId, String text, boolean isFinal) {
        LogUtils.debug("IBaseView", "onStreaming:" + text + " sessionId:" + sessionId
                + " isFinish:"+isFinal);
        SpeechTalkManager.getInstance().dispatchStreamText(new StreamTextEvent(sessionId, text,
                isFinal));
    }

    @Override
    public void onVolume(int sessionId, int value) {
        LogUtils.debug("IBaseView", "onVolume:" + value);
    }

    @Override
    public void onRecordStop(int sessionId) {
        LogUtils.debug("IBaseView", "onRecordStop:" + sessionId);
        SpeechTalkManager.getInstance().dispatchRecordStop(sessionId);
    }

    @Override
    public void onRecognizeResult(int sessionId, ProtocolData data) {
        LogUtils.debug("IBaseView", "onRecognizeResult:" + sessionId + "; data:" +
                (data != null ? data.toString() : "NULL"));
        SpeechTalkManager.getInstance().dispatchRecognizeResult(new RecognizeResultEvent(sessionId,
                data));
    }

    @Override
    public void showUi(boolean isThird) {
        LogUtils.debug("IBaseView", "showUi:" + isThird);
    }

    @Override
    public void hideUi(boolean isThird) {
        LogUtils.debug("IBaseView", "hideUi:" + isThird);
    }

    @Override
    public boolean isUiShowing() {
        return true;
    }

    @Override
    public int onPretreatedResult(int sessionId, ProtocolData protocolData, String commandDomain,
                                  String commandName, JSONObject commandParams, String recognizeResult) {
        LogUtils.debug("IBaseView", "onPretreatedResult:");
        return 0;
    }

    @Override
    public void updateGenieText(int type, List<String> textList) {
        LogUtils.debug("IBaseView", "updateGenieText:" + type + "; testList: " +
                textList.toString());
    }

    @Override
    public void updateGenieTextByPageName(int type, String pageName) {
        LogUtils.debug("IBaseView", "updateGenieTextByPageName:" + type + "; pageName: " +
                pageName);
    }

    @Override
    public void setFullDuplexDialogRenew(int renew) {
    }

    @Override
    public boolean fullDuplexCurPageInBlackList() {
        return false;
    }

    @Override
    public void onNotify(int notifyType, Object data, int arg1, int arg2) {
        LogUtils.debug("IBaseView", " onNotify:" + getNotifyTypeName(notifyType)+" arg1:"+arg1
                + " arg2:"+arg2 + " data:" + (data != null? JSON.toJSONString(data) : "NULL"));
        switch (notifyType) {
            case NotifyType.NOTIFY_TYPE_ONLINE_STATUS:
                LogUtils.debug("IBaseView", "online status");
                break;
            case NotifyType.NOTIFY_TALK_STATUS:
                LogUtils.debug("IBaseView", "onNotify:" + "对话状态" + "  " + arg1);
                // The talk status arrives in arg1 and is passed through unchanged.
                SpeechTalkManager.getInstance().dispatchStatus(arg1);
                break;
            case NotifyType.NOTIFY_TTS_PLAY_TXT:
                LogUtils.debug("IBaseView", "onNotify:" + "当前播放的TTS文本" + "  " + arg1);
                // The TTS text comes from data, not from arg1; null data gives an event with null
                // text.
                TtsManager.getInstance().dispatchTtsEvent(new TtsEvent(data != null ? data.toString() : null));
                break;
            // TTS and prompt status share one mapping. An arg1 of 1, 8 or 12 sends END, 0 or 13
            // sends PLAYING, and any other value sends nothing. For example, arg1 = 8 on a prompt
            // notification ends the TTS session exactly as it would on a TTS notification.
            case NotifyType.NOTIFY_TTS_STATUS:
            case NotifyType.NOTIFY_PROMPT_STATUS:
                switch (arg1) {
                    case 1:
                    case 8:
                    case 12:
                        LogUtils.debug("IBaseView", "onNotify: tts会话结束 ");
                        TtsManager.getInstance().dispatchTtsEvent(new TtsEvent(TtsEvent.TtsStatus.END));
                        break;
                    case 0:
                    case 13:
                        LogUtils.debug("IBaseView", "onNotify: tts播放中... ");
                        TtsManager.getInstance().dispatchTtsEvent(new TtsEvent(TtsEvent.TtsStatus.PLAYING));
                        break;
                }
                break;
            case NotifyType.NOTIFY_BINDER_USER:
                // The first call passes the application to AiLabsCore.getInstance and the second
                // uses the no-argument form. Both flags are read at the time of the notification
                // and sent together.
                boolean guestType = AiLabsCore.getInstance(AppUtils.getApplication()).isGuestType();
                boolean memberType = AiLabsCore.getInstance().isMemberType();
                LogUtils.debug("IBaseView", "onNotify: guestType：" + guestType
                        + ", memberType: " + memberType);
                AccountManager.getInstance().notifyBindStatus(guestType, memberType);
                break;
            // Pushed messages go through the same pre-handler as live recognition results, with
            // arg1 used as the session id.
            case NotifyType.NOTIFY_PUSH_MESSAGE:
                ProtocolData protocolData = (ProtocolData) data;
                // Missing data and toast-type messages are dropped before the handler lookup.
                if (protocolData == null || protocolData.getType() == ProtocolData.DataType.UI_TOAST) {
                    break;
                }
                IPreOnNLPResult iPreOnNLPResult = AguiCtx.getInstance().getPreOnResultScreenMode();
                // No handler exists until AguiInitializer.initAgui() installs one, so pushes
                // arriving earlier are ignored.
                if (iPreOnNLPResult == null) {
                    break;
                }
                String domain = null;
                String command = null;
                JSONObject commandParam = null;
                // When the extra data or its command info is absent, domain, command and params
                // stay null and the handler gets only the protocol data. The code the handler
                // returns is not used.
                ProtocolExtra protocolExtra = (ProtocolExtra) protocolData.getExtraData();
                if (protocolExtra != null && protocolExtra.commandInfo != null) {
                    CommandInfo commandInfo = protocolExtra.commandInfo;
                    domain = commandInfo.commandDomain;
                    command = commandInfo.command;
                    commandParam = commandInfo.commandParams;
                }
                iPreOnNLPResult.preOnNLPResult(arg1, protocolData, domain, command, commandParam);
                break;
            case NotifyType.NOTIFY_QR_CODE_MESSAGE:
                LogUtils.debug("IBaseView", "onNotify:" + "显示二维码" + "  " + (data != null ? data.toString() : null));
                // The QR payload is forwarded as a string, or as null when data is null.
                AccountManager.getInstance().notifyAccountPush(data != null ? data.toString() : null);
                break;
            case NotifyType.NOTIFY_UPDATE_ACCOUNT:
                LogUtils.debug("IBaseView", "update account");
                break;
        }
    }

    @Override
    public void showGestureAnimation(int type, String text) {
    }

    /**
     * Maps a notification type to a readable label used only in logs. A type that matches no case
     * falls back to its decimal form, so 999 would print as "999" if no constant equals it. Java
     * requires the case constants to be distinct, so each type matches at most one label. Two
     * labels drop the TYPE part of the constant name; for example, NOTIFY_TYPE_ACTIVE_STATUS
     * prints as NOTIFY_ACTIVE_STATUS.
     */
    private String getNotifyTypeName (int type) {
        String typeName = String.valueOf(type);
        switch (type) {
            case NotifyType.NOTIFY_TYPE_ONLINE_STATUS:
                typeName = "NOTIFY_TYPE_ONLINE_STATUS";
                break;
            case NotifyType.NOTIFY_TYPE_ACTIVE_STATUS:
                typeName = "NOTIFY_ACTIVE_STATUS";
                break;
            case NotifyType.NOTIFY_TYPE_LAN_CONNECTOR_STATUS:
                typeName = "NOTIFY_LAN_CONNECTOR_STATUS";
                break;
            case NotifyType.NOTIFY_THIRD_APP_CONTEXT:
                typeName = "NOTIFY_THIRD_APP_CONTEXT";
                break;
            case NotifyType.NOTIFY_PUSH_MESSAGE:
                typeName = "NOTIFY_PUSH_MESSAGE";
                break;
            case NotifyType.NOTIFY_AUDIO_STATUS:
                typeName = "NOTIFY_AUDIO_STATUS";
                break;
            case NotifyType.NOTIFY_BINDER_USER:
                typeName = "NOTIFY_BINDER_USER";
                break;
            case NotifyType.NOTIFY_QR_CODE_MESSAGE:
                typeName = "NOTIFY_QR_CODE_MESSAGE";
                break;
            case NotifyType.NOTIFY_INNER_REQUEST_CALLBACK:
                typeName = "NOTIFY_INNER_REQUEST_CALLBACK";
                break;
            case NotifyType.NOTIFY_REQUEST_AUDIO_FOCUS:
                typeName = "NOTIFY_REQUEST_AUDIO_FOCUS";
                break;
            case NotifyType.NOTIFY_TTS_STATUS:
                typeName = "NOTIFY_TTS_STATUS";
                break;
            case NotifyType.NOTIFY_PROMPT_STATUS:
                typeName = "NOTIFY_PROMPT_STATUS";
                break;
            case NotifyType.NOTIFY_UI_STATUS:
                typeName = "NOTIFY_UI_STATUS";
                break;
            case NotifyType.NOTIFY_SET_VOLUME:
                typeName = "NOTIFY_SET_VOLUME";
                break;
            case NotifyType.NOTIFY_SET_MUTE:
                typeName = "NOTIFY_SET_MUTE";
                break;
            case NotifyType.NOTIFY_BLUETOOTH_STATUS:
                typeName = "NOTIFY_BLUETOOTH_STATUS";
                break;
            case NotifyType.NOTIFY_VOLUME_CHANGE:
                typeName = "NOTIFY_VOLUME_CHANGE";
                break;
            case NotifyType.NOTIFY_TALK_STATUS:
                typeName = "NOTIFY_TALK_STATUS";
                break;
            case NotifyType.NOTIFY_TTS_PLAY_TXT:
                typeName = "NOTIFY_TTS_PLAY_TXT";
                break;
            case NotifyType.NOTIFY_KILL_SELF:
                typeName = "NOTIFY_KILL_SELF";
                break;
            case NotifyType.NOTIFY_IOT_BROADCAST:
                typeName = "NOTIFY_IOT_BROADCAST";
                break;
            case NotifyType.NOTIFY_TTS_EXCEPTION:
                typeName = "NOTIFY_TTS_EXCEPTION";
                break;
            case NotifyType.NOTIFY_DEVICE_MODE_CHANGE:
                typeName = "NOTIFY_DEVICE_MODE_CHANGE";
                break;
            case NotifyType.NOTIFY_UPDATE_ACCOUNT:
                typeName = "NOTIFY_UPDATE_ACCOUNT";
                break;
            case NotifyType.NOTIFY_AUDIO_FOCUS_STATUS:
                typeName = "NOTIFY_AUDIO_FOCUS_STATUS";
                break;
            case NotifyType.NOTIFY_MEDIA_STATUS_CHANGE:
                typeName = "NOTIFY_MEDIA_STATUS_CHANGE";
                break;
            case NotifyType.NOTIFY_SHUT_DOWN:
                typeName = "NOTIFY_SHUT_DOWN";
                break;
            case NotifyType.NOTIFY_TO_THIRD_APP_EVENT:
                typeName = "NOTIFY_TO_THIRD_APP_EVENT";
                break;
            case NotifyType.NOTIFY_START_AVE_VISION_ENGINE:
                typeName = "NOTIFY_START_AVE_VISION_ENGINE";
                break;
            case NotifyType.NOTIFY_CALL_STATUS:
                typeName = "NOTIFY_CALL_STATUS";
                break;
        }
        return typeName;
    }
}
