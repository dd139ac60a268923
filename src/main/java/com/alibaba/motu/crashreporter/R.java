package com.alibaba.motu.crashreporter;

/**
 * Generated resource ids for boolean flags.
 */
public final class R {
    public static final class bool {
        public static final int crashreport_test = 2130968576;
        public static final int tbrest_test = 2130968577;

        private bool() {
        }
    }
}
