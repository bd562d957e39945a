/*
 * Home tab of the app, built in onCreateView through initView: a header with the school logo and
 * name, a pop-up quick-action menu, a banner carousel, a panel of recommended apps, a grid of home
 * modules and a flipping panel of the latest messages per category. The banner, recommended apps
 * and modules are each fetched by their own BaseHttpTask. Each is drawn from local data whether
 * its request succeeds or fails. Latest messages are built only from local DAOs, caches and
 * preferences, after a 500 ms delay, when onResume or the host activity asks. A CountDownTimer
 * ticking every 3 s advances the banner through viewHandler while isContinue is true. onResume
 * starts the timer and onPause cancels it.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.AddressBookaddFriendActivity;
import com.selmelia.jalvilio.android.activity.AttendanceActivity;
import com.selmelia.jalvilio.android.activity.ClassGraduatedBookActivity;
import com.selmelia.jalvilio.android.activity.NoticeCategoryActivity;
import com.selmelia.jalvilio.android.activity.ScheduleActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageFaActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassSendNoticeActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.GraduateGuideActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.mychild.MyChildListActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassActivity;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionMsgListActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.adapter.BannerAdapter;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.IndexCodeConstants;
import com.selmelia.jalvilio.android.db.AttendanceHistoryAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.StudyBaoFastDao;
import com.selmelia.jalvilio.android.db.SubMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryDaoAdapter;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.HomeLatestMsgCategory;
import com.selmelia.jalvilio.android.entity.HomeLatestMsgItem;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.IndexFast;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.entity.WebSettingConfig;
import com.selmelia.jalvilio.android.entity.banner.BannerPic;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ListSortUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.zbar.lib.CaptureActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Commands from the host activity come in through callByActivity; the module request also uses
 * that entry point to rebuild the grid and the quick menu.
 */
public class Fragment7 extends BaseFragment {

