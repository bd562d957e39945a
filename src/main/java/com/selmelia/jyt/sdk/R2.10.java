package com.selmelia.jyt.sdk;

import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;

/**
 * Holds int identifiers grouped by resource kind in nested classes. Every field is static final
 * with a literal initializer, so each is a compile-time constant. That lets it appear in
 * annotation arguments and switch case labels, and javac copies the number into every class that
 * reads it. Changing a value here has no effect on already-compiled callers until they are rebuilt
 * as well.
 */
public final class R2 {
    public static final class attr {
        /**
         * Within each nested class the names run in plain character-code order, with upper case
         * before '_' and '_' before lower case. The numbers rise by one along that order. A name
         * added between two existing ones has no free number, so keeping the order means shifting
         * every later value.
         */
        @AttrRes
        public static final int actionBarDivider=49;
        @AttrRes
        public static final int actionBarItemBackground=50;
        @AttrRes
        public static final int actionBarPopupTheme=51;
        @AttrRes
        public static final int actionBarSize=52;
        @AttrRes
        public static final int actionBarSplitStyle=53;
        @AttrRes
        public static final int actionBarStyle=54;
        @AttrRes
        public static final int actionBarTabBarStyle=55;
        @AttrRes
        public static final int actionBarTabStyle=56;
        @AttrRes
        public static final int actionBarTabTextStyle=57;
        @AttrRes
        public static final int actionBarTheme=58;
        @AttrRes
        public static final int actionBarWidgetTheme=59;
        @AttrRes
        public static final int actionButtonStyle=60;
        @AttrRes
        public static final int actionDropDownStyle=61;
        @AttrRes
        public static final int actionLayout=62;
        @AttrRes
        public static final int actionMenuTextAppearance=63;
        @AttrRes
        public static final int actionMenuTextColor=64;
        @AttrRes
        public static final int actionModeBackground=65;
        @AttrRes
        public static final int actionModeCloseButtonStyle=66;
        @AttrRes
        public static final int actionModeCloseContentDescription=67;
        @AttrRes
        public static final int actionModeCloseDrawable=68;
        @AttrRes
        public static final int actionModeCopyDrawable=69;
        @AttrRes
        public static final int actionModeCutDrawable=70;
        @AttrRes
        public static final int actionModeFindDrawable=71;
        @AttrRes
        public static final int actionModePasteDrawable=72;
        @AttrRes
        public static final int actionModePopupWindowStyle=73;
        @AttrRes
        public static final int actionModeSelectAllDrawable=74;
        @AttrRes
        public static final int actionModeShareDrawable=75;
        @AttrRes
        public static final int actionModeSplitBackground=76;
        @AttrRes
        public static final int actionModeStyle=77;
        @AttrRes
        public static final int actionModeTheme=78;
        @AttrRes
        public static final int actionModeWebSearchDrawable=79;
        @AttrRes
        public static final int actionOverflowButtonStyle=80;
        @AttrRes
        public static final int actionOverflowMenuStyle=81;
        @AttrRes
        public static final int actionProviderClass=82;
        @AttrRes
        public static final int actionViewClass=83;
        @AttrRes
        public static final int activityChooserViewStyle=84;
        @AttrRes
        public static final int actualImageResource=85;
        @AttrRes
        public static final int actualImageScaleType=86;
        @AttrRes
        public static final int actualImageUri=87;
        @AttrRes
        public static final int ad_marker_color=88;
        @AttrRes
        public static final int ad_marker_width=89;
        @AttrRes
        public static final int adjustMode=90;
        @AttrRes
        public static final int alertDialogButtonGroupStyle=91;
        @AttrRes
        public static final int alertDialogCenterButtons=92;
        @AttrRes
        public static final int alertDialogStyle=93;
        @AttrRes
        public static final int alertDialogTheme=94;
        @AttrRes
        public static final int align=95;
        @AttrRes
        public static final int allowStacking=96;
        @AttrRes
        public static final int alpha=97;
        @AttrRes
        public static final int alphabeticModifiers=98;
        @AttrRes
        public static final int animation_enabled=99;
        @AttrRes
        public static final int arrowHeadLength=100;
        @AttrRes
        public static final int arrowShaftLength=101;
        @AttrRes
        public static final int autoCompleteTextViewStyle=102;
        @AttrRes
        public static final int autoSizeMaxTextSize=103;
        @AttrRes
        public static final int autoSizeMinTextSize=104;
        @AttrRes
        public static final int autoSizePresetSizes=105;
        @AttrRes
        public static final int autoSizeStepGranularity=106;
        @AttrRes
        public static final int autoSizeTextType=107;
        @AttrRes
        public static final int auto_show=108;
        @AttrRes
        public static final int background=109;
        @AttrRes
        public static final int backgroundImage=110;
        @AttrRes
        public static final int backgroundSplit=111;
        @AttrRes
        public static final int backgroundStacked=112;
        @AttrRes
        public static final int backgroundTint=113;
        @AttrRes
        public static final int backgroundTintMode=114;
        @AttrRes
        public static final int barLength=115;
        @AttrRes
        public static final int bar_gravity=116;
        @AttrRes
        public static final int bar_height=117;
        @AttrRes
        public static final int behavior_autoHide=118;
        @AttrRes
        public static final int behavior_fitToContents=119;
        @AttrRes
        public static final int behavior_hideable=120;
        @AttrRes
        public static final int behavior_overlapTop=121;
        @AttrRes
        public static final int behavior_peekHeight=122;
        @AttrRes
        public static final int behavior_skipCollapsed=123;
        /**
         * Example of that ordering: borderWidth=124 comes before border_color=125 because 'W'
         * sorts before '_'. border_thickness=127 comes before borderlessButtonStyle=128 because
         * '_' sorts before 'l'.
         */
        @AttrRes
        public static final int borderWidth=124;
        @AttrRes
        public static final int border_color=125;
        @AttrRes
        public static final int border_color_alpha=126;
        @AttrRes
        public static final int border_thickness=127;
        @AttrRes
        public static final int borderlessButtonStyle=128;
        @AttrRes
        public static final int bottomAppBarStyle=129;
        @AttrRes
        public static final int bottomNavigationStyle=130;
        @AttrRes
        public static final int bottomSheetDialogTheme=131;
    }
    /**
     * Boolean identifiers 785 to 788. They do not touch the attribute range above, and color
     * continues from 789, so no int in this file is used twice across kinds. A single switch that
     * mixes constants from different nested classes compiles only while that holds, because equal
     * case labels are a compile error.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs=785;
        @BoolRes
        public static final int abc_allow_stacked_button_bar=786;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps=787;
        @BoolRes
        public static final int mtrl_btn_textappearance_all_caps=788;
    }
    /**
     * Color identifiers 789 to 1036, 248 entries, contiguous with bool. Names that look alike are
     * still separate entries with separate numbers: black=833, image_color_black=894 and
     * jyt_color_black=930 are three different identifiers.
     */
    public static final class color {
        /**
         * Grey names begin with an upper-case letter, so they sort ahead of every lower-case name
         * and take the first color numbers.
         */
        @ColorRes
        public static final int Grey100=789;
        @ColorRes
        public static final int Grey200=790;
        @ColorRes
        public static final int Grey300=791;
        @ColorRes
        public static final int Grey400=792;
        /**
         * Grey50=793 sits after Grey400=792 and before Grey500=794 because names compare character
         * by character rather than numerically. "Grey4" sorts before "Grey5", and "Grey50" is a
         * prefix of "Grey500", so the shorter name comes first.
         */
        @ColorRes
        public static final int Grey50=793;
        @ColorRes
        public static final int Grey500=794;
        @ColorRes
        public static final int Grey600=795;
        @ColorRes
        public static final int Grey700=796;
        @ColorRes
        public static final int Grey800=797;
        @ColorRes
        public static final int Grey900=798;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark=799;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light=800;
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material=801;
        @ColorRes
        public static final int abc_btn_colored_text_material=802;
        @ColorRes
        public static final int abc_color_highlight_material=803;
        @ColorRes
        public static final int abc_decor_view_status_guard=804;
        @ColorRes
        public static final int abc_decor_view_status_guard_light=805;
        @ColorRes
        public static final int abc_hint_foreground_material_dark=806;
        @ColorRes
        public static final int abc_hint_foreground_material_light=807;
        @ColorRes
        public static final int abc_input_method_navigation_guard=808;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark=809;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light=810;
        @ColorRes
        public static final int abc_primary_text_material_dark=811;
        @ColorRes
        public static final int abc_primary_text_material_light=812;
        @ColorRes
        public static final int abc_search_url_text=813;
        @ColorRes
        public static final int abc_search_url_text_normal=814;
        @ColorRes
        public static final int abc_search_url_text_pressed=815;
        @ColorRes
        public static final int abc_search_url_text_selected=816;
        @ColorRes
        public static final int abc_secondary_text_material_dark=817;
        @ColorRes
        public static final int abc_secondary_text_material_light=818;
        @ColorRes
        public static final int abc_tint_btn_checkable=819;
        @ColorRes
        public static final int abc_tint_default=820;
        @ColorRes
        public static final int abc_tint_edittext=821;
        @ColorRes
        public static final int abc_tint_seek_thumb=822;
        @ColorRes
        public static final int abc_tint_spinner=823;
        @ColorRes
        public static final int abc_tint_switch_track=824;
        @ColorRes
        public static final int accent_material_dark=825;
        @ColorRes
        public static final int accent_material_light=826;
        @ColorRes
        public static final int androidx_core_ripple_material_light=827;
        @ColorRes
        public static final int androidx_core_secondary_text_default_material_light=828;
        @ColorRes
        public static final int background_floating_material_dark=829;
        @ColorRes
        public static final int background_floating_material_light=830;
        @ColorRes
        public static final int background_material_dark=831;
        @ColorRes
        public static final int background_material_light=832;
        @ColorRes
        public static final int black=833;
        @ColorRes
        public static final int bottom_container_bg=834;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark=835;
        @ColorRes
        public static final int bright_foreground_disabled_material_light=836;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark=837;
        @ColorRes
        public static final int bright_foreground_inverse_material_light=838;
        @ColorRes
        public static final int bright_foreground_material_dark=839;
        @ColorRes
        public static final int bright_foreground_material_light=840;
        @ColorRes
        public static final int button_material_dark=841;
        @ColorRes
        public static final int button_material_light=842;
        @ColorRes
        public static final int cardview_dark_background=843;
        @ColorRes
        public static final int cardview_light_background=844;
        @ColorRes
        public static final int cardview_shadow_end_color=845;
        @ColorRes
        public static final int cardview_shadow_start_color=846;
        @ColorRes
        public static final int colorAccent=847;
        @ColorRes
        public static final int colorDay=848;
        @ColorRes
        public static final int colorPrimary=849;
        @ColorRes
        public static final int colorPrimaryDark=850;
        @ColorRes
        public static final int color_00000000=851;
        @ColorRes
        public static final int color_17000000=852;
        @ColorRes
        public static final int default_eventCircleColor=853;
        @ColorRes
        public static final int default_todayCircleColor=854;
        @ColorRes
        public static final int design_bottom_navigation_shadow_color=855;
        @ColorRes
        public static final int design_default_color_primary=856;
        @ColorRes
        public static final int design_default_color_primary_dark=857;
        @ColorRes
        public static final int design_error=858;
        @ColorRes
        public static final int design_fab_shadow_end_color=859;
        @ColorRes
        public static final int design_fab_shadow_mid_color=860;
        @ColorRes
        public static final int design_fab_shadow_start_color=861;
        @ColorRes
        public static final int design_fab_stroke_end_inner_color=862;
        @ColorRes
        public static final int design_fab_stroke_end_outer_color=863;
        @ColorRes
        public static final int design_fab_stroke_top_inner_color=864;
        @ColorRes
        public static final int design_fab_stroke_top_outer_color=865;
        @ColorRes
        public static final int design_snackbar_background_color=866;
        @ColorRes
        public static final int design_tint_password_toggle=867;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark=868;
        @ColorRes
        public static final int dim_foreground_disabled_material_light=869;
        @ColorRes
        public static final int dim_foreground_material_dark=870;
        @ColorRes
        public static final int dim_foreground_material_light=871;
        @ColorRes
        public static final int emui_color_gray_1=872;
        @ColorRes
        public static final int emui_color_gray_10=873;
        @ColorRes
        public static final int emui_color_gray_7=874;
        @ColorRes
        public static final int error_color_material_dark=875;
        @ColorRes
        public static final int error_color_material_light=876;
        @ColorRes
        public static final int exo_black_opacity_60=877;
        @ColorRes
        public static final int exo_black_opacity_70=878;
        @ColorRes
        public static final int exo_bottom_bar_background=879;
        @ColorRes
        public static final int exo_edit_mode_background_color=880;
        @ColorRes
        public static final int exo_error_message_background_color=881;
        @ColorRes
        public static final int exo_styled_error_message_background=882;
        @ColorRes
        public static final int exo_white=883;
        @ColorRes
        public static final int exo_white_opacity_70=884;
        @ColorRes
        public static final int file_color_head=885;
        @ColorRes
        public static final int foreground_material_dark=886;
        @ColorRes
        public static final int foreground_material_light=887;
        @ColorRes
        public static final int highlighted_text_material_dark=888;
        @ColorRes
        public static final int highlighted_text_material_light=889;
        @ColorRes
        public static final int image_color_333333=890;
        @ColorRes
        public static final int image_color_99222222=891;
        @ColorRes
        public static final int image_color_9b9b9b=892;
        @ColorRes
        public static final int image_color_accent=893;
        @ColorRes
        public static final int image_color_black=894;
        @ColorRes
        public static final int image_color_division_line=895;
        @ColorRes
        public static final int image_color_green=896;
        @ColorRes
        public static final int image_color_head=897;
        @ColorRes
        public static final int image_color_member_bg=898;
        @ColorRes
        public static final int image_color_quick_press=899;
        @ColorRes
        public static final int image_color_red=900;
        @ColorRes
        public static final int image_color_text=901;
        @ColorRes
        public static final int image_color_white=902;
        @ColorRes
        public static final int image_color_yellow=903;
        @ColorRes
        public static final int jyt_blue_enabled=904;
        @ColorRes
        public static final int jyt_colorAccent=905;
        @ColorRes
        public static final int jyt_colorPrimary=906;
        @ColorRes
        public static final int jyt_colorPrimaryDark=907;
        @ColorRes
        public static final int jyt_color_01D2FF=908;
        @ColorRes
        public static final int jyt_color_108EE9=909;
        @ColorRes
        public static final int jyt_color_109DFF=910;
        @ColorRes
        public static final int jyt_color_109EFF=911;
        @ColorRes
        public static final int jyt_color_1a3bc726=912;
        @ColorRes
        public static final int jyt_color_222222=913;
        @ColorRes
        public static final int jyt_color_2A283C=914;
        @ColorRes
        public static final int jyt_color_333333=915;
        @ColorRes
        public static final int jyt_color_333bc726=916;
        @ColorRes
        public static final int jyt_color_33head=917;
        @ColorRes
        public static final int jyt_color_3BC726=918;
        @ColorRes
        public static final int jyt_color_5EC3FF=919;
        @ColorRes
        public static final int jyt_color_66222222=920;
        @ColorRes
        public static final int jyt_color_663bc726=921;
        @ColorRes
        public static final int jyt_color_666666=922;
        @ColorRes
        public static final int jyt_color_888888=923;
        @ColorRes
        public static final int jyt_color_99222222=924;
        @ColorRes
        public static final int jyt_color_999999=925;
        @ColorRes
        public static final int jyt_color_9b9b9b=926;
        @ColorRes
        public static final int jyt_color_C7DFED=927;
        @ColorRes
        public static final int jyt_color_badge=928;
        @ColorRes
        public static final int jyt_color_bbbbbb=929;
        @ColorRes
        public static final int jyt_color_black=930;
        @ColorRes
        public static final int jyt_color_cc222222=931;
        @ColorRes
        public static final int jyt_color_cccccc=932;
        @ColorRes
        public static final int jyt_color_click=933;
        @ColorRes
        public static final int jyt_color_dddddd=934;
        @ColorRes
        public static final int jyt_color_dedede=935;
        @ColorRes
        public static final int jyt_color_division_line=936;
        @ColorRes
        public static final int jyt_color_e4f2ff=937;
        @ColorRes
        public static final int jyt_color_e8e8e8=938;
        @ColorRes
        public static final int jyt_color_f0f0f0=939;
        @ColorRes
        public static final int jyt_color_f0f2f5=940;
        @ColorRes
        public static final int jyt_color_f5f5f5=941;
        @ColorRes
        public static final int jyt_color_fafafa=942;
        @ColorRes
        public static final int jyt_color_fefffe=943;
        @ColorRes
        public static final int jyt_color_ff3b30=944;
        @ColorRes
        public static final int jyt_color_ff5d1d=945;
        @ColorRes
        public static final int jyt_color_gray_content=946;
        @ColorRes
        public static final int jyt_color_green=947;
        @ColorRes
        public static final int jyt_color_head=948;
        @ColorRes
        public static final int jyt_color_home_bg=949;
        @ColorRes
        public static final int jyt_color_member_bg=950;
        @ColorRes
        public static final int jyt_color_press_blue=951;
        @ColorRes
        public static final int jyt_color_press_transparent=952;
        @ColorRes
        public static final int jyt_color_quick_press=953;
        @ColorRes
        public static final int jyt_color_red=954;
        @ColorRes
        public static final int jyt_color_start_head=955;
        @ColorRes
        public static final int jyt_color_tip_text=956;
        @ColorRes
        public static final int jyt_color_translucent=957;
        @ColorRes
        public static final int jyt_color_transparent=958;
        @ColorRes
        public static final int jyt_color_white=959;
        @ColorRes
        public static final int jyt_color_yellow=960;
        @ColorRes
        public static final int jyt_common_divider_line_color=961;
        @ColorRes
        public static final int jyt_edit_btn_text=962;
        @ColorRes
        public static final int jyt_sort_text=963;
        @ColorRes
        public static final int jyt_system_back_color_selector=964;
        @ColorRes
        public static final int jyt_user_icon_bg=965;
        @ColorRes
        public static final int material_blue_grey_800=966;
        @ColorRes
        public static final int material_blue_grey_900=967;
        @ColorRes
        public static final int material_blue_grey_950=968;
        @ColorRes
        public static final int material_deep_teal_200=969;
        @ColorRes
        public static final int material_deep_teal_500=970;
        @ColorRes
        public static final int material_grey_100=971;
        @ColorRes
        public static final int material_grey_300=972;
        @ColorRes
        public static final int material_grey_50=973;
        @ColorRes
        public static final int material_grey_600=974;
        @ColorRes
        public static final int material_grey_800=975;
        @ColorRes
        public static final int material_grey_850=976;
        @ColorRes
        public static final int material_grey_900=977;
        @ColorRes
        public static final int mtrl_bottom_nav_colored_item_tint=978;
        @ColorRes
        public static final int mtrl_bottom_nav_item_tint=979;
        @ColorRes
        public static final int mtrl_btn_bg_color_disabled=980;
        @ColorRes
        public static final int mtrl_btn_bg_color_selector=981;
        @ColorRes
        public static final int mtrl_btn_ripple_color=982;
        @ColorRes
        public static final int mtrl_btn_stroke_color_selector=983;
        @ColorRes
        public static final int mtrl_btn_text_btn_ripple_color=984;
        @ColorRes
        public static final int mtrl_btn_text_color_disabled=985;
        @ColorRes
        public static final int mtrl_btn_text_color_selector=986;
        @ColorRes
        public static final int mtrl_btn_transparent_bg_color=987;
        @ColorRes
        public static final int mtrl_chip_background_color=988;
        @ColorRes
        public static final int mtrl_chip_close_icon_tint=989;
        @ColorRes
        public static final int mtrl_chip_ripple_color=990;
        @ColorRes
        public static final int mtrl_chip_text_color=991;
        @ColorRes
        public static final int mtrl_fab_ripple_color=992;
        @ColorRes
        public static final int mtrl_scrim_color=993;
        @ColorRes
        public static final int mtrl_tabs_colored_ripple_color=994;
        @ColorRes
        public static final int mtrl_tabs_icon_color_selector=995;
        @ColorRes
        public static final int mtrl_tabs_icon_color_selector_colored=996;
        @ColorRes
        public static final int mtrl_tabs_legacy_text_color_selector=997;
        @ColorRes
        public static final int mtrl_tabs_ripple_color=998;
        @ColorRes
        public static final int mtrl_text_btn_text_color_selector=999;
        @ColorRes
        public static final int mtrl_textinput_default_box_stroke_color=1000;
        @ColorRes
        public static final int mtrl_textinput_disabled_color=1001;
        @ColorRes
        public static final int mtrl_textinput_filled_box_default_background_color=1002;
        @ColorRes
        public static final int mtrl_textinput_hovered_box_stroke_color=1003;
        @ColorRes
        public static final int notification_action_color_filter=1004;
        @ColorRes
        public static final int notification_icon_bg_color=1005;
        @ColorRes
        public static final int notification_material_background_media_default_color=1006;
        @ColorRes
        public static final int primary_dark_material_dark=1007;
        @ColorRes
        public static final int primary_dark_material_light=1008;
        @ColorRes
        public static final int primary_material_dark=1009;
        @ColorRes
        public static final int primary_material_light=1010;
        @ColorRes
        public static final int primary_text_default_material_dark=1011;
        @ColorRes
        public static final int primary_text_default_material_light=1012;
        @ColorRes
        public static final int primary_text_disabled_material_dark=1013;
        @ColorRes
        public static final int primary_text_disabled_material_light=1014;
        @ColorRes
        public static final int ripple_material_dark=1015;
        @ColorRes
        public static final int ripple_material_light=1016;
        @ColorRes
        public static final int secondary_text_default_material_dark=1017;
        @ColorRes
        public static final int secondary_text_default_material_light=1018;
        @ColorRes
        public static final int secondary_text_disabled_material_dark=1019;
        @ColorRes
        public static final int secondary_text_disabled_material_light=1020;
        @ColorRes
        public static final int style_color=1021;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark=1022;
        @ColorRes
        public static final int switch_thumb_disabled_material_light=1023;
        @ColorRes
        public static final int switch_thumb_material_dark=1024;
        @ColorRes
        public static final int switch_thumb_material_light=1025;
        @ColorRes
        public static final int switch_thumb_normal_material_dark=1026;
        @ColorRes
        public static final int switch_thumb_normal_material_light=1027;
        @ColorRes
        public static final int title_color=1028;
        @ColorRes
        public static final int tooltip_background_dark=1029;
        @ColorRes
        public static final int tooltip_background_light=1030;
        @ColorRes
        public static final int transparent=1031;
        @ColorRes
        public static final int upsdk_color_gray_1=1032;
        @ColorRes
        public static final int upsdk_color_gray_10=1033;
        @ColorRes
        public static final int upsdk_color_gray_7=1034;
        @ColorRes
        public static final int ver_color_head=1035;
        @ColorRes
        public static final int white=1036;
    }
}
