/*
 * Turns commands identified by an integer method code into calls on the UI, voice and core
 * singletons. query takes a JSON string holding "method" and an optional "data", runs the
 * read-style commands, and returns the answer under "data" in the extras Bundle of a CacheCursor,
 * with "ret" always present. insert takes ContentValues holding "method", runs action-style
 * commands and returns nothing. alarmSatausSync maps alarm status codes to cloud events, and
 * onAppJump normalises a jump target and can send a trace event. A method code with no matching
 * case in a switch does nothing.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.ContentValues;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.nlp.ICorpusTrainManager;
import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenieTable {
    public static final String TABLE_NAME = "GenieApi";

    public static final String TAG = "GenieTable";

    /**
     * Key names shared by the JSON commands, the ContentValues and the result Bundle; the same
     * "data" key carries inputs and results.
     */
    private static final String RET = "ret";
    private static final String DATA = "data";
    private static final String METHOD = "method";
    private static final String PARAM = "param";
    private static final String TYPE = "type";
    public static final String IS_SHOW = "isShow";
    private static final String TTS = "tts";
    private static final String SESSION_ID = "sessionId";
    private static final String IS_OPEN_MIC = "isOpenMic";
    private static final String SECRET_KEY = "secretKey";
    private static final String WAKEUP_TYPE = "wakeupType";

    private static final String PKG = "pkg";
    private static final String IGNORE_MUTE = "ignoreMute";
    private static final String FEEDBACK = "feedback";

    private static final String STATUS = "status";
    private static final String PAYLOAD = "payload";
    private static final String SOURCE = "source";
    private static final String DESTINATION = "destination";

    /**
     * In the shown switches, query handles codes 2, 4, 8, 12, 13, 14, 22, 23 and 26, and insert
     * handles codes 1, 3, 5, 6, 7, 9, 10, 11, 15, 16, 18, 19 and 20.
     */
    private static final int METHOD_showUi = 1;
    private static final int METHOD_isShown = 2;
    private static final int METHOD_setGenieText = 3;
    private static final int METHOD_playTTS = 4;
    private static final int METHOD_stopTTS = 5;
    private static final int METHOD_updatePageWakeupWordType = 6;
    private static final int METHOD_ALARM_STATUS_SYNC = 7;
    private static final int METHOD_getServerSessionId = 8;
    private static final int METHOD_setGenieTextEx = 9;
    private static final int METHOD_updateCorpusData = 10;
    private static final int METHOD_exitSession = 11;
    private static final int METHOD_isONLINE = 12;
    private static final int METHOD_getWakeupType = 13;
    private static final int METHOD_getMediaPolicy = 14;
    private static final int METHOD_skillAttempt = 15;
    private static final int METHOD_callStatus = 16;
    private static final int METHOD_skillAttemptByButton = 18;
    private static final int METHOD_cancelMultiDialog = 19;

    private static final int METHOD_userHistoryReport = 20;
    private static final int METHOD_wakeupLcMoudle =21;
    private static final int METHOD_getOrangeConfig = 22;
    private static final int METHOD_informJump = 23;
    private static final int METHOD_STANBY = 26;
    /**
     * 闹铃开始播放
     */
    public static final int ALARM_SATRT_STATUS = 1004;

    /**
     * 闹铃播放结束
     */
    public static final int ALARM_FINISH_STATUS = 1005;

    /**
     * 闹铃开始前台
     */
    public static final int ALARM_FOREGROUND_STATUS = 1006;

    /**
     * 闹铃退到后台
     */
    public static final int ALARM_BACKGROUND_STATUS = 1007;

    /**
     * 数据同步
     */
    public static final int ALARM_DATA_SYNC = 1008;
    public GenieTable() {
    }

    /**
     * content must be a JSON object with an integer "method". Any exception, such as malformed
     * JSON or a missing required field, is printed, and the cursor then carries whatever the
     * Bundle holds so far plus "ret". Only the isShown case sets ret to true. Example:
     * {"method":13} yields data set to the current wakeup type and ret set to false. The cursor
     * row stays empty, so all results are read from its extras.
     */
    public CacheCursor query(String content) {
        CacheCursor cursor = new CacheCursor();
        Bundle bundle = new Bundle();

        boolean ret = false;
        try {
            JSONObject cmd = new JSONObject(content);
            int method = cmd.getInt(METHOD);
            // optJSONObject gives null when "data" is absent or not an object; cases that read
            // fields from data then throw, and that throw is caught below.
            JSONObject data = cmd.optJSONObject(DATA);
            switch (method) {
                case METHOD_isShown: {
                    ret = true;
                    IBaseView iUimanager = AguiCtx.getInstance().getNativeUiManager();
                    bundle.putBoolean(DATA, iUimanager.isUiShowing());
                }
                break;
                case METHOD_playTTS: {
                    AiLabsCore.TtsInfo ttsInfo = new AiLabsCore.TtsInfo();
                    // sessionId, tts, isOpenMic, secretKey and wakeupType are required, because
                    // each get call throws if it is missing. pkg, ignoreMute and feedback are
                    // optional, with defaults of an empty string, false and false.
                    ttsInfo.sessionId = data.getInt(SESSION_ID);
                    ttsInfo.text = data.getString(TTS);
                    ttsInfo.isOpenMic = data.getBoolean(IS_OPEN_MIC);
                    ttsInfo.secretKey = data.getString(SECRET_KEY);
                    ttsInfo.wakeupType = data.getInt(WAKEUP_TYPE);
                    ttsInfo.pkg = data.optString(PKG);
                    ttsInfo.ignoreMute = data.optBoolean(IGNORE_MUTE, false);
                    ttsInfo.needFeedback = data.optBoolean(FEEDBACK, false);

                    int curSessionId = VoiceManager.getInstance().playTts(ttsInfo);
                    // The session id that playTts returns is what the caller receives under
                    // "data".
                    bundle.putInt(DATA, curSessionId);
                    Log.e(TAG, "play curSessionId = " + curSessionId + ", ttsInfo= " + ttsInfo.toString());
                }
                break;
                case METHOD_getServerSessionId: {
                    String sessionId = AiLabsCore.getInstance().getServerSessionId();
                    Log.e(TAG, "server sessionId =" + sessionId);
                    bundle.putString(DATA, sessionId);
                }
                break;
                case METHOD_isONLINE: {
                    boolean isOnLine = AiLabsCore.getInstance().isOnLine();
                    //针对天猫精灵的特殊处理：是会员则需要判断，是非会员一律在线状态
                    if (!AiLabsCore.getInstance().isMemberType()) {
                        isOnLine = true;
                    }
                    Log.d(TAG, "server isOnLine =" + isOnLine);
                    bundle.putBoolean(DATA, isOnLine);
                    break;
                }
                case METHOD_getWakeupType: {
                    int wakeupType = AiLabsCore.getInstance().getWakeupType();
                    bundle.putInt(DATA, wakeupType);
                    break;
                }
                case METHOD_getMediaPolicy: {
                    // Here "data" is a top-level integer, not an object. Example:
                    // {"method":14,"data":2} returns getMediaUiPolicy(2, current policy).
                    int policy = cmd.getInt(DATA);
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    int curPolicy = aiLabsCore.getMediaPolicy();
                    int uiPolicy = aiLabsCore.getMediaUiPolicy(policy, curPolicy);
                    bundle.putInt(DATA, uiPolicy);
                    break;
                }
                case METHOD_informJump:{
                    AiLabsCore.JumpInfo jumpInfo = new AiLabsCore.JumpInfo();
                    jumpInfo.source = data.optString(SOURCE);
                    jumpInfo.destination = data.optString(DESTINATION);
                    jumpInfo.payload = data.optString(PAYLOAD);

                    // onAppJump rewrites jumpInfo.destination before informJump receives it; the
                    // boolean "type" field decides whether a trace event is sent.
                    onAppJump(jumpInfo, data.optBoolean(TYPE, false));
                    int result = AiLabsCore.getInstance().informJump(jumpInfo);
                    bundle.putInt(DATA,result);
                    Log.d(TAG,"informJump info = " + jumpInfo.toString() + ", result= " + result);
                    break;
                }
                case METHOD_getOrangeConfig:{
                    AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                    if ( aiLabsCore != null){
                        // The config name is the top-level "data" string; when it is absent,
                        // optString passes an empty string.
                        String name = cmd.optString(DATA);
                        String value = aiLabsCore.getOrangeConfig(name);
                        bundle.putString(DATA,value);
                    }

                    break;
                }
                case METHOD_STANBY:{
                    AguiCtx ctrl = AguiCtx.getInstance();
                    if (ctrl != null && ctrl.getRomInterface() != null) {
                        ctrl.getRomInterface().setStandby();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so every returned Bundle carries "ret".
            bundle.putBoolean(RET, ret);
        }

        cursor.setExtras(bundle);
        return cursor;
    }

    /**
     * values must hold an integer "method". When it is missing, getAsInteger returns null, and
     * unboxing it throws NullPointerException, which is not caught here. Nothing at all runs when
     * AguiCtx has no instance, even for cases that never touch the UI.
     */
    public void insert(ContentValues values) {
        int method = values.getAsInteger(METHOD);
        AguiCtx controller = AguiCtx.getInstance();
        if (controller == null) {
            return;
        }

        IBaseView iUiManager = controller.getNativeUiManager();
        switch (method) {
            case METHOD_showUi: {
                // A missing "isShow" also fails on unboxing, before either UI call.
                boolean isShow = values.getAsBoolean(IS_SHOW);
                if (isShow){
                    iUiManager.showUi(true);
                }else {
                    iUiManager.hideUi(true);
                }

                // The caller's app name is looked up from the Binder calling pid, so it is only
                // meaningful while a binder call is in progress.
                Log.e(TAG, "method = " + method + ", isShow = " + isShow + " ;appName = " + SdkUtil
                        .getAppNameByPid(AguiCtx.getInstance().getContext(), Binder.getCallingPid()));
                break;
            }
            case METHOD_setGenieText: {
                try {
                    // "param" is a JSON string such as {"type":1,"data":["a","b"]}. A non-string
                    // element fails the cast, and the text is then not updated. An empty array
                    // skips the update but is still logged.
                    JSONObject params = new JSONObject(values.getAsString(PARAM));
                    ArrayList<String> textList = new ArrayList<>();

                    int type = params.getInt(TYPE);
                    JSONArray textListObj = params.getJSONArray(DATA);
                    int size = textListObj.length();
                    for (int i = 0; i < size; i++) {
                        textList.add((String) textListObj.get(i));
                    }

                    if (!textList.isEmpty()) {
                        iUiManager.updateGenieText(type, textList);
                    }

                    Log.e(TAG, "method = " + method + ", type = " + type + ", textList = "
                            + textList.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case METHOD_stopTTS: {
                // A missing "sessionId" throws on unboxing, and that throw is not caught.
                int sessionId = values.getAsInteger(SESSION_ID);
                Log.e(TAG, "stop tts sessionId = " + sessionId);
                Log.e(TAG, "stop tts appName = " + SdkUtil
                        .getAppNameByPid(AguiCtx.getInstance().getContext(), Binder.getCallingPid()));
                VoiceManager.getInstance().stopTts(sessionId);
                break;
            }
            case METHOD_updatePageWakeupWordType: {
                String pageName = values.getAsString(WAKEUP_TYPE);
                String pkg = values.getAsString(PKG);
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null) {
                    aiLabsCore.updatePageWakeupWord(0, null);
                }

                Log.e(TAG, "pageName = " + pageName + ", pkg = " + pkg);
                break;
            }

            case METHOD_ALARM_STATUS_SYNC: {
                try {
                // "param" holds the alarm code under "type" and a payload string under "data", and
                // both are handed on to alarmSatausSync.
                JSONObject params = new JSONObject(values.getAsString(PARAM));
                int type = params.getInt(TYPE);
                String json = params.getString(DATA);
                alarmSatausSync(type, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case METHOD_setGenieTextEx: {
                try {
                    // "param" holds an integer "type" and a page name under "data"; any parse
                    // failure is printed and skipped.
                    JSONObject params = new JSONObject(values.getAsString(PARAM));

                    int type = params.getInt(TYPE);
                    String pageName = params.getString(DATA);

                    iUiManager.updateGenieTextByPageName(type, pageName);

                    Log.e(TAG, "method = " + method + ", type = " + type + ", textList = " + pageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case METHOD_updateCorpusData: {
                // The corpus string is passed through unchanged, and nothing is done when there is
                // no corpus manager.
                String data = values.getAsString(DATA);
                ICorpusTrainManager manager = AguiCtx.getInstance().getCorpusManager();
                if (manager != null) {
                    manager.updateCorpus(data);
                }
                break;
            }
            case METHOD_exitSession: {
                String data = values.getAsString(DATA);
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null) {
                    aiLabsCore.exitSession(-1);
                }
                Log.e(TAG, "exitSession = " + data);
                break;
            }
            case METHOD_skillAttempt: {
                // A null or empty text is only logged and not sent on.
                String asrContent = values.getAsString(DATA);
                if (!TextUtils.isEmpty(asrContent)) {
                    AiLabsCore.getInstance().skillAttempt(asrContent);
                }
                Log.e(TAG, "asrContent = " + asrContent);
                break;
            }

            case METHOD_callStatus: {
                // The call status travels as the integer argument of a call-status notification to
                // the UI manager.
                int status = values.getAsInteger(DATA);
                iUiManager.onNotify(IBaseView.NotifyType.NOTIFY_CALL_STATUS, null, status, 0);
                break;
            }
            case METHOD_skillAttemptByButton:{
                // type, param, data and status carry the button type, button id, button context
                // and response flag. A missing "type" or "status" throws on unboxing.
                int buttonType = values.getAsInteger(TYPE);
                String buttonId = values.getAsString(PARAM);
                String buttonContext = values.getAsString(DATA);
                boolean hasResponse = values.getAsBoolean(STATUS);
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null){
                    aiLabsCore.skillAttemptByButton(buttonType,buttonId,buttonContext,hasResponse);
                }
                break;
            }
            case METHOD_cancelMultiDialog:{
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null){
                    aiLabsCore.cancelMultiDialog();
                }

                break;
            }
            case METHOD_userHistoryReport:{
                AiLabsCore aiLabsCore = AiLabsCore.getInstance();
                if (aiLabsCore != null){
                    // Non-empty payloads are sent as a user-history event with the last flag set
                    // to true; empty ones are dropped silently.
                    String payLoad = values.getAsString(DATA);
                    if (!TextUtils.isEmpty(payLoad)){
                        Log.e(TAG,"user history report = " + payLoad);
                        aiLabsCore.sendEventToCloud("AliGenie.Data","UserHistoryReport",payLoad,true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps the alarm codes 1004 to 1008 to event names in the alarm namespace, except 1008, which
     * switches to the data namespace as a data request. Only 1005, the finish code, sets the last
     * flag to true. Example: type 1006 sends "AlarmEnteredForeground" with json and false. For any
     * other type the event is still sent, with a null name.
     */
    private void alarmSatausSync(int type, String json) {
        String eventNS = "AliGenie.Alarm";
        String eventName = null;
        boolean isextren = false;
        switch (type) {
            case ALARM_SATRT_STATUS: {
                eventName = "AlarmStarted";
                break;
            }
            case ALARM_FINISH_STATUS: {
                eventName = "AlarmFinished";
                isextren = true;
                break;
            }
            case ALARM_FOREGROUND_STATUS: {
                eventName = "AlarmEnteredForeground";
                break;
            }

            case ALARM_BACKGROUND_STATUS: {
                eventName = "AlarmEnteredBackground";
                break;
            }
            case ALARM_DATA_SYNC:{
                eventNS = "AliGenie.Data";
                eventName = "DataRequest";
                break;
            }
        }
        AiLabsCore.getInstance().sendEventToCloud(eventNS, eventName, json, isextren);
    }

    /**
     * Expects info.destination to be JSON with "pkg" and optional "uri" and "spm-cnt", and records
     * these as trace properties, with the source under "from". On return, destination holds the
     * package: the "pkg" value, or the result of SdkUtil.parseJumpUri when "uri" is non-empty;
     * that call also receives the properties map. Example: {"pkg":"a.b"} leaves pkg=a.b and
     * spm-cnt empty in the map, and destination becomes "a.b".
     */
    private void onAppJump(AiLabsCore.JumpInfo info, boolean statistic) {
        Map<String, String> properties = new HashMap<>();

        if (!TextUtils.isEmpty(info.source)) {
            properties.put("from", info.source);
        }
        String pkg = "";
        try {
            JSONObject json = new JSONObject(info.destination);
            pkg = json.optString(PKG);
            properties.put(PKG, pkg);
            String uri = json.optString("uri");
            if (!TextUtils.isEmpty(uri)) {
                pkg = SdkUtil.parseJumpUri(uri, properties);
            }
            properties.put("spm-cnt", json.optString("spm-cnt"));
            info.destination = pkg;
        } catch (Exception e) {
            // When destination is not JSON, its raw text goes under "URI", and destination becomes
            // pkg as far as it was set, which is an empty string if the parse itself failed.
            if (!TextUtils.isEmpty(info.destination)) {
                properties.put("URI", info.destination);
            }
            info.destination = pkg;
            e.printStackTrace();
        }

        // The "click_from" event is sent only when requested and when a trace interface exists.
        if (statistic) {
            AguiCtx ctrl = AguiCtx.getInstance();
            if (ctrl != null && ctrl.getTraceInterface() != null) {
                ctrl.getTraceInterface().send("click_from", null, properties);
            }
        }
    }
}
