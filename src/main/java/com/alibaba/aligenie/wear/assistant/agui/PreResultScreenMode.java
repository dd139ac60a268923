/*
 * Pre-handles NLP results and returns an int result code. preOnNLPResult() first dispatches the
 * result to SpeechTalkManager, then carries out system control commands, tries to open a URL from
 * the extra data, and applies a fallback reply for app results. It then passes the first app
 * entry's render data to AudioPlayer for collect state and rendering. AguiInitializer installs
 * this handler, and AguiUiManager also routes pushed messages to it, so both live and pushed
 * results take this path. onNlpResult() marks client results as not handled.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.alibaba.ailabs.geniesdk.client.AbstractClientCallBack;
import com.alibaba.ailabs.geniesdk.client.ClientReturn;
import com.alibaba.ailabs.geniesdk.nlp.IPreOnNLPResult;
import com.alibaba.ailabs.geniesdk.protocol.AppDetailInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

import java.util.List;

import org.json.JSONObject;

/**
 * 处理NLP结果
 */
public class PreResultScreenMode extends AbstractClientCallBack implements IPreOnNLPResult {

    private static final String TAG = "PreResultScreenMode";

    /**
     * The context given at construction, used to open URIs, stop the audio service and read the
     * fallback reply string.
     */
    private Context mContext;

    private int volume = -1;

    public PreResultScreenMode(Context context) {
        this.mContext = context;
    }

    @Override
    public int preOnNLPResult(int sessionId, ProtocolData protocolData,
                              String commandDomain, String commandName, JSONObject commandParams) {
        // The code stays 0 only for null data. Otherwise it becomes 4 when a URL was opened and 1
        // in every other case. For example, extra data with toUrls ["", "b"] opens "b" and returns
        // 4.
        int prePareResult = 0;
        if (protocolData == null) {
            return prePareResult;
        }
        LogUtils.debug(TAG, "preOnNLPResult, ProtocolData:" + JSON.toJSONString(protocolData));
        SpeechTalkManager.getInstance().dispatchRecognizeResult(new RecognizeResultEvent(sessionId, protocolData));
        // Each later step first checks that the code is still 0, so a step runs only if no earlier
        // one has set a result.
        prePareResult = onCommand(mContext, sessionId, protocolData, commandDomain, commandName, commandParams);
        ProtocolExtra protocolExtra = (ProtocolExtra) protocolData.getExtraData();
        if (prePareResult == 0) {
            if (onDirectJump(protocolExtra)) {
                prePareResult = 4;
            }
        }
        if (prePareResult == 0) {
            if (onAppsJump(protocolData, sessionId)) {
                prePareResult = 4;
            }
        }
        if (prePareResult == 0) {
            prePareResult = 1;
        }
        // These run whatever result was chosen, even after a jump. They cast getExtraData()
        // without a null check, so they are skipped when extra data is absent.
        if (protocolExtra != null) {
            onCollect(protocolData);
            onCanPlay(protocolData);
        }
        return prePareResult;
    }

    /**
     * Returns 0 in every path; its effect lies in the commands it carries out and in marking the
     * data as having a command.
     */
    private int onCommand(Context activity, int sessionId, ProtocolData protocolData,
                          String commandDomain, String commandName, JSONObject commandParams) {
        int prePareResult = 0;
        LogUtils.debug(TAG, "preOnNLPResult, onCommand:" + commandDomain + "  " + commandName
                + "  " + commandParams);
        if (!TextUtils.isEmpty(commandDomain)) {
            String newCommandName;
            // The name is normalised first: an empty name falls back to the domain and a leading
            // slash is dropped, so "/Volume" and "Volume" both match below.
            if (TextUtils.isEmpty(commandName)) {
                newCommandName = commandDomain;
            } else if (commandName.startsWith("/")) {
                newCommandName = commandName.substring(1);
            } else {
                newCommandName = commandName;
            }
            if ("AliGenie.System.Control".equals(commandDomain)) {
                if ("Volume".equals(newCommandName)) {
                    // optInt yields 0 when volumeValue is absent, and the same value is both
                    // applied and reported. Volume and Exit match case-sensitively, while Mute and
                    // CancelMute ignore case.
                    AudioPlayer.setVolume(commandParams.optInt("volumeValue"));
                    AudioPlayer.reportVolumeChange(commandParams.optInt("volumeValue"));
                } else if ("Mute".equalsIgnoreCase(newCommandName)) {
                    AudioPlayer.getInstance().pause();
                    LogUtils.debug(TAG, "mute" + " -> " + "pause");
                } else if ("CancelMute".equalsIgnoreCase(newCommandName)) {
                    AudioPlayer.getInstance().resume();
                    LogUtils.debug(TAG, "CancelMute" + " -> " + "resume");
                }
            }
            if ("AliGenie.System.Control".equals(commandDomain) && "Exit".equals(newCommandName)) {
                Navigator.stopService(activity, AudioService.class);
            }
            // Any non-empty domain marks the data as carrying a command, even one not handled
            // above.
            protocolData.setHasCommand(true);
        }
        return prePareResult;
    }

