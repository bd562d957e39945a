/*
 * Shows a parent's attendance records for each of their children in a pull-to-refresh list. The
 * children come from the in-memory cache or a server request, and each child gets a tab. Choosing
 * a tab makes that child current and reloads its records from the local database. Pulling down or
 * up asks the server for newer or older records, keyed by the salt of the first or last loaded
 * record. All loading paths write to the shared attendanceList, which the inner adapter reads on
 * every draw. setSelector indexes the tab views, so getTab must run first; users who are not
 * parents get only the bare layout.
 */
package com.selmelia.jalvilio.android.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.AttendanceHistoryAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.RecordFlagEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.WidgetController;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.Mode;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/*
	平安考勤
 */
public class AttendanceActivity extends BaseActivity
{
    /* 私有属性区 **/
    public static final String CHILD_ID = "child_id";

    /**
     * Container that getTab fills with one inflated tab per child, in the same order as children.
     */
    @InjectView(R.id.childTabs)
    private LinearLayout childTabs;

    @InjectView(R.id.title)
    private TextView title;

    /**
     * Empty-state panel, shown by a static load that finds no local history and hidden again when
     * a tab is clicked.
     */
    @InjectView(R.id.no_history)
    private RelativeLayout noHistory;

    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;

    @InjectView(R.id.noticeContent)
    private TextView noticeContent;

    @InjectView(R.id.attlistView)
    private PullToRefreshListView listView;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;

    /**
     * Children of the logged-in parent, taken from the cache under the key "children" or from the
     * server; setSelector indexes it together with textViews.
     */
    private List<Student> children;

    /**
     * Starts as the CHILD_ID intent extra and is then replaced by setSelector with the id of the
     * selected child, so an unknown id falls back to the first child.
     */
    private String currentChildId;

    private int currentIndex;

    private BaseAdapter msgListAdapter;

    private AttendanceHistoryAdapter attendanceHistoryAdapter = DBManager.getAttendanceHistoryAdapter();

    /**
     * Tab label views, kept in parallel with children by index so setSelector can restyle them.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    /**
     * Backing data for MyAdapter; static loads replace it, and pull callbacks add to its front or
     * its end.
     */
    private List<Attendance> attendanceList = new ArrayList<Attendance>();

    /**
     * Horizontal scroll offset of each tab, by index, used to bring the selected tab into view.
     */
    private ArrayList<Integer> scrollXValue = new ArrayList<Integer>();

    /**
     * Created on the thread that builds the activity, so the delayed scroll runnables run on the
     * UI thread.
     */
    private final Handler handler = new Handler();

