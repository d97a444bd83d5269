package com.meltalix.support;

public final class R {
    private R() {}

    public static final class attr {
        public static int adSize = 2130837538;
        public static int adSizes = 2130837539;
        public static int adUnitId = 2130837540;
        public static int cameraBearing = 2130837578;
        public static int cameraTargetLat = 2130837579;
        public static int cameraTargetLng = 2130837580;
        public static int cameraTilt = 2130837581;
        public static int cameraZoom = 2130837582;
        public static int customStyle = 2130837617;
        public static int gif_autoPlay = 2130837650;
        public static int gif_loopPlay = 2130837651;
        public static int liteMode = 2130837739;
        public static int mapType = 2130837742;
        public static int type = 2130837840;
        public static int uiCompass = 2130837841;
        public static int uiMapToolbar = 2130837842;
        public static int uiRotateGestures = 2130837843;
        public static int uiScrollGestures = 2130837844;
        public static int uiTiltGestures = 2130837845;
        public static int uiZoomControls = 2130837846;
        public static int uiZoomGestures = 2130837847;
        public static int useViewLifecycle = 2130837848;
        public static int zOrderOnTop = 2130837861;

        private attr() {}
    }


    public static final class color {
        public static int egls_push_color = 2130968633;

        private color() {}
    }


