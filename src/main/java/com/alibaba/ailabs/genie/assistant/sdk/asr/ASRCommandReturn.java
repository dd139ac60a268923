package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONObject;

/**
 * What the app answers to a command; sent back to the server as JSON (getReturnEx), with the
 * fields of the server's ClientReturn.
 */
public class ASRCommandReturn {
    public boolean isHandled;
    public String successMessage;
    public String errorMessage;
    public String errorCode;
    public String spokenMessage;

    public String getReturnEx() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The key is "handled", not the field name isHandled.
            jsonObject.put("handled", isHandled);
            // put with a null string removes the key, so messages that are not set are left out of
            // the JSON.
            jsonObject.put("successMessage", successMessage);
            jsonObject.put("errorMessage", errorMessage);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("spokenMessage", spokenMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return getReturnEx();
    }
}
