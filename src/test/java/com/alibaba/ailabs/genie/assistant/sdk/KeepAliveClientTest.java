/*
 * Checks that a KeepAliveClient registration leads to its service being started again after the
 * client's binder dies. The test swaps in a ClientEnd and registers a service action. It then
 * empties the process list, marks the end dead and fires its death recipients by hand. Finally it
 * expects the registered action to be started again for this app's package.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.alibaba.ailabs.genie.assistant.sdk.alive.KeepAliveClient;
import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** A client registered with the keep-alive server is started again once its process dies. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The client process's end: in one process a binder never dies, this one does when its process ends. */
    /** A client's binder end whose liveness the test sets. */
    static class ClientEnd extends ICommu.Stub {
        /**
         * Set by the test; isBinderAlive returns its inverse.
         */
        boolean dead;

        @Override
        public Bundle onCommu(int method, Bundle param) {
            return null;
        }

        @Override
        public int getVersion() {
            return 0;
        }

        @Override
        public boolean isBinderAlive() {
            return !dead;
        }
    }

    @Test
    public void deadClientsServiceIsStartedAgain() {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // Lists this app's own process as running while the client registers.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        KeepAliveClient client = new KeepAliveClient(app);
        ClientEnd end = new ClientEnd();
        // Replaced by reflection before register, so the death recipients the test reads later are
        // the ones linked on this end.
        ReflectionHelpers.setField(client, "mBinder", end);
        ShadowBinder shadow = Shadow.extract(end);
        client.register(KeepAliveClient.SERVICE, "com.demo.action.KEEP");
        shadowOf(Router.getHandler().getLooper()).idle();
        // Registration must have linked at least one death recipient on the end, or there would be
        // nothing to fire below.
        assertFalse(shadow.getDeathRecipients().isEmpty());

        // Both the process list and the binder now report the client gone before any recipient is
        // called.
        shadowOf(am).setProcesses(Collections.emptyList());
        end.dead = true;
        for (IBinder.DeathRecipient recipient : shadow.getDeathRecipients()) {
            recipient.binderDied();
        }
        // Advances the main looper ten seconds so any delayed restart posted there can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.demo.action.KEEP", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        client.unregister(KeepAliveClient.SERVICE, "com.demo.action.KEEP");
    }
}
