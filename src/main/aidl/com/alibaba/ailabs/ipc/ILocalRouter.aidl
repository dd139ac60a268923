package com.alibaba.ailabs.ipc;

import com.alibaba.ailabs.ipc.event.Event;

interface ILocalRouter {
    void onConnMultiRouter(IBinder multiRouter);
    void onUnregisterRemoteServer(String serviceName);
    void onEvent(in Event event);
    Bundle onCommu(int cmd, in Bundle params);
}
