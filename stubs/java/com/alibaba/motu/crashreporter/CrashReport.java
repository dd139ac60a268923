package com.alibaba.motu.crashreporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Motu crash SDK's report: its type, the traces, and the extra fields.
 */
public class CrashReport {

    final String type;
    final String traces;
    final Map<String, String> fields = new HashMap<>();

    CrashReport(String type, String traces) {
        this.type = type;
        this.traces = traces;
    }
}
