/*
 * Carries a handler's reply to an event: a handled switch, a JSON data string and optional raw
 * bytes. toMmiEventResponse and toBundle convert it to and from a Bundle under the keys "rh", "rd"
 * and "red", and both sides must use the same keys.
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

public class MmiEventResponse {
    private boolean isHandled;
    private String data;//json格式
    /**
     * Unlike the other fields, this one is package-private, so classes in this package can set it
     * directly without the setter.
     */
    byte[] extraData;

    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    /**
     * A null bundle gives a response with defaults (not handled, data and extraData null) rather
     * than null; null comes back only when an exception is caught.
     */
    public static MmiEventResponse toMmiEventResponse(Bundle bundle) {
        try {
            MmiEventResponse response = new MmiEventResponse();
            if (bundle != null) {
                response.isHandled = bundle.getBoolean("rh", false);
                response.data = bundle.getString("rd", null);
                response.extraData = bundle.getByteArray("red");
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null response gives an empty Bundle, which reads back as an unhandled response.
     */
    public static Bundle toBundle(MmiEventResponse response) {
        try {
            Bundle data = new Bundle();
            if (response != null) {
                data.putBoolean("rh", response.isHandled);
                if (response.data != null) {
                    data.putString("rd", response.data);
                }

                // An empty array is skipped, so it reads back as null.
                if (response.extraData != null && response.extraData.length > 0) {
                    data.putByteArray("red", response.extraData);
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // extraData is left out of the string.
        return "MmiEventResponse{" +
                "isHandled=" + isHandled +
                ", data='" + data + '\'' +
                '}';
    }
}
