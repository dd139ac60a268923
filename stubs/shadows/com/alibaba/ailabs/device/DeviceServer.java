// Stand-in for what the watch's device services (gesture, vision, child face, ultrasonic) share:
// each is a server on the assistant's router, present with the engine, that keeps the clients
// started on it (client id and callback binder, with a surface for the camera ones) and calls
// each client back. The servers are in this package; none answers anything a run did not give it.
package com.alibaba.ailabs.device;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.remote.CommuClient;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

abstract class DeviceServer extends CommuSvr {
    static final String ROUTER = "com.alibaba.ailabs.genie.assistant.server";

    /** A started client: its callback binder and the surface it handed over, if any. */
    static class Client {
        final IBinder binder;
        final Surface surface;

        Client(IBinder binder, Surface surface) {
            this.binder = binder;
            this.surface = surface;
        }
    }

    private final Map<String, Client> clients = new LinkedHashMap<>();

    DeviceServer(Context context, String name) {
        super(context);
        Router.getInstance(context, ROUTER).registerServer(name, new RegisterInfo(false, getBinder()));
    }

    synchronized void started(String clientId, IBinder binder, Surface surface) {
        clients.put(clientId, new Client(binder, surface));
    }

    synchronized void stopped(String clientId) {
        clients.remove(clientId);
    }

    synchronized List<Client> clients() {
        return new ArrayList<>(clients.values());
    }

    /**
     * The gesture and ultrasonic servers' protocol: method 0 starts a client ({"c": client id, ...}
     * with its binder), method 1 stops a client id. The camera servers have their own.
     */
    @Override
    protected Bundle onCommu(int method, Bundle data) {
        try {
            if (method == 0) {
                started(new JSONObject(getString(data)).getString("c"), getBinder(data), null);
            } else if (method == 1) {
                stopped(getString(data));
            }
        } catch (Exception e) {
            return getBundle(false);
        }
        return getBundle(true);
    }

    /** Calls each started client's method with the data. */
    void callClients(int method, Bundle data) {
        for (Client client : clients()) {
            new CommuClient(mContext, client.binder, null).callMethod(method, data);
        }
    }
}
