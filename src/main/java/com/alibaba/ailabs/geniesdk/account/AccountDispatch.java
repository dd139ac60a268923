/*
 * Routes account requests from the SDK layer to app-side handlers and returns the result as one
 * JSON string. A login-UI request goes to the registered IAccountBindUI. An auto-bind request is
 * parsed from JSON into an AccountRequest, stamped with the user id from setUserId, and passed to
 * the registered IAccountBind; a valid AccountResponse is then rebuilt as JSON. In this package
 * AccountSvr installs itself as both handlers when a client registers. Any other method code, a
 * missing handler or a failed step gives null.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 类说明：统一处理账号的请求到sdk，并将结果用统一的格式返回
 * 本类实现平台和isdk层的账号之间交互逻辑，UI交互在onBindUI接口，绑定交互在onBind接口
 */
public class AccountDispatch implements IAccountRequest {

    private static final String TAG = "AccountDispatch";
    /**
     * 当前用户操作的用户id
     */
    private String mUserId;
    private IAccountBindUI mAccountBindUI;
    private IAccountBind mAccountBind;



    /**
     * 外部请求账号
     * @param method @see{@link IAccountRequest#ACCOUNT_REQUEST_METHOD_QR_CODE} 等
     * @param params 方法对应的参数
     * @return 返回统一的字符串，当请求的接口失败返回null
     */
    @Override
    public String onAccountRequest(int method, String params) {
        // Stays null unless an auto-bind succeeds, so the login-UI path also returns null.
        String ret = null;
        if (method == ACCOUNT_REQUEST_METHOD_LOGIN_UI) {
            onBindUI();
        } else if  (method == ACCOUNT_REQUEST_METHOD_AUTO_BIND){
            try {

                // A missing client_id, timestamp, device_signature or device_id key throws
                // JSONException, which is caught below, so the method returns null.
                JSONObject paramsObj = new JSONObject(params);
                AccountRequest request = new AccountRequest();
                request.clientId = paramsObj.getString("client_id");
                String tsStr = paramsObj.getString("timestamp");
                // The timestamp is sent as a string, for example "12345" becomes 12345L; a
                // non-numeric value throws NumberFormatException and ends in null the same way.
                request.timestamp = Long.valueOf(tsStr);
                request.signature = paramsObj.getString("device_signature");
                request.deviceId = paramsObj.getString("device_id");
                // The user id comes from the last setUserId call, not from params, and is null if
                // none was made.
                request.userId = mUserId;
                Log.e(TAG, "request = " + request.toString());
                AccountResponse response = onBind(request);
                Log.e(TAG, "response = " + (response != null ? response.toString() : ""));
                // Only a response passing isValid is serialized; a null or invalid one leaves ret
                // null.
                if (response != null && response.isValid()) {
                    JSONObject paramsObjRet = new JSONObject();
                    paramsObjRet.put("code", 200);
                    paramsObjRet.put("message", "message");
                    JSONObject paramsObjAuth = new JSONObject();
                    paramsObjAuth.put("access_token", response.accessToken);
                    paramsObjAuth.put("access_expires_in", response.accessExpiresTime);
                    paramsObjAuth.put("refresh_token", response.refreshToken);
                    paramsObjAuth.put("refresh_expires_in", response.refreshExpiresTime);
                    paramsObjAuth.put("state", "state");
                    paramsObjRet.put("auth_result", paramsObjAuth);
                    JSONObject paramsObjReg = new JSONObject();
                    paramsObjReg.put("user_open_id", response.userOpenId);
                    paramsObjReg.put("uuid", response.uuid);
                    paramsObjRet.put("register_result", paramsObjReg);
                    JSONObject paramsObjExt = new JSONObject();
                    // A non-empty extension is parsed as a JSON object; malformed text is logged
                    // and the empty object is kept instead.
                    if (!TextUtils.isEmpty(response.extension)) {
                        try {
                            paramsObjExt = new JSONObject(response.extension);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An extension of "{\"userId\":\"u1\"}" keeps u1, while "" or one without
                    // userId gets mUserId; with org.json, putting a null mUserId leaves no userId
                    // key at all.
                    String userIdInExt = paramsObjExt.optString("userId", null);
                    if (TextUtils.isEmpty(userIdInExt)) {
                        paramsObjExt.put("userId", mUserId);
                    }
                    paramsObjRet.put("extension", paramsObjExt);
                    ret = paramsObjRet.toString();
                    // 结果中含有令牌，只记录长度
                    Log.e(TAG, "response length = " + ret.length());
                }
            } catch (Exception e) {
                // Any failure while parsing, binding or building JSON ends here and the method
                // returns null.
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Read by later auto-bind requests, both as the request's userId and as the extension's
     * fallback userId.
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setAccountBind(IAccountBind accountBind) {
        mAccountBind = accountBind;
    }

    public void setAccountBindUI(IAccountBindUI accountBindUI) {
        mAccountBindUI = accountBindUI;
    }

    private void onBindUI() {
        // The handler field is read once into a local, so a concurrent setter cannot swap it
        // between the null check and the call.
        IAccountBindUI accountBindUI = mAccountBindUI;
        if (accountBindUI != null) {
            try {
                accountBindUI.onBindUI();
                Log.e(TAG, "request bind ui");
                // On success this returns early; a null handler or a thrown exception falls
                // through to the failure log.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "request bind ui fail, accountBindUI = " + accountBindUI);
    }

    /**
     * 实现sdk对登录的请求
     * @param request 要发送的登录请求，见{@link IAccountRequest#ACCOUNT_REQUEST_METHOD_AUTO_BIND}
     * @return 返回登录响应消息, 登录失败返回null
     */
    private AccountResponse onBind(AccountRequest request) {
        AccountResponse response = null;
        // With no bind handler set, null is returned, which AccountDispatch treats as a failed
        // bind.
        IAccountBind accountBind = mAccountBind;
        if (accountBind != null) {
            response = accountBind.onBind(request);
        }
        return response;
    }
}
