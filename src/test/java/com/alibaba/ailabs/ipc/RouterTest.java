/*
 * Registers a server binder on a Router under a name, then checks that the MultiRouters registry
 * returns the same binder for the same host. It then calls that binder through a CommuClient whose
 * binder comes from the Router lookup. The second test checks that a name nobody registered gives
 * null from the Router and from a client call. Both tests use HOST, so the Router and MultiRouters
 * lookups meet on the same host.
 */
package com.alibaba.ailabs.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.server.MultiRouters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Servers registered on a Router are found through the app's provider (AgisProvider) and its
 * MultiRouter, and called by a CommuClient, all in one process.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private static final String HOST = "com.alibaba.ailabs.genie.assistant.server";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a client whose binder is whatever the Router holds under serverName for HOST, which
     * is null when nothing was registered there.
     */
    private CommuClient clientOf(final String serverName) {
        return new CommuClient(context) {
            @Override
            protected IBinder onGetCommu(Context context) {
                return Router.getInstance(context, HOST).getServer(serverName);
            }
        };
    }

    @Test
    public void registeredServerIsFoundAndCalled() throws Exception {
        CommuSvr svr = new CommuSvr(context, 7) {
            @Override
            protected Bundle onCommu(int method, Bundle params) {
                // Echoes the method number and the params' string as "method:string", so calling
                // method 3 with "hi" returns "3:hi".
                return getBundle(method + ":" + getString(params));
            }
        };
        Router.getInstance(context, HOST).registerServer("test.echo", new RegisterInfo(false, svr.getBinder()));

        assertEquals(svr.getBinder(), MultiRouters.getInstance(context).getMultiRouter(HOST).getServer("test.echo"));
        CommuClient client = clientOf("test.echo");
        assertEquals("3:hi", client.callStringMethod(3, AbstractCommu.getBundle("hi")));
        // 7 is the version passed to the CommuSvr constructor, read back through the client.
        assertEquals(7, client.getVersion());
    }

    @Test
    public void unregisteredServerGivesNothing() {
        assertNull(Router.getInstance(context, HOST).getServer("test.nobody"));
        assertNull(clientOf("test.nobody").callMethod(1, AbstractCommu.getBundle("hi")));
    }
}
