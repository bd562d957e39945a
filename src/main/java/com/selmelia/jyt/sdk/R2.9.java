package com.selmelia.jyt.sdk;

/**
 * Holds only int constants, grouped under the nested dimen class. The class is final so it cannot
 * be subclassed, and the shown code has no methods or mutable state, so nothing here changes at
 * run time.
 */
public final class R2 {
    
    /**
     * Every field is a static final int set from a literal, so it is a compile-time constant.
     * javac copies the number into each class that reads it, and those classes keep the old number
     * until they are recompiled after a change here. Because they are constant expressions, the
     * fields can also be used as switch case labels and annotation arguments.
     */
    public static final class dimen {
        @androidx.annotation.DimenRes
        public static final int abc_action_bar_content_inset_material = 1037;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 1038;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_default_height_material = 1039;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_default_padding_end_material = 1040;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_default_padding_start_material = 1041;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_elevation_material = 1042;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_icon_vertical_padding_material = 1043;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_overflow_padding_end_material = 1044;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_overflow_padding_start_material = 1045;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_stacked_max_height = 1046;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_stacked_tab_max_width = 1047;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_subtitle_bottom_margin_material = 1048;

        @androidx.annotation.DimenRes
        public static final int abc_action_bar_subtitle_top_margin_material = 1049;

        @androidx.annotation.DimenRes
        public static final int abc_action_button_min_height_material = 1050;

        @androidx.annotation.DimenRes
        public static final int abc_action_button_min_width_material = 1051;

        @androidx.annotation.DimenRes
        public static final int abc_action_button_min_width_overflow_material = 1052;

        @androidx.annotation.DimenRes
        public static final int abc_alert_dialog_button_bar_height = 1053;

        @androidx.annotation.DimenRes
        public static final int abc_alert_dialog_button_dimen = 1054;

        @androidx.annotation.DimenRes
        public static final int abc_button_inset_horizontal_material = 1055;

        @androidx.annotation.DimenRes
        public static final int abc_button_inset_vertical_material = 1056;

        @androidx.annotation.DimenRes
        public static final int abc_button_padding_horizontal_material = 1057;

        @androidx.annotation.DimenRes
        public static final int abc_button_padding_vertical_material = 1058;

        @androidx.annotation.DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 1059;

        @androidx.annotation.DimenRes
        public static final int abc_config_prefDialogWidth = 1060;

        @androidx.annotation.DimenRes
        public static final int abc_control_corner_material = 1061;

        @androidx.annotation.DimenRes
        public static final int abc_control_inset_material = 1062;

        @androidx.annotation.DimenRes
        public static final int abc_control_padding_material = 1063;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_corner_radius_material = 1064;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_fixed_height_major = 1065;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_fixed_height_minor = 1066;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_fixed_width_major = 1067;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_fixed_width_minor = 1068;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 1069;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 1070;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_min_width_major = 1071;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_min_width_minor = 1072;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_padding_material = 1073;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_padding_top_material = 1074;

        @androidx.annotation.DimenRes
        public static final int abc_dialog_title_divider_material = 1075;

        @androidx.annotation.DimenRes
        public static final int abc_disabled_alpha_material_dark = 1076;

        @androidx.annotation.DimenRes
        public static final int abc_disabled_alpha_material_light = 1077;

        @androidx.annotation.DimenRes
        public static final int abc_dropdownitem_icon_width = 1078;

        @androidx.annotation.DimenRes
        public static final int abc_dropdownitem_text_padding_left = 1079;

        @androidx.annotation.DimenRes
        public static final int abc_dropdownitem_text_padding_right = 1080;

        @androidx.annotation.DimenRes
        public static final int abc_edit_text_inset_bottom_material = 1081;

        @androidx.annotation.DimenRes
        public static final int abc_edit_text_inset_horizontal_material = 1082;

        @androidx.annotation.DimenRes
        public static final int abc_edit_text_inset_top_material = 1083;

        @androidx.annotation.DimenRes
        public static final int abc_floating_window_z = 1084;

        @androidx.annotation.DimenRes
        public static final int abc_list_item_height_large_material = 1085;

        @androidx.annotation.DimenRes
        public static final int abc_list_item_height_material = 1086;

        @androidx.annotation.DimenRes
        public static final int abc_list_item_height_small_material = 1087;

        @androidx.annotation.DimenRes
        public static final int abc_list_item_padding_horizontal_material = 1088;

        @androidx.annotation.DimenRes
        public static final int abc_panel_menu_list_width = 1089;

