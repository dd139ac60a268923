/*
 * Describes a named server reached by binder (type 0, the default), by uri (type 1) or by package
 * name plus action (type 2), and checks whether that route is usable. setBinder(MultiRouter,
 * IBinder) swaps the binder as ClientInfo does, keeping the BinderDeath in userData so the router
 * hears when the server's binder dies.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.server.MultiRouter;

public class ServerInfo {
    // 0: binder, 1: uri, 2: package name and action
    private int           type        = 0;
    private String        serverName;
    private BinderWrapper binder;
    private String        uri;
    private String        action;
    private String        packageName;
    private Object        userData;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Unwraps the stored BinderWrapper, returning null when no binder was set or it was cleared
     * because the new one was dead.
     */
    public IBinder getRealBinder() {
        BinderWrapper wrapper = getBinder();
        if (wrapper != null) {
            return wrapper.getBinder();
        }
        return null;
    }

    public BinderWrapper getBinder() {
        return binder;
    }

    /**
     * Plain assignment: unlike the two-argument overload, it neither unlinks nor links a death
     * watch.
     */
    public void setBinder(BinderWrapper binder) {
        this.binder = binder;
    }

    public void setBinder(MultiRouter multiRouter, IBinder binder) {
        IBinder preBinder = getRealBinder();
        BinderDeath binderDeath = (BinderDeath) getUserData();
        if (preBinder != null && binderDeath != null) {
            binderDeath.unlinkToDeath(preBinder);
        }
        setUserData(null);
        setBinder(null);
        if (binder != null && binder.isBinderAlive()) {
            // Type 1 tells the shared listener that a server died rather than a client (ClientInfo
            // uses 0). The wrapper is stored before linking, so it stays set even if linking fails
            // because the binder just died.
            binderDeath = new BinderDeath(multiRouter, 1, this);
            setUserData(binderDeath);
            setBinder(new BinderWrapper(binder));
            binderDeath.linkToDeath(binder);
        }
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A blank serverName always fails, and any type other than 0, 1 or 2 passes on the name alone;
     * for example, type 5 with name "a" returns true.
     */
    public boolean isAvailable() {
        if (TextUtils.isEmpty(this.serverName)) {
            return false;
        }
        if (this.type == 0) {
            return this.binder != null && this.binder.getBinder() != null && this.binder.getBinder().isBinderAlive();
        } else if (this.type == 1) {
            return !TextUtils.isEmpty(this.uri);
        } else if (this.type == 2) {
            return !TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(this.action);
        }
        return true;
    }

    public <T> T getUserData() {
        return (T) userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "ServerInfo{" + "type=" + type + ", serverName='" + serverName + '\'' + ", binder=" + binder + ", uri='" + uri
            + '\'' + ", action='" + action + '\'' + ", packageName='" + packageName + '\'' + '}';
    }
}
