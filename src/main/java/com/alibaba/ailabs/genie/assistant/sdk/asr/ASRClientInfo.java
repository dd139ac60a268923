/*
 * Holds one client's ASR registration settings, which ASRClient fills through its setters and
 * sends whole to the service, and derives the key that names the client in later service calls.
 * Defaults are UI shown, result and server mode 0, enabled, no background service and no window
 * type.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.text.TextUtils;

public class ASRClientInfo {
    private boolean isShowUI = true;
    private int resultMode = 0;
    private int serverMode = 0;
    private boolean isEnable = true;
    private boolean isBackgroundService = false;
    private boolean isWindowType = false;
    private String packageName;
    private String className;
    /**
     * Null until updateKey runs; ASRClient calls it only in init.
     */
    private String key;
    private String pkg;


    public ASRClientInfo() {

    }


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

    public boolean isBackgroundService() {
        return isBackgroundService;
    }

    public void setBackgroundService(boolean backgroundService) {
        isBackgroundService = backgroundService;
    }

    public boolean isWindowType() {
        return isWindowType;
    }

    public void setWindowType(boolean windowType) {
        isWindowType = windowType;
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
     * A non-empty class name wins, giving packageName + "_" + className, e.g. "p" and "C" give
     * "p_C"; otherwise a non-empty pkg is used as is, and failing both, packageName, which may
     * itself be null.
     */
    public void updateKey() {
        String packageName = getPackageName();
        String className = getClassName();
        String pkgName = getPkg();
        if (!TextUtils.isEmpty(className)) {
            key = packageName + "_" + className;
        } else if (!TextUtils.isEmpty(pkgName)) {
            key = pkgName;
        } else {
            key = packageName;
        }
    }

    /**
     * The key is left out of this text.
     */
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