    public static final class dimen {
        public static int igame_support_always_dp_1 = 2131034203;
        public static int igame_support_always_dp_10 = 2131034204;
        public static int igame_support_always_dp_11 = 2131034205;
        public static int igame_support_always_dp_12 = 2131034206;
        public static int igame_support_always_dp_13 = 2131034207;
        public static int igame_support_always_dp_14 = 2131034208;
        public static int igame_support_always_dp_15 = 2131034209;
        public static int igame_support_always_dp_16 = 2131034210;
        public static int igame_support_always_dp_2 = 2131034211;
        public static int igame_support_always_dp_3 = 2131034212;
        public static int igame_support_always_dp_36 = 2131034213;
        public static int igame_support_always_dp_4 = 2131034214;
        public static int igame_support_always_dp_42 = 2131034215;
        public static int igame_support_always_dp_5 = 2131034216;
        public static int igame_support_always_dp_6 = 2131034217;
        public static int igame_support_always_dp_7 = 2131034218;
        public static int igame_support_always_dp_8 = 2131034219;
        public static int igame_support_always_dp_9 = 2131034220;
        public static int igame_support_always_sp_12 = 2131034221;
        public static int igame_support_always_sp_14 = 2131034222;
        public static int igame_support_always_sp_16 = 2131034223;
        public static int igame_support_always_sp_18 = 2131034224;
        public static int igame_support_always_sp_20 = 2131034225;
        public static int igame_support_always_sp_22 = 2131034226;
        public static int igame_support_always_sp_24 = 2131034227;
        public static int igame_support_always_sp_26 = 2131034228;
        public static int igame_support_always_sp_28 = 2131034229;
        public static int igame_support_always_sp_30 = 2131034230;
        public static int igame_support_always_sp_32 = 2131034231;
        public static int igame_support_always_sp_34 = 2131034232;
        public static int igame_support_always_sp_36 = 2131034233;
        public static int igame_support_always_sp_38 = 2131034234;
        public static int igame_support_always_sp_40 = 2131034235;
        public static int igame_support_always_sp_42 = 2131034236;
        public static int igame_support_always_sp_6 = 2131034237;
        public static int igame_support_always_sp_7 = 2131034238;
        public static int igame_support_always_sp_8 = 2131034239;
        public static int igame_support_always_sp_9 = 2131034240;
        public static int igame_support_dp_1 = 2131034241;
        public static int igame_support_dp_10 = 2131034242;
        public static int igame_support_dp_100 = 2131034243;
        public static int igame_support_dp_102 = 2131034244;
        public static int igame_support_dp_104 = 2131034245;
        public static int igame_support_dp_106 = 2131034246;
        public static int igame_support_dp_108 = 2131034247;
        public static int igame_support_dp_11 = 2131034248;
        public static int igame_support_dp_110 = 2131034249;
        public static int igame_support_dp_112 = 2131034250;
        public static int igame_support_dp_114 = 2131034251;
        public static int igame_support_dp_116 = 2131034252;
        public static int igame_support_dp_118 = 2131034253;
        public static int igame_support_dp_12 = 2131034254;
        public static int igame_support_dp_120 = 2131034255;
        public static int igame_support_dp_124 = 2131034256;
        public static int igame_support_dp_13 = 2131034257;
        public static int igame_support_dp_132 = 2131034258;
        public static int igame_support_dp_14 = 2131034259;
        public static int igame_support_dp_148 = 2131034260;
        public static int igame_support_dp_15 = 2131034261;
        public static int igame_support_dp_150 = 2131034262;
        public static int igame_support_dp_152 = 2131034263;
        public static int igame_support_dp_16 = 2131034264;
        public static int igame_support_dp_160 = 2131034265;
        public static int igame_support_dp_162 = 2131034266;
        public static int igame_support_dp_164 = 2131034267;
        public static int igame_support_dp_166 = 2131034268;
        public static int igame_support_dp_168 = 2131034269;
        public static int igame_support_dp_17 = 2131034270;
        public static int igame_support_dp_170 = 2131034271;
        public static int igame_support_dp_18 = 2131034272;
        public static int igame_support_dp_180 = 2131034273;
        public static int igame_support_dp_19 = 2131034274;
        public static int igame_support_dp_2 = 2131034275;
        public static int igame_support_dp_20 = 2131034276;
        public static int igame_support_dp_200 = 2131034277;
        public static int igame_support_dp_21 = 2131034278;
        public static int igame_support_dp_22 = 2131034279;
        public static int igame_support_dp_220 = 2131034280;
        public static int igame_support_dp_23 = 2131034281;
        public static int igame_support_dp_24 = 2131034282;
        public static int igame_support_dp_240 = 2131034283;
        public static int igame_support_dp_25 = 2131034284;
        public static int igame_support_dp_256 = 2131034285;
        public static int igame_support_dp_26 = 2131034286;
        public static int igame_support_dp_260 = 2131034287;
        public static int igame_support_dp_27 = 2131034288;
        public static int igame_support_dp_28 = 2131034289;
        public static int igame_support_dp_280 = 2131034290;
        public static int igame_support_dp_29 = 2131034291;
        public static int igame_support_dp_3 = 2131034292;
        public static int igame_support_dp_30 = 2131034293;
        public static int igame_support_dp_300 = 2131034294;
        public static int igame_support_dp_31 = 2131034295;
        public static int igame_support_dp_32 = 2131034296;
        public static int igame_support_dp_320 = 2131034297;
        public static int igame_support_dp_33 = 2131034298;
        public static int igame_support_dp_34 = 2131034299;
        public static int igame_support_dp_35 = 2131034300;
        public static int igame_support_dp_36 = 2131034301;
        public static int igame_support_dp_37 = 2131034302;
        public static int igame_support_dp_38 = 2131034303;
        public static int igame_support_dp_39 = 2131034304;
        public static int igame_support_dp_390 = 2131034305;
        public static int igame_support_dp_4 = 2131034306;
        public static int igame_support_dp_40 = 2131034307;
        public static int igame_support_dp_42 = 2131034308;
        public static int igame_support_dp_44 = 2131034309;
        public static int igame_support_dp_46 = 2131034310;
        public static int igame_support_dp_48 = 2131034311;
        public static int igame_support_dp_5 = 2131034312;
        public static int igame_support_dp_50 = 2131034313;
        public static int igame_support_dp_52 = 2131034314;
        public static int igame_support_dp_56 = 2131034315;
        public static int igame_support_dp_6 = 2131034316;
        public static int igame_support_dp_60 = 2131034317;
        public static int igame_support_dp_64 = 2131034318;
        public static int igame_support_dp_66 = 2131034319;
        public static int igame_support_dp_68 = 2131034320;
        public static int igame_support_dp_7 = 2131034321;
        public static int igame_support_dp_70 = 2131034322;
        public static int igame_support_dp_72 = 2131034323;
        public static int igame_support_dp_74 = 2131034324;
        public static int igame_support_dp_8 = 2131034325;
        public static int igame_support_dp_80 = 2131034326;
        public static int igame_support_dp_82 = 2131034327;
        public static int igame_support_dp_84 = 2131034328;
        public static int igame_support_dp_86 = 2131034329;
        public static int igame_support_dp_88 = 2131034330;
        public static int igame_support_dp_9 = 2131034331;
        public static int igame_support_dp_92 = 2131034332;
        public static int igame_support_dp_96 = 2131034333;
        public static int igame_support_dp_d40 = 2131034334;
        public static int igame_support_sp_10 = 2131034335;
        public static int igame_support_sp_11 = 2131034336;
        public static int igame_support_sp_12 = 2131034337;
        public static int igame_support_sp_14 = 2131034338;
        public static int igame_support_sp_16 = 2131034339;
        public static int igame_support_sp_18 = 2131034340;
        public static int igame_support_sp_20 = 2131034341;
        public static int igame_support_sp_22 = 2131034342;
        public static int igame_support_sp_24 = 2131034343;
        public static int igame_support_sp_26 = 2131034344;
        public static int igame_support_sp_28 = 2131034345;
        public static int igame_support_sp_30 = 2131034346;
        public static int igame_support_sp_32 = 2131034347;
        public static int igame_support_sp_34 = 2131034348;
        public static int igame_support_sp_36 = 2131034349;
        public static int igame_support_sp_38 = 2131034350;
        public static int igame_support_sp_40 = 2131034351;
        public static int igame_support_sp_42 = 2131034352;
        public static int igame_support_sp_44 = 2131034353;
        public static int igame_support_sp_46 = 2131034354;
        public static int igame_support_sp_48 = 2131034355;
        public static int igame_support_sp_50 = 2131034356;
        public static int igame_support_sp_52 = 2131034357;
        public static int igame_support_sp_54 = 2131034358;
        public static int igame_support_sp_56 = 2131034359;
        public static int igame_support_sp_58 = 2131034360;
        public static int igame_support_sp_6 = 2131034361;
        public static int igame_support_sp_60 = 2131034362;
        public static int igame_support_sp_62 = 2131034363;
        public static int igame_support_sp_64 = 2131034364;
        public static int igame_support_sp_66 = 2131034365;
        public static int igame_support_sp_68 = 2131034366;
        public static int igame_support_sp_7 = 2131034367;
        public static int igame_support_sp_70 = 2131034368;
        public static int igame_support_sp_72 = 2131034369;
        public static int igame_support_sp_8 = 2131034370;
        public static int igame_support_sp_9 = 2131034371;

