/*
 * A reminder: its type keys its pending message, and getDelay is in milliseconds.
 */
package com.alibaba.aligenie.wear.assistant.antiaddiction;

public interface Tip {
    int getType();
    String getMessage();
    long getDelay();
}
