/*
 * Describes one playable item as a JSON object whose three setters write each value under a fixed
 * key and into a field; the getters read only the fields.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

import org.json.JSONException;
import org.json.JSONObject;

public class AgmcMediaItem extends JSONObject {
    /**
     * 是否有支持在播放其他声音的情况下播放这个声音 TTS这种要这么干
     */
    private boolean exclusive;

    private String audioUrl;

    private String extraData;

    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * put runs first, so if it throws, the field keeps its old value and the JSON and field stay
     * in step.
     */
    public void setExclusive(boolean exclusive) throws JSONException {
        this.put("exclusive", exclusive);
        this.exclusive = exclusive;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) throws JSONException {
        this.put("audioUrl", audioUrl);
        this.audioUrl = audioUrl;
    }


    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) throws JSONException {
        this.put("extraData", extraData);
        this.extraData = extraData;
    }
}
