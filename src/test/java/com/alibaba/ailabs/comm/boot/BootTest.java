/*
 * Checks two ways services get started: BootMgr reading a boot.cfg written to the cache directory,
 * and SelfStartupClient starting the services added to it. Both tests read Robolectric's queue of
 * started services through nextStarted.
 */
package com.alibaba.ailabs.comm.boot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.ailabs.comm.alive.SelfStartupClient;
import com.alibaba.ailabs.comm.alive.StartupInfo;
import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device starts on boot: the boot entries, and a client's own startups.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the started-service queue, discarding intents whose action differs, until one with the
     * wanted action appears; the discarded intents are gone from the queue afterwards.
     */
    private Intent nextStarted(String action) {
        AtomicReference<Intent> started = new AtomicReference<>();
        Wait.until(() -> {
            Intent intent = shadowOf(app).getNextStartedService();
            while (intent != null && !action.equals(intent.getAction())) {
                intent = shadowOf(app).getNextStartedService();
            }
            started.set(intent);
            return intent != null;
        });
        return started.get();
    }

    @Test
    public void bootEntriesRunOnceTheirDelayHasPassed() throws Exception {
        // a boot.cfg in the cache directory takes the place of the shipped one
        try (FileWriter cfg = new FileWriter(Utils.getCachePath(app, "boot.cfg"))) {
            // Two entries: test.BOOT after a delay of 2 with this app's package, and test.NEVER
            // with delay 0 and no pkg.
            cfg.write("{\"boot_service\":[{\"delay\":2,\"action\":\"test.BOOT\",\"pkg\":\"" + app.getPackageName()
                    + "\",\"launchMode\":\"service\"},{\"delay\":0,\"action\":\"test.NEVER\",\"launchMode\":\"service\"}]}");
        }

        new BootMgr(app);

        assertEquals(app.getPackageName(), nextStarted("test.BOOT").getPackage());
        // Because nextStarted drops any service queued ahead of test.BOOT, this checks only that
        // nothing was queued after it.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void selfStartupClientStartsItsServices() {
        SelfStartupClient client = new SelfStartupClient(app);
        // The app's package name is passed twice, with the SERVICE launch type and the action
        // nextStarted waits for.
        client.add(new StartupInfo(app.getPackageName(), app.getPackageName(), StartupInfo.SERVICE, "test.SELF"));

        client.start();

        assertEquals(app.getPackageName(), nextStarted("test.SELF").getPackage());
    }
}
