/*
 * Mutable static settings shared by the whole process; the ints start at 0 and the flag at false.
 */
package com.alibaba.aligenie.wear.assistant.config;

public class ConfigValues {
    public static int protocolOk = 0;
    public static int network4G = 0;
    public static boolean enabled = false;
}
