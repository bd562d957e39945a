package com.selmelia.jyt.sdk;

import androidx.annotation.StyleableRes;

/**
 * Resource identifiers. The styleable class holds attribute index constants
 * for the ActionBar, AppCompat and related view components.
 */
public final class R2 {
    /**
     * Every field below is static final with a literal value, so each is a compile-time constant.
     * Callers get the number copied into their own class files, and a changed value reaches them
     * only after they are recompiled. Being constant is also what lets these names appear in
     * annotation attributes and as switch case labels.
     */
    public static final class styleable {
        /**
         * ActionBar styles
         */
        @StyleableRes
        public static final int ActionBarLayout_android_layout_gravity = 3617;
        /**
         * ActionBarLayout_android_layout_gravity above holds 3617, one past
         * ActionBar_titleTextStyle at 3616. Source order here is therefore not numeric order. Look
         * constants up by name, never by position in the file.
         */
        @StyleableRes
        public static final int ActionBar_background = 3588;
        /**
         * Within a prefix the values rise with the alphabetical order of the attribute names. For
         * example, background is 3588, backgroundSplit is 3589 and backgroundStacked is 3590. No
         * unused value lies between two neighbours, so a new name cannot be slotted in between
         * them without renumbering.
         */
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
        /**
         * The attribute suffix alone does not fix the value. ActionBar_elevation is 3600,
         * AppBarLayout_elevation is 3651 and BottomNavigationView_elevation is 3830. Use the
         * constant with the prefix of the component being read.
         */
        @StyleableRes
        public static final int ActionBar_elevation = 3600;
        @StyleableRes
        public static final int ActionBar_height = 3601;
        @StyleableRes
        public static final int ActionBar_hideOnContentScroll = 3602;
        /**
         * This shares its suffix with AppCompatTheme_homeAsUpIndicator (3767), but the two are
         * separate values and are not interchangeable.
         */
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
         * This is the last ActionBar entry, so the ActionBar block spans 3588 to 3616, which is 29
         * values.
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
        /**
         * ActionMode reuses the suffixes of ActionBar_background and ActionBar_backgroundSplit,
         * but its block starts at 3619. It covers 3619 to 3624, six values in all.
         */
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
        /**
         * ActivityChooserView has only these two values, 3625 and 3626.
         */
        @StyleableRes
        public static final int ActivityChooserView_initialActivityCount = 3626;
        /**
         * AlertDialog styles
         */
        @StyleableRes
        public static final int AlertDialog_android_layout = 3627;
        /**
         * The AlertDialog block covers 3627 to 3634, eight values. AlertDialog_android_layout at
         * 3627 comes first because its name sorts first.
         */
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
         * The AlignTextView heading above covers only 3635. From here the prefix changes to
         * AnimatedStateListDrawableCompat, which takes six values from 3636 to 3641.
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
        /**
         * Item and Transition both carry an android_drawable entry, 3642 and 3644. Mixing them up
         * reads a different slot without any compile error, because both are plain ints.
         */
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
         * AppBarLayout, AppBarLayoutStates and AppBarLayout_Layout share one run from 3648 to
         * 3659. The prefix changes partway through, so check the full prefix rather than the
         * leading "AppBarLayout".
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
         * The four state_ entries, 3654 to 3657, carry the AppBarLayoutStates prefix. They are
         * separate from the AppBarLayout entries just above.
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
        /**
         * AppCompatTextHelper covers 3668 to 3674.
         */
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
        /**
         * This value, 3675, sits right after AppCompatTextHelper_android_textAppearance at 3674.
         * The two names differ only in prefix, and the compiler will not catch a swap between
         * them.
         */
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
        /**
         * drawableTint (3686) and drawableTintMode (3687) are adjacent but separate. The
         * AppCompatTextView block runs 3675 to 3695, 21 values.
         */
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
         * AppCompatTheme is the largest block, running from here at 3696 to windowNoTitle at 3822.
         * That is 3822 - 3696 + 1 = 127 values.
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
         * Names with an android_ part sort among the plain names of the same prefix rather than in
         * a group of their own. android_windowAnimationStyle (3733) sits between alertDialogTheme
         * (3732) and autoCompleteTextViewStyle (3735).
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
        /**
         * The four padding entries run End 3778, Left 3779, Right 3780, Start 3781, which is
         * alphabetical order. Paired start/left names are therefore not adjacent in value.
         */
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
        /**
         * This is the last AppCompatTheme entry. AspectRatioFrameLayout_resize_mode follows at
         * 3823 as a one-value block.
         */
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
        /**
         * BottomAppBar covers 3824 to 3829, six values.
         */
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
        /**
         * BottomNavigationView covers 3830 to 3839, ten values.
         */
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
         * At 3839 this is the highest value in the class.
         */
        @StyleableRes
        public static final int BottomNavigationView_menu = 3839;
    }
}