        private dimen() {}
    }


    public static final class drawable {
        public static int icon = 2131099766;
        public static int igame_ags_icon_facebook = 2131099784;
        public static int igame_ags_icon_line = 2131099785;
        public static int igame_ags_icon_moments = 2131099786;
        public static int igame_ags_icon_navercafe = 2131099787;
        public static int igame_ags_icon_qq = 2131099788;
        public static int igame_ags_icon_twitter = 2131099789;
        public static int igame_ags_icon_webchat = 2131099790;
        public static int igame_ags_icon_weibo = 2131099791;
        public static int igame_ags_share_border = 2131099792;
        public static int igame_ags_share_channel = 2131099793;
        public static int igame_ags_share_close = 2131099794;
        public static int igame_ags_share_save = 2131099795;
        public static int igame_ags_share_title = 2131099796;
        public static int igame_ags_share_title_block = 2131099797;
        public static int igame_ags_wechat_mode_button_bg_selector = 2131099798;
        public static int igame_ags_wechat_mode_button_common = 2131099799;
        public static int igame_ags_wechat_mode_button_press = 2131099800;
        public static int igame_ags_wechat_mode_content = 2131099801;
        public static int igame_ags_wechat_mode_title = 2131099802;
        public static int igame_push_icon = 2131099803;
        public static int igame_support_anim_check_00 = 2131099804;
        public static int igame_support_anim_cross_00 = 2131099805;
        public static int igame_support_anim_fan_blade_00 = 2131099806;
        public static int igame_support_anim_fan_blade_01 = 2131099807;
        public static int igame_support_anim_fan_blade_02 = 2131099808;
        public static int igame_support_anim_fan_blade_03 = 2131099809;
        public static int igame_support_anim_fan_blade_04 = 2131099810;
        public static int igame_support_anim_fan_blade_05 = 2131099811;
        public static int igame_support_anim_fan_blade_06 = 2131099812;
        public static int igame_support_anim_fan_blade_07 = 2131099813;
        public static int igame_support_anim_fan_blade_08 = 2131099814;
        public static int igame_support_anim_fan_blade_09 = 2131099815;
        public static int igame_support_anim_leaf_00 = 2131099816;
        public static int igame_support_anim_leaf_01 = 2131099817;
        public static int igame_support_anim_leaf_02 = 2131099818;
        public static int igame_support_anim_leaf_03 = 2131099819;
        public static int igame_support_anim_leaf_04 = 2131099820;
        public static int igame_support_anim_leaf_05 = 2131099821;
        public static int igame_support_anim_logo_00 = 2131099822;
        public static int igame_support_demo_gif = 2131099823;
        public static int igame_support_media_pause = 2131099824;
        public static int igame_support_media_play = 2131099825;
        public static int igame_support_media_stop = 2131099826;
        public static int igame_support_progress_message = 2131099827;
        public static int igame_support_progress_submit_00 = 2131099828;
        public static int igame_support_progress_submit_01 = 2131099829;
        public static int igame_support_progress_wait_00 = 2131099830;
        public static int igame_support_progress_wait_01 = 2131099831;
        public static int igame_support_progress_wait_02 = 2131099832;
        public static int igame_support_progress_wait_03 = 2131099833;
        public static int igame_support_progress_wait_04 = 2131099834;
        public static int igame_support_progress_wait_05 = 2131099835;
        public static int igame_support_progress_wait_06 = 2131099836;
        public static int igame_support_progress_wait_07 = 2131099837;
        public static int igame_support_progress_wait_08 = 2131099838;
        public static int igame_support_progress_wait_09 = 2131099839;
        public static int igame_support_progress_wait_10 = 2131099840;
        public static int igame_support_progress_wait_11 = 2131099841;
        public static int igame_support_progress_wait_12 = 2131099842;
        public static int igame_support_progress_wait_13 = 2131099843;
        public static int igame_support_progress_wait_14 = 2131099844;
        public static int igame_support_progress_wait_15 = 2131099845;
        public static int igame_support_progress_wait_16 = 2131099846;
        public static int igame_support_progress_wait_17 = 2131099847;
        public static int igame_support_progress_wait_18 = 2131099848;
        public static int igame_support_progress_wait_19 = 2131099849;
        public static int igame_support_progress_wait_20 = 2131099850;
        public static int igame_support_progress_wait_21 = 2131099851;
        public static int igame_support_progress_wait_22 = 2131099852;
        public static int igame_support_progress_wait_23 = 2131099853;
        public static int igame_support_selector_cancel_button_r14 = 2131099854;
        public static int igame_support_selector_common_button_r12 = 2131099855;
        public static int igame_support_selector_common_button_r14 = 2131099856;
        public static int igame_support_shape_floatemenu_guide_left_1 = 2131099857;
        public static int igame_support_shape_floatemenu_guide_left_2 = 2131099858;
        public static int igame_support_shape_floatemenu_guide_right_1 = 2131099859;
        public static int igame_support_shape_floatemenu_guide_right_2 = 2131099860;
        public static int igame_support_shape_r12_666666 = 2131099861;
        public static int igame_support_shape_r12_999999 = 2131099862;
        public static int igame_support_shape_r12_ff6600 = 2131099863;
        public static int igame_support_shape_r12_ff9933 = 2131099864;
        public static int igame_support_shape_r14_666666 = 2131099865;
        public static int igame_support_shape_r14_999999 = 2131099866;
        public static int igame_support_shape_r14_ff6600 = 2131099867;
        public static int igame_support_shape_r14_ff9933 = 2131099868;
        public static int igame_support_shape_r18_ffffff = 2131099869;

