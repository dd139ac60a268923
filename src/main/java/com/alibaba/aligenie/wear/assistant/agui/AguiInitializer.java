/*
 * Configures the voice SDK from device configuration and tells registered listeners whether setup
 * succeeded. getInstance() returns one lazily created shared instance. init() loads the device
 * info, then initAgui() builds the SDK config, installs the NLP pre-handler and UI callback, and
 * pushes the app list and volume, after which init() sets the initialized flag. Listeners are told
 * on every init() call and also at the moment they are added, with the flag's current value.
 * setInit() changes that flag from outside, so a later init() either redoes or skips setup.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import android.content.Context;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.config.ConfigManager;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.aligenie.wear.assistant.config.AppInfoProvider;
import com.alibaba.aligenie.wear.assistant.config.device.DeviceInfo;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AguiInitializer {

    /**
     * Declared volatile so the double-checked locking in getInstance() never hands out a reference
     * to a partly built object.
     */
    private static volatile AguiInitializer instance = null;

    private static final String TAG = AguiInitializer.class.getSimpleName();

    /**
     * Created on the first add and set back to null when the last listener is removed; while it is
     * null, notifications reach no one.
     */
    private List<InitCompleteListener> initCompleteListeners;

    /**
     * True after initAgui() finishes inside init() or after setInit(true).
     * addInitCompleteListener() reads it for its immediate callback.
     */
    private AtomicBoolean initialized;

    private AguiInitializer () {
        LogUtils.debug(TAG, "AguiInitializer construct");
        initialized = new AtomicBoolean(false);
    }

    /**
     * The unlocked check skips the class lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each constructing an instance.
     */
    public static AguiInitializer getInstance () {

        if (instance == null) {
            synchronized (AguiInitializer.class) {
                if(instance == null) {
                    instance = new AguiInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent callers cannot both run setup.
     */
    public synchronized void init () {
        LogUtils.debug(TAG, "AGUI init, isInit: " + initialized.get());
        // A repeat call after a successful setup reports success without configuring again.
        if (initialized.get()) {
            notifyInitComplete(true);
            return;
        }
        DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
        if (deviceInfo == null || deviceInfo.getSystem() == null) {
            // The flag stays false after this failure, so a later init() call runs the setup again.
            notifyInitComplete(false);
            return;
        }
        LogUtils.debug(TAG, "biz_type: " + deviceInfo.getSystem().getBiz_type()
                + ", biz_group: " + deviceInfo.getSystem().getBiz_group()
                + ", botId: " + deviceInfo.getBotId());
        initAgui(AppUtils.getApplication(), deviceInfo);
        initialized.set(true);
        notifyInitComplete(true);
    }

    /**
     * Writes the flag without taking the init() lock. Setting false makes the next init() run the
     * full setup again; setting true makes it only report success.
     */
    public void setInit (boolean init) {
        LogUtils.debug(TAG, "setInit: " + init);
        initialized.set(init);
    }

    /**
     * 初始化AGUI
     * @param applicationContext 全局ApplicationContext
     * @param deviceInfo 设备信息
     */
    public void initAgui(Context applicationContext, DeviceInfo deviceInfo) {
        LogUtils.debug(TAG, "initAGUI");
        ConfigManager.Builder builder = new ConfigManager.Builder()
                .defaultConfig(applicationContext);
        builder.setBizType(deviceInfo.getSystem().getBiz_type());
        builder.setBizGroup(deviceInfo.getSystem().getBiz_group());
        builder.setDevSecretKey(deviceInfo.getSystem().getDev_secret());
        builder.setMacAddress(NetworkManager.getWifiMacAddress());
        builder.setGatewayHostH2("");
        builder.setGatewayHostWS("");

        // 设置运行环境
        if ("online".equalsIgnoreCase("online")) {
            builder.setServerEnv(0);
        } else if ("pre2".equalsIgnoreCase("online")) {
            builder.setServerEnv(2);
        } else if ("pre1".equalsIgnoreCase("online")) {
            builder.setServerEnv(1);
        }

        builder.setGatewayType(0);
        builder.setAccountMode(1);

        // The pre-result handler and UI callback are attached to the context returned here, and
        // the status manager is fetched only after this init has run with the built config.
        AguiCtx ctx = AguiCtx.init(builder.build());
        // 设置NLP结果预处理回调
        ctx.setPreResultScreenMode(new PreResultScreenMode(applicationContext));
        // 设置UI回调，处理语音交互界面、对话进行的回调响应
        AguiUiManager aiLabsCoreBaseView = new AguiUiManager();
        ctx.setUiManager(aiLabsCoreBaseView);

        // 更新第三方服务列表
        StatusManager statusManager = AguiCtx.getInstance().getStatusManager();
        statusManager.statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS,
                AppInfoProvider.buildAppListJson(), true);

        // 上报当前音量
        AudioPlayer.reportVolumeChange(AudioPlayer.getVolumePercent());
    }

    /**
     * The listener is called right away with the current flag, so one added before init() first
     * hears false and then true after a successful init(). Adding the same listener twice stores
     * it once but calls it both times.
     */
    public void addInitCompleteListener (InitCompleteListener initCompleteListener) {
        if (initCompleteListeners == null){
            initCompleteListeners = new ArrayList<>();
        }
        synchronized (initCompleteListeners) {
            if (initCompleteListener != null) {
                if (!initCompleteListeners.contains(initCompleteListener)) {
                    initCompleteListeners.add(initCompleteListener);
                }
                initCompleteListener.onInitComplete(initialized.get());
            }
        }
    }

    public void removeInitCompleteListener (InitCompleteListener initCompleteListener) {
        List<InitCompleteListener> listeners = initCompleteListeners;
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            // When the last listener is removed the field is set to null, so the next add builds a
            // fresh list.
            if (initCompleteListener != null && initCompleteListeners.contains(initCompleteListener)) {
                initCompleteListeners.remove(initCompleteListener);
                if (initCompleteListeners.size() == 0) {
                    initCompleteListeners = null;
                }
            }
        }

    }

    public interface InitCompleteListener {
        void onInitComplete(boolean isSuccess);
    }

    /**
     * The field is read once into a local, so the loop below keeps working on the same list even
     * if a removal nulls the field meanwhile.
     */
    private void notifyInitComplete (boolean isSuccess) {
        List<InitCompleteListener> listeners = initCompleteListeners;
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            // Iterates a copy: a listener may remove itself or another while being told.
            for (InitCompleteListener initCompleteListener : new ArrayList<>(listeners)) {
                initCompleteListener.onInitComplete(isSuccess);
            }
        }

    }
}
