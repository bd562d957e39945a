package com.selmelia.jyt.sdk;

import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Holds styleable and style resource ID constants.
 */
public final class R2 {
    /**
     * Every field here is static final with a literal initializer, so each is a compile-time
     * constant. That lets it serve as an annotation value or a switch case label. It also means
     * javac copies the number into each class that reads it, so changing a value here only takes
     * effect in callers once they are recompiled.
     */
    public static final class style {
        /**
         * The style IDs run without gaps from 3012 to 3195, which is 184 entries, one per field.
         * They rise by exactly one in the order the names are listed.
         */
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
        /**
         * Base_ThemeOverlay_* sorts ahead of Base_Theme_* because the names are ordered character
         * by character, and 'O' comes before '_'. A name added in its sorted place moves every
         * later number up by one.
         */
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
         * Base_Translucent has no AppCompat or MaterialComponents part in its name, unlike its
         * neighbours. It still takes the next number in the same run.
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
         * Base_V7_* comes after Base_V28_* because the version digits are compared as characters,
         * not as numbers. '7' sorts after '2', so 3139 follows 3138 here.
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
        /**
         * Base_Widget_AppCompat_* takes over the numbering straight after
         * Base_V7_Widget_AppCompat_Toolbar at 3146, with no gap between the two groups.
         */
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
        /**
         * Button_Borderless comes after ButtonBar_AlertDialog because 'B' sorts before '_'. An
         * entry added between them must keep this order for the numbering to stay in step with the
         * names.
         */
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
         * This is the highest style ID in the class, 3195. The next range used, in styleable,
         * begins at 4620, so the two nested classes never share a number.
         */
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView = 3195;
    }

    /**
     * The styleable IDs run without gaps from 4620 to 4676, which is 57 entries. Each name is a
     * group prefix joined to an attribute name with an underscore, and the prefix is taken as
     * written.
     */
    public static final class styleable {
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
        /**
         * Toolbar_titleMargin is listed before its longer siblings, and Toolbar_titleMargins comes
         * last in the group at 4641. A lowercase 's' sorts after the uppercase first letters of
         * Bottom, End, Start and Top.
         */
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
         * The VerticalCalendarView group takes 4644 to 4654, which is 11 entries. It follows
         * straight on from Toolbar_titleTextColor at 4643.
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
        /**
         * The View group takes 4655 to 4659. Names with the android_ infix keep their exact
         * spelling in this list, and are placed among the others by that spelling.
         */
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
        /**
         * ViewBackgroundHelper, ViewPager2 and ViewStubCompat follow the whole View group, from
         * 4660 to 4666. Each new prefix continues the count from where the previous one stopped.
         */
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
         * The lowercase prefixes download and play come after every uppercase prefix. Their
         * entries take 4667 to 4676: six for download, then four for play.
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
         * The play group repeats the bg_line_color, bg_line_width, line_color and line_width
         * pattern of download, but with its own numbers. Code reading one group cannot use the
         * other group's constants in their place.
         */
        @StyleableRes
        public static final int play_play_bg_line_color = 4673;
        @StyleableRes
        public static final int play_play_bg_line_width = 4674;
        @StyleableRes
        public static final int play_play_line_color = 4675;
        /**
         * This is the highest styleable ID, 4676. A new entry placed after it in name order would
         * take 4677 without moving any existing value.
         */
        @StyleableRes
        public static final int play_play_line_width = 4676;
    }
}