        @androidx.annotation.DimenRes
        public static final int abc_progress_bar_height_material = 1090;

        @androidx.annotation.DimenRes
        public static final int abc_search_view_preferred_height = 1091;

        @androidx.annotation.DimenRes
        public static final int abc_search_view_preferred_width = 1092;

        @androidx.annotation.DimenRes
        public static final int abc_seekbar_track_background_height_material = 1093;

        @androidx.annotation.DimenRes
        public static final int abc_seekbar_track_progress_height_material = 1094;

        @androidx.annotation.DimenRes
        public static final int abc_select_dialog_padding_start_material = 1095;

        @androidx.annotation.DimenRes
        public static final int abc_star_big = 1096;

        @androidx.annotation.DimenRes
        public static final int abc_star_medium = 1097;

        @androidx.annotation.DimenRes
        public static final int abc_star_small = 1098;

        @androidx.annotation.DimenRes
        public static final int abc_switch_padding = 1099;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_body_1_material = 1100;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_body_2_material = 1101;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_button_material = 1102;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_caption_material = 1103;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_display_1_material = 1104;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_display_2_material = 1105;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_display_3_material = 1106;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_display_4_material = 1107;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_headline_material = 1108;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_large_material = 1109;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_medium_material = 1110;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_menu_header_material = 1111;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_menu_material = 1112;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_small_material = 1113;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_subhead_material = 1114;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_subtitle_material_toolbar = 1115;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_title_material = 1116;

        @androidx.annotation.DimenRes
        public static final int abc_text_size_title_material_toolbar = 1117;

        @androidx.annotation.DimenRes
        public static final int brightness_icon = 1118;

        @androidx.annotation.DimenRes
        public static final int cardview_compat_inset_shadow = 1119;

        @androidx.annotation.DimenRes
        public static final int cardview_default_elevation = 1120;

        @androidx.annotation.DimenRes
        public static final int cardview_default_radius = 1121;

        @androidx.annotation.DimenRes
        public static final int compat_button_inset_horizontal_material = 1122;

        @androidx.annotation.DimenRes
        public static final int compat_button_inset_vertical_material = 1123;

        @androidx.annotation.DimenRes
        public static final int compat_button_padding_horizontal_material = 1124;

        @androidx.annotation.DimenRes
        public static final int compat_button_padding_vertical_material = 1125;

        @androidx.annotation.DimenRes
        public static final int compat_control_corner_material = 1126;

        @androidx.annotation.DimenRes
        public static final int compat_notification_large_icon_max_height = 1127;

        @androidx.annotation.DimenRes
        public static final int compat_notification_large_icon_max_width = 1128;

        @androidx.annotation.DimenRes
        public static final int def_height = 1129;

        @androidx.annotation.DimenRes
        public static final int design_appbar_elevation = 1130;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_active_item_max_width = 1131;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_active_item_min_width = 1132;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_active_text_size = 1133;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_elevation = 1134;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_height = 1135;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_icon_size = 1136;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_item_max_width = 1137;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_item_min_width = 1138;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_margin = 1139;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_shadow_height = 1140;

        @androidx.annotation.DimenRes
        public static final int design_bottom_navigation_text_size = 1141;

        @androidx.annotation.DimenRes
        public static final int design_bottom_sheet_modal_elevation = 1142;

        @androidx.annotation.DimenRes
        public static final int design_bottom_sheet_peek_height_min = 1143;

        @androidx.annotation.DimenRes
        public static final int design_fab_border_width = 1144;

        @androidx.annotation.DimenRes
        public static final int design_fab_elevation = 1145;

        @androidx.annotation.DimenRes
        public static final int design_fab_image_size = 1146;

        @androidx.annotation.DimenRes
        public static final int design_fab_size_mini = 1147;

        @androidx.annotation.DimenRes
        public static final int design_fab_size_normal = 1148;

        @androidx.annotation.DimenRes
        public static final int design_fab_translation_z_hovered_focused = 1149;

        @androidx.annotation.DimenRes
        public static final int design_fab_translation_z_pressed = 1150;

        @androidx.annotation.DimenRes
        public static final int design_navigation_elevation = 1151;

        @androidx.annotation.DimenRes
        public static final int design_navigation_icon_padding = 1152;

        @androidx.annotation.DimenRes
        public static final int design_navigation_icon_size = 1153;

        @androidx.annotation.DimenRes
        public static final int design_navigation_item_horizontal_padding = 1154;

        @androidx.annotation.DimenRes
        public static final int design_navigation_item_icon_padding = 1155;

        @androidx.annotation.DimenRes
        public static final int design_navigation_max_width = 1156;

