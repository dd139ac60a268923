/*
 * Scans for ANR traces with the catcher's TracesFinder, logs how long the scan took, and when
 * traces are found builds an ANR report and sends it through the crash reporter.
 */
package com.alibaba.motu.crashreporter;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

class AnrScanTask implements Runnable {
    final CrashReporter.AnrCatcher catcher;

    AnrScanTask(CrashReporter.AnrCatcher catcher) {
        this.catcher = catcher;
    }

    @Override
    public void run() {
        // Any exception from scanning, building or sending is caught and logged, so it never
        // propagates out of run.
        try {
            long start = SystemClock.uptimeMillis();
            CrashReporter.AnrCatcher.TracesFinder scanner = this.catcher.new TracesFinder(this.catcher.context);
            scanner.find();
            long end = SystemClock.uptimeMillis();
            LogUtil.log("CatcherManager scan anr time:" + (end - start));
            if (scanner.found) {
                // An empty map is passed, so no external data is attached here.
                Map<String, String> externalData = new HashMap<>();
                CrashReport report = this.catcher.crashReporter.reportBuilder.buildAnrReport(scanner, externalData);
                this.catcher.crashReporter.reportSender.send(report);
            }
        } catch (Exception e) {
            LogUtil.log("send anr report", e);
        }
    }
}
