package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;

/**
 * Supplies foreground page and package details; results must be JSON strings.
 */
public interface IGetAppInfoListener {
    /**
     * 获取前台页面信息。
     *
     * @return 包名及 pageId，要求json格式
     */
    String getForegroundInfo(Context context);

    /**
     * 获取应用信息。
     *
     * @return 应用信息，要求json格式
     */
    String getPackageInfo(Context context, String packageName, String pkg, String className);

    /**
     * 获取虚拟包名。
     *
     * @param pageName 页面名称， 可能为空
     * @return 虚拟包名
     */
    String getVirtualPackageName(Context context, String pageName);
}
