/*
 * Sets up the Motu crash reporter for the app. init passes a fixed app key, the version name from
 * AppUtils and the channel "dvb" to initCrashReporter. That method builds a ReporterConfigure with
 * log dumps and ANR capture switched on, then enables the reporter. After that it attaches a
 * listener that logs each caught crash, registers activity lifecycle callbacks and turns off
 * native signal capture. Any exception during setup is printed and swallowed, so startup goes on
 * without crash reporting.
 */
package com.alibaba.aligenie.wear.assistant.config;

import android.app.Application;

import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;

public class CrashReportHelper {

    public static void init() {
        String appKey = "YOUR_APP_KEY";
        initCrashReporter(appKey, AppUtils.getVersionName(), "dvb");
    }

    /**
     * 初始化crash上报
     *
     * @param appkey      Appkey
     * @param versionName 版本号
     */
    public static void initCrashReporter(String appkey, String versionName, String channelName) {
        Application application = AppUtils.getApplication();
        try {
            ReporterConfigure reporterConfigure = new ReporterConfigure();

            //enableDebug是调试开关
            reporterConfigure.setEnableDebug(AppUtils.isDebuggable());

            reporterConfigure.setEnableDumpSysLog(true); //dump log 输出
            reporterConfigure.setEnableDumpRadioLog(true);
            reporterConfigure.setEnableDumpAllThread(true);
            reporterConfigure.setEnableDumpEventsLog(true);
            //只捕获ANR发生时刻主线程的堆栈信息
            reporterConfigure.setEnableANRMainThreadOnly(true);
            reporterConfigure.setEnableCatchANRException(true);
            //crash去重开关
            reporterConfigure.enableDeduplication = true;
            //是否特殊处理主线程性能消耗过高的问题
            reporterConfigure.isCloseMainLooperSampling = true;
            // The reporter id is the key with "@android" appended, so a key "abc" becomes
            // "abc@android", while the bare key is passed again as the app key.
            MotuCrashReporter.getInstance().enable(application, appkey + "@android", appkey, versionName,
                    channelName, "", reporterConfigure);

            //异常监听回调
            MotuCrashReporter.getInstance().setCrashCaughtListener((thread, throwable) -> {
                LogUtils.debug("MotuCrash", "----MotuCrash----", throwable);
                return null;
            });


            //注册Activity的生命周期回调接口
            MotuCrashReporter.getInstance().registerLifeCallbacks(application);
            //禁用信号量捕获
            MotuCrashReporter.getInstance().closeNativeSignalTerm();
        } catch (Exception e) {
            // Failures are only printed, and nothing is rethrown to the caller.
            e.printStackTrace();
        }

    }
}
