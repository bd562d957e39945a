/*
 * Gives every resource name a fixed int, with one nested class per resource kind: attr, bool,
 * color, dimen, drawable, id, menu, plurals, string, style and styleable. No field is computed at
 * run time, no state is shared and no call order matters. Each field is a public static final int
 * set from a literal, so it is a compile-time constant that javac copies into any class that reads
 * it. A class that reads a field therefore sees a changed value only after it is recompiled. The
 * nested classes use ranges that never overlap: attr 49–131, bool to drawable 785–1328, id
 * 1751–2535, menu to style 2776–3195 and styleable 3588–4676.
 */
package com.selmelia.jyt.sdk;

import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Resource identifiers, one nested class per resource kind. The styleable class holds attribute
 * index constants for the ActionBar, AppCompat and related view components.
 */
public final class R2 {

    /**
     * Attribute values run from 49 to 131, one step per field, which gives 83 fields. Names are
     * listed in character-code order, so a capital letter sorts before an underscore and an
     * underscore before a lower-case letter. For example, autoSizeTextType (107) comes before
     * auto_show (108) because 'S' is 0x53 and '_' is 0x5F. A new field placed between two others
     * cannot take a value between theirs without renumbering everything after it.
     */
    public static final class attr {
        /**
         * The annotation only tags the int as an attribute reference for static checks. The value
         * code reads is the literal itself, here 49.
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
        /**
         * The same attribute name has other, unrelated values in styleable.
         * DefaultTimeBar_ad_marker_color is 0x0F88 = 3976, PlayerControlView_ad_marker_color is
         * 0x107F = 4223 and StyledPlayerView_ad_marker_color is 4474. Passing 88 where one of
         * those is expected finds the wrong entry.
         */
        @AttrRes
        public static final int ad_marker_color=88;
        @AttrRes
        public static final int ad_marker_width=89;
        /**
         * adjustMode (90) sorts after ad_marker_width (89) because the '_' in "ad_" is 0x5F and
         * sorts before the 'j' (0x6A) in "adj".
         */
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
        /**
         * The styleable entry AlignTextView_align is 3635, not 95. The attr value and the
         * styleable value of one name can't be swapped.
         */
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
        /**
         * The name background appears here as 109 and again in styleable as ActionBar_background
         * (3588) and ActionMode_background (3619). Each of the three holds its own number, so the
         * value is chosen by the nested class that names it.
         */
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
         * borderWidth (124) sorts before border_color (125) because 'W' is 0x57 and '_' is 0x5F.
         * The styleable FloatingActionButton_borderWidth is 0x0FA2 = 4002 and
         * CircleBorderImageView_border_color is 0x0F3B = 3899.
         */
        @AttrRes
        public static final int borderWidth=124;
        @AttrRes
        public static final int border_color=125;
        @AttrRes
        public static final int border_color_alpha=126;
        @AttrRes
        public static final int border_thickness=127;
        /**
         * borderlessButtonStyle (128) follows every border_ name because '_' (0x5F) sorts before
         * 'l' (0x6C). That places it after border_thickness (127).
         */
        @AttrRes
        public static final int borderlessButtonStyle=128;
        @AttrRes
        public static final int bottomAppBarStyle=129;
        @AttrRes
        public static final int bottomNavigationStyle=130;
        /**
         * This is the last attribute, at 131. Its styleable namesakes are
         * DesignTheme_bottomSheetDialogTheme at 0x0F96 = 3990 and
         * MaterialComponentsTheme_bottomSheetDialogTheme at 0x1028 = 4136.
         */
        @AttrRes
        public static final int bottomSheetDialogTheme=131;
    }

