package com.alibaba.analytics.version;

public class SdkVersion implements VersionProvider {

    private static SdkVersion instance = null;
    static private String version = "6.5.6.34";

    /**
     * return a unique SdkVersion object. This is a singleton object
     */
    public static synchronized SdkVersion getInstance() {
        // Lazy creation is guarded by the synchronized method, so concurrent callers always get
        // the same instance.
        if (instance == null) {
            instance = new SdkVersion();
        }
        return instance;
    }

    /**
     * prevent from constructor;
     */
    private SdkVersion() {

    }

    /**
     * return current SDK Version
     */
    public String getVersion() {
        return version;
    }
}
