/*
 * Builds runtime implementations of gateway interfaces. On each call to a proxy, the handler reads
 * the method's @Event or @Mtop annotation, takes the argument marked @Args as the payload, and
 * sends one event to the server through AiLabsCore. Mtop calls are wrapped in a fixed namespace
 * and event name with api, version and data fields. Plain events send the payload as JSON under
 * the annotation's namespace and event name. The returned PendingRequest is completed later from
 * the response callback with the first command's JSON payload, or with an ApiError on a failing
 * code, an empty or unparsable response, or a rejected send.
 */
package com.alibaba.aligenie.wear.assistant.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.IResponseCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Args;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Event;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Mtop;
import com.alibaba.aligenie.wear.assistant.gateway.data.EventProtocolData;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * desc  : 网关事件协议代理类
 */

public class EventProxy {


    /**
     * 根据用户定义的网关协议接口类，动态创建实现类
     *
     * @param cls 用户定义的网关协议接口
     * @param <T> cls 相应的实现类
     * @return cls 接口的实现类
     */

    public static <T> T create(Class<T> cls) {
        // java.lang.reflect.Proxy can only implement interfaces, so a class is rejected up front.
        if (!cls.isInterface()) {
            throw new RuntimeException("cls is required interface");
        }

        // Each proxy gets a stateless handler; all routing comes from the invoked method's
        // annotations.
        return (T) Proxy.newProxyInstance(cls.getClassLoader(),
                new Class[] {cls},
                createInvocationHandler());
    }

    @SuppressWarnings("all")
    private static InvocationHandler createInvocationHandler() {

        // Runs for every call on the proxy. The payload is looked up before the annotation check,
        // and a method carrying both annotations is sent as Mtop.
        InvocationHandler invocationHandler = (proxy, method, args) -> {
            Event event = method.getAnnotation(Event.class);

            Mtop mtop = method.getAnnotation(Mtop.class);
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();

            // Only the first parameter marked @Args is used; other arguments are ignored, and a
            // method without one sends a null payload.
            Object payload = getAnnotatedArg(parameterAnnotations, args, Args.class);

            if (event == null && mtop == null) {
                throw new ApiError(400, "Not exits @Event or  @Mtop in this method");
            }
            if (mtop != null) {
                return invokeMtop(mtop, payload);
            } else {
                return invokeEvent(event, payload);
            }
        };
        return invocationHandler;
    }

    private static PendingRequest<JSONObject> invokeEvent(Event event, Object payload) {
        // A null payload stays null and is passed to sendRequest as is, not serialized.
        String payLoad = null;
        if (payload != null) {
            payLoad = JSON.toJSONString(payload);
        }
        LogUtils.debug("EventProxy", "payload: " + payload);
        return EventProxy.sendRequest(event.namespace(), event.eventName(), payLoad);
    }

    private static PendingRequest<JSONObject> invokeMtop(Mtop mtop, Object payload) {
        // For example, createPlaylist(obj) yields an object with api taken from its @Mtop value, v
        // from version() and data set to obj, and the whole object is serialized once.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("api", mtop.value());
        jsonObject.put("v", mtop.version());
        jsonObject.put("data", payload);

        String payLoad = jsonObject.toJSONString();
        return EventProxy.sendRequest("AliGenie.API", "Mtop", payLoad);

    }

