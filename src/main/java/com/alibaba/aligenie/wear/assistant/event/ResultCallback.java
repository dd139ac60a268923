/*
 * Declares a single-method callback that receives a result of type T.
 */
package com.alibaba.aligenie.wear.assistant.event;

public interface ResultCallback<T> {

    void onResult(T result);
}