    private boolean onDirectJump(ProtocolExtra protocolExtra) {
        LogUtils.debug(TAG, "onDirectJump, ProtocolExtra:" +
                (protocolExtra == null ? "" : protocolExtra.toString()));
        if (protocolExtra == null || protocolExtra.toUrls == null
                || protocolExtra.toUrls.size() <= 0) {
            return false;
        }
        // Only the first non-empty URL is opened. An exception while opening it is caught and
        // reported as no jump, so the caller moves on to the next step.
        try {
            for (String url : protocolExtra.toUrls) {
                if (!TextUtils.isEmpty(url)) {
                    Navigator.openUri(mContext, url, null, false);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Never reports a jump. When the extra data has an app list and no entry's render data sets
     * canPlay to false, a result with no written text gets the fallback reply with far mic and TTS
     * turned off. An empty list also leads to the fallback, since the loop then finds nothing to
     * stop it.
     */
    private boolean onAppsJump(ProtocolData protocolData, int sessionID) {
        if (protocolData == null || protocolData.getExtraData() == null) {
            return false;
        }
        ProtocolExtra protocolExtra = (ProtocolExtra) protocolData.getExtraData();
        List<AppDetailInfo> appDetailInfos = protocolExtra.appDetailInfo;
        LogUtils.debug(TAG, "onAppsJump, ProtocolExtra:" + protocolExtra.toString());
        if (appDetailInfos != null) {
            for (AppDetailInfo appDetailInfo : appDetailInfos) {
                String renderData = appDetailInfo.renderData;
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(renderData);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("canPlay")) {
                        boolean canPlay = jsonObject.getBooleanValue("canPlay");
                        // One entry with canPlay false ends the scan and leaves the written text
                        // as it was.
                        if (!canPlay) {
                            return false;
                        }
                    }
                }
            }
            if (protocolData.getWrittenText() == null) {
                protocolData.setWrittenText(mContext.getString(R.string.command_cannot_handle));
                protocolData.setOpenFarMic(false);
                protocolData.setNeedTts(false);
            }
        }

        return false;
    }

    /**
     * Reads the collect flag from the first app entry's render data. If that entry is null or its
     * render data is empty, nothing is reported.
     */
    private void onCollect(ProtocolData protocolData) {
        ProtocolExtra protocolExtra = (ProtocolExtra) protocolData.getExtraData();
        List<AppDetailInfo> appDetailInfos = protocolExtra.appDetailInfo;
        LogUtils.debug(TAG, "onAppsJump, ProtocolExtra:" + protocolExtra.toString());
        if (appDetailInfos != null) {
            // only the first entry is considered
            for (AppDetailInfo appDetailInfo : appDetailInfos) {
                if (appDetailInfo != null && !TextUtils.isEmpty(appDetailInfo.renderData)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(appDetailInfo.renderData);
                    if (jsonObject != null) {
                        if (jsonObject.containsKey("collect")) {
                            boolean collect = jsonObject.getBooleanValue("collect");
                            AudioPlayer.getInstance().notifyContentCollect(collect);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Hands the parsed render data of the first app entry to AudioPlayer. Nothing is sent when
     * that entry lacks render data or parsing gives null.
     */
    private void onCanPlay(ProtocolData protocolData) {
        ProtocolExtra protocolExtra = (ProtocolExtra) protocolData.getExtraData();
        List<AppDetailInfo> appDetailInfos = protocolExtra.appDetailInfo;
        LogUtils.debug(TAG, "onAppsJump, ProtocolExtra:" + protocolExtra.toString());
        if (appDetailInfos != null) {
            // only the first entry is considered
            for (AppDetailInfo appDetailInfo : appDetailInfos) {
                if (appDetailInfo != null && !TextUtils.isEmpty(appDetailInfo.renderData)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(appDetailInfo.renderData);
                    if (jsonObject != null) {
                        AudioPlayer.getInstance().notifyRender(jsonObject);
                    }
                }
                break;
            }
        }
    }

    @Override
    public ClientReturn onNlpResult(String commandDomain, String commandName, String commandParams) {
        ClientReturn clientReturn = new ClientReturn();
        clientReturn.isHandled = false;
        return clientReturn;
    }


}