    /**
     * Boolean values run from 785 to 788, four fields. The color values start at 789, straight
     * after the last of them.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs=785;
        @BoolRes
        public static final int abc_allow_stacked_button_bar=786;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps=787;
        /**
         * This is the largest bool value, 788. Another boolean added after it would reuse 789,
         * which is already color.Grey100, so a new value must come from outside 785–1328.
         */
        @BoolRes
        public static final int mtrl_btn_textappearance_all_caps=788;
    }

    /**
     * Colour values run from 789 to 1036, one per field, which gives 248 fields. The ten
     * capitalised Grey names come first, at 789–798, because capitals sort before lower case.
     * Every value here names a colour resource and is not a colour: reading the int directly gives
     * a number such as 789, not anything read from resources.
     */
    public static final class color {
        @ColorRes
        public static final int Grey100=789;
        @ColorRes
        public static final int Grey200=790;
        @ColorRes
        public static final int Grey300=791;
        @ColorRes
        public static final int Grey400=792;
        /**
         * Grey50 gets 793, between Grey400 (792) and Grey500 (794). The names are compared
         * character by character, and "Grey5" sorts after "Grey4" no matter how many digits
         * follow.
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
        /**
         * The lower-case names start here at 799, after all ten Grey names, because 'a' (0x61)
         * sorts after every capital.
         */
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
        /**
         * The digits in this name are part of the name only. The field holds 851 and gives no
         * colour unless it is looked up as a resource.
         */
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
        /**
         * The jyt_ colours run from 904 to 965, 62 fields in a row. Any new jyt_ colour placed by
         * name would push every later colour value up by one.
         */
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
        /**
         * jyt_color_C7DFED (927) comes before jyt_color_badge (928) because capital 'C' (0x43)
         * sorts before lower-case 'b' (0x62). Digits sort before both, so jyt_color_01D2FF opens
         * the run at 908.
         */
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
        /**
         * The mtrl_ colours take 978 to 1003, 26 fields, from mtrl_bottom_nav_colored_item_tint to
         * mtrl_textinput_hovered_box_stroke_color.
         */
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
        /**
         * This is the last colour at 1036. The dimen values begin at 1037, so the colour and dimen
         * ranges touch without overlapping.
         */
        @ColorRes
        public static final int white=1036;
    }

    /**
     * Dimension values run from 1037 to 1324, which gives 288 fields. Each field names the
     * annotation by its full package path rather than through an import; it is the same
     * androidx.annotation.DimenRes type either way. A blank line follows every field and has no
     * effect on the values.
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

        /**
         * brightness_icon (1118) follows the abc_ run, which takes 1037 to 1117, 81 fields in all.
         */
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

        @androidx.annotation.DimenRes
        public static final int disabled_alpha_material_dark = 1174;

        @androidx.annotation.DimenRes
        public static final int disabled_alpha_material_light = 1175;

        /**
         * dp_10, dp_4 and dp_40 get 1176, 1177 and 1178, because '1' sorts before '4' and "dp_4"
         * is shorter than "dp_40". The number in a name is neither the value nor a size in pixels;
         * dp_10 holds 1176.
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
         * The jyt_dimen names run from 1230 to 1240 in this order: 05dp, 0dp, 10dp, 15dp, 1dp,
         * 2dp, 30dp, 3dp, 50dp, 5dp and 6dp. Digits (0x30–0x39) sort before 'd' (0x64), so
         * jyt_dimen05dp (1230) comes before jyt_dimen0dp (1231). A loop over these values does not
         * visit the sizes in numeric order.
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
         * sp_14 is 1305. As with the dp_ names, the 14 is not the value.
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

        /**
         * This is the last dimension at 1324. The drawable values continue at 1325.
         */
        @androidx.annotation.DimenRes
        public static final int video_volume_dialog_margin_left = 1324;

    }

    /**
     * Drawable values run from 1325 to 1328, four fields. No field in the file holds any value
     * from 1329 to 1750; the id values resume at 1751.
     */
    public static final class drawable {
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 1325;
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 1326;
        @DrawableRes
        public static final int abc_btn_borderless_material = 1327;
        /**
         * This is the largest drawable value, 1328. The next free number in the bool-to-drawable
         * block would be 1329, which no other nested class uses.
         */
        @DrawableRes
        public static final int abc_btn_check_material = 1328;
    }

    /**
     * The id values run from 1751 to 2535, each exactly one above the field before it. That
     * gives 785 fields, and no two of them share a value. Because each is a constant expression, a
     * field can serve as an annotation argument or as a case label in a switch. Two equal case
     * labels would not compile, and the distinct values keep that from happening.
     */
    public static final class id {
        /**
         * afterIv, the first id, is 1751. Because every id stands alone, a switch over view ids
         * may use any of them as case labels together with case labels from this class only.
         */
        @androidx.annotation.IdRes
        public static final int afterIv = 1751;
        @androidx.annotation.IdRes
        public static final int agreeBtn = 1752;
        @androidx.annotation.IdRes
        public static final int albumGridView = 1753;
        @androidx.annotation.IdRes
        public static final int album_item_photo = 1754;
        @androidx.annotation.IdRes
        public static final int album_item_select = 1755;
        @androidx.annotation.IdRes
        public static final int alertTitle = 1756;
        @androidx.annotation.IdRes
        public static final int allForbidCb = 1757;
        @androidx.annotation.IdRes
        public static final int allForbidLayout = 1758;
        @androidx.annotation.IdRes
        public static final int allForbidLl = 1759;
        @androidx.annotation.IdRes
        public static final int all_forbid_tip = 1760;
        @androidx.annotation.IdRes
        public static final int allsize_textview = 1761;
        /**
         * Short general names such as always (1762), auto (1776) and automatic (1777) are ids like
         * any other. The matching values in other nested classes, such as attr or styleable, are
         * separate numbers.
         */
        @androidx.annotation.IdRes
        public static final int always = 1762;
        @androidx.annotation.IdRes
        public static final int announcement_arrowImg = 1763;
        @androidx.annotation.IdRes
        public static final int announcement_title = 1764;
        @androidx.annotation.IdRes
        public static final int appRecyclerview = 1765;
        @androidx.annotation.IdRes
        public static final int app_video_brightness = 1766;
        @androidx.annotation.IdRes
        public static final int app_video_brightness_box = 1767;
        @androidx.annotation.IdRes
        public static final int app_video_brightness_icon = 1768;
        @androidx.annotation.IdRes
        public static final int appsize_textview = 1769;
        @androidx.annotation.IdRes
        public static final int arrowDownImg = 1770;
        @androidx.annotation.IdRes
        public static final int arrowImg = 1771;
        @androidx.annotation.IdRes
        public static final int arrowUpImg = 1772;
        @androidx.annotation.IdRes
        public static final int assistantLayout = 1773;
        @androidx.annotation.IdRes
        public static final int async = 1774;
        @androidx.annotation.IdRes
        public static final int atBtn = 1775;
        @androidx.annotation.IdRes
        public static final int auto = 1776;
        @androidx.annotation.IdRes
        public static final int automatic = 1777;
        @androidx.annotation.IdRes
        public static final int avatarIv = 1778;
        @androidx.annotation.IdRes
        public static final int avatarRl = 1779;
        @androidx.annotation.IdRes
        public static final int back = 1780;
        @androidx.annotation.IdRes
        public static final int back_tiny = 1781;
        @androidx.annotation.IdRes
        public static final int backgroundView = 1782;
        @androidx.annotation.IdRes
        public static final int badgeView = 1783;
        @androidx.annotation.IdRes
        public static final int beforeIv = 1784;
        @androidx.annotation.IdRes
        public static final int belowLine = 1785;
        @androidx.annotation.IdRes
        public static final int below_area = 1786;
        @androidx.annotation.IdRes
        public static final int bgaqrcode_camera_preview = 1787;
        @androidx.annotation.IdRes
        public static final int blocking = 1788;
        @androidx.annotation.IdRes
        public static final int bottom = 1789;
        @androidx.annotation.IdRes
        public static final int bottomArea = 1790;
        @androidx.annotation.IdRes
        public static final int bottomDivider = 1791;
        @androidx.annotation.IdRes
        public static final int bottomLayout = 1792;
        @androidx.annotation.IdRes
        public static final int bottom_progressbar = 1793;
        @androidx.annotation.IdRes
        public static final int breadcrumbs_view = 1794;
        @androidx.annotation.IdRes
        public static final int browser_select_count = 1795;
        @androidx.annotation.IdRes
        public static final int btnCancel = 1796;
        @androidx.annotation.IdRes
        public static final int btnLater = 1797;
        @androidx.annotation.IdRes
        public static final int btnLayout = 1798;
        @androidx.annotation.IdRes
        public static final int btnOK = 1799;
        @androidx.annotation.IdRes
        public static final int btnOriImage = 1800;
        @androidx.annotation.IdRes
        public static final int btn_bread = 1801;
        @androidx.annotation.IdRes
        public static final int btn_clip = 1802;
        @androidx.annotation.IdRes
        public static final int btn_text = 1803;
        @androidx.annotation.IdRes
        public static final int btn_undo = 1804;
        @androidx.annotation.IdRes
        public static final int bumenLayout = 1805;
        @androidx.annotation.IdRes
        public static final int bumenName = 1806;
        @androidx.annotation.IdRes
        public static final int bumenTitle = 1807;
        @androidx.annotation.IdRes
        public static final int buttonPanel = 1808;
        @androidx.annotation.IdRes
        public static final int calendarView = 1809;
        @androidx.annotation.IdRes
        public static final int callTv = 1810;
        @androidx.annotation.IdRes
        public static final int cancel = 1811;
        @androidx.annotation.IdRes
        public static final int cancelBtn = 1812;
        @androidx.annotation.IdRes
        public static final int cancelImg = 1813;
        @androidx.annotation.IdRes
        public static final int cancelLayout = 1814;
        @androidx.annotation.IdRes
        public static final int cancelText = 1815;
        @androidx.annotation.IdRes
        public static final int cancel_action = 1816;
        @androidx.annotation.IdRes
        public static final int cancel_bg = 1817;
        @androidx.annotation.IdRes
        public static final int cancel_imageview = 1818;
        @androidx.annotation.IdRes
        public static final int cancleBtn = 1819;
        @androidx.annotation.IdRes
        public static final int categoryTv = 1820;
        @androidx.annotation.IdRes
        public static final int cb_box = 1821;
        @androidx.annotation.IdRes
        public static final int cb_original = 1822;
        /**
         * center (1823), centerCrop (1824) and centerInside (1825) sort with the shorter name
         * first, because the name that ends first sorts lower.
         */
        @androidx.annotation.IdRes
        public static final int center = 1823;
        @androidx.annotation.IdRes
        public static final int centerCrop = 1824;
        @androidx.annotation.IdRes
        public static final int centerInside = 1825;
        @androidx.annotation.IdRes
        public static final int cg_colors = 1826;
        @androidx.annotation.IdRes
        public static final int chatListLayout = 1827;
        @androidx.annotation.IdRes
        public static final int chatTopCb = 1828;
        @androidx.annotation.IdRes
        public static final int chatTopLayout = 1829;
        @androidx.annotation.IdRes
        public static final int checkBoxAll = 1830;
        @androidx.annotation.IdRes
        public static final int checkbox = 1831;
        @androidx.annotation.IdRes
        public static final int checkbox_item_file_list = 1832;
        @androidx.annotation.IdRes
        public static final int checked = 1833;
        @androidx.annotation.IdRes
        public static final int chronometer = 1834;
        @androidx.annotation.IdRes
        public static final int clearLayout = 1835;
        @androidx.annotation.IdRes
        public static final int click_button = 1836;
        @androidx.annotation.IdRes
        public static final int closeBtn = 1837;
        @androidx.annotation.IdRes
        public static final int completeTv = 1838;
        @androidx.annotation.IdRes
        public static final int contactLv = 1839;
        @androidx.annotation.IdRes
        public static final int container = 1840;
        @androidx.annotation.IdRes
        public static final int content = 1841;
        @androidx.annotation.IdRes
        public static final int contentEt = 1842;
        @androidx.annotation.IdRes
        public static final int contentIv = 1843;
        @androidx.annotation.IdRes
        public static final int contentLayout = 1844;
        @androidx.annotation.IdRes
        public static final int contentLl = 1845;
        @androidx.annotation.IdRes
        public static final int contentPanel = 1846;
        @androidx.annotation.IdRes
        public static final int contentRl = 1847;
        @androidx.annotation.IdRes
        public static final int contentText = 1848;
        @androidx.annotation.IdRes
        public static final int contentTv = 1849;
        @androidx.annotation.IdRes
        public static final int content_layout = 1850;
        @androidx.annotation.IdRes
        public static final int content_textview = 1851;
        @androidx.annotation.IdRes
        public static final int content_txt = 1852;
        @androidx.annotation.IdRes
        public static final int coordinator = 1853;
        @androidx.annotation.IdRes
        public static final int coordinator_layout = 1854;
        @androidx.annotation.IdRes
        public static final int copy = 1855;
        @androidx.annotation.IdRes
        public static final int countTv = 1856;
        @androidx.annotation.IdRes
        public static final int coverView = 1857;
        @androidx.annotation.IdRes
        public static final int cr_red = 1858;
        @androidx.annotation.IdRes
        public static final int current = 1859;
        @androidx.annotation.IdRes
        public static final int custom = 1860;
        @androidx.annotation.IdRes
        public static final int customPanel = 1861;
        @androidx.annotation.IdRes
        public static final int dataBinding = 1862;
        @androidx.annotation.IdRes
        public static final int dateTv = 1863;
        @androidx.annotation.IdRes
        public static final int dayView = 1864;
        @androidx.annotation.IdRes
        public static final int decor_content_parent = 1865;
        @androidx.annotation.IdRes
        public static final int default_activity_button = 1866;
        @androidx.annotation.IdRes
        public static final int delete = 1867;
        @androidx.annotation.IdRes
        public static final int deleteBtn = 1868;
        @androidx.annotation.IdRes
        public static final int deleteEmj = 1869;
        @androidx.annotation.IdRes
        public static final int design_bottom_sheet = 1870;
        @androidx.annotation.IdRes
        public static final int design_menu_item_action_area = 1871;
        @androidx.annotation.IdRes
        public static final int design_menu_item_action_area_stub = 1872;
        @androidx.annotation.IdRes
        public static final int design_menu_item_text = 1873;
        @androidx.annotation.IdRes
        public static final int design_navigation_view = 1874;
        @androidx.annotation.IdRes
        public static final int dialog_button = 1875;
        @androidx.annotation.IdRes
        public static final int dingHeaderRl = 1876;
        @androidx.annotation.IdRes
        public static final int dingIv = 1877;
        @androidx.annotation.IdRes
        public static final int dir_list = 1878;
        @androidx.annotation.IdRes
        public static final int dir_sel = 1879;
        @androidx.annotation.IdRes
        public static final int dir_select = 1880;
        @androidx.annotation.IdRes
        public static final int dir_select_layout = 1881;
        @androidx.annotation.IdRes
        public static final int dissolutionBtn = 1882;
        @androidx.annotation.IdRes
        public static final int dissolutionRl = 1883;
        @androidx.annotation.IdRes
        public static final int divider = 1884;
        @androidx.annotation.IdRes
        public static final int dividerView = 1885;
        @androidx.annotation.IdRes
        public static final int downloadTv = 1886;
        @androidx.annotation.IdRes
        public static final int download_info_progress = 1887;
        @androidx.annotation.IdRes
        public static final int durationTv = 1888;
        @androidx.annotation.IdRes
        public static final int duration_image_tip = 1889;
        @androidx.annotation.IdRes
        public static final int duration_progressbar = 1890;
        @androidx.annotation.IdRes
        public static final int editBtn = 1891;
        @androidx.annotation.IdRes
        public static final int edit_query = 1892;
        @androidx.annotation.IdRes
        public static final int emoticonBtn = 1893;
        @androidx.annotation.IdRes
        public static final int emptyLayout = 1894;
        @androidx.annotation.IdRes
        public static final int emptyTv = 1895;
        @androidx.annotation.IdRes
        public static final int enable_service_text = 1896;
        @androidx.annotation.IdRes
        public static final int end = 1897;
        @androidx.annotation.IdRes
        public static final int end_padder = 1898;
        @androidx.annotation.IdRes
        public static final int et_text = 1899;
        /**
         * The exo_ ids take 1900 to 1948, 49 fields, from exo_ad_overlay to exo_vr. Code that
         * tests a range, such as id >= 1900 && id <= 1948, would break if a field were inserted or
         * renamed.
         */
        @androidx.annotation.IdRes
        public static final int exo_ad_overlay = 1900;
        @androidx.annotation.IdRes
        public static final int exo_artwork = 1901;
        @androidx.annotation.IdRes
        public static final int exo_audio_track = 1902;
        @androidx.annotation.IdRes
        public static final int exo_basic_controls = 1903;
        @androidx.annotation.IdRes
        public static final int exo_bottom_bar = 1904;
        @androidx.annotation.IdRes
        public static final int exo_buffering = 1905;
        @androidx.annotation.IdRes
        public static final int exo_center_controls = 1906;
        @androidx.annotation.IdRes
        public static final int exo_check = 1907;
        @androidx.annotation.IdRes
        public static final int exo_content_frame = 1908;
        @androidx.annotation.IdRes
        public static final int exo_controller = 1909;
        @androidx.annotation.IdRes
        public static final int exo_controller_placeholder = 1910;
        @androidx.annotation.IdRes
        public static final int exo_controls_background = 1911;
        @androidx.annotation.IdRes
        public static final int exo_duration = 1912;
        @androidx.annotation.IdRes
        public static final int exo_error_message = 1913;
        @androidx.annotation.IdRes
        public static final int exo_extra_controls = 1914;
        @androidx.annotation.IdRes
        public static final int exo_extra_controls_scroll_view = 1915;
        @androidx.annotation.IdRes
        public static final int exo_ffwd = 1916;
        @androidx.annotation.IdRes
        public static final int exo_ffwd_with_amount = 1917;
        @androidx.annotation.IdRes
        public static final int exo_fullscreen = 1918;
        @androidx.annotation.IdRes
        public static final int exo_icon = 1919;
        @androidx.annotation.IdRes
        public static final int exo_main_text = 1920;
        @androidx.annotation.IdRes
        public static final int exo_minimal_controls = 1921;
        @androidx.annotation.IdRes
        public static final int exo_minimal_fullscreen = 1922;
        @androidx.annotation.IdRes
        public static final int exo_next = 1923;
        @androidx.annotation.IdRes
        public static final int exo_overflow_hide = 1924;
        @androidx.annotation.IdRes
        public static final int exo_overflow_show = 1925;
        @androidx.annotation.IdRes
        public static final int exo_overlay = 1926;
        @androidx.annotation.IdRes
        public static final int exo_pause = 1927;
        @androidx.annotation.IdRes
        public static final int exo_play = 1928;
        @androidx.annotation.IdRes
        public static final int exo_play_pause = 1929;
        @androidx.annotation.IdRes
        public static final int exo_playback_speed = 1930;
        @androidx.annotation.IdRes
        public static final int exo_position = 1931;
        @androidx.annotation.IdRes
        public static final int exo_prev = 1932;
        @androidx.annotation.IdRes
        public static final int exo_progress = 1933;
        @androidx.annotation.IdRes
        public static final int exo_progress_placeholder = 1934;
        @androidx.annotation.IdRes
        public static final int exo_repeat_toggle = 1935;
        @androidx.annotation.IdRes
        public static final int exo_rew = 1936;
        @androidx.annotation.IdRes
        public static final int exo_rew_with_amount = 1937;
        @androidx.annotation.IdRes
        public static final int exo_settings = 1938;
        @androidx.annotation.IdRes
        public static final int exo_settings_listview = 1939;
        @androidx.annotation.IdRes
        public static final int exo_shuffle = 1940;
        @androidx.annotation.IdRes
        public static final int exo_shutter = 1941;
        @androidx.annotation.IdRes
        public static final int exo_sub_text = 1942;
        @androidx.annotation.IdRes
        public static final int exo_subtitle = 1943;
        @androidx.annotation.IdRes
        public static final int exo_subtitles = 1944;
        @androidx.annotation.IdRes
        public static final int exo_text = 1945;
        @androidx.annotation.IdRes
        public static final int exo_time = 1946;
        @androidx.annotation.IdRes
        public static final int exo_track_selection_view = 1947;
        @androidx.annotation.IdRes
        public static final int exo_vr = 1948;
        @androidx.annotation.IdRes
        public static final int expand_activities_button = 1949;
        @androidx.annotation.IdRes
        public static final int expanded_menu = 1950;
        @androidx.annotation.IdRes
        public static final int faceLayout = 1951;
        @androidx.annotation.IdRes
        public static final int fastOne = 1952;
        @androidx.annotation.IdRes
        public static final int fastSearchLayout = 1953;
        @androidx.annotation.IdRes
        public static final int fastText = 1954;
        @androidx.annotation.IdRes
        public static final int fastTwo = 1955;
        @androidx.annotation.IdRes
        public static final int fileCountTv = 1956;
        @androidx.annotation.IdRes
        public static final int fileIv = 1957;
        @androidx.annotation.IdRes
        public static final int fileLayout = 1958;
        @androidx.annotation.IdRes
        public static final int fileNameLl = 1959;
        @androidx.annotation.IdRes
        public static final int fileNameTv = 1960;
        @androidx.annotation.IdRes
        public static final int fileRl = 1961;
        @androidx.annotation.IdRes
        public static final int fileSizeTv = 1962;
        @androidx.annotation.IdRes
        public static final int fileTypeIv = 1963;
        @androidx.annotation.IdRes
        public static final int fill = 1964;
        @androidx.annotation.IdRes
        public static final int filled = 1965;
        @androidx.annotation.IdRes
        public static final int fit = 1966;
        @androidx.annotation.IdRes
        public static final int fitBottomStart = 1967;
        @androidx.annotation.IdRes
        public static final int fitCenter = 1968;
        @androidx.annotation.IdRes
        public static final int fitEnd = 1969;
        @androidx.annotation.IdRes
        public static final int fitStart = 1970;
        @androidx.annotation.IdRes
        public static final int fitXY = 1971;
        @androidx.annotation.IdRes
        public static final int fixed = 1972;
        @androidx.annotation.IdRes
        public static final int fixed_height = 1973;
        @androidx.annotation.IdRes
        public static final int fixed_width = 1974;
        @androidx.annotation.IdRes
        public static final int focusCrop = 1975;
        @androidx.annotation.IdRes
        public static final int forbiddenMsgCb = 1976;
        @androidx.annotation.IdRes
        public static final int forbiddenMsgLayout = 1977;
        @androidx.annotation.IdRes
        public static final int forbiddenMsgRl = 1978;
        @androidx.annotation.IdRes
        public static final int forbiddenRl = 1979;
        @androidx.annotation.IdRes
        public static final int forbiddenTalkTv = 1980;
        @androidx.annotation.IdRes
        public static final int foreground = 1981;
        @androidx.annotation.IdRes
        public static final int foregroundView = 1982;
        @androidx.annotation.IdRes
        public static final int forever = 1983;
        @androidx.annotation.IdRes
        public static final int fragment_container_view_tag = 1984;
        @androidx.annotation.IdRes
        public static final int frameHead = 1985;
        /**
         * full_id (1986) and small_id (2348) are far apart because each is placed by its name.
         * Their values carry no relation to each other.
         */
        @androidx.annotation.IdRes
        public static final int full_id = 1986;
        @androidx.annotation.IdRes
        public static final int fullscreen = 1987;
        @androidx.annotation.IdRes
        public static final int ghost_view = 1988;
        @androidx.annotation.IdRes
        public static final int ghost_view_holder = 1989;
        @androidx.annotation.IdRes
        public static final int glide_custom_view_target_tag = 1990;
        @androidx.annotation.IdRes
        public static final int groupBriefLayout = 1991;
        @androidx.annotation.IdRes
        public static final int groupIconLl = 1992;
        @androidx.annotation.IdRes
        public static final int groupManagerLayout = 1993;
        @androidx.annotation.IdRes
        public static final int groupNameLayout = 1994;
        @androidx.annotation.IdRes
        public static final int groupNameLl = 1995;
        @androidx.annotation.IdRes
        public static final int groupQrCodeRl = 1996;
        @androidx.annotation.IdRes
        public static final int groupQrTv = 1997;
        @androidx.annotation.IdRes
        public static final int group_announcement = 1998;
        @androidx.annotation.IdRes
        public static final int group_divider = 1999;
        @androidx.annotation.IdRes
        public static final int group_forbid_list = 2000;
        @androidx.annotation.IdRes
        public static final int group_icon = 2001;
        @androidx.annotation.IdRes
        public static final int group_name = 2002;
        @androidx.annotation.IdRes
        public static final int group_name_title = 2003;
        @androidx.annotation.IdRes
        public static final int groupname_title = 2004;
        @androidx.annotation.IdRes
        public static final int gsyVideoPlayer = 2005;
        @androidx.annotation.IdRes
        public static final int hardware = 2006;
        @androidx.annotation.IdRes
        public static final int headLayout = 2007;
        @androidx.annotation.IdRes
        public static final int hebing = 2008;
        @androidx.annotation.IdRes
        public static final int historyLayout = 2009;
        @androidx.annotation.IdRes
        public static final int historyLl = 2010;
        @androidx.annotation.IdRes
        public static final int historyMsgCb = 2011;
        @androidx.annotation.IdRes
        public static final int historyMsgRl = 2012;
        @androidx.annotation.IdRes
        public static final int history_arrowImg = 2013;
        @androidx.annotation.IdRes
        public static final int hms_message_text = 2014;
        @androidx.annotation.IdRes
        public static final int hms_progress_bar = 2015;
        @androidx.annotation.IdRes
        public static final int hms_progress_text = 2016;
        @androidx.annotation.IdRes
        public static final int home = 2017;
        @androidx.annotation.IdRes
        public static final int hostNameTv = 2018;
        @androidx.annotation.IdRes
        public static final int ib_clip_cancel = 2019;
        @androidx.annotation.IdRes
        public static final int ib_clip_done = 2020;
        @androidx.annotation.IdRes
        public static final int ib_clip_rotate = 2021;
        @androidx.annotation.IdRes
        public static final int icon = 2022;
        @androidx.annotation.IdRes
        public static final int iconArea = 2023;
        @androidx.annotation.IdRes
        public static final int iconIv = 2024;
        @androidx.annotation.IdRes
        public static final int icon_group = 2025;
        @androidx.annotation.IdRes
        public static final int image = 2026;
        @androidx.annotation.IdRes
        public static final int imageView = 2027;
        @androidx.annotation.IdRes
        public static final int image_btn_enable = 2028;
        @androidx.annotation.IdRes
        public static final int image_canvas = 2029;
        @androidx.annotation.IdRes
        public static final int image_menu_done = 2030;
        @androidx.annotation.IdRes
        public static final int image_rv_menu = 2031;
        @androidx.annotation.IdRes
        public static final int imbLl = 2032;
        @androidx.annotation.IdRes
        public static final int imb_bread = 2033;
        @androidx.annotation.IdRes
        public static final int imb_select_sdcard = 2034;
        @androidx.annotation.IdRes
        public static final int imgArea = 2035;
        @androidx.annotation.IdRes
        public static final int imgContains = 2036;
        @androidx.annotation.IdRes
        public static final int imgRl = 2037;
        @androidx.annotation.IdRes
        public static final int indicator = 2038;
        @androidx.annotation.IdRes
        public static final int indicator_container = 2039;
        @androidx.annotation.IdRes
        public static final int info = 2040;
        @androidx.annotation.IdRes
        public static final int inputBoxLayout = 2041;
        @androidx.annotation.IdRes
        public static final int inside = 2042;
        @androidx.annotation.IdRes
        public static final int italic = 2043;
        @androidx.annotation.IdRes
        public static final int itemLayout = 2044;
        @androidx.annotation.IdRes
        public static final int itemLl = 2045;
        @androidx.annotation.IdRes
        public static final int itemRl = 2046;
        @androidx.annotation.IdRes
        public static final int itemText = 2047;
        @androidx.annotation.IdRes
        public static final int item_touch_helper_previous_elevation = 2048;
        @androidx.annotation.IdRes
        public static final int iv_empty = 2049;
        @androidx.annotation.IdRes
        public static final int iv_item_file_select_left = 2050;
        @androidx.annotation.IdRes
        public static final int iv_item_file_select_right = 2051;
        @androidx.annotation.IdRes
        public static final int joinMeetBtn = 2052;
        @androidx.annotation.IdRes
        public static final int join_class = 2053;
        @androidx.annotation.IdRes
        public static final int jump_ad = 2054;
        /**
         * This id is 2055, which sits inside the id block. It is unrelated to the string
         * jyt_app_name (2934), since each nested class has its own numbers.
         */
        @androidx.annotation.IdRes
        public static final int jyt_phonealbumactivity_key_imagebuckey = 2055;
        @androidx.annotation.IdRes
        public static final int label_days = 2056;
        @androidx.annotation.IdRes
        public static final int label_month = 2057;
        @androidx.annotation.IdRes
        public static final int labeled = 2058;
        @androidx.annotation.IdRes
        public static final int largeLabel = 2059;
        @androidx.annotation.IdRes
        public static final int layout = 2060;
        @androidx.annotation.IdRes
        public static final int layoutContent = 2061;
        @androidx.annotation.IdRes
        public static final int layoutTag = 2062;
        @androidx.annotation.IdRes
        public static final int layout_bottom = 2063;
        @androidx.annotation.IdRes
        public static final int layout_footer = 2064;
        @androidx.annotation.IdRes
        public static final int layout_op_sub = 2065;
        @androidx.annotation.IdRes
        public static final int layout_top = 2066;
        @androidx.annotation.IdRes
        public static final int leaveBtn = 2067;
        @androidx.annotation.IdRes
        public static final int left = 2068;
        @androidx.annotation.IdRes
        public static final int leftArea = 2069;
        @androidx.annotation.IdRes
        public static final int leftBtn = 2070;
        @androidx.annotation.IdRes
        public static final int leftLine = 2071;
        @androidx.annotation.IdRes
        public static final int leftLottie = 2072;
        @androidx.annotation.IdRes
        public static final int letterShow = 2073;
        @androidx.annotation.IdRes
        public static final int line = 2074;
        @androidx.annotation.IdRes
        public static final int line1 = 2075;
        @androidx.annotation.IdRes
        public static final int line2 = 2076;
        @androidx.annotation.IdRes
        public static final int line3 = 2077;
        @androidx.annotation.IdRes
        public static final int lineView = 2078;
        @androidx.annotation.IdRes
        public static final int lineshu = 2079;
        @androidx.annotation.IdRes
        public static final int linkDividerView = 2080;
        @androidx.annotation.IdRes
        public static final int linkIconIv = 2081;
        @androidx.annotation.IdRes
        public static final int linkImgIv = 2082;
        @androidx.annotation.IdRes
        public static final int linkInfoRl = 2083;
        @androidx.annotation.IdRes
        public static final int linkIngTv = 2084;
        @androidx.annotation.IdRes
        public static final int linkRemarkTv = 2085;
        @androidx.annotation.IdRes
        public static final int linkRl = 2086;
        @androidx.annotation.IdRes
        public static final int linkTextTv = 2087;
        @androidx.annotation.IdRes
        public static final int linkTitleTv = 2088;
        @androidx.annotation.IdRes
        public static final int listMode = 2089;
        @androidx.annotation.IdRes
        public static final int listView = 2090;
        @androidx.annotation.IdRes
        public static final int listViewArea = 2091;
        @androidx.annotation.IdRes
        public static final int list_item = 2092;
        @androidx.annotation.IdRes
        public static final int list_title = 2093;
        @androidx.annotation.IdRes
        public static final int load_more_load_complete_view = 2094;
        @androidx.annotation.IdRes
        public static final int load_more_load_end_view = 2095;
        @androidx.annotation.IdRes
        public static final int load_more_load_fail_view = 2096;
        @androidx.annotation.IdRes
        public static final int load_more_loading_view = 2097;
        @androidx.annotation.IdRes
        public static final int loading = 2098;
        @androidx.annotation.IdRes
        public static final int loading_progress = 2099;
        @androidx.annotation.IdRes
        public static final int loading_text = 2100;
        @androidx.annotation.IdRes
        public static final int loading_tip = 2101;
        @androidx.annotation.IdRes
        public static final int lock_screen = 2102;
        @androidx.annotation.IdRes
        public static final int logoIv = 2103;
        @androidx.annotation.IdRes
        public static final int logoutPcBtn = 2104;
        @androidx.annotation.IdRes
        public static final int lottie_layer_name = 2105;
        @androidx.annotation.IdRes
        public static final int magicIndicator = 2106;
        @androidx.annotation.IdRes
        public static final int managerRl = 2107;
        @androidx.annotation.IdRes
        public static final int manager_arrowImg = 2108;
        @androidx.annotation.IdRes
        public static final int masked = 2109;
        @androidx.annotation.IdRes
        public static final int media_actions = 2110;
        @androidx.annotation.IdRes
        public static final int media_controller_compat_view_tag = 2111;
        @androidx.annotation.IdRes
        public static final int meetLl = 2112;
        @androidx.annotation.IdRes
        public static final int meetNameTv = 2113;
        @androidx.annotation.IdRes
        public static final int meetPoint = 2114;
        @androidx.annotation.IdRes
        public static final int memberImageView = 2115;
        @androidx.annotation.IdRes
        public static final int member_item_Layout = 2116;
        @androidx.annotation.IdRes
        public static final int member_item_photo = 2117;
        @androidx.annotation.IdRes
        public static final int member_num = 2118;
        @androidx.annotation.IdRes
        public static final int member_numLayout = 2119;
        @androidx.annotation.IdRes
        public static final int mergeLine = 2120;
        @androidx.annotation.IdRes
        public static final int mergeLl = 2121;
        @androidx.annotation.IdRes
        public static final int mergeMsgList = 2122;
        @androidx.annotation.IdRes
        public static final int mergeTag = 2123;
        @androidx.annotation.IdRes
        public static final int mergeTitle = 2124;
        @androidx.annotation.IdRes
        public static final int message = 2125;
        @androidx.annotation.IdRes
        public static final int messageTv = 2126;
        @androidx.annotation.IdRes
        public static final int midBlueBtn = 2127;
        @androidx.annotation.IdRes
        public static final int mini = 2128;
        @androidx.annotation.IdRes
        public static final int mode_exactly = 2129;
        @androidx.annotation.IdRes
        public static final int mode_match_edge = 2130;
        @androidx.annotation.IdRes
        public static final int mode_wrap_content = 2131;
        @androidx.annotation.IdRes
        public static final int moreImage = 2132;
        @androidx.annotation.IdRes
        public static final int moreMergeMsg = 2133;
        @androidx.annotation.IdRes
        public static final int moreSelectLayout = 2134;
        @androidx.annotation.IdRes
        public static final int msgContent = 2135;
        @androidx.annotation.IdRes
        public static final int msgSecondTagLl = 2136;
        @androidx.annotation.IdRes
        public static final int msgTimeTv = 2137;
        @androidx.annotation.IdRes
        public static final int msgTitle = 2138;
        @androidx.annotation.IdRes
        public static final int mtrl_child_content_container = 2139;
        @androidx.annotation.IdRes
        public static final int mtrl_internal_children_alpha_tag = 2140;
        @androidx.annotation.IdRes
        public static final int multiply = 2141;
        @androidx.annotation.IdRes
        public static final int name = 2142;
        @androidx.annotation.IdRes
        public static final int nameAndTime = 2143;
        @androidx.annotation.IdRes
        public static final int nameLayout = 2144;
        @androidx.annotation.IdRes
        public static final int nameTitle = 2145;
        @androidx.annotation.IdRes
        public static final int nameTv = 2146;
        @androidx.annotation.IdRes
        public static final int name_arrowImg = 2147;
        @androidx.annotation.IdRes
        public static final int name_layout = 2148;
        @androidx.annotation.IdRes
        public static final int name_textview = 2149;
        @androidx.annotation.IdRes
        public static final int navigation_header_container = 2150;
        /**
         * The annotation form changes here and nothing else does. The values keep rising by one,
         * so netHeaderLl is 2151, right after navigation_header_container at 2150.
         */
        @IdRes
        public static final int netHeaderLl = 2151;
        @IdRes
        public static final int netIv = 2152;
        @IdRes
        public static final int netTipTv = 2153;
        @IdRes
        public static final int netWorkStatus = 2154;
        @IdRes
        public static final int never = 2155;
        @IdRes
        public static final int newMsgTipLl = 2156;
        @IdRes
        public static final int newMsgView = 2157;
        @IdRes
        public static final int nineAvatarIv = 2158;
        @IdRes
        public static final int nineImgeView = 2159;
        @IdRes
        public static final int noAlertIv = 2160;
        @IdRes
        public static final int noDataImage = 2161;
        @IdRes
        public static final int noDataLayout = 2162;
        @IdRes
        public static final int noDataText = 2163;
        @IdRes
        public static final int none = 2164;
        @IdRes
        public static final int normal = 2165;
        @IdRes
        public static final int notificationHeaderLl = 2166;
        @IdRes
        public static final int notificationTv = 2167;
        @IdRes
        public static final int notification_background = 2168;
        @IdRes
        public static final int notification_main_column = 2169;
        @IdRes
        public static final int notification_main_column_container = 2170;
        @IdRes
        public static final int num_arrowImg = 2171;
        @IdRes
        public static final int off = 2172;
        @IdRes
        public static final int okBtn = 2173;
        @IdRes
        public static final int on = 2174;
        @IdRes
        public static final int onAttachStateChangeListener = 2175;
        @IdRes
        public static final int onDateChanged = 2176;
        @IdRes
        public static final int oneBtn = 2177;
        @IdRes
        public static final int openFileBtn = 2178;
        @IdRes
        public static final int open_browser = 2179;
        @IdRes
        public static final int optLl = 2180;
        @IdRes
        public static final int optRl = 2181;
        @IdRes
        public static final int optTv = 2182;
        @IdRes
        public static final int orgLayout = 2183;
        @IdRes
        public static final int orgName = 2184;
        @IdRes
        public static final int orgTitle = 2185;
        @IdRes
        public static final int oriImage = 2186;
        @IdRes
        public static final int oriText = 2187;
        @IdRes
        public static final int other_option = 2188;
        @IdRes
        public static final int outline = 2189;
        @IdRes
        public static final int ownerArea = 2190;
        @IdRes
        public static final int ownerIv = 2191;
        @IdRes
        public static final int pager = 2192;
        @IdRes
        public static final int parallax = 2193;
        @IdRes
        public static final int parentPanel = 2194;
        @IdRes
        public static final int parent_matrix = 2195;
        @IdRes
        public static final int pcLoginHeaderLl = 2196;
        @IdRes
        public static final int pcLogoIv = 2197;
        @IdRes
        public static final int pcLogoTipTv = 2198;
        @IdRes
        public static final int pcLogoTv = 2199;
        @IdRes
        public static final int phoneMuteIv = 2200;
        @IdRes
        public static final int phoneMuteLl = 2201;
        @IdRes
        public static final int phoneMuteTipTv = 2202;
        @IdRes
        public static final int phonealbum_item_count = 2203;
        @IdRes
        public static final int phonealbum_item_name = 2204;
        @IdRes
        public static final int phonealbum_item_photo = 2205;
        @IdRes
        public static final int picIv = 2206;
        @IdRes
        public static final int pin = 2207;
        @IdRes
        public static final int popup_item_line = 2208;
        @IdRes
        public static final int popup_item_text = 2209;
        @IdRes
        public static final int pressSpeakBtn = 2210;
        @IdRes
        public static final int preview = 2211;
        @IdRes
        public static final int previewListView = 2212;
        @IdRes
        public static final int preview_layout = 2213;
        @IdRes
        public static final int progress = 2214;
        @IdRes
        public static final int progressBar = 2215;
        @IdRes
        public static final int progress_circular = 2216;
        @IdRes
        public static final int progress_horizontal = 2217;
        @IdRes
        public static final int push_big_bigtext_defaultView = 2218;
        @IdRes
        public static final int push_big_bigview_defaultView = 2219;
        @IdRes
        public static final int push_big_defaultView = 2220;
        @IdRes
        public static final int push_big_notification = 2221;
        @IdRes
        public static final int push_big_notification_content = 2222;
        @IdRes
        public static final int push_big_notification_date = 2223;
        @IdRes
        public static final int push_big_notification_icon = 2224;
        @IdRes
        public static final int push_big_notification_icon2 = 2225;
        @IdRes
        public static final int push_big_notification_title = 2226;
        @IdRes
        public static final int push_big_pic_default_Content = 2227;
        @IdRes
        public static final int push_big_text_notification_area = 2228;
        @IdRes
        public static final int push_pure_bigview_banner = 2229;
        @IdRes
        public static final int push_pure_bigview_expanded = 2230;
        @IdRes
        public static final int push_pure_close = 2231;
        @IdRes
        public static final int qrIv = 2232;
        @IdRes
        public static final int qrRl = 2233;
        @IdRes
        public static final int qr_arrowImg = 2234;
        @IdRes
        public static final int quickBtn = 2235;
        @IdRes
        public static final int quickBtn2 = 2236;
        @IdRes
        public static final int quickBtnArea = 2237;
        @IdRes
        public static final int r3 = 2238;
        @IdRes
        public static final int radio = 2239;
        @IdRes
        public static final int rb_doodle = 2240;
        @IdRes
        public static final int rb_mosaic = 2241;
        @IdRes
        public static final int rb_select = 2242;
        @IdRes
        public static final int rcv_file_list = 2243;
        @IdRes
        public static final int rcv_pop_select_sdcard = 2244;
        @IdRes
        public static final int recycleView = 2245;
        @IdRes
        public static final int recyclerView = 2246;
        @IdRes
        public static final int refresh = 2247;
        @IdRes
        public static final int refreshLayout = 2248;
        @IdRes
        public static final int refuseBtn = 2249;
        @IdRes
        public static final int replyContentTv = 2250;
        @IdRes
        public static final int replyFileIv = 2251;
        @IdRes
        public static final int replyFileNameTv = 2252;
        @IdRes
        public static final int replyFileRl = 2253;
        @IdRes
        public static final int replyFileSizeTv = 2254;
        @IdRes
        public static final int replyImageView = 2255;
        @IdRes
        public static final int replyRl = 2256;
        @IdRes
        public static final int replySendNameTv = 2257;
        @IdRes
        public static final int replyVideoCoverIv = 2258;
        @IdRes
        public static final int replyVideoDurationTv = 2259;
        @IdRes
        public static final int replyVideoOptRl = 2260;
        @IdRes
        public static final int replyVideoPlayIv = 2261;
        @IdRes
        public static final int replyVideoRl = 2262;
        @IdRes
        public static final int resendBtn = 2263;
        @IdRes
        public static final int restart = 2264;
        @IdRes
        public static final int returnBtn = 2265;
        @IdRes
        public static final int returnBtn1 = 2266;
        @IdRes
        public static final int returnBtn2 = 2267;
        @IdRes
        public static final int returnBtnLayout = 2268;
        @IdRes
        public static final int returnBtnRl = 2269;
        @IdRes
        public static final int returnTv = 2270;
        @IdRes
        public static final int reverse = 2271;
        @IdRes
        public static final int rg_modes = 2272;
        @IdRes
        public static final int right = 2273;
        @IdRes
        public static final int rightBtn = 2274;
        @IdRes
        public static final int rightBtn2 = 2275;
        @IdRes
        public static final int rightBtnArea = 2276;
        @IdRes
        public static final int rightLottie = 2277;
        @IdRes
        public static final int right_dw = 2278;
        @IdRes
        public static final int right_icon = 2279;
        @IdRes
        public static final int right_side = 2280;
        @IdRes
        public static final int rl_calendar = 2281;
        @IdRes
        public static final int rootLayout = 2282;
        @IdRes
        public static final int rootView = 2283;
        @IdRes
        public static final int rr = 2284;
        @IdRes
        public static final int rv_images = 2285;
        @IdRes
        public static final int saveBtn = 2286;
        @IdRes
        public static final int save_image_matrix = 2287;
        @IdRes
        public static final int save_non_transition_alpha = 2288;
        @IdRes
        public static final int save_overlay_view = 2289;
        @IdRes
        public static final int save_scale_type = 2290;
        @IdRes
        public static final int screen = 2291;
        @IdRes
        public static final int scrollIndicatorDown = 2292;
        @IdRes
        public static final int scrollIndicatorUp = 2293;
        @IdRes
        public static final int scrollView = 2294;
        @IdRes
        public static final int scroll_layout = 2295;
        @IdRes
        public static final int scroll_view = 2296;
        @IdRes
        public static final int scrollable = 2297;
        @IdRes
        public static final int sdv_image = 2298;
        @IdRes
        public static final int searchEdText = 2299;
        @IdRes
        public static final int searchFileBtn = 2300;
        @IdRes
        public static final int searchFileLayout = 2301;
        @IdRes
        public static final int searchImg = 2302;
        @IdRes
        public static final int searchLayout = 2303;
        @IdRes
        public static final int searchMenberBtn = 2304;
        @IdRes
        public static final int searchMenberLayout = 2305;
        @IdRes
        public static final int searchPicBtn = 2306;
        @IdRes
        public static final int searchPicLayout = 2307;
        @IdRes
        public static final int searchUrlBtn = 2308;
        @IdRes
        public static final int searchUrlLayout = 2309;
        @IdRes
        public static final int search_badge = 2310;
        @IdRes
        public static final int search_bar = 2311;
        @IdRes
        public static final int search_button = 2312;
        @IdRes
        public static final int search_close_btn = 2313;
        @IdRes
        public static final int search_edit_frame = 2314;
        @IdRes
        public static final int search_go_btn = 2315;
        @IdRes
        public static final int search_mag_icon = 2316;
        @IdRes
        public static final int search_plate = 2317;
        @IdRes
        public static final int search_src_text = 2318;
        @IdRes
        public static final int search_voice_btn = 2319;
        @IdRes
        public static final int searchdateBtn = 2320;
        @IdRes
        public static final int searchdateLayout = 2321;
        @IdRes
        public static final int secondTagLl = 2322;
        @IdRes
        public static final int selectAllTv = 2323;
        @IdRes
        public static final int selectBtn = 2324;
        @IdRes
        public static final int selectCb = 2325;
        @IdRes
        public static final int selectRl = 2326;
        @IdRes
        public static final int select_dialog_listview = 2327;
        @IdRes
        public static final int select_layout = 2328;
        @IdRes
        public static final int select_more_area = 2329;
        @IdRes
        public static final int select_pic = 2330;
        @IdRes
        public static final int select_text = 2331;
        @IdRes
        public static final int selected = 2332;
        @IdRes
        public static final int sendBtn = 2333;
        @IdRes
        public static final int sendNameTv = 2334;
        @IdRes
        public static final int sendNoticeRoot = 2335;
        @IdRes
        public static final int sendStatusTv = 2336;
        @IdRes
        public static final int sendTime = 2337;
        @IdRes
        public static final int shadeArea = 2338;
        @IdRes
        public static final int shortcut = 2339;
        @IdRes
        public static final int singleIconIv = 2340;
        @IdRes
        public static final int singleInfoLl = 2341;
        @IdRes
        public static final int singleMemberLl = 2342;
        @IdRes
        public static final int singleNameTv = 2343;
        @IdRes
        public static final int size_layout = 2344;
        @IdRes
        public static final int smallLabel = 2345;
        @IdRes
        public static final int smallPlayBtn = 2346;
        @IdRes
        public static final int small_close = 2347;
        @IdRes
        public static final int small_id = 2348;
        @IdRes
        public static final int snackbar_action = 2349;
        @IdRes
        public static final int snackbar_text = 2350;
        @IdRes
        public static final int software = 2351;
        @IdRes
        public static final int sortCancel = 2352;
        @IdRes
        public static final int sortOk = 2353;
        @IdRes
        public static final int spacer = 2354;
        @IdRes
        public static final int speakCancelmageLayout = 2355;
        @IdRes
        public static final int speakImageLayout = 2356;
        @IdRes
        public static final int speakProgressBar = 2357;
        @IdRes
        public static final int speakVoiceImageView = 2358;
        @IdRes
        public static final int special_effects_controller_view_tag = 2359;
        @IdRes
        public static final int spherical_gl_surface_view = 2360;
        @IdRes
        public static final int split_action_bar = 2361;
        @IdRes
        public static final int src_atop = 2362;
        @IdRes
        public static final int src_in = 2363;
        @IdRes
        public static final int src_over = 2364;
        @IdRes
        public static final int srl_classics_arrow = 2365;
        @IdRes
        public static final int srl_classics_center = 2366;
        @IdRes
        public static final int srl_classics_progress = 2367;
        @IdRes
        public static final int srl_classics_title = 2368;
        @IdRes
        public static final int srl_classics_update = 2369;
        @IdRes
        public static final int srl_tag = 2370;
        @IdRes
        public static final int start = 2371;
        @IdRes
        public static final int stateIv = 2372;
        @IdRes
        public static final int status_bar_latest_event_content = 2373;
        @IdRes
        public static final int stretch = 2374;
        @IdRes
        public static final int subjectTv = 2375;
        @IdRes
        public static final int submenuarrow = 2376;
        @IdRes
        public static final int submit_area = 2377;
        @IdRes
        public static final int surface_container = 2378;
        @IdRes
        public static final int surface_view = 2379;
        @IdRes
        public static final int tabLayout = 2380;
        @IdRes
        public static final int tabMode = 2381;
        @IdRes
        public static final int tagIv = 2382;
        @IdRes
        public static final int tagLogoIv = 2383;
        @IdRes
        public static final int tagNameTv = 2384;
        @IdRes
        public static final int tagRecyclerView = 2385;
        @IdRes
        public static final int tagText = 2386;
        @IdRes
        public static final int tagTv = 2387;
        @IdRes
        public static final int tag_accessibility_actions = 2388;
        @IdRes
        public static final int tag_accessibility_clickable_spans = 2389;
        @IdRes
        public static final int tag_accessibility_heading = 2390;
        @IdRes
        public static final int tag_accessibility_pane_title = 2391;
        @IdRes
        public static final int tag_on_apply_window_listener = 2392;
        @IdRes
        public static final int tag_on_receive_content_listener = 2393;
        @IdRes
        public static final int tag_on_receive_content_mime_types = 2394;
        @IdRes
        public static final int tag_screen_reader_focusable = 2395;
        @IdRes
        public static final int tag_state_description = 2396;
        @IdRes
        public static final int tag_transition_group = 2397;
        @IdRes
        public static final int tag_unhandled_key_event_manager = 2398;
        @IdRes
        public static final int tag_unhandled_key_listeners = 2399;
        @IdRes
        public static final int tag_window_insets_animation_callback = 2400;
        @IdRes
        public static final int templateContentTv = 2401;
        @IdRes
        public static final int templateImageGv = 2402;
        @IdRes
        public static final int templateImgRl = 2403;
        @IdRes
        public static final int templateLogoIv = 2404;
        @IdRes
        public static final int templateNameTv = 2405;
        @IdRes
        public static final int templateOneBtn = 2406;
        @IdRes
        public static final int templateOptLl = 2407;
        @IdRes
        public static final int templateRl = 2408;
        @IdRes
        public static final int templateSingleImgIv = 2409;
        @IdRes
        public static final int templateTagLl = 2410;
        @IdRes
        public static final int templateTitleTv = 2411;
        @IdRes
        public static final int text = 2412;
        @IdRes
        public static final int text2 = 2413;
        @IdRes
        public static final int textLl = 2414;
        @IdRes
        public static final int textSpacerNoButtons = 2415;
        @IdRes
        public static final int textSpacerNoTitle = 2416;
        @IdRes
        public static final int textWatcher = 2417;
        @IdRes
        public static final int text_input_password_toggle = 2418;
        @IdRes
        public static final int textinput_counter = 2419;
        @IdRes
        public static final int textinput_error = 2420;
        @IdRes
        public static final int textinput_helper_text = 2421;
        @IdRes
        public static final int texture_view = 2422;
        @IdRes
        public static final int third_app_dl_progress_text = 2423;
        @IdRes
        public static final int third_app_dl_progressbar = 2424;
        @IdRes
        public static final int third_app_warn_text = 2425;
        @IdRes
        public static final int thumb = 2426;
        @IdRes
        public static final int thumbnailIv = 2427;
        @IdRes
        public static final int time = 2428;
        @IdRes
        public static final int timeTv = 2429;
        @IdRes
        public static final int tip = 2430;
        @IdRes
        public static final int tipTextView = 2431;
        @IdRes
        public static final int tipTv = 2432;
        @IdRes
        public static final int title = 2433;
        @IdRes
        public static final int titleDividerNoCustom = 2434;
        @IdRes
        public static final int titleLayout = 2435;
        @IdRes
        public static final int titleText = 2436;
        @IdRes
        public static final int titleTv = 2437;
        @IdRes
        public static final int title_container = 2438;
        @IdRes
        public static final int title_template = 2439;
        @IdRes
        public static final int toTextBtn = 2440;
        @IdRes
        public static final int toVoiceBtn = 2441;
        @IdRes
        public static final int toastLayout = 2442;
        @IdRes
        public static final int toastText = 2443;
        @IdRes
        public static final int today = 2444;
        @IdRes
        public static final int today_circle = 2445;
        @IdRes
        public static final int top = 2446;
        @IdRes
        public static final int topDivider = 2447;
        @IdRes
        public static final int topLayout = 2448;
        @IdRes
        public static final int topLogoIv = 2449;
        @IdRes
        public static final int topPanel = 2450;
        @IdRes
        public static final int top_layout = 2451;
        @IdRes
        public static final int total = 2452;
        @IdRes
        public static final int touch_outside = 2453;
        @IdRes
        public static final int transferRl = 2454;
        @IdRes
        public static final int transferTv = 2455;
        @IdRes
        public static final int transition_current_scene = 2456;
        @IdRes
        public static final int transition_layout_save = 2457;
        @IdRes
        public static final int transition_position = 2458;
        @IdRes
        public static final int transition_scene_layoutid_cache = 2459;
        @IdRes
        public static final int transition_transform = 2460;
        @IdRes
        public static final int tv_album_folder = 2461;
        @IdRes
        public static final int tv_cancel = 2462;
        @IdRes
        public static final int tv_clip_reset = 2463;
        @IdRes
        public static final int tv_copy = 2464;
        @IdRes
        public static final int tv_current = 2465;
        @IdRes
        public static final int tv_day = 2466;
        @IdRes
        public static final int tv_day_container = 2467;
        @IdRes
        public static final int tv_done = 2468;
        @IdRes
        public static final int tv_duration = 2469;
        @IdRes
        public static final int tv_empty = 2470;
        @IdRes
        public static final int tv_item_file_list = 2471;
        @IdRes
        public static final int tv_item_file_list_desc = 2472;
        @IdRes
        public static final int tv_item_select_sdcard = 2473;
        @IdRes
        public static final int tv_line = 2474;
        @IdRes
        public static final int tv_name = 2475;
        @IdRes
        public static final int tv_preview = 2476;
        @IdRes
        public static final int tv_prompt = 2477;
        @IdRes
        public static final int tv_root = 2478;
        @IdRes
        public static final int tv_select_all = 2479;
        @IdRes
        public static final int unReadCounts = 2480;
        @IdRes
        public static final int unReadNumTv = 2481;
        @IdRes
        public static final int unReadStateIv = 2482;
        /**
         * unchecked (2483) follows unReadStateIv (2482) because capital 'R' sorts before
         * lower-case 'c'.
         */
        @IdRes
        public static final int unchecked = 2483;
        @IdRes
        public static final int uniform = 2484;
        @IdRes
        public static final int unlabeled = 2485;
        @IdRes
        public static final int up = 2486;
        @IdRes
        public static final int updateVersion = 2487;
        @IdRes
        public static final int userStateTv = 2488;
        @IdRes
        public static final int user_head = 2489;
        @IdRes
        public static final int veriftBtn = 2490;
        @IdRes
        public static final int version_layout = 2491;
        @IdRes
        public static final int version_textview = 2492;
        @IdRes
        public static final int videoBgView = 2493;
        @IdRes
        public static final int videoCoverIv = 2494;
        @IdRes
        public static final int videoDurationTv = 2495;
        @IdRes
        public static final int videoIconIv = 2496;
        @IdRes
        public static final int videoOptRl = 2497;
        @IdRes
        public static final int videoPercentTv = 2498;
        @IdRes
        public static final int videoPlayIv = 2499;
        @IdRes
        public static final int videoPlayer = 2500;
        @IdRes
        public static final int videoRl = 2501;
        @IdRes
        public static final int video_decoder_gl_surface_view = 2502;
        @IdRes
        public static final int view = 2503;
        @IdRes
        public static final int viewPager = 2504;
        @IdRes
        public static final int view_offset_helper = 2505;
        @IdRes
        public static final int view_tree_lifecycle_owner = 2506;
        @IdRes
        public static final int view_tree_saved_state_registry_owner = 2507;
        @IdRes
        public static final int view_tree_view_model_store_owner = 2508;
        @IdRes
        public static final int visible = 2509;
        @IdRes
        public static final int visible_removing_fragment_view_tag = 2510;
        @IdRes
        public static final int voiceBackground = 2511;
        @IdRes
        public static final int voiceDeleteBtn = 2512;
        @IdRes
        public static final int voiceDeleteIcon = 2513;
        @IdRes
        public static final int voiceIcon = 2514;
        @IdRes
        public static final int voiceLayout = 2515;
        @IdRes
        public static final int voiceLl = 2516;
        @IdRes
        public static final int voiceSpeakingLayout = 2517;
        @IdRes
        public static final int voiceTool = 2518;
        @IdRes
        public static final int voiceTxt = 2519;
        @IdRes
        public static final int voiceTxtArea = 2520;
        @IdRes
        public static final int volume_progressbar = 2521;
        @IdRes
        public static final int vs_op = 2522;
        @IdRes
        public static final int vs_tips_stub = 2523;
        @IdRes
        public static final int webView = 2524;
        @IdRes
        public static final int webViewLayout = 2525;
        @IdRes
        public static final int weeks_container = 2526;
        @IdRes
        public static final int weixinTool = 2527;
        @IdRes
        public static final int weixinToolGridView = 2528;
        @IdRes
        public static final int weixin_tool_image = 2529;
        @IdRes
        public static final int weixin_tool_text = 2530;
        @IdRes
        public static final int when_playing = 2531;
        @IdRes
        public static final int widget_container = 2532;
        @IdRes
        public static final int wrap_content = 2533;
        @IdRes
        public static final int zoom = 2534;
        /**
         * This is the last id at 2535. No field holds 2536 to 2775; the menu values start at 2776.
         */
        @IdRes
        public static final int zutiao = 2535;
    }

    /**
     * Menu values are 2776 and 2777. They start the block that runs without a break through
     * plurals, string and style up to 3195.
     */
    public static final class menu {
        @MenuRes
        public static final int image_menu_gallery = 2776;
        @MenuRes
        public static final int media_menu = 2777;
    }

    /**
     * Plurals values are 2778 and 2779. Both sit between the last menu value (2777) and the first
     * string value (2780).
     */
    public static final class plurals {
        @PluralsRes
        public static final int exo_controls_fastforward_by_amount_description = 2778;
        @PluralsRes
        public static final int exo_controls_rewind_by_amount_description = 2779;
    }

    /**
     * String values run from 2780 to 3011, one per field, which gives 232 fields. Each holds a
     * reference number, not the text, so passing the int where a CharSequence is wanted would not
     * compile, and concatenating it into a string gives digits such as 2780.
     */
    public static final class string {
        @StringRes
        public static final int abc_action_bar_home_description = 2780;
        @StringRes
        public static final int abc_action_bar_up_description = 2781;
        @StringRes
        public static final int abc_action_menu_overflow_description = 2782;
        @StringRes
        public static final int abc_action_mode_done = 2783;
        @StringRes
        public static final int abc_activity_chooser_view_see_all = 2784;
        @StringRes
        public static final int abc_activitychooserview_choose_application = 2785;
        @StringRes
        public static final int abc_capital_off = 2786;
        @StringRes
        public static final int abc_capital_on = 2787;
        @StringRes
        public static final int abc_font_family_body_1_material = 2788;
        @StringRes
        public static final int abc_font_family_body_2_material = 2789;
        @StringRes
        public static final int abc_font_family_button_material = 2790;
        @StringRes
        public static final int abc_font_family_caption_material = 2791;
        @StringRes
        public static final int abc_font_family_display_1_material = 2792;
        @StringRes
        public static final int abc_font_family_display_2_material = 2793;
        @StringRes
        public static final int abc_font_family_display_3_material = 2794;
        @StringRes
        public static final int abc_font_family_display_4_material = 2795;
        @StringRes
        public static final int abc_font_family_headline_material = 2796;
        @StringRes
        public static final int abc_font_family_menu_material = 2797;
        @StringRes
        public static final int abc_font_family_subhead_material = 2798;
        @StringRes
        public static final int abc_font_family_title_material = 2799;
        @StringRes
        public static final int abc_menu_alt_shortcut_label = 2800;
        @StringRes
        public static final int abc_menu_ctrl_shortcut_label = 2801;
        @StringRes
        public static final int abc_menu_delete_shortcut_label = 2802;
        @StringRes
        public static final int abc_menu_enter_shortcut_label = 2803;
        @StringRes
        public static final int abc_menu_function_shortcut_label = 2804;
        @StringRes
        public static final int abc_menu_meta_shortcut_label = 2805;
        @StringRes
        public static final int abc_menu_shift_shortcut_label = 2806;
        @StringRes
        public static final int abc_menu_space_shortcut_label = 2807;
        @StringRes
        public static final int abc_menu_sym_shortcut_label = 2808;
        @StringRes
        public static final int abc_prepend_shortcut_label = 2809;
        @StringRes
        public static final int abc_search_hint = 2810;
        @StringRes
        public static final int abc_searchview_description_clear = 2811;
        @StringRes
        public static final int abc_searchview_description_query = 2812;
        @StringRes
        public static final int abc_searchview_description_search = 2813;
        @StringRes
        public static final int abc_searchview_description_submit = 2814;
        @StringRes
        public static final int abc_searchview_description_voice = 2815;
        @StringRes
        public static final int abc_shareactionprovider_share_with = 2816;
        @StringRes
        public static final int abc_shareactionprovider_share_with_application = 2817;
        @StringRes
        public static final int abc_toolbar_collapse_description = 2818;
        @StringRes
        public static final int ag_sdk_cbg_root = 2819;
        @StringRes
        public static final int app_name = 2820;
        @StringRes
        public static final int appbar_scrolling_view_behavior = 2821;
        @StringRes
        public static final int bottom_sheet_behavior = 2822;
        @StringRes
        public static final int brvah_load_complete = 2823;
        @StringRes
        public static final int brvah_load_end = 2824;
        @StringRes
        public static final int brvah_load_failed = 2825;
        @StringRes
        public static final int brvah_loading = 2826;
        @StringRes
        public static final int character_counter_content_description = 2827;
        @StringRes
        public static final int character_counter_pattern = 2828;
        @StringRes
        public static final int exo_controls_cc_disabled_description = 2829;
        @StringRes
        public static final int exo_controls_cc_enabled_description = 2830;
        @StringRes
        public static final int exo_controls_custom_playback_speed = 2831;
        @StringRes
        public static final int exo_controls_fastforward_description = 2832;
        @StringRes
        public static final int exo_controls_fullscreen_enter_description = 2833;
        @StringRes
        public static final int exo_controls_fullscreen_exit_description = 2834;
        @StringRes
        public static final int exo_controls_hide = 2835;
        @StringRes
        public static final int exo_controls_next_description = 2836;
        @StringRes
        public static final int exo_controls_overflow_hide_description = 2837;
        @StringRes
        public static final int exo_controls_overflow_show_description = 2838;
        @StringRes
        public static final int exo_controls_pause_description = 2839;
        @StringRes
        public static final int exo_controls_play_description = 2840;
        @StringRes
        public static final int exo_controls_playback_speed = 2841;
        @StringRes
        public static final int exo_controls_playback_speed_normal = 2842;
        @StringRes
        public static final int exo_controls_previous_description = 2843;
        @StringRes
        public static final int exo_controls_repeat_all_description = 2844;
        @StringRes
        public static final int exo_controls_repeat_off_description = 2845;
        @StringRes
        public static final int exo_controls_repeat_one_description = 2846;
        @StringRes
        public static final int exo_controls_rewind_description = 2847;
        @StringRes
        public static final int exo_controls_seek_bar_description = 2848;
        @StringRes
        public static final int exo_controls_settings_description = 2849;
        @StringRes
        public static final int exo_controls_show = 2850;
        @StringRes
        public static final int exo_controls_shuffle_off_description = 2851;
        @StringRes
        public static final int exo_controls_shuffle_on_description = 2852;
        @StringRes
        public static final int exo_controls_stop_description = 2853;
        @StringRes
        public static final int exo_controls_time_placeholder = 2854;
        @StringRes
        public static final int exo_controls_vr_description = 2855;
        @StringRes
        public static final int exo_download_completed = 2856;
        @StringRes
        public static final int exo_download_description = 2857;
        @StringRes
        public static final int exo_download_downloading = 2858;
        @StringRes
        public static final int exo_download_failed = 2859;
        @StringRes
        public static final int exo_download_notification_channel_name = 2860;
        @StringRes
        public static final int exo_download_removing = 2861;
        @StringRes
        public static final int exo_item_list = 2862;
        @StringRes
        public static final int exo_track_bitrate = 2863;
        @StringRes
        public static final int exo_track_mono = 2864;
        @StringRes
        public static final int exo_track_resolution = 2865;
        @StringRes
        public static final int exo_track_role_alternate = 2866;
        @StringRes
        public static final int exo_track_role_closed_captions = 2867;
        @StringRes
        public static final int exo_track_role_commentary = 2868;
        @StringRes
        public static final int exo_track_role_supplementary = 2869;
        @StringRes
        public static final int exo_track_selection_auto = 2870;
        @StringRes
        public static final int exo_track_selection_none = 2871;
        @StringRes
        public static final int exo_track_selection_title_audio = 2872;
        @StringRes
        public static final int exo_track_selection_title_text = 2873;
        @StringRes
        public static final int exo_track_selection_title_video = 2874;
        @StringRes
        public static final int exo_track_stereo = 2875;
        @StringRes
        public static final int exo_track_surround = 2876;
        @StringRes
        public static final int exo_track_surround_5_point_1 = 2877;
        @StringRes
        public static final int exo_track_surround_7_point_1 = 2878;
        @StringRes
        public static final int exo_track_unknown = 2879;
        @StringRes
        public static final int fab_transformation_scrim_behavior = 2880;
        @StringRes
        public static final int fab_transformation_sheet_behavior = 2881;
        @StringRes
        public static final int file_desc = 2882;
        @StringRes
        public static final int folder_desc = 2883;
        @StringRes
        public static final int friday = 2884;
        @StringRes
        public static final int hide_bottom_view_on_scroll_behavior = 2885;
        @StringRes
        public static final int hms_abort = 2886;
        @StringRes
        public static final int hms_abort_message = 2887;
        @StringRes
        public static final int hms_bindfaildlg_message = 2888;
        @StringRes
        public static final int hms_bindfaildlg_title = 2889;
        @StringRes
        public static final int hms_cancel = 2890;
        @StringRes
        public static final int hms_cancel_after_cancel = 2891;
        @StringRes
        public static final int hms_cancel_install_message = 2892;
        @StringRes
        public static final int hms_check_failure = 2893;
        @StringRes
        public static final int hms_checking = 2894;
        @StringRes
        public static final int hms_confirm = 2895;
        @StringRes
        public static final int hms_download_failure = 2896;
        @StringRes
        public static final int hms_download_no_space = 2897;
        @StringRes
        public static final int hms_download_retry = 2898;
        @StringRes
        public static final int hms_downloading_loading = 2899;
        @StringRes
        public static final int hms_install = 2900;
        @StringRes
        public static final int hms_install_after_cancel = 2901;
        @StringRes
        public static final int hms_install_message = 2902;
        @StringRes
        public static final int hms_is_spoof = 2903;
        @StringRes
        public static final int hms_push_channel = 2904;
        @StringRes
        public static final int hms_push_google = 2905;
        @StringRes
        public static final int hms_push_vmall = 2906;
        @StringRes
        public static final int hms_retry = 2907;
        @StringRes
        public static final int hms_spoof_hints = 2908;
        @StringRes
        public static final int hms_update = 2909;
        @StringRes
        public static final int hms_update_continue = 2910;
        @StringRes
        public static final int hms_update_message = 2911;
        @StringRes
        public static final int hms_update_message_new = 2912;
        @StringRes
        public static final int hms_update_nettype = 2913;
        @StringRes
        public static final int hms_update_title = 2914;
        @StringRes
        public static final int ijkplayer_dummy = 2915;
        @StringRes
        public static final int image_all_photo = 2916;
        @StringRes
        public static final int image_cancel = 2917;
        @StringRes
        public static final int image_clip = 2918;
        @StringRes
        public static final int image_done = 2919;
        @StringRes
        public static final int image_doodle = 2920;
        @StringRes
        public static final int image_enable_storage_permission = 2921;
        @StringRes
        public static final int image_enable_storage_tips = 2922;
        @StringRes
        public static final int image_mosaic = 2923;
        @StringRes
        public static final int image_mosaic_tip = 2924;
        @StringRes
        public static final int image_original = 2925;
        @StringRes
        public static final int image_preview = 2926;
        @StringRes
        public static final int image_reset = 2927;
        @StringRes
        public static final int image_rotate = 2928;
        @StringRes
        public static final int image_text = 2929;
        @StringRes
        public static final int image_undo = 2930;
        /**
         * string.jump_ad (2931) shares its simple name with id.jump_ad (2054). Only the nested
         * class in the reference, R2.string or R2.id, decides which number is read.
         */
        @StringRes
        public static final int jump_ad = 2931;
        @StringRes
        public static final int jyt_add_forbid_member = 2932;
        @StringRes
        public static final int jyt_all_forbid_tip = 2933;
        @StringRes
        public static final int jyt_app_name = 2934;
        @StringRes
        public static final int jyt_cancel = 2935;
        @StringRes
        public static final int jyt_close = 2936;
        @StringRes
        public static final int jyt_copy = 2937;
        @StringRes
        public static final int jyt_delete = 2938;
        @StringRes
        public static final int jyt_fa_song = 2939;
        @StringRes
        public static final int jyt_group_announcement_hint = 2940;
        @StringRes
        public static final int jyt_group_member = 2941;
        @StringRes
        public static final int jyt_lu_yin_sjtd = 2942;
        @StringRes
        public static final int jyt_open_with_browser = 2943;
        @StringRes
        public static final int jyt_please_input_group_name = 2944;
        @StringRes
        public static final int jyt_poput_pat = 2945;
        @StringRes
        public static final int jyt_poput_pic = 2946;
        @StringRes
        public static final int jyt_refresh = 2947;
        @StringRes
        public static final int jyt_viewpager_indicator = 2948;
        @StringRes
        public static final int jyt_wan_cheng = 2949;
        /**
         * The weekday strings are not adjacent and not in weekday order. friday is 2884, monday
         * 2950, saturday 2961, sunday 2982, thursday 2984, tuesday 2988 and wednesday 3011, so
         * adding a day offset to monday does not reach the next day.
         */
        @StringRes
        public static final int monday = 2950;
        @StringRes
        public static final int mtrl_chip_close_icon_content_description = 2951;
        @StringRes
        public static final int no_net = 2952;
        @StringRes
        public static final int no_url = 2953;
        @StringRes
        public static final int password_toggle_content_description = 2954;
        @StringRes
        public static final int path_password_eye = 2955;
        @StringRes
        public static final int path_password_eye_mask_strike_through = 2956;
        @StringRes
        public static final int path_password_eye_mask_visible = 2957;
        @StringRes
        public static final int path_password_strike_through = 2958;
        @StringRes
        public static final int push_cat_body = 2959;
        @StringRes
        public static final int push_cat_head = 2960;
        @StringRes
        public static final int saturday = 2961;
        @StringRes
        public static final int search_menu_title = 2962;
        @StringRes
        public static final int shipped_ffmpeg_version = 2963;
        @StringRes
        public static final int srl_component_falsify = 2964;
        @StringRes
        public static final int srl_content_empty = 2965;
        @StringRes
        public static final int srl_footer_failed = 2966;
        @StringRes
        public static final int srl_footer_finish = 2967;
        @StringRes
        public static final int srl_footer_loading = 2968;
        @StringRes
        public static final int srl_footer_nothing = 2969;
        @StringRes
        public static final int srl_footer_pulling = 2970;
        @StringRes
        public static final int srl_footer_refreshing = 2971;
        @StringRes
        public static final int srl_footer_release = 2972;
        @StringRes
        public static final int srl_header_failed = 2973;
        @StringRes
        public static final int srl_header_finish = 2974;
        @StringRes
        public static final int srl_header_loading = 2975;
        @StringRes
        public static final int srl_header_pulling = 2976;
        @StringRes
        public static final int srl_header_refreshing = 2977;
        @StringRes
        public static final int srl_header_release = 2978;
        @StringRes
        public static final int srl_header_secondary = 2979;
        @StringRes
        public static final int srl_header_update = 2980;
        @StringRes
        public static final int status_bar_notification_info_overflow = 2981;
        @StringRes
        public static final int sunday = 2982;
        @StringRes
        public static final int system_default_channel = 2983;
        @StringRes
        public static final int thursday = 2984;
        @StringRes
        public static final int tips_not_wifi = 2985;
        @StringRes
        public static final int tips_not_wifi_cancel = 2986;
        @StringRes
        public static final int tips_not_wifi_confirm = 2987;
        @StringRes
        public static final int tuesday = 2988;
        @StringRes
        public static final int upsdk_app_download_info_new = 2989;
        @StringRes
        public static final int upsdk_app_download_installing = 2990;
        @StringRes
        public static final int upsdk_app_size = 2991;
        @StringRes
        public static final int upsdk_app_version = 2992;
        @StringRes
        public static final int upsdk_appstore_install = 2993;
        @StringRes
        public static final int upsdk_cancel = 2994;
        @StringRes
        public static final int upsdk_checking_update_prompt = 2995;
        @StringRes
        public static final int upsdk_choice_update = 2996;
        @StringRes
        public static final int upsdk_detail = 2997;
        @StringRes
        public static final int upsdk_getting_message_fail_prompt_toast = 2998;
        @StringRes
        public static final int upsdk_mobile_dld_warn = 2999;
        @StringRes
        public static final int upsdk_no_available_network_prompt_toast = 3000;
        @StringRes
        public static final int upsdk_ota_app_name = 3001;
        @StringRes
        public static final int upsdk_ota_cancel = 3002;
        @StringRes
        public static final int upsdk_ota_force_cancel_new = 3003;
        @StringRes
        public static final int upsdk_ota_notify_updatebtn = 3004;
        @StringRes
        public static final int upsdk_ota_title = 3005;
        @StringRes
        public static final int upsdk_storage_utils = 3006;
        @StringRes
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 3007;
        @StringRes
        public static final int upsdk_third_app_dl_install_failed = 3008;
        @StringRes
        public static final int upsdk_third_app_dl_sure_cancel_download = 3009;
        @StringRes
        public static final int upsdk_update_check_no_new_version = 3010;
        /**
         * This is the last string at 3011. The style values continue at 3012.
         */
        @StringRes
        public static final int wednesday = 3011;
    }

    /**
     * Style values run from 3012 to 3195, which gives 184 fields. An underscore in a name stands
     * for a dot in the style name, as in AlertDialog_AppCompat_Light, and the names follow the
     * same character-code order as the other classes.
     */
    public static final class style {
        @StyleRes
        public static final int AlertDialog_AppCompat = 3012;
        @StyleRes
        public static final int AlertDialog_AppCompat_Light = 3013;
        @StyleRes
        public static final int Animation_AppCompat_Dialog = 3014;
        @StyleRes
        public static final int Animation_AppCompat_DropDownUp = 3015;
        @StyleRes
        public static final int Animation_AppCompat_Tooltip = 3016;
        @StyleRes
        public static final int Animation_Design_BottomSheetDialog = 3017;
        @StyleRes
        public static final int AppBaseTheme = 3018;
        @StyleRes
        public static final int Base_AlertDialog_AppCompat = 3019;
        @StyleRes
        public static final int Base_AlertDialog_AppCompat_Light = 3020;
        @StyleRes
        public static final int Base_Animation_AppCompat_Dialog = 3021;
        @StyleRes
        public static final int Base_Animation_AppCompat_DropDownUp = 3022;
        @StyleRes
        public static final int Base_Animation_AppCompat_Tooltip = 3023;
        @StyleRes
        public static final int Base_CardView = 3024;
        @StyleRes
        public static final int Base_DialogWindowTitleBackground_AppCompat = 3025;
        @StyleRes
        public static final int Base_DialogWindowTitle_AppCompat = 3026;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat = 3027;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body1 = 3028;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body2 = 3029;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Button = 3030;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Caption = 3031;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display1 = 3032;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display2 = 3033;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display3 = 3034;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display4 = 3035;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Headline = 3036;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Inverse = 3037;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large = 3038;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 3039;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 3040;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 3041;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium = 3042;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 3043;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Menu = 3044;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult = 3045;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 3046;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 3047;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small = 3048;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 3049;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead = 3050;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 3051;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title = 3052;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 3053;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Tooltip = 3054;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 3055;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 3056;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 3057;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 3058;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 3059;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 3060;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 3061;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 3062;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 3063;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 3064;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 3065;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 3066;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 3067;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 3068;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 3069;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 3070;
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 3071;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 3072;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 3073;
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 3074;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat = 3075;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 3076;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark = 3077;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 3078;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 3079;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 3080;
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Light = 3081;
        @StyleRes
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 3082;
        @StyleRes
        public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 3083;
        @StyleRes
        public static final int Base_Theme_AppCompat = 3084;
        @StyleRes
        public static final int Base_Theme_AppCompat_CompactMenu = 3085;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog = 3086;
        @StyleRes
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 3087;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_Alert = 3088;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 3089;
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 3090;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light = 3091;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 3092;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog = 3093;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 3094;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 3095;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 3096;
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 3097;
        @StyleRes
        public static final int Base_Theme_MaterialComponents = 3098;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Bridge = 3099;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_CompactMenu = 3100;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Dialog = 3101;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 3102;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Dialog_Alert = 3103;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 3104;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 3105;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light = 3106;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_Bridge = 3107;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 3108;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 3109;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_Dialog = 3110;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 3111;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 3112;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 3113;
        @StyleRes
        public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 3114;
        /**
         * Base_Translucent (3115) comes right before the Base_V groups because 'r' (0x72) sorts
         * before 'V14' only on upper case versus lower case: capital 'V' is 0x56 and the 'T' of
         * Translucent is 0x54.
         */
        @StyleRes
        public static final int Base_Translucent = 3115;
        @StyleRes
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 3116;
        @StyleRes
        public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 3117;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents = 3118;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Bridge = 3119;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Dialog = 3120;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Light = 3121;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 3122;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 3123;
        @StyleRes
        public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 3124;
        @StyleRes
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 3125;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat = 3126;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Dialog = 3127;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light = 3128;
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 3129;
        @StyleRes
        public static final int Base_V22_Theme_AppCompat = 3130;
        @StyleRes
        public static final int Base_V22_Theme_AppCompat_Light = 3131;
        @StyleRes
        public static final int Base_V23_Theme_AppCompat = 3132;
        @StyleRes
        public static final int Base_V23_Theme_AppCompat_Light = 3133;
        @StyleRes
        public static final int Base_V26_Theme_AppCompat = 3134;
        @StyleRes
        public static final int Base_V26_Theme_AppCompat_Light = 3135;
        @StyleRes
        public static final int Base_V26_Widget_AppCompat_Toolbar = 3136;
        @StyleRes
        public static final int Base_V28_Theme_AppCompat = 3137;
        @StyleRes
        public static final int Base_V28_Theme_AppCompat_Light = 3138;
        /**
         * The Base_V7 styles get 3139 to 3146, after Base_V28 (3137–3138), because '7' sorts after
         * '2' when names are compared character by character. The level numbers in these names do
         * not put the values in numeric order.
         */
        @StyleRes
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 3139;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat = 3140;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Dialog = 3141;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light = 3142;
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 3143;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 3144;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_EditText = 3145;
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_Toolbar = 3146;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar = 3147;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 3148;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 3149;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 3150;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 3151;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton = 3152;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 3153;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 3154;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionMode = 3155;
        @StyleRes
        public static final int Base_Widget_AppCompat_ActivityChooserView = 3156;
        @StyleRes
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 3157;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button = 3158;
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar = 3159;
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 3160;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless = 3161;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 3162;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 3163;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Colored = 3164;
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Small = 3165;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 3166;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 3167;
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 3168;
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 3169;
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 3170;
        @StyleRes
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 3171;
        @StyleRes
        public static final int Base_Widget_AppCompat_EditText = 3172;
        @StyleRes
        public static final int Base_Widget_AppCompat_ImageButton = 3173;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar = 3174;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 3175;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 3176;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 3177;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 3178;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 3179;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 3180;
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 3181;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListMenuView = 3182;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListPopupWindow = 3183;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView = 3184;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_DropDown = 3185;
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_Menu = 3186;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu = 3187;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 3188;
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupWindow = 3189;
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar = 3190;
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 3191;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar = 3192;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 3193;
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Small = 3194;
        /**
         * This is the last style at 3195. The styleable values begin at 3588, and no field in the
         * file holds 3196 to 3587.
         */
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView = 3195;
    }

    /**
     * Styleable values run from 3588 to 4676, which gives 1089 fields, each a distinct number.
     * Declaration order does not always follow value order. ActionBarLayout_android_layout_gravity
     * (3617) is declared before ActionBar_background (3588).
     * LinearLayoutCompat_Layout_android_layout_height (0x1000) is declared before layout_gravity
     * (0x0FFF). The two SmartRefreshLayout_Layout fields (4427–4428) are declared before
     * SmartRefreshLayout_android_clipChildren (4390). Code that relies on a group's values being
     * consecutive must check the values, not the order in which the fields appear.
     */
    public static final class styleable {
        /**
         * ActionBar styles
         */
        @StyleableRes
        public static final int ActionBarLayout_android_layout_gravity = 3617;
        /**
         * At 3588, the smallest styleable value belongs here and not to the field declared above.
         * The ActionBar group holds 3588 to 3616, 29 fields, and the ActionBarLayout field takes
         * the next number, 3617.
         */
        @StyleableRes
        public static final int ActionBar_background = 3588;
        @StyleableRes
        public static final int ActionBar_backgroundSplit = 3589;
        @StyleableRes
        public static final int ActionBar_backgroundStacked = 3590;
        @StyleableRes
        public static final int ActionBar_contentInsetEnd = 3591;
        @StyleableRes
        public static final int ActionBar_contentInsetEndWithActions = 3592;
        @StyleableRes
        public static final int ActionBar_contentInsetLeft = 3593;
        @StyleableRes
        public static final int ActionBar_contentInsetRight = 3594;
        @StyleableRes
        public static final int ActionBar_contentInsetStart = 3595;
        @StyleableRes
        public static final int ActionBar_contentInsetStartWithNavigation = 3596;
        @StyleableRes
        public static final int ActionBar_customNavigationLayout = 3597;
        @StyleableRes
        public static final int ActionBar_displayOptions = 3598;
        @StyleableRes
        public static final int ActionBar_divider = 3599;
        @StyleableRes
        public static final int ActionBar_elevation = 3600;
        @StyleableRes
        public static final int ActionBar_height = 3601;
        @StyleableRes
        public static final int ActionBar_hideOnContentScroll = 3602;
        @StyleableRes
        public static final int ActionBar_homeAsUpIndicator = 3603;
        @StyleableRes
        public static final int ActionBar_homeLayout = 3604;
        @StyleableRes
        public static final int ActionBar_icon = 3605;
        @StyleableRes
        public static final int ActionBar_indeterminateProgressStyle = 3606;
        @StyleableRes
        public static final int ActionBar_itemPadding = 3607;
        @StyleableRes
        public static final int ActionBar_logo = 3608;
        @StyleableRes
        public static final int ActionBar_navigationMode = 3609;
        @StyleableRes
        public static final int ActionBar_popupTheme = 3610;
        @StyleableRes
        public static final int ActionBar_progressBarPadding = 3611;
        @StyleableRes
        public static final int ActionBar_progressBarStyle = 3612;
        @StyleableRes
        public static final int ActionBar_subtitle = 3613;
        @StyleableRes
        public static final int ActionBar_subtitleTextStyle = 3614;
        @StyleableRes
        public static final int ActionBar_title = 3615;
        /**
         * This is the last ActionBar value, 3616. ActionBarLayout_android_layout_gravity holds
         * 3617 and ActionMenuItemView_android_minWidth holds 3618, so the values continue past the
         * fields documented above.
         */
        @StyleableRes
        public static final int ActionBar_titleTextStyle = 3616;
        /**
         * Action menu item View specific attributes
         */
        @StyleableRes
        public static final int ActionMenuItemView_android_minWidth = 3618;
        /**
         * ActionMode styles
         */
        @StyleableRes
        public static final int ActionMode_background = 3619;
        @StyleableRes
        public static final int ActionMode_backgroundSplit = 3620;
        @StyleableRes
        public static final int ActionMode_closeItemLayout = 3621;
        @StyleableRes
        public static final int ActionMode_height = 3622;
        @StyleableRes
        public static final int ActionMode_subtitleTextStyle = 3623;
        @StyleableRes
        public static final int ActionMode_titleTextStyle = 3624;
        /**
         * ActivityChooserView styles
         */
        @StyleableRes
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 3625;
        @StyleableRes
        public static final int ActivityChooserView_initialActivityCount = 3626;
        /**
         * AlertDialog styles
         */
        @StyleableRes
        public static final int AlertDialog_android_layout = 3627;
        @StyleableRes
        public static final int AlertDialog_buttonIconDimen = 3628;
        @StyleableRes
        public static final int AlertDialog_buttonPanelSideLayout = 3629;
        @StyleableRes
        public static final int AlertDialog_listItemLayout = 3630;
        @StyleableRes
        public static final int AlertDialog_listLayout = 3631;
        @StyleableRes
        public static final int AlertDialog_multiChoiceItemLayout = 3632;
        @StyleableRes
        public static final int AlertDialog_showTitle = 3633;
        @StyleableRes
        public static final int AlertDialog_singleChoiceItemLayout = 3634;
        /**
         * AlignTextView styles
         */
        @StyleableRes
        public static final int AlignTextView_align = 3635;
        /**
         * These AnimatedStateListDrawable groups have no heading comment and go on straight from
         * AlignTextView_align (3635). The Compat group holds 3636 to 3641, Item 3642 to 3643 and
         * Transition 3644 to 3647.
         */
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_constantSize = 3636;
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_dither = 3637;
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = 3638;
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = 3639;
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_variablePadding = 3640;
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_visible = 3641;
        @StyleableRes
        public static final int AnimatedStateListDrawableItem_android_drawable = 3642;
        @StyleableRes
        public static final int AnimatedStateListDrawableItem_android_id = 3643;
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_drawable = 3644;
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_fromId = 3645;
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_reversible = 3646;
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_toId = 3647;
        /**
         * The AppBarLayout names fall into three groups: AppBarLayout holds 3648 to 3653,
         * AppBarLayoutStates 3654 to 3657 and AppBarLayout_Layout 3658 to 3659. The existing
         * prefix rule is ambiguous here, because AppBarLayout_Layout_layout_scrollFlags also
         * begins with "AppBarLayout_".
         */
        @StyleableRes
        public static final int AppBarLayout_android_background = 3648;
        @StyleableRes
        public static final int AppBarLayout_android_keyboardNavigationCluster = 3649;
        @StyleableRes
        public static final int AppBarLayout_android_touchscreenBlocksFocus = 3650;
        @StyleableRes
        public static final int AppBarLayout_elevation = 3651;
        @StyleableRes
        public static final int AppBarLayout_expanded = 3652;
        @StyleableRes
        public static final int AppBarLayout_liftOnScroll = 3653;
        /**
         * AppBarLayoutStates is a separate group placed after AppBarLayout_liftOnScroll (3653). By
         * character code, "AppBarLayoutS" would sort before "AppBarLayout_", so the values here
         * follow the groups in the order listed, not plain name order.
         */
        @StyleableRes
        public static final int AppBarLayoutStates_state_collapsed = 3654;
        @StyleableRes
        public static final int AppBarLayoutStates_state_collapsible = 3655;
        @StyleableRes
        public static final int AppBarLayoutStates_state_liftable = 3656;
        @StyleableRes
        public static final int AppBarLayoutStates_state_lifted = 3657;
        @StyleableRes
        public static final int AppBarLayout_Layout_layout_scrollFlags = 3658;
        @StyleableRes
        public static final int AppBarLayout_Layout_layout_scrollInterpolator = 3659;
        @StyleableRes
        public static final int AppCompatImageView_android_src = 3660;
        @StyleableRes
        public static final int AppCompatImageView_srcCompat = 3661;
        @StyleableRes
        public static final int AppCompatImageView_tint = 3662;
        @StyleableRes
        public static final int AppCompatImageView_tintMode = 3663;
        @StyleableRes
        public static final int AppCompatSeekBar_android_thumb = 3664;
        @StyleableRes
        public static final int AppCompatSeekBar_tickMark = 3665;
        @StyleableRes
        public static final int AppCompatSeekBar_tickMarkTint = 3666;
        @StyleableRes
        public static final int AppCompatSeekBar_tickMarkTintMode = 3667;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableBottom = 3668;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableEnd = 3669;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableLeft = 3670;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableRight = 3671;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableStart = 3672;
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableTop = 3673;
        @StyleableRes
        public static final int AppCompatTextHelper_android_textAppearance = 3674;
        @StyleableRes
        public static final int AppCompatTextView_android_textAppearance = 3675;
        @StyleableRes
        public static final int AppCompatTextView_autoSizeMaxTextSize = 3676;
        @StyleableRes
        public static final int AppCompatTextView_autoSizeMinTextSize = 3677;
        @StyleableRes
        public static final int AppCompatTextView_autoSizePresetSizes = 3678;
        @StyleableRes
        public static final int AppCompatTextView_autoSizeStepGranularity = 3679;
        @StyleableRes
        public static final int AppCompatTextView_autoSizeTextType = 3680;
        @StyleableRes
        public static final int AppCompatTextView_drawableBottomCompat = 3681;
        @StyleableRes
        public static final int AppCompatTextView_drawableEndCompat = 3682;
        @StyleableRes
        public static final int AppCompatTextView_drawableLeftCompat = 3683;
        @StyleableRes
        public static final int AppCompatTextView_drawableRightCompat = 3684;
        @StyleableRes
        public static final int AppCompatTextView_drawableStartCompat = 3685;
        @StyleableRes
        public static final int AppCompatTextView_drawableTint = 3686;
        @StyleableRes
        public static final int AppCompatTextView_drawableTintMode = 3687;
        @StyleableRes
        public static final int AppCompatTextView_drawableTopCompat = 3688;
        @StyleableRes
        public static final int AppCompatTextView_firstBaselineToTopHeight = 3689;
        @StyleableRes
        public static final int AppCompatTextView_fontFamily = 3690;
        @StyleableRes
        public static final int AppCompatTextView_fontVariationSettings = 3691;
        @StyleableRes
        public static final int AppCompatTextView_lastBaselineToBottomHeight = 3692;
        @StyleableRes
        public static final int AppCompatTextView_lineHeight = 3693;
        @StyleableRes
        public static final int AppCompatTextView_textAllCaps = 3694;
        @StyleableRes
        public static final int AppCompatTextView_textLocale = 3695;
        /**
         * AppCompatTheme holds 3696 to 3822, 127 fields, the largest group in the class. Many
         * names repeat attr names, such as actionBarDivider, which is 49 in attr and 3696 here.
         * There is no fixed offset to rely on, because the gap varies from field to field.
         */
        @StyleableRes
        public static final int AppCompatTheme_actionBarDivider = 3696;
        @StyleableRes
        public static final int AppCompatTheme_actionBarItemBackground = 3697;
        @StyleableRes
        public static final int AppCompatTheme_actionBarPopupTheme = 3698;
        @StyleableRes
        public static final int AppCompatTheme_actionBarSize = 3699;
        @StyleableRes
        public static final int AppCompatTheme_actionBarSplitStyle = 3700;
        @StyleableRes
        public static final int AppCompatTheme_actionBarStyle = 3701;
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabBarStyle = 3702;
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabStyle = 3703;
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabTextStyle = 3704;
        @StyleableRes
        public static final int AppCompatTheme_actionBarTheme = 3705;
        @StyleableRes
        public static final int AppCompatTheme_actionBarWidgetTheme = 3706;
        @StyleableRes
        public static final int AppCompatTheme_actionButtonStyle = 3707;
        @StyleableRes
        public static final int AppCompatTheme_actionDropDownStyle = 3708;
        @StyleableRes
        public static final int AppCompatTheme_actionMenuTextAppearance = 3709;
        @StyleableRes
        public static final int AppCompatTheme_actionMenuTextColor = 3710;
        @StyleableRes
        public static final int AppCompatTheme_actionModeBackground = 3711;
        @StyleableRes
        public static final int AppCompatTheme_actionModeCloseButtonStyle = 3712;
        @StyleableRes
        public static final int AppCompatTheme_actionModeCloseContentDescription = 3713;
        @StyleableRes
        public static final int AppCompatTheme_actionModeCloseDrawable = 3714;
        @StyleableRes
        public static final int AppCompatTheme_actionModeCopyDrawable = 3715;
        @StyleableRes
        public static final int AppCompatTheme_actionModeCutDrawable = 3716;
        @StyleableRes
        public static final int AppCompatTheme_actionModeFindDrawable = 3717;
        @StyleableRes
        public static final int AppCompatTheme_actionModePasteDrawable = 3718;
        @StyleableRes
        public static final int AppCompatTheme_actionModePopupWindowStyle = 3719;
        @StyleableRes
        public static final int AppCompatTheme_actionModeSelectAllDrawable = 3720;
        @StyleableRes
        public static final int AppCompatTheme_actionModeShareDrawable = 3721;
        @StyleableRes
        public static final int AppCompatTheme_actionModeSplitBackground = 3722;
        @StyleableRes
        public static final int AppCompatTheme_actionModeStyle = 3723;
        @StyleableRes
        public static final int AppCompatTheme_actionModeTheme = 3724;
        @StyleableRes
        public static final int AppCompatTheme_actionModeWebSearchDrawable = 3725;
        @StyleableRes
        public static final int AppCompatTheme_actionOverflowButtonStyle = 3726;
        @StyleableRes
        public static final int AppCompatTheme_actionOverflowMenuStyle = 3727;
        @StyleableRes
        public static final int AppCompatTheme_activityChooserViewStyle = 3728;
        @StyleableRes
        public static final int AppCompatTheme_alertDialogButtonGroupStyle = 3729;
        @StyleableRes
        public static final int AppCompatTheme_alertDialogCenterButtons = 3730;
        @StyleableRes
        public static final int AppCompatTheme_alertDialogStyle = 3731;
        @StyleableRes
        public static final int AppCompatTheme_alertDialogTheme = 3732;
        /**
         * The android_ entries in AppCompatTheme sit where "android" sorts among the other names,
         * between alertDialogTheme (3732) and autoCompleteTextViewStyle (3735). They are not set
         * apart from the group.
         */
        @StyleableRes
        public static final int AppCompatTheme_android_windowAnimationStyle = 3733;
        @StyleableRes
        public static final int AppCompatTheme_android_windowIsFloating = 3734;
        @StyleableRes
        public static final int AppCompatTheme_autoCompleteTextViewStyle = 3735;
        @StyleableRes
        public static final int AppCompatTheme_borderlessButtonStyle = 3736;
        @StyleableRes
        public static final int AppCompatTheme_buttonBarButtonStyle = 3737;
        @StyleableRes
        public static final int AppCompatTheme_buttonBarNegativeButtonStyle = 3738;
        @StyleableRes
        public static final int AppCompatTheme_buttonBarNeutralButtonStyle = 3739;
        @StyleableRes
        public static final int AppCompatTheme_buttonBarPositiveButtonStyle = 3740;
        @StyleableRes
        public static final int AppCompatTheme_buttonBarStyle = 3741;
        @StyleableRes
        public static final int AppCompatTheme_buttonStyle = 3742;
        @StyleableRes
        public static final int AppCompatTheme_buttonStyleSmall = 3743;
        @StyleableRes
        public static final int AppCompatTheme_checkboxStyle = 3744;
        @StyleableRes
        public static final int AppCompatTheme_checkedTextViewStyle = 3745;
        @StyleableRes
        public static final int AppCompatTheme_colorAccent = 3746;
        @StyleableRes
        public static final int AppCompatTheme_colorBackgroundFloating = 3747;
        @StyleableRes
        public static final int AppCompatTheme_colorButtonNormal = 3748;
        @StyleableRes
        public static final int AppCompatTheme_colorControlActivated = 3749;
        @StyleableRes
        public static final int AppCompatTheme_colorControlHighlight = 3750;
        @StyleableRes
        public static final int AppCompatTheme_colorControlNormal = 3751;
        @StyleableRes
        public static final int AppCompatTheme_colorError = 3752;
        @StyleableRes
        public static final int AppCompatTheme_colorPrimary = 3753;
        @StyleableRes
        public static final int AppCompatTheme_colorPrimaryDark = 3754;
        @StyleableRes
        public static final int AppCompatTheme_colorSwitchThumbNormal = 3755;
        @StyleableRes
        public static final int AppCompatTheme_controlBackground = 3756;
        @StyleableRes
        public static final int AppCompatTheme_dialogCornerRadius = 3757;
        @StyleableRes
        public static final int AppCompatTheme_dialogPreferredPadding = 3758;
        @StyleableRes
        public static final int AppCompatTheme_dialogTheme = 3759;
        @StyleableRes
        public static final int AppCompatTheme_dividerHorizontal = 3760;
        @StyleableRes
        public static final int AppCompatTheme_dividerVertical = 3761;
        @StyleableRes
        public static final int AppCompatTheme_dropDownListViewStyle = 3762;
        @StyleableRes
        public static final int AppCompatTheme_dropdownListPreferredItemHeight = 3763;
        @StyleableRes
        public static final int AppCompatTheme_editTextBackground = 3764;
        @StyleableRes
        public static final int AppCompatTheme_editTextColor = 3765;
        @StyleableRes
        public static final int AppCompatTheme_editTextStyle = 3766;
        @StyleableRes
        public static final int AppCompatTheme_homeAsUpIndicator = 3767;
        @StyleableRes
        public static final int AppCompatTheme_imageButtonStyle = 3768;
        @StyleableRes
        public static final int AppCompatTheme_listChoiceBackgroundIndicator = 3769;
        @StyleableRes
        public static final int AppCompatTheme_listChoiceIndicatorMultipleAnimated = 3770;
        @StyleableRes
        public static final int AppCompatTheme_listChoiceIndicatorSingleAnimated = 3771;
        @StyleableRes
        public static final int AppCompatTheme_listDividerAlertDialog = 3772;
        @StyleableRes
        public static final int AppCompatTheme_listMenuViewStyle = 3773;
        @StyleableRes
        public static final int AppCompatTheme_listPopupWindowStyle = 3774;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeight = 3775;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeightLarge = 3776;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeightSmall = 3777;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingEnd = 3778;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingLeft = 3779;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingRight = 3780;
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingStart = 3781;
        @StyleableRes
        public static final int AppCompatTheme_panelBackground = 3782;
        @StyleableRes
        public static final int AppCompatTheme_panelMenuListTheme = 3783;
        @StyleableRes
        public static final int AppCompatTheme_panelMenuListWidth = 3784;
        @StyleableRes
        public static final int AppCompatTheme_popupMenuStyle = 3785;
        @StyleableRes
        public static final int AppCompatTheme_popupWindowStyle = 3786;
        @StyleableRes
        public static final int AppCompatTheme_radioButtonStyle = 3787;
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyle = 3788;
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyleIndicator = 3789;
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyleSmall = 3790;
        @StyleableRes
        public static final int AppCompatTheme_searchViewStyle = 3791;
        @StyleableRes
        public static final int AppCompatTheme_seekBarStyle = 3792;
        @StyleableRes
        public static final int AppCompatTheme_selectableItemBackground = 3793;
        @StyleableRes
        public static final int AppCompatTheme_selectableItemBackgroundBorderless = 3794;
        @StyleableRes
        public static final int AppCompatTheme_spinnerDropDownItemStyle = 3795;
        @StyleableRes
        public static final int AppCompatTheme_spinnerStyle = 3796;
        @StyleableRes
        public static final int AppCompatTheme_switchStyle = 3797;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceLargePopupMenu = 3798;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItem = 3799;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItemSecondary = 3800;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItemSmall = 3801;
        @StyleableRes
        public static final int AppCompatTheme_textAppearancePopupMenuHeader = 3802;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSearchResultSubtitle = 3803;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSearchResultTitle = 3804;
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSmallPopupMenu = 3805;
        @StyleableRes
        public static final int AppCompatTheme_textColorAlertDialogListItem = 3806;
        @StyleableRes
        public static final int AppCompatTheme_textColorSearchUrl = 3807;
        @StyleableRes
        public static final int AppCompatTheme_toolbarNavigationButtonStyle = 3808;
        @StyleableRes
        public static final int AppCompatTheme_toolbarStyle = 3809;
        @StyleableRes
        public static final int AppCompatTheme_tooltipForegroundColor = 3810;
        @StyleableRes
        public static final int AppCompatTheme_tooltipFrameBackground = 3811;
        @StyleableRes
        public static final int AppCompatTheme_viewInflaterClass = 3812;
        @StyleableRes
        public static final int AppCompatTheme_windowActionBar = 3813;
        @StyleableRes
        public static final int AppCompatTheme_windowActionBarOverlay = 3814;
        @StyleableRes
        public static final int AppCompatTheme_windowActionModeOverlay = 3815;
        @StyleableRes
        public static final int AppCompatTheme_windowFixedHeightMajor = 3816;
        @StyleableRes
        public static final int AppCompatTheme_windowFixedHeightMinor = 3817;
        @StyleableRes
        public static final int AppCompatTheme_windowFixedWidthMajor = 3818;
        @StyleableRes
        public static final int AppCompatTheme_windowFixedWidthMinor = 3819;
        @StyleableRes
        public static final int AppCompatTheme_windowMinWidthMajor = 3820;
        @StyleableRes
        public static final int AppCompatTheme_windowMinWidthMinor = 3821;
        @StyleableRes
        public static final int AppCompatTheme_windowNoTitle = 3822;
        /**
         * AspectRatioFrameLayout Layout
         */
        @StyleableRes
        public static final int AspectRatioFrameLayout_resize_mode = 3823;
        /**
         * BottomAppBar styles
         */
        @StyleableRes
        public static final int BottomAppBar_backgroundTint = 3824;
        @StyleableRes
        public static final int BottomAppBar_fabAlignmentMode = 3825;
        @StyleableRes
        public static final int BottomAppBar_fabCradleMargin = 3826;
        @StyleableRes
        public static final int BottomAppBar_fabCradleRoundedCornerRadius = 3827;
        @StyleableRes
        public static final int BottomAppBar_fabCradleVerticalOffset = 3828;
        @StyleableRes
        public static final int BottomAppBar_hideOnScroll = 3829;
        /**
         * BottomNavigationView styles
         */
        @StyleableRes
        public static final int BottomNavigationView_elevation = 3830;
        @StyleableRes
        public static final int BottomNavigationView_itemBackground = 3831;
        @StyleableRes
        public static final int BottomNavigationView_itemHorizontalTranslationEnabled = 3832;
        @StyleableRes
        public static final int BottomNavigationView_itemIconSize = 3833;
        @StyleableRes
        public static final int BottomNavigationView_itemIconTint = 3834;
        @StyleableRes
        public static final int BottomNavigationView_itemTextAppearanceActive = 3835;
        @StyleableRes
        public static final int BottomNavigationView_itemTextAppearanceInactive = 3836;
        @StyleableRes
        public static final int BottomNavigationView_itemTextColor = 3837;
        @StyleableRes
        public static final int BottomNavigationView_labelVisibilityMode = 3838;
        /**
         * This is the last decimal literal in this stretch, at 3839. The next field is written in
         * hex as 0x0F00, which is 15 × 256 = 3840, so the numbering goes on by one without a
         * break.
         */
        @StyleableRes
        public static final int BottomNavigationView_menu = 3839;
    /**
     * Each constant is named Group_attribute, where the part before the first underscore names a
     * styleable group. Every value is distinct; this run goes from 0x0F00 to 0x1002. A
     * value only means something when used with the group named in its prefix.
     */
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_fitToContents = 0x0F00;
        /**
         * 0x0F01 is 3841. The hex form changes only how the literal is written; the field is still
         * an int equal to the decimal value.
         */
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_hideable = 0x0F01;
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_peekHeight = 0x0F02;
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_skipCollapsed = 0x0F03;
        @StyleableRes
        public static final int ButtonBarLayout_allowStacking = 0x0F04;
        /**
         * CBAlignTextView_punctuationConvert is 0x0F05 = 3845. It is a different group from
         * AlignTextView (3635) even though the names share a suffix.
         */
        @StyleableRes
        public static final int CBAlignTextView_punctuationConvert = 0x0F05;
        @StyleableRes
        public static final int CardView_android_minHeight = 0x0F06;
        @StyleableRes
        public static final int CardView_android_minWidth = 0x0F07;
        @StyleableRes
        public static final int CardView_cardBackgroundColor = 0x0F08;
        @StyleableRes
        public static final int CardView_cardCornerRadius = 0x0F09;
        @StyleableRes
        public static final int CardView_cardElevation = 0x0F0A;
        @StyleableRes
        public static final int CardView_cardMaxElevation = 0x0F0B;
        @StyleableRes
        public static final int CardView_cardPreventCornerOverlap = 0x0F0C;
        @StyleableRes
        public static final int CardView_cardUseCompatPadding = 0x0F0D;
        @StyleableRes
        public static final int CardView_contentPadding = 0x0F0E;
        @StyleableRes
        public static final int CardView_contentPaddingBottom = 0x0F0F;
        @StyleableRes
        public static final int CardView_contentPaddingLeft = 0x0F10;
        @StyleableRes
        public static final int CardView_contentPaddingRight = 0x0F11;
        @StyleableRes
        public static final int CardView_contentPaddingTop = 0x0F12;
        @StyleableRes
        public static final int Chip_android_checkable = 0x0F13;
        @StyleableRes
        public static final int Chip_android_ellipsize = 0x0F14;
        @StyleableRes
        public static final int Chip_android_maxWidth = 0x0F15;
        @StyleableRes
        public static final int Chip_android_text = 0x0F16;
        @StyleableRes
        public static final int Chip_android_textAppearance = 0x0F17;
        @StyleableRes
        public static final int Chip_checkedIcon = 0x0F18;
        @StyleableRes
        public static final int Chip_checkedIconEnabled = 0x0F19;
        @StyleableRes
        public static final int Chip_checkedIconVisible = 0x0F1A;
        @StyleableRes
        public static final int Chip_chipBackgroundColor = 0x0F1B;
        @StyleableRes
        public static final int Chip_chipCornerRadius = 0x0F1C;
        @StyleableRes
        public static final int Chip_chipEndPadding = 0x0F1D;
        @StyleableRes
        public static final int Chip_chipIcon = 0x0F1E;
        @StyleableRes
        public static final int Chip_chipIconEnabled = 0x0F1F;
        @StyleableRes
        public static final int Chip_chipIconSize = 0x0F20;
        @StyleableRes
        public static final int Chip_chipIconTint = 0x0F21;
        @StyleableRes
        public static final int Chip_chipIconVisible = 0x0F22;
        @StyleableRes
        public static final int Chip_chipMinHeight = 0x0F23;
        @StyleableRes
        public static final int Chip_chipStartPadding = 0x0F24;
        @StyleableRes
        public static final int Chip_chipStrokeColor = 0x0F25;
        @StyleableRes
        public static final int Chip_chipStrokeWidth = 0x0F26;
        @StyleableRes
        public static final int Chip_closeIcon = 0x0F27;
        @StyleableRes
        public static final int Chip_closeIconEnabled = 0x0F28;
        @StyleableRes
        public static final int Chip_closeIconEndPadding = 0x0F29;
        @StyleableRes
        public static final int Chip_closeIconSize = 0x0F2A;
        @StyleableRes
        public static final int Chip_closeIconStartPadding = 0x0F2B;
        @StyleableRes
        public static final int Chip_closeIconTint = 0x0F2C;
        @StyleableRes
        public static final int Chip_closeIconVisible = 0x0F2D;
        @StyleableRes
        public static final int Chip_hideMotionSpec = 0x0F2E;
        @StyleableRes
        public static final int Chip_iconEndPadding = 0x0F2F;
        @StyleableRes
        public static final int Chip_iconStartPadding = 0x0F30;
        @StyleableRes
        public static final int Chip_rippleColor = 0x0F31;
        @StyleableRes
        public static final int Chip_showMotionSpec = 0x0F32;
        @StyleableRes
        public static final int Chip_textEndPadding = 0x0F33;
        @StyleableRes
        public static final int Chip_textStartPadding = 0x0F34;
        @StyleableRes
        public static final int ChipGroup_checkedChip = 0x0F35;
        @StyleableRes
        public static final int ChipGroup_chipSpacing = 0x0F36;
        @StyleableRes
        public static final int ChipGroup_chipSpacingHorizontal = 0x0F37;
        @StyleableRes
        public static final int ChipGroup_chipSpacingVertical = 0x0F38;
        @StyleableRes
        public static final int ChipGroup_singleLine = 0x0F39;
        @StyleableRes
        public static final int ChipGroup_singleSelection = 0x0F3A;
        @StyleableRes
        public static final int CircleBorderImageView_border_color = 0x0F3B;
        @StyleableRes
        public static final int CircleBorderImageView_border_color_alpha = 0x0F3C;
        @StyleableRes
        public static final int CircleBorderImageView_border_thickness = 0x0F3D;
        /**
         * ClassicsFooter_srlAccentColor (0x0F3E = 3902) and ClassicsHeader_srlAccentColor (0x0F50
         * = 3920) name the same attribute in two groups with two values.
         * SmartRefreshLayout_srlAccentColor adds a third, 4392.
         */
        @StyleableRes
        public static final int ClassicsFooter_srlAccentColor = 0x0F3E;
        @StyleableRes
        public static final int ClassicsFooter_srlClassicsSpinnerStyle = 0x0F3F;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableArrow = 0x0F40;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableArrowSize = 0x0F41;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableMarginRight = 0x0F42;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableProgress = 0x0F43;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableProgressSize = 0x0F44;
        @StyleableRes
        public static final int ClassicsFooter_srlDrawableSize = 0x0F45;
        @StyleableRes
        public static final int ClassicsFooter_srlFinishDuration = 0x0F46;
        @StyleableRes
        public static final int ClassicsFooter_srlPrimaryColor = 0x0F47;
        @StyleableRes
        public static final int ClassicsFooter_srlTextFailed = 0x0F48;
        @StyleableRes
        public static final int ClassicsFooter_srlTextFinish = 0x0F49;
        @StyleableRes
        public static final int ClassicsFooter_srlTextLoading = 0x0F4A;
        @StyleableRes
        public static final int ClassicsFooter_srlTextNothing = 0x0F4B;
        @StyleableRes
        public static final int ClassicsFooter_srlTextPulling = 0x0F4C;
        @StyleableRes
        public static final int ClassicsFooter_srlTextRefreshing = 0x0F4D;
        @StyleableRes
        public static final int ClassicsFooter_srlTextRelease = 0x0F4E;
        @StyleableRes
        public static final int ClassicsFooter_srlTextSizeTitle = 0x0F4F;
        /**
         * ClassicsHeader holds 0x0F50 to 0x0F65, that is 3920 to 3941, 22 fields. The footer group
         * before it holds 18 fields, 3902 to 3919, with no srlEnableLastTime or time-related
         * entries.
         */
        @StyleableRes
        public static final int ClassicsHeader_srlAccentColor = 0x0F50;
        @StyleableRes
        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 0x0F51;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableArrow = 0x0F52;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableArrowSize = 0x0F53;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableMarginRight = 0x0F54;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableProgress = 0x0F55;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableProgressSize = 0x0F56;
        @StyleableRes
        public static final int ClassicsHeader_srlDrawableSize = 0x0F57;
        @StyleableRes
        public static final int ClassicsHeader_srlEnableLastTime = 0x0F58;
        @StyleableRes
        public static final int ClassicsHeader_srlFinishDuration = 0x0F59;
        @StyleableRes
        public static final int ClassicsHeader_srlPrimaryColor = 0x0F5A;
        @StyleableRes
        public static final int ClassicsHeader_srlTextFailed = 0x0F5B;
        @StyleableRes
        public static final int ClassicsHeader_srlTextFinish = 0x0F5C;
        @StyleableRes
        public static final int ClassicsHeader_srlTextLoading = 0x0F5D;
        @StyleableRes
        public static final int ClassicsHeader_srlTextPulling = 0x0F5E;
        @StyleableRes
        public static final int ClassicsHeader_srlTextRefreshing = 0x0F5F;
        @StyleableRes
        public static final int ClassicsHeader_srlTextRelease = 0x0F60;
        @StyleableRes
        public static final int ClassicsHeader_srlTextSecondary = 0x0F61;
        @StyleableRes
        public static final int ClassicsHeader_srlTextSizeTime = 0x0F62;
        @StyleableRes
        public static final int ClassicsHeader_srlTextSizeTitle = 0x0F63;
        @StyleableRes
        public static final int ClassicsHeader_srlTextTimeMarginTop = 0x0F64;
        @StyleableRes
        public static final int ClassicsHeader_srlTextUpdate = 0x0F65;
        @StyleableRes
        public static final int CollapsingToolbarLayout_collapsedTitleGravity = 0x0F66;
        @StyleableRes
        public static final int CollapsingToolbarLayout_collapsedTitleTextAppearance = 0x0F67;
        @StyleableRes
        public static final int CollapsingToolbarLayout_contentScrim = 0x0F68;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleGravity = 0x0F69;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleMargin = 0x0F6A;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleMarginBottom = 0x0F6B;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleMarginEnd = 0x0F6C;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleMarginStart = 0x0F6D;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleMarginTop = 0x0F6E;
        @StyleableRes
        public static final int CollapsingToolbarLayout_expandedTitleTextAppearance = 0x0F6F;
        @StyleableRes
        public static final int CollapsingToolbarLayout_scrimAnimationDuration = 0x0F70;
        @StyleableRes
        public static final int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 0x0F71;
        @StyleableRes
        public static final int CollapsingToolbarLayout_statusBarScrim = 0x0F72;
        @StyleableRes
        public static final int CollapsingToolbarLayout_title = 0x0F73;
        @StyleableRes
        public static final int CollapsingToolbarLayout_titleEnabled = 0x0F74;
        @StyleableRes
        public static final int CollapsingToolbarLayout_toolbarId = 0x0F75;
        @StyleableRes
        public static final int CollapsingToolbarLayout_Layout_layout_collapseMode = 0x0F76;
        @StyleableRes
        public static final int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 0x0F77;
        /**
         * ColorStateListItem_alpha (0x0F78 = 3960) and ColorStateListItem_android_alpha (0x0F79 =
         * 3961) are two entries. The android_ prefix marks a distinct name with its own number.
         */
        @StyleableRes
        public static final int ColorStateListItem_alpha = 0x0F78;
        @StyleableRes
        public static final int ColorStateListItem_android_alpha = 0x0F79;
        @StyleableRes
        public static final int ColorStateListItem_android_color = 0x0F7A;
        @StyleableRes
        public static final int CompoundButton_android_button = 0x0F7B;
        @StyleableRes
        public static final int CompoundButton_buttonCompat = 0x0F7C;
        @StyleableRes
        public static final int CompoundButton_buttonTint = 0x0F7D;
        @StyleableRes
        public static final int CompoundButton_buttonTintMode = 0x0F7E;
        @StyleableRes
        public static final int CoordinatorLayout_keylines = 0x0F7F;
        @StyleableRes
        public static final int CoordinatorLayout_statusBarBackground = 0x0F80;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x0F81;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x0F82;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x0F83;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x0F84;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x0F85;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x0F86;
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x0F87;
        @StyleableRes
        public static final int DefaultTimeBar_ad_marker_color = 0x0F88;
        @StyleableRes
        public static final int DefaultTimeBar_ad_marker_width = 0x0F89;
        @StyleableRes
        public static final int DefaultTimeBar_bar_gravity = 0x0F8A;
        @StyleableRes
        public static final int DefaultTimeBar_bar_height = 0x0F8B;
        @StyleableRes
        public static final int DefaultTimeBar_buffered_color = 0x0F8C;
        @StyleableRes
        public static final int DefaultTimeBar_played_ad_marker_color = 0x0F8D;
        @StyleableRes
        public static final int DefaultTimeBar_played_color = 0x0F8E;
        @StyleableRes
        public static final int DefaultTimeBar_scrubber_color = 0x0F8F;
        @StyleableRes
        public static final int DefaultTimeBar_scrubber_disabled_size = 0x0F90;
        @StyleableRes
        public static final int DefaultTimeBar_scrubber_dragged_size = 0x0F91;
        @StyleableRes
        public static final int DefaultTimeBar_scrubber_drawable = 0x0F92;
        @StyleableRes
        public static final int DefaultTimeBar_scrubber_enabled_size = 0x0F93;
        @StyleableRes
        public static final int DefaultTimeBar_touch_target_height = 0x0F94;
        @StyleableRes
        public static final int DefaultTimeBar_unplayed_color = 0x0F95;
        @StyleableRes
        public static final int DesignTheme_bottomSheetDialogTheme = 0x0F96;
        @StyleableRes
        public static final int DesignTheme_bottomSheetStyle = 0x0F97;
        @StyleableRes
        public static final int DrawerArrowToggle_arrowHeadLength = 0x0F98;
        @StyleableRes
        public static final int DrawerArrowToggle_arrowShaftLength = 0x0F99;
        @StyleableRes
        public static final int DrawerArrowToggle_barLength = 0x0F9A;
        @StyleableRes
        public static final int DrawerArrowToggle_color = 0x0F9B;
        @StyleableRes
        public static final int DrawerArrowToggle_drawableSize = 0x0F9C;
        @StyleableRes
        public static final int DrawerArrowToggle_gapBetweenBars = 0x0F9D;
        @StyleableRes
        public static final int DrawerArrowToggle_spinBars = 0x0F9E;
        @StyleableRes
        public static final int DrawerArrowToggle_thickness = 0x0F9F;
        @StyleableRes
        public static final int FloatingActionButton_backgroundTint = 0x0FA0;
        @StyleableRes
        public static final int FloatingActionButton_backgroundTintMode = 0x0FA1;
        @StyleableRes
        public static final int FloatingActionButton_borderWidth = 0x0FA2;
        @StyleableRes
        public static final int FloatingActionButton_elevation = 0x0FA3;
        @StyleableRes
        public static final int FloatingActionButton_fabCustomSize = 0x0FA4;
        @StyleableRes
        public static final int FloatingActionButton_fabSize = 0x0FA5;
        @StyleableRes
        public static final int FloatingActionButton_hideMotionSpec = 0x0FA6;
        @StyleableRes
        public static final int FloatingActionButton_hoveredFocusedTranslationZ = 0x0FA7;
        @StyleableRes
        public static final int FloatingActionButton_maxImageSize = 0x0FA8;
        @StyleableRes
        public static final int FloatingActionButton_pressedTranslationZ = 0x0FA9;
        @StyleableRes
        public static final int FloatingActionButton_rippleColor = 0x0FAA;
        @StyleableRes
        public static final int FloatingActionButton_showMotionSpec = 0x0FAB;
        @StyleableRes
        public static final int FloatingActionButton_useCompatPadding = 0x0FAC;
        @StyleableRes
        public static final int FloatingActionButton_Behavior_Layout_behavior_autoHide = 0x0FAD;
        @StyleableRes
        public static final int FlowLayout_itemSpacing = 0x0FAE;
        @StyleableRes
        public static final int FlowLayout_lineSpacing = 0x0FAF;
        @StyleableRes
        public static final int FontFamily_fontProviderAuthority = 0x0FB0;
        @StyleableRes
        public static final int FontFamily_fontProviderCerts = 0x0FB1;
        @StyleableRes
        public static final int FontFamily_fontProviderFetchStrategy = 0x0FB2;
        @StyleableRes
        public static final int FontFamily_fontProviderFetchTimeout = 0x0FB3;
        @StyleableRes
        public static final int FontFamily_fontProviderPackage = 0x0FB4;
        @StyleableRes
        public static final int FontFamily_fontProviderQuery = 0x0FB5;
        @StyleableRes
        public static final int FontFamily_fontProviderSystemFontFamily = 0x0FB6;
        /**
         * Each FontFamilyFont field has a twin with the android_ prefix, such as android_font at
         * 0x0FB7 = 3991 + 8 = 3999 and font at 0x0FBC = 4028. The pairs are five fields apart, not
         * neighbours.
         */
        @StyleableRes
        public static final int FontFamilyFont_android_font = 0x0FB7;
        @StyleableRes
        public static final int FontFamilyFont_android_fontStyle = 0x0FB8;
        @StyleableRes
        public static final int FontFamilyFont_android_fontVariationSettings = 0x0FB9;
        @StyleableRes
        public static final int FontFamilyFont_android_fontWeight = 0x0FBA;
        @StyleableRes
        public static final int FontFamilyFont_android_ttcIndex = 0x0FBB;
        @StyleableRes
        public static final int FontFamilyFont_font = 0x0FBC;
        @StyleableRes
        public static final int FontFamilyFont_fontStyle = 0x0FBD;
        @StyleableRes
        public static final int FontFamilyFont_fontVariationSettings = 0x0FBE;
        @StyleableRes
        public static final int FontFamilyFont_fontWeight = 0x0FBF;
        @StyleableRes
        public static final int FontFamilyFont_ttcIndex = 0x0FC0;
        @StyleableRes
        public static final int ForegroundLinearLayout_android_foreground = 0x0FC1;
        @StyleableRes
        public static final int ForegroundLinearLayout_android_foregroundGravity = 0x0FC2;
        @StyleableRes
        public static final int ForegroundLinearLayout_foregroundInsidePadding = 0x0FC3;
        @StyleableRes
        public static final int Fragment_android_id = 0x0FC4;
        @StyleableRes
        public static final int Fragment_android_name = 0x0FC5;
        @StyleableRes
        public static final int Fragment_android_tag = 0x0FC6;
        @StyleableRes
        public static final int FragmentContainerView_android_name = 0x0FC7;
        @StyleableRes
        public static final int FragmentContainerView_android_tag = 0x0FC8;
        @StyleableRes
        public static final int GenericDraweeHierarchy_actualImageScaleType = 0x0FC9;
        @StyleableRes
        public static final int GenericDraweeHierarchy_backgroundImage = 0x0FCA;
        @StyleableRes
        public static final int GenericDraweeHierarchy_fadeDuration = 0x0FCB;
        @StyleableRes
        public static final int GenericDraweeHierarchy_failureImage = 0x0FCC;
        @StyleableRes
        public static final int GenericDraweeHierarchy_failureImageScaleType = 0x0FCD;
        @StyleableRes
        public static final int GenericDraweeHierarchy_overlayImage = 0x0FCE;
        @StyleableRes
        public static final int GenericDraweeHierarchy_placeholderImage = 0x0FCF;
        @StyleableRes
        public static final int GenericDraweeHierarchy_placeholderImageScaleType = 0x0FD0;
        @StyleableRes
        public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 0x0FD1;
        @StyleableRes
        public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 0x0FD2;
        @StyleableRes
        public static final int GenericDraweeHierarchy_progressBarImage = 0x0FD3;
        @StyleableRes
        public static final int GenericDraweeHierarchy_progressBarImageScaleType = 0x0FD4;
        @StyleableRes
        public static final int GenericDraweeHierarchy_retryImage = 0x0FD5;
        @StyleableRes
        public static final int GenericDraweeHierarchy_retryImageScaleType = 0x0FD6;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundAsCircle = 0x0FD7;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundBottomEnd = 0x0FD8;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundBottomLeft = 0x0FD9;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundBottomRight = 0x0FDA;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundBottomStart = 0x0FDB;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundTopEnd = 0x0FDC;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundTopLeft = 0x0FDD;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundTopRight = 0x0FDE;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundTopStart = 0x0FDF;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundWithOverlayColor = 0x0FE0;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundedCornerRadius = 0x0FE1;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundingBorderColor = 0x0FE2;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundingBorderPadding = 0x0FE3;
        @StyleableRes
        public static final int GenericDraweeHierarchy_roundingBorderWidth = 0x0FE4;
        @StyleableRes
        public static final int GenericDraweeHierarchy_viewAspectRatio = 0x0FE5;
        @StyleableRes
        public static final int GradientColor_android_centerColor = 0x0FE6;
        @StyleableRes
        public static final int GradientColor_android_centerX = 0x0FE7;
        @StyleableRes
        public static final int GradientColor_android_centerY = 0x0FE8;
        @StyleableRes
        public static final int GradientColor_android_endColor = 0x0FE9;
        @StyleableRes
        public static final int GradientColor_android_endX = 0x0FEA;
        @StyleableRes
        public static final int GradientColor_android_endY = 0x0FEB;
        @StyleableRes
        public static final int GradientColor_android_gradientRadius = 0x0FEC;
        @StyleableRes
        public static final int GradientColor_android_startColor = 0x0FED;
        @StyleableRes
        public static final int GradientColor_android_startX = 0x0FEE;
        @StyleableRes
        public static final int GradientColor_android_startY = 0x0FEF;
        @StyleableRes
        public static final int GradientColor_android_tileMode = 0x0FF0;
        @StyleableRes
        public static final int GradientColor_android_type = 0x0FF1;
        @StyleableRes
        public static final int GradientColorItem_android_color = 0x0FF2;
        @StyleableRes
        public static final int GradientColorItem_android_offset = 0x0FF3;
        @StyleableRes
        public static final int IMGColorRadio_image_color = 0x0FF4;
        @StyleableRes
        public static final int IMGColorRadio_image_stroke_color = 0x0FF5;
        @StyleableRes
        public static final int LinearLayoutCompat_android_baselineAligned = 0x0FF6;
        @StyleableRes
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 0x0FF7;
        @StyleableRes
        public static final int LinearLayoutCompat_android_gravity = 0x0FF8;
        @StyleableRes
        public static final int LinearLayoutCompat_android_orientation = 0x0FF9;
        @StyleableRes
        public static final int LinearLayoutCompat_android_weightSum = 0x0FFA;
        @StyleableRes
        public static final int LinearLayoutCompat_divider = 0x0FFB;
        @StyleableRes
        public static final int LinearLayoutCompat_dividerPadding = 0x0FFC;
        @StyleableRes
        public static final int LinearLayoutCompat_measureWithLargestChild = 0x0FFD;
        /**
         * showDividers is 0x0FFE = 4094. The next three values, 0x0FFF, 0x1000 and 0x1001, belong
         * to LinearLayoutCompat_Layout and cross the 4095/4096 boundary.
         */
        @StyleableRes
        public static final int LinearLayoutCompat_showDividers = 0x0FFE;
        /**
         * height is 0x1000 = 4096 but is declared before gravity, which is 0x0FFF = 4095. The
         * values still follow name order (gravity, height, weight, width); only the order in which
         * they are written differs.
         */
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_height = 0x1000;
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x0FFF;
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x1001;
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_width = 0x1002;
      /**
       * The indentation and the eight-digit hex form change here, and neither has any effect.
       * 0x00001003 equals 0x1003, which is 4099, one more than 0x1002 above.
       */
      @StyleableRes
      public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x00001003;
      @StyleableRes
      public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x00001004;
      @StyleableRes
      public static final int LottieAnimationView_lottie_autoPlay = 0x00001005;
      @StyleableRes
      public static final int LottieAnimationView_lottie_cacheComposition = 0x00001006;
      @StyleableRes
      public static final int LottieAnimationView_lottie_colorFilter = 0x00001007;
      @StyleableRes
      public static final int LottieAnimationView_lottie_enableMergePathsForKitKatAndAbove = 0x00001008;
      @StyleableRes
      public static final int LottieAnimationView_lottie_fallbackRes = 0x00001009;
      @StyleableRes
      public static final int LottieAnimationView_lottie_fileName = 0x0000100a;
      @StyleableRes
      public static final int LottieAnimationView_lottie_ignoreDisabledSystemAnimations = 0x0000100b;
      @StyleableRes
      public static final int LottieAnimationView_lottie_imageAssetsFolder = 0x0000100c;
      @StyleableRes
      public static final int LottieAnimationView_lottie_loop = 0x0000100d;
      @StyleableRes
      public static final int LottieAnimationView_lottie_progress = 0x0000100e;
      @StyleableRes
      public static final int LottieAnimationView_lottie_rawRes = 0x0000100f;
      @StyleableRes
      public static final int LottieAnimationView_lottie_renderMode = 0x00001010;
      @StyleableRes
      public static final int LottieAnimationView_lottie_repeatCount = 0x00001011;
      @StyleableRes
      public static final int LottieAnimationView_lottie_repeatMode = 0x00001012;
      @StyleableRes
      public static final int LottieAnimationView_lottie_scale = 0x00001013;
      @StyleableRes
      public static final int LottieAnimationView_lottie_speed = 0x00001014;
      @StyleableRes
      public static final int LottieAnimationView_lottie_url = 0x00001015;
      @StyleableRes
      public static final int MaterialButton_android_insetBottom = 0x00001016;
      @StyleableRes
      public static final int MaterialButton_android_insetLeft = 0x00001017;
      @StyleableRes
      public static final int MaterialButton_android_insetRight = 0x00001018;
      @StyleableRes
      public static final int MaterialButton_android_insetTop = 0x00001019;
      /**
       * backgroundTint has a different value in each group: BottomAppBar 3824,
       * FloatingActionButton 0x0FA0 = 4000, MaterialButton 0x101A = 4122 and ViewBackgroundHelper
       * 4661.
       */
      @StyleableRes
      public static final int MaterialButton_backgroundTint = 0x0000101a;
      @StyleableRes
      public static final int MaterialButton_backgroundTintMode = 0x0000101b;
      @StyleableRes
      public static final int MaterialButton_cornerRadius = 0x0000101c;
      @StyleableRes
      public static final int MaterialButton_icon = 0x0000101d;
      @StyleableRes
      public static final int MaterialButton_iconGravity = 0x0000101e;
      @StyleableRes
      public static final int MaterialButton_iconPadding = 0x0000101f;
      @StyleableRes
      public static final int MaterialButton_iconSize = 0x00001020;
      @StyleableRes
      public static final int MaterialButton_iconTint = 0x00001021;
      @StyleableRes
      public static final int MaterialButton_iconTintMode = 0x00001022;
      @StyleableRes
      public static final int MaterialButton_rippleColor = 0x00001023;
      @StyleableRes
      public static final int MaterialButton_strokeColor = 0x00001024;
      @StyleableRes
      public static final int MaterialButton_strokeWidth = 0x00001025;
      @StyleableRes
      public static final int MaterialCardView_strokeColor = 0x00001026;
      @StyleableRes
      public static final int MaterialCardView_strokeWidth = 0x00001027;
      @StyleableRes
      public static final int MaterialComponentsTheme_bottomSheetDialogTheme = 0x00001028;
      @StyleableRes
      public static final int MaterialComponentsTheme_bottomSheetStyle = 0x00001029;
      @StyleableRes
      public static final int MaterialComponentsTheme_chipGroupStyle = 0x0000102a;
      @StyleableRes
      public static final int MaterialComponentsTheme_chipStandaloneStyle = 0x0000102b;
      @StyleableRes
      public static final int MaterialComponentsTheme_chipStyle = 0x0000102c;
      @StyleableRes
      public static final int MaterialComponentsTheme_colorAccent = 0x0000102d;
      @StyleableRes
      public static final int MaterialComponentsTheme_colorBackgroundFloating = 0x0000102e;
      @StyleableRes
      public static final int MaterialComponentsTheme_colorPrimary = 0x0000102f;
      @StyleableRes
      public static final int MaterialComponentsTheme_colorPrimaryDark = 0x00001030;
      @StyleableRes
      public static final int MaterialComponentsTheme_colorSecondary = 0x00001031;
      @StyleableRes
      public static final int MaterialComponentsTheme_editTextStyle = 0x00001032;
      @StyleableRes
      public static final int MaterialComponentsTheme_floatingActionButtonStyle = 0x00001033;
      @StyleableRes
      public static final int MaterialComponentsTheme_materialButtonStyle = 0x00001034;
      @StyleableRes
      public static final int MaterialComponentsTheme_materialCardViewStyle = 0x00001035;
      @StyleableRes
      public static final int MaterialComponentsTheme_navigationViewStyle = 0x00001036;
      @StyleableRes
      public static final int MaterialComponentsTheme_scrimBackground = 0x00001037;
      @StyleableRes
      public static final int MaterialComponentsTheme_snackbarButtonStyle = 0x00001038;
      @StyleableRes
      public static final int MaterialComponentsTheme_tabStyle = 0x00001039;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceBody1 = 0x0000103a;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceBody2 = 0x0000103b;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceButton = 0x0000103c;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceCaption = 0x0000103d;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline1 = 0x0000103e;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline2 = 0x0000103f;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline3 = 0x00001040;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline4 = 0x00001041;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline5 = 0x00001042;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceHeadline6 = 0x00001043;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceOverline = 0x00001044;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceSubtitle1 = 0x00001045;
      @StyleableRes
      public static final int MaterialComponentsTheme_textAppearanceSubtitle2 = 0x00001046;
      @StyleableRes
      public static final int MaterialComponentsTheme_textInputStyle = 0x00001047;
      @StyleableRes
      public static final int MaxHeightRecyclerView_maxRecyleHeight = 0x00001048;
      @StyleableRes
      public static final int MaxNestedScrollView_maxScrollHeight = 0x00001049;
      @StyleableRes
      public static final int MenuGroup_android_checkableBehavior = 0x0000104a;
      @StyleableRes
      public static final int MenuGroup_android_enabled = 0x0000104b;
      @StyleableRes
      public static final int MenuGroup_android_id = 0x0000104c;
      @StyleableRes
      public static final int MenuGroup_android_menuCategory = 0x0000104d;
      @StyleableRes
      public static final int MenuGroup_android_orderInCategory = 0x0000104e;
      @StyleableRes
      public static final int MenuGroup_android_visible = 0x0000104f;
      @StyleableRes
      public static final int MenuItem_actionLayout = 0x00001050;
      @StyleableRes
      public static final int MenuItem_actionProviderClass = 0x00001051;
      @StyleableRes
      public static final int MenuItem_actionViewClass = 0x00001052;
      @StyleableRes
      public static final int MenuItem_alphabeticModifiers = 0x00001053;
      @StyleableRes
      public static final int MenuItem_android_alphabeticShortcut = 0x00001054;
      @StyleableRes
      public static final int MenuItem_android_checkable = 0x00001055;
      @StyleableRes
      public static final int MenuItem_android_checked = 0x00001056;
      @StyleableRes
      public static final int MenuItem_android_enabled = 0x00001057;
      @StyleableRes
      public static final int MenuItem_android_icon = 0x00001058;
      @StyleableRes
      public static final int MenuItem_android_id = 0x00001059;
      @StyleableRes
      public static final int MenuItem_android_menuCategory = 0x0000105a;
      @StyleableRes
      public static final int MenuItem_android_numericShortcut = 0x0000105b;
      @StyleableRes
      public static final int MenuItem_android_onClick = 0x0000105c;
      @StyleableRes
      public static final int MenuItem_android_orderInCategory = 0x0000105d;
      @StyleableRes
      public static final int MenuItem_android_title = 0x0000105e;
      @StyleableRes
      public static final int MenuItem_android_titleCondensed = 0x0000105f;
      @StyleableRes
      public static final int MenuItem_android_visible = 0x00001060;
      @StyleableRes
      public static final int MenuItem_contentDescription = 0x00001061;
      @StyleableRes
      public static final int MenuItem_iconTint = 0x00001062;
      @StyleableRes
      public static final int MenuItem_iconTintMode = 0x00001063;
      @StyleableRes
      public static final int MenuItem_numericModifiers = 0x00001064;
      @StyleableRes
      public static final int MenuItem_showAsAction = 0x00001065;
      @StyleableRes
      public static final int MenuItem_tooltipText = 0x00001066;
      @StyleableRes
      public static final int MenuView_android_headerBackground = 0x00001067;
      @StyleableRes
      public static final int MenuView_android_horizontalDivider = 0x00001068;
      @StyleableRes
      public static final int MenuView_android_itemBackground = 0x00001069;
      @StyleableRes
      public static final int MenuView_android_itemIconDisabledAlpha = 0x0000106a;
      @StyleableRes
      public static final int MenuView_android_itemTextAppearance = 0x0000106b;
      @StyleableRes
      public static final int MenuView_android_verticalDivider = 0x0000106c;
      @StyleableRes
      public static final int MenuView_android_windowAnimationStyle = 0x0000106d;
      @StyleableRes
      public static final int MenuView_preserveIconSpacing = 0x0000106e;
      @StyleableRes
      public static final int MenuView_subMenuArrow = 0x0000106f;
      /**
       * MyScrollView_maxHeight is 0x1070 = 4208. MaxHeightRecyclerView_maxRecyleHeight (0x1048)
       * and MaxNestedScrollView_maxScrollHeight (0x1049) are separate groups with their own
       * values.
       */
      @StyleableRes
      public static final int MyScrollView_maxHeight = 0x00001070;
      @StyleableRes
      public static final int NavigationView_android_background = 0x00001071;
      @StyleableRes
      public static final int NavigationView_android_fitsSystemWindows = 0x00001072;
      @StyleableRes
      public static final int NavigationView_android_maxWidth = 0x00001073;
      @StyleableRes
      public static final int NavigationView_elevation = 0x00001074;
      @StyleableRes
      public static final int NavigationView_headerLayout = 0x00001075;
      @StyleableRes
      public static final int NavigationView_itemBackground = 0x00001076;
      @StyleableRes
      public static final int NavigationView_itemHorizontalPadding = 0x00001077;
      @StyleableRes
      public static final int NavigationView_itemIconPadding = 0x00001078;
      @StyleableRes
      public static final int NavigationView_itemIconTint = 0x00001079;
      @StyleableRes
      public static final int NavigationView_itemTextAppearance = 0x0000107a;
      @StyleableRes
      public static final int NavigationView_itemTextColor = 0x0000107b;
      @StyleableRes
      public static final int NavigationView_menu = 0x0000107c;
      @StyleableRes
      public static final int NineGridImageView_imgGap = 0x0000107d;
      @StyleableRes
      public static final int NineGridImageView_viewWidth = 0x0000107e;
      /**
       * PlayerControlView holds 0x107F to 0x1097, that is 4223 to 4247, 25 fields. Many names
       * recur in DefaultTimeBar, PlayerView, StyledPlayerControlView and StyledPlayerView, each
       * with its own value.
       */
      @StyleableRes
      public static final int PlayerControlView_ad_marker_color = 0x0000107f;
      @StyleableRes
      public static final int PlayerControlView_ad_marker_width = 0x00001080;
      @StyleableRes
      public static final int PlayerControlView_bar_gravity = 0x00001081;
      @StyleableRes
      public static final int PlayerControlView_bar_height = 0x00001082;
      @StyleableRes
      public static final int PlayerControlView_buffered_color = 0x00001083;
      @StyleableRes
      public static final int PlayerControlView_controller_layout_id = 0x00001084;
      @StyleableRes
      public static final int PlayerControlView_fastforward_increment = 0x00001085;
      @StyleableRes
      public static final int PlayerControlView_played_ad_marker_color = 0x00001086;
      @StyleableRes
      public static final int PlayerControlView_played_color = 0x00001087;
      @StyleableRes
      public static final int PlayerControlView_repeat_toggle_modes = 0x00001088;
      @StyleableRes
      public static final int PlayerControlView_rewind_increment = 0x00001089;
      @StyleableRes
      public static final int PlayerControlView_scrubber_color = 0x0000108a;
      @StyleableRes
      public static final int PlayerControlView_scrubber_disabled_size = 0x0000108b;
      @StyleableRes
      public static final int PlayerControlView_scrubber_dragged_size = 0x0000108c;
      @StyleableRes
      public static final int PlayerControlView_scrubber_drawable = 0x0000108d;
      @StyleableRes
      public static final int PlayerControlView_scrubber_enabled_size = 0x0000108e;
      @StyleableRes
      public static final int PlayerControlView_show_fastforward_button = 0x0000108f;
      @StyleableRes
      public static final int PlayerControlView_show_next_button = 0x00001090;
      @StyleableRes
      public static final int PlayerControlView_show_previous_button = 0x00001091;
      @StyleableRes
      public static final int PlayerControlView_show_rewind_button = 0x00001092;
      @StyleableRes
      public static final int PlayerControlView_show_shuffle_button = 0x00001093;
      @StyleableRes
      public static final int PlayerControlView_show_timeout = 0x00001094;
      @StyleableRes
      public static final int PlayerControlView_time_bar_min_update_interval = 0x00001095;
      @StyleableRes
      public static final int PlayerControlView_touch_target_height = 0x00001096;
      @StyleableRes
      public static final int PlayerControlView_unplayed_color = 0x00001097;
      /**
       * PlayerView holds 0x1098 to 0x10B7, that is 4248 to 4279, 32 fields. resize_mode here is
       * 0x10A7 = 4263, while AspectRatioFrameLayout_resize_mode is 3823 and
       * StyledPlayerView_resize_mode is 4491.
       */
      @StyleableRes
      public static final int PlayerView_ad_marker_color = 0x00001098;
      @StyleableRes
      public static final int PlayerView_ad_marker_width = 0x00001099;
      @StyleableRes
      public static final int PlayerView_auto_show = 0x0000109a;
      @StyleableRes
      public static final int PlayerView_bar_height = 0x0000109b;
      @StyleableRes
      public static final int PlayerView_buffered_color = 0x0000109c;
      @StyleableRes
      public static final int PlayerView_controller_layout_id = 0x0000109d;
      @StyleableRes
      public static final int PlayerView_default_artwork = 0x0000109e;
      @StyleableRes
      public static final int PlayerView_fastforward_increment = 0x0000109f;
      @StyleableRes
      public static final int PlayerView_hide_during_ads = 0x000010a0;
      @StyleableRes
      public static final int PlayerView_hide_on_touch = 0x000010a1;
      @StyleableRes
      public static final int PlayerView_keep_content_on_player_reset = 0x000010a2;
      @StyleableRes
      public static final int PlayerView_played_ad_marker_color = 0x000010a3;
      @StyleableRes
      public static final int PlayerView_played_color = 0x000010a4;
      @StyleableRes
      public static final int PlayerView_player_layout_id = 0x000010a5;
      @StyleableRes
      public static final int PlayerView_repeat_toggle_modes = 0x000010a6;
      @StyleableRes
      public static final int PlayerView_resize_mode = 0x000010a7;
      @StyleableRes
      public static final int PlayerView_rewind_increment = 0x000010a8;
      @StyleableRes
      public static final int PlayerView_scrubber_color = 0x000010a9;
      @StyleableRes
      public static final int PlayerView_scrubber_disabled_size = 0x000010aa;
      @StyleableRes
      public static final int PlayerView_scrubber_dragged_size = 0x000010ab;
      @StyleableRes
      public static final int PlayerView_scrubber_drawable = 0x000010ac;
      @StyleableRes
      public static final int PlayerView_scrubber_enabled_size = 0x000010ad;
      @StyleableRes
      public static final int PlayerView_show_buffering = 0x000010ae;
      @StyleableRes
      public static final int PlayerView_show_shuffle_button = 0x000010af;
      @StyleableRes
      public static final int PlayerView_show_timeout = 0x000010b0;
      @StyleableRes
      public static final int PlayerView_shutter_background_color = 0x000010b1;
      @StyleableRes
      public static final int PlayerView_surface_type = 0x000010b2;
      @StyleableRes
      public static final int PlayerView_time_bar_min_update_interval = 0x000010b3;
      @StyleableRes
      public static final int PlayerView_touch_target_height = 0x000010b4;
      @StyleableRes
      public static final int PlayerView_unplayed_color = 0x000010b5;
      @StyleableRes
      public static final int PlayerView_use_artwork = 0x000010b6;
      @StyleableRes
      public static final int PlayerView_use_controller = 0x000010b7;
      @StyleableRes
      public static final int PopupWindow_android_popupAnimationStyle = 0x000010b8;
      @StyleableRes
      public static final int PopupWindow_android_popupBackground = 0x000010b9;
      @StyleableRes
      public static final int PopupWindow_overlapAnchor = 0x000010ba;
      @StyleableRes
      public static final int PopupWindowBackgroundState_state_above_anchor = 0x000010bb;
      /**
       * QRCodeView holds 0x10BC to 0x10DD, that is 4284 to 4317, 34 fields. All of them carry the
       * qrcv_ part after the group name.
       */
      @StyleableRes
      public static final int QRCodeView_qrcv_animTime = 0x000010bc;
      @StyleableRes
      public static final int QRCodeView_qrcv_barCodeTipText = 0x000010bd;
      @StyleableRes
      public static final int QRCodeView_qrcv_barcodeRectHeight = 0x000010be;
      @StyleableRes
      public static final int QRCodeView_qrcv_borderColor = 0x000010bf;
      @StyleableRes
      public static final int QRCodeView_qrcv_borderSize = 0x000010c0;
      @StyleableRes
      public static final int QRCodeView_qrcv_cornerColor = 0x000010c1;
      @StyleableRes
      public static final int QRCodeView_qrcv_cornerDisplayType = 0x000010c2;
      @StyleableRes
      public static final int QRCodeView_qrcv_cornerLength = 0x000010c3;
      @StyleableRes
      public static final int QRCodeView_qrcv_cornerSize = 0x000010c4;
      @StyleableRes
      public static final int QRCodeView_qrcv_customGridScanLineDrawable = 0x000010c5;
      @StyleableRes
      public static final int QRCodeView_qrcv_customScanLineDrawable = 0x000010c6;
      @StyleableRes
      public static final int QRCodeView_qrcv_isAutoZoom = 0x000010c7;
      @StyleableRes
      public static final int QRCodeView_qrcv_isBarcode = 0x000010c8;
      @StyleableRes
      public static final int QRCodeView_qrcv_isOnlyDecodeScanBoxArea = 0x000010c9;
      @StyleableRes
      public static final int QRCodeView_qrcv_isScanLineReverse = 0x000010ca;
      @StyleableRes
      public static final int QRCodeView_qrcv_isShowDefaultGridScanLineDrawable = 0x000010cb;
      @StyleableRes
      public static final int QRCodeView_qrcv_isShowDefaultScanLineDrawable = 0x000010cc;
      @StyleableRes
      public static final int QRCodeView_qrcv_isShowLocationPoint = 0x000010cd;
      @StyleableRes
      public static final int QRCodeView_qrcv_isShowTipBackground = 0x000010ce;
      @StyleableRes
      public static final int QRCodeView_qrcv_isShowTipTextAsSingleLine = 0x000010cf;
      @StyleableRes
      public static final int QRCodeView_qrcv_isTipTextBelowRect = 0x000010d0;
      @StyleableRes
      public static final int QRCodeView_qrcv_maskColor = 0x000010d1;
      @StyleableRes
      public static final int QRCodeView_qrcv_qrCodeTipText = 0x000010d2;
      @StyleableRes
      public static final int QRCodeView_qrcv_rectWidth = 0x000010d3;
      @StyleableRes
      public static final int QRCodeView_qrcv_scanLineColor = 0x000010d4;
      @StyleableRes
      public static final int QRCodeView_qrcv_scanLineMargin = 0x000010d5;
      @StyleableRes
      public static final int QRCodeView_qrcv_scanLineSize = 0x000010d6;
      @StyleableRes
      public static final int QRCodeView_qrcv_tipBackgroundColor = 0x000010d7;
      @StyleableRes
      public static final int QRCodeView_qrcv_tipTextColor = 0x000010d8;
      @StyleableRes
      public static final int QRCodeView_qrcv_tipTextMargin = 0x000010d9;
      @StyleableRes
      public static final int QRCodeView_qrcv_tipTextSize = 0x000010da;
      @StyleableRes
      public static final int QRCodeView_qrcv_toolbarHeight = 0x000010db;
      @StyleableRes
      public static final int QRCodeView_qrcv_topOffset = 0x000010dc;
      @StyleableRes
      public static final int QRCodeView_qrcv_verticalBias = 0x000010dd;
      @StyleableRes
      public static final int RecycleListView_paddingBottomNoButtons = 0x000010de;
      @StyleableRes
      public static final int RecycleListView_paddingTopNoTitle = 0x000010df;
      @StyleableRes
      public static final int RecyclerView_android_clipToPadding = 0x000010e0;
      @StyleableRes
      public static final int RecyclerView_android_descendantFocusability = 0x000010e1;
      @StyleableRes
      public static final int RecyclerView_android_orientation = 0x000010e2;
      @StyleableRes
      public static final int RecyclerView_fastScrollEnabled = 0x000010e3;
      @StyleableRes
      public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x000010e4;
      @StyleableRes
      public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x000010e5;
      @StyleableRes
      public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x000010e6;
      @StyleableRes
      public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x000010e7;
      @StyleableRes
      public static final int RecyclerView_layoutManager = 0x000010e8;
      @StyleableRes
      public static final int RecyclerView_reverseLayout = 0x000010e9;
      @StyleableRes
      public static final int RecyclerView_spanCount = 0x000010ea;
      @StyleableRes
      public static final int RecyclerView_stackFromEnd = 0x000010eb;
      @StyleableRes
      public static final int Scale_disappearedScale = 0x000010ec;
      @StyleableRes
      public static final int ScrimInsetsFrameLayout_insetForeground = 0x000010ed;
      @StyleableRes
      public static final int ScrollingViewBehavior_Layout_behavior_overlapTop = 0x000010ee;
      /**
       * SearchView_android_focusable is 0x10EF = 4335, while View_android_focusable is 4655. The
       * group prefix decides which one a lookup reads.
       */
      @StyleableRes
      public static final int SearchView_android_focusable = 0x000010ef;
      @StyleableRes
      public static final int SearchView_android_imeOptions = 0x000010f0;
      @StyleableRes
      public static final int SearchView_android_inputType = 0x000010f1;
      @StyleableRes
      public static final int SearchView_android_maxWidth = 0x000010f2;
      @StyleableRes
      public static final int SearchView_closeIcon = 0x000010f3;
      @StyleableRes
      public static final int SearchView_commitIcon = 0x000010f4;
      @StyleableRes
      public static final int SearchView_defaultQueryHint = 0x000010f5;
      @StyleableRes
      public static final int SearchView_goIcon = 0x000010f6;
      @StyleableRes
      public static final int SearchView_iconifiedByDefault = 0x000010f7;
      @StyleableRes
      public static final int SearchView_layout = 0x000010f8;
      @StyleableRes
      public static final int SearchView_queryBackground = 0x000010f9;
      @StyleableRes
      public static final int SearchView_queryHint = 0x000010fa;
      @StyleableRes
      public static final int SearchView_searchHintIcon = 0x000010fb;
      @StyleableRes
      public static final int SearchView_searchIcon = 0x000010fc;
      @StyleableRes
      public static final int SearchView_submitBackground = 0x000010fd;
      @StyleableRes
      public static final int SearchView_suggestionRowLayout = 0x000010fe;
      @StyleableRes
      public static final int SearchView_voiceIcon = 0x000010ff;
      @StyleableRes
      public static final int ShadowContainer_containerCornerRadius = 0x00001100;
      @StyleableRes
      public static final int ShadowContainer_containerDeltaLength = 0x00001101;
      @StyleableRes
      public static final int ShadowContainer_containerShadowColor = 0x00001102;
      @StyleableRes
      public static final int ShadowContainer_containerShadowRadius = 0x00001103;
      @StyleableRes
      public static final int ShadowContainer_deltaX = 0x00001104;
      @StyleableRes
      public static final int ShadowContainer_deltaY = 0x00001105;
      @StyleableRes
      public static final int ShadowContainer_enable = 0x00001106;
      @StyleableRes
      public static final int SimpleDraweeView_actualImageResource = 0x00001107;
      @StyleableRes
      public static final int SimpleDraweeView_actualImageScaleType = 0x00001108;
      @StyleableRes
      public static final int SimpleDraweeView_actualImageUri = 0x00001109;
      /**
       * This is the last hex literal, 0x0000110A = 4352 + 10 = 4362. The next field returns to
       * decimal at 4363, so the values stay in sequence.
       */
      @StyleableRes
      public static final int SimpleDraweeView_backgroundImage = 0x0000110a;
        /**
         * 4363 follows the 0x110A above with no gap. SimpleDraweeView holds 4363 to 4389 in
         * decimal plus the four hex entries just above, 31 fields in all.
         */
        @StyleableRes
        public static final int SimpleDraweeView_fadeDuration = 4363;
        @StyleableRes
        public static final int SimpleDraweeView_failureImage = 4364;
        @StyleableRes
        public static final int SimpleDraweeView_failureImageScaleType = 4365;
        @StyleableRes
        public static final int SimpleDraweeView_overlayImage = 4366;
        @StyleableRes
        public static final int SimpleDraweeView_placeholderImage = 4367;
        @StyleableRes
        public static final int SimpleDraweeView_placeholderImageScaleType = 4368;
        @StyleableRes
        public static final int SimpleDraweeView_pressedStateOverlayImage = 4369;
        @StyleableRes
        public static final int SimpleDraweeView_progressBarAutoRotateInterval = 4370;
        @StyleableRes
        public static final int SimpleDraweeView_progressBarImage = 4371;
        @StyleableRes
        public static final int SimpleDraweeView_progressBarImageScaleType = 4372;
        @StyleableRes
        public static final int SimpleDraweeView_retryImage = 4373;
        @StyleableRes
        public static final int SimpleDraweeView_retryImageScaleType = 4374;
        @StyleableRes
        public static final int SimpleDraweeView_roundAsCircle = 4375;
        @StyleableRes
        public static final int SimpleDraweeView_roundBottomEnd = 4376;
        @StyleableRes
        public static final int SimpleDraweeView_roundBottomLeft = 4377;
        @StyleableRes
        public static final int SimpleDraweeView_roundBottomRight = 4378;
        @StyleableRes
        public static final int SimpleDraweeView_roundBottomStart = 4379;
        @StyleableRes
        public static final int SimpleDraweeView_roundTopEnd = 4380;
        @StyleableRes
        public static final int SimpleDraweeView_roundTopLeft = 4381;
        @StyleableRes
        public static final int SimpleDraweeView_roundTopRight = 4382;
        @StyleableRes
        public static final int SimpleDraweeView_roundTopStart = 4383;
        @StyleableRes
        public static final int SimpleDraweeView_roundWithOverlayColor = 4384;
        @StyleableRes
        public static final int SimpleDraweeView_roundedCornerRadius = 4385;
        @StyleableRes
        public static final int SimpleDraweeView_roundingBorderColor = 4386;
        @StyleableRes
        public static final int SimpleDraweeView_roundingBorderPadding = 4387;
        @StyleableRes
        public static final int SimpleDraweeView_roundingBorderWidth = 4388;
        @StyleableRes
        public static final int SimpleDraweeView_viewAspectRatio = 4389;
        /**
         * These two SmartRefreshLayout_Layout fields hold 4427 and 4428 but are declared before
         * the SmartRefreshLayout fields numbered 4390 to 4426. The capital 'L' of Layout sorts
         * before the lower-case 'a' of android.
         */
        @StyleableRes
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 4427;
        @StyleableRes
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 4428;
        /**
         * clipChildren is 4390, one more than SimpleDraweeView_viewAspectRatio (4389). The
         * SmartRefreshLayout group holds 4390 to 4426, 37 fields.
         */
        @StyleableRes
        public static final int SmartRefreshLayout_android_clipChildren = 4390;
        @StyleableRes
        public static final int SmartRefreshLayout_android_clipToPadding = 4391;
        @StyleableRes
        public static final int SmartRefreshLayout_srlAccentColor = 4392;
        @StyleableRes
        public static final int SmartRefreshLayout_srlDisableContentWhenLoading = 4393;
        @StyleableRes
        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh = 4394;
        @StyleableRes
        public static final int SmartRefreshLayout_srlDragRate = 4395;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableAutoLoadMore = 4396;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 4397;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 4398;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 4399;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenNoMoreData = 4400;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent = 4401;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent = 4402;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableLoadMore = 4403;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 4404;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableNestedScrolling = 4405;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce = 4406;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableOverScrollDrag = 4407;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode = 4408;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnablePureScrollMode = 4409;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableRefresh = 4410;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 4411;
        @StyleableRes
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 4412;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFixedFooterViewId = 4413;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFixedHeaderViewId = 4414;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFooterHeight = 4415;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFooterInsetStart = 4416;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFooterMaxDragRate = 4417;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFooterTranslationViewId = 4418;
        @StyleableRes
        public static final int SmartRefreshLayout_srlFooterTriggerRate = 4419;
        @StyleableRes
        public static final int SmartRefreshLayout_srlHeaderHeight = 4420;
        @StyleableRes
        public static final int SmartRefreshLayout_srlHeaderInsetStart = 4421;
        @StyleableRes
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate = 4422;
        @StyleableRes
        public static final int SmartRefreshLayout_srlHeaderTranslationViewId = 4423;
        @StyleableRes
        public static final int SmartRefreshLayout_srlHeaderTriggerRate = 4424;
        @StyleableRes
        public static final int SmartRefreshLayout_srlPrimaryColor = 4425;
        /**
         * srlReboundDuration is 4426. The next field written, Snackbar_snackbarButtonStyle, is
         * 4429, because 4427 and 4428 went to the SmartRefreshLayout_Layout fields declared above.
         */
        @StyleableRes
        public static final int SmartRefreshLayout_srlReboundDuration = 4426;
        @StyleableRes
        public static final int Snackbar_snackbarButtonStyle = 4429;
        @StyleableRes
        public static final int Snackbar_snackbarStyle = 4430;
        @StyleableRes
        public static final int SnackbarLayout_android_maxWidth = 4431;
        @StyleableRes
        public static final int SnackbarLayout_elevation = 4432;
        @StyleableRes
        public static final int SnackbarLayout_maxActionInlineWidth = 4433;
        @StyleableRes
        public static final int Spinner_android_dropDownWidth = 4434;
        @StyleableRes
        public static final int Spinner_android_entries = 4435;
        @StyleableRes
        public static final int Spinner_android_popupBackground = 4436;
        @StyleableRes
        public static final int Spinner_android_prompt = 4437;
        @StyleableRes
        public static final int Spinner_popupTheme = 4438;
        @StyleableRes
        public static final int StateListDrawable_android_constantSize = 4439;
        @StyleableRes
        public static final int StateListDrawable_android_dither = 4440;
        @StyleableRes
        public static final int StateListDrawable_android_enterFadeDuration = 4441;
        @StyleableRes
        public static final int StateListDrawable_android_exitFadeDuration = 4442;
        @StyleableRes
        public static final int StateListDrawable_android_variablePadding = 4443;
        @StyleableRes
        public static final int StateListDrawable_android_visible = 4444;
        @StyleableRes
        public static final int StateListDrawableItem_android_drawable = 4445;
        /**
         * StyledPlayerControlView holds 4446 to 4473, 28 fields. It has animation_enabled,
         * show_subtitle_button and show_vr_button, which PlayerControlView does not have.
         */
        @StyleableRes
        public static final int StyledPlayerControlView_ad_marker_color = 4446;
        @StyleableRes
        public static final int StyledPlayerControlView_ad_marker_width = 4447;
        @StyleableRes
        public static final int StyledPlayerControlView_animation_enabled = 4448;
        @StyleableRes
        public static final int StyledPlayerControlView_bar_gravity = 4449;
        @StyleableRes
        public static final int StyledPlayerControlView_bar_height = 4450;
        @StyleableRes
        public static final int StyledPlayerControlView_buffered_color = 4451;
        @StyleableRes
        public static final int StyledPlayerControlView_controller_layout_id = 4452;
        @StyleableRes
        public static final int StyledPlayerControlView_fastforward_increment = 4453;
        @StyleableRes
        public static final int StyledPlayerControlView_played_ad_marker_color = 4454;
        @StyleableRes
        public static final int StyledPlayerControlView_played_color = 4455;
        @StyleableRes
        public static final int StyledPlayerControlView_repeat_toggle_modes = 4456;
        @StyleableRes
        public static final int StyledPlayerControlView_rewind_increment = 4457;
        @StyleableRes
        public static final int StyledPlayerControlView_scrubber_color = 4458;
        @StyleableRes
        public static final int StyledPlayerControlView_scrubber_disabled_size = 4459;
        @StyleableRes
        public static final int StyledPlayerControlView_scrubber_dragged_size = 4460;
        @StyleableRes
        public static final int StyledPlayerControlView_scrubber_drawable = 4461;
        @StyleableRes
        public static final int StyledPlayerControlView_scrubber_enabled_size = 4462;
        @StyleableRes
        public static final int StyledPlayerControlView_show_fastforward_button = 4463;
        @StyleableRes
        public static final int StyledPlayerControlView_show_next_button = 4464;
        @StyleableRes
        public static final int StyledPlayerControlView_show_previous_button = 4465;
        @StyleableRes
        public static final int StyledPlayerControlView_show_rewind_button = 4466;
        @StyleableRes
        public static final int StyledPlayerControlView_show_shuffle_button = 4467;
        @StyleableRes
        public static final int StyledPlayerControlView_show_subtitle_button = 4468;
        @StyleableRes
        public static final int StyledPlayerControlView_show_timeout = 4469;
        @StyleableRes
        public static final int StyledPlayerControlView_show_vr_button = 4470;
        @StyleableRes
        public static final int StyledPlayerControlView_time_bar_min_update_interval = 4471;
        @StyleableRes
        public static final int StyledPlayerControlView_touch_target_height = 4472;
        @StyleableRes
        public static final int StyledPlayerControlView_unplayed_color = 4473;
        @StyleableRes
        public static final int StyledPlayerView_ad_marker_color = 4474;
        @StyleableRes
        public static final int StyledPlayerView_ad_marker_width = 4475;
        @StyleableRes
        public static final int StyledPlayerView_animation_enabled = 4476;
        @StyleableRes
        public static final int StyledPlayerView_auto_show = 4477;
        @StyleableRes
        public static final int StyledPlayerView_bar_gravity = 4478;
        @StyleableRes
        public static final int StyledPlayerView_bar_height = 4479;
        @StyleableRes
        public static final int StyledPlayerView_buffered_color = 4480;
        @StyleableRes
        public static final int StyledPlayerView_controller_layout_id = 4481;
        @StyleableRes
        public static final int StyledPlayerView_default_artwork = 4482;
        @StyleableRes
        public static final int StyledPlayerView_fastforward_increment = 4483;
        @StyleableRes
        public static final int StyledPlayerView_hide_during_ads = 4484;
        @StyleableRes
        public static final int StyledPlayerView_hide_on_touch = 4485;
        @StyleableRes
        public static final int StyledPlayerView_keep_content_on_player_reset = 4486;
        @StyleableRes
        public static final int StyledPlayerView_played_ad_marker_color = 4487;
        @StyleableRes
        public static final int StyledPlayerView_played_color = 4488;
        @StyleableRes
        public static final int StyledPlayerView_player_layout_id = 4489;
        @StyleableRes
        public static final int StyledPlayerView_repeat_toggle_modes = 4490;
        @StyleableRes
        public static final int StyledPlayerView_resize_mode = 4491;
        @StyleableRes
        public static final int StyledPlayerView_rewind_increment = 4492;
        @StyleableRes
        public static final int StyledPlayerView_scrubber_color = 4493;
        @StyleableRes
        public static final int StyledPlayerView_scrubber_disabled_size = 4494;
        @StyleableRes
        public static final int StyledPlayerView_scrubber_dragged_size = 4495;
        @StyleableRes
        public static final int StyledPlayerView_scrubber_drawable = 4496;
        @StyleableRes
        public static final int StyledPlayerView_scrubber_enabled_size = 4497;
        @StyleableRes
        public static final int StyledPlayerView_show_buffering = 4498;
        @StyleableRes
        public static final int StyledPlayerView_show_shuffle_button = 4499;
        @StyleableRes
        public static final int StyledPlayerView_show_subtitle_button = 4500;
        @StyleableRes
        public static final int StyledPlayerView_show_timeout = 4501;
        @StyleableRes
        public static final int StyledPlayerView_show_vr_button = 4502;
        @StyleableRes
        public static final int StyledPlayerView_shutter_background_color = 4503;
        @StyleableRes
        public static final int StyledPlayerView_surface_type = 4504;
        @StyleableRes
        public static final int StyledPlayerView_time_bar_min_update_interval = 4505;
        @StyleableRes
        public static final int StyledPlayerView_touch_target_height = 4506;
        @StyleableRes
        public static final int StyledPlayerView_unplayed_color = 4507;
        @StyleableRes
        public static final int StyledPlayerView_use_artwork = 4508;
        @StyleableRes
        public static final int StyledPlayerView_use_controller = 4509;
        @StyleableRes
        public static final int SwitchCompat_android_textOff = 4510;
        @StyleableRes
        public static final int SwitchCompat_android_textOn = 4511;
        @StyleableRes
        public static final int SwitchCompat_android_thumb = 4512;
        @StyleableRes
        public static final int SwitchCompat_showText = 4513;
        @StyleableRes
        public static final int SwitchCompat_splitTrack = 4514;
        @StyleableRes
        public static final int SwitchCompat_switchMinWidth = 4515;
        @StyleableRes
        public static final int SwitchCompat_switchPadding = 4516;
        @StyleableRes
        public static final int SwitchCompat_switchTextAppearance = 4517;
        @StyleableRes
        public static final int SwitchCompat_thumbTextPadding = 4518;
        @StyleableRes
        public static final int SwitchCompat_thumbTint = 4519;
        @StyleableRes
        public static final int SwitchCompat_thumbTintMode = 4520;
        @StyleableRes
        public static final int SwitchCompat_track = 4521;
        @StyleableRes
        public static final int SwitchCompat_trackTint = 4522;
        @StyleableRes
        public static final int SwitchCompat_trackTintMode = 4523;
        @StyleableRes
        public static final int TabItem_android_icon = 4524;
        @StyleableRes
        public static final int TabItem_android_layout = 4525;
        @StyleableRes
        public static final int TabItem_android_text = 4526;
        /**
         * TabLayout holds 4527 to 4551, 25 fields. TabItem holds 4524 to 4526, so a value such as
         * 4525 belongs to TabItem_android_layout and not to any TabLayout attribute.
         */
        @StyleableRes
        public static final int TabLayout_tabBackground = 4527;
        @StyleableRes
        public static final int TabLayout_tabContentStart = 4528;
        @StyleableRes
        public static final int TabLayout_tabGravity = 4529;
        @StyleableRes
        public static final int TabLayout_tabIconTint = 4530;
        @StyleableRes
        public static final int TabLayout_tabIconTintMode = 4531;
        @StyleableRes
        public static final int TabLayout_tabIndicator = 4532;
        @StyleableRes
        public static final int TabLayout_tabIndicatorAnimationDuration = 4533;
        @StyleableRes
        public static final int TabLayout_tabIndicatorColor = 4534;
        @StyleableRes
        public static final int TabLayout_tabIndicatorFullWidth = 4535;
        @StyleableRes
        public static final int TabLayout_tabIndicatorGravity = 4536;
        @StyleableRes
        public static final int TabLayout_tabIndicatorHeight = 4537;
        @StyleableRes
        public static final int TabLayout_tabInlineLabel = 4538;
        @StyleableRes
        public static final int TabLayout_tabMaxWidth = 4539;
        @StyleableRes
        public static final int TabLayout_tabMinWidth = 4540;
        @StyleableRes
        public static final int TabLayout_tabMode = 4541;
        @StyleableRes
        public static final int TabLayout_tabPadding = 4542;
        @StyleableRes
        public static final int TabLayout_tabPaddingBottom = 4543;
        @StyleableRes
        public static final int TabLayout_tabPaddingEnd = 4544;
        @StyleableRes
        public static final int TabLayout_tabPaddingStart = 4545;
        @StyleableRes
        public static final int TabLayout_tabPaddingTop = 4546;
        @StyleableRes
        public static final int TabLayout_tabRippleColor = 4547;
        @StyleableRes
        public static final int TabLayout_tabSelectedTextColor = 4548;
        @StyleableRes
        public static final int TabLayout_tabTextAppearance = 4549;
        @StyleableRes
        public static final int TabLayout_tabTextColor = 4550;
        @StyleableRes
        public static final int TabLayout_tabUnboundedRipple = 4551;
        /**
         * TabViewPager_adjustMode is 4552, while attr.adjustMode is 90. TabViewPager holds 4552 to
         * 4566, 15 fields.
         */
        @StyleableRes
        public static final int TabViewPager_adjustMode = 4552;
        @StyleableRes
        public static final int TabViewPager_indicatorColor = 4553;
        @StyleableRes
        public static final int TabViewPager_indicatorHeight = 4554;
        @StyleableRes
        public static final int TabViewPager_indicatorMode = 4555;
        @StyleableRes
        public static final int TabViewPager_indicatorRadius = 4556;
        @StyleableRes
        public static final int TabViewPager_indicatorWidth = 4557;
        @StyleableRes
        public static final int TabViewPager_leftPadding = 4558;
        @StyleableRes
        public static final int TabViewPager_rightPadding = 4559;
        @StyleableRes
        public static final int TabViewPager_selectColor = 4560;
        @StyleableRes
        public static final int TabViewPager_selectSize = 4561;
        @StyleableRes
        public static final int TabViewPager_tabHeight = 4562;
        @StyleableRes
        public static final int TabViewPager_tabWidth = 4563;
        @StyleableRes
        public static final int TabViewPager_textGravity = 4564;
        @StyleableRes
        public static final int TabViewPager_unSelectColor = 4565;
        @StyleableRes
        public static final int TabViewPager_unSelectSize = 4566;
        @StyleableRes
        public static final int TextAppearance_android_fontFamily = 4567;
        @StyleableRes
        public static final int TextAppearance_android_shadowColor = 4568;
        @StyleableRes
        public static final int TextAppearance_android_shadowDx = 4569;
        @StyleableRes
        public static final int TextAppearance_android_shadowDy = 4570;
        @StyleableRes
        public static final int TextAppearance_android_shadowRadius = 4571;
        @StyleableRes
        public static final int TextAppearance_android_textColor = 4572;
        @StyleableRes
        public static final int TextAppearance_android_textColorHint = 4573;
        @StyleableRes
        public static final int TextAppearance_android_textColorLink = 4574;
        @StyleableRes
        public static final int TextAppearance_android_textFontWeight = 4575;
        @StyleableRes
        public static final int TextAppearance_android_textSize = 4576;
        @StyleableRes
        public static final int TextAppearance_android_textStyle = 4577;
        @StyleableRes
        public static final int TextAppearance_android_typeface = 4578;
        @StyleableRes
        public static final int TextAppearance_fontFamily = 4579;
        @StyleableRes
        public static final int TextAppearance_fontVariationSettings = 4580;
        @StyleableRes
        public static final int TextAppearance_textAllCaps = 4581;
        @StyleableRes
        public static final int TextAppearance_textLocale = 4582;
        @StyleableRes
        public static final int TextInputLayout_android_hint = 4583;
        @StyleableRes
        public static final int TextInputLayout_android_textColorHint = 4584;
        @StyleableRes
        public static final int TextInputLayout_boxBackgroundColor = 4585;
        @StyleableRes
        public static final int TextInputLayout_boxBackgroundMode = 4586;
        @StyleableRes
        public static final int TextInputLayout_boxCollapsedPaddingTop = 4587;
        @StyleableRes
        public static final int TextInputLayout_boxCornerRadiusBottomEnd = 4588;
        @StyleableRes
        public static final int TextInputLayout_boxCornerRadiusBottomStart = 4589;
        @StyleableRes
        public static final int TextInputLayout_boxCornerRadiusTopEnd = 4590;
        @StyleableRes
        public static final int TextInputLayout_boxCornerRadiusTopStart = 4591;
        @StyleableRes
        public static final int TextInputLayout_boxStrokeColor = 4592;
        @StyleableRes
        public static final int TextInputLayout_boxStrokeWidth = 4593;
        @StyleableRes
        public static final int TextInputLayout_counterEnabled = 4594;
        @StyleableRes
        public static final int TextInputLayout_counterMaxLength = 4595;
        @StyleableRes
        public static final int TextInputLayout_counterOverflowTextAppearance = 4596;
        @StyleableRes
        public static final int TextInputLayout_counterTextAppearance = 4597;
        @StyleableRes
        public static final int TextInputLayout_errorEnabled = 4598;
        @StyleableRes
        public static final int TextInputLayout_errorTextAppearance = 4599;
        @StyleableRes
        public static final int TextInputLayout_helperText = 4600;
        @StyleableRes
        public static final int TextInputLayout_helperTextEnabled = 4601;
        @StyleableRes
        public static final int TextInputLayout_helperTextTextAppearance = 4602;
        @StyleableRes
        public static final int TextInputLayout_hintAnimationEnabled = 4603;
        @StyleableRes
        public static final int TextInputLayout_hintEnabled = 4604;
        @StyleableRes
        public static final int TextInputLayout_hintTextAppearance = 4605;
        @StyleableRes
        public static final int TextInputLayout_passwordToggleContentDescription = 4606;
        @StyleableRes
        public static final int TextInputLayout_passwordToggleDrawable = 4607;
        @StyleableRes
        public static final int TextInputLayout_passwordToggleEnabled = 4608;
        @StyleableRes
        public static final int TextInputLayout_passwordToggleTint = 4609;
        @StyleableRes
        public static final int TextInputLayout_passwordToggleTintMode = 4610;
        @StyleableRes
        public static final int ThemeEnforcement_android_textAppearance = 4611;
        @StyleableRes
        public static final int ThemeEnforcement_enforceMaterialTheme = 4612;
        @StyleableRes
        public static final int ThemeEnforcement_enforceTextAppearance = 4613;
        @StyleableRes
        public static final int Toolbar_android_gravity = 4614;
        @StyleableRes
        public static final int Toolbar_android_minHeight = 4615;
        @StyleableRes
        public static final int Toolbar_buttonGravity = 4616;
        @StyleableRes
        public static final int Toolbar_collapseContentDescription = 4617;
        @StyleableRes
        public static final int Toolbar_collapseIcon = 4618;
        @StyleableRes
        public static final int Toolbar_contentInsetEnd = 4619;
        @StyleableRes
        public static final int Toolbar_contentInsetEndWithActions = 4620;
        @StyleableRes
        public static final int Toolbar_contentInsetLeft = 4621;
        @StyleableRes
        public static final int Toolbar_contentInsetRight = 4622;
        @StyleableRes
        public static final int Toolbar_contentInsetStart = 4623;
        @StyleableRes
        public static final int Toolbar_contentInsetStartWithNavigation = 4624;
        @StyleableRes
        public static final int Toolbar_logo = 4625;
        @StyleableRes
        public static final int Toolbar_logoDescription = 4626;
        @StyleableRes
        public static final int Toolbar_maxButtonHeight = 4627;
        @StyleableRes
        public static final int Toolbar_menu = 4628;
        @StyleableRes
        public static final int Toolbar_navigationContentDescription = 4629;
        @StyleableRes
        public static final int Toolbar_navigationIcon = 4630;
        @StyleableRes
        public static final int Toolbar_popupTheme = 4631;
        @StyleableRes
        public static final int Toolbar_subtitle = 4632;
        @StyleableRes
        public static final int Toolbar_subtitleTextAppearance = 4633;
        @StyleableRes
        public static final int Toolbar_subtitleTextColor = 4634;
        @StyleableRes
        public static final int Toolbar_title = 4635;
        @StyleableRes
        public static final int Toolbar_titleMargin = 4636;
        @StyleableRes
        public static final int Toolbar_titleMarginBottom = 4637;
        @StyleableRes
        public static final int Toolbar_titleMarginEnd = 4638;
        @StyleableRes
        public static final int Toolbar_titleMarginStart = 4639;
        @StyleableRes
        public static final int Toolbar_titleMarginTop = 4640;
        @StyleableRes
        public static final int Toolbar_titleMargins = 4641;
        @StyleableRes
        public static final int Toolbar_titleTextAppearance = 4642;
        @StyleableRes
        public static final int Toolbar_titleTextColor = 4643;
        /**
         * VerticalCalendarView holds 4644 to 4654, 11 fields. Its eventCircleColor and
         * todayCircleColor entries are separate from the colours default_eventCircleColor (853)
         * and default_todayCircleColor (854).
         */
        @StyleableRes
        public static final int VerticalCalendarView_dateTextAppearance = 4644;
        @StyleableRes
        public static final int VerticalCalendarView_dayHeight = 4645;
        @StyleableRes
        public static final int VerticalCalendarView_dayWidth = 4646;
        @StyleableRes
        public static final int VerticalCalendarView_eventCircleColor = 4647;
        @StyleableRes
        public static final int VerticalCalendarView_monthDividerSize = 4648;
        @StyleableRes
        public static final int VerticalCalendarView_monthLabelHeight = 4649;
        @StyleableRes
        public static final int VerticalCalendarView_monthTextAppearance = 4650;
        @StyleableRes
        public static final int VerticalCalendarView_todayCircleColor = 4651;
        @StyleableRes
        public static final int VerticalCalendarView_todayCircleSize = 4652;
        @StyleableRes
        public static final int VerticalCalendarView_weekDayTextAppearance = 4653;
        @StyleableRes
        public static final int VerticalCalendarView_weekdayNameHeight = 4654;
        @StyleableRes
        public static final int View_android_focusable = 4655;
        @StyleableRes
        public static final int View_android_theme = 4656;
        @StyleableRes
        public static final int View_paddingEnd = 4657;
        @StyleableRes
        public static final int View_paddingStart = 4658;
        @StyleableRes
        public static final int View_theme = 4659;
        @StyleableRes
        public static final int ViewBackgroundHelper_android_background = 4660;
        @StyleableRes
        public static final int ViewBackgroundHelper_backgroundTint = 4661;
        @StyleableRes
        public static final int ViewBackgroundHelper_backgroundTintMode = 4662;
        @StyleableRes
        public static final int ViewPager2_android_orientation = 4663;
        @StyleableRes
        public static final int ViewStubCompat_android_id = 4664;
        @StyleableRes
        public static final int ViewStubCompat_android_inflatedId = 4665;
        @StyleableRes
        public static final int ViewStubCompat_android_layout = 4666;
        /**
         * The download_ and play_ groups have lower-case names, so they sort after every
         * capitalised group and take the top values, from 4667 to 4676.
         */
        @StyleableRes
        public static final int download_download_bg_line_color = 4667;
        @StyleableRes
        public static final int download_download_bg_line_width = 4668;
        @StyleableRes
        public static final int download_download_line_color = 4669;
        @StyleableRes
        public static final int download_download_line_width = 4670;
        @StyleableRes
        public static final int download_download_text_color = 4671;
        @StyleableRes
        public static final int download_download_text_size = 4672;
        /**
         * The play group holds 4673 to 4676, four fields, matching the four line entries of the
         * download group (4667–4670) though it has no text entries.
         */
        @StyleableRes
        public static final int play_play_bg_line_color = 4673;
        @StyleableRes
        public static final int play_play_bg_line_width = 4674;
        @StyleableRes
        public static final int play_play_line_color = 4675;
        /**
         * At 4676, this is the largest value in the file. A new styleable field given 4677 would
         * clash with nothing, since every range above sits lower.
         */
        @StyleableRes
        public static final int play_play_line_width = 4676;
    }
}
