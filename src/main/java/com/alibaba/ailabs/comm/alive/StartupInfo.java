/*
 * Describes one app to keep alive: its package, process, launch type and action, plus the watched
 * binder, a death listener and a retry counter. As the binder's DeathRecipient it forwards
 * binderDied to the listener and passes itself as the object. equals compares only the four
 * identity fields, so a new registration matches the existing one.
 */
package com.alibaba.ailabs.comm.alive;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.BinderDeath;

public class StartupInfo implements IBinder.DeathRecipient {
    public static final int SERVICE = 0;
    public static final int BROADCAST = 1;
    public static final int CONTENT_PROVIDER = 2;

    private String packageName;
    private String processName;
    /**
     * @link SERVICE
     * @link BROADCAST
     * @link CONTENT_PROVIDER
     */
    private int type;
    private String action;

    private IBinder binder;
    private BinderDeath.BinderDeathListener listener;

    /**
     * Failed launch attempts, set by KeepAliveSvr.retryCheck; it is 0 for a new entry.
     */
    private int retryCount;

    public StartupInfo(String packageName, String processName, int type, String action) {
        this.packageName = packageName;
        this.processName = processName;
        this.type = type;
        this.action = action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String proccessName) {
        this.processName = proccessName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj == null) {
            isEqual = false;
        } else if (this == obj) {
            isEqual = true;
        } else if (!(obj instanceof StartupInfo)) {
            isEqual = false;
        } else {
            StartupInfo other = (StartupInfo) obj;
            isEqual = this.type == other.type
                    && TextUtils.equals(this.packageName, other.packageName)
                    && TextUtils.equals(this.processName, other.processName)
                    && TextUtils.equals(this.action, other.action);
        }
        return isEqual;
    }

    public IBinder getBinder() {
        return binder;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    /**
     * Returns false when no binder is set or when the check throws, so callers treat a missing or
     * failing binder as dead.
     */
    public boolean isBinderAlive() {
        boolean isAlive = false;
        if (this.binder != null) {
            try {
                isAlive = binder.isBinderAlive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isAlive;
    }

    /**
     * All three strings must be non-empty and type must be SERVICE or BROADCAST, so
     * CONTENT_PROVIDER and -1 both fail.
     */
    public boolean isValid() {
        if (!TextUtils.isEmpty(this.packageName)
                && !TextUtils.isEmpty(this.processName)
                && !TextUtils.isEmpty(this.action)
                && (this.type == BROADCAST || this.type == SERVICE)) {
            return true;
        } else {
            return false;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public BinderDeath.BinderDeathListener getListener() {
        return listener;
    }

    public void setListener(BinderDeath.BinderDeathListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StartupInfo{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", processName='").append(processName).append('\'');
        sb.append(", type=").append(type);
        sb.append(", action='").append(action).append('\'');
        sb.append(", binder=").append(binder);
        sb.append(", retryCount=").append(retryCount);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void binderDied() {
        BinderDeath.BinderDeathListener listener = this.getListener();
        if (listener != null) {
            listener.onDied(0, this);
        }
    }
}
