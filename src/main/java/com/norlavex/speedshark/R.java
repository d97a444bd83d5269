package com.norlavex.speedshark;

public final class R {
    private R() {}

    public static final class drawable {
        public static int icon = 0x7f060076;
        public static int load_bg = 0x7f060185;
        public static int egls_agm_floateinput_box = 0x7f060067;
        public static int egls_agm_floateinput_confirm_bg = 0x7f060068;
        public static int egls_agm_floateinput_confirm_common = 0x7f060069;
        public static int egls_agm_floateinput_confirm_press = 0x7f06006a;
        public static int egls_agm_floateinput_text = 0x7f06006b;
        public static int egls_agm_notify_icon = 0x7f06006c;
        public static int egls_gs = 0x7f06006d;

        private drawable() {}
    }

    public static final class layout {
        public static int egls_agm_floateinputbox_layout = 0x7f090020;
        public static int egls_agm_floategyroscope_layout = 0x7f09001f;
        public static int egls_agm_test_layout = 0x7f090021;

        private layout() {}
    }

    public static final class string {
        public static int egls_agm_input_warning_max = 0x7f0b0049;
        public static int egls_agm_talk_exitgame = 0x7f0b004a;
        public static int egls_agm_talk_firstrun = 0x7f0b004b;
        public static int egls_agm_talk_libloadfail = 0x7f0b004c;
        public static int egls_agm_talk_nosdcard = 0x7f0b004d;
        public static int egls_agm_talk_resreinit = 0x7f0b004e;
        public static int egls_agm_talk_sdcardsmall = 0x7f0b004f;
        public static int egls_agm_text_cancle = 0x7f0b0050;
        public static int egls_agm_text_sure = 0x7f0b0051;
        public static int egls_agm_text_tip = 0x7f0b0052;

        private string() {}
    }

    public static final class id {
        public static int btn_floateinput_box_confirm = 0x7f07006f;
        public static int et_floateinput_box_text = 0x7f0700b1;
        public static int tv_test_content = 0x7f0701f6;

        private id() {}
    }
}