        private drawable() {}
    }


    public static final class id {
        public static int auth_web_view = 2131165276;
        public static int btnSI = 2131165282;
        public static int btnST = 2131165283;
        public static int btnSTAI = 2131165284;
        public static int btn_egls_wx_pyq = 2131165289;
        public static int btn_egls_wx_txl = 2131165290;
        public static int btn_login = 2131165299;
        public static int btn_permission_ok = 2131165302;
        public static int btn_share = 2131165308;
        public static int cl_floateprogress_root = 2131165328;
        public static int cl_watcher_root = 2131165337;
        public static int foot = 2131165383;
        public static int frame = 2131165385;
        public static int group_permission = 2131165397;
        public static int hybrid = 2131165401;
        public static int ibClose = 2131165402;
        public static int ibFBShare = 2131165403;
        public static int ibLNShare = 2131165404;
        public static int ibNVShare = 2131165405;
        public static int ibQQShare = 2131165406;
        public static int ibSave = 2131165407;
        public static int ibTWShare = 2131165408;
        public static int ibWBShare = 2131165409;
        public static int ibWXShare = 2131165410;
        public static int imgOverView = 2131165468;
        public static int iv_permission_app_icon = 2131165500;
        public static int iv_permission_app_line = 2131165501;
        public static int iv_permission_frame = 2131165502;
        public static int iv_title = 2131165528;
        public static int large = 2131165535;
        public static int line = 2131165538;
        public static int ll_center = 2131165544;
        public static int login_layout = 2131165551;
        public static int message = 2131165556;
        public static int negativeButton = 2131165559;
        public static int none = 2131165561;
        public static int normal = 2131165562;
        public static int positiveButton = 2131165570;
        public static int rippleBackground = 2131165577;
        public static int rpv_floateprogress = 2131165578;

