/*
 * Describes one server registration in one of three forms picked by the constructor: a local
 * server object (type 3), a binder (type 0) or a uri (type 1, always non-local). isLocalServer and
 * isRemoteServer test the isLocal flag first, then whether the field matching the type is usable.
 * isLocalProcess is a separate flag, and retryCount and userData are only stored here.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

public class RegisterInfo {
    /**
     * Changed only through setLocalProcess; neither isLocalServer nor isRemoteServer reads it.
     */
    private boolean isLocalProcess     = false;
    // 0: binder, 1: uri, 3: local server object
    private int     type;
    private boolean isLocal            = true;
    private Object  server;
    private IBinder binder;
    private String  uri;
    private int     retryCount;
    private Object  userData;
    private String  action;
    private String  packageName;

    public RegisterInfo(Object server) {
        setType(3);
        setLocal(true);
        setServer(server);
    }

    public RegisterInfo(boolean isLocal, IBinder binder) {
        setType(0);
        setLocal(isLocal);
        setBinder(binder);
    }

    public RegisterInfo(String uri) {
        setLocal(false);
        setType(1);
        setUri(uri);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public Object getServer() {
        return server;
    }

    public void setServer(Object server) {
        this.server = server;
    }

    public IBinder getBinder() {
        return binder;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * For example, a RegisterInfo built from a non-empty uri has isLocal false, so this returns
     * false while isRemoteServer returns true; a type 0 binder counts only while isBinderAlive is
     * true.
     */
    public boolean isLocalServer() {
        if (!this.isLocal) {
            return false;
        }
        if (this.type == 3) {
            return this.server != null;
        } else if (this.type == 1) {
            return !TextUtils.isEmpty(this.uri);
        } else if (this.type == 0) {
            return this.binder != null && this.binder.isBinderAlive();
        } else {
            return false;
        }
    }

    /**
     * Type 3 has no branch here, so a server object never counts as remote, even after
     * setLocal(false).
     */
    public boolean isRemoteServer() {
        if (this.isLocal) {
            return false;
        }
        if (this.type == 1) {
            return !TextUtils.isEmpty(this.uri);
        } else if (this.type == 0) {
            return this.binder != null && this.binder.isBinderAlive();
        } else {
            return false;
        }
    }

    public boolean isLocalProcess() {
        return isLocalProcess;
    }

    public void setLocalProcess(boolean localProcess) {
        isLocalProcess = localProcess;
    }

    public <T> T getUserData() {
        return (T) userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" + "isLocalProcess=" + isLocalProcess + ", type=" + type + ", isLocal=" + isLocal + ", server="
            + server + ", binder=" + binder + ", uri='" + uri + '\'' + '}';
    }
}
