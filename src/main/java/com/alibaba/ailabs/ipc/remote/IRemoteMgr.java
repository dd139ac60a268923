package com.alibaba.ailabs.ipc.remote;

import android.os.IBinder;

/**
 * Looks up a remote server's binder by its registered name.
 */
public interface IRemoteMgr {
    IBinder getRemoteServer(String serverName);
}
