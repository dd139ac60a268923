/*
 * Wraps a remote caller's binder so the server can push AGUI status changes back to it. AgisSvr
 * creates it, sets its id and links it to death. Each notify then sends one async call with code
 * METHOD_AGUI_STATUS_CALLBACK, carrying the client id, a status type and the boolean.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AguiCommonStatusClient extends CommuClient {

    /**
     * Values for the "type" key that tell the receiver which state the "status" boolean describes.
     */
    private static final String STATUS_GATEWAY = "status_gateway";
    private static final String STATUS_USER = "status_user";

    private String mClientId;

    /**
     * Must be called before any notify, or the "id" key is sent as null.
     */
    protected void setClientId(String id){
        mClientId = id;
    }

    protected String getClientId(){
        return mClientId;
    }

    protected AguiCommonStatusClient(Context context, IBinder binder, AbstractCommu.BinderDeathListener listener) {
        super(context, binder, listener);
    }

    protected void notifyGatewayStatus(boolean isOnLine){
        Bundle parameters = new Bundle();
        parameters.putString("id", mClientId);
        parameters.putString("type", STATUS_GATEWAY);
        parameters.putBoolean("status", isOnLine);
        callAsynMethod(AgisSvr.METHOD_AGUI_STATUS_CALLBACK, parameters);
    }

    protected void notifyUserStatus(boolean isMember){
        Bundle parameters = new Bundle();
        parameters.putString("id", mClientId);
        parameters.putString("type", STATUS_USER);
        parameters.putBoolean("status", isMember);
        callAsynMethod(AgisSvr.METHOD_AGUI_STATUS_CALLBACK, parameters);
    }



}
