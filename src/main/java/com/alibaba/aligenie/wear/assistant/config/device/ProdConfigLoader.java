/*
 * Lazily parses the prodconf.json asset into a DeviceInfo that is cached in a static field.
 * getConfig runs loadConfig the first time, and later calls return the same cached instance.
 */
package com.alibaba.aligenie.wear.assistant.config.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.aligenie.wear.assistant.util.AssetUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class ProdConfigLoader {
    private final static String TAG = ProdConfigLoader.class.getSimpleName();
    private static DeviceInfo config;

    public static void loadConfig() {
        // Once a config exists, the asset is not read or parsed again.
        if (config != null) {
            return;
        }

        String prodconf = AssetUtils.readAsset("prodconf.json");
        LogUtils.debug(TAG, "prodconf: " + prodconf);
        // If the parse yields null, config stays null, so the next getConfig call reads and parses
        // the asset again.
        config = JSON.parseObject(prodconf, DeviceInfo.class);
    }

    public static DeviceInfo getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }
}
