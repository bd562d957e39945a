package com.selmelia.jyt.sdk;
import androidx.annotation.StyleableRes;

/**
 * Holds only int constants, reached as R2.styleable.Name through the nested class. The outer class
 * is final, so no subclass can add members under the same name.
 */
public final class R2 {
    /**
     * Every field here is static final with a literal initializer, so each is a compile-time
     * constant. javac copies the value into every class that reads it, which lets it serve as a
     * switch case label or an annotation argument. A changed value only reaches callers that are
     * recompiled against it.
     */
    public static final class styleable {
      @StyleableRes
      public static final int ListPopupWindow_android_dropDownHorizontalOffset = 0x00001003;
      @StyleableRes
      public static final int ListPopupWindow_android_dropDownVerticalOffset = 0x00001004;
      /**
       * The LottieAnimationView group spans 0x1005 to 0x1015, which is 17 consecutive values in
       * name order.
       */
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
      /**
       * The MaterialButton group spans 0x1016 to 0x1025, which is 16 values.
       */
      @StyleableRes
      public static final int MaterialButton_android_insetBottom = 0x00001016;
      @StyleableRes
      public static final int MaterialButton_android_insetLeft = 0x00001017;
      @StyleableRes
      public static final int MaterialButton_android_insetRight = 0x00001018;
      @StyleableRes
      public static final int MaterialButton_android_insetTop = 0x00001019;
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
      /**
       * MaterialCardView_strokeColor is 0x1026, while MaterialButton_strokeColor is 0x1024. The
       * same attribute name gets a separate value in each group, so the prefix, not the suffix,
       * selects the constant. Both are plain ints with the same annotation, so picking the other
       * group's field still compiles.
       */
      @StyleableRes
      public static final int MaterialCardView_strokeColor = 0x00001026;
      @StyleableRes
      public static final int MaterialCardView_strokeWidth = 0x00001027;
      /**
       * The MaterialComponentsTheme group spans 0x1028 to 0x1047, which is 32 values.
       */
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
      /**
       * The MenuGroup group holds six android_-prefixed entries, 0x104a to 0x104f. MenuItem
       * repeats several of these suffixes (android_enabled, android_id, android_visible) under its
       * own values.
       */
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
      /**
       * The MenuItem group spans 0x1050 to 0x1066, which is 23 values.
       */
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
      /**
       * MenuItem_iconTint is 0x1062 and MaterialButton_iconTint is 0x1021. Code reading a menu
       * item must use the MenuItem_ field, even though the suffix matches.
       */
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
       * The PlayerControlView group spans 0x107f to 0x1097, which is 25 values.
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
       * The PlayerView group spans 0x1098 to 0x10b7, which is 32 values. Many suffixes repeat
       * PlayerControlView's, but the gap between matching pairs is not fixed. For example,
       * ad_marker_color goes from 0x107f to 0x1098 (a gap of 25), while show_timeout goes from
       * 0x1094 to 0x10b0 (a gap of 28). No offset turns one group's field into the other's, so
       * each must be named directly.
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
       * The QRCodeView group spans 0x10bc to 0x10dd, which is 34 values. Every attribute here
       * carries the qrcv_ prefix in its name.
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
       * The SearchView group spans 0x10ef to 0x10ff, which is 17 values. It uses android_maxWidth
       * at 0x10f2, while NavigationView_android_maxWidth is 0x1073.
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
      /**
       * The ShadowContainer group spans 0x1100 to 0x1106, which is 7 values.
       */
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
      /**
       * The SimpleDraweeView group is the last group, from 0x1107 to 0x110a. A field added after
       * it would continue the run at 0x110b.
       */
      @StyleableRes
      public static final int SimpleDraweeView_actualImageResource = 0x00001107;
      @StyleableRes
      public static final int SimpleDraweeView_actualImageScaleType = 0x00001108;
      @StyleableRes
      public static final int SimpleDraweeView_actualImageUri = 0x00001109;
      @StyleableRes
      public static final int SimpleDraweeView_backgroundImage = 0x0000110a;
    }
}
