package com.alibaba.ailabs.genie.assistant.sdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0c0005;
        public static final int build_host = 0x7f0c0008;
        public static final int build_revision = 0x7f0c0009;
        public static final int build_time = 0x7f0c000a;

        private string() {
        }
    }
}
