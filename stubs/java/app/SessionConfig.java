package app;

import com.alibaba.motu.crashreporter.CrashCaughtListener;

/**
 * Stand-in for the UT SDK's application config interface (see {@link SessionReporter}): what the app hands the tracker at init.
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
