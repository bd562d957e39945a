package com.selmelia.jyt.sdk;

import androidx.annotation.StyleableRes;

/**
 * Holds compile-time int constants under the same names as the styleable entries they mirror.
 * Because every field is static final with a literal value, Java inlines it into any class that
 * reads it. Such classes must be recompiled whenever a value here changes, or they keep the old
 * number.
 */
public final class R2 {
    /**
     * Each constant is named Group_attribute, where the part before the first underscore names a
     * styleable group. Within this file every value is distinct, running from 0x0F00 to 0x1002. A
     * value only means something when used with the group named in its prefix.
     */
    public static final class styleable {
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_fitToContents = 0x0F00;
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_hideable = 0x0F01;
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_peekHeight = 0x0F02;
        @StyleableRes
        public static final int BottomSheetBehavior_Layout_behavior_skipCollapsed = 0x0F03;
        @StyleableRes
        public static final int ButtonBarLayout_allowStacking = 0x0F04;
        @StyleableRes
        public static final int CBAlignTextView_punctuationConvert = 0x0F05;
        /**
         * Within one group, android_-prefixed and plain attributes are mixed and listed
         * alphabetically by their full suffix. Index arithmetic between neighbouring names is
         * therefore unsafe. For example, CardView_android_minWidth, 0x0F07, and
         * CardView_cardBackgroundColor, 0x0F08, are adjacent only because of how they sort.
         */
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
        /**
         * ChipGroup is its own group with its own numbers, not a sub-range of the Chip_ constants
         * above. Chip values end at 0x0F34 and ChipGroup starts at 0x0F35.
         */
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
         * The ClassicsHeader group repeats most ClassicsFooter attribute names but has its own
         * numbers. For example, srlAccentColor is 0x0F50 here and 0x0F3E under ClassicsFooter. A
         * footer constant used while reading header attributes would therefore select a different
         * entry. Only ClassicsHeader has srlEnableLastTime, srlTextSecondary, srlTextSizeTime,
         * srlTextTimeMarginTop and srlTextUpdate. Only ClassicsFooter has srlTextNothing.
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
        /**
         * Names with a _Layout infix form their own group, separate from the
         * CollapsingToolbarLayout_ constants above. By the usual Android naming these are
         * layout-param attributes set on children, not on the container itself. They must be read
         * with the _Layout group.
         */
        @StyleableRes
        public static final int CollapsingToolbarLayout_Layout_layout_collapseMode = 0x0F76;
        @StyleableRes
        public static final int CollapsingToolbarLayout_Layout_layout_collapseParallaxMultiplier = 0x0F77;
        /**
         * ColorStateListItem has both alpha, 0x0F78, and android_alpha, 0x0F79, as separate
         * entries. Either one may be present, and each must be looked up by its own constant.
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
        /**
         * This group is separate from the CoordinatorLayout_ group above, which holds only
         * keylines and statusBarBackground. android_layout_gravity here and layout_anchorGravity
         * below are different attributes with different numbers, 0x0F81 and 0x0F83.
         */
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
        /**
         * Some attribute names recur across groups with different values. rippleColor is 0x0FAA
         * here and 0x0F31 under Chip, and hideMotionSpec is 0x0FA6 here and 0x0F2E under Chip.
         * Always pick the constant whose prefix matches the group being read.
         */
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
        /**
         * A group name may itself contain an underscore, as in
         * FloatingActionButton_Behavior_Layout. In that case only the last segment,
         * behavior_autoHide, is the attribute. The same holds for BottomSheetBehavior_Layout at
         * the top of the class.
         */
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
         * An infix of android_ follows the usual Android naming for an attribute from the platform
         * android namespace. The same attribute name without that infix is a separate entry.
         * android_font is 0x0FB7 and font is 0x0FBC, so the two spellings are not interchangeable.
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
        /**
         * This begins the non-android-namespace counterparts of the five attributes above. They
         * are kept in the same order, each five higher: font 0x0FBC against android_font 0x0FB7,
         * through ttcIndex 0x0FC0 against android_ttcIndex 0x0FBB.
         */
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
        /**
         * Fragment and FragmentContainerView both have android_name and android_tag, with
         * different values: 0x0FC5 and 0x0FC6 here, against 0x0FC7 and 0x0FC8 below.
         */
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
        @StyleableRes
        public static final int LinearLayoutCompat_showDividers = 0x0FFE;
        /**
         * Values stop following the listing order here. layout_height is 0x1000 while the next
         * line, layout_gravity, is 0x0FFF, and layout_weight continues at 0x1001. Any code that
         * builds a range or a loop over these constants must not assume that a later line means a
         * larger value.
         */
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_height = 0x1000;
        /**
         * This sits one below layout_height even though it is listed after it. Reordering or
         * renumbering these two would swap which attribute each name resolves to for every
         * already-compiled caller.
         */
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 0x0FFF;
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 0x1001;
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_width = 0x1002;
    }
}
