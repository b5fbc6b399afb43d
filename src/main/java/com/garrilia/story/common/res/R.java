package com.garrilia.story.common.res;

public final class R {

    public final static class color {
        public static final int common_40_transparent_color = 0x7f0600c2;
        public static final int common_60_transparent_color = 0x7f0600c3;
        public static final int common_80_transparent_color = 0x7f0600c4;
        public static final int common_90_transparent_color = 0x7f0600c5;
        public static final int common_btn_color = 0x7f0600c6;
        public static final int common_color_black = 0x7f0600c7;
        public static final int common_color_green = 0x7f0600c8;
        public static final int common_color_half_transparent = 0x7f0600c9;
        public static final int common_color_purple = 0x7f0600ca;
        public static final int common_color_purple_deep = 0x7f0600cb;
        public static final int common_color_text_50_white = 0x7f0600cc;
        public static final int common_color_text_black = 0x7f0600cd;
        public static final int common_color_text_grey = 0x7f0600ce;
        public static final int common_color_text_light_grey = 0x7f0600cf;
        public static final int common_color_text_white = 0x7f0600d0;
        public static final int common_color_white = 0x7f0600d1;
        public static final int common_placeholder_color = 0x7f0600d2;
        public static final int common_progress_bar_color = 0x7f0600d3;
        public static final int common_single_use_purple = 0x7f0600d4;
        public static final int exception_text_black_color = 0x7f06011b;
        public static final int exception_text_grey_color = 0x7f06011c;
        public static final int translucent = 0x7f06021e;

        private color() {}
    }

    public final static class drawable {
        public static final int common_20_percent_white_capsule_shape = 0x7f0800fa;
        public static final int common_30_percent_black_capsule_shape = 0x7f0800fb;
        public static final int common_black_capsule_ripple = 0x7f0800fc;
        public static final int common_black_ripple = 0x7f0800fd;
        public static final int common_btn_facebook_rect_ripple = 0x7f0800fe;
        public static final int common_btn_free_trail_ripple = 0x7f0800ff;
        public static final int common_btn_ins_rect_ripple = 0x7f080100;
        public static final int common_btn_ins_ripple = 0x7f080101;
        public static final int common_btn_video_sub_ripple = 0x7f080102;
        public static final int common_capsule_gradient_ripple = 0x7f080103;
        public static final int common_capsule_gradient_shape = 0x7f080104;
        public static final int common_deep_grey_capsule_shape = 0x7f080107;
        public static final int common_green_capsule_gradient_ripple = 0x7f080108;
        public static final int common_green_capsule_gradient_ripple_right = 0x7f080109;
        public static final int common_green_capsule_ripple = 0x7f08010a;
        public static final int common_green_capsule_shape = 0x7f08010b;
        public static final int common_grey_capsule_shape = 0x7f08010c;
        public static final int common_ins_capsule_gradient_ripple = 0x7f08010e;
        public static final int common_ins_capsule_gradient_ripple_right = 0x7f08010f;
        public static final int common_left_arrow = 0x7f080110;
        public static final int common_purple_capsule_gradient_ripple = 0x7f080112;
        public static final int common_purple_capsule_gradient_ripple_right = 0x7f080113;
        public static final int common_purple_capsule_ripple = 0x7f080114;
        public static final int common_purple_capsule_ripple_right = 0x7f080115;
        public static final int common_round_corner_3_shape = 0x7f080116;
        public static final int common_round_corner_5_grey_shape = 0x7f080117;
        public static final int common_round_corner_5_purple_gradient_shape = 0x7f080118;
        public static final int common_round_corner_6_purple_gradient_shape = 0x7f080119;
        public static final int common_round_solid_914afe = 0x7f08011a;
        public static final int common_shape_common_placeholder = 0x7f08011c;
        public static final int common_thirty_percent_gradient_mask_shape = 0x7f08011d;
        public static final int common_vieka_bg = 0x7f08011e;
        public static final int common_vieka_light_bg = 0x7f08011f;
        public static final int common_white_capsule_ripple = 0x7f080120;
        public static final int common_white_capsule_shape = 0x7f080121;
        public static final int common_white_round_corner_6_shape = 0x7f080122;
        public static final int community_common_bg = 0x7f080123;
        public static final int ic_back_left = 0x7f08019e;
        public static final int ic_circle_grey_close = 0x7f0801a3;
        public static final int ic_common_close_white = 0x7f0801a7;
        public static final int ic_common_done_white = 0x7f0801a8;
        public static final int ic_edit_page_template_for_vip = 0x7f0801f1;
        public static final int ic_hd_banner = 0x7f080214;
        public static final int ic_logo_placeholder = 0x7f080237;
        public static final int ic_pro_close = 0x7f080273;
        public static final int ic_right_black_arrow = 0x7f080281;
        public static final int ic_right_white_arrow = 0x7f080282;
        public static final int ic_sub_retry = 0x7f0802ab;
        public static final int ic_video_green_play = 0x7f0802c5;
        public static final int ic_video_play = 0x7f0802c9;
        public static final int ic_video_purple_play = 0x7f0802cb;
        public static final int ic_video_stop = 0x7f0802cd;
        public static final int ic_vieka_arrow_right = 0x7f0802ce;
        public static final int icon_close = 0x7f0802e5;
        public static final int icon_g_empty = 0x7f0802e7;
        public static final int icon_g_error = 0x7f0802e8;
        public static final int icon_g_no_net = 0x7f0802e9;
        public static final int icon_vieka_placeholder = 0x7f0802f7;
        public static final int play_progress_horizontal_bar = 0x7f0803fa;
        public static final int profile_photo_place_holder = 0x7f0803fc;
        public static final int progress_horizontal_bar = 0x7f0803fe;
        public static final int selector_capsule_purple_gradient_to_grey = 0x7f080452;
        public static final int splash_progress_horizontal_bar = 0x7f0804d2;

        private drawable() {}

    }

    public final static class string {
        public static final int join_vip = 2131821029;
        public static final int load_failed = 0x7f110210;
        public static final int no_data = 0x7f110318;
        public static final int no_network = 2131821337;
        public static final int tap_retry = 0x7f110404;
        public static final int watch_video = 0x7f11055c;

        private string() {}
    }
}
