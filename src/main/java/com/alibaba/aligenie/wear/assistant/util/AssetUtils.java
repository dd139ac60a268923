package com.alibaba.aligenie.wear.assistant.util;

import com.alibaba.ailabs.comm.utils.Utils;

/**
 * Reads files shipped in the app's assets.
 */
public class AssetUtils {

    /**
     * The asset's text (line breaks dropped), or null when it cannot be read.
     */
    public static String readAsset(String fileName) {
        // Read through the application context, so no activity is needed.
        return Utils.getFromAssets(AppUtils.getApplication(), fileName);
    }
}