    private static PendingRequest<JSONObject> sendRequest(String eventNs, String eventName, String payLoad) {
        // Created before the send so that the response callback can complete it whenever the
        // response arrives.
        PendingRequest<JSONObject> promiseFuture = new PendingRequest<>();
        logRequest(eventNs, eventName, payLoad);
        int resultCode = AiLabsCore.getInstance(AppUtils.getApplication()).sendEventToServer(eventNs, eventName, payLoad, new NativeResponseCallback((IResponseCallback) (sessionId, code, data) -> {
            logRawResponse(eventNs, eventName, sessionId, code, data);
            // Code 0 means a response body arrived; 1 is mapped to a 504 timeout and any other
            // code to a generic 500.
            if (code == 0) {
                try {
                    EventProtocolData eventProtocolData = JSON.parseObject(data, EventProtocolData.class);
                    // A response counts as valid only if it parses and holds at least one command;
                    // only the first command's payload is used.
                    if (eventProtocolData != null && eventProtocolData.getCommands() != null && eventProtocolData.getCommands().size() > 0) {
                        LogUtils.debug("EventProxy", "traceId: " + eventProtocolData.getTraceId());
                    } else {
                        logResponseError(code, eventNs, eventName, new ApiError(500, " illegal result "));
                        promiseFuture.setError(new ApiError(500, " illegal result "));
                        return;
                    }
                    JSONObject payload = eventProtocolData.getCommands().get(0).getPayload();
                    if (payload == null) {
                        logResponseError(code, eventNs, eventName, new ApiError(500, " illegal result "));
                        promiseFuture.setError(new ApiError(500, " illegal result "));
                    } else {
                        logResponse(eventNs, eventName, payload);
                        promiseFuture.setResult(payload);
                    }
                } catch (Exception e) {
                    // Parse failures and any other exception in this block become a 500 parse
                    // error with the cause attached, so bad data still completes the request.
                    logResponseError(code, eventNs, eventName, new ApiError(500, "parse error", e));
                    promiseFuture.setError(new ApiError(500, "parse error", e));
                }
            } else if (code == 1) {
                logResponseError(code, eventNs, eventName, new ApiError(504, "timeout"));
                promiseFuture.setError(new ApiError(504, "timeout"));
            } else {
                logResponseError(code, eventNs, eventName, new ApiError(500, "unknown"));
                promiseFuture.setError(new ApiError(500, "unknown"));
            }
        }));
        // A non-positive return from sendEventToServer is treated as a send failure, and its value
        // becomes the error code; for example, -1 gives ApiError(-1, ...).
        if (resultCode <= 0) {
            promiseFuture.setError(new ApiError(resultCode, "发送网关事件错误"));
        }
        return promiseFuture;
    }


    /**
     * Scans parameters in declaration order and returns the argument at the first index whose
     * annotations include the expected type, or null if none match. The annotation and argument
     * arrays share indexes, and the early return for an empty array covers no-argument methods,
     * for which the proxy passes args as null.
     */
    private static Object getAnnotatedArg(Annotation[][] annotations, Object[] args, Class expectAnnotation) {
        if (annotations == null || annotations.length == 0) {
            return null;
        }

        for (int i = 0; i < annotations.length; i++) {
            Annotation[] parameterAnnotations = annotations[i];
            for (Annotation annotation : parameterAnnotations) {
                if (annotation.annotationType() == expectAnnotation) {
                    return args[i];
                }
            }
        }
        return null;
    }

    private static void logRequest(String eventNs, String eventName, String payLoad) {
        LogUtils.debug("EventProxy", "request:" + "\nnamespace = " + eventNs + "\neventName = " + eventName + "\npayLoad = " + payLoad);
    }

    private static void logRawResponse(String eventNs, String eventName, int sessionId, int code, String data) {
        LogUtils.debug("EventProxy", "rawResponse:" + "\nnamespace = " + eventNs + "\neventName = " + eventName + "\ncode = " + code + "\nsessionId = " + sessionId + "\ndata = " + data);
    }

    private static void logResponse(String eventNs, String eventName, JSONObject jsonObject) {
        LogUtils.debug("EventProxy", "response:" + "\nnamespace = " + eventNs + "\neventName = " + eventName + "\ndata = " + jsonObject);
    }

    /**
     * Logs the ApiError's code but tracks the raw callback code, so the two can differ; for
     * example, a timeout logs 504 while tracking records 1.
     */
    private static void logResponseError(int code, String eventNs, String eventName, ApiError e) {
        LogUtils.debug("EventProxy", "responseError:" + "\nnamespace = " + eventNs + "\neventName = " + eventName + "\ncode = " + e.getCode() + "\nmessage = " + e.getMessage());
        Map<String, String> args = new HashMap<>(5, 0.85f);
        args.put("code", code + "");
        args.put("msg", e.getMessage());
        args.put("eventNs", eventNs);
        args.put("eventName", eventName);
        TrackingHelper.trackControlClick("page_main",
                "send_event_error",
                args,
                "a2i28.page_main.c1627439776351.d1627439776351");
    }
}
