/*
 * Front for the audio screens. Playback control and listener registration are forwarded to the
 * AudioPlayer and AccountManager singletons captured at construction, and to AntiAddictionManager.
 * Network actions build fastjson payloads, send them through a MusicEventApi proxy that EventProxy
 * creates on each call, and report back through a TypedCallback or, for favorites, through
 * AudioPlayer.notifyContentCollect. Each button-style action (favorite, unfavorite, play mode)
 * goes through sendButtonRequest, which returns the PendingRequest so the caller can attach its
 * own handlers.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.model;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.antiaddiction.AntiAddictionManager;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.event.EventProxy;
import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.event.api.MusicEventApi;
import com.alibaba.aligenie.wear.assistant.gateway.data.EventProtocolData;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioModel extends BaseComponent {
    private static final String TAG = AudioModel.class.getSimpleName();

    private AudioPlayer playerManager;
    /**
     * -1 marks that no volume is saved; restoreVolume does nothing while the field holds -1.
     */
    private int savedVolume;
    private AccountManager bindManager;

    public AudioModel(Application application) {
        super(application);
        savedVolume = -1;
        playerManager = AudioPlayer.getInstance();
        bindManager = AccountManager.getInstance();
    }

    /**
     * Goes through the static AudioPlayer methods rather than the instance. The value is passed on
     * as given, so AudioViewModel clamps it first.
     */
    public void setVolume(int volume) {
        AudioPlayer.setVolume(volume);
    }

    /**
     * Forwards a system volume reading to the player unchanged, with no clamping.
     */
    public void setSystemVolume(int systemVolumeValue) {
        AudioPlayer.reportVolumeChange(systemVolumeValue);
    }

    public int getVolume() {
        return AudioPlayer.getVolumePercent();
    }

    public void restoreVolume() {
        if (savedVolume != -1) {
            setVolume(savedVolume);
        }
    }

    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    public void resumePlayback() {
        playerManager.resume();
    }

    public void pausePlayback() {
        playerManager.pause();
    }

    public void playNext() {
        playerManager.playNext();
    }

    public void playPrevious() {
        playerManager.playPrevious();
    }

    public AudioBean getCurrentAudio() {
        return playerManager.getCurrentAudio();
    }

    /**
     * Requests the current playing list with params and makes exactly one callback call per
     * success reply: handleTyped with the model from response.data, or an ApiError. The callback
     * is called without a null check, so it must not be null.
     */
    public void loadPlayInfo(JSONObject params, final TypedCallback<JSONObject> callback) {
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        PendingRequest<JSONObject> request = eventApi.getPlayingList(params);

        request.onSuccess(jsonObject -> {
            boolean hasPlayInfo = false;

            if (jsonObject != null) {
                // A response lacking "data" leaves playInfo null and is reported as an error
                // below.
                JSONObject playInfoJsonObject = jsonObject.getJSONObject("data");
                // fastjson maps the data object onto Payload.Data. For example, a reply of
                // {"data":{"model":{...}}} yields a Data whose getModel() is non-null.
                EventProtocolData.CommandsBean.Payload.Data playInfo = playInfoJsonObject == null ? null : playInfoJsonObject.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                if (playInfo != null) {
                    // A Data whose model is null falls through to the 500 error, the same as a
                    // missing one.
                    if (playInfo.getModel() != null) {
                        hasPlayInfo = true;
                        callback.handleTyped(playInfo.getModel());
                    }
                }
            }

            if (!hasPlayInfo) {
                callback.handle(new ApiError(500));
            }
        });

        // Transport errors reach the caller's handle unchanged, without the 500 wrapping.
        request.onError(callback::handle);
    }

    /**
     * Sends a play-from-position command with pos under the key pos. Both reply handlers do
     * nothing, so callers learn nothing of the outcome.
     */
    public void updatePosition(int pos) {
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        JSONObject params = new JSONObject();
        params.put("pos", pos);
        PendingRequest<JSONObject> request = eventApi.playWithListPosition(params);

        request.onSuccess(jsonObject -> {

        });

        request.onError(apiError -> {

        });
    }

    /**
     * Sets the global ConfigValues.enabled flag to true before sending;
     * AudioViewModel.refreshMediaInfo sets it back to false. The four arguments go inside a params
     * object sent through createPlaylist.
     */
    public void reportAudioEvent(String audioId, String itemType, String playSource, String action, final TypedCallback<JSONObject> callback) {
        ConfigValues.enabled = true;

        // 创建参数
        JSONObject params = new JSONObject();
        params.put("itemId", audioId);
        params.put("itemType", itemType);
        params.put("source", playSource);
        params.put("type", action);

        JSONObject model = new JSONObject();
        model.put("params", params);

        MusicEventApi musicEventApi = EventProxy.create(MusicEventApi.class);
        PendingRequest<JSONObject> request = musicEventApi.createPlaylist(model);
        // Walks result.data.model.payload.data. If any level is missing or null, the callback is
        // never called, not even with an error.
        request.onSuccess(result -> {
            if (result != null) {
                JSONObject data = result.getJSONObject("data");
                if (data != null && data.containsKey("model")) {
                    JSONObject modelObj = data.getJSONObject("model");
                    if (modelObj != null && modelObj.containsKey("payload")) {
                        JSONObject payloadObj = modelObj.getJSONObject("payload");
                        if (payloadObj != null && payloadObj.containsKey("data")) {
                            JSONObject data1 = payloadObj.getJSONObject("data");
                            if (callback != null) {
                                callback.handleTyped(data1);
                            }
                        }
                    }
                }
            }
        });
        // callback may be null here, unlike in loadPlayInfo.
        request.onError(error -> {
            if (callback != null) {
                callback.handle(error);
            }
        });
    }

    /**
     * Sends the AddFavorite button. The callback is only reached on failure; a success reply is
     * reported only by handing data.collect to AudioPlayer.notifyContentCollect.
     */
    public void addFavorite(final TypedCallback<Boolean> callback) {
        PendingRequest<JSONObject> request = sendButtonRequest("AddFavorite", null);

        request.onSuccess(jsonObject -> {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                AudioPlayer.getInstance().notifyContentCollect(data.getBoolean("collect"));
            }
        });

        // Only the error code is carried into a fresh ApiError.
        request.onError(apiError -> {
            if (callback != null) {
                callback.handle(new ApiError(apiError.getCode()));
            }
        });
    }

    /**
     * Follows the same flow as addFavorite but with the CancelFavorite button. The collect value
     * from the reply, not a fixed false, is what gets reported.
     */
    public void cancelFavorite(final TypedCallback<Boolean> callback) {
        PendingRequest<JSONObject> request = sendButtonRequest("CancelFavorite", null);

        request.onSuccess(jsonObject -> {
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                AudioPlayer.getInstance().notifyContentCollect(data.getBoolean("collect"));
            }
        });

        request.onError(apiError -> {
            if (callback != null) {
                callback.handle(new ApiError(apiError.getCode()));
            }
        });
    }

    /**
     * Sends ChangePlayMode with {playMode: mode} as buttonContexts. The returned request gets no
     * handlers, so its reply is ignored.
     */
    public void setPlayMode(String mode) {
        JSONObject payloadDataParams = new JSONObject();
        payloadDataParams.put("playMode", mode);
        sendButtonRequest("ChangePlayMode", payloadDataParams);
    }

    /**
     * Builds the payload shared by all button commands. For example, type AddFavorite with null
     * params gives {interactionType: BUTTON_ONLY, buttonId: AddFavorite} and no buttonContexts
     * key.
     */
    public PendingRequest<JSONObject> sendButtonRequest(String type, JSONObject payloadDataParams) {
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        JSONObject payload = new JSONObject();
        payload.put("interactionType", "BUTTON_ONLY");
        payload.put("buttonId", type);
        if (payloadDataParams != null) {
            payload.put("buttonContexts", payloadDataParams);
        }
        PendingRequest<JSONObject> request = eventApi.commandIssued(payload);
        return request;
    }

    /**
     * Returned as a float; AudioViewModel truncates it to int before posting it.
     */
    public float getProgress() {
        return playerManager.getProgress();
    }

    /**
     * The registration methods below forward to the singletons. Each view model that adds itself
     * here removes the same instance in onCleared.
     */
    public void addBindStatusListener(AccountManager.BindStatusListener onBindStatusChangeListener) {
        bindManager.addBindStatusListener(onBindStatusChangeListener);
    }

    public void removeBindStatusListener(AccountManager.BindStatusListener onBindStatusChangeListener) {
        bindManager.removeBindStatusListener(onBindStatusChangeListener);
    }

    public void addPlayStatusListener(AudioPlayer.PlayStatusListener onPlayStatusChangeListener) {
        playerManager.addPlayStatusListener(onPlayStatusChangeListener);
    }

    public void removePlayStatusListener(AudioPlayer.PlayStatusListener onPlayStatusChangeListener) {
        playerManager.removePlayStatusListener(onPlayStatusChangeListener);
    }

    public void addEventListener(AudioPlayer.CanPlayListener onCanPlayListener) {
        playerManager.addCanPlayListener(onCanPlayListener);
    }

    public void removeEventListener(AudioPlayer.CanPlayListener onCanPlayListener) {
        playerManager.removeCanPlayListener(onCanPlayListener);
    }

    public void addContentCollectListener(AudioPlayer.ContentCollectListener onContentCollectListener) {
        playerManager.addContentCollectListener(onContentCollectListener);
    }

    public void removeContentCollectListener(AudioPlayer.ContentCollectListener onContentCollectListener) {
        playerManager.removeContentCollectListener(onContentCollectListener);
    }

    /**
     * Anti-addiction tip listeners go straight to the AntiAddictionManager singleton, which is
     * looked up on each call.
     */
    public void addListener(AntiAddictionManager.TipListener tipListener) {
        AntiAddictionManager.getInstance().addListener(tipListener);
    }

    public void removeListener(AntiAddictionManager.TipListener tipListener) {
        AntiAddictionManager.getInstance().removeListener(tipListener);
    }

    /**
     * Play mode constants for setPlayMode. SOURCE retention means the annotation is not kept in
     * class files or at runtime. AudioViewModel sends CYCLE when the current mode reads Normal.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        /**
         * 循环播放
         */
        String CYCLE = "sys.cycle_mode";

    }
}
