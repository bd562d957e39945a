package com.selmelia.jyt.sdk;

/**
 * Every field here is a static final int with a literal initializer, so each one is a compile-time
 * constant. Javac copies such values into each class that reads them. A changed value therefore
 * reaches those classes only after they are recompiled too; until then they keep the old number.
 */
public final class R2 {

    /**
     * The id_2 values run from 1751 to 2150, each exactly one above the field before it. That
     * gives 400 fields, and no two of them share a value. Because each is a constant expression, a
     * field can serve as an annotation argument or as a case label in a switch. Two equal case
     * labels would not compile, and the distinct values keep that from happening.
     */
    public static final class id_2 {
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
        /**
         * cancleBtn (1819) and cancelBtn (1812) are separate fields with separate values. Using
         * one in place of the other refers to a different id.
         */
        @androidx.annotation.IdRes
        public static final int cancleBtn = 1819;
        @androidx.annotation.IdRes
        public static final int categoryTv = 1820;
        @androidx.annotation.IdRes
        public static final int cb_box = 1821;
        @androidx.annotation.IdRes
        public static final int cb_original = 1822;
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
        /**
         * coordinator (1853) and coordinator_layout (1854) are distinct fields one apart. Each
         * must be matched to the id its own code expects.
         */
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
        /**
         * group_forbid_list is 2000, the value in the middle of this block's range: 249 fields
         * come before it and 150 after.
         */
        @androidx.annotation.IdRes
        public static final int group_forbid_list = 2000;
        @androidx.annotation.IdRes
        public static final int group_icon = 2001;
        @androidx.annotation.IdRes
        public static final int group_name = 2002;
        /**
         * group_name_title (2003) and groupname_title (2004) differ only by an underscore. They
         * are still two fields with two values, so swapping them targets a different id.
         */
        @androidx.annotation.IdRes
        public static final int group_name_title = 2003;
        /**
         * groupname_title sorts after group_name_title because '_' is below 'n', which is why it
         * takes the next value, 2004.
         */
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
        /**
         * itemText is 2047 and the field after it is 2048. Nothing in this class gives either
         * number a meaning beyond being the next value in name order.
         */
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
        /**
         * member_item_Layout keeps its uppercase letter as written. Java names are case sensitive,
         * so it cannot be referred to as member_item_layout.
         */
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
        /**
         * nameLayout (2144) and name_layout (2148) are separate fields four apart, with nameTitle,
         * nameTv and name_arrowImg between them in name order. Code that reads one does not see
         * the other.
         */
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
        /**
         * name_textview (2149) follows name_layout (2148) because 'l' is below 't' at the first
         * character where they differ.
         */
        @androidx.annotation.IdRes
        public static final int name_textview = 2149;
        /**
         * navigation_header_container holds the highest value in id_2, 2150. Counting from 1751,
         * 2150 - 1751 + 1 = 400 fields.
         */
        @androidx.annotation.IdRes
        public static final int navigation_header_container = 2150;
    }
}
