package app;

import com.alibaba.motu.crashreporter.CrashCaughtListener;

/**
 * Stand-in for the UT SDK's application config interface ({@code b.d.b.a_2}, see
 * {@link SessionReporter}): what the app hands the tracker at init.
 */
public interface SessionConfig {

    String getAppVersion();

    String getChannel();

    RequestAuthentication getRequestAuthentication();

    boolean isLogEnabled();

    boolean isAliyunOs();

    CrashCaughtListener getCrashCaughtListener();

    boolean isCrashHandlerDisabled();
}
