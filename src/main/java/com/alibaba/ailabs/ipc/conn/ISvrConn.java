package com.alibaba.ailabs.ipc.conn;

import android.os.IBinder;

/**
 * Told when a server's binder comes or goes; binder is null when the server is gone.
 */
public interface ISvrConn {
    void onServerStatusChange(String serverName, IBinder binder);
}
