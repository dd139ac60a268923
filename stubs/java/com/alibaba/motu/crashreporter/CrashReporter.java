package com.alibaba.motu.crashreporter;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Motu crash SDK's reporter core, as the app's ActivityForegroundListener and
 * AnrScanTask use it: the foreground state, the extra info every report carries, an ANR report
 * builder, and a sender that keeps the reports in memory instead of uploading them. ANR traces
 * are found in the process exit records the system keeps.
 */
public class CrashReporter {

    volatile boolean foreground;
    volatile String currentActivityName;
    final Context context;
    final String appId;
    final String appKey;
    final String appVersion;
    final String channel;
    final String userNick;
    final ReporterConfigure configure;
    final Map<String, String> infos = Collections.synchronizedMap(new HashMap<>());
    final ReportBuilder reportBuilder = new ReportBuilder();
    final ReportSender reportSender = new ReportSender();

    CrashReporter(Context context, String appId, String appKey, String appVersion, String channel,
                  String userNick, ReporterConfigure configure) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        this.configure = configure;
    }

    public void addInfo(String key, String value) {
        infos.put(key, value);
    }

    class ReportBuilder {

        CrashReport buildAnrReport(AnrCatcher.TracesFinder finder, Map<String, String> externalData) {
            CrashReport report = new CrashReport("ANR", finder.traces);
            report.fields.putAll(infos);
            report.fields.putAll(externalData);
            return report;
        }
    }

    static class ReportSender {

        final List<CrashReport> sent = Collections.synchronizedList(new ArrayList<>());

        void send(CrashReport report) {
            sent.add(report);
        }
    }

    static class AnrCatcher {

        final Context context;
        final CrashReporter crashReporter;
        private long lastAnrTime;

        AnrCatcher(Context context, CrashReporter crashReporter) {
            this.context = context;
            this.crashReporter = crashReporter;
        }

        /** Looks for an ANR of this app newer than the last one found. */
        class TracesFinder {

            final Context context;
            boolean found;
            String traces;

            TracesFinder(Context context) {
                this.context = context;
            }

            void find() throws IOException {
                ActivityManager am = context.getSystemService(ActivityManager.class);
                for (ApplicationExitInfo info : am.getHistoricalProcessExitReasons(context.getPackageName(), 0, 0)) {
                    if (info.getReason() == ApplicationExitInfo.REASON_ANR && info.getTimestamp() > lastAnrTime) {
                        lastAnrTime = info.getTimestamp();
                        try (InputStream in = info.getTraceInputStream()) {
                            traces = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                        found = true;
                        return;
                    }
                }
            }
        }
    }
}
