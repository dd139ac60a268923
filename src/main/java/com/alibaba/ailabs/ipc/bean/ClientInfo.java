/*
 * Records one connected client by package name, pid and binder, and keeps its death watch in
 * userData. setBinder(MultiRouter, IBinder) releases the old watch first. It then stores and
 * watches the new binder only if it is alive, so a dead or null binder leaves both fields null.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

import com.alibaba.ailabs.ipc.server.MultiRouter;

public class ClientInfo {
    private String packageName;
    private int pid;
    private IBinder binder;
    private Object userData;
    private boolean isDestroy;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public IBinder getBinder() {
        return binder;
    }

    private void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setBinder(MultiRouter multiRouter, IBinder binder) {
        IBinder preBinder = getBinder();
        // userData must hold a BinderDeath or null at this point, otherwise this cast throws
        // ClassCastException.
        BinderDeath binderDeath = (BinderDeath) getUserData();
        if (preBinder != null && binderDeath != null) {
            binderDeath.unlinkToDeath(preBinder);
        }
        setUserData(null);
        setBinder(null);
        if (binder != null && binder.isBinderAlive()) {
            // Type 0, with this object as userData, lets the router acting as death listener know
            // that a client died and which one.
            binderDeath = new BinderDeath(multiRouter, 0, this);
            binderDeath.linkToDeath(binder);

            setUserData(binderDeath);
            setBinder(binder);
        }
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    public <T> T getUserData() {
        return (T) userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    @Override
    public String toString() {
        return "ClientInfo{" + "packageName='" + packageName + '\'' + ", pid=" + pid + ", binder=" + binder + ", isDestroy=" + isDestroy
            + '}';
    }
}
