package com.alibaba.aligenie.wear.assistant.base;

/**
 * Error outcome of a gateway, SDK or local call, carrying a numeric code next to the message.
 */
public class ApiError extends RuntimeException {

    private final int code;

    /**
     * Code only: the message and the cause are null.
     */
    public ApiError(int code) {
        this(code, null, null);
    }

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, Throwable cause) {
        // The message is taken from the cause. A null cause gives a null message.
        this(code, cause != null ? cause.getMessage() : null, cause);
    }

    public ApiError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
