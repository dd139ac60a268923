package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.alibaba.ailabs.genie.assistant.sdk.alive.KeepAliveClient;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** A client registered with the keep-alive server is started again once its process dies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeepAliveClientTest.ShadowKillableBinder.class)
public class KeepAliveClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** In one process a binder never dies; this lets the test end the client's as its process death would. */
    @Implements(Binder.class)
    public static class ShadowKillableBinder extends ShadowBinder {
        static final Set<Binder> killed = new HashSet<>();
        @RealObject
        private Binder binder;

        @Implementation
        protected boolean isBinderAlive() {
            return !killed.contains(binder);
        }

        void kill() {
            killed.add(binder);
            for (IBinder.DeathRecipient recipient : getDeathRecipients()) {
                recipient.binderDied();
            }
        }
    }

    @Test
    public void deadClientsServiceIsStartedAgain() {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        KeepAliveClient client = new KeepAliveClient(app);
        client.register(KeepAliveClient.SERVICE, "com.demo.action.KEEP");
        Binder binder = ReflectionHelpers.getField(client, "mBinder");
        ShadowKillableBinder shadow = Shadow.extract(binder);
        Wait.until(() -> !shadow.getDeathRecipients().isEmpty());

        shadowOf(am).setProcesses(Collections.emptyList());
        shadow.kill();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        ShadowKillableBinder.killed.clear();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.demo.action.KEEP", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
    }
}
