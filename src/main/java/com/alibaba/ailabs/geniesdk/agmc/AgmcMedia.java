/*
 * Media bean holding an exclusive flag, audio URL and extra data, either built empty or parsed
 * from a JSON string.
 */
package com.alibaba.ailabs.geniesdk.agmc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AgmcMedia bean
 */

public class AgmcMedia {

    public boolean exclusive = true;
    public String audioUrl;
    public String extraData;

    public AgmcMedia() {

    }

    public AgmcMedia(String ttsInfo) {

        try {
            JSONObject jsonObject = new JSONObject(ttsInfo);
            exclusive = jsonObject.getBoolean("exclusive");
            audioUrl = jsonObject.getString("audioUrl");
            extraData = jsonObject.getString("extraData");
        } catch (JSONException | NullPointerException e) {
            // If the string is null or bad JSON, or a key is missing, fields read so far stay set
            // and the rest keep their defaults.
            e.printStackTrace();
        }
    }
}
