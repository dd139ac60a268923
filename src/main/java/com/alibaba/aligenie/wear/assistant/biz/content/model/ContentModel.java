/*
 * Builds request bodies for the content tab, for a single module's items and for the member tab,
 * and sends each through the music event API's loadBundleData call. Every method first reads the
 * current user from AccountManager and returns with no request and no callback when there is none.
 * Results arrive asynchronously: the response's data object is mapped to a payload Data, and its
 * model is mapped to the target type and handed to the callback. A missing level gives the
 * callback null, and a transport failure reaches handleError unchanged.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.model;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.biz.content.data.ContentInfo;
import com.alibaba.aligenie.wear.assistant.biz.member.data.UserInfoData;
import com.alibaba.aligenie.wear.assistant.event.EventProxy;
import com.alibaba.aligenie.wear.assistant.event.PendingRequest;
import com.alibaba.aligenie.wear.assistant.event.api.MusicEventApi;
import com.alibaba.aligenie.wear.assistant.gateway.data.EventProtocolData;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;

public class ContentModel extends BaseComponent {
    public ContentModel(Application application) {
        super(application);
    }

    /**
     * Requests one page of the content tab. pageIndex and pageSize page the outer query, while
     * modulePageIndex and moduleSize page the modules inside the bundle. loadChildren is true so
     * module items come back in the same response. The body has the shape bizCode, queryer with
     * uid, paging and ext holding bundleCode and moduleQuery, and systemInfo with uuid.
     */
    public void loadContentPage(int pageIndex, int pageSize, int modulePageIndex, int moduleSize, TypedCallback<ContentInfo> callback) {
        UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
        if (userInfoData == null) {
            return;
        }
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        JSONObject params = new JSONObject();
        params.put("bizCode", "common_delivery_data_page_dataloader");
        JSONObject queryer = new JSONObject();
        String uid = userInfoData.getUserId();
        queryer.put("uid", uid);
        queryer.put("pageIndex", pageIndex);
        queryer.put("pageSize", pageSize);
        JSONObject ext = new JSONObject();
        ext.put("bundleCode", "children_watch_content_tab");
        JSONObject moduleQuery = new JSONObject();
        moduleQuery.put("pageIndex", modulePageIndex);
        moduleQuery.put("pageSize", moduleSize);
        moduleQuery.put("loadChildren", true);
        ext.put("moduleQuery", moduleQuery);
        queryer.put("ext", ext);
        params.put("queryer", queryer);
        JSONObject systemInfo = new JSONObject();
        String uuid = userInfoData.getUuid();
        systemInfo.put("uuid", uuid);
        params.put("systemInfo", systemInfo);
        PendingRequest<JSONObject> pendingRequest = eventApi.loadBundleData(params);
        // Runs later, when the gateway answers. The callback may be null, so every call on it is
        // guarded.
        pendingRequest.onResult(res -> {
            if (res != null) {
                JSONObject model = res.getJSONObject("data");
                EventProtocolData.CommandsBean.Payload.Data data = model == null ? null : model.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                if (data != null && data.getModel() != null) {
                    try {
                        // Mapping the model into ContentInfo can throw JSONException, and the
                        // catch reports that case as an ApiError with code 500.
                        ContentInfo contentInfo = data.getModel().toJavaObject(ContentInfo.class);
                        // Tags the result so consumers can tell it from the member-tab result,
                        // which loadMemberPage tags as member.
                        contentInfo.setType("content");
                        if (callback != null) {
                            callback.handleTyped(contentInfo);
                        }
                        // Returning here stops the null fallback below from also firing after a
                        // successful mapping.
                        return;
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.handleError(new ApiError(500));
                        }
                    }
                }
            }
            if (callback != null) {
                callback.handleTyped((ContentInfo) null);
            }
        });
        // Transport failures pass the API's own error object through without wrapping it.
        pendingRequest.onFailure(err -> {
            if (callback != null) {
                callback.handleError(err);
            }
        });
    }

    /**
     * Fetches one page of a single module's items by module id, using the module data loader
     * bizCode. Unlike the page loaders, queryer carries the id and the paging directly and has no
     * ext or bundleCode. The model maps to a DataList instead of a whole ContentInfo.
     */
    public void loadModuleList(String id,  int pageIndex, int pageSize, TypedCallback<ContentInfo.ModuleList.Result.DataList> callback) {
        UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
        if (userInfoData == null) {
            return;
        }
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        JSONObject params = new JSONObject();
        params.put("bizCode", "common_delivery_data_module_dataloader");
        JSONObject queryer = new JSONObject();
        queryer.put("id", id);
        String uid = userInfoData.getUserId();
        queryer.put("uid", uid);
        queryer.put("pageIndex", pageIndex);
        queryer.put("pageSize", pageSize);
        params.put("queryer", queryer);
        JSONObject systemInfo = new JSONObject();
        String uuid = userInfoData.getUuid();
        systemInfo.put("uuid", uuid);
        params.put("systemInfo", systemInfo);
        PendingRequest<JSONObject> pendingRequest = eventApi.loadBundleData(params);
        pendingRequest.onResult(res -> {
            if (res != null) {
                JSONObject data = res.getJSONObject("data");
                EventProtocolData.CommandsBean.Payload.Data dataModel = data == null ? null : data.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                if (dataModel != null && dataModel.getModel() != null) {
                    try {
                        ContentInfo.ModuleList.Result.DataList dataList = dataModel.getModel().toJavaObject(ContentInfo.ModuleList.Result.DataList.class);
                        if (callback != null) {
                            callback.handleTyped(dataList);
                        }
                        return;
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.handleError(new ApiError(500));
                        }
                    }
                }
            }
            if (callback != null) {
                callback.handleTyped((ContentInfo.ModuleList.Result.DataList)null);
            }
        });
        pendingRequest.onFailure(err -> {
            if (callback != null) {
                callback.handleError(err);
            }
        });
    }

    /**
     * Loads the member tab with module paging only. Its queryer has no top-level pageIndex or
     * pageSize, and loadChildren is false, so modules come back without their items.
     */
    public void loadMemberPage(int modulePageIndex, int moduleSize, TypedCallback<ContentInfo> callback) {
        UserInfoData userInfoData = AccountManager.getInstance().getUserInfo();
        if (userInfoData == null) {
            return;
        }
        MusicEventApi eventApi = EventProxy.create(MusicEventApi.class);
        JSONObject params = new JSONObject();
        params.put("bizCode", "common_delivery_data_page_dataloader");
        JSONObject queryer = new JSONObject();
        String uid = userInfoData.getUserId();
        // A guest or empty user id is sent as "0". For example, uid "guest" becomes queryer uid
        // "0", while any other id passes through unchanged.
        if ("guest".equals(uid) || TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        queryer.put("uid", uid);
        JSONObject ext = new JSONObject();
        ext.put("bundleCode", "children_watch_member_tab");
        JSONObject moduleQuery = new JSONObject();
        moduleQuery.put("pageIndex", modulePageIndex);
        moduleQuery.put("pageSize", moduleSize);
        moduleQuery.put("loadChildren", false);
        ext.put("moduleQuery", moduleQuery);
        queryer.put("ext", ext);
        params.put("queryer", queryer);
        JSONObject systemInfo = new JSONObject();
        String uuid = userInfoData.getUuid();
        systemInfo.put("uuid", uuid);
        params.put("systemInfo", systemInfo);
        PendingRequest<JSONObject> pendingRequest = eventApi.loadBundleData(params);
        pendingRequest.onResult(res -> {
            if (res != null) {
                JSONObject model = res.getJSONObject("data");
                EventProtocolData.CommandsBean.Payload.Data data = model == null ? null : model.toJavaObject(EventProtocolData.CommandsBean.Payload.Data.class);
                if (data != null && data.getModel() != null) {
                    ContentInfo contentInfo = data.getModel().toJavaObject(ContentInfo.class);
                    // Marks this result as member so it can be told apart from the content-tab
                    // result.
                    contentInfo.setType("member");
                    if (callback != null) {
                        callback.handleTyped(contentInfo);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.handleTyped((ContentInfo)null);
            }
        });
        pendingRequest.onFailure(err -> {
            if (callback != null) {
                callback.handleError(err);
            }
        });
    }
}
