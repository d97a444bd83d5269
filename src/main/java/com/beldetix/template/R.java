package com.beldetix.template;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int icon = 0x7f060076;
        public static int load_bg = 0x7f060185;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0b0028;
        public static int channel_sdk_name = 0x7f0b0029;
        public static int channel_sdk_version = 0x7f0b002a;

        private string() {
        }
    }
}
