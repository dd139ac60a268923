package com.alibaba.aligenie.wear.assistant.base.callback;

import com.alibaba.aligenie.wear.assistant.base.ApiError;

/**
 * <pre>
 *     desc   : API / SDK 回调无返回值类型
 * </pre>
 */
public interface Callback {

    /**
     * Receives the error outcome of an API or SDK call that returns no value.
     */
    void handle(ApiError error);

    default void handleError(ApiError error) {
        handle(error);
    }

}
