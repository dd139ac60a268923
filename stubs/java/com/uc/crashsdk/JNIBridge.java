package com.uc.crashsdk;

/**
 * Stand-in for the UC crash SDK's native bridge: no native library here, the foreground state it is
 * handed is kept.
 */
public class JNIBridge {

    private static volatile boolean foreground;

    public static void nativeSetForeground(boolean isForeground) {
        foreground = isForeground;
    }
}
