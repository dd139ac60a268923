package com.alibaba.fastjson;

/**
 * Stand-in for the fastjson API (JSONException) over Gson: thrown for malformed text and failed
 * conversions.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
