/*
 * Declares gateway calls for user data as annotated interface methods. An implementation comes
 * from EventProxy.create, and each call sends its @Args object as the payload of the event named
 * in its @Event annotation. It returns a PendingRequest that is completed with the first command
 * payload of the response.
 */
package com.alibaba.aligenie.wear.assistant.event.api;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Args;
import com.alibaba.aligenie.wear.assistant.gateway.annotation.Event;

public interface UserEventApi {


    /**
     * 查询用户协议
     */
    @Event(namespace = "AliGenie.Routine", eventName = "UserProtocol")
    PendingRequest<JSONObject> getUserProtocol(@Args JSONObject object);


    /**
     * 查询用户信息
     */
    @Event(namespace = "AliGenie.ThirdContent", eventName = "QueryUserInfo")
    PendingRequest<JSONObject> queryUserInfo(@Args JSONObject object);


    /**
     * 获取会员链接
     */
    @Event(namespace = "AliGenie.Routine", eventName = "MemberLink")
    PendingRequest<JSONObject> getMemberLink(@Args JSONObject object);


    /**
     * 获取用户信息
     */
    @Event(namespace = "AliGenie.Account", eventName = "UserInfo")
    PendingRequest<JSONObject> getUserInfo(@Args JSONObject object);
}
