package com.dalrolio.card.gp;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 1;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
        public static final int com_facebook_like_view_com_facebook_object_id = 3;
        public static final int com_facebook_like_view_com_facebook_object_type = 4;
        public static final int com_facebook_like_view_com_facebook_style = 5;
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
        public static final int[] CardView = new int[]{android.R.attr.minWidth,
                android.R.attr.minHeight,
                R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius,
                R.attr.cardElevation,
                R.attr.cardMaxElevation,
                R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding,
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingTop};
        public static final int[] com_facebook_like_view = new int[]{R.attr.com_facebook_auxiliary_view_position,
                R.attr.com_facebook_foreground_color,
                R.attr.com_facebook_horizontal_alignment,
                R.attr.com_facebook_object_id,
                R.attr.com_facebook_object_type,
                R.attr.com_facebook_style};
        public static final int[] com_facebook_login_view = new int[]{R.attr.com_facebook_confirm_logout,
                R.attr.com_facebook_login_text,
                R.attr.com_facebook_logout_text,
                R.attr.com_facebook_tooltip_mode};
        public static final int[] com_facebook_profile_picture_view = new int[]{R.attr.com_facebook_is_cropped,
                R.attr.com_facebook_preset_size};

        private styleable() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131689496;
        public static final int ButtonBackground = 2131689656;
        public static final int CardView = 2131689657;
        public static final int CardView_Dark = 2131689658;
        public static final int CardView_Light = 2131689659;
        public static final int NotificationText = 2131689693;
        public static final int NotificationTextSecondary = 2131689694;
        public static final int NotificationTextShadow = 2131689695;
        public static final int NotificationTitle = 2131689696;
        public static final int com_facebook_auth_dialog = 2131689916;
        public static final int com_facebook_button = 2131689918;
        public static final int com_facebook_button_like = 2131689919;
        public static final int com_facebook_button_send = 2131689920;
        public static final int com_facebook_button_share = 2131689921;
        public static final int com_facebook_loginview_default_style = 2131689922;
        public static final int com_facebook_loginview_silver_style = 2131689923;
        public static final int tooltip_bubble_text = 2131689925;

        private style() {
        }
    }

    public static final class string {
        public static final int com_facebook_device_auth_instructions = 2131624175;
        public static final int com_facebook_image_download_unknown_error = 2131624176;
        public static final int com_facebook_internet_permission_error_message = 2131624177;
        public static final int com_facebook_internet_permission_error_title = 2131624178;
        public static final int com_facebook_like_button_liked = 2131624179;
        public static final int com_facebook_like_button_not_liked = 2131624180;
        public static final int com_facebook_loading = 2131624181;
        public static final int com_facebook_loginview_cancel_action = 2131624182;
        public static final int com_facebook_loginview_log_in_button = 2131624183;
        public static final int com_facebook_loginview_log_in_button_long = 2131624185;
        public static final int com_facebook_loginview_log_out_action = 2131624186;
        public static final int com_facebook_loginview_log_out_button = 2131624187;
        public static final int com_facebook_loginview_logged_in_as = 2131624188;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131624189;
        public static final int com_facebook_send_button_text = 2131624190;
        public static final int com_facebook_share_button_text = 2131624191;
        public static final int com_facebook_tooltip_default = 2131624197;
        public static final int kilobytes_per_second;
        public static final int notification_download_complete = 2131624230;
        public static final int notification_download_failed = 2131624231;
        public static final int state_completed = 2131624242;
        public static final int state_connecting = 2131624243;
        public static final int state_downloading = 2131624244;
        public static final int state_failed = 2131624245;
        public static final int state_failed_cancelled = 2131624246;
        public static final int state_failed_fetching_url = 2131624247;
        public static final int state_failed_sdcard_full = 2131624248;
        public static final int state_failed_unlicensed = 2131624249;
        public static final int state_fetching_url = 2131624250;
        public static final int state_idle = 2131624251;
        public static final int state_paused_by_request = 2131624252;
        public static final int state_paused_network_setup_failure = 2131624253;
        public static final int state_paused_network_unavailable = 2131624254;
        public static final int state_paused_roaming = 2131624255;
        public static final int state_paused_sdcard_unavailable = 2131624256;
        public static final int state_paused_wifi_disabled = 2131624257;
        public static final int state_paused_wifi_unavailable = 2131624258;
        public static final int state_unknown = 2131624259;
        public static final int time_remaining;
        public static final int time_remaining_notification = 2131624262;

        static {
            kilobytes_per_second = 2131624220;
            time_remaining = 2131624261;
        }

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558402;
        public static final int ic_launcher_background = 2131558403;
        public static final int ic_launcher_foreground = 2131558404;
        public static final int ic_launcher_round = 2131558405;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int com_facebook_activity_layout = 2131492912;
        public static final int com_facebook_device_auth_dialog_fragment = 2131492913;
        public static final int com_facebook_login_fragment = 2131492914;
        public static final int com_facebook_tooltip_bubble = 2131492916;
        public static final int status_bar_ongoing_event_progress_bar = 2131493010;

        private layout() {
        }
    }

    public static final class id {
        public static final int appIcon = 2131361888;
        public static final int automatic = 2131361893;
        public static final int bottom = 2131361903;
        public static final int box_count = 2131361904;
        public static final int button = 2131361911;
        public static final int cancel_button = 2131361914;
        public static final int center = 2131361915;
        public static final int com_facebook_body_frame = 2131361926;
        public static final int com_facebook_button_xout = 2131361927;
        public static final int com_facebook_device_auth_instructions = 2131361928;
        public static final int com_facebook_fragment_container = 2131361929;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361933;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131361934;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361935;
        public static final int confirmation_code = 2131361937;
        public static final int description = 2131361957;
        public static final int display_always = 2131361966;
        public static final int inline = 2131362188;
        public static final int large = 2131362199;
        public static final int left = 2131362202;
        public static final int never_display = 2131362243;
        public static final int normal = 2131362245;
        public static final int notificationLayout = 2131362246;
        public static final int open_graph = 2131362250;
        public static final int page = 2131362252;
        public static final int progress_bar = 2131362262;
        public static final int progress_bar_frame = 2131362263;
        public static final int progress_text = 2131362266;
        public static final int right = 2131362280;
        public static final int small = 2131362325;
        public static final int standard = 2131362342;
        public static final int time_remaining = 2131362365;
        public static final int title = 2131362366;
        public static final int top = 2131362369;
        public static final int unknown = 2131362407;

        private id() {
        }
    }

    public static final class drawable {
        public static final int com_facebook_auth_dialog_background = 2131230846;
        public static final int com_facebook_auth_dialog_cancel_background = 2131230847;
        public static final int com_facebook_auth_dialog_header_background = 2131230848;
        public static final int com_facebook_button_background = 2131230849;
        public static final int com_facebook_button_icon = 2131230850;
        public static final int com_facebook_button_icon_blue = 2131230851;
        public static final int com_facebook_button_icon_white = 2131230852;
        public static final int com_facebook_button_like_background = 2131230853;
        public static final int com_facebook_button_like_icon_selected = 2131230854;
        public static final int com_facebook_button_login_silver_background = 2131230857;
        public static final int com_facebook_button_send_background = 2131230858;
        public static final int com_facebook_button_send_icon_blue = 2131230859;
        public static final int com_facebook_button_send_icon_white = 2131230860;
        public static final int com_facebook_close = 2131230861;
        public static final int com_facebook_profile_picture_blank_portrait = 2131230863;
        public static final int com_facebook_profile_picture_blank_square = 2131230864;
        public static final int com_facebook_send_button_icon = 2131230865;
        public static final int com_facebook_tooltip_black_background = 2131230866;
        public static final int com_facebook_tooltip_black_bottomnub = 2131230867;
        public static final int com_facebook_tooltip_black_topnub = 2131230868;
        public static final int com_facebook_tooltip_black_xout = 2131230869;
        public static final int com_facebook_tooltip_blue_background = 2131230870;
        public static final int com_facebook_tooltip_blue_bottomnub = 2131230871;
        public static final int com_facebook_tooltip_blue_topnub = 2131230872;
        public static final int com_facebook_tooltip_blue_xout = 2131230873;
        public static final int notify_panel_notification_icon_bg = 2131231232;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131165260;
        public static final int cardview_default_elevation = 2131165261;
        public static final int cardview_default_radius = 2131165262;
        public static final int com_facebook_auth_dialog_corner_radius = 2131165263;
        public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131165264;
        public static final int com_facebook_button_corner_radius = 2131165265;
        public static final int com_facebook_likeboxcountview_border_radius = 2131165267;
        public static final int com_facebook_likeboxcountview_border_width = 2131165268;
        public static final int com_facebook_likeboxcountview_caret_height = 2131165269;
        public static final int com_facebook_likeboxcountview_caret_width = 2131165270;
        public static final int com_facebook_likeboxcountview_text_padding = 2131165271;
        public static final int com_facebook_likeboxcountview_text_size = 2131165272;
        public static final int com_facebook_likeview_edge_padding = 2131165273;
        public static final int com_facebook_likeview_internal_padding = 2131165274;
        public static final int com_facebook_likeview_text_size = 2131165275;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131165276;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131165277;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131165278;

        private dimen() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131099687;
        public static final int cardview_light_background = 2131099688;
        public static final int cardview_shadow_end_color = 2131099689;
        public static final int cardview_shadow_start_color = 2131099690;
        public static final int com_facebook_blue = 2131099694;
        public static final int com_facebook_button_background_color = 2131099695;
        public static final int com_facebook_button_background_color_disabled = 2131099696;
        public static final int com_facebook_button_background_color_focused = 2131099697;
        public static final int com_facebook_button_background_color_focused_disabled = 2131099698;
        public static final int com_facebook_button_background_color_pressed = 2131099699;
        public static final int com_facebook_button_background_color_selected = 2131099700;
        public static final int com_facebook_button_border_color_focused = 2131099701;
        public static final int com_facebook_button_login_silver_background_color = 2131099703;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131099704;
        public static final int com_facebook_button_send_background_color = 2131099705;
        public static final int com_facebook_button_send_background_color_pressed = 2131099706;
        public static final int com_facebook_button_text_color = 2131099707;
        public static final int com_facebook_device_auth_text = 2131099708;
        public static final int com_facebook_likeboxcountview_border_color = 2131099709;
        public static final int com_facebook_likeboxcountview_text_color = 2131099710;
        public static final int com_facebook_likeview_text_color = 2131099711;
        public static final int com_facebook_messenger_blue = 2131099712;
        public static final int com_facebook_send_button_text_color = 2131099713;

        private color() {
        }
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968654;
        public static final int cardCornerRadius = 2130968655;
        public static final int cardElevation = 2130968656;
        public static final int cardMaxElevation = 2130968657;
        public static final int cardPreventCornerOverlap = 2130968658;
        public static final int cardUseCompatPadding = 2130968659;
        public static final int com_facebook_auxiliary_view_position = 2130968682;
        public static final int com_facebook_confirm_logout = 2130968683;
        public static final int com_facebook_foreground_color = 2130968684;
        public static final int com_facebook_horizontal_alignment = 2130968685;
        public static final int com_facebook_is_cropped = 2130968686;
        public static final int com_facebook_login_text = 2130968687;
        public static final int com_facebook_logout_text = 2130968688;
        public static final int com_facebook_object_id = 2130968689;
        public static final int com_facebook_object_type = 2130968690;
        public static final int com_facebook_preset_size = 2130968691;
        public static final int com_facebook_style = 2130968692;
        public static final int com_facebook_tooltip_mode = 2130968693;
        public static final int contentPadding = 2130968705;
        public static final int contentPaddingBottom = 2130968706;
        public static final int contentPaddingLeft = 2130968707;
        public static final int contentPaddingRight = 2130968708;
        public static final int contentPaddingTop = 2130968709;

        private attr() {
        }
    }
}
