/*
 * Issues UserEventApi requests created through EventProxy and passes on what comes back.
 * fetchMemberLink pushes the member link to AccountManager's account push listeners.
 * fetchMemberInfo and requestProtocolFiles hand the response's model to the caller's callback
 * instead. Each success path unwraps the "data" object into
 * EventProtocolData.CommandsBean.Payload.Data and takes its model, and a missing response, data or
 * model becomes null. The remaining methods read membership type from AiLabsCore or forward
 * listener registration to the AccountManager singleton.
 */
package com.alibaba.aligenie.wear.assistant.biz.member.model;

import android.app.Application;
import android.content.Context;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.data.UserInfoData;
import com.alibaba.aligenie.wear.assistant.event.EventProxy;
import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.event.ResultCallback;
import com.alibaba.aligenie.wear.assistant.event.api.UserEventApi;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.gateway.data.EventProtocolData;

public class AccountModel extends BaseComponent {

    public AccountModel(Application application) {
        super(application);
    }

    /**
     * The callback is used only on error. A successful result goes to
     * AccountManager.notifyAccountPush, so it reaches listeners added through
     * QrModel.addQrCodePushListener and not this callback.
     */
    public void fetchMemberLink(TypedCallback<String> callback) {
        UserEventApi accountRequest = EventProxy.create(UserEventApi.class);
        PendingRequest future = accountRequest.getMemberLink(new JSONObject());
        future.onSuccess(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                String memberLink = null;
                if (jsonObject != null) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    EventProtocolData.CommandsBean.Payload.Data dataBean = data == null ? null : data.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                    if (dataBean != null && dataBean.getModel() != null) {
                        // If the model has no "url" key, the link is null and is still pushed
                        // through this branch.
                        memberLink = dataBean.getModel().getString("url");
                        LogUtils.debug("AccountModel", "memberLink: " + memberLink);
                        AccountManager.getInstance().notifyAccountPush(memberLink);
                        return;
                    }
                }
                // Reached when the response, its data object or the model is missing. Listeners
                // are then told with a null link, so they hear back either way.
                AccountManager.getInstance().notifyAccountPush((String) null);
            }
        });
        future.onError((ResultCallback<ApiError>) error -> {
            if (callback != null) {
                // Only the error code is carried into the new ApiError, so any other detail of the
                // original error is dropped.
                callback.handle(new ApiError(error.getCode()));
            }
        });
    }

    public void fetchMemberInfo(TypedCallback<JSONObject> callback) {
        UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
        // Without cached user info this returns without calling the callback, so the caller
        // receives neither a result nor an error. User info must be loaded before calling.
        if (userInfoData == null) {
            return;
        }
        UserEventApi accountRequest = EventProxy.create(UserEventApi.class);
        JSONObject payload = new JSONObject();
        String uid = userInfoData.getUserId();
        // The user id comes from the cached user info and is sent under the key "userId".
        payload.put("userId", uid);
        PendingRequest future = accountRequest.queryUserInfo(payload);
        future.onSuccess(new ResultCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    EventProtocolData.CommandsBean.Payload.Data dataBean = data == null ? null : data.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                    if (dataBean != null && dataBean.getModel() != null) {
                        if (callback != null) {
                            callback.handleTyped(dataBean.getModel());
                        }
                        return;
                    }
                }
                if (callback != null) {
                    // A response without a data model gives the caller a typed null, which sets it
                    // apart from the error path.
                    callback.handleTyped((JSONObject) null);
                }
            }
        });
        future.onError((ResultCallback<ApiError>) error -> {
            if (callback != null) {
                // The original ApiError is passed through unchanged, unlike fetchMemberLink, which
                // rebuilds it from the code.
                callback.handle(error);
            }
        });
    }

    /**
     * The model holding privatePolicyUrl and serviceProtocolUrl goes to the callback, or null when
     * the response lacks it.
     */
    public void requestProtocolFiles(TypedCallback<JSONObject> callback) {
        UserEventApi accountRequest = EventProxy.create(UserEventApi.class);
        PendingRequest<JSONObject> future = accountRequest.getUserProtocol(new JSONObject());
        future.onSuccess(jsonObject -> {
            // A null response, a missing "data" object or a missing model all reach the callback
            // as null.
            JSONObject data = jsonObject == null ? null : jsonObject.getJSONObject("data");
            EventProtocolData.CommandsBean.Payload.Data dataBean = data == null ? null : data.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
            callback.handleTyped(dataBean == null ? null : dataBean.getModel());
        });
        future.onError(callback::handle);
    }

    public boolean isMember() {
        Context context = AppUtils.getApplication();
        // Counts guest accounts as members too. QrModel instead treats a guest differently from a
        // member when building its URL.
        return AiLabsCore.getInstance(context).isMemberType() || AiLabsCore.getInstance(context).isGuestType();
    }

    public MemberInfo getMemberInfo() {
        return AccountManager.getInstance().getMemberInfo();
    }

    /**
     * This and the three listener methods below only forward to the AccountManager singleton, so
     * registering here has the same effect as registering there.
     */
    public void addBindStatusListener(AccountManager.BindStatusListener bindStatusChangeListener) {
        AccountManager.getInstance().addBindStatusListener(bindStatusChangeListener);
    }

    public void removeBindStatusListener(AccountManager.BindStatusListener bindStatusChangeListener) {
        AccountManager.getInstance().removeBindStatusListener(bindStatusChangeListener);
    }

    public void addMemberInfoListener(AccountManager.MemberInfoListener memberInfoListener) {
        AccountManager.getInstance().addMemberInfoListener(memberInfoListener);
    }

    public void removeMemberInfoListener(AccountManager.MemberInfoListener memberInfoListener) {
        AccountManager.getInstance().removeMemberInfoListener(memberInfoListener);
    }
}
