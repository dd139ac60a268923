package com.alibaba.motu.crashreporter;

/**
 * Stand-in for the Motu crash SDK's reporter settings; they are kept and read by nothing here.
 */
public class ReporterConfigure {

    public boolean enableDeduplication;
    public boolean isCloseMainLooperSampling;
    private boolean enableDebug;
    private boolean enableDumpSysLog;
    private boolean enableDumpRadioLog;
    private boolean enableDumpAllThread;
    private boolean enableDumpEventsLog;
    private boolean enableANRMainThreadOnly;
    private boolean enableCatchANRException;

    public void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        enableDumpRadioLog = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        enableDumpAllThread = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        enableDumpEventsLog = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        enableANRMainThreadOnly = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        enableCatchANRException = enable;
    }
}