    private static final String TAG = Fragment7.class.getSimpleName();
    @InjectView(R.id.banner_pager)
    private ViewPager bannerPager;
    /**
     * Side length in pixels of each grid icon, set once in onCreate from getRealPx(120) and
     * applied in showAppInfoView.
     */
    private int imgWidth;
    @InjectView(R.id.viewGroup)
    private ViewGroup dotGroup;
    @InjectView(R.id.grid_module_layout)
    private MyGridView moduleLayout;
    @InjectView(R.id.topPupopBtnArea)
    private LinearLayout rightArea;
    @InjectView(R.id.index)
    private RelativeLayout index;
    @InjectView(R.id.latest_msg_layout)
    private LinearLayout latestMsgLayout;
    @InjectView(R.id.latest_viewflipper)
    private AdapterViewFlipper latestFlipper;
    @InjectView(R.id.frameHeadText)
    private TextView headText;
    @InjectView(R.id.index_grid)
    private RelativeLayout indexGrid;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.noticeViewPager)
    private RelativeLayout noticeViewPager;
    @InjectView(R.id.schoolIcon)
    private ImageView schoolIcon;
    @InjectView(R.id.recommend_icon_one)
    private ImageView recommendIconO;
    @InjectView(R.id.recommend_name_one)
    private TextView recommendNameO;
    @InjectView(R.id.recommend_describe_one)
    private TextView recommendDescribeO;
    @InjectView(R.id.RecommendOne)
    private RelativeLayout recommendO;
    @InjectView(R.id.RecommendThree)
    private RelativeLayout recommendTh;
    @InjectView(R.id.recommend_icon_two)
    private ImageView recommendIconT;
    @InjectView(R.id.recommend_name_two)
    private TextView recommendNameT;
    @InjectView(R.id.recommend_describe_two)
    private TextView recommendDescribeT;
    @InjectView(R.id.RecommendTwo)
    private RelativeLayout recommendT;
    @InjectView(R.id.recommend_icon_three)
    private ImageView recommendIconTh;
    @InjectView(R.id.recommend_name_three)
    private TextView recommendNameTh;
    @InjectView(R.id.recommend_describe_three)
    private TextView recommendDescribeTh;
    @InjectView(R.id.RightLayout)
    private LinearLayout rightLayout;
    /**
     * Pixel size from R.dimen.dimen14dp, set in onCreate and used as the width and height of
     * images drawn inline in a message row's text.
     */
    private int dp14;
    /**
     * The DAO adapters are taken from DBManager when the fragment is constructed, not per view, so
     * they survive view re-creation.
     */
    private AttendanceHistoryAdapter attendanceHistoryAdapter = DBManager.getAttendanceHistoryAdapter();
    private SubscriptionDaoAdapter subscriptionDaoAdapter = DBManager.getSubscriptionDaoAdapter();
    /**
     * Side of one square grid cell: screen width minus getRealPx(60), divided by 4. For example,
     * on a 1080 px screen where getRealPx(60) gave 60, each cell would be (1080 - 60) / 4 = 255
     * px.
     */
    private int width;
    /**
     * One dot view per banner entry, indexed like the banner list, rebuilt by initViewPager and
     * read by GuidePageChangeListener to mark the current page.
     */
    private ImageView[] imageViews = null;
    /**
     * Rebuilt by every initQuickMenu call, so click handlers must read the field, not a value
     * captured earlier.
     */
    private PopupWindow popupWindowTop;
    @InjectView(R.id.verticalView)
    private View verticalView;
    @InjectView(R.id.horizontalView)
    private View horizontalView;
    @InjectView(R.id.appRecommend)
    private LinearLayout appRecommend;
    @InjectView(R.id.appRecommend_area)
    private LinearLayout recommendArea;
    /**
     * Set false while a finger is down or moving on the banner, so timer ticks skip the
     * auto-advance, and set true again on release.
     */
    private boolean isContinue = true;
    private CountDownTimer downTimer;
    /**
     * Passed to startOutApp when a recommended app has no local code.
     */
    private UserLogModel log = null;
    /**
     * Replaced on each loadLocalBanner with the list parsed from the cached "index_banner" JSON.
     */
    List<BannerPic> bannerList = new ArrayList<BannerPic>();

    /**
     * One entry per message category, cleared and refilled in place by initLatestMsgData; the same
     * list object is handed to LatestMsgAdapter.
     */
    private List<HomeLatestMsgCategory> latestMsgList = new ArrayList<HomeLatestMsgCategory>();
    private LatestMsgAdapter latestMsgAdapter = null;

    /**
     * Static, so it is shared by all instances; holds the stamp of the newest refresh request, and
     * any delayed refresh carrying an older stamp does nothing.
     */
    private static long lastMsgRefreshTime = 0;
    /**
     * Set by callMsgRefresh and cleared by onStop or the CLEAR_REFRESH_LATEST_MSG_TAG command; a
     * delayed refresh that runs while it is false returns at once.
     */
    private boolean needRefresh = false;
    private AppGridAdapter appGridAdapter = null;

    private NoticeCategoryDaoAdapter noticeCategoryDaoAdapter = DBManager.getNoticeCategoryDaoAdapter();
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
    private StudyBaoFastDao studyBaoFastDao = DBManager.getStudyBaoFastDao();
    private SubMsgDetailDaoAdapter subMsgDetailDaoAdapter = DBManager.getSubMsgDetailDaoAdapter();
    /**
     * Sort keys for ListSortUtils, matched by index with isAscArr: the read field ascending, then
     * receiveTime descending, so within equal read values the newest message comes first.
     */
    private String sortNameArr[] = { "read", "receiveTime" };
    private boolean isAscArr[] = { true, false };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // With Long.MAX_VALUE as the total, the timer in practice never finishes; it only ticks
        // every 3000 ms until onPause cancels it, and each tick asks viewHandler to turn the
        // banner one page.
        downTimer = new CountDownTimer(Long.MAX_VALUE, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isContinue) {
                    viewHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFinish() {
                LogUtils.debug(TAG, "CountDownTimer onFinish");
            }
        };
        dp14 = (int) getContext().getResources().getDimension(R.dimen.dimen14dp);
        // Four grid cells per row share the screen width left after getRealPx(60) of margins.
        width = (int) ((DisplayUtils.getDisplayMetrics().widthPixels - DisplayUtils.getRealPx(60)) / 4);
        imgWidth = (int) DisplayUtils.getRealPx(120);
        // Built from the logged-in user's website config before any view exists; initOldStudy uses
        // it.
        log = new UserLogModel(this.getLoginedUser().getWebsiteConfig());
        LogUtils.debug(TAG, "onCreate end");
    }

    /**
     * Held weakly so the inflated layout can be reused by later onCreateView calls while something
     * else still holds it, and rebuilt once it has been collected.
     */
    protected WeakReference<View> mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean attachToRoot = false;
        if (null == mRootView || null == mRootView.get()) {
            // Inflated with attachToRoot false, since the fragment manager attaches the returned
            // view; the local flag is then reused only to mark the reuse path, which skips the log
            // line.
            View view = inflater.inflate(R.layout.frame_home, container, attachToRoot);
            mRootView = new WeakReference<View>(view);
            // A fresh layout has a fresh grid and flipper, so the old adapters are dropped and
            // initAdapter and initLatestMsg create and attach new ones.
            latestMsgAdapter = null;
            appGridAdapter = null;
        } else {
            // A reused view may still be attached to its old container, and Android refuses to add
            // a view that already has a parent, so it is removed first.
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
            attachToRoot = true;
        }
        if (!attachToRoot) {
            LogUtils.debug(TAG, "onCreateView");
        }

        View fragmentView = mRootView.get();
        ViewUtils.inject(this, fragmentView);
        initView();
        return fragmentView;
    }

    /**
     * Header and quick menu are drawn from the logged-in user right away; loadServerData then
     * starts the asynchronous parts.
     */
    private void initView() {
        initHeader();
        initQuickMenu();
        loadServerData();

    }

    private void initHeader() {
        // This local width shadows the field of the same name; it is the full screen width, used
        // only for the title limit.
        int width = DisplayUtils.getDisplayMetrics().widthPixels;
        SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_DEFAULT, frameHead);
        // The title may take at most 60% of the screen, e.g. 648 px on a 1080 px screen, leaving
        // room for the icon and the menu button.
        headText.setMaxWidth((int) (width * 0.6));
        String logoPath = getLoginedUser().getLogoPath();
        // The school icon shows only when the user has a logo path; otherwise it is GONE and takes
        // no space.
        if (!Validators.isEmpty(logoPath)) {
            schoolIcon.setVisibility(View.VISIBLE);
            BitmapUtils.loadImg4Url(getContext(), schoolIcon, logoPath, ImageEnums.AVATAR_SMALL_C);
        } else {
            schoolIcon.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title gets fresh layout params each time, so rules from an earlier call do not
        // linger.
        params.leftMargin = (int) DisplayUtils.getPxByDp(11);
        String schoolName = getLoginedUser().getShortName();
        // With a short school name the title sits right of the school icon; without one it shows
        // the area package name, centred vertically only.
        if (!Validators.isEmpty(schoolName)) {
            headText.setText(schoolName);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.schoolIcon);
        } else {
            headText.setText(AreaPackageConfig.getCurrentEnum().getNameValue());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        headText.setLayoutParams(params);
    }

    private void loadServerData() {
        // The three requests run independently and may finish in any order; each one draws only
        // its own part of the screen.
        getBannerData();
        getRecommendApp();
        getModuleData();
    }

    /**
     * The home modules open to the user (IndexCodeConstants, AreaPackageConfig): the answer is kept
     * under INDEX_FAST_MODULE and the grid and quick menu are rebuilt from it, the cached one when the
     * request fails.
     */
    private void getModuleData() {
        // Both callbacks end in the same REFRESH_FUNCTION_MODULE_LIST command, so the grid and
        // quick menu are rebuilt even when the request fails.
        BaseHttpTask task = new BaseHttpTask(getContext(), false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                getNoticeDB().setStringValue(PreferenceConstants.INDEX_FAST_MODULE, (String) results.getObject());
                callByActivity(CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue());
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                callByActivity(CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            // Hands back the whole response as a JSON string, the type the success callback casts
            // results.getObject() to before storing it.
            @Override
            public Object dataCallback(JSONObject resultObj) throws JSONException {
                return resultObj.toString();
            }
        });
        // execute takes three Params: the login ticket, the service URL and the form fields (user
        // id, numeric owner type, school id).
        Params params = new Params(getLoginedUser().getTicket());
        Params serviceUrl = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/app/getIndexModuleList.htm");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("ownerType", getLoginedUser().getUserType().getValue() + "");
        map.put("schoolId", getLoginedUser().getSchoolId());
        task.execute(params, serviceUrl, new Params(map));
    }

    private void getBannerData() {
        // The banner is requested at most once per 360 minutes. With a last update at 08:00 the
        // end time is 14:00, so a call at 13:59 uses the cached JSON and one at 14:01 asks the
        // server. A stored time of 0 gives an end time long past, so the request is made.
        long lastUpdateTime = getNoticeDB().getLongValue("index.banner.last.update.time");
        Date endDate = DateUtils.addMinute(new Date(lastUpdateTime), 360);
        if (endDate.before(new Date())) {
            BaseHttpTask task = new BaseHttpTask(getContext(), false);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    // The timestamp is written only on success, so after a failure the next call
                    // tries the server again instead of waiting six hours.
                    getNoticeDB().setLongValue("index.banner.last.update.time",
                            System.currentTimeMillis());
                    // The raw JSON is cached under "index_banner", the key loadLocalBanner parses,
                    // so the same code path draws fresh and cached banners.
                    getNoticeDB().setStringValue("index_banner", (String) results.getObject());
                    loadLocalBanner();
                }
            });

            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    // On failure the last cached banner JSON is shown, or the banner is hidden
                    // when there is none.
                    loadLocalBanner();
                }
            });

            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject resultObj) throws JSONException {
                    return resultObj.toString();
                }
            });
            Params params = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/carousel/getCarouselPicture.htm";
            Params serviceUrl = new Params(url);
            Map<String, String> map = new HashMap<String, String>();
            // The banner request sends only the numeric owner type, unlike the module and app
            // requests that also send user and school ids.
            map.put("ownerType", getLoginedUser().getUserType().getValue() + "");
            Params p = new Params(map);
            task.execute(params, serviceUrl, p);
        } else {
            loadLocalBanner();
        }
    }

    private void getRecommendApp() {
        // Same six-hour throttle as the banner, with its own timestamp key, so the two refresh on
        // separate schedules.
        long lastUpdateTime = getNoticeDB().getLongValue("index.recommend.app.update.time");
        Date endDate = DateUtils.addMinute(new Date(lastUpdateTime), 360);
        if (endDate.before(new Date())) {
            BaseHttpTask task = new BaseHttpTask(getContext(), false);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    // Nothing here writes the response to a preference or a table;
                    // initLocalAppData then reads studyBaoFastDao for the current user.
                    getNoticeDB().setLongValue("index.recommend.app.update.time",
                            System.currentTimeMillis());
                    initLocalAppData();
                }
            });

            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    initLocalAppData();
                }
            });

            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject resultObj) throws JSONException {
                    // The flag passed on is true for every user type except TEACHER.
                    boolean type = getLoginedUser().getUserType() != UserType.TEACHER;
                    return JsonEntityUtils.getStudyBaoRecommendList(resultObj, getLoginedUser().getUserId(), type, getNoticeDB());
                }
            });
            Params params = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/app/getMyAppList.json";
            Params serviceUrl = new Params(url);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", getLoginedUser().getUserId());
            map.put("ownerType", getLoginedUser().getUserType().getValue() + "");
            map.put("schoolId", getLoginedUser().getSchoolId());
            Params p = new Params(map);
            task.execute(params, serviceUrl, p);
        } else {
            initLocalAppData();
        }
    }

    /**
     * Lays out the recommended tiles for the current user's list from studyBaoFastDao. Every tile
     * and divider is hidden first, and only those needed for the list size are shown again, so a
     * shorter list after a longer one leaves no stale tiles. A null or empty list hides the whole
     * area.
     */
    private void initLocalAppData() {
        final List<StudyBaoFast> list = studyBaoFastDao.findIndexRecommendList(getLoginedUser().getUserId());
        if (!Validators.isEmpty(list)) {
            recommendArea.setVisibility(View.VISIBLE);
            recommendO.setVisibility(View.GONE);
            verticalView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            recommendT.setVisibility(View.GONE);
            horizontalView.setVisibility(View.GONE);
            recommendTh.setVisibility(View.GONE);
            // One app fills a single wide tile, with a wider text area (150 dp name, 200 dp
            // description) than the multi-tile layouts.
            if (list.size() == 1) {
                recommendO.setVisibility(View.VISIBLE);
                recommendO.setBackgroundResource(R.drawable.img_index_app_bigs);
                initRecommend(recommendO, recommendNameO, recommendDescribeO, 150, 200, recommendIconO, list.get(0));
            } else if (list.size() == 2)

            {
                recommendO.setVisibility(View.VISIBLE);
                recommendO.setBackgroundResource(R.drawable.img_index_app_big);
                verticalView.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                recommendT.setVisibility(View.VISIBLE);
                recommendT.setBackgroundResource(R.drawable.img_index_app_big02);
                // Changes the existing layout params in place, so the view's current params take
                // the new margins without a setLayoutParams call.
                RelativeLayout.LayoutParams Tparams = (RelativeLayout.LayoutParams) recommendNameT.getLayoutParams();
                Tparams.setMargins((int) DisplayUtils.getPxByDp(8), (int) DisplayUtils.getPxByDp(20), 0, 0);
                RelativeLayout.LayoutParams Tiparams = (RelativeLayout.LayoutParams) recommendIconT.getLayoutParams();
                Tiparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                Tiparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                Tiparams.setMargins(0, 0, (int) DisplayUtils.getPxByDp(14), (int) DisplayUtils.getPxByDp(14));
                initRecommend(recommendO, recommendNameO, recommendDescribeO, 120, 120, recommendIconO, list.get(0));
                initRecommend(recommendT, recommendNameT, recommendDescribeT, 120, 120, recommendIconT, list.get(1));
            } else if (list.size() >= 3)

            {
                recommendO.setVisibility(View.VISIBLE);
                recommendO.setBackgroundResource(R.drawable.img_index_app_big);
                verticalView.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                recommendT.setVisibility(View.VISIBLE);
                recommendT.setBackgroundResource(R.drawable.img_index_app_small01);
                RelativeLayout.LayoutParams Tparams = (RelativeLayout.LayoutParams) recommendNameT.getLayoutParams();
                Tparams.setMargins((int) DisplayUtils.getPxByDp(8), (int) DisplayUtils.getPxByDp(10), 0, 0);
                // In the three-tile layout the second icon gets new 50 x 50 dp params centred
                // vertically at the right edge.
                RelativeLayout.LayoutParams Tiparams = new RelativeLayout.LayoutParams((int) DisplayUtils.getPxByDp(50),
                        (int) DisplayUtils.getPxByDp(50));
                Tiparams.addRule(RelativeLayout.CENTER_VERTICAL);
                Tiparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                Tiparams.setMargins(0, 0, (int) DisplayUtils.getPxByDp(12), 0);
                recommendIconT.setLayoutParams(Tiparams);
                horizontalView.setVisibility(View.VISIBLE);
                recommendTh.setVisibility(View.VISIBLE);
                recommendTh.setBackgroundResource(R.drawable.img_index_app_small02);
                // Text widths passed in are in dp: 120 for the big tile, 100 for the small ones.
                initRecommend(recommendO, recommendNameO, recommendDescribeO, 120, 120, recommendIconO, list.get(0));
                initRecommend(recommendT, recommendNameT, recommendDescribeT, 100, 100, recommendIconT, list.get(1));
                initRecommend(recommendTh, recommendNameTh, recommendDescribeTh, 100, 100, recommendIconTh, list.get(2));
            }

        } else {
            recommendArea.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the two texts from dp widths, fills the name, remark and logo from stu, and makes a
     * click on the whole tile open that app.
     */
    private void initRecommend(RelativeLayout layout, TextView tname, TextView tdescribe, int nameWidth, int desWidth, ImageView iimg,
            final StudyBaoFast stu) {
        tname.getLayoutParams().width = (int) DisplayUtils.getPxByDp(nameWidth);
        tdescribe.getLayoutParams().width = (int) DisplayUtils.getPxByDp(desWidth);
        tname.setText(stu.getAppName());
        tdescribe.setText(stu.getRemark());
        BitmapUtils.loadImg4Url(getContext(), iimg, stu.getAppLogo(), ImageEnums.AVATAR_SMALL);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initRecommendOnClickListener(stu);
            }
        });
    }

    /**
     * Teachers always take the old path; other users try the web page first. The app id is then
     * marked true in the notice preferences, after the open, so initNewStudy sees false on the
     * first open and true afterwards.
     */
    private void initRecommendOnClickListener(final StudyBaoFast stu) {
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            initOldStudy(stu);
        } else {
            initNewStudy(stu);
        }
        getNoticeDB().setBooleanValue(stu.getAppId(), true);
    }

    /**
     * Opens the app's info page in a web view when it has one, else falls back to initOldStudy.
     */
    private void initNewStudy(final StudyBaoFast stu) {
        if (!Validators.isEmpty(stu.getInfoUrl())) {
            boolean b = getNoticeDB().getBooleanValue(stu.getAppId());
            int isShowDetailHint;
            // The detail hint is asked for only on a first open of an app with fee type 0.
            // Example: fee type 0 and no stored flag gives showDetail=1; after the first click
            // stores true, the next open sends 0, as does any other fee type.
            if (stu.getFeeType() == 0 && !b) {
                isShowDetailHint = 1;
            } else {
                isShowDetailHint = 0;
            }
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", getLoginedUser().getUserId());
            param.put("appId", stu.getAppId());
            param.put("mapType", getLoginedUser().getMapType() + "");
            param.put("deviceType", "1");
            param.put("showDetail", String.valueOf(isShowDetailHint));
            // Current time in milliseconds, so each opened URL differs from the one before.
            param.put("t", System.currentTimeMillis() + "");
            String url = getContext().appendParams(stu.getInfoUrl(), param);
            // The app's bar visibility, bar colour and custom-back setting are passed to the web
            // view in the bundle under "param.navigation.settings".
            WebSettingConfig webSettingConfig = new WebSettingConfig(stu.isBarHidden(), stu.getBarColor());
            webSettingConfig.setCustomBack(stu.isCustomBack());
            Bundle bundle = new Bundle();
            bundle.putSerializable("param.navigation.settings", webSettingConfig);
            CommonWebViewActivity.showWebViewPageByUrl(getContext(), url, bundle, true);
        } else {
            initOldStudy(stu);
        }
    }

    private void initOldStudy(StudyBaoFast stu) {
        // With a local code, the user id and numeric owner type go into PreferenceModel under the
        // xsyy keys before startLocalApp runs, so they are stored when it starts; without a code
        // the app is opened through startOutApp.
        if (!Validators.isEmpty(stu.getCode())) {
            PreferenceModel preferenceModel = getPreferenceModel();
            preferenceModel.putString("xsyyUserId", getLoginedUser().getUserId());
            preferenceModel.putInt("xsyyOwnerTyp", getLoginedUser().getUserType().getValue());
            startLocalApp(stu.getCode());
        } else {
            startOutApp(log, stu, false);
        }
    }

    private void loadLocalBanner() {
        // Parses whatever JSON is cached under "index_banner", whether just fetched or left from
        // earlier.
        bannerList = JsonEntityUtils.getIndexBanner(getNoticeDB().getStringValue("index_banner"));
        if (!Validators.isEmpty(bannerList)) {
            // Sorted by sequence before the pages are built, so the dot order and page order
            // follow sequence.
            sortBannerList(bannerList);
            initViewPager(bannerList);
        } else {
            noticeViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the dot row and banner pages from the list. A page is added only for an entry with
     * an image URL, while a dot is added for every non-null entry. With exactly two entries both
     * pictures are added a second time, giving four pages for two dots, and onPageSelected maps
     * pages to dots by modulo. With a single dot the dots are hidden and the timer is cancelled,
     * so one banner does not auto-advance.
     */
    private void initViewPager(List<BannerPic> list) {
        LogUtils.info(TAG, "initViewPager");
        // Old dots are removed first, since this runs again each time the banner data is reloaded.
        dotGroup.removeAllViews();
        List<View> pageViews = new ArrayList<View>();

        if (!Validators.isEmpty(list)) {
            noticeViewPager.setVisibility(View.VISIBLE);
            LogUtils.debug(TAG, "轮播图片数：" + list.size());
            // Sized to the full list, so a null entry leaves a null slot at its index.
            imageViews = new ImageView[list.size()];
            for (int i = 0; i < list.size(); i++) {
                final BannerPic bean = list.get(i);
                if (bean != null) {
                    ImageView img_point = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = (int) DisplayUtils.getPxByDp(5);
                    img_point.setLayoutParams(params);
                    imageViews[i] = img_point;
                    // The first dot starts highlighted because the pager opens on page 0.
                    if (i == 0) {
                        imageViews[i].setBackgroundResource(R.drawable.banner_bot_sel);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.banner_bot);
                    }
                    dotGroup.addView(imageViews[i]);
                    String picUrl = bean.getImgUrl();
                    if (!Validators.isEmpty(picUrl)) {
                        final String linkUrl = bean.getClickUrl();
                        LogUtils.info(TAG, "picUrl : " + picUrl);
                        LogUtils.info(TAG, "getContext : " + getContext());
                        initImage(bean, picUrl, linkUrl, pageViews);
                    }
                }
            }
            // Two entries are laid out again as entries 0 and 1 after the first pass, giving the
            // page order 0, 1, 0, 1.
            if (list.size() == 2) {
                for (int i = 0; i < 2; i++) {
                    final BannerPic bean = list.get(i);
                    initImage(bean, bean.getImgUrl(), bean.getClickUrl(), pageViews);
                }
            }
            // Counts the dots actually added, which is the number of non-null entries, not the
            // list size.
            if (dotGroup.getChildCount() == 1) {
                dotGroup.setVisibility(View.GONE);
                downTimer.cancel();
            } else {
                dotGroup.setVisibility(View.VISIBLE);
            }
        } else {
            noticeViewPager.setVisibility(View.GONE);
        }
        // The adapter and listeners are set even for an empty list, replacing whatever the pager
        // showed before.
        BannerAdapter adapter = new BannerAdapter(pageViews);
        bannerPager.setAdapter(adapter);
        bannerPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Pauses the timer-driven advance while the user touches or drags the banner. Returning
        // false leaves the event to the pager, so manual swipes still work.
        bannerPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug(TAG, "setOnTouchListener:" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        isContinue = false;
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        isContinue = true;
                        break;
                    }
                    default: {
                        isContinue = true;
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Adds one full-bleed banner page to pageViews. A click opens linkUrl in the web view only
     * when it is not empty.
     */
    private void initImage(BannerPic bean, String picUrl, final String linkUrl, List<View> pageViews) {
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapUtils.loadImg4Url(getContext(), img, picUrl, ImageEnums.BANNER_M);
        pageViews.add(img);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info(TAG, "picUrl : " + linkUrl);
                if (!Validators.isEmpty(linkUrl)) {
                    CommonWebViewActivity.showWebViewPageByUrl(getContext(), linkUrl, true);
                }
            }
        });
    }

    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Each timer message turns the banner forward one page, and does
     * nothing until the pager has an adapter.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bannerPager.getAdapter() != null) {
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Inflates the top-right pop-up menu again from scratch and decides which entries are visible
     * for the user. The popup's width is 3.5 times getRealPx(80). Every entry's click dismisses
     * the current popup before starting its activity. It runs on each view creation and on every
     * module refresh, replacing popupWindowTop.
     */
    private void initQuickMenu() {
        final int itemWidth = (int) DisplayUtils.getRealPx(80);
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.quick_menu_top, null);
        View topLine1 = menuView.findViewById(R.id.topLine1);
        View topLine2 = menuView.findViewById(R.id.topLine2);
        View topLine3 = menuView.findViewById(R.id.topLine3);
        View topLine4 = menuView.findViewById(R.id.topLine4);
        View topLine5 = menuView.findViewById(R.id.topLine5);
        // Shared press feedback for the entries: the background darkens on ACTION_DOWN and is
        // restored on ACTION_UP. Returning false lets the click listeners still fire.
        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#ff545454"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#f9606060"));
                }
                return false;
            }
        };
        LinearLayout quickFATZ = (LinearLayout) menuView.findViewById(R.id.top_quick_fatongzhi);
        LinearLayout quickCJGL = (LinearLayout) menuView.findViewById(R.id.top_quick_cjgl);
        SkinChooseUtil.setViewTouchListener(listener, quickFATZ, quickCJGL);
        // The entries that open ClassSendNoticeActivity and ScoreManageFaActivity start hidden
        // with their divider lines and are shown only when the checks below pass.
        quickFATZ.setVisibility(View.GONE);
        quickCJGL.setVisibility(View.GONE);
        topLine1.setVisibility(View.GONE);
        topLine3.setVisibility(View.GONE);
        quickFATZ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), ClassSendNoticeActivity.class);
                intent.putExtra("isMulSel", true);
                // The send-notice screen gets all of the user's class ids and names with
                // multi-select on.
                intent.putExtra("groupId", BaseActivityUtils.getAllClassId(getLoginedUser()));
                intent.putExtra("groupName", BaseActivityUtils.getAllClassName(getLoginedUser()));
                getContext().startActivity(intent);
            }
        });
        quickCJGL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), ScoreManageFaActivity.class);
                getContext().startActivity(intent);
            }
        });
        // The notice entry needs a teacher, the class-notice area switch and a non-empty class
        // list.
        if (getLoginedUser().getUserType() == UserType.TEACHER
                && AreaPackageConfig.isShowClassNotice(getContext(), getLoginedUser())) {
            if (!Validators.isEmpty(getLoginedUser().getClassList())) {
                quickFATZ.setVisibility(View.VISIBLE);
                topLine1.setVisibility(View.VISIBLE);
            }
        }
        if (AreaPackageConfig.isShowSendScore(getContext(), getLoginedUser())) {
            quickCJGL.setVisibility(View.VISIBLE);
            topLine3.setVisibility(View.VISIBLE);
        }

        LinearLayout quickSaoyisao = (LinearLayout) menuView.findViewById(R.id.top_quick_saoyisao);
        LinearLayout quickQunliao = (LinearLayout) menuView.findViewById(R.id.top_quick_qunliao);
        LinearLayout quickAddFriend = (LinearLayout) menuView.findViewById(R.id.top_quick_addFriend);
        LinearLayout quickCommonWord = (LinearLayout) menuView.findViewById(R.id.top_quick_common);
        TextView mCommonWord = (TextView) menuView.findViewById(R.id.commen_word);
        SkinChooseUtil.setViewTouchListener(listener, quickSaoyisao, quickAddFriend, quickQunliao);
        quickCommonWord.setVisibility(View.GONE);
        topLine2.setVisibility(View.GONE);
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            // The same entry is labelled by user type: teachers see one notice label, all others
            // see the other; both open UnitNoticeActivity.
            mCommonWord.setText("单位通知");
        } else {
            mCommonWord.setText("学校通知");
        }

        // Shown when either the unit-notice or the school-notice switch is on for this user.
        if (AreaPackageConfig.isShowUnitNotice(getContext(), getLoginedUser())
                || AreaPackageConfig.isShowSchoolNotice(getContext(), getLoginedUser())) {
            quickCommonWord.setVisibility(View.VISIBLE);
            topLine2.setVisibility(View.VISIBLE);
        }
        quickCommonWord.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), UnitNoticeActivity.class);
                intent.putExtra("param.current.tab", 0);
                intent.putExtra("param.toId", getLoginedUser().getUserId());
                getContext().startActivity(intent);
            }
        });

        // The entry opening AddressBookActivity is for teachers only. This block also sets
        // topLine2 last, so for non-teachers that line ends up GONE even when the notice check
        // above showed it.
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            quickQunliao.setVisibility(View.VISIBLE);
            topLine2.setVisibility(View.VISIBLE);
        } else {
            quickQunliao.setVisibility(View.GONE);
            topLine2.setVisibility(View.GONE);
        }
        // Same teacher-only rule again, this time deciding topLine5.
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            quickQunliao.setVisibility(View.VISIBLE);
            topLine5.setVisibility(View.VISIBLE);
        } else {
            quickQunliao.setVisibility(View.GONE);
            topLine5.setVisibility(View.GONE);
        }
        // The add-friend entry and topLine4 follow AreaPackageConfig.canAddFriend.
        if (AreaPackageConfig.canAddFriend(getLoginedUser())) {
            quickAddFriend.setVisibility(View.VISIBLE);
            topLine4.setVisibility(View.VISIBLE);
        } else {
            quickAddFriend.setVisibility(View.GONE);
            topLine4.setVisibility(View.GONE);
        }
        quickSaoyisao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                // The scanner is started for a result with request code 123 on the host context,
                // not on the fragment.
                getContext().startActivityForResult(intent, 123);
            }
        });
        quickAddFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookaddFriendActivity.class);
                getContext().startActivity(intent);
            }
        });
        quickQunliao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Focusable popup, so it takes input while shown; with the transparent background and
        // outside-touchable set below, a touch outside it closes it.
        popupWindowTop = new PopupWindow(menuView, (int) (itemWidth * 3.5), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.color_transparent));
        // touch outside dismiss
        popupWindowTop.setOutsideTouchable(true);

        // anim style
        popupWindowTop.setAnimationStyle(R.style.top_popupwindow_anim);
        // Opens the menu at the top right of the index layout. The vertical offset is 54 dp plus
        // the status bar height, held in a local confusingly named width. The horizontal offset is
        // 25 dp minus 19 dp, i.e. 6 dp. At a density of 2 that is 12 px across and 108 px plus the
        // status bar down.
        rightArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindowTop == null) {
                    return;
                }
                int offH = (int) DisplayUtils.getPxByDp(getContext(), 54);
                int width = DisplayUtils.getStatusBarHeight(getContext());
                int offW = (int) (DisplayUtils.getPxByDp(getContext(), 25)
                        - DisplayUtils.getPxByDp(getContext(), 19));
                popupWindowTop.showAtLocation(index, Gravity.TOP | Gravity.RIGHT, offW, offH + width);
            }
        });

    }

    /**
     * Debounces refreshes of the latest-message panel. The work runs 500 ms later and only if
     * needRefresh is still set and no newer request came in. Example: calls at 1000 ms and 1200 ms
     * leave lastMsgRefreshTime at 1200; the first runnable sees 1000 < 1200 and returns, and only
     * the second rebuilds the panel.
     */
    private void initLatestMsg(final long refreshTime) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "最新消息模块,refreshTime=" + refreshTime + "，lastMsgRefreshTime=" + lastMsgRefreshTime);
                if (!needRefresh) {
                    LogUtils.debug(TAG, "最新消息模块不需要刷新");
                    return;
                }
                if (refreshTime < lastMsgRefreshTime) {
                    LogUtils.debug(TAG, "当前刷新时间小于需要刷新的时间，不需要刷新");
                    return;
                }

                LogUtils.debug(TAG, "最新消息模块准备组装数据");
                initLatestMsgData();

                String json = JSONArray.toJSONString(latestMsgList);
                LogUtils.debug(TAG, "最新消息json--" + json);

                LogUtils.debug(TAG, "刷新最新消息模块");
                LogUtils.debug(TAG, "latestMsgList.size()--" + latestMsgList.size());

                // With no category at all the panel is hidden and flipping stops.
                if (Validators.isEmpty(latestMsgList)) {
                    latestMsgLayout.setVisibility(View.GONE);
                    latestFlipper.stopFlipping();
                } else {
                    latestMsgLayout.setVisibility(View.VISIBLE);
                    // The adapter is created once per root view and later handed the rebuilt list.
                    if (latestMsgAdapter == null) {
                        latestMsgAdapter = new LatestMsgAdapter(latestMsgList);
                        latestFlipper.setAdapter(latestMsgAdapter);
                    } else {
                        latestMsgAdapter.notifyDataSetChanged(latestMsgList);
                    }

                    // A single category stays still; two or more flip automatically.
                    if (latestMsgList.size() <= 1) {
                        LogUtils.debug(TAG, "只有一种类型，不滚动");
                        latestFlipper.stopFlipping();
                    } else {
                        LogUtils.debug(TAG, "多种类型，开始滚动");
                        latestFlipper.setAutoStart(true);
                        latestFlipper.startFlipping();
                    }
                }
            }

        }, 500);

    }

    /**
     * Rebuilds latestMsgList in place. The calls run in a fixed order (class circle, school
     * notice, scores, subscriptions, system, app, attendance), which is the flipping order. Class
     * circle, school notice and scores need isJxhdEnable; scores are skipped for teachers and
     * attendance is only for parents. Each call adds at most one category and adds nothing when it
     * has no items.
     */
    private void initLatestMsgData() {
        latestMsgList.clear();
        if (getLoginedUser().isJxhdEnable()) {
            // 班级圈通知
            getClassNotice();
            getSchoolNotice();

            // 成绩
            if (getLoginedUser().getUserType() != UserType.TEACHER) {
                getScoreNotice();
            }
        }

        // 公众号
        getPublicNotice();

        // 应用,系统消息
        getAppAndSysNotice(NewMsgTypeEnum.SYS_NOTICE.getValue());
        getAppAndSysNotice(NewMsgTypeEnum.APP_NOTICE.getValue());

        // 考勤
        if (getLoginedUser().getUserType() == UserType.PARENT) {
            getAttendanceNotice();
        }
    }

    /**
     * Returns at most the first two items after sorting with sortNameArr and isAscArr. An empty or
     * null input gives an immutable empty list. A failed sort is logged and the input order is
     * kept. For five items the result is items 0 and 1, as a subList view backed by the input
     * list.
     */
    private List<HomeLatestMsgItem> getSortAndLimitList(List<HomeLatestMsgItem> msgItemList) {
        if (Validators.isEmpty(msgItemList)) {
            return Collections.emptyList();
        }
        try {
            ListSortUtils.sort(msgItemList, sortNameArr, isAscArr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgItemList.size() > 2) {
            return msgItemList.subList(0, 2);
        } else {
            return msgItemList;
        }
    }

    /**
     * Builds the class-circle category from this user's home-page messages. Text up to and
     * including the first ASCII colon is dropped when the colon is past index 0: "Ann:hello"
     * becomes "hello", then "title：hello". A message starting with a colon keeps its full text. An
     * item that is null, has no content, or is empty after the cut is skipped.
     */
    private void getClassNotice() {
        // 班级圈消息
        List<HomePageMsg> bjqList = homePageMsgListDaoAdapter.getHomePageByType(getLoginedUser().getUserId(),
                NewMsgTypeEnum.BANJIQUAN.getValue());

        if (Validators.isEmpty(bjqList)) {
            LogUtils.debug(TAG, "没有班级圈消息");
            return;
        }

        String bjqListjson = JSONArray.toJSONString(bjqList);
        LogUtils.debug(TAG, "最新班级通知json--" + bjqListjson);
        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();
        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        for (HomePageMsg item : bjqList) {
            if (item == null || Validators.isEmpty(item.getContent())) {
                continue;
            }

            String content = item.getContent();
            int index = content.indexOf(":");
            if (index > 0) {
                content = content.substring(index + 1);
            }
            if (Validators.isEmpty(content)) {
                continue;
            }

            HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
            msgItem.setId(item.getContentId());

            // 如果班级圈是未读
            int noread_num = 0;
            // The cache key is "nostatus_banjiquan" plus the content id, the key goToActivity sets
            // to 0 when the category is opened.
            Object noread_num_obj = CacheUtils.getHomePageCache("nostatus_banjiquan" + item.getContentId());
            if (noread_num_obj != null) {
                try {
                    // A missing entry, or one that is not an Integer (the cast fails and is
                    // caught), leaves the count at 0.
                    noread_num = ((Integer) noread_num_obj).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 如果缓存记录是0则代表未读
            msgItem.setRead(noread_num == 0 ? 1 : 0);

            msgItem.setContent(item.getTitle() + "：" + content);
            // A missing modify time is taken as now, so that item sorts as the newest.
            msgItem.setReceiveTime(item.getModifyTime() == null ? new Date() : item.getModifyTime());

            msgItemList.add(msgItem);
        }

        if (Validators.isEmpty(msgItemList)) {
            return;
        }

        List<HomeLatestMsgItem> msgItemList4Show = getSortAndLimitList(msgItemList);

        msgCategory.setCategoryResId(R.drawable.img_index_news_bjtz);
        msgCategory.setType(NewMsgTypeEnum.BANJIQUAN.getValue());
        msgCategory.setMsgList(msgItemList4Show);

        latestMsgList.add(msgCategory);
    }

    /**
     * Builds the school or unit notice category like the class circle, but keeps the content uncut
     * and only skips null items. Its unread cache key, "noread_num" plus the content id, is the
     * same one getScoreNotice reads.
     */
    private void getSchoolNotice() {
        List<HomePageMsg> dwList = homePageMsgListDaoAdapter.getHomePageByType(getLoginedUser().getUserId(),
                NewMsgTypeEnum.NOTICE.getValue());

        if (Validators.isEmpty(dwList)) {
            LogUtils.debug(TAG, "没有单位通知消息");
            return;
        }

        String bjqListjson = JSONArray.toJSONString(dwList);
        LogUtils.debug(TAG, "最新单位通知json--" + bjqListjson);
        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();
        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        for (HomePageMsg item : dwList) {
            if (item == null) {
                continue;
            }

            HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
            msgItem.setId(item.getContentId());

            // 如果单位通知是未读
            int noread_num = 0;
            Object noread_num_obj = CacheUtils.getHomePageCache("noread_num" + item.getContentId());
            if (noread_num_obj != null) {
                try {
                    noread_num = ((Integer) noread_num_obj).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 如果缓存记录是0则代表未读
            msgItem.setRead(noread_num == 0 ? 1 : 0);

            msgItem.setContent(item.getTitle() + "：" + item.getContent());
            msgItem.setReceiveTime(item.getModifyTime() == null ? new Date() : item.getModifyTime());

            msgItemList.add(msgItem);
        }

        if (Validators.isEmpty(msgItemList)) {
            return;
        }
        List<HomeLatestMsgItem> msgItemList4Show = getSortAndLimitList(msgItemList);
        msgCategory.setCategoryResId(R.drawable.img_index_news_dwtz);
        msgCategory.setType(NewMsgTypeEnum.NOTICE.getValue());
        msgCategory.setMsgList(msgItemList4Show);
        latestMsgList.add(msgCategory);
    }

    /**
     * Builds the score category, shown only to non-teachers. Each row carries just the message
     * content with no title prefix, and the read flag comes from the shared "noread_num" cache
     * key.
     */
    private void getScoreNotice() {
        // 成绩
        List<HomePageMsg> cjList = homePageMsgListDaoAdapter.getHomePageByType(getLoginedUser().getUserId(),
                NewMsgTypeEnum.REPORT.getValue());

        if (Validators.isEmpty(cjList)) {
            LogUtils.debug(TAG, "没有成绩消息");
            return;
        }

        String json = JSONArray.toJSONString(cjList);
        LogUtils.debug(TAG, "最新成绩通知json--" + json);
        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();
        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        for (HomePageMsg item : cjList) {
            if (item == null) {
                continue;
            }

            HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
            msgItem.setId(item.getContentId());

            // 如果成绩是未读
            int noread_num = 0;
            Object noread_num_obj = CacheUtils.getHomePageCache("noread_num" + item.getContentId());
            if (noread_num_obj != null) {
                try {
                    noread_num = ((Integer) noread_num_obj).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 如果缓存记录是0则代表未读
            msgItem.setRead(noread_num == 0 ? 1 : 0);

            msgItem.setContent(item.getContent());
            msgItem.setReceiveTime(item.getModifyTime() == null ? new Date() : item.getModifyTime());

            msgItemList.add(msgItem);
        }

        if (Validators.isEmpty(msgItemList)) {
            return;
        }
        List<HomeLatestMsgItem> msgItemList4Show = getSortAndLimitList(msgItemList);
        msgCategory.setCategoryResId(R.drawable.img_index_news_xjtz);
        msgCategory.setType(NewMsgTypeEnum.REPORT.getValue());
        msgCategory.setMsgList(msgItemList4Show);
        latestMsgList.add(msgCategory);
    }

    /**
     * Builds the subscription category from the app-level subscription list. Unread counts for all
     * subscriptions are read in one query, keyed by subscription id. When the notice state
     * "notice:" plus the id is false the item is given read 1. Otherwise read is 1 only if the
     * unread count is 0 or missing.
     */
    private void getPublicNotice() {
        List<Subscription> subscriptionList = subscriptionDaoAdapter.getAppSubscriptionList(getLoginedUser().getUserId());

        if (Validators.isEmpty(subscriptionList)) {
            LogUtils.debug(TAG, "没有应用级别的公众号消息");
            return;
        }

        String json = JSONArray.toJSONString(subscriptionList);
        LogUtils.debug(TAG, "最新公众号通知json--" + json);
        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();
        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        Map<String, Integer> unreadNumMap = subMsgDetailDaoAdapter.getAllUnReadNum(getLoginedUser().getUserId());
        for (Subscription item : subscriptionList) {
            if (item == null || Validators.isEmpty(item.getContent())) {
                continue;
            }

            HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
            msgItem.setId(item.getId());

            Integer unreadNum = unreadNumMap.get(item.getId());
            int noread_num = unreadNum != null ? unreadNum.intValue() : 0;
            boolean isReadRecord = getNoticeDB().getNoticeState("notice:" + item.getId());
            if (isReadRecord) {
                // 如果公众号是未读
                msgItem.setRead(noread_num == 0 ? 1 : 0);
            } else {
                msgItem.setRead(1);
            }

            // Uses "name：content" when the subscription has a name, else the content alone.
            String msg = Validators.isEmpty(item.getName()) ? (Validators.isEmpty(item.getContent()) ? "" : item.getContent()) : item
                    .getName() + "：" + item.getContent();
            msgItem.setContent(msg);
            msgItem.setReceiveTime(item.getUpdateTime() == null ? new Date() : item.getUpdateTime());

            msgItemList.add(msgItem);
        }

        if (Validators.isEmpty(msgItemList)) {
            return;
        }
        List<HomeLatestMsgItem> msgItemList4Show = getSortAndLimitList(msgItemList);
        msgCategory.setCategoryResId(R.drawable.img_index_news_gzh);
        // The category type is SUBSCRIPTION, which goToActivity turns into
        // SubscriptionMsgListActivity with the subscription id.
        msgCategory.setType(NewMsgTypeEnum.SUBSCRIPTION.getValue());
        msgCategory.setMsgList(msgItemList4Show);
        latestMsgList.add(msgCategory);
    }

    /**
     * Builds one category for either system or app notices. The type argument selects the DAO
     * query and, after the items are built, the icon and category type. The category starts as
     * SYS_NOTICE and is switched only for APP_NOTICE, so any other value gets the system icon and
     * type.
     */
    private void getAppAndSysNotice(int type) {
        List<NoticeCategory> notices = noticeCategoryDaoAdapter.getHomeLatestNoticeCategory(getLoginedUser().getUserId(), type);
        if (Validators.isEmpty(notices)) {
            LogUtils.debug(TAG, "没有系统或应用消息");
            return;
        }

        String json1 = JSONArray.toJSONString(notices);
        LogUtils.debug(TAG, "最新系统、应用消息通知json--" + json1);
        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();

        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        for (NoticeCategory item : notices) {
            if (item == null) {
                continue;
            }

            HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
            msgItem.setId(item.getId());
            msgItem.setContent(item.getName() + "：" + item.getLastMsg());
            // A category with no last-message time counts as received now.
            msgItem.setReceiveTime(item.getLastMsgTime() == null ? new Date() : item.getLastMsgTime());

            // 如果消息是未读
            msgItem.setRead(item.getMsgUnread() == 0 ? 1 : 0);

            msgItemList.add(msgItem);
        }

        if (Validators.isEmpty(msgItemList)) {
            return;
        }

        List<HomeLatestMsgItem> msgItemList4Show = getSortAndLimitList(msgItemList);

        msgCategory.setCategoryResId(R.drawable.img_index_news_xtxx);
        msgCategory.setType(NewMsgTypeEnum.SYS_NOTICE.getValue());
        if (type == NewMsgTypeEnum.APP_NOTICE.getValue()) {
            msgCategory.setCategoryResId(R.drawable.img_index_news_zy);
            msgCategory.setType(NewMsgTypeEnum.APP_NOTICE.getValue());
        }

        msgCategory.setMsgList(msgItemList4Show);

        latestMsgList.add(msgCategory);
    }

    /**
     * Builds the attendance category from the most recent attendance record among the parent's
     * children. It adds nothing when there are no children, attendance is not open
     * (getOpenAttendance() != 1), or no child has a record with a user id. Only one item is shown;
     * its unread state is a per-user count stored through PreferenceModel, default 0.
     */
    private void getAttendanceNotice() {
        // 考勤
        List<Student> childList = getLoginedUser().getChildList();
        if (Validators.isEmpty(childList)) {
            LogUtils.debug(TAG, "没有孩子");
            return;
        }

        if (getLoginedUser().getOpenAttendance() != 1) {
            LogUtils.debug(TAG, "考勤未开放");
            return;
        }

        List<Attendance> attendanceList = new ArrayList<Attendance>();
        for (Student student : childList) {
            Attendance attendance = attendanceHistoryAdapter.getLastHistory(student.getId());
            if (attendance == null || attendance.getUserId() == null) {
                continue;
            }
            attendanceList.add(attendance);
        }
        if (Validators.isEmpty(attendanceList)) {
            LogUtils.debug(TAG, "没有考勤信息");
            return;
        }

        // Newest first, with null times last: a null a1 against a set a2 gives 1, a set a1 against
        // a null a2 gives -1, two nulls give 0, and an earlier a1 gives 1.
        Collections.sort(attendanceList, new Comparator<Attendance>() {
            @Override
            public int compare(Attendance a1, Attendance a2) {
                if (a1.getAttTime() == null || a2.getAttTime() == null) {
                    return a1.getAttTime() == null ? (a2.getAttTime() == null ? 0 : 1) : -1;
                } else if (a1.getAttTime().before(a2.getAttTime())) {
                    return 1;
                } else if (a1.getAttTime().after(a2.getAttTime())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        Attendance toShow = attendanceList.get(0);
        if (toShow == null || toShow.getUserId() == null) {
            return;
        }

        HomeLatestMsgCategory msgCategory = new HomeLatestMsgCategory();
        HomeLatestMsgItem msgItem = new HomeLatestMsgItem();
        msgItem.setId(toShow.getUserId());
        // The child's name is found by matching the record's user id to a child id. Without a
        // match only the description is shown, with no "name：" prefix.
        String childName = "";
        for (Student student : childList) {
            if (student == null) {
                continue;
            }
            if (toShow.getUserId().equals(student.getId())) {
                childName = student.getName();
                break;
            }
        }
        msgItem.setContent(Validators.isEmpty(childName) ? toShow.getDescription() : childName + "：" + toShow.getDescription());
        // 如果考勤是未读
        int attendance_unreadnum = ((Integer) getPreferenceModel().getSystemProperties("attendance_unreadnum" + getLoginedUser().getUserId(), 0,
                Types.INTEGER)).intValue();
        msgItem.setRead(attendance_unreadnum == 0 ? 1 : 0);
        msgItem.setReceiveTime(toShow.getAttTime() == null ? new Date() : toShow.getAttTime());

        List<HomeLatestMsgItem> msgItemList = new ArrayList<HomeLatestMsgItem>();
        msgItemList.add(msgItem);

        msgCategory.setCategoryResId(R.drawable.img_index_news_pakq);
        msgCategory.setType(NewMsgTypeEnum.ATTENDANCE.getValue());
        msgCategory.setMsgList(msgItemList);

        latestMsgList.add(msgCategory);
    }

    /**
     * Sorts banners by sequence ascending; Collections.sort is stable, so equal sequences keep
     * their parsed order.
     */
    private void sortBannerList(List<BannerPic> bannerList) {
        Collections.sort(bannerList, new Comparator<BannerPic>() {
            @Override
            public int compare(BannerPic a1, BannerPic a2) {
                if (a1.getSequence() > a2.getSequence()) {
                    return 1;
                } else if (a1.getSequence() < a2.getSequence()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Runs on every REFRESH_FUNCTION_MODULE_LIST command, i.e. after each module request whether
     * it succeeded or failed.
     */
    private void initModuleData() {
        initAdapter(IndexCodeConstants.getModuleList(getContext(), getLoginedUser()));
    }

    /**
     * Shows the grid for a non-empty list and hides it otherwise. indexGrid is null-checked
     * because this can run from a request callback before the fields are injected.
     */
    private void initAdapter(List<IndexFast> fastList) {
        if (!Validators.isEmpty(fastList)) {
            if (indexGrid != null) {
                indexGrid.setVisibility(View.VISIBLE);
            }
            // The adapter is created once per root view and afterwards only handed the new list,
            // so the grid keeps one adapter across refreshes.
            if (appGridAdapter == null) {
                appGridAdapter = new AppGridAdapter(getContext(), fastList);
                moduleLayout.setAdapter(appGridAdapter);
            } else {
                appGridAdapter.notifyDataSetChanged(fastList);
            }
        } else {
            if (indexGrid != null) {
                indexGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        LogUtils.debug(TAG, "onResume");
        super.onResume();
        // The banner advance runs only while the fragment is resumed, and every resume asks for a
        // latest-message refresh.
        downTimer.start();
        callMsgRefresh();
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause");
        // Both the banner timer and the message flipper stop while paused.
        downTimer.cancel();
        if (latestFlipper != null) {
            latestFlipper.stopFlipping();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop");
        // Clearing the flag here makes a refresh still waiting in its 500 ms delay do nothing once
        // the fragment is stopped.
        clearMsgRefreshTag();
        super.onStop();
    }

    private void clearMsgRefreshTag() {
        LogUtils.debug(TAG, "清除最新消息刷新标志");
        needRefresh = false;
    }

    /**
     * Back-press check: a visible quick menu is dismissed, and MainActivity is told not to exit
     * for this press; otherwise exiting is allowed. Requires the host to be a MainActivity, since
     * the context is cast to it.
     */
    private boolean isCanExit() {
        if (popupWindowTop != null && popupWindowTop.isShowing()) {
            popupWindowTop.dismiss();
            ((MainActivity) getContext()).setCanExit(false);
            return false;
        }
        ((MainActivity) getContext()).setCanExit(true);
        return true;
    }

    @Override
    public boolean callByActivity(int command, Object... args) {
        LogUtils.debug(TAG, "command = " + command);
        if (CommandEnum.REFRESH_MSG_CALLBACK.getValue() == command) {
            callMsgRefresh();
        } else if (CommandEnum.CLEAR_REFRESH_LATEST_MSG_TAG.getValue() == command) {
            clearMsgRefreshTag();
        } else if (CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue() == command) {
            initModuleData();

            // The quick menu is rebuilt because its entries depend on module settings; if the old
            // popup was open it is dismissed and the new one opened by simulating a click on the
            // menu button.
            boolean isShowingQuickMenu = popupWindowTop != null && popupWindowTop.isShowing();
            if (isShowingQuickMenu) {
                popupWindowTop.dismiss();
            }
            initQuickMenu();
            if (isShowingQuickMenu) {
                rightArea.performClick();
            }
        } else if (CommandEnum.EXIT.getValue() == command) {
            return isCanExit();
        }
        return super.callByActivity(command, args);
    }

    /**
     * Stamps the request with the current time in the static field, so any earlier pending refresh
     * becomes stale and returns without work.
     */
    private void callMsgRefresh() {
        needRefresh = true;
        lastMsgRefreshTime = System.currentTimeMillis();
        initLatestMsg(lastMsgRefreshTime);
    }

    private final class GuidePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtils.debug(TAG, "onPageScrollStateChanged:" + state);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            LogUtils.debug(TAG, "onPageSelected:" + index);
            index = index % imageViews.length;
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[index].setBackgroundResource(R.drawable.banner_bot_sel);
                if (index != i) {
                    imageViews[i].setBackgroundResource(R.drawable.banner_bot);
                }
            }
        }
    }

    /**
     * Adapter for the module grid, showing at most eight modules. Its list can be swapped through
     * notifyDataSetChanged(List) without replacing the adapter.
     */
    private class AppGridAdapter extends BaseAdapter {

        private final Context context;
        private List<IndexFast> fastList;

        private AppGridAdapter(Context context, List<IndexFast> fastList) {
            this.context = context;
            this.fastList = fastList;
        }

        @Override
        public int getCount() {
            if (Validators.isEmpty(fastList)) {
                return 0;
            }
            int fastSize = fastList.size();
            LogUtils.debug(TAG, "fastSize:" + fastSize);
            // Caps the grid at eight cells: eleven modules show the first eight.
            return fastSize > 8 ? 8 : fastSize;
        }

        @Override
        public Object getItem(int position) {
            return fastList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell through its GridViewHolder and inflates only when no view
            // is given; a position past the list end returns the view as it is.
            GridViewHolder holder = null;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_index_item, null);
                holder.appLayout = (LinearLayout) convertView.findViewById(R.id.app_index_layout);
                holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                holder.appName = (TextView) convertView.findViewById(R.id.app_name);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            LogUtils.debug(TAG, "position:" + position + ";listSize:" + fastList.size());
            if (position >= fastList.size()) {
                return convertView;
            }
            final IndexFast fast = fastList.get(position);
            showAppInfoView(holder, fast);

            return convertView;
        }

        /**
         * Replaces the backing list and redraws; the list must not be null because its size is
         * logged.
         */
        public void notifyDataSetChanged(List<IndexFast> fastList) {
            this.fastList = fastList;
            LogUtils.debug(TAG, "fastListSize:" + fastList.size());
            notifyDataSetChanged();
        }

        /**
         * Sizes the cell and icon from the fragment's width and imgWidth, fills name and icon
         * (icon_error when there is no picture URL), and attaches the click handler. The click is
         * a NoDoubleClickListener, so rapid repeat taps are filtered.
         */
        private void showAppInfoView(GridViewHolder holder, final IndexFast fast) {

            holder.appLayout.getLayoutParams().width = width;
            holder.appLayout.getLayoutParams().height = width;
            holder.appIcon.getLayoutParams().width = imgWidth;
            holder.appIcon.getLayoutParams().height = imgWidth;

            if (Validators.isEmpty(fast.getModulePic())) {
                holder.appIcon.setImageResource(R.drawable.icon_error);
            } else {
                BitmapUtils.loadImg4Url(getContext(), holder.appIcon, fast.getModulePic(), ImageEnums.IMAGE_N);
            }
            holder.appName.setText(fast.getModuleName());
            holder.appLayout.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View view) {
                    // Module type 1 is a web module: its URL gets the URL-encoded user token, map
                    // type and device type and opens in the web view; an empty URL does nothing.
                    if (fast.getModuleType() == 1) {
                        String url = fast.getModuleUrl();
                        if (!Validators.isEmpty(url)) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("token", URLEncoder.encode(BaseActivityUtils.getUserToken(getLoginedUser())));
                            params.put("mapType", getLoginedUser().getMapType() + "");
                            params.put("deviceType", "1");
                            url = getContext().appendParams(url, params);
                            CommonWebViewActivity.showWebViewPageByUrl(getContext(), url);
                        }
                    } else {
                        // Other modules are matched by code to a screen; every intent carries
                        // isFromHomePage=true, and an unknown code shows a toast asking for an
                        // upgrade.
                        Intent intent = new Intent();
                        intent.putExtra("isFromHomePage", true);
                        if ("bjtz".equals(fast.getCode())) {// 班级圈
                            // The class circle opens the first class from the DAO's class list, or
                            // from the user's own class list when that is empty; if both are empty
                            // only a toast is shown.
                            List<Clazz> clazzList = DBManager.getHomePageMsgListDaoAdapter().getAllClazzLists(
                                    getLoginedUser().getUserId(), getLoginedUser().isJxhdEnable());
                            List<Clazz> clazzList1 = getLoginedUser().getClassList();
                            if (Validators.isEmpty(clazzList1) && Validators.isEmpty(clazzList)) {
                                ToastUtils.displayTextShort(getContext(), "您暂无班级");
                                return;
                            }

                            String groupId, groupName;
                            if (!Validators.isEmpty(clazzList)) {
                                groupId = clazzList.get(0).getId();
                                groupName = clazzList.get(0).getName();
                            } else {
                                groupId = clazzList1.get(0).getId();
                                groupName = clazzList1.get(0).getName();
                            }

                            intent.setClass(getContext(), ClassCircleActivity.class);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("groupName", groupName);
                            getContext().startActivity(intent);
                        } else if ("dwtz".equals(fast.getCode()) // 单位通知
                                || "xxtz".equals(fast.getCode()) // 学校通知
                        ) {
                            intent.setClass(getContext(), UnitNoticeActivity.class);
                            intent.putExtra("param.current.tab", String.valueOf(0));
                            intent.putExtra("param.toId", getLoginedUser().getUserId());
                            getContext().startActivity(intent);
                        } else if ("fcj".equals(fast.getCode())) { //发成绩
                            intent.setClass(getContext(), ScoreManageFaActivity.class);
                            getContext().startActivity(intent);
                        } else if ("cjd".equals(fast.getCode())) {// 成绩单
                            intent.setClass(getContext(), ScoreManageActivity.class);
                            // String.valueOf on a missing cache entry gives the text "null" as the
                            // toId extra.
                            intent.putExtra("toId",
                                    String.valueOf(CacheUtils
                                            .getObjectFromCache("report.lastest.child.id"
                                                    + getLoginedUser().getUserId())));
                            getContext().startActivity(intent);
                        } else if ("wdbj".equals(fast.getCode())) {// 我的班级
                            intent.setClass(getContext(), MyClassActivity.class);
                            getContext().startActivity(intent);
                        } else if ("wdhz".equals(fast.getCode())) {// 我的孩子
                            intent.setClass(getContext(), MyChildListActivity.class);
                            getContext().startActivity(intent);
                        } else if ("txl".equals(fast.getCode())) {// 新通讯录
                            intent.setClass(getContext(), NewContactActivity.class);
                            getContext().startActivity(intent);
                        } else if ("kcb".equals(fast.getCode())) {// 课程表
                            intent.setClass(getContext(), ScheduleActivity.class);
                            getContext().startActivity(intent);
                        } else if ("bjjnc".equals(fast.getCode())) {// 毕业纪念册
                            // Per-user SharedPreferences file; isFirst defaults to true, so the
                            // guide screen opens until something stores false, and nothing in this
                            // class writes it.
                            SharedPreferences preferences = getContext().getSharedPreferences("graduate" + getLoginedUser().getUserId(),
                                    Context.MODE_PRIVATE);
                            boolean isFirst = preferences.getBoolean("isFirst", true);
                            if (isFirst) {
                                intent.setClass(getContext(), GraduateGuideActivity.class);
                            } else {
                                intent.setClass(getContext(), ClassGraduatedBookActivity.class);
                            }
                            getContext().startActivity(intent);
                        } else if ("ydyy".equals(fast.getCode())) {// 阅读营养
                            // Opens the stored "study.order.url" with user id, map type and device
                            // type appended; when nothing is stored the click does nothing.
                            String url = getNoticeDB().getStringValue("study.order.url");
                            if (!Validators.isEmpty(url)) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userId", getLoginedUser().getUserId());
                                params.put("mapType", getLoginedUser().getMapType() + "");
                                params.put("deviceType", "1");
                                url = getContext().appendParams(url, params);
                                // 跳转到订购界面
                                CommonWebViewActivity.showWebViewPageByUrl(getContext(), url);
                            }
                        } else {
                            ToastUtils.displayTextShort(getContext(), "您的版本过低，请升级到最新版本。");
                        }
                    }
                }
            });
        }
    }

    private final static class GridViewHolder {
        LinearLayout appLayout;
        ImageView appIcon;
        TextView appName;
    }

    /**
     * Adapter for the flipper: one view per category, each holding a nested ListView of that
     * category's messages through its own MsgItemAdapter. A recycled view's nested adapter is
     * given the new category's list rather than replaced.
     */
    private class LatestMsgAdapter extends MBaseAdapter {
        private List<HomeLatestMsgCategory> latestMsgList;

        public LatestMsgAdapter(List<HomeLatestMsgCategory> latestMsgList) {
            this.latestMsgList = latestMsgList;
        }

        @Override
        public int getCount() {
            return Validators.isEmpty(latestMsgList) ? 0 : latestMsgList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HomeLatestMsgCategory category = latestMsgList.get(position);
            if (category == null || Validators.isEmpty(category.getMsgList())) {
                return null;
            }

            MsgViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(Fragment7.this.getContext()).inflate(R.layout.home_msg_category_item, null);
                holder = new MsgViewHolder();
                holder.categoryIv = (ImageView) convertView.findViewById(R.id.msgCategoryIv);
                holder.listView = (ListView) convertView.findViewById(R.id.msgListView);
                holder.itemAdapter = new MsgItemAdapter(category.getMsgList());
                holder.listView.setAdapter(holder.itemAdapter);
                convertView.setTag(holder);
            } else {
                holder = (MsgViewHolder) convertView.getTag();
                if (holder.itemAdapter == null) {
                    holder.itemAdapter = new MsgItemAdapter(category.getMsgList());
                    holder.listView.setAdapter(holder.itemAdapter);
                } else {
                    holder.itemAdapter.notifyDataSetChanged(category.getMsgList());
                }
            }

            // Set on both new and recycled views, since a recycled view may have shown another
            // category.
            holder.categoryIv.setImageResource(category.getCategoryResId());

            // The row and each message in it lead to the same screen for the category.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    goToActivity(category);
                }
            });

            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    goToActivity(category);
                }
            });

            return convertView;
        }

        /**
         * Opens the screen for a category, taking the id from its first message. Opening the class
         * circle, score or subscription category sets its cached unread count to 0, and attendance
         * resets the stored per-user count. A type not listed leaves the intent without a class;
         * the start then fails, and the exception is caught and printed.
         */
        private void goToActivity(final HomeLatestMsgCategory category) {
            if (category == null || Validators.isEmpty(category.getMsgList())) {
                return;
            }

            HomeLatestMsgItem msgItem = category.getMsgList().get(0);

            Intent intent = new Intent();
            intent.putExtra("isFromHomePage", true);

            switch (category.getType()) {
                case 0:// 班级圈
                    intent.setClass(Fragment7.this.getContext(), ClassCircleActivity.class);
                    intent.putExtra("groupId", msgItem.getId());
                    HomePageMsg homePageMsg = homePageMsgListDaoAdapter.getHomePageById(getLoginedUser().getUserId(), msgItem.getId());
                    String name = homePageMsg == null ? "" : homePageMsg.getTitle();
                    intent.putExtra("groupName", name);
                    CacheUtils.setHomePageCache("nostatus_banjiquan" + msgItem.getId(), 0);
                    break;
                case 3:// 成绩
                    intent.setClass(Fragment7.this.getContext(), ScoreManageActivity.class);
                    // The cached child id is cast to String, so a missing entry passes a null
                    // extra.
                    intent.putExtra("toId", (String) CacheUtils.getObjectFromCache("report.lastest.child.id"
                            + getLoginedUser().getUserId()));
                    CacheUtils.setHomePageCache("noread_num" + msgItem.getId(), 0);
                    break;
                case 4:// 公众号
                    intent.setClass(Fragment7.this.getContext(), SubscriptionMsgListActivity.class);
                    intent.putExtra("publicId", msgItem.getId());
                    CacheUtils.setHomePageCache("noread_num" + msgItem.getId(), 0);
                    break;
                case 5:// 考勤
                    intent.setClass(Fragment7.this.getContext(), AttendanceActivity.class);
                    intent.putExtra("child_id", msgItem.getId());
                    getPreferenceModel().saveSystemProperties("attendance_unreadnum" + getLoginedUser().getUserId(), 0, Types.INTEGER);
                    break;
                case 6:// 通知
                    intent.setClass(Fragment7.this.getContext(), UnitNoticeActivity.class);
                    intent.putExtra("param.current.tab", 0);
                    intent.putExtra("param.toId", getLoginedUser().getUserId());
                    break;
                case 8:
                case 9:// 系统、应用通知
                    intent.setClass(Fragment7.this.getContext(), NoticeCategoryActivity.class);
                    // System and app notices share NoticeCategoryActivity and are told apart by
                    // the category type passed as notice_super_type.
                    intent.putExtra("notice_super_type", category.getType());
                    break;
            }

            try {
                Fragment7.this.getContext().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void notifyDataSetChanged(List<HomeLatestMsgCategory> latestMsgList) {
            this.latestMsgList = latestMsgList;
            notifyDataSetChanged();
        }
    }

    private static class MsgViewHolder {
        ImageView categoryIv;
        ListView listView;
        MsgItemAdapter itemAdapter;
    }

    /**
     * Adapter for the messages of one category, at most two rows, matching getSortAndLimitList.
     */
    private class MsgItemAdapter extends MBaseAdapter {
        private List<HomeLatestMsgItem> msgItemList;

        public MsgItemAdapter(List<HomeLatestMsgItem> msgItemList) {
            this.msgItemList = msgItemList;
        }

        @Override
        public int getCount() {
            return Validators.isEmpty(msgItemList) ? 0 : (msgItemList.size() > 2 ? 2 : msgItemList.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HomeLatestMsgItem msgItem = msgItemList.get(position);
            if (msgItem == null) {
                return null;
            }

            MsgItemHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(Fragment7.this.getContext()).inflate(R.layout.home_msg_item, null);
                holder = new MsgItemHolder();
                holder.statusIv = (ImageView) convertView.findViewById(R.id.statusIv);
                holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                convertView.setTag(holder);
            } else {
                holder = (MsgItemHolder) convertView.getTag();
            }

            // A read value above 0 draws the unread dot, so an item built from an unread count of
            // 0 shows as unread.
            holder.statusIv.setImageResource(msgItem.getRead() > 0 ? R.drawable.img_index_dot_xxtx_unread : R.drawable.img_index_dot_xxtx);

            // Renders the content through TextViewHtmlUtil, drawing inline images at dp14 by dp14
            // pixels.
            TextViewHtmlUtil.setTextByBqImg(Fragment7.this.getContext(), holder.contentTv, msgItem.getContent(), dp14, dp14);

            // Receive time formatted for the message list by DateUtils.getMsgLatestTimeString.
            holder.timeTv.setText(DateUtils.getMsgLatestTimeString(msgItem.getReceiveTime()));
            return convertView;
        }

        private void notifyDataSetChanged(List<HomeLatestMsgItem> msgItemList) {
            this.msgItemList = msgItemList;
            notifyDataSetChanged();
        }
    }

    private static class MsgItemHolder {
        ImageView statusIv;
        TextView contentTv;
        TextView timeTv;
    }
}
