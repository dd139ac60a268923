/*
 * Server-side record of one connected client. Through CommuClient it holds that client's callback
 * binder, together with the client id and type. Subclasses answer forwarded calls in onCommu and
 * learn of disconnection in onClientDied.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseSvr extends CommuClient {

    private String mClientId;
    private int mType;

    private BaseSvr() {
        super(null);
    }

    public BaseSvr( Context context, String clientId, int type) {
        super(context);
        setClientId(clientId);
        setType(type);
    }

    public abstract void onClientDied(boolean died);

    public abstract Bundle onCommu(int method, Bundle data);

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Two records count as equal when both id and type match. BaseSvrMgr.addClient relies on this,
     * through List.indexOf, to find the entry to replace.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        BaseSvr d = (BaseSvr)obj;
        if (TextUtils.equals(d.getClientId(), getClientId()) && d.mType == mType) {
            return true;
        }

        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "BaseClient{" +
                "mClientId='" + mClientId + '\'' +
                ", mType=" + mType +
                '}';
    }

}
