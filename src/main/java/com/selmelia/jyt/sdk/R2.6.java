package com.selmelia.jyt.sdk;
import androidx.annotation.MenuRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

/**
 * Holder for resource ids grouped by resource type in lowercase nested classes, so callers write
 * R2.string.app_name. Every field is static final and set from an int literal, so each one is a
 * compile-time constant. The compiler copies the number into every class that reads it, which
 * makes these fields usable as annotation arguments and switch case labels. Changing a number here
 * does not reach already compiled callers until they are rebuilt. Renaming a field or nested class
 * breaks every reference by name.
 */
public final class R2 {

    /**
     * Menu ids take 2776 and 2777. The plurals class continues at 2778 and the string class at
     * 2780, so no number appears twice anywhere in this file. Keep a new entry outside 2776 to
     * 3011, or two names would share one id.
     */
    public static final class menu {
        /**
         * The annotation is the only thing marking this int as a menu id. Passing it where a
         * string id is expected still compiles; only static checks that read these annotations can
         * flag it.
         */
        @MenuRes
        public static final int image_menu_gallery = 2776;
        @MenuRes
        public static final int media_menu = 2777;
    }

    /**
     * Plurals resources pick their text by a quantity, so these two ids need a count when the text
     * is looked up. They are not interchangeable with the plain string ids below, although all are
     * ints.
     */
    public static final class plurals {
        @PluralsRes
        public static final int exo_controls_fastforward_by_amount_description = 2778;
        @PluralsRes
        public static final int exo_controls_rewind_by_amount_description = 2779;
    }

    /**
     * String ids run without gaps from 2780 to 3011 in alphabetical order of the field names. That
     * is 3011 - 2780 + 1 = 232 entries. A number says nothing about what a string is for, only
     * where its name sorts. Names from several prefixes (abc_, exo_, hms_, jyt_, srl_, upsdk_)
     * share this one class and one range.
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
        /**
         * The behavior names here and at 224, 226 and 234 sort among unrelated strings. Their
         * numbers (2821, 2880, 2881, 2885) carry no grouping of their own.
         */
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
        /**
         * The weekdays are not consecutive or in week order: friday 2884, monday 2950, saturday
         * 2961, sunday 2982, thursday 2984, tuesday 2988, wednesday 3011. Mapping a day index to
         * an id needs an explicit table. Adding or subtracting from monday gives unrelated
         * strings.
         */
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
         * monday sits between jyt_wan_cheng (2949) and mtrl_chip_close_icon_content_description
         * (2951), again purely by alphabetical position.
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
        /**
         * This is an ordinary string id like its neighbours. The field holds only the number 2963,
         * not the text.
         */
        @StringRes
        public static final int shipped_ffmpeg_version = 2963;
        @StringRes
        public static final int srl_component_falsify = 2964;
        @StringRes
        public static final int srl_content_empty = 2965;
        /**
         * The srl footer ids occupy 2966 to 2972 and the header ids 2973 to 2980. Footer sorts
         * before header, so a loop from 2966 to 2980 would mix both sets. Name each id explicitly.
         */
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
        /**
         * The upsdk_ entries fill 2989 to 3010 in name order. Their numbers do not follow any
         * screen or flow order.
         */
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
         * wednesday holds the highest number, 3011, in this file. A new entry given 3012 or above
         * does not collide with any field here.
         */
        @StringRes
        public static final int wednesday = 3011;
    }
}
