/*
 * Calls getUserInfo through the proxy that EventProxy.create builds for UserEventApi, against a
 * shadowed AiLabsCore in which ShadowAiLabsCore.answerEvent scripts the reply for a namespace and
 * name. An answered event yields the payload of the first command. No reply ends in error code
 * 504, and a reply with an empty commands list ends in 500.
 */
package com.alibaba.aligenie.wear.assistant.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.event.api.UserEventApi;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.alibaba.aligenie.wear.assistant.Wait.until;

/**
 * Gateway calls made through an EventProxy interface.
 */
@RunWith(RobolectricTestRunner.class)
public class EventProxyTest {
    /**
     * Atomic references, because the callbacks may fire on another thread while until polls them.
     */
    private final AtomicReference<JSONObject> result = new AtomicReference<>();
    private final AtomicReference<ApiError> error = new AtomicReference<>();

    private void getUserInfo() {
        AiLabsCore.getInstance(RuntimeEnvironment.getApplication());
        PendingRequest<JSONObject> request = EventProxy.create(UserEventApi.class).getUserInfo(new JSONObject());
        request.onSuccess(result::set);
        request.onError(error::set);
        // Blocks until either callback has stored its value.
        until(() -> result.get() != null || error.get() != null);
    }

    @Test
    public void answeredEventGivesTheFirstCommandsPayload() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo",
                "{\"commands\":[{\"payload\":{\"nickName\":\"Lin\"}},{\"payload\":{}}]}");

        getUserInfo();

        assertEquals("Lin", result.get().getString("nickName"));
    }

    @Test
    public void unansweredEventEndsInTimeoutAndIllegalReplyInError() {
        getUserInfo();
        assertNull(result.get());
        assertEquals(504, error.get().getCode());

        // Cleared so that the wait stops only on the second call's error; result is still null
        // from the first call.
        error.set(null);
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", "{\"commands\":[]}");
        getUserInfo();
        assertEquals(500, error.get().getCode());
    }
}
