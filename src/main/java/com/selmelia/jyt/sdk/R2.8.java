package com.selmelia.jyt.sdk;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * Holds resource ids as static final int constants. Because each is a compile-time constant, Java
 * copies its value into any class that reads it, including annotation arguments and switch case
 * labels. Changing a value here only reaches a user after that user is recompiled; a stale build
 * keeps the old number with no error. Reading a constant also never triggers loading or
 * initialising R2 or its nested classes.
 */
public final class R2 {

    public static final class drawable {
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 1325;
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 1326;
        @DrawableRes
        public static final int abc_btn_borderless_material = 1327;
        @DrawableRes
        public static final int abc_btn_check_material = 1328;
    }

    /**
     * View ids under the nested class name id_2. There are 385 constants, 2151 through 2535 (2535
     * - 2151 + 1 = 385), each one above the previous. Names follow plain character-code order, not
     * dictionary order, so an uppercase letter sorts before '_' and '_' sorts before a lowercase
     * letter. Adding a name mid-list and keeping the run unbroken means renumbering every entry
     * after it, which changes inlined values in every dependent class.
     */
    public static final class id_2 {
        @IdRes
        public static final int netHeaderLl = 2151;
        @IdRes
        public static final int netIv = 2152;
        @IdRes
        public static final int netTipTv = 2153;
        @IdRes
        public static final int netWorkStatus = 2154;
        /**
         * The names never, none, normal, off and on are ordinary view ids here. They sit in the
         * sequence by character order like the rest and carry no extra meaning in this class.
         */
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
        /**
         * The order compares names character by character: "nu" follows every "no..." entry
         * because 'u' comes after 'o', whatever follows.
         */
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
        /**
         * pcLogoTipTv (2198) comes before pcLogoTv (2199) because the names first differ at 'i'
         * against 'v', and 'i' is lower.
         */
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
        /**
         * Kept in order by character code like the rest: 2238 sits between quickBtnArea (2237) and
         * radio (2239).
         */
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
        /**
         * searchdateBtn (2320) follows search_voice_btn (2319) because '_' (95) sorts below 'd'
         * (100). This places every "search_" entry ahead of "searchdate...".
         */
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
        /**
         * text2 (2413) sits between text (2412) and textLl (2414). A shorter prefix comes first,
         * and '2' (50) sorts below 'L' (76).
         */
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
        /**
         * text_input_password_toggle (2418) follows textWatcher (2417) because 'W' (87) is below
         * '_' (95). Mixed-case names do not group the way a case-insensitive sort would.
         */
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
        /**
         * today_circle (2445) follows today (2444). A name that is a prefix of another always
         * comes first, so the two stay adjacent.
         */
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
        /**
         * unReadCounts (2480) starts the "u" run straight after tv_select_all (2479). The sequence
         * has no gap between initial letters, so a new "u" name also shifts everything after it.
         */
        @IdRes
        public static final int unReadCounts = 2480;
        @IdRes
        public static final int unReadNumTv = 2481;
        @IdRes
        public static final int unReadStateIv = 2482;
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
        /**
         * Second-to-last entry. New names sorting after zutiao continue from 2536 without
         * disturbing existing values. That is the only place an entry can be added without
         * renumbering.
         */
        @IdRes
        public static final int zoom = 2534;
        /**
         * Highest view id in this class, 2535. A switch over these ids that lists every case spans
         * 2151..2535. The values are consecutive, so the range has no holes in it.
         */
        @IdRes
        public static final int zutiao = 2535;
    }
}
