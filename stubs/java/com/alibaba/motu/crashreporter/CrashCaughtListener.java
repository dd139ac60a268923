package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Stand-in for the crash SDKs' crash-caught listener (Motu's and the UT tracker's): the extra fields a crash report should carry.
 */
public interface CrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
