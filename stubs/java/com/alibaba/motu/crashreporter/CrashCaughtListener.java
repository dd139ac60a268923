package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Stand-in for the crash SDKs' crash-caught listener (Motu's and the UT tracker's,
 * {@code com.ut.mini.crashhandler.a_2}): the extra fields a crash report should carry.
 */
public interface CrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