        @androidx.annotation.DimenRes
        public static final int design_navigation_padding_bottom = 1157;

        @androidx.annotation.DimenRes
        public static final int design_navigation_separator_vertical_padding = 1158;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_action_inline_max_width = 1159;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_background_corner_radius = 1160;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_elevation = 1161;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_extra_spacing_horizontal = 1162;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_max_width = 1163;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_min_width = 1164;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_padding_horizontal = 1165;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_padding_vertical = 1166;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_padding_vertical_2lines = 1167;

        @androidx.annotation.DimenRes
        public static final int design_snackbar_text_size = 1168;

        @androidx.annotation.DimenRes
        public static final int design_tab_max_width = 1169;

        @androidx.annotation.DimenRes
        public static final int design_tab_scrollable_min_width = 1170;

        @androidx.annotation.DimenRes
        public static final int design_tab_text_size = 1171;

        @androidx.annotation.DimenRes
        public static final int design_tab_text_size_2line = 1172;

        @androidx.annotation.DimenRes
        public static final int design_textinput_caption_translate_y = 1173;

        /**
         * This is a separate field from abc_disabled_alpha_material_dark (1076) despite the
         * similar name. Its value is 1174, so switching between the two changes which ID is
         * passed.
         */
        @androidx.annotation.DimenRes
        public static final int disabled_alpha_material_dark = 1174;

        @androidx.annotation.DimenRes
        public static final int disabled_alpha_material_light = 1175;

        /**
         * The number in the name is not the value. dp_10 is 1176 and dp_4 is 1177, because string
         * order puts "dp_10" before "dp_4". Treat every value here as an ID, never as a size.
         */
        @androidx.annotation.DimenRes
        public static final int dp_10 = 1176;

        @androidx.annotation.DimenRes
        public static final int dp_4 = 1177;

        @androidx.annotation.DimenRes
        public static final int dp_40 = 1178;

        @androidx.annotation.DimenRes
        public static final int exo_error_message_height = 1179;

        @androidx.annotation.DimenRes
        public static final int exo_error_message_margin_bottom = 1180;

        @androidx.annotation.DimenRes
        public static final int exo_error_message_text_padding_horizontal = 1181;

        @androidx.annotation.DimenRes
        public static final int exo_error_message_text_padding_vertical = 1182;

        @androidx.annotation.DimenRes
        public static final int exo_error_message_text_size = 1183;

        @androidx.annotation.DimenRes
        public static final int exo_icon_horizontal_margin = 1184;

        @androidx.annotation.DimenRes
        public static final int exo_icon_padding = 1185;

        @androidx.annotation.DimenRes
        public static final int exo_icon_padding_bottom = 1186;

        @androidx.annotation.DimenRes
        public static final int exo_icon_size = 1187;

        @androidx.annotation.DimenRes
        public static final int exo_icon_text_size = 1188;

        @androidx.annotation.DimenRes
        public static final int exo_media_button_height = 1189;

        @androidx.annotation.DimenRes
        public static final int exo_media_button_width = 1190;

        @androidx.annotation.DimenRes
        public static final int exo_setting_width = 1191;

        @androidx.annotation.DimenRes
        public static final int exo_settings_height = 1192;

        @androidx.annotation.DimenRes
        public static final int exo_settings_icon_size = 1193;

        @androidx.annotation.DimenRes
        public static final int exo_settings_main_text_size = 1194;

        @androidx.annotation.DimenRes
        public static final int exo_settings_offset = 1195;

        @androidx.annotation.DimenRes
        public static final int exo_settings_sub_text_size = 1196;

        @androidx.annotation.DimenRes
        public static final int exo_settings_text_height = 1197;

        @androidx.annotation.DimenRes
        public static final int exo_small_icon_height = 1198;

        @androidx.annotation.DimenRes
        public static final int exo_small_icon_horizontal_margin = 1199;

        @androidx.annotation.DimenRes
        public static final int exo_small_icon_padding_horizontal = 1200;

        @androidx.annotation.DimenRes
        public static final int exo_small_icon_padding_vertical = 1201;

        @androidx.annotation.DimenRes
        public static final int exo_small_icon_width = 1202;

        @androidx.annotation.DimenRes
        public static final int exo_styled_bottom_bar_height = 1203;

        @androidx.annotation.DimenRes
        public static final int exo_styled_bottom_bar_margin_top = 1204;

        @androidx.annotation.DimenRes
        public static final int exo_styled_bottom_bar_time_padding = 1205;

