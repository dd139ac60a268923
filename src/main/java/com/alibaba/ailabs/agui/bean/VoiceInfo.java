/*
 * Holds the package and page names of the voice item and turns them into event JSON, either in
 * full or as a diff against an earlier snapshot made by getCopy.
 */
package com.alibaba.ailabs.agui.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Voice item built with type 3: the package and page the voice commands belong to.
 */
public class VoiceInfo extends AbstractItemInfo {

    private String packageName;
    private String pageName;

    public VoiceInfo() {
        super(3);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public AbstractItemInfo getCopy() {
        VoiceInfo newItemInfo = new VoiceInfo();
        newItemInfo.setPackageName(packageName);
        newItemInfo.setPageName(pageName);
        return newItemInfo;
    }

    @Override
    public JSONObject toEventJson() {
        try {
            JSONObject data = new JSONObject();
            // Android's JSONObject.put removes the key for a null value, so an unset name is left
            // out of the JSON.
            data.put("pn", packageName);
            data.put("pgn", pageName);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject toEventJson(Object other) {
        try {
            VoiceInfo oldItemInfo = (VoiceInfo) other;
            JSONObject data = new JSONObject();
            // TextUtils.equals is null-safe; with old pn "a", pgn "p1" and new pn "a", pgn "p2"
            // the result is {"pgn":"p2"}, and with nothing changed it is an empty object.
            if (!TextUtils.equals(oldItemInfo.packageName, packageName)) {
                data.put("pn", packageName);
            }
            if (!TextUtils.equals(oldItemInfo.pageName, pageName)) {
                data.put("pgn", pageName);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