    /* 初始化区 **/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance);
        // A user who is not a parent keeps only the inflated layout: no adapter, tabs or listeners
        // are set up.
        if (getLoginedUser().getUserType() != UserType.PARENT)
        {
            return;
        }

        currentChildId = getIntent().getStringExtra(CHILD_ID);

        // 设置重置“平安考勤”未读消息计数
        getPreferenceModel().saveSystemProperties("attendance_unreadnum" + getLoginedUser().getUserId(), 0, Types.INTEGER);
        sendOppoBroadcast();
        init();
    }

    @Override
    public void onBackPress()
    {
        super.onBackPress();
    }

    private void init()
    {
        title.setText("平安考勤消息");
        noticeImage.setBackgroundResource(R.drawable.not_available_attendance);
        noticeContent.setText("暂无打卡记录");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Created before any setAdapter call, because the static load attaches this instance to
        // the list.
        msgListAdapter = new MyAdapter();

        // 设置tab栏，第一间
        Object cacheObj = CacheUtils.getObjectFromCache("children");
        // Cached children skip the network; the else branch fetches them and caches them for later
        // openings.
        if (cacheObj != null)
        {
            children = (List<Student>)cacheObj;
            // An empty cached list returns from init itself, so the pull listeners below are never
            // attached in that case.
            if (children.size() == 0)
            {
                return;
            }
            // The index is resolved before the tabs are built, but it is applied only after
            // getTab, because setSelector styles the textViews that getTab fills.
            int currentChild = getIndexOfChildren(children, currentChildId);
            getTab(children);
            setSelector(currentChild);
            // The scroll is posted with a delay instead of run at once, and reads the offset
            // recorded for the selected tab.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    tabScrollView.scrollTo(scrollXValue.get(currentIndex), 0);
                }
            }, 100);

            // The first display uses only the local database; the server is asked for records only
            // when the user pulls.
            setAdapter(EventTypeEnum.PAGE_STATIC, currentChildId);
        }
        else
        {
            // 家长每个孩子tab
            BaseHttpTask task = new BaseHttpTask(AttendanceActivity.this, false);
            // Runs on success with the Student list that dataCallback below has parsed from the
            // response.
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
            {
                @Override
                public void successCallback(Results results)
                {
                    children = (List<Student>)results.getObject();
                    CacheUtils.setObjectToCache("children", children);
                    // Here return leaves only the callback, so in this branch the pull listeners
                    // below are still attached.
                    if (children.size() == 0)
                    {
                        return;
                    }
                    int currentChild = getIndexOfChildren(children, currentChildId);
                    getTab(children);
                    setSelector(currentChild);
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            tabScrollView.scrollTo(scrollXValue.get(currentIndex), 0);
                        }
                    }, 10);

                    setAdapter(EventTypeEnum.PAGE_STATIC, currentChildId);
                }
            });

            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
            {
                @Override
                public Object dataCallback(JSONObject object) throws JSONException
                {
                    // Turns the JSON response into the Student list that successCallback receives
                    // as results.getObject().
                    return JsonEntityUtils.getChildrenInfo(object);
                }
            });

            // The task takes three Params in this order: the login ticket, the endpoint URL and
            // the form fields.
            Params params = new Params(getLoginedUser().getTicket());
            // The endpoint is the site's configured base URL plus a fixed path.
            String getChildListByUserIdUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
            Params urlParams = new Params(getChildListByUserIdUrl);
            Map<String, String> postData = new HashMap<String, String>();
            postData.put("userId", getLoginedUser().getUserId());
            Params postParams = new Params(postData);
            task.execute(params, urlParams, postParams);
        }

        // 上拉加载跟下拉刷新
        listView.setMode(Mode.BOTH);
        // Pulling down maps to PAGE_DOWN (newer records) and pulling up to PAGE_UP (older
        // records); both use the child selected at the time of the pull.
        listView.setOnRefreshListener(new com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                setAdapter(EventTypeEnum.PAGE_DOWN, currentChildId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                setAdapter(EventTypeEnum.PAGE_UP, currentChildId);
            }
        });
    }

    /**
     * 获取孩子在list列表中的位置
     * @param children2
     * @param currentChildId
     * @return
     */
    private int getIndexOfChildren(List<Student> children2, String currentChildId)
    {
        // Scans the whole list, so the last matching id wins, and it returns 0 when there is no
        // match or the list is null; for example, ids [a, b, c] with "c" give 2, and with "z" they
        // give 0.
        int index = 0;
        if (children2 != null)
        {
            for (int i = 0; i < children2.size(); i++)
            {
                if (children2.get(i).getId().equals(currentChildId))
                {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * 设置tab栏
     *
     */
    private void getTab(List<Student> children)
    {
        // Running sum of tab widths; for example, widths 120 and 90 record offsets 0, 120 and 210
        // for three tabs.
        int x = 0;
        for (int i = 0; i < children.size(); i++)
        {
            // Each tab is inflated without a parent and only then added to childTabs below.
            LinearLayout tabLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            TextView tabItemView = (TextView)tabLayout.findViewById(R.id.tabTextView);
            tabItemView.setText(children.get(i).getName());

            // A final copy of the loop index, so each listener selects its own child.
            final int childIndex = i;
            tabLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // setSelector updates currentChildId first, so the reload below loads the
                    // clicked child and not the previous one.
                    setSelector(childIndex);
                    // 判断是否有历史考勤，然后做处理
                    noHistory.setVisibility(View.GONE);

                    // 上拉加载跟下拉刷新
                    listView.setMode(Mode.BOTH);

                    // 换人的时候先刷为0
                    setAdapter(EventTypeEnum.PAGE_STATIC, currentChildId);
                }
            });

            childTabs.addView(tabLayout);
            textViews.add(tabItemView);
            scrollXValue.add(x);
            // The next tab's offset adds this tab's width as WidgetController.getWidth returns it.
            x += WidgetController.getWidth(tabLayout);
        }
    }

    /**
     * 设置点击哪个item背景色和字体色
     * @param currentIndex
     */
    public void setSelector(int currentIndex)
    {
        // children must already be set; an empty list leaves the selection and the tab styles
        // unchanged.
        if (children.size() == 0)
        {
            return;
        }
        this.currentIndex = currentIndex;
        // This is the one place where a tab selection changes which child the list loads.
        currentChildId = children.get(this.currentIndex).getId();
        // Assumes textViews holds at least as many entries as children, as getTab ensures when it
        // has run on the same list.
        for (int i = 0; i < children.size(); i++)
        {
            if (currentIndex == i)
            {
                // 选中字体设置为绿色
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
            }
            else
            {
                // 未选中字体设置为黑色
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            }
        }
    }

    /**
     * userId here is the id of the child whose records are loaded, not the logged-in user.
     */
    public void setAdapter(final EventTypeEnum eventTypeEnum, final String userId)
    {
        // Only the two network cases assign this, and the other cases return before it is read.
        long requestSalt;
        switch(eventTypeEnum.getValue())
        {
            case 1:// 上拉加载
                // With nothing loaded there is no salt to page from, so no request is made.
                if (attendanceList.size() == 0)
                {
                    return;
                }
                else
                {
                    // The salt of the last record sets where older records continue.
                    requestSalt = attendanceList.get(attendanceList.size() - 1).getRequestSalt();
                }
                break;
            case 2:// 下拉刷新
                if (attendanceList.size() == 0)
                {
                    return;
                }
                else
                {
                    // The salt of the first record sets where newer records start.
                    requestSalt = attendanceList.get(0).getRequestSalt();
                }
                break;
            case 3:// 静态加载
                // 从数据库获取某用户所有考勤数据
                Date updateTime = attendanceHistoryAdapter.getLastHistoryTime(userId);

                if (updateTime != null)
                {
                    // 存在本地数据
                    attendanceList = attendanceHistoryAdapter.getAttendanceHistory(userId, updateTime);
                    listView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // 没有本地数据
                    attendanceList.clear();
                    noHistory.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // The adapter is set again on each static load, so the list redraws from the
                // current attendanceList.
                listView.setAdapter(msgListAdapter);
                return;
            default:
                return;
        }

        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results)
            {
                // The list built by dataCallback below for this child.
                List<Attendance> list = (List<Attendance>)results.getObject();
                // The refresh indicator is ended before the results are handled, so it stops even
                // when the list is empty.
                listView.onRefreshComplete();

                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN)
                {
                    if (list.size() != 0)
                    {
                        // Newer records are put in front of the loaded ones, in the order the
                        // server returned them.
                        attendanceList.addAll(0, list);// 加在上边
                        msgListAdapter.notifyDataSetChanged();
                        // Only pull-down results go to local history, and deleteHistory is then
                        // called for the same child; pull-up results stay in memory only.
                        attendanceHistoryAdapter.addHistory(list.toArray(new Attendance[list.size()]));
                        attendanceHistoryAdapter.deleteHistory(userId);
                    }
                }
                else if (eventTypeEnum == EventTypeEnum.PAGE_UP)
                {
                    if (list.size() != 0)
                    {
                        attendanceList.addAll(list);
                        msgListAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        // 滑到底部之后，修改上拉刷新逻辑
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                // On failure the loaded list is left as it was, and only the indicator is ended.
                listView.onRefreshComplete();
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject object) throws JSONException
            {
                // The child id is passed along with the JSON so the parsed records belong to that
                // child.
                return JsonEntityUtils.getAttendenceList(object, userId);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String getAttendRecordUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getAttendRecord.htm";
        Params urlParams = new Params(getAttendRecordUrl);

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("userId", userId);
        // The numeric event value is sent as a string, so the server can tell a pull-up (1) from a
        // pull-down (2).
        postData.put("eventType", "" + eventTypeEnum.getValue());
        // The salt comes from the switch above: the last record for a pull-up, the first for a
        // pull-down.
        postData.put("salt", "" + requestSalt);
        Params postParams = new Params(postData);

        task.execute(params, urlParams, postParams);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Renders attendanceList as a timeline, with a date header wherever the day changes and
     * special styling for a first row dated today.
     */
    private class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return attendanceList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Attendance attendance = attendanceList.get(position);
            // A new row is inflated on every call and convertView is ignored, so no earlier
            // styling carries over to the next row.
            View view = getLayoutInflater().inflate(R.layout.attendance_item, null);
            LinearLayout dateArea = (LinearLayout)view.findViewById(R.id.dateArea);

            View attendItemContent = view.findViewById(R.id.attendItemContent);
            TableLayout attTable = (TableLayout)view.findViewById(R.id.att_table);
            TextView stateText = (TextView)view.findViewById(R.id.stateText);
            TextView attendText = (TextView)view.findViewById(R.id.attendText);
            Button statePoint = (Button)view.findViewById(R.id.statePoint);
            TextView dataText = (TextView)view.findViewById(R.id.dataText);
            ImageView stateImg = (ImageView)view.findViewById(R.id.stateImg);
            ImageView lineState = (ImageView)view.findViewById(R.id.linestate);
            View upLine = view.findViewById(R.id.upLine);
            View downLine = view.findViewById(R.id.downLine);
            final ImageView attPic = (ImageView)view.findViewById(R.id.att_pic);
            // A header is shown on the first row and on any row whose day differs from the row
            // above. For example, [today 8:00, today 7:00, yesterday 17:00] shows headers on rows
            // 0 and 2.
            if (position == 0 || !DateUtils.isInOneDay(attendance.getAttTime(), attendanceList.get(position - 1).getAttTime()))
            { // 存在要显示时间的行
                // The top connector is hidden only on the first row, which starts the timeline.
                if (position == 0)
                {
                    upLine.setVisibility(View.INVISIBLE);
                    // Only a first row dated today gets the current style of white text and a
                    // green or yellow bubble.
                    if (DateUtils.isInOneDay(attendance.getAttTime(), new Date()))
                    {// item为今天
                        attendText.setTextColor(Color.parseColor("#ffffff"));
                        stateText.setTextColor(Color.parseColor("#ffffff"));
                        lineState.setBackgroundResource(R.color.color_bg1);
                        // Types 1 and 5 count as normal here and in the later blocks; every other
                        // type uses the abnormal images.
                        if (attendance.getAttType() == 1 || attendance.getAttType() == 5)
                        {
                            stateImg.setBackgroundResource(R.drawable.normaling);
                            statePoint.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.point_attendance_item_green));
                            showHeathView(attendItemContent, attTable, attPic, true, false, attendance);// 加入健康数据
                        }
                        else
                        {
                            stateImg.setBackgroundResource(R.drawable.abnormaling);
                            statePoint.setBackgroundResource(R.drawable.point_attendance_item_yellow);// 黄色数据
                            showHeathView(attendItemContent, attTable, attPic, false, false, attendance);// 加入健康数据
                        }
                    }

                }

                // The date is formatted with the pattern year, month, day and weekday, for example
                // 2024年3月5日, 星期二.
                dataText.setText(DateUtils.getChatDateString4(attendance.getAttTime(), "yyyy年M月d日, E"));
                dateArea.setVisibility(View.VISIBLE);
            }

            // Any row not dated today gets the grey connector and the past-style bubble.
            if (!DateUtils.isInOneDay(attendance.getAttTime(), new Date()))// 显示对应的正常或者异常状态
            {
                lineState.setBackgroundColor(Color.parseColor("#ececec"));
                if (attendance.getAttType() == 1 || attendance.getAttType() == 5)
                {
                    stateImg.setBackgroundResource(R.drawable.normaled);
                }
                else
                {
                    stateImg.setBackgroundResource(R.drawable.abnormaled);
                }

                showHeathView(attendItemContent, attTable, attPic, true, true, attendance);// 加入健康数据
            }

            // Rows dated today that are not the first one also get the past style, so only row 0
            // stands out as current.
            if (DateUtils.isInOneDay(attendance.getAttTime(), new Date()) && position > 0)
            {// 只显示中间的图片
                if (attendance.getAttType() == 1 || attendance.getAttType() == 5)
                {
                    stateImg.setBackgroundResource(R.drawable.normaled);
                }
                else
                {
                    stateImg.setBackgroundResource(R.drawable.abnormaled);
                }

                showHeathView(attendItemContent, attTable, attPic, true, true, attendance);// 加入健康数据
            }

            // The bottom connector is removed on the last row, which ends the timeline.
            if (position == getCount() - 1)
            {
                downLine.setVisibility(View.GONE);
            }

            attendText.setText(attendance.getDescription());
            // Types 1 to 5 map to RecordFlagEnum labels; any other type is labelled from its
            // description.
            switch(attendance.getAttType())
            {
                case 1:
                    stateText.setText(RecordFlagEnum.JXZC.getNameValue());
                    break;
                case 2:
                    stateText.setText(RecordFlagEnum.JXCD.getNameValue());
                    break;
                case 3:
                    stateText.setText(RecordFlagEnum.WSK.getNameValue());
                    break;
                case 4:
                    stateText.setText(RecordFlagEnum.LSZT.getNameValue());
                    break;
                case 5:
                    stateText.setText(RecordFlagEnum.LSZC.getNameValue());
                    break;
                default:
                    // Other types are labelled "进校" when the description contains that text, and
                    // "离校" otherwise.
                    if (attendance.getDescription().contains("进校"))
                    {
                        stateText.setText("进校");
                    }
                    else
                    {
                        stateText.setText("离校");
                    }
                    break;
            }
            return view;
        }

        /**
         * Picks the bubble background from isPast and isNormal; when the record has health data,
         * it also shows the picture and the step table.
         */
        private void showHeathView(View attendItemContent, TableLayout attTable, final ImageView attPic, boolean isNormal, boolean isPast,
                Attendance attendance)
        {

            // The past style ignores isNormal, so all past rows share one white bubble.
            if (isPast)
            {
                attendItemContent.setBackgroundResource(R.drawable.write_bubble_past);
            }
            else
            {
                attendItemContent.setBackgroundResource(isNormal ? R.drawable.green_bubble_now : R.drawable.yellow_bubble_now);
            }

            // With health data the att_* backgrounds replace the bubbles chosen above.
            if (attendance.showHealthyData())
            {
                if (isPast)
                {
                    attendItemContent.setBackgroundResource(R.drawable.att_white);
                }
                else
                {
                    attendItemContent.setBackgroundResource(isNormal ? R.drawable.att_green : R.drawable.att_yellow);
                }

                // With no picture URL, the picture view stays hidden and no load is started.
                if (Validators.isEmpty(attendance.getPicUrl()))
                {
                    attPic.setVisibility(View.GONE);
                }
                else
                {
                    // The picture starts hidden and appears only when Glide delivers it in
                    // onResourceReady.
                    attPic.setVisibility(View.GONE);
                    // Glide loads the picture without animation and gives it to the callbacks
                    // below instead of binding it straight to the view.
                    Glide.with(AttendanceActivity.this).load(attendance.getPicUrl()).dontAnimate().into(new SimpleTarget<GlideDrawable>()
                    {

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable)
                        {
                            super.onLoadFailed(e, errorDrawable);
                            attPic.setVisibility(View.GONE);
                            LogUtils.debug(AttendanceActivity.class.getSimpleName(), "考勤图片加载失败");
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
                        {
                            // On success the view gets a fixed size of 550 by 290 as converted by
                            // DisplayUtils.getRealPx, and only then becomes visible.
                            attPic.getLayoutParams().width = (int)DisplayUtils.getRealPx(550);
                            attPic.getLayoutParams().height = (int)DisplayUtils.getRealPx(290);
                            attPic.setVisibility(View.VISIBLE);
                            attPic.setImageDrawable(resource);
                            LogUtils.debug(AttendanceActivity.class.getSimpleName(), "考勤图片加载成功");
                        }
                    });

                }

                // The visibility is read at the moment this line runs, so the 10 dp top and bottom
                // margins are applied unless the picture has already been made visible.
                if (attPic.getVisibility() == View.GONE)
                {
                    ((LinearLayout.LayoutParams)attTable.getLayoutParams()).setMargins(0, (int)DisplayUtils.getPxByDp(AttendanceActivity.this, 10), 0,
                            (int)DisplayUtils.getPxByDp(AttendanceActivity.this, 10));
                }

                // The step, calorie and distance texts are looked up inside this row's content
                // view and filled only when the record has step data; otherwise the table is
                // hidden.
                if (attendance.showStepData())
                {
                    attTable.setVisibility(View.VISIBLE);
                    TextView stepText = (TextView)attendItemContent.findViewById(R.id.att_step);
                    TextView calorieText = (TextView)attendItemContent.findViewById(R.id.att_calorie);
                    TextView distanceText = (TextView)attendItemContent.findViewById(R.id.att_distance);

                    stepText.setText(attendance.getStep());
                    calorieText.setText(attendance.getCalorie());
                    distanceText.setText(attendance.getDistance());
                }
                else
                {
                    attTable.setVisibility(View.GONE);
                }
            }

        }
    }
}
