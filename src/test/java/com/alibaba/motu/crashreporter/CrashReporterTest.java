/*
 * Robolectric tests of the crash reporter's foreground tracking and its ANR scan, reading its
 * package-private state directly. Once MotuCrashReporter is enabled and its lifecycle callbacks
 * are registered, starting an activity marks the reporter as foreground and records the activity's
 * class as "_controller"; stopping it clears the flag. An AnrScanTask run on the test thread sends
 * nothing while ActivityManager holds no exit info. Once an ANR exit with a trace stream is
 * present, it sends one report carrying the traces and the infos added earlier.
 */
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void foregroundFollowsStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        MotuCrashReporter motu = MotuCrashReporter.getInstance();
        motu.enable(app, "key@android", "key", "1.0", "dvb", "", new ReporterConfigure());
        // Registered before any activity is built, so the start and stop below reach the
        // callbacks.
        motu.registerLifeCallbacks(app);
        CrashReporter reporter = motu.crashReporter;

        // Only created and started, not resumed: the foreground flag already follows onStart.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(reporter.foreground);
        assertEquals(Activity.class.getName(), reporter.infos.get("_controller"));
        assertEquals("true", reporter.infos.get("_foreground"));

        activity.stop();
        assertFalse(reporter.foreground);
        assertEquals("false", reporter.infos.get("_foreground"));
    }

    @Test
    public void anrScanSendsAReportOnlyWhenTracesAreFound() {
        Application app = RuntimeEnvironment.getApplication();
        CrashReporter reporter = new CrashReporter(app, "key@android", "key", "1.0", "dvb", "", new ReporterConfigure());
        reporter.addInfo("_controller", "HomeActivity");
        CrashReporter.AnrCatcher catcher = new CrashReporter.AnrCatcher(app, reporter);

        new AnrScanTask(catcher).run();
        assertEquals(0, reporter.reportSender.sent.size());

        // Adds one REASON_ANR exit to the shadow ActivityManager; the report's traces must equal
        // the text of its trace stream.
        shadowOf(app.getSystemService(ActivityManager.class)).addApplicationExitInfo(
                ApplicationExitInfoBuilder.newBuilder()
                        .setReason(ApplicationExitInfo.REASON_ANR)
                        .setTimestamp(1000)
                        .setTraceInputStream(new ByteArrayInputStream("\"main\" blocked".getBytes(StandardCharsets.UTF_8)))
                        .build());
        new AnrScanTask(catcher).run();
        assertEquals(1, reporter.reportSender.sent.size());
        CrashReport report = reporter.reportSender.sent.get(0);
        assertEquals("\"main\" blocked", report.traces);
        assertEquals("HomeActivity", report.fields.get("_controller"));
    }
}