        @androidx.annotation.DimenRes
        public static final int exo_styled_controls_padding = 1206;

        @androidx.annotation.DimenRes
        public static final int exo_styled_minimal_controls_margin_bottom = 1207;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_bar_height = 1208;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_dragged_thumb_size = 1209;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_enabled_thumb_size = 1210;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_layout_height = 1211;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_margin_bottom = 1212;

        @androidx.annotation.DimenRes
        public static final int exo_styled_progress_touch_target_height = 1213;

        @androidx.annotation.DimenRes
        public static final int fastscroll_default_thickness = 1214;

        @androidx.annotation.DimenRes
        public static final int fastscroll_margin = 1215;

        @androidx.annotation.DimenRes
        public static final int fastscroll_minimum_range = 1216;

        @androidx.annotation.DimenRes
        public static final int highlight_alpha_material_colored = 1217;

        @androidx.annotation.DimenRes
        public static final int highlight_alpha_material_dark = 1218;

        @androidx.annotation.DimenRes
        public static final int highlight_alpha_material_light = 1219;

        @androidx.annotation.DimenRes
        public static final int hint_alpha_material_dark = 1220;

        @androidx.annotation.DimenRes
        public static final int hint_alpha_material_light = 1221;

        @androidx.annotation.DimenRes
        public static final int hint_pressed_alpha_material_dark = 1222;

        @androidx.annotation.DimenRes
        public static final int hint_pressed_alpha_material_light = 1223;

        @androidx.annotation.DimenRes
        public static final int image_color = 1224;

        @androidx.annotation.DimenRes
        public static final int image_color_margin = 1225;

        @androidx.annotation.DimenRes
        public static final int image_mode_space = 1226;

        @androidx.annotation.DimenRes
        public static final int item_touch_helper_max_drag_scroll_per_frame = 1227;

        @androidx.annotation.DimenRes
        public static final int item_touch_helper_swipe_escape_max_velocity = 1228;

        @androidx.annotation.DimenRes
        public static final int item_touch_helper_swipe_escape_velocity = 1229;

        /**
         * The same ordering holds here. jyt_dimen05dp (1230) and jyt_dimen0dp (1231) come before
         * jyt_dimen10dp (1232), and jyt_dimen1dp (1234) follows jyt_dimen15dp (1233). The values
         * say nothing about the sizes in the names.
         */
        @androidx.annotation.DimenRes
        public static final int jyt_dimen05dp = 1230;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen0dp = 1231;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen10dp = 1232;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen15dp = 1233;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen1dp = 1234;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen2dp = 1235;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen30dp = 1236;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen3dp = 1237;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen50dp = 1238;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen5dp = 1239;

        @androidx.annotation.DimenRes
        public static final int jyt_dimen6dp = 1240;

        @androidx.annotation.DimenRes
        public static final int mtrl_bottomappbar_fabOffsetEndMode = 1241;

        @androidx.annotation.DimenRes
        public static final int mtrl_bottomappbar_fab_cradle_margin = 1242;

        @androidx.annotation.DimenRes
        public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 1243;

        @androidx.annotation.DimenRes
        public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 1244;

        @androidx.annotation.DimenRes
        public static final int mtrl_bottomappbar_height = 1245;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_corner_radius = 1246;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_dialog_btn_min_width = 1247;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_disabled_elevation = 1248;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_disabled_z = 1249;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_elevation = 1250;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_focused_z = 1251;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_hovered_z = 1252;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_icon_btn_padding_left = 1253;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_icon_padding = 1254;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_inset = 1255;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_letter_spacing = 1256;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_padding_bottom = 1257;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_padding_left = 1258;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_padding_right = 1259;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_padding_top = 1260;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_pressed_z = 1261;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_stroke_size = 1262;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_text_btn_icon_padding = 1263;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_text_btn_padding_left = 1264;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_text_btn_padding_right = 1265;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_text_size = 1266;

        @androidx.annotation.DimenRes
        public static final int mtrl_btn_z = 1267;

        @androidx.annotation.DimenRes
        public static final int mtrl_card_elevation = 1268;

        @androidx.annotation.DimenRes
        public static final int mtrl_card_spacing = 1269;

        @androidx.annotation.DimenRes
        public static final int mtrl_chip_pressed_translation_z = 1270;

        @androidx.annotation.DimenRes
        public static final int mtrl_chip_text_size = 1271;

        @androidx.annotation.DimenRes
        public static final int mtrl_fab_elevation = 1272;

        @androidx.annotation.DimenRes
        public static final int mtrl_fab_translation_z_hovered_focused = 1273;