        public static int satellite = 2131165579;
        public static int share_image = 2131165595;
        public static int share_layout = 2131165596;
        public static int share_text = 2131165597;
        public static int small = 2131165602;
        public static int terrain = 2131165624;
        public static int textProgress = 2131165627;
        public static int title = 2131165631;
        public static int tv_egls_wx_title = 2131165645;
        public static int tv_permission_app_name = 2131165665;
        public static int tv_permission_app_version = 2131165666;
        public static int tv_permission_content = 2131165667;
        public static int tv_watcher_bar = 2131165693;
        public static int tv_watcher_content = 2131165694;
        public static int urlContainer = 2131165697;
        public static int user_name = 2131165699;
        public static int wv_browser = 2131165704;

        private id() {}
    }


    public static final class layout {
        public static int com_twitter_auth_layout = 2131296284;
        public static int com_twitter_core_layout = 2131296285;
        public static int igame_ags_share_layout = 2131296313;
        public static int igame_ags_test_layout = 2131296314;
        public static int igame_ags_wechat_mode_layout = 2131296315;
        public static int igame_support_browser_layout = 2131296316;
        public static int igame_support_dialog_layout = 2131296317;
        public static int igame_support_floateprogress_layout = 2131296318;
        public static int igame_support_permission_layout = 2131296319;
        public static int igame_support_progress_layout = 2131296320;
        public static int igame_support_watcher_layout = 2131296321;

        private layout() {}
    }


    public static final class raw {
        public static int gtm_analytics = 2131361792;

        private raw() {}
    }


