/*
 * Extends the no-result callback with a typed success path, where onSuccess forwards the response
 * to handleTyped.
 */
package com.alibaba.aligenie.wear.assistant.base.callback;

/**
 * <pre>
 *     desc   : 带返回值类型的回调
 * </pre>
 */
public interface TypedCallback<T> extends Callback {

    void handleTyped(T response);

    default void onSuccess(T response) {
        handleTyped(response);
    }

}