        @androidx.annotation.DimenRes
        public static final int mtrl_fab_translation_z_pressed = 1274;

        @androidx.annotation.DimenRes
        public static final int mtrl_navigation_elevation = 1275;

        @androidx.annotation.DimenRes
        public static final int mtrl_navigation_item_horizontal_padding = 1276;

        @androidx.annotation.DimenRes
        public static final int mtrl_navigation_item_icon_padding = 1277;

        @androidx.annotation.DimenRes
        public static final int mtrl_snackbar_background_corner_radius = 1278;

        @androidx.annotation.DimenRes
        public static final int mtrl_snackbar_margin = 1279;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_bottom_offset = 1280;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_corner_radius_medium = 1281;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_corner_radius_small = 1282;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_label_cutout_padding = 1283;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_padding_end = 1284;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_stroke_width_default = 1285;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_box_stroke_width_focused = 1286;

        @androidx.annotation.DimenRes
        public static final int mtrl_textinput_outline_box_expanded_padding = 1287;

        @androidx.annotation.DimenRes
        public static final int mtrl_toolbar_default_height = 1288;

        @androidx.annotation.DimenRes
        public static final int notification_action_icon_size = 1289;

        @androidx.annotation.DimenRes
        public static final int notification_action_text_size = 1290;

        @androidx.annotation.DimenRes
        public static final int notification_big_circle_margin = 1291;

        @androidx.annotation.DimenRes
        public static final int notification_content_margin_start = 1292;

        @androidx.annotation.DimenRes
        public static final int notification_large_icon_height = 1293;

        @androidx.annotation.DimenRes
        public static final int notification_large_icon_width = 1294;

        @androidx.annotation.DimenRes
        public static final int notification_main_column_padding_top = 1295;

        @androidx.annotation.DimenRes
        public static final int notification_media_narrow_margin = 1296;

        @androidx.annotation.DimenRes
        public static final int notification_right_icon_size = 1297;

        @androidx.annotation.DimenRes
        public static final int notification_right_side_padding_top = 1298;

        @androidx.annotation.DimenRes
        public static final int notification_small_icon_background_padding = 1299;

        @androidx.annotation.DimenRes
        public static final int notification_small_icon_size_as_large = 1300;

        @androidx.annotation.DimenRes
        public static final int notification_subtext_size = 1301;

        @androidx.annotation.DimenRes
        public static final int notification_top_pad = 1302;

        @androidx.annotation.DimenRes
        public static final int notification_top_pad_large_text = 1303;

        @androidx.annotation.DimenRes
        public static final int seek_bar_image = 1304;

        /**
         * This is only an ID, 1305. Neither the unit nor the 14 in the name is encoded in the
         * value.
         */
        @androidx.annotation.DimenRes
        public static final int sp_14 = 1305;

        @androidx.annotation.DimenRes
        public static final int subtitle_corner_radius = 1306;

        @androidx.annotation.DimenRes
        public static final int subtitle_outline_width = 1307;

        @androidx.annotation.DimenRes
        public static final int subtitle_shadow_offset = 1308;

        @androidx.annotation.DimenRes
        public static final int subtitle_shadow_radius = 1309;

        @androidx.annotation.DimenRes
        public static final int tooltip_corner_radius = 1310;

        @androidx.annotation.DimenRes
        public static final int tooltip_horizontal_padding = 1311;

        @androidx.annotation.DimenRes
        public static final int tooltip_margin = 1312;

        @androidx.annotation.DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 1313;

        @androidx.annotation.DimenRes
        public static final int tooltip_precise_anchor_threshold = 1314;

        @androidx.annotation.DimenRes
        public static final int tooltip_vertical_padding = 1315;

        @androidx.annotation.DimenRes
        public static final int tooltip_y_offset_non_touch = 1316;

        @androidx.annotation.DimenRes
        public static final int tooltip_y_offset_touch = 1317;

        @androidx.annotation.DimenRes
        public static final int upsdk_margin_l = 1318;

        @androidx.annotation.DimenRes
        public static final int upsdk_margin_m = 1319;

        @androidx.annotation.DimenRes
        public static final int upsdk_margin_xs = 1320;

        @androidx.annotation.DimenRes
        public static final int upsdk_master_body_2 = 1321;

        @androidx.annotation.DimenRes
        public static final int upsdk_master_subtitle = 1322;

        @androidx.annotation.DimenRes
        public static final int video_progress_dialog_margin_top = 1323;

        @androidx.annotation.DimenRes
        public static final int video_volume_dialog_margin_left = 1324;

    }
}
