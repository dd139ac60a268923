/*
 * Base class for receiving AGUI status pushes. AgisManager registers its binder and stores the
 * returned key with setKey. Later incoming calls reach onCommu, which turns them into
 * onGatewayStatus or onUserStatus on the subclass.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

/**
 * agui 通用状态的回调接口
 * <p>
 * 目前包括：用户登录状态、网关连接状态
 */

public abstract class AguiCommonCallback extends CommuSvr implements IAguiCommonCallback {

    private static final String TAG = AguiCommonCallback.class.getSimpleName();

    // 状态类型：网关连接
    private static final String STATUS_GATEWAY = "status_gateway";
    // 状态类型：用户登录
    private static final String STATUS_USER = "status_user";

    /**
     * Registration key set by AgisManager on register and read back on unregister; null until
     * registered.
     */
    private String mAguiCallbackKey;

    public AguiCommonCallback(Context context) {
        super(context);
    }

    protected void setKey(final String key) {
        this.mAguiCallbackKey = key;
    }

    protected String getKey() {
        return mAguiCallbackKey;
    }

    @Override
    protected Bundle onCommu(int method, Bundle bundle) {
        // A status type other than the two known ones is still acknowledged with true. A null
        // bundle or a different method code gets false.
        if (bundle != null && method == AgisManager.METHOD_AGUI_STATUS_CALLBACK) {
            String id = bundle.getString("id", "");
            String type = bundle.getString("type", "");
            boolean status = bundle.getBoolean("status", false);
            Log.d(TAG, "agui status callback id:" + id + " type:" + type + " status:" + status);

            if (STATUS_GATEWAY.equals(type)) {
                onGatewayStatus(status);
            } else if (STATUS_USER.equals(type)) {
                onUserStatus(status);
            }
            return AbstractCommu.getBundle(true);
        } else {
            return AbstractCommu.getBundle(false);
        }
    }
}
