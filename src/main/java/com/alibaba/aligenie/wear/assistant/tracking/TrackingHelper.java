/*
 * Builds analytics hits for page events, control clicks and control exposures, and sends them
 * through the SessionReporter tracker. Page and exposure hits get a bot id from the loaded device
 * config: a null map is replaced by a new one holding it, and a supplied map gets it only if no
 * bot id key is present. Click hits get no bot id. All three then add the shared device, network
 * and account properties through addCommonProps, so a caller's map is changed in place. Send
 * failures are printed and never reach the caller.
 */
package com.alibaba.aligenie.wear.assistant.tracking;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.biz.member.data.MemberInfo;
import com.alibaba.aligenie.wear.assistant.config.device.DeviceInfo;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.HitBuilder;
import app.SessionReporter;

public class TrackingHelper {

    public static void trackPageEvent(String pageName, String arg1, String arg2, String arg3,
                                      Map<String, String> props, String spm) {
        if (props == null) {
            props = createCommonProps();
        } else {
            addBotId(props);
        }
        addCommonProps(props);
        // The event id marks the hit type: 2201 for page events here, 19999 for clicks and 2101
        // for exposures. arg1 to arg3 are passed straight through to the builder.
        HitBuilder builder = new HitBuilder(pageName, 2201, arg1, arg2, arg3, props);
        builder.setProperty("spm", spm);
        try {
            SessionReporter.getInstance().getTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null map becomes an empty map with no bot id, and a supplied map is never checked for one.
     * spm is set even when it is null or empty.
     */
    public static void trackControlClick(String pageName, String controlName, Map<String, String> props, String spm) {
        if (props == null) {
            props = new HashMap<>(8);
        }
        addCommonProps(props);
        HitBuilder builder = new HitBuilder(pageName, 19999, controlName, null, null, props);
        builder.setProperty("spm", spm);
        try {
            SessionReporter.getInstance().getTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackControlExpose(String pageName, String controlName, Map<String, String> props, String spm,
                                          String scm) {
        // An exposure is dropped without sending when the tracker reports no current page name,
        // whether that name is null or empty.
        String currentPageName = SessionReporter.getInstance().getTracker().getCurrentPageName();
        if (TextUtils.isEmpty(currentPageName)) {
            return;
        }
        if (props == null) {
            props = createCommonProps();
        } else {
            addBotId(props);
        }
        addCommonProps(props);
        HitBuilder builder = new HitBuilder(pageName, 2101, controlName, null, null, props);
        // spm and scm are only set when they are non-empty. The page and click methods set spm in
        // every case.
        if (!TextUtils.isEmpty(spm)) {
            builder.setProperty("spm", spm);
        }
        if (!TextUtils.isEmpty(scm)) {
            builder.setProperty("scm", scm);
        }
        try {
            SessionReporter.getInstance().getTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addBotId(Map<String, String> args) {
        if (args == null) {
            return;
        }
        // Any key equal to "botId" when case is ignored, such as "BOTID", counts as present and
        // leaves the map untouched. The scan runs over a copy of the map.
        Map<String, String> argClone = new HashMap<>(args);
        Set<String> keySet = argClone.keySet();
        for (String key : keySet) {
            if ("botId".equalsIgnoreCase(key)) {
                return;
            }
        }
        DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
        // With no device config loaded, no bot id is added.
        if (deviceInfo != null) {
            args.put("botId", deviceInfo.getBotId());
        }
    }

    private static Map<String, String> createCommonProps() {
        Map<String, String> map = new HashMap<>(8);
        DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
        if (deviceInfo != null) {
            map.put("botId", deviceInfo.getBotId());
        }
        return map;
    }

    private static void addCommonProps(Map<String, String> prop) {
        if (prop == null) {
            return;
        }
        // productName starts empty, so with no device config loaded product_name is just
        // Build.MODEL. Otherwise the product name and the model are joined with no separator.
        // biz_type and biz_group are only added when the config has a system section.
        String productName = "";
        DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
        if (deviceInfo != null) {
            productName = deviceInfo.getProductName();
            if (deviceInfo.getSystem() != null) {
                prop.put("biz_type", deviceInfo.getSystem().getBiz_type());
                prop.put("biz_group", deviceInfo.getSystem().getBiz_group());
            }
        }
        prop.put("product_name", productName + Build.MODEL);
        prop.put("maker_name", Build.BRAND);
        String networkType = NetworkManager.getActiveNetworkType();
        prop.put("network", networkType);
        // bind_type is "user" for a member-type core and "guest" otherwise. is_vip is "false" when
        // no member info is loaded. These puts, and the fixed ailabs_dataflag of "1", overwrite
        // any caller keys with the same names.
        boolean isMemberType = AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType();
        prop.put("bind_type", (isMemberType ? "user" : "guest"));
        MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
        boolean isVip = (memberInfo != null && memberInfo.isVip());
        prop.put("is_vip", isVip ? "true" : "false");
        prop.put("ailabs_dataflag", "1");
    }

}
