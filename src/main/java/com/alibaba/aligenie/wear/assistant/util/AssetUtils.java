package com.alibaba.aligenie.wear.assistant.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files shipped in the app's assets.
 */
public class AssetUtils {

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String readAsset(String fileName) {
        try (InputStream in = AppUtils.getApplication().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.logError("AssetUtils", "read asset failed: " + fileName + ", " + e.getMessage());
            return null;
        }
    }
}
