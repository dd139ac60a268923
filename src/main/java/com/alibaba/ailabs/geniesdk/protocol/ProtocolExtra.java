/*
 * Extra material for a response: the source JSON, three JSON objects parsed from strings, keyword
 * and URL lists, app details, command info and a session id. All fields are public, so callers can
 * read or replace them without the methods. setJson parses each of its three strings on its own. A
 * string that is empty or fails to parse leaves its field as it was, and a failure prints a stack
 * trace without stopping the other two.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class ProtocolExtra {
    public JSONObject srcJson;
    public JSONObject nlgResultJSON;
    public JSONObject nluResultJSON;
    public JSONObject dmResultJson;
    public List<String> keywords;
    public List<String> toUrls;
    public Object data;
    public List<AppDetailInfo> appDetailInfo;
    public CommandInfo commandInfo;
    public String daSessionId;

    public ProtocolExtra(JSONObject src) {
        srcJson = src;
    }

    public ProtocolExtra() {
    }

    /**
     * Builds a new CommandInfo only when domain and intent are both non-null; info may be null.
     * Otherwise any earlier commandInfo is kept, not cleared.
     */
    public void setCommandInfo(String domain, String intent, String info) {
        if (domain != null && intent != null) {
            commandInfo = new CommandInfo(domain, intent, info);
        }
    }

    public void setJson(String nlgResultStr, String nluResultStr, String dmResultStr) {
        if (!TextUtils.isEmpty(nlgResultStr)) {
            // A malformed string throws here and is caught, so nlgResultJSON keeps its previous
            // value, which is null on a fresh instance.
            try {
                nlgResultJSON = new JSONObject(nlgResultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(nluResultStr)) {
            try {
                nluResultJSON = new JSONObject(nluResultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(dmResultStr)) {
            try {
                dmResultJson = new JSONObject(dmResultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T)data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Returns the first keyword, or null when the list is null or empty.
     */
    public String getKeyword() {
        if (keywords != null && keywords.size() > 0) {
            return keywords.get(0);
        }
        return null;
    }

    /**
     * Null parts print as empty text, and srcJson, keywords, data, commandInfo and daSessionId are
     * not printed.
     */
    @Override
    public String toString() {
        return "ProtocolExtra{" +
                ", nlgResultJSON=" + (nlgResultJSON != null ? nlgResultJSON.toString() : "")+
                ", nluResultJSON=" + (nluResultJSON != null ? nluResultJSON.toString() : "")+
                ", dmResultJson=" + (dmResultJson != null ? dmResultJson.toString() : "")+
                ", toUrls=" + (toUrls != null ? toUrls.toString() : "")+
                ", toApp=" + (appDetailInfo != null ? appDetailInfo.toString() : "空的吗")+
                '}';
    }
}
