/*
 * Callbacks wait in two lists until setResult or setError settles the request; each of these
 * copies the matching list under the lock and runs it after releasing the lock, so a callback can
 * add further callbacks without deadlock.
 */
package com.alibaba.aligenie.wear.assistant.event;

import com.alibaba.aligenie.wear.assistant.base.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a request that settles once, with a result or an error. Callbacks run on the
 * thread that settles it; one added after it settled runs at once with the outcome.
 */
public class PendingRequest<T> {

    private final List<ResultCallback<T>> resultCallbacks = new ArrayList<>();
    private final List<ResultCallback<ApiError>> errorCallbacks = new ArrayList<>();
    /**
     * Only the first setResult or setError counts; every later call returns without changing state
     * or notifying.
     */
    private boolean settled;
    private T result;
    private ApiError error;

    public void setResult(T result) {
        List<ResultCallback<T>> callbacks;
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            this.result = result;
            // The snapshot is taken while locked, so the loop below is not disturbed by onSuccess
            // or onError adding to the list from another thread.
            callbacks = new ArrayList<>(resultCallbacks);
        }
        for (ResultCallback<T> callback : callbacks) {
            callback.onResult(result);
        }
    }

    public void setError(ApiError error) {
        List<ResultCallback<ApiError>> callbacks;
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            this.error = error;
            callbacks = new ArrayList<>(errorCallbacks);
        }
        for (ResultCallback<ApiError> callback : callbacks) {
            callback.onResult(error);
        }
    }

    public void onSuccess(ResultCallback<T> callback) {
        synchronized (this) {
            if (!settled) {
                resultCallbacks.add(callback);
                return;
            }
        }
        // After settling, error decides the path: setError(e) followed by onSuccess(cb) never
        // calls cb, while onError(cb) calls it at once with e.
        if (error == null) {
            callback.onResult(result);
        }
    }

    public void onError(ResultCallback<ApiError> callback) {
        synchronized (this) {
            if (!settled) {
                errorCallbacks.add(callback);
                return;
            }
        }
        if (error != null) {
            callback.onResult(error);
        }
    }

    public void onResult(ResultCallback<T> callback) {
        onSuccess(callback);
    }

    public void onFailure(ResultCallback<ApiError> callback) {
        onError(callback);
    }
}
