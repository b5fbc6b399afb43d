package org.obvabex.lib;

public final class R {
    public static final class attr {
        public static final int font = 2130969069;
        public static final int fontProviderAuthority = 2130969071;
        public static final int fontProviderCerts = 2130969072;
        public static final int fontProviderFetchStrategy = 2130969073;
        public static final int fontProviderFetchTimeout = 2130969074;
        public static final int fontProviderPackage = 2130969075;
        public static final int fontProviderQuery = 2130969076;
        public static final int fontStyle = 2130969078;
        public static final int fontWeight = 2130969080;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100073;
        public static final int notification_icon_bg_color = 2131100074;
        public static final int notification_material_background_media_default_color = 2131100075;
        public static final int primary_text_default_material_dark = 2131100084;
        public static final int ripple_material_light = 2131100139;
        public static final int secondary_text_default_material_dark = 2131100141;
        public static final int secondary_text_default_material_light = 2131100142;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int notification_action_icon_size = 2131166934;
        public static final int notification_action_text_size = 2131166935;
        public static final int notification_big_circle_margin = 2131166936;
        public static final int notification_content_margin_start = 2131166937;
        public static final int notification_large_icon_height = 2131166938;
        public static final int notification_large_icon_width = 2131166939;
        public static final int notification_main_column_padding_top = 2131166940;
        public static final int notification_media_narrow_margin = 2131166941;
        public static final int notification_right_icon_size = 2131166942;
        public static final int notification_right_side_padding_top = 2131166943;
        public static final int notification_small_icon_background_padding = 2131166944;
        public static final int notification_small_icon_size_as_large = 2131166945;
        public static final int notification_subtext_size = 2131166946;
        public static final int notification_top_pad = 2131166947;
        public static final int notification_top_pad_large_text = 2131166948;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int lach_tav = 2131231676;
        public static final int notification_action_background = 2131231711;
        public static final int notification_bg = 2131231712;
        public static final int notification_bg_low = 2131231713;
        public static final int notification_bg_low_normal = 2131231714;
        public static final int notification_bg_low_pressed = 2131231715;
        public static final int notification_bg_normal = 2131231716;
        public static final int notification_bg_normal_pressed = 2131231717;
        public static final int notification_icon_background = 2131231718;
        public static final int notification_template_icon_bg = 2131231719;
        public static final int notification_template_icon_low_bg = 2131231720;
        public static final int notification_tile_bg = 2131231721;
        public static final int notify_panel_notification_icon_bg = 2131231722;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296325;
        public static final int action_container = 2131296336;
        public static final int action_divider = 2131296338;
        public static final int action_image = 2131296339;
        public static final int action_text = 2131296345;
        public static final int actions = 2131296347;
        public static final int async = 2131296394;
        public static final int blocking = 2131296438;
        public static final int cancel_action = 2131296489;
        public static final int chronometer = 2131296519;
        public static final int end_padder = 2131296707;
        public static final int forever = 2131296824;
        public static final int icon = 2131296883;
        public static final int icon_group = 2131296885;
        public static final int info = 2131296934;
        public static final int italic = 2131296938;
        public static final int line1 = 2131297613;
        public static final int line3 = 2131297614;
        public static final int media_actions = 2131297763;
        public static final int normal = 2131297824;
        public static final int notification_background = 2131297827;
        public static final int notification_main_column = 2131297832;
        public static final int notification_main_column_container = 2131297833;
        public static final int right_icon = 2131298009;
        public static final int right_side = 2131298010;
        public static final int status_bar_latest_event_content = 2131298159;
        public static final int text = 2131298204;
        public static final int text2 = 2131298205;
        public static final int time = 2131298232;
        public static final int title = 2131298233;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361798;
        public static final int status_bar_notification_info_maxnum = 2131361823;

        private integer() {
        }
    }

    public static final class layout {
        public static final int lac_notify_heads_up = 2131493264;
        public static final int notification_action = 2131493428;
        public static final int notification_action_tombstone = 2131493429;
        public static final int notification_media_action = 2131493432;
        public static final int notification_media_cancel_action = 2131493433;
        public static final int notification_template_big_media = 2131493434;
        public static final int notification_template_big_media_custom = 2131493435;
        public static final int notification_template_big_media_narrow = 2131493436;
        public static final int notification_template_big_media_narrow_custom = 2131493437;
        public static final int notification_template_custom_big = 2131493438;
        public static final int notification_template_icon_group = 2131493439;
        public static final int notification_template_lines_media = 2131493440;
        public static final int notification_template_media = 2131493441;
        public static final int notification_template_media_custom = 2131493442;
        public static final int notification_template_part_chronometer = 2131493443;
        public static final int notification_template_part_time = 2131493444;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131821500;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886555;
        public static final int TextAppearance_Compat_Notification_Info = 2131886556;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886557;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886558;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886559;
        public static final int TextAppearance_Compat_Notification_Media = 2131886560;
        public static final int TextAppearance_Compat_Notification_Time = 2131886561;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886562;
        public static final int TextAppearance_Compat_Notification_Title = 2131886563;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886564;
        public static final int Widget_Compat_NotificationActionContainer = 2131886810;
        public static final int Widget_Compat_NotificationActionText = 2131886811;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969069, 2130969078, 2130969079, 2130969080, 2130970437};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int ind_file_paths = 2132017155;

        private xml() {
        }
    }
}
