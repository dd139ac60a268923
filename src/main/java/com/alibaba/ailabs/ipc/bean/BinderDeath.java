/*
 * Forwards the death of a linked remote binder to a listener, tagged with an int type and an
 * opaque userData fixed at construction, so one listener can tell which linked object died.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

public class BinderDeath implements IBinder.DeathRecipient {
    public interface BinderDeathListener {
        void onDied(int type, Object userData);
    }

    private BinderDeathListener listener;
    private int type;
    private Object userData;

    @Override
    public void binderDied() {
        // Listener exceptions are caught and printed so they do not escape into the binder thread
        // that delivers the death notice.
        BinderDeathListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onDied(type, userData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public BinderDeath(BinderDeathListener listener, int type, Object userData) {
        this.listener = listener;
        this.type = type;
        this.userData = userData;
    }

    public void linkToDeath(IBinder binder) {
        if (binder != null) {
            // Linking a binder that is already dead throws; that is caught here, and no death
            // notice will then arrive.
            try {
                binder.linkToDeath(this, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void unlinkToDeath(IBinder binder) {
        if (binder != null) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