    public static final class string {
        public static int accept = 2131427367;
        public static int com_twitter_action_settings = 2131427371;
        public static int com_twitter_app_name = 2131427372;
        public static int com_twitter_enter_label = 2131427373;
        public static int com_twitter_hello = 2131427374;
        public static int com_twitter_login_btn = 2131427375;
        public static int com_twitter_login_label = 2131427376;
        public static int com_twitter_oauth_verifier = 2131427377;
        public static int com_twitter_share_btn = 2131427378;
        public static int com_twitter_title_webview = 2131427379;
        public static int create_calendar_message = 2131427398;
        public static int create_calendar_title = 2131427399;
        public static int decline = 2131427400;
        public static int igame_agg_authorization_timeout = 2131427412;
        public static int igame_agg_cancel = 2131427413;
        public static int igame_agg_confirm = 2131427414;
        public static int igame_agg_login = 2131427415;
        public static int igame_agg_logout = 2131427416;
        public static int igame_agg_submitting_data = 2131427417;
        public static int igame_agg_try_login = 2131427418;
        public static int igame_agg_will_auto_login_end = 2131427419;
        public static int igame_agg_will_auto_login_start = 2131427420;
        public static int igame_ags_payment_finish = 2131427683;
        public static int igame_ags_payment_resend = 2131427684;
        public static int igame_ags_share_save_image_done = 2131427685;
        public static int igame_ags_share_save_image_fail = 2131427686;
        public static int igame_ags_share_save_image_success = 2131427687;
        public static int igame_ags_share_title = 2131427688;
        public static int igame_share_fb_init_fail = 2131427689;
        public static int igame_share_fb_init_ok = 2131427690;
        public static int igame_share_fb_installed = 2131427691;
        public static int igame_share_fb_uninstalled = 2131427692;
        public static int igame_share_ln_init_fail = 2131427693;
        public static int igame_share_ln_init_ok = 2131427694;
        public static int igame_share_ln_installed = 2131427695;
        public static int igame_share_ln_uninstalled = 2131427696;
        public static int igame_share_qq_init_fail = 2131427697;
        public static int igame_share_qq_init_ok = 2131427698;
        public static int igame_share_qq_installed = 2131427699;
        public static int igame_share_qq_uninstalled = 2131427700;
        public static int igame_share_tw_init_fail = 2131427701;
        public static int igame_share_tw_init_ok = 2131427702;
        public static int igame_share_tw_installed = 2131427703;
        public static int igame_share_tw_uninstalled = 2131427704;
        public static int igame_share_wb_init_fail = 2131427705;
        public static int igame_share_wb_init_ok = 2131427706;
        public static int igame_share_wb_installed = 2131427707;
        public static int igame_share_wb_uninstalled = 2131427708;
        public static int igame_share_wx_init_fail = 2131427709;
        public static int igame_share_wx_init_ok = 2131427710;
        public static int igame_share_wx_installed = 2131427711;
        public static int igame_share_wx_uninstalled = 2131427712;
        public static int igame_support_dialog_text_1 = 2131427713;
        public static int igame_support_dialog_text_2 = 2131427714;
        public static int igame_support_dialog_text_3 = 2131427715;
        public static int igame_support_dialog_text_4 = 2131427716;
        public static int igame_support_dialog_text_5 = 2131427717;
        public static int igame_support_permission_active = 2131427718;
        public static int igame_support_permission_closed = 2131427719;
        public static int igame_support_permission_confirm_normal_message = 2131427720;
        public static int igame_support_permission_dialog_cancel = 2131427721;
        public static int igame_support_permission_dialog_close = 2131427722;
        public static int igame_support_permission_dialog_default_message = 2131427723;
        public static int igame_support_permission_dialog_ok = 2131427724;
        public static int igame_support_permission_dialog_request = 2131427725;
        public static int igame_support_permission_dialog_tip = 2131427726;
        public static int igame_support_permission_nolonger = 2131427727;
        public static int igame_support_permission_nolonger_exit = 2131427728;
        public static int igame_support_permission_request_getaccounts = 2131427729;
        public static int igame_support_permission_request_nec_perms = 2131427730;
        public static int igame_support_permission_request_systemalertwindow = 2131427731;
        public static int igame_support_permission_request_writeexternalstorage = 2131427732;
        public static int igame_support_permission_select_externalstorage_message = 2131427733;
        public static int igame_support_permission_select_normal_message = 2131427734;
        public static int igame_support_permission_warning = 2131427735;
        public static int igame_support_permission_warning_getaccounts = 2131427736;
        public static int igame_support_permission_warning_nec_perms = 2131427737;
        public static int igame_support_permission_warning_systemalertwindow = 2131427738;
        public static int igame_support_permission_warning_writeexternalstorage = 2131427739;
        public static int igame_support_text_operation_finish = 2131427740;
        public static int store_picture_message = 2131427743;
        public static int store_picture_title = 2131427744;

