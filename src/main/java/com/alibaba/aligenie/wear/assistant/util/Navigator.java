/*
 * Opens app pages and external URIs through intents, and schedules or cancels exit of the process.
 * Page navigation starts SubActivity in a new task with a "path" extra, which holds either a given
 * string or a RootFragment class name, plus any extras passed in. openUri sends an implicit intent
 * after adding a timestamp query parameter. scheduleExit and cancelExit share one Handler.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.config.device.DeviceInfo;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment;

/**
 * 页面跳转
 */
public class Navigator {

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so that thread
     * must have a Looper.
     */
    static Handler handler = new Handler();

    public static void openPage(Context context, String path) {
        openPageWithArgs(context, path, null);
    }

    public static void openPageWithArgs(Context context, String path, Bundle bundle) {
        Intent intent = new Intent(context, SubActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        if (bundle != null) {
            // Bundle extras are added after the path, so a bundle key named "path" replaces it.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }


    public static void openPageByClass(Context context, Class<? extends RootFragment> path, Bundle bundle) {
        // The fully qualified class name becomes the path, as showRechargeDialog does with
        // RechargeVipFragment.
        openPageWithArgs(context, path.getName(), bundle);
    }

    /**
     * 添加时间戳
     */
    private static String appendTimestamp(String uri) {
        final String URI_TIMESTAMP = "timestamp";
        // A URI that contains "timestamp" anywhere, even in its path, is returned unchanged.
        // Otherwise the current time in milliseconds is added.
        if (TextUtils.isEmpty(uri) || uri.contains(URI_TIMESTAMP)) {
            return uri;
        }
        return appendQueryParam(uri, URI_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }

    public static String appendQueryParam(String uri, String key, String param) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(key) || TextUtils.isEmpty(param)) {
            return uri;
        }
        // The separator depends only on whether "?" is present. "a/b" becomes "a/b?k=v", and
        // "a/b?x=1" becomes "a/b?x=1&k=v". Neither key nor value is encoded.
        if (!uri.contains("?")) {
            return uri + "?" + key + "=" + param;
        } else {
            return uri + "&" + key + "=" + param;
        }
    }


    /**
     * 通过隐式跳转方式打开某个url
     *
     * @param urlString           请求url
     * @param action              为null、空串时采用默认action，即Intent.ACTION_VIEW
     * @param gainRemoteFocusTime true：附带 NoRemoteFocusInFirstTime 标记
     * @throws Exception urlString 为空或跳转失败时
     */
    public static void openUri(Context context, String urlString, String action, boolean gainRemoteFocusTime) throws Exception {
        if (urlString == null || urlString.length() <= 0) {
            throw new Exception("no urlString");
        }
        try {
            Uri uri = Uri.parse(appendTimestamp(urlString));
            Intent intent;
            if (TextUtils.isEmpty(action)) {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                intent = new Intent(action, uri);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (gainRemoteFocusTime) {
                intent.putExtra("NoRemoteFocusInFirstTime", true);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            throw e;
        }
    }



    public static void stopService(Context context, Class<AudioService> klass) {
        context.stopService(new Intent(context, klass));
    }

    public static void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void scheduleExit() {
        DeviceInfo deviceInfo = ProdConfigLoader.getConfig();
        // The delay comes from the device config, in seconds. A negative delay turns exit off, 0
        // posts the kill at once, and 5 waits 5000 ms. The config and its system section must
        // already be loaded.
        int exitDelayed = deviceInfo.getSystem().getExit_delayed();
        if (exitDelayed < 0) {
            return;
        }
        handler.postDelayed(Navigator::killApp, exitDelayed * 1000);
    }

    public static void cancelExit() {
        if (handler != null) {
            // Removes every callback and message on the shared handler, so any exit set up by
            // scheduleExit is dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void showRechargeDialog(Context context, String title, String content, String button) {
        if (context == null) {
            return;
        }
        // Opens the RechargeVipFragment page with the title, content and button strings as extras.
        // A null context is ignored.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("button", button);
        openPageWithArgs(context, RechargeVipFragment.class.getName(), bundle);
    }

}
