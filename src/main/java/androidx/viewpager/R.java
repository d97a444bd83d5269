package androidx.viewpager;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int alpha = 2130837546;
        public static int font = 2130837638;
        public static int fontProviderAuthority = 2130837640;
        public static int fontProviderCerts = 2130837641;
        public static int fontProviderFetchStrategy = 2130837642;
        public static int fontProviderFetchTimeout = 2130837643;
        public static int fontProviderPackage = 2130837644;
        public static int fontProviderQuery = 2130837645;
        public static int fontStyle = 2130837646;
        public static int fontVariationSettings = 2130837647;
        public static int fontWeight = 2130837648;
        public static int ttcIndex = 2130837839;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 2130968653;
        public static int notification_icon_bg_color = 2130968654;
        public static int ripple_material_light = 2130968665;
        public static int secondary_text_default_material_light = 2130968667;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131034187;
        public static int compat_button_inset_vertical_material = 2131034188;
        public static int compat_button_padding_horizontal_material = 2131034189;
        public static int compat_button_padding_vertical_material = 2131034190;
        public static int compat_control_corner_material = 2131034191;
        public static int compat_notification_large_icon_max_height = 2131034192;
        public static int compat_notification_large_icon_max_width = 2131034193;
        public static int notification_action_icon_size = 2131034372;
        public static int notification_action_text_size = 2131034373;
        public static int notification_big_circle_margin = 2131034374;
        public static int notification_content_margin_start = 2131034375;
        public static int notification_large_icon_height = 2131034376;
        public static int notification_large_icon_width = 2131034377;
        public static int notification_main_column_padding_top = 2131034378;
        public static int notification_media_narrow_margin = 2131034379;
        public static int notification_right_icon_size = 2131034380;
        public static int notification_right_side_padding_top = 2131034381;
        public static int notification_small_icon_background_padding = 2131034382;
        public static int notification_small_icon_size_as_large = 2131034383;
        public static int notification_subtext_size = 2131034384;
        public static int notification_top_pad = 2131034385;
        public static int notification_top_pad_large_text = 2131034386;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131100038;
        public static int notification_bg = 2131100039;
        public static int notification_bg_low = 2131100040;
        public static int notification_bg_low_normal = 2131100041;
        public static int notification_bg_low_pressed = 2131100042;
        public static int notification_bg_normal = 2131100043;
        public static int notification_bg_normal_pressed = 2131100044;
        public static int notification_icon_background = 2131100045;
        public static int notification_template_icon_bg = 2131100046;
        public static int notification_template_icon_low_bg = 2131100047;
        public static int notification_tile_bg = 2131100048;
        public static int notify_panel_notification_icon_bg = 2131100049;
    }

    public static final class id {
        private id() {
        }

        public static int action_container = 2131165231;
        public static int action_divider = 2131165233;
        public static int action_image = 2131165234;
        public static int action_text = 2131165240;
        public static int actions = 2131165241;
        public static int async = 2131165275;
        public static int blocking = 2131165280;
        public static int chronometer = 2131165323;
        public static int forever = 2131165384;
        public static int icon = 2131165463;
        public static int icon_group = 2131165464;
        public static int info = 2131165469;
        public static int italic = 2131165471;
        public static int line1 = 2131165539;
        public static int line3 = 2131165540;
        public static int normal = 2131165562;
        public static int notification_background = 2131165563;
        public static int notification_main_column = 2131165564;
        public static int notification_main_column_container = 2131165565;
        public static int right_icon = 2131165575;
        public static int right_side = 2131165576;
        public static int tag_transition_group = 2131165621;
        public static int tag_unhandled_key_event_manager = 2131165622;
        public static int tag_unhandled_key_listeners = 2131165623;
        public static int text = 2131165625;
        public static int text2 = 2131165626;
        public static int time = 2131165630;
        public static int title = 2131165631;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 2131296322;
        public static int notification_action_tombstone = 2131296323;
        public static int notification_template_custom_big = 2131296330;
        public static int notification_template_icon_group = 2131296331;
        public static int notification_template_part_chronometer = 2131296335;
        public static int notification_template_part_time = 2131296336;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 2131427742;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2131493105;
        public static int TextAppearance_Compat_Notification_Info = 2131493106;
        public static int TextAppearance_Compat_Notification_Line2 = 2131493108;
        public static int TextAppearance_Compat_Notification_Time = 2131493111;
        public static int TextAppearance_Compat_Notification_Title = 2131493113;
        public static int Widget_Compat_NotificationActionContainer = 2131493219;
        public static int Widget_Compat_NotificationActionText = 2131493220;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] ColorStateListItem = {
            16843173, 16843551, 2130837546
        };
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_alpha = 2;

        public static int[] FontFamily = {
            2130837640, 2130837641, 2130837642, 2130837643, 2130837644, 2130837645
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;

        public static int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130837638,
            2130837646, 2130837647, 2130837648, 2130837839
        };
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;

        public static int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_type = 2;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;

        public static int[] GradientColorItem = {
            16843173, 16844052
        };
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
    }
}
