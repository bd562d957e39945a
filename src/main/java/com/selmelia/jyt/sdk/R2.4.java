package com.selmelia.jyt.sdk;
import androidx.annotation.StyleableRes;

/**
 * Each field is a static final int set from a literal, so each is a compile-time constant. Java
 * copies such values into every class that uses them when that class is compiled. If a number here
 * changes, every user must be recompiled, or it keeps the old value.
 */
public final class R2 {
    /**
     * Groups entries by styleable name, then attribute name, as in <Styleable>_<attribute>. In the
     * shown range the values run from 4363 to 4619 with no repeats. Any entry added must keep its
     * number distinct from all others.
     */
    public static final class styleable {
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
         * The two SmartRefreshLayout_Layout entries are listed before the
         * SmartRefreshLayout_android and srl entries, but they are numbered 4427 and 4428, right
         * after srlReboundDuration (4426). Numbers here do not follow the order of the names in
         * the file. Never work out a value from the entries around it. Look up each name on its
         * own.
         */
        @StyleableRes
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor = 4427;
        @StyleableRes
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 4428;
        /**
         * An "android_" part after the styleable prefix marks an attribute from the platform's
         * android namespace, for example android:clipChildren. Names without it, such as
         * srlAccentColor, are attributes declared outside that namespace. Both kinds share one
         * number sequence.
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
        @StyleableRes
        public static final int SmartRefreshLayout_srlReboundDuration = 4426;
        /**
         * Snackbar and SnackbarLayout are separate styleables with separate number blocks,
         * 4429–4430 and 4431–4433. An attribute read from one is not available through the other's
         * constant.
         */
        @StyleableRes
        public static final int Snackbar_snackbarButtonStyle = 4429;
        @StyleableRes
        public static final int Snackbar_snackbarStyle = 4430;
        /**
         * Inside a group, platform attributes (android_maxWidth) come before non-platform ones
         * (elevation, maxActionInlineWidth). Adding an attribute can therefore shift which name
         * holds which number across the whole block.
         */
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
        /**
         * StyledPlayerView reuses many attribute names from StyledPlayerControlView, such as
         * ad_marker_color and bar_height, but every StyledPlayerView constant has its own number.
         * StyledPlayerView_ad_marker_color is 4474, while the control-view entry is 4446. Reading
         * a view's attributes with the other group's constant gives the wrong slot.
         */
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
        /**
         * TextAppearance has both android_fontFamily (4567) and fontFamily (4579). They are two
         * distinct attributes with separate slots, so reading one does not pick up a value set
         * through the other.
         */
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
        /**
         * TextInputLayout has android_textColorHint (4584), and TextAppearance has a constant with
         * the same suffix (4573). These are separate entries for separate styleables.
         */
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
        /**
         * ThemeEnforcement entries sit in this same class and sequence as the view attributes.
         * Their numbers are not offsets from TextInputLayout's block, even though they follow it
         * directly.
         */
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
        /**
         * Toolbar_contentInsetEnd is the highest value in this class (4619). New entries past it
         * must keep the no-repeat rule held by the whole range.
         */
        @StyleableRes
        public static final int Toolbar_contentInsetEnd = 4619;
    }
}
