/*
 * Holds one ASR client's registration settings, filled in by the servers from incoming requests
 * and passed to ClientManager. Besides plain accessors, updateKey derives the key that names the
 * client, and toString renders every field except that key.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.text.TextUtils;

public class AsrClientInfo {
    /**
     * UI shown and enabled default to true; background service and window type default to false;
     * both modes start at 0.
     */
    private boolean isShowUI = true;
    private int resultMode;
    private int serverMode;
    private boolean isEnable = true;
    private boolean isBackgroundService = false;
    private boolean isWindowType = false;
    private String packageName;
    private String pkg;
    private String className;
    private String key;

    public boolean isShowUI() {
        return isShowUI;
    }

    public void setShowUI(boolean showUI) {
        isShowUI = showUI;
    }

    public int getResultMode() {
        return resultMode;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public int getServerMode() {
        return serverMode;
    }

    public void setServerMode(int serverMode) {
        this.serverMode = serverMode;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isBackgroundService() { return isBackgroundService;}

    public void setBackgroundService(boolean backgroundService){this.isBackgroundService=backgroundService;}

    public boolean isWindowType() {
        return isWindowType;
    }

    public void setWindowType(boolean windowType) {
        this.isWindowType = windowType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }


    public String getKey() {
        return key;
    }

    /**
     * Call after package name, pkg and class name are set: the key is computed only here and
     * getKey never recomputes it. Priority is class name, then pkg, then package name. Example:
     * package "a.b" with class "Main" gives "a.b_Main"; no class but pkg "x" gives "x"; neither
     * gives "a.b".
     */
    public void updateKey(){
        String pkg = getPackageName();
        String cls =getClassName();
        // This local shadows the field and holds pkg, not the current key.
        String key = getPkg();
        if (!TextUtils.isEmpty(cls)) {
            this.key = pkg + "_" + cls;
        } else if (!TextUtils.isEmpty(key)) {
            this.key = key;
        } else {
            this.key = pkg;
        }
    }

    @Override
    public String toString() {
        return "AsrClientinfo{" +
                "isShowUI=" + isShowUI +
                ", resultMode=" + resultMode +
                ", serverMode=" + serverMode +
                ", isEnable=" + isEnable +
                ", isBackgroundService=" + isBackgroundService +
                ", isWindowType=" + isWindowType +
                ", packageName='" + packageName + '\'' +
                ", pkg='" + pkg + '\'' +
                ", className='" + className + '\'' +
                '}';
    }
}
