package com.alibaba.aligenie.wear.assistant.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.event.api.UserEventApi;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Gateway calls made through an EventProxy interface.
 */
@RunWith(RobolectricTestRunner.class)
public class EventProxyTest {

    @Test
    public void failedSendEndsInTheRequestsError() {
        PendingRequest<JSONObject> request = EventProxy.create(UserEventApi.class).getUserInfo(new JSONObject());

        // the engine stand-in sends nothing, so the request has already settled
        AtomicReference<JSONObject> result = new AtomicReference<>();
        AtomicReference<ApiError> error = new AtomicReference<>();
        request.onSuccess(result::set);
        request.onError(error::set);

        assertNull(result.get());
        assertEquals(0, error.get().getCode());
    }
}
