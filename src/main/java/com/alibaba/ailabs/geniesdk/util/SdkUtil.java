/*
 * Static helpers: a reflective read of system properties, a pid-to-process-name lookup, and
 * parsing of a jump URI into a target package plus flattened query parameters.
 */
package com.alibaba.ailabs.geniesdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.ailabs.ipc.utils.Utils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * sdk的工具方法
 *
 */
public class SdkUtil {

    /**
     * 读取系统属性，读取失败返回null
     */
    public static String getSystemProperties(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection and its static
            // get is invoked with a null receiver; any failure gives null.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * 进程号对应的进程名(即应用的包名或其进程名)
     */
    public static String getAppNameByPid(Context context, int pid) {
        return Utils.getProcessName(context, pid);
    }

    /**
     * 解析跳转的uri：uri及其参数写入properties，返回要打开的包名；uri中没有包名时返回properties中已有的pkg
     */
    public static String parseJumpUri(String uri, Map<String, String> properties) {
        // URI is stored first, so it is present even when parsing fails. pkg is read before query
        // parameters are copied, so a query parameter named pkg changes the map but not the
        // result.
        properties.put("URI", uri);
        String pkg = properties.get("pkg");
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            if (intent.getPackage() != null) {
                pkg = intent.getPackage();
            } else if (intent.getComponent() != null) {
                pkg = intent.getComponent().getPackageName();
            }
            Uri data = intent.getData();
            // getQueryParameterNames throws on opaque URIs such as mailto:x, hence the
            // isHierarchical check.
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    properties.put(name, data.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkg != null ? pkg : "";
    }
}
