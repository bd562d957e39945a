/*
 * Lists notices under up to three tabs: received, unsent and sent. Rows stored in the local notice
 * database are shown first, and a page fetched from the server replaces them when a refresh is
 * due. Every load goes setAdapter → isNeedRequest → initParam; the refresh branches of initParam
 * show local rows and decide whether to call the server, and requestNoticeData's callback then
 * fills schoolNoticeList and sets the list's pull mode. currentTab, schoolNoticeList and the
 * isRefreshing/isLoading flags are shared by these steps, the adapter, the broadcast receiver and
 * the per-row actions. Rights read from the notice store decide whether the tab bar, the write
 * button and delete buttons appear. Unsent and sent rows get delete, send-now and SMS actions that
 * call the server and then update both the list and the database.
 */
package com.selmelia.jalvilio.android.activity.unitnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.activity.clazzcircle.SchoolSendNoticeActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.SchoolNoticeDaoAdapter;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolNotice;
import com.selmelia.jalvilio.android.entity.SerializableMap;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The three tab constants below are also the index of each TextView in textViews, part of every
 * preference key, the tab argument passed to noticeDao, and the value the receiver compares with a
 * notice's type.
 */
public class UnitNoticeActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.returnBtn)
    private ImageButton returnBtn;

    @InjectView(R.id.tabLayout)
    private LinearLayout tabLayout;

    @InjectView(R.id.receiveTab)
    private TextView receiveTab;

    @InjectView(R.id.unSendTab)
    private TextView unSendTab;

    @InjectView(R.id.sendTab)
    private TextView sendTab;

    /**
     * Pull-to-refresh list; its mode is switched between BOTH and PULL_FROM_START to turn
     * load-more on and off.
     */
    @InjectView(R.id.noticeListView)
    private PullToRefreshListView listView;

    /**
     * Shown in place of listView by checkData whenever schoolNoticeList is empty.
     */
    @InjectView(R.id.no_result)
    private RelativeLayout noResult;

    /**
     * Entrance to the write screen, made visible only when canWrite is set.
     */
    @InjectView(R.id.noticeBtn)
    private RelativeLayout noticeBtn;

    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;

    @InjectView(R.id.noticeContent)
    private TextView noticeContent;

    public static final int RECEIVE_TAB = 0;

    public static final int UNSEND_TAB = 1;

    public static final int SEND_TAB = 2;

    private int currentTab; // 得到的值是：0的时候选中收到、1的时候选中未发、2的时候选中已发

    private boolean isUrgent = false;

    /**
     * Filled only by initTab, in the order received, unsent, sent, so position i matches tab value
     * i; stays empty when canWrite is false.
     */
    private List<TextView> textViews = new ArrayList<TextView>();

    public static final String PARAM_CURRENT_TAB = "param.current.tab";

    public static final String PARAM_NOTICE = "param.notice";

    public static final String PARAM_TO_ID = "param.toId";

    /**
     * Read from the intent and joined into the first-visit and last-visit preference keys and the
     * unread-count cache key, so each toId keeps its own state.
     */
    private String toId;

    public static final String PARAM_AUTH_MAP = "param.auth.map";

    private boolean canWrite;//是否能写通知

    /**
     * Only unsent rows check this; the delete area on sent rows is shown regardless.
     */
    private boolean canDelete;//是否能删除通知

    /**
     * Keys are authType values as strings, values the matching authName; replaced in initAuth and
     * handed to the write screen.
     */
    private Map<String, String> authMap = new LinkedHashMap<String, String>();

    /**
     * Backs the adapter. loadLocalData replaces this object, so other code reads the field each
     * time instead of keeping a reference.
     */
    private List<SchoolNotice> schoolNoticeList = new ArrayList<SchoolNotice>();

    private SchoolNoticeDaoAdapter noticeDao = DBManager.getSchoolNoticeDaoAdapter();

    private HomePageMsgListDaoAdapter homePageMsgListDao = DBManager.getHomePageMsgListDaoAdapter();;

    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver shareChangeReceiver;

    /**
     * One player shared by all rows; stopped before each load, paused before the write screen
     * opens, released in onDestroy.
     */
    private MediaPlayerModel mediaPlayerModel;

    private MyNoticeAdapter noticeAdapter;

    /**
     * Set when a refresh request starts and cleared by its success or failure callback; while set,
     * pull-down starts no new request.
     */
    private boolean isRefreshing = false;

    /**
     * Set in initLoadMoreParams and cleared by the PAGE_UP branches of both callbacks; while set,
     * pull-up starts no new request.
     */
    private boolean isLoading = false;

    public static final String TAG = "UnitNoticeActivity";

    /**
     * Not sent to the server; a refresh that returns fewer rows than this turns load-more off.
     */
    public static final int PAGE_SIZE = 10;

    public static final int REQUEST_WRITE_NOTICE = 1002;//发布单位通知

    /**
     * Order matters: initData runs initAuth before anything reads canWrite, and it attaches the
     * adapter before initList loads rows into it; getTab and setSelector then depend on canWrite.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_notice);
        initData();
        initReceiver();
        getTab();
        setSelector(currentTab);
        initList();
    }

    /**
     * Only a successful return from the write screen scrolls the list back to its first row;
     * cancelled or other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_WRITE_NOTICE) {
            moveToFirstPosition();
        }
    }

    private void initData() {
        // A missing extra falls back to the received tab. When canWrite is false no tab bar is
        // shown, but this value still chooses which list is loaded.
        currentTab = getIntent().getIntExtra(PARAM_CURRENT_TAB, 0);
        toId = getIntent().getStringExtra(PARAM_TO_ID);
        mediaPlayerModel = new MediaPlayerModel(this);
        initAuth();
        initHead();
        initAdapter();
    }

    private void initAuth() {
        // The stored value is a JSON array of objects with authType and authName fields; see
        // getNoticeAuthList.
        authMap = getNoticeAuthList(getNoticeDB().getStringValue("school.notice.auth"));
        // Both rights are looked up by the NoticeAuthEnum value in string form, matching how
        // getNoticeAuthList builds its keys.
        canWrite = !authMap.isEmpty() && authMap.containsKey(NoticeAuthEnum.WRITE.getValue());
        canDelete = !authMap.isEmpty() && authMap.containsKey(NoticeAuthEnum.DELETE.getValue());
    }

    private void initHead() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        initTitle();
        initWriteEntrance();
    }

    private void initTitle() {
        // Teachers get the unit title, every other user type the school title.
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            title.setText("单位通知");
        } else {
            title.setText("学校通知");
        }
    }

    /**
     * 编辑通知入口
     */
    private void initWriteEntrance() {
        if (canWrite) {
            noticeBtn.setVisibility(LinearLayout.VISIBLE);
            noticeBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Pausing stops a voice note from playing on while the write screen is in
                    // front.
                    if (mediaPlayerModel != null) {
                        // 暂停播放
                        mediaPlayerModel.pause();
                    }
                    Intent intent = new Intent(UnitNoticeActivity.this, SchoolSendNoticeActivity.class);
                    // The map is wrapped in SerializableMap so it can travel as an intent extra
                    // under PARAM_AUTH_MAP.
                    SerializableMap sMap = new SerializableMap();
                    sMap.setMap(authMap);
                    intent.putExtra(PARAM_AUTH_MAP, sMap);
                    // The request code is what onActivityResult checks before scrolling to the
                    // top.
                    startActivityForResult(intent, REQUEST_WRITE_NOTICE);
                }
            });
        } else {
            noticeBtn.setVisibility(LinearLayout.GONE);
        }
    }

    private void initAdapter() {
        noticeAdapter = new MyNoticeAdapter();
        listView.setAdapter(noticeAdapter);
    }

    private void initReceiver() {
        shareChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Broadcasts under Constants.SCHOOL_SHARE_CHANGE carry a SchoolNotice; a broadcast
                // without one is ignored.
                SchoolNotice notice = (SchoolNotice) intent.getSerializableExtra(PARAM_NOTICE);

                if (notice == null) {
                    return;
                }
                // The notice type is compared with the tab value, so a notice for a tab not on
                // screen is dropped here. Example: a type 2 notice that arrives while the received
                // tab (0) is showing is not added.
                if (notice.getType() == currentTab) {
                    // Inserted at index 0 so the newest notice comes first; this branch does not
                    // write it to noticeDao.
                    schoolNoticeList.add(0, notice);
                    noticeAdapter.notifyDataSetChanged();
                    // Needed because the list may have been empty and hidden behind the no-result
                    // view.
                    checkData();
                }
            }
        };
        // Registered without a Handler, so onReceive runs on the main thread and can touch the
        // adapter directly.
        registerReceiver(shareChangeReceiver, new IntentFilter(Constants.SCHOOL_SHARE_CHANGE));
    }

    /**
     * 获取tab，如果不能发通知的话，就不显示tab
     */
    private void getTab() {
        // Without write rights only one list can be reached: the one chosen by PARAM_CURRENT_TAB.
        if (!canWrite) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        initTab();
    }

    /**
     * 如果可以发通知的话，显示tab
     */
    private void initTab() {
        tabLayout.setVisibility(View.VISIBLE);
        textViews.add(receiveTab);
        textViews.add(unSendTab);
        textViews.add(sendTab);
        // Each listener captures its own index in id, which is the tab value it selects.
        for (int i = 0; i < textViews.size(); i++) {
            final int id = i;
            TextView textView = textViews.get(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are reset after the switch so the new tab can load even while a
                    // request for the old tab is in flight; that older request's success callback
                    // returns early because its tab no longer matches.
                    setSelector(id);
                    //初始化刷新标识符
                    isRefreshing = false;
                    isLoading = false;
                    //初始模式可以上拉加载和下拉刷新
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    //set position
                    moveToFirstPosition();
                    // Not forced, so whether the server is called follows the first-visit flag and
                    // the five-minute rule in initEachTabParams; local rows for the tab are always
                    // shown first.
                    setAdapter(EventTypeEnum.PAGE_STATIC, false);
                }
            });
        }
    }

    private void moveToFirstPosition() {
        // Posted to the handler, so the scroll runs after work already queued on it instead of
        // inside the current call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.getRefreshableView().setFocusable(true);
                listView.getRefreshableView().setFocusableInTouchMode(true);
                listView.getRefreshableView().requestFocus();
                listView.getRefreshableView().requestFocusFromTouch();
                listView.getRefreshableView().setSelection(0);
            }
        });
    }

    /**
     * The first-visit flag for this toId, tab and user decides whether the opening load is forced.
     */
    private void initList() {
        // 第一次进入该模块
        if (getPreferenceModel().getBoolean(
                PreferenceConstants.getIsFirstInSchoolList(toId, currentTab, getLoginedUser().getUserId()), true)) {
            // Forced: initPageStaticParams always asks for a request, and forceRefresh reaches
            // requestNoticeData as isForFirst, which clears the first-visit flag once the request
            // succeeds.
            setAdapter(EventTypeEnum.PAGE_STATIC, true);
        } else {
            setAdapter(EventTypeEnum.PAGE_STATIC, false);
        }
        //初始模式可以上拉加载和下拉刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down maps to PAGE_DOWN and pull-up to PAGE_UP. Each is skipped while its own flag
        // shows a request in flight, so repeated gestures do not stack requests.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //验证刷新
                if (!isRefreshing) {
                    setAdapter(EventTypeEnum.PAGE_DOWN, false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //验证上拉加载中
                if (!isLoading) {
                    setAdapter(EventTypeEnum.PAGE_UP, false);
                }
            }
        });
    }

    /**
     * Entry point for every load. It stops any playing voice and checks the event type. It then
     * builds parameters; for the refresh types this step already shows local rows and may set
     * isRefreshing. The server is called only if the parameters ask for it.
     */
    private void setAdapter(EventTypeEnum ete, boolean forceRefresh) {
        if (mediaPlayerModel != null) {
            mediaPlayerModel.stop();
        }
        // A load-more on an empty list returns here before isLoading is set, because there is no
        // last row to take a salt from.
        if (!isNeedRequest(ete)) {
            return;
        }
        // 封装请求参数
        NoticeParams params = initParam(ete, forceRefresh);
        // Only an event value outside 1 to 3 gives null, and isNeedRequest has already refused
        // those.
        if (params == null) {
            return;
        }
        long salt = params.getSalt();
        boolean needRequest = params.isNeedRequest();
        boolean isFirstLoad = params.isFirstLoad();
        //不需要请求网络就直接返回
        if (!needRequest) {
            return;
        }
        //请求通知数据
        requestNoticeData(ete, isFirstLoad, forceRefresh, salt);
    }

    /**
     * 上拉加载更多
     * 
     * @return
     */
    private NoticeParams initLoadMoreParams() {
        // The salt is the time initTime shows for the last row: send time on the received and sent
        // tabs, creation time on the unsent tab. isNeedRequest guarantees the list has at least
        // one row.
        long salt;
        if (currentTab == RECEIVE_TAB || currentTab == SEND_TAB) {
            salt = schoolNoticeList.get(schoolNoticeList.size() - 1).getSendTime();
        } else {
            salt = schoolNoticeList.get(schoolNoticeList.size() - 1).getCreationTime().longValue();
        }
        // Cleared again by requestNoticeData in either callback for PAGE_UP.
        isLoading = true;
        // Arguments are salt, isFirstLoad, needRequest: a load-more never counts as a first load
        // and always requests.
        return new NoticeParams(salt, false, true);
    }

    /**
     * 封装刷新请求参数
     * 
     * @param ete
     * @return
     */
    private NoticeParams initRefreshParams(EventTypeEnum ete, boolean forceRefresh) {
        // Refresh requests always send salt 0.
        long salt = 0;
        boolean isFirstLoad = false;
        boolean needRequest = false;
        // Value 2 is the pull-down case in initParam; it always requests and sets isRefreshing
        // itself, without the five-minute check.
        if (ete.getValue() == 2) {
            // pageDown 刷新
            isRefreshing = true;
            needRequest = true;
        } else {
            // pageStatic 获取数据
            NoticeParams param = initPageStaticParams(forceRefresh);
            if (param != null) {
                needRequest = param.isNeedRequest();
                isFirstLoad = param.isFirstLoad();
            }
        }
        //显示本地DB数据
        loadLocalData();
        // Local rows were loaded just above in both branches, even when a request follows, so
        // cached notices are on screen until the server answers; a pull-down therefore first swaps
        // the current list for the database contents.
        return new NoticeParams(salt, isFirstLoad, needRequest);
    }

    /**
     * A forced load stamps the last-visit time and always requests with isFirstLoad false; the
     * first-visit flag is cleared through isForFirst instead.
     */
    protected NoticeParams initPageStaticParams(boolean forceRefresh) {
        boolean isFirstLoad = false;
        boolean needRequest = false;
        if (forceRefresh) {
            // 记录最新提交时间和提交状态
            putLastInSchoolListTime();
            isRefreshing = true;
            needRequest = true;
        } else {
            //根据每个TAB的需求设置参数
            NoticeParams params = initEachTabParams(getIsFirstInSchoolList());
            if (params != null) {
                needRequest = params.isNeedRequest();
                isFirstLoad = params.isFirstLoad();
            }
        }
        return new NoticeParams(0, isFirstLoad, needRequest);
    }

    /**
     * 根据每个TAB的需求设置参数
     *
     * @param isFirstInList
     * @return
     */
    private NoticeParams initEachTabParams(boolean isFirstInList) {
        // Decides whether a non-forced load calls the server. A first visit always does, and
        // isFirstLoad is set so the success callback clears the flag. Otherwise the previous visit
        // time is read and replaced by now, and a request is made when that time is over five
        // minutes old. On the received tab, a positive unread count in the home-page cache also
        // triggers a request.
        boolean isFirstLoad = false;
        boolean needRequest;
        // 不是第一次进入
        if (!isFirstInList) {
            // 获取当前和上一个log的时间
            String lastTime = getLastInSchoolListTime();
            // 记录最新提交时间和提交状态
            putLastInSchoolListTime();
            // 第一个tab
            if (currentTab == RECEIVE_TAB) {
                // The cache key joins a fixed prefix with toId; a null or zero count falls through
                // to the time check.
                Integer noreadNum = (Integer) CacheUtils.getHomePageCache("noread_num" + toId);
                if (noreadNum != null && noreadNum > 0) {
                    isRefreshing = true;
                    needRequest = true;
                    // Reset to 0 so one unread count triggers only one request.
                    CacheUtils.setHomePageCache("noread_num" + toId, 0);
                } else if (DateUtils.addMinute(DateUtils.string2DateTime(lastTime), 5).before(new Date())) {
                    isRefreshing = true;
                    needRequest = true;
                } else {
                    needRequest = false;
                }
            } else {
                // Unsent and sent tabs use only the five-minute rule.
                if (DateUtils.addMinute(DateUtils.string2DateTime(lastTime), 5).before(new Date())) {
                    isRefreshing = true;
                    needRequest = true;
                } else {
                    needRequest = false;
                }
            }
        } else {
            // 记录最新提交时间和提交状态
            putLastInSchoolListTime();
            isRefreshing = true;
            needRequest = true;
            // isFirstLoad lets the success callback clear the first-visit flag for this tab.
            isFirstLoad = true;
        }
        return new NoticeParams(0, isFirstLoad, needRequest);
    }

    /**
     * 记录最新提交时间和提交状态
     */
    private void putLastInSchoolListTime() {
        // 记录最新提交时间和提交状态
        getPreferenceModel().putString(
                PreferenceConstants.getLastInSchoolListTime(toId, currentTab, getLoginedUser().getUserId()),
                DateUtils.date2StringBySecond(new Date()));
    }

    /**
     * 获取上一次进入院校信息的时间
     * 
     * @return
     */
    private String getLastInSchoolListTime() {
        // 获取当前和上一个log的时间
        return getPreferenceModel().getString(
                PreferenceConstants.getLastInSchoolListTime(toId, currentTab, getLoginedUser().getUserId()),
                DateUtils.date2StringBySecond(new Date()));
    }

    /**
     * 是否第一次进入院校信息
     * 
     * @return
     */
    private boolean getIsFirstInSchoolList() {
        // 第一次进入该模块
        return getPreferenceModel().getBoolean(
                PreferenceConstants.getIsFirstInSchoolList(toId, currentTab, getLoginedUser().getUserId()), true);
    }

    /**
     * 加载本地DB数据
     */
    private void loadLocalData() {
        // 获取本地通知数据
        schoolNoticeList.clear();
        // Replaces the field with the rows stored for this user and tab; the adapter reads the
        // field, so it sees the new list.
        schoolNoticeList = noticeDao.getSchoolNotice(getLoginedUser().getUserId(), currentTab);
        noticeAdapter.notifyDataSetChanged();
        // Shows the no-result view when the database holds no rows for the tab.
        checkData();
    }

    /**
     * 封装请求参数
     * 
     * @param ete
     * @return
     */
    private NoticeParams initParam(EventTypeEnum ete, boolean forceRefresh) {
        // Values follow the case comments below: 1 is load-more, 2 pull-down refresh, 3 static
        // load. Any other value gives null, which setAdapter treats as nothing to do.
        NoticeParams params = null;
        switch (ete.getValue()) {
            case 1:
                // 上拉加载更多
                params = initLoadMoreParams();
                break;
            case 2: // 刷新 page_down
            case 3: // 获取数据 page_static
                params = initRefreshParams(ete, forceRefresh);
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * 是否需要请求数据
     * 
     * @param ete
     * @return
     */
    private boolean isNeedRequest(EventTypeEnum ete) {
        // Gate checked before initParam: load-more needs at least one row because
        // initLoadMoreParams reads the last one; the refresh types always pass; unknown values are
        // refused.
        switch (ete.getValue()) {
            case 1:
                if (schoolNoticeList.size() == 0) {
                    return false;
                }
                break;
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
        return true;
    }

    /**
     * 请求通知数据
     * 
     * @param eventTypeEnum
     * @param isFirstLoad
     * @param isForFirst
     * @param salt
     */
    private void requestNoticeData(final EventTypeEnum eventTypeEnum, final boolean isFirstLoad, final boolean isForFirst,
                                   final long salt) {
        // Captured so the callbacks can tell whether the tab changed before the answer arrived;
        // parsing is also given this value and not the current one.
        final int requestTab = currentTab;
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // Called before the tab check so the pull indicator stops even when the result is
                // thrown away.
                listView.onRefreshComplete();
                // A late answer for a tab left meanwhile is not shown under the current one.
                if (requestTab != currentTab) {
                    return;
                }
                // The list built by dataCallback below.
                List<SchoolNotice> list = (List<SchoolNotice>) results.getObject();
                // pageDown：下拉刷新，全部清除，并加入新数据
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN || eventTypeEnum == EventTypeEnum.PAGE_STATIC) {
                    // refreshFlag runs before the list is cleared because it walks the current
                    // rows to remove their saved expand states, so after a refresh every notice
                    // starts collapsed again.
                    refreshFlag();
                    schoolNoticeList.clear();
                    //删除数据库中list中之前的通知
                    List<String> idList = new ArrayList<String>();
                    if (!Validators.isEmpty(list)) {
                        for (SchoolNotice schoolNotice : list) {
                            // 收到通知,你自己发送的，删除数据库中的通知
                            if (getLoginedUser().getUserId().equals(schoolNotice.getUserId()) && currentTab == RECEIVE_TAB) {
                                idList.add(schoolNotice.getId());
                            }
                        }
                        // Server rows replace the local rows in full, keeping the server's order.
                        schoolNoticeList.addAll(list);
                        if (currentTab == RECEIVE_TAB) {
                            if (!Validators.isEmpty(idList)) {
                                noticeDao.deleteSchoolNoticeBatch(getLoginedUser().getUserId(), idList, 1);
                            }
                            // On the received tab the first row feeds the home-page summary; list
                            // is non-empty in this branch, so index 0 exists.
                            updateLatestMsg(schoolNoticeList.get(0));
                        }
                    }
                    noticeAdapter.notifyDataSetChanged();
                    //已经显示了所有数据就不允许再下拉加载更多
                    if (schoolNoticeList.size() < PAGE_SIZE) {
                        // Example: a refresh that returns 7 rows is below PAGE_SIZE 10, so only
                        // pull-down stays enabled; 10 or more rows enable pull-up again.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    checkData();
                    //标识刷新已完成
                    isRefreshing = false;
                    // The first-visit flag is cleared only after a successful refresh, so a failed
                    // first load is treated as a first visit again next time. currentTab equals
                    // requestTab here because of the check above.
                    if (isForFirst || isFirstLoad) {
                        getPreferenceModel().putBoolean(
                                PreferenceConstants.getIsFirstInSchoolList(toId, currentTab, getLoginedUser().getUserId()),
                                false);
                    }
                    // pageUp：上拉加载更多，在最后加入新数据
                } else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    // Rows are appended after the existing ones. An empty page turns pull-up off;
                    // a short but non-empty page leaves it on, so one more pull can still be made.
                    if (!Validators.isEmpty(list)) {
                        schoolNoticeList.addAll(list);
                        noticeAdapter.notifyDataSetChanged();
                    } else {
                        //如果返回没有数据就禁止滚动加载，防止多余请求
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    //标识加载更多已完成
                    isLoading = false;
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // The list keeps whatever local rows were loaded; only the flag of the failed
                // event type is cleared, so the same gesture can be retried.
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(UnitNoticeActivity.this, results.getMessage());
                }
                listView.onRefreshComplete();
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN || eventTypeEnum == EventTypeEnum.PAGE_STATIC) {
                    isRefreshing = false;
                } else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    isLoading = false;
                }
            }
        });
        // Parses the response JSON into the SchoolNotice list that successCallback casts from
        // results.getObject(); requestTab is passed in, not currentTab.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject j) throws JSONException {
                //解析通知列表
                return JsonEntityUtils.getSchoolNoticeList(j, getLoginedUser().getUserId(), eventTypeEnum, requestTab, noticeDao);
            }
        });
        // The first Params holds the login ticket, the second the URL and the third the body map;
        // deleteNotice, sendNotice and sendSms build the same three in the same order.
        Params param = new Params(getLoginedUser().getTicket());

        String url = "";
        // Endpoint chosen by currentTab, which still equals requestTab at this point; a tab
        // outside 0 to 2 leaves url empty.
        if (currentTab == RECEIVE_TAB) {
            url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/schoolNoticeList4Received.htm";
        } else if (currentTab == UNSEND_TAB) {
            url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/schoolNoticeList4Unsend.htm";
        } else if (currentTab == SEND_TAB) {
            url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/schoolNoticeList4Sended.htm";
        }
        Params params = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        // The static load (value 3) is sent with eventType 2, the same as a pull-down, so this
        // screen only ever sends eventType 1 or 2.
        if (eventTypeEnum.getValue() == 3) {
            map.put("eventType", "2");
        } else {
            map.put("eventType", eventTypeEnum.getValue() + "");
        }
        // salt is 0 for refreshes and the last row's time for load-more.
        map.put("salt", salt + "");
        Params jsonParams = new Params(map);

        task.execute(param, params, jsonParams);
    }

    /**
     * 设置这边的显示情况
     */
    private void setSelector(int tab) {
        // currentTab is updated even without write rights because loading depends on it; only the
        // styling is skipped, as no tab bar is shown then.
        currentTab = tab;
        if (!canWrite) {
            return;
        }
        for (int i = 0; i < textViews.size(); i++) {

            if (tab == i) {
                // The selected tab takes its underline drawable and green text from the skin
                // library; the others are reset to a transparent background and black text.
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
            } else {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            }
        }
    }

    /**
     * Empty text or an empty array gives an empty map. Each object adds its authType, turned into
     * a string, as key and its authName as value, in array order; a repeated authType keeps the
     * later name. Example: [{authType:1,authName:"x"}] gives {"1":"x"}.
     */
    private LinkedHashMap<String, String> getNoticeAuthList(String noticeAuth) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (Validators.isEmpty(noticeAuth)) {
            return map;
        }

        JSONArray jsonArray = JSON.parseArray(noticeAuth);

        if (jsonArray == null || jsonArray.size() == 0) {
            return map;
        }

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            int authType = obj.getIntValue("authType");
            String autnName = obj.getString("authName");
            map.put(String.valueOf(authType), autnName);
        }

        return map;
    }

    /**
     * 判断当前tab的数据是否为空，当为空时就显示无数据界面，否则显示Listview
     */
    private void checkData() {
        // Unsent and sent tabs share a hint that notices can be written; the received tab gets the
        // shorter text.
        if (Validators.isEmpty(schoolNoticeList)) {
            noResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            noticeImage.setBackgroundResource(R.drawable.not_available_notice);
            if (currentTab == 0) {
                noticeContent.setText("暂无通知");
            } else if (currentTab == 1) {
                noticeContent.setText("暂无通知，点击右上角可编辑通知");
            } else if (currentTab == 2) {
                noticeContent.setText("暂无通知，点击右上角可编辑通知");
            }
        } else {
            noResult.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a one-line preview in which a picture wins over a voice note, and a voice note wins
     * over text; a notice with none of them keeps the no-message text. Example: a notice with both
     * picUrl and content yields the picture marker. The send time becomes the entry's modify time,
     * and the title already stored on the NOTICE home-page entry is passed along with the new one.
     */
    private void updateLatestMsg(final SchoolNotice schoolNotice) {
        if (schoolNotice == null) {
            return;
        }
        String currentPage = "暂无消息";
        long modifyTime = schoolNotice.getSendTime();
        if (!Validators.isEmpty(schoolNotice.getPicUrl())) {
            currentPage = "[图片]";
        } else if (!Validators.isEmpty(schoolNotice.getSoundUrl())) {
            currentPage = "[语音]";
        } else if (!Validators.isEmpty(schoolNotice.getContent())) {
            currentPage = schoolNotice.getContent();
        }
        HomePageMsg homePageMsg = homePageMsgListDao.getHomePageSingle(getLoginedUser().getUserId(),
                                                                       NewMsgTypeEnum.NOTICE.getValue());
        String oldCurrentPage = homePageMsg != null ? homePageMsg.getTitle() : "";
        homePageMsgListDao.modifyModifyTime(NewMsgTypeEnum.NOTICE.getValue(), getLoginedUser().getUserId(),
                                            new java.sql.Date(modifyTime), currentPage, oldCurrentPage);
    }

    /**
     * View-holder reuse: a new row is inflated and its child views are looked up once and kept as
     * the tag; a recycled row returns the stored holder. Both are returned in a map under the keys
     * holder and view, which getView reads back.
     */
    private Map<String, Object> getConvertView(View convertView) {
        ViewHolder holder;
        Map<String, Object> viewMap = new HashMap<String, Object>();
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params on the row's root element are not
            // applied by the inflater.
            view = LayoutInflater.from(this).inflate(R.layout.listview_unit_notice_item, null);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.senderName = (TextView) view.findViewById(R.id.senderName);
            holder.unitName = (TextView) view.findViewById(R.id.unitName);
            holder.line = view.findViewById(R.id.line);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
            holder.contentText = (CollapsibleTextView) view.findViewById(R.id.contentText);
            holder.imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            holder.singleImage = (ClassCircleImageView) view.findViewById(R.id.singleImage);
            holder.voiceLayout = (LinearLayout) view.findViewById(R.id.voiceLayout);
            holder.voiceBtn = (ImageButton) view.findViewById(R.id.voiceBtn);
            holder.voiceLength = (TextView) view.findViewById(R.id.voiceLength);
            holder.sendTime = (TextView) view.findViewById(R.id.sendTime);
            holder.operationLayout = (LinearLayout) view.findViewById(R.id.operationLayout);
            holder.deleteArea = (LinearLayout) view.findViewById(R.id.deleteArea);
            holder.lin = view.findViewById(R.id.lin);
            holder.sendArea = (LinearLayout) view.findViewById(R.id.sendArea);
            holder.lin1 = view.findViewById(R.id.lin1);
            holder.sendSmsArea = (LinearLayout) view.findViewById(R.id.sendSmsArea);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        viewMap.put("holder", holder);
        viewMap.put("view", view);
        return viewMap;
    }

    /**
     * 初始化时间
     */
    private void initTime(final SchoolNotice notice, final int currentTab, ViewHolder holder) {
        // Creation time on the unsent tab and send time elsewhere; these are the same times
        // initLoadMoreParams sends as salt.
        long createTime = notice.getCreationTime();
        long timeMillis = createTime;
        if (currentTab == RECEIVE_TAB || currentTab == SEND_TAB) {
            timeMillis = notice.getSendTime();
        }
        holder.time.setText(DateUtils.getSendTimeString(timeMillis));
    }

    /**
     * 初始化学校名称
     */
    private void initSchoolName(final SchoolNotice notice, ViewHolder holder) {
        // The name takes the top-rounded background and brings its line view with it;
        // initContentLayout reads this visibility.
        if (!Validators.isEmpty(notice.getSchoolName())) {
            holder.unitName.setVisibility(LinearLayout.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.unitName.setBackgroundResource(R.drawable.bg_ffffff_top_corners);
            holder.unitName.setText(notice.getSchoolName());
        } else {
            holder.unitName.setVisibility(LinearLayout.GONE);
            holder.line.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化操作区域 已发、未发
     */
    private void initOperationLayout(final SchoolNotice notice, final int currentTab, ViewHolder holder) {
        // Only unsent and sent rows get the action bar. Listeners are set again on every bind, so
        // a recycled row always acts on the notice it currently shows.
        if (currentTab == UNSEND_TAB || currentTab == SEND_TAB) {
            holder.operationLayout.setVisibility(LinearLayout.VISIBLE);
            initOperationVisible(currentTab, holder, notice);
            initDeleteListener(notice, holder, currentTab);
            initSendListener(notice, holder);
            if (currentTab == SEND_TAB) {
                holder.sendSmsArea.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // For showSendSms, 0 does nothing, 1 only tells the user SMS went out, and
                        // 2 asks the server to send. sendSms moves a notice from 2 to 1, so a
                        // second tap just shows the toast.
                        switch (notice.getShowSendSms()) {
                            case 0:
                                break;
                            case 1:
                                ToastUtils.displayTextShort(UnitNoticeActivity.this, "已给未读家长和老师下发短信");
                                break;
                            case 2:
                                sendSms(notice);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            holder.operationLayout.setVisibility(LinearLayout.GONE);
        }
    }

    private void initOperationVisible(final int currentTab, ViewHolder holder, final SchoolNotice notice) {
        // Unsent rows: delete follows canDelete, send is always shown, SMS is hidden. Sent rows:
        // delete is always shown, send is hidden, and SMS with lin1 is shown unless showSendSms is
        // 0.
        switch (currentTab) {
            case UNSEND_TAB:
                // 删除
                if (canDelete) {
                    holder.deleteArea.setVisibility(LinearLayout.VISIBLE);
                    holder.lin.setVisibility(LinearLayout.VISIBLE);
                } else {
                    holder.deleteArea.setVisibility(LinearLayout.GONE);
                    holder.lin.setVisibility(LinearLayout.GONE);
                }
                // 发送
                holder.sendArea.setVisibility(LinearLayout.VISIBLE);
                holder.lin1.setVisibility(LinearLayout.GONE);
                // 发送短信
                holder.sendSmsArea.setVisibility(LinearLayout.GONE);
                break;
            case SEND_TAB:
                // 删除
                holder.deleteArea.setVisibility(LinearLayout.VISIBLE);
                holder.lin.setVisibility(LinearLayout.GONE);
                // 发送
                holder.sendArea.setVisibility(LinearLayout.GONE);
                // 发送短信
                if (notice.getShowSendSms() == 0) {
                    holder.sendSmsArea.setVisibility(LinearLayout.GONE);
                    holder.lin1.setVisibility(LinearLayout.GONE);
                } else {
                    holder.sendSmsArea.setVisibility(LinearLayout.VISIBLE);
                    holder.lin1.setVisibility(LinearLayout.VISIBLE);
                }
                break;
            default:
                holder.deleteArea.setVisibility(LinearLayout.VISIBLE);
                holder.lin.setVisibility(LinearLayout.GONE);
                holder.sendArea.setVisibility(LinearLayout.GONE);
                holder.lin1.setVisibility(LinearLayout.GONE);
                holder.sendSmsArea.setVisibility(LinearLayout.GONE);
                break;
        }
    }

    private void initDeleteListener(final SchoolNotice notice, ViewHolder holder, final int currentTab) {
        // Deletion waits for the confirm dialog. currentTab here is the value captured when the
        // row was bound, and deleteNotice uses it for the database delete too.
        holder.deleteArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AlterDialogUtils2.show(UnitNoticeActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        deleteNotice(notice, currentTab);
                        dialog.dismiss();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定删除吗？", "确定", "取消");

            }
        });
    }

    private void initSendListener(final SchoolNotice notice, ViewHolder holder) {
        // Sending waits for the confirm dialog; only unsent rows make sendArea visible.
        holder.sendArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                AlterDialogUtils2.show(UnitNoticeActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        sendNotice(notice);
                        dialog.dismiss();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定发送吗？", "确定", "取消");

            }
        });
    }

    /**
     * Depends on the visibility set by initSchoolName and initOperationLayout, so getView must
     * call it after both. The content block rounds only the edges not joined to another block:
     * with both neighbours it is square white, with the school name only it rounds the bottom,
     * with the action bar only it rounds the top, and with neither it rounds both.
     */
    private void initContentLayout(ViewHolder holder) {
        boolean hasSchoolName = holder.unitName.getVisibility() == LinearLayout.VISIBLE;
        boolean hasOperationLayout = holder.operationLayout.getVisibility() == LinearLayout.VISIBLE;
        if (hasSchoolName && hasOperationLayout) {
            holder.contentLayout.setBackgroundResource(R.color.color_white);
        } else if (hasSchoolName) {
            holder.contentLayout.setBackgroundResource(R.drawable.bg_ffffff_bottom_corners);
        } else if (hasOperationLayout) {
            holder.contentLayout.setBackgroundResource(R.drawable.bg_ffffff_top_corners);
        } else {
            holder.contentLayout.setBackgroundResource(R.drawable.bg_ffffff_top_bottom_corners);
        }
    }

    /**
     * 初始化文本内容
     */
    private void initContentText(final SchoolNotice notice, final int currentTab, final ViewHolder holder) {
        // The collapse state is set before the text is applied. The long press goes on the inner
        // text view from getmText, and copying takes notice.getContent() itself.
        if (!Validators.isEmpty(notice.getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            initTextCollapsible(notice, currentTab, holder);
            TextViewHtmlUtil.setTextFinalVersion(this, holder.contentText, holder.contentText.getmText(), notice.getContent(),
                                                 true);
            // 文本内容长按可以复制
            showDialogForLongPressed(holder.contentText.getmText(), notice, new String[] {"复制"});
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
    }

    private void initTextCollapsible(final SchoolNotice notice, final int currentTab, final ViewHolder holder) {
        // The key joins the tab and the notice id, so tab 1 and id n1 give schoolNotice_1_n1; a
        // missing key defaults to true, shown as state 2. refreshFlag removes these keys.
        boolean isTextRetract = getNoticeDB().getBooleanValue("schoolNotice_" + currentTab + "_" + notice.getId(), true);
        if (isTextRetract) {
            holder.contentText.setmState(2);
        } else {
            holder.contentText.setmState(1);
        }
        // 记录文本的展开/收起状态
        holder.contentText.setChangeStateCallBack(new CollapsibleTextView.changeState() {
            @Override
            public void changeFlag(View view) {
                // State 1 is stored as false and state 2 as true, the reverse of the read above,
                // so the next bind restores what the user chose.
                if (holder.contentText.getmState() == 1) {
                    getNoticeDB().setBooleanValue("schoolNotice_" + currentTab + "_" + notice.getId(), false);
                } else if (holder.contentText.getmState() == 2) {
                    getNoticeDB().setBooleanValue("schoolNotice_" + currentTab + "_" + notice.getId(), true);
                }
            }
        });
    }

    /**
     * 初始化发送时间和发件人
     */
    private void initSendTimeAndName(final SchoolNotice notice, final int currentTab, ViewHolder holder) {
        // Received rows may show the sender, but only when one is present and isShowSender is 1;
        // unsent rows show their send time; sent rows show neither. initVoice and
        // setImageLayoutParams read these visibilities, so this must run before them.
        if (currentTab == RECEIVE_TAB) {
            // 发送时间
            holder.sendTime.setVisibility(View.GONE);
            // 发件人
            if (!Validators.isEmpty(notice.getSender()) && notice.getIsShowSender() == 1) {
                holder.senderName.setVisibility(View.VISIBLE);
                holder.senderName.setText("发件人：" + notice.getSender());
            } else {
                holder.senderName.setVisibility(View.GONE);
            }
        } else if (currentTab == UNSEND_TAB) {
            // 发送时间
            holder.sendTime.setVisibility(View.VISIBLE);
            holder.sendTime.setText(DateUtils.getSendTimeString(notice.getSendTime()));
            // 发件人
            holder.senderName.setVisibility(View.GONE);
        } else {
            // 发送时间
            holder.sendTime.setVisibility(View.GONE);
            // 发件人
            holder.senderName.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化语音
     */
    private void initVoice(final SchoolNotice notice, final ViewHolder holder) {
        if (!Validators.isEmpty(notice.getSoundUrl())) {
            holder.voiceLayout.setVisibility(LinearLayout.VISIBLE);
            // The bottom margin is 0 when neither the send time nor the sender line is visible,
            // otherwise 15dp converted to pixels; the existing layout params object is changed in
            // place.
            if (holder.sendTime.getVisibility() != LinearLayout.VISIBLE
                && holder.senderName.getVisibility() != LinearLayout.VISIBLE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.voiceLayout.getLayoutParams();
                lp.setMargins(0, 0, 0, (int) DisplayUtils.getPxByDp(this, 15));
            }
            // timeLength is multiplied by 1000 before formatting, so 12 becomes 12000 ms.
            holder.voiceLength.setText(ClassCircleHelper.getTimeLength(notice.getTimeLength() * 1000L));
            holder.voiceLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(final View v) {
                    // Playback starts 200 ms after the tap, with the row's voiceBtn handed to the
                    // player.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayerModel.playVoiceByUrl(UnitNoticeActivity.this, notice.getSoundUrl(), holder.voiceBtn);
                        }
                    }, 200);
                }
            });
        } else {
            holder.voiceLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * 初始化图片
     */
    private void initImage(final SchoolNotice notice, final ViewHolder holder) {
        // Must run after initVoice and initSendTimeAndName because setImageLayoutParams checks
        // their visibility.
        if (!Validators.isEmpty(notice.getPicUrl())) {
            holder.imageLayout.setVisibility(LinearLayout.VISIBLE);
            holder.singleImage.setImageMode(1, notice.getPicTip());
            setImageLayoutParams(holder);
            loadImage(notice, holder);
        } else {
            holder.imageLayout.setVisibility(LinearLayout.GONE);
        }
    }

    private void setImageLayoutParams(ViewHolder holder) {
        // Zero bottom margin only when voice, send time and sender are all hidden; otherwise 15dp.
        if (holder.voiceLayout.getVisibility() != LinearLayout.VISIBLE
            && holder.sendTime.getVisibility() != LinearLayout.VISIBLE
            && holder.senderName.getVisibility() != LinearLayout.VISIBLE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, (int) DisplayUtils.getPxByDp(this, 15));
        }
    }

    private void loadImage(final SchoolNotice notice, final ViewHolder holder) {
        // picUrl may hold several addresses separated by commas. Only a single one is displayed;
        // with more, the image view is hidden while imageLayout stays visible. Example: "a,b"
        // splits into 2 parts, so nothing is shown.
        final String[] picArray = notice.getPicUrl().split(",");

        if (picArray.length == 1) {
            holder.singleImage.setVisibility(View.VISIBLE);
            // The medium-size variant is loaded, and the same address is what the viewer opens.
            final String imagePathMiddle = ImageUtils.getImageForType(picArray[0], "m");
            BitmapUtils.loadImg4Url(this, holder.singleImage, imagePathMiddle, ImageEnums.IMAGE_N);
            // 网络图片为2，本地图片为3
            final int finalLoadType = picArray[0].contains("http") ? 2 : 3;
            holder.singleImage.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(final View v) {
                    // Viewer opened at index 0 with the single address and the load type chosen
                    // above.
                    ActivityHelper.gotoViewImageActivity(UnitNoticeActivity.this, finalLoadType, 0, imagePathMiddle);
                }
            });
        } else {
            holder.singleImage.setVisibility(View.GONE);
        }
    }

    /**
     * The local list and the database change only after the server confirms; on failure the row
     * stays and the server's message, if any, is shown.
     */
    private void deleteNotice(final SchoolNotice notice, final int currentTab) {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // Removes the instance that was bound to the row, then deletes it from the
                // database under the captured tab.
                schoolNoticeList.remove(notice);
                noticeDao.deleteSchoolNoticeSingle(getLoginedUser().getUserId(), notice.getId(), currentTab);
                noticeAdapter.notifyDataSetChanged();
                checkData();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(UnitNoticeActivity.this, results.getMessage());
                }
            }
        });
        Params param = new Params(getLoginedUser().getTicket());

        String url = "";
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/removeSchoolNotice.htm";
        Params params = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", notice.getId());
        map.put("userId", getLoginedUser().getUserId());
        Params jsonParams = new Params(map);

        task.execute(param, params, jsonParams);
    }

    /**
     * After the server accepts, the database row is updated. If the sent tab is showing when the
     * answer arrives, the notice gets the current time and type 2 and goes to the top; otherwise
     * it is removed from the list on screen, normally the unsent tab where the send button lives.
     */
    private void sendNotice(final SchoolNotice notice) {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                noticeDao.updateNoticeTypeAndSendTime(getLoginedUser().getUserId(), notice.getId(), 1, 2);
                if (currentTab == 2) {
                    notice.setSendTime(new Date().getTime());
                    notice.setType(2);
                    schoolNoticeList.add(0, notice);
                } else {
                    schoolNoticeList.remove(notice);
                }
                noticeAdapter.notifyDataSetChanged();
                checkData();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(UnitNoticeActivity.this, results.getMessage());
                }
            }
        });
        Params param = new Params(getLoginedUser().getTicket());

        String url = "";
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/sendSchoolNotice4Now.htm";
        Params params = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", notice.getId());
        map.put("userId", getLoginedUser().getUserId());
        Params jsonParams = new Params(map);

        task.execute(param, params, jsonParams);
    }

    /**
     * The only action here whose BaseHttpTask is built with true as the second argument. Success
     * sets showSendSms to 1 in the database and on the object, so the row stays and the next tap
     * only shows the already-sent toast.
     */
    private void sendSms(final SchoolNotice notice) {
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                noticeDao.updateShowSendSms(getLoginedUser().getUserId(), notice.getId(), 1);
                notice.setShowSendSms(1);
                noticeAdapter.notifyDataSetChanged();
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(UnitNoticeActivity.this, results.getMessage());
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(UnitNoticeActivity.this, results.getMessage());
                }
            }
        });
        Params param = new Params(getLoginedUser().getTicket());

        String url = "";
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/sendSchoolNoticeSms.htm";
        Params params = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeId", notice.getId());
        map.put("userId", getLoginedUser().getUserId());
        Params jsonParams = new Params(map);

        task.execute(param, params, jsonParams);
    }

    /**
     * 通用的长按事件
     */
    private void showDialogForLongPressed(View view, final SchoolNotice notice, final String[] messages) {
        // Returns true so the long press is consumed. The dialog lists the given items, and only
        // the copy item has an action, which copies the full notice content.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                if (v instanceof TextView) {
                    v.setTag(false);
                }
                MultiSelDialog selDialog = new MultiSelDialog(UnitNoticeActivity.this);
                selDialog.setItems(messages, new MultiSelDialog.OnClickListener() {
                    @Override
                    public void onClick(MultiSelDialog selectDialog, int which, String val) {
                        if ("复制".equals(val)) {
                            ClipboardUtils.copyText(UnitNoticeActivity.this, notice.getContent());
                        }
                    }
                });
                selDialog.show();
                return true;
            }
        });
    }

    /**
     * Child views of one row, looked up once in getConvertView and stored as the row's tag.
     */
    private static class ViewHolder {
        protected TextView time;

        protected TextView senderName;

        protected TextView unitName;

        protected View line;

        protected LinearLayout contentLayout;

        protected CollapsibleTextView contentText;

        protected RelativeLayout imageLayout;

        protected ClassCircleImageView singleImage;

        protected LinearLayout voiceLayout;

        protected ImageButton voiceBtn;

        protected TextView voiceLength;

        protected TextView sendTime;

        protected LinearLayout operationLayout;

        protected LinearLayout deleteArea;

        protected View lin;

        protected LinearLayout sendArea;

        protected View lin1;

        protected LinearLayout sendSmsArea;
    }

    /**
     * Carries what initParam decided: the salt to send, whether the load counts as a first visit,
     * and whether the server should be called at all. The constructor takes them in the order
     * salt, isFirstLoad, needRequest.
     */
    private class NoticeParams {
        private long salt = 0L;

        private boolean isFirstLoad = false;

        private boolean needRequest = false;

        public NoticeParams() {
        }

        public NoticeParams(long salt, boolean isFirstLoad, boolean needRequest) {
            super();
            this.salt = salt;
            this.isFirstLoad = isFirstLoad;
            this.needRequest = needRequest;
        }

        public long getSalt() {
            return salt;
        }

        public void setSalt(long salt) {
            this.salt = salt;
        }

        public boolean isFirstLoad() {
            return isFirstLoad;
        }

        public void setFirstLoad(boolean isFirstLoad) {
            this.isFirstLoad = isFirstLoad;
        }

        public boolean isNeedRequest() {
            return needRequest;
        }

        public void setNeedRequest(boolean needRequest) {
            this.needRequest = needRequest;
        }
    }

    /**
     * Reads schoolNoticeList through the field on every call, so the list replaced in
     * loadLocalData is picked up after notifyDataSetChanged; rows are reached only through
     * getView.
     */
    private class MyNoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Validators.isEmpty(schoolNoticeList) ? 0 : schoolNoticeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The order of the init calls below matters: initContentLayout reads what
            // initSchoolName and initOperationLayout set, and initVoice and initImage read the
            // visibility left by the calls before them.
            Map<String, Object> viewMap = getConvertView(convertView);
            final ViewHolder holder = (ViewHolder) viewMap.get("holder");
            View view = (View) viewMap.get("view");
            final SchoolNotice notice = schoolNoticeList.get(position);
            // Copied once per bind so every helper and listener for this row uses the same tab
            // value, even after the user switches tabs.
            final int currentTab = UnitNoticeActivity.this.currentTab;
            // 初始化时间
            initTime(notice, currentTab, holder);
            // 初始化学校名称
            initSchoolName(notice, holder);
            // 初始化操作区域 已发、未发
            initOperationLayout(notice, currentTab, holder);

            // ---------------------------------以下是内容区域-------------------------------------------------
            initContentLayout(holder);
            // 初始化文本内容
            initContentText(notice, currentTab, holder);
            // 初始化发送时间和发件人
            initSendTimeAndName(notice, currentTab, holder);
            // 初始化语音
            initVoice(notice, holder);
            // 初始化图片
            initImage(notice, holder);

            return view;
        }
    }

    /**
     * Releases the player, unregisters the receiver and clears saved expand states for the rows of
     * the current tab; rows of other tabs keep theirs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }

        if (shareChangeReceiver != null) {
            unregisterReceiver(shareChangeReceiver);
        }
        refreshFlag();
    }

    /**
     * 清除本地记录的通知文本展开/收起状态
     */
    public void refreshFlag() {
        // Removes the schoolNotice_<tab>_<id> key written by initTextCollapsible for each row now
        // in the list, under the current tab; null entries are skipped.
        for (SchoolNotice sn : schoolNoticeList) {
            if (sn != null) {
                getNoticeDB().removeKey("schoolNotice_" + currentTab + "_" + sn.getId());
            }
        }
    }
}
