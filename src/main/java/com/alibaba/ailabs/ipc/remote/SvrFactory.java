/*
 * Process-wide cache of CommuClient proxies, one per host and server name, found by a linear scan
 * under the class lock. Its binder comes from Router.getServer, so CommuClient looks the server up
 * again after the old binder dies. Calling the constructor directly builds an instance outside the
 * cache.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.List;

public class SvrFactory extends CommuClient{

    private String mHost;
    private String mServerName;
    private static final List<SvrFactory> mSvr = new ArrayList<>();

    public static SvrFactory getInstance(Context context, String host, String serverName) {

        synchronized (SvrFactory.class) {
            for (SvrFactory svr:mSvr) {
                if (TextUtils.equals(host, svr.mHost) && TextUtils.equals(serverName, svr.mServerName)) {
                    return svr;
                }
            }

            SvrFactory svr  = new SvrFactory(context, host, serverName);
            mSvr.add(svr);
            return svr;
        }
    }

    public SvrFactory(Context context, String host, String serverName) {
        super(context);
        mHost = host;
        mServerName = serverName;
    }
    protected IBinder onGetCommu(Context context) {

        Router router = Router.getInstance(context, mHost);
        return router.getServer(mServerName);

    }
}
