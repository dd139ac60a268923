/*
 * Gathers what the app reports about its current state, then the static toString turns it into one
 * JSON string. Setters only store references, and addContext appends one {name, payload} entry per
 * call to a growing array. toString writes each part under its own key and skips parts that are
 * null. It writes the four foreground fields only when all four are non-empty.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContextData {
    private SelectListData selectListData;
    private String secretKey;
    private String moduleId;
    /**
     * Starts true, so toString reports true unless setCanExitSkill(false) is called.
     */
    private boolean canExitSkill = true;
    private JSONObject privInfo;
    private JSONObject payLoad;
    private String virtualPkg;
    private String appVersion;
    private String fingerPrint;
    private String appName;
    private JSONArray contextInfo;

    /**
     * The only setter for appName, which toString needs alongside the other three foreground
     * values; setting just the other three leaves the foreground block out.
     */
    public void setForegroundInfo(String virtualPkg, String appName, String appVersion, String fingerPrint) {
        this.virtualPkg = virtualPkg;
        this.fingerPrint = fingerPrint;
        this.appVersion = appVersion;
        this.appName = appName;
    }

    public void setVirtualPkg(String virtualPkg) {
        this.virtualPkg = virtualPkg;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPayLoadJson(JSONObject payLoad) {
        this.payLoad = payLoad;
    }

    public void addContext(String skillName, String data) {
        // Empty skill names or data are ignored. data must parse as a JSON object:
        // addContext("music", "{\"a\":1}") appends {"name":"music","payload":{"a":1}}, while
        // unparsable data throws before anything is appended and is only printed.
        if (TextUtils.isEmpty(skillName) || TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject payLoad = new JSONObject(data);
            // Entries accumulate across calls in insertion order; nothing here removes them.
            JSONArray contextInfo = this.contextInfo;
            if (contextInfo == null) {
                this.contextInfo = new JSONArray();
                contextInfo = this.contextInfo;
            }

            JSONObject c = new JSONObject();
            c.put("name", skillName);
            c.put("payload", payLoad);
            contextInfo.put(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPrivInfo(JSONObject privInfo) {
        this.privInfo = privInfo;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setCanExitSkill(boolean canExitSkill) {
        this.canExitSkill = canExitSkill;
    }

    public void setSelectListData(SelectListData selectListData) {
        this.selectListData = selectListData;
    }

    public SelectListData getSelectListData() {
        return selectListData;
    }

    /**
     * Returns null for a null argument or on JSONException. With org.json, putting a null value
     * leaves the key out, so an unset secretKey or moduleId is simply absent.
     */
    public static String toString(AppContextData result) {
        if (result != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("selectList", SelectListData.toJson(result.selectListData));
                jsonObject.put("secretKey", result.secretKey);
                jsonObject.put("moduleId", result.moduleId);
                jsonObject.put("canExitSkill", result.canExitSkill);
                if (result.privInfo != null) {
                    // privInfo is written under "bizInfo", not under its own name.
                    jsonObject.put("bizInfo", result.privInfo);
                }
                if (result.payLoad != null) {
                    jsonObject.put("payLoad", result.payLoad);
                }
                // Fixed format marker written on every serialization.
                jsonObject.put("version", 3);
                if (result.contextInfo != null) {
                    jsonObject.put("context", result.contextInfo);
                }
                // If any one of the four is empty, none of vpkg, fp, aver and an is written.
                if (!TextUtils.isEmpty(result.virtualPkg) && !TextUtils.isEmpty(result.fingerPrint)
                        && !TextUtils.isEmpty(result.appVersion) && !TextUtils.isEmpty(result.appName)) {
                    jsonObject.put("vpkg", result.virtualPkg);
                    jsonObject.put("fp", result.fingerPrint);
                    jsonObject.put("aver", result.appVersion);
                    jsonObject.put("an", result.appName);
                }

                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
