/*
 * The process entry point sets up logging first, then loads config and the cached settings into
 * ConfigValues. After that it starts crash reporting and analytics, network listening, the
 * task-switch monitor and the activity lifecycle callbacks. Memory callbacks pass their pressure
 * on to Glide's in-memory cache. onTerminate undoes the lifecycle registration and resets the
 * AguiInitializer flag; Android calls it only in emulated process environments.
 */
package com.alibaba.aligenie.wear.assistant;

import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.config.CrashReportHelper;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.manager.TaskSwitchMonitor;
import com.alibaba.aligenie.wear.assistant.tracking.AnalyticsInitializer;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.PreferenceUtils;
import com.bumptech.glide.Glide;

/**
 * 入口
 */
public class WearApplication extends Application {

    /**
     * activity生命周期回调
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new AppLifecycleCallbacks(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first so the log line below and any logging during setup follow the debug switch.
        LogUtils.setEnabled(AppConfig.DEBUG);
        LogUtils.logError("WearApplication", "******calTime Application onCreate start*******");
        // 初始化配置
        ProdConfigLoader.loadConfig();
        // 加载缓存的配置
        loadSettings();

        CrashReportHelper.init();
        AnalyticsInitializer.getInstance().init();
        // 注册网络监听
        NetworkManager.getInstance().register();
        // 注册activity切换的监听
        TaskSwitchMonitor.install(this);
        // 注册activity的生命周期
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 加载sp中的配置
     */
    private void loadSettings() {
        SharedPreferences sp = AppUtils.getPreferences();
        // Both values fall back to 0 when the key is absent, as passed in the third argument.
        ConfigValues.protocolOk = PreferenceUtils.getInt(sp, "protocolOk", 0);
        ConfigValues.network4G = PreferenceUtils.getInt(sp, "network4G", 0);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.debug("WearApplication", "onTrimMemory");

        // Passes the system's trim level on so Glide can decide how much of its memory cache to
        // drop.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.debug("WearApplication", "onLowMemory");

        Glide.get(this).clearMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.debug("WearApplication", "onTerminate");

        // Pairs with the registration at the end of onCreate.
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        Glide.get(this).clearMemory();

        AguiInitializer.getInstance().setInit(false);
    }
}
