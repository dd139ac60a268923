/*
 * Checks that ProdConfigLoader.getConfig gives the same values as the prodconf.json shipped in the
 * app's assets: five from its "system" object, and botId, productName and swipeToDismiss from the
 * top level.
 */
package com.alibaba.aligenie.wear.assistant.config.device;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's configuration comes from the prodconf.json it ships.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdConfigLoaderTest {

    @Test
    public void givesTheShippedValues() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root. The file is read as UTF-8 and parsed with org.json, independently of the loader.
        JSONObject shipped = new JSONObject(new String(
                Files.readAllBytes(Paths.get("src/main/assets/prodconf.json")), StandardCharsets.UTF_8));
        JSONObject system = shipped.getJSONObject("system");

        DeviceInfo config = ProdConfigLoader.getConfig();

        assertEquals(system.getString("biz_type"), config.getSystem().getBiz_type());
        assertEquals(system.getString("biz_group"), config.getSystem().getBiz_group());
        assertEquals(system.getString("dev_secret"), config.getSystem().getDev_secret());
        assertEquals(system.getString("product_key"), config.getSystem().getProduct_key());
        assertEquals(system.getInt("exit_delayed"), config.getSystem().getExit_delayed());
        assertEquals(shipped.getString("botId"), config.getBotId());
        assertEquals(shipped.getString("productName"), config.getProductName());
        assertEquals(shipped.getBoolean("swipeToDismiss"), config.isSwipeToDismiss());
    }
}
