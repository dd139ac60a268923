package com.alibaba.ailabs.ipc;

import com.alibaba.ailabs.ipc.event.Event;

interface IMultiRouter {
    void registerLocalRouter(int pid, String packageName, IBinder localRouter, in Bundle b);
    void registerRemoteServer(String serverName, IBinder binder, in Bundle b);
    void unregisterRemoteServer(String serverName);
    IBinder getServer(String serverName);
    void publish(in Event event);
    Bundle onCommu(int type, in Bundle b);
}
