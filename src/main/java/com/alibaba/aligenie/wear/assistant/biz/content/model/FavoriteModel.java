/*
 * Sends favorite-related requests through the music event API and unwraps the nested JSON replies
 * into a TypedCallback. fetchFavoriteData sends pos, type and audioType to createPlaylist and
 * returns the innermost data object. loadFavoriteList pages through the current user's favorites
 * and maps them to FavoriteInfo. The listener pair registers content-collect listeners on the
 * AudioPlayer singleton. In both request methods, transport failures go straight to handleError.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.model;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.biz.content.data.FavoriteInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.data.UserInfoData;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.event.EventProxy;
import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.event.api.MusicEventApi;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import java.util.List;

public class FavoriteModel extends BaseComponent {

    public FavoriteModel(Application application) {
        super(application);
    }

    /**
     * Sets the shared ConfigValues.enabled flag to true before each request, and other code
     * reading that flag sees the change. audioType decides packageType: children_song adds
     * CONTENT, story adds ALBUM, and any other value sends no packageType. The input object is
     * nested under a params key.
     */
    public void fetchFavoriteData(int pos, String type, String audioType, TypedCallback<JSONObject> callback) {
        ConfigValues.enabled = true;
        JSONObject input = new JSONObject();
        input.put("pos", pos);
        input.put("type", type);
        input.put("audioType", audioType);
        if ("children_song".equals(audioType)) {
            input.put("packageType", "CONTENT");
        }

        if ("story".equals(audioType)) {
            input.put("packageType", "ALBUM");
        }

        JSONObject params = new JSONObject();
        params.put("params", input);
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        PendingRequest<JSONObject> pendingRequest = eventApi.createPlaylist(params);
        // The callback receives data.model.payload.data when all exist; otherwise it receives
        // null.
        pendingRequest.onResult(res -> {
            JSONObject data = res != null ? res.getJSONObject("data") : null;
            // containsKey only checks that the key is present, so a key mapped to null still gives
            // null from getJSONObject, and the next null check catches that case.
            if (data != null && data.containsKey("model")) {
                JSONObject model = data.getJSONObject("model");
                if (model != null && model.containsKey("payload")) {
                    JSONObject payload = model.getJSONObject("payload");
                    if (payload != null && payload.containsKey("data")) {
                        JSONObject respData = payload.getJSONObject("data");
                        if (callback != null) {
                            callback.handleTyped(respData);
                        }
                        return;
                    }
                }
            }
            if (callback != null) {
                callback.handleTyped((JSONObject) null);
            }
        });
        pendingRequest.onFailure(err -> {
            if (callback != null) {
                callback.handleError(err);
            }
        });
    }

    /**
     * Reads one page of favorites for the current user and returns with no request and no callback
     * when AccountManager has no user info. userId and uuid are sent both at the top level and
     * again inside serviceInfo.
     */
    public void loadFavoriteList(String type, int pageNum, int pageSize, TypedCallback<List<FavoriteInfo>> callback) {
        UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
        if (userInfoData == null) {
            return;
        }
        MusicEventApi audioRequest = EventProxy.create(MusicEventApi.class);
        JSONObject params = new JSONObject();
        String userId = userInfoData.getUserId();
        params.put("userId", userId);
        String uuid = userInfoData.getUuid();
        params.put("uuid", uuid);

        JSONObject serviceInfo = new JSONObject();
        serviceInfo.put("userId", userId);
        serviceInfo.put("uuid", uuid);
        params.put("serviceInfo", serviceInfo);

        JSONObject pageRequest = new JSONObject();
        pageRequest.put("pageNum", pageNum);
        pageRequest.put("pageSize", pageSize);
        pageRequest.put("isNoOfflineData", true);
        pageRequest.put("class", "com.alibaba.aicloud.charming2.entity.PageRequest");

        JSONObject request = new JSONObject();
        request.put("class", "com.alibaba.aicloud.charming2.player.param.query.FavoriteQueryRequestParam");
        request.put("favBizCode", "tmallGenie");
        // Uses the same packageType mapping as fetchFavoriteData but keys it on type: story gives
        // ALBUM, children_song gives CONTENT, and other values send none. audioType is set to type
        // in every case.
        if ("story".equals(type)) {
            request.put("packageType", "ALBUM");
        } else if ("children_song".equals(type)) {
            request.put("packageType", "CONTENT");
        }
        request.put("audioType", type);

        pageRequest.put("request", request);
        params.put("pageRequest", pageRequest);

        PendingRequest<JSONObject> pendingRequest = audioRequest.getFavoriteList(params);
        pendingRequest.onResult(res -> {
            if (res != null) {
                JSONObject data = res.getJSONObject("data");
                if (data != null && data.containsKey("model")) {
                    // model is read as an array here, unlike the object read in fetchFavoriteData.
                    // An empty array is treated like a missing one.
                    com.alibaba.fastjson.JSONArray model = data.getJSONArray("model");
                    if (model != null && model.size() > 0) {
                        List<FavoriteInfo> favoriteInfoList = model.toJavaList(FavoriteInfo.class);
                        if (callback != null) {
                            callback.handleTyped(favoriteInfoList);
                        }
                        return;
                    }
                }

                // A missing or empty model list gives the callback null rather than an empty list.
                if (callback != null) {
                    callback.handleTyped((List<FavoriteInfo>)null);
                }

            }
        });
        pendingRequest.onFailure(err -> {
            if (callback != null) {
                callback.handleError(err);
            }
        });
    }

    /**
     * Delegates to the AudioPlayer singleton rather than storing the listener here, so pair each
     * add with removeCollectListener using the same instance.
     */
    public void addCollectListener(AudioPlayer.ContentCollectListener listener) {
        AudioPlayer.getInstance().addContentCollectListener(listener);
    }

    public void removeCollectListener(AudioPlayer.ContentCollectListener listener) {
        AudioPlayer.getInstance().removeContentCollectListener(listener);
    }
}