        private string() {}
    }


    public static final class style {
        public static int GameNoAnimation = 2131493026;
        public static int GameTheme_Dialog = 2131493027;
        public static int GameTheme_NoTitleBar_Fullscreen_NoAnimation = 2131493028;
        public static int GameTheme_Translucent_NoTitleBar_Fullscreen_NoAnimation = 2131493029;
        public static int Theme_IAPTheme = 2131493139;
        public static int game_support_theme_cancel_button_r14 = 2131493222;
        public static int game_support_theme_common_button_r12 = 2131493223;
        public static int game_support_theme_common_button_r14 = 2131493224;
        public static int game_support_theme_common_buttontext_r12 = 2131493225;
        public static int game_support_theme_common_buttontext_r14 = 2131493226;
        public static int game_support_theme_common_edittext_r12 = 2131493227;
        public static int game_support_theme_common_edittext_r14 = 2131493228;
        public static int game_support_theme_common_textbutton = 2131493229;
        public static int game_support_theme_common_title = 2131493230;

        private style() {}
    }


    public static final class styleable {
        public static int AdsAttrs_adSize;
        public static int AdsAttrs_adSizes = 1;
        public static int AdsAttrs_adUnitId = 2;
        public static int[] AdsAttrs = {2130837538, 2130837539, 2130837540};
        public static int EGLSShareView_customStyle;
        public static int EGLSShareView_type = 1;
        public static int[] EGLSShareView = {2130837617, 2130837840};
        public static int EglsImageViewAttrs_gif_autoPlay;
        public static int EglsImageViewAttrs_gif_loopPlay = 1;
        public static int[] EglsImageViewAttrs = {2130837650, 2130837651};
        public static int MapAttrs_cameraBearing;
        public static int MapAttrs_cameraTargetLat = 1;
        public static int MapAttrs_cameraTargetLng = 2;
        public static int MapAttrs_cameraTilt = 3;
        public static int MapAttrs_cameraZoom = 4;
        public static int MapAttrs_liteMode = 5;
        public static int MapAttrs_mapType = 6;
        public static int MapAttrs_uiCompass = 7;
        public static int MapAttrs_uiMapToolbar = 8;
        public static int MapAttrs_uiRotateGestures = 9;
        public static int MapAttrs_uiScrollGestures = 10;
        public static int MapAttrs_uiTiltGestures = 11;
        public static int MapAttrs_uiZoomControls = 12;
        public static int MapAttrs_uiZoomGestures = 13;
        public static int MapAttrs_useViewLifecycle = 14;
        public static int MapAttrs_zOrderOnTop = 15;
        public static int[] MapAttrs = {2130837578, 2130837579, 2130837580, 2130837581, 2130837582, 2130837739,
                2130837742, 2130837841, 2130837842, 2130837843, 2130837844, 2130837845, 2130837846, 2130837847,
                2130837848, 2130837861};

        private styleable() {}
    }


    public static final class xml {
        public static int network_security_config = 2131623936;

        private xml() {}
    }

}
