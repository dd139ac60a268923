package com.alibaba.ailabs.aveclientsdk;

public final class R {
    private R() {
        // utility class
    }

    public static final class string {
        public static final int app_name = 2131492869;
        public static final int build_host;
        public static final int build_revision;
        public static final int build_time;

        static {
            build_host = 2131492872;
            build_revision = 2131492873;
            build_time = 2131492874;
        }

        private string() {
            // utility class
        }
    }
}
