/*
 * Shows a paged list of spoken homework for one user. Rows are fetched from the homework index
 * endpoint and drawn by an inner adapter: pull-to-refresh puts newer rows in front, and load-more
 * appends older rows. Launch extras choose the mode. A parent sees the child selector, with a
 * popup when there is more than one child, and choosing a child changes userId and restarts the
 * list. Other users see their nickname, and both paths wire the report popup and list listeners in
 * common(). Each fetch captures the list object it started with and drops its result if
 * mySpokenworkMapList has since been replaced, which is how a child switch discards stale
 * responses.
 */
package com.selmelia.jalvilio.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.FinishedStatusEnum;
import com.selmelia.jalvilio.android.enums.HomeworkStatusEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnLoadListener;
import com.selmelia.jalvilio.android.view.AutoListView.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 
 * <br>
 * 类描述:作业列表
 */
public class MySpokenworkActivity extends BaseActivity
{
    /**
     * Read from the "userType" extra, default 0. It is only compared with UserType.PARENT, to
     * choose between the child-selector layout and the single-user layout.
     */
    private int userType;
    /**
     * Children from the "students" extra, for parents only. An empty list replaces a missing extra
     * so size checks and the selector adapter never see null. Its indexes line up with isClickList
     * entries.
     */
    private ArrayList<Student> students;
    @InjectView(R.id.childArea)
    private LinearLayout childArea;
    @InjectView(R.id.childTitle)
    private TextView childTitle;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.root_homework)
    private RelativeLayout rootLayout;
    @InjectView(R.id.edittext)
    private TextView editText;
    @InjectView(R.id.contentArea)
    private AutoListView contentArea;
    @InjectView(R.id.haveWork)
    private RelativeLayout haveWork;
    @InjectView(R.id.tabArea)
    private LinearLayout tabArea;
    @InjectView(R.id.imageArea)
    private ImageView imageArea;
    @InjectView(R.id.subjectLayout)
    private HorizontalScrollView subjectLayout;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.reportLayout)
    private RelativeLayout reportLayout;
    /**
     * Both popup builders assign this just before constructing their PopupWindow, so its value
     * matters only at that moment.
     */
    private int popupWidth;
    /**
     * 50dp converted to pixels in initWedget. Both popups derive their vertical offset from it.
     */
    private int px;
    /**
     * Child selector popup. It is built only when a parent has more than one student, so showing
     * or dismissing it depends on that path having run.
     */
    private PopupWindow selectPopupWindow = null;
    /**
     * Report popup, built in common() for every user who reaches that method.
     */
    private PopupWindow rightPopupWindow = null;
    /**
     * Rows of the current list, newest first. Its object identity works as a request token:
     * callbacks compare their captured reference with this field, and choosing another child
     * replaces it with a new list so pending responses are discarded.
     */
    private List<HashMap<String, Object>> mySpokenworkMapList = new ArrayList<HashMap<String, Object>>();
    private MySpokenworkListAdapter mySpokenworkListAdapter;
    private String userId;
    /**
     * Taken from the "isModify" extra of a result with code 20. When true, a refresh is started.
     */
    private boolean isModify = false;
    /**
     * The "newWork" extra. Zero shows the empty-state panel instead of the list and skips the
     * initial fetch in onCreate.
     */
    private int newWork;
    private ArrayList<String> childList;
    /**
     * Holds one single-entry map per student, keyed by the student's index as a string; for
     * example, index 2 gives {"2": false}. The entry becomes true after that child's list has
     * loaded, which hides the child's unread badge in the selector.
     */
    private ArrayList<Map<String, Boolean>> isClickList = new ArrayList<Map<String, Boolean>>();
    /**
     * True until the first successful refresh through updateMySpokenworkList, which then
     * re-enables load-more with setLoadFull(false).
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_homework);
        // 设置无数据时的背景图
        noticeImage.setVisibility(View.INVISIBLE);
        // Moves the empty-state image 85dp down from its anchor. The text under it tells a parent
        // that no child account has been added.
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams)noticeImage.getLayoutParams();
        lay.setMargins(0, (int)DisplayUtils.getPxByDp(85), 0, 0);
        noticeContent.setText("没有添加孩子账号，无法接收作业。");
        noticeContent.setPadding((int)DisplayUtils.getPxByDp(30), 0, (int)DisplayUtils.getPxByDp(30), 0);

        // The list starts marked as fully loaded and refreshing, so load-more stays off until the
        // first successful refresh clears that state.
        contentArea.setNoDataHomeWorkImage("暂无作业");
        contentArea.setLoadFull(true);
        contentArea.setRefreshing(true);
        // The adapter must exist before initWedget runs, because common() attaches it to the list.
        mySpokenworkListAdapter = new MySpokenworkListAdapter(MySpokenworkActivity.this);
        initWedget();

        // newWork is only read from the intent inside initWedget, so this check must follow that
        // call. With no new work, nothing is fetched until the user pulls to refresh.
        if (newWork > 0)
        {
            updateMySpokenworkList(EventTypeEnum.PAGE_DOWN.getValue());
        }
    }

    /**
     * Reads the launch extras and picks the layout. A parent with no students gets only the report
     * panel and no list wiring. A parent with students gets the selector and then common(). Any
     * other user type shows their nickname and goes straight to common().
     */
    private void initWedget()
    {
        // For example, at density 3.0 this is 150px, which gives popup y-offsets of 150/2*3 = 225.
        px = (int)DisplayUtils.getPxByDp(this, 50);
        subjectLayout.setVisibility(View.GONE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        Intent intent = getIntent();
        userType = intent.getIntExtra("userType", 0);
        userId = intent.getStringExtra("userId");
        newWork = intent.getIntExtra("newWork", 0);
        if (UserType.PARENT.getValue() == userType)
        {
            students = (ArrayList<Student>)intent.getSerializableExtra("students");
            if (null == students)
            {
                students = new ArrayList<Student>();
            }
            // isClickList is filled before the empty check so that it stays parallel to students,
            // one entry per index.
            for (int i = 0; i < students.size(); i++)
            {
                Map<String, Boolean> isMap = new HashMap<String, Boolean>();
                isMap.put(String.valueOf(i), false);
                isClickList.add(isMap);
            }

            // With no children there is nothing to fetch. The list, the empty state and the
            // selector are hidden and only the report layout shows. common() is not called, so
            // refresh and load listeners are never attached.
            if (Validators.isEmpty(students))
            {
                childArea.setVisibility(View.GONE);
                contentArea.setVisibility(View.GONE);
                haveWork.setVisibility(View.GONE);
                reportLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // Shows the name of the student whose id matches the starting userId. If none
                // matches, the field keeps its layout text.
                for (Student s : students)
                {
                    if (userId.equals(s.getId()))
                    {
                        editText.setText(s.getName());
                        break;
                    }
                }
                childArea.setVisibility(View.VISIBLE);
                // A single child needs no chooser, so the popup is built and wired only for two or
                // more children. Otherwise the drop-down indicator image is hidden.
                if (students.size() > 1)
                {
                    childArea.setOnClickListener((new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popupWindwShowing();
                        }
                    }));
                    initPopuWindow();
                }
                else
                {
                    imageArea.setVisibility(View.GONE);
                }
                common();
            }
        }
        else
        {
            childTitle.setVisibility(View.VISIBLE);
            childTitle.setText(getLoginedUser().getNickName());
            common();

        }
    }

    /**
     * 
     * 方法描述：公共部分 <br>
     */
    private void common()
    {
        // Shared tail for both user types: it shows the report tab, builds its popup, chooses
        // between the list and the empty panel, and attaches the adapter and paging listeners.
        tabArea.setVisibility(View.VISIBLE);
        tabArea.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                popupWindwShowSeting();
            }
        });
        initPopuWindowSeting();
        // Chooses the list or the empty panel from the launch count. After a child switch, the
        // selector's success callback toggles this pair again based on the rows returned.
        if (newWork == 0)
        {
            contentArea.setVisibility(View.GONE);
            haveWork.setVisibility(View.VISIBLE);
        }
        else
        {
            contentArea.setVisibility(View.VISIBLE);
            haveWork.setVisibility(View.GONE);
        }
        contentArea.setDividerHeight(0);
        contentArea.setAdapter(mySpokenworkListAdapter);
        // 刷新监听
        contentArea.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                updateMySpokenworkList(EventTypeEnum.PAGE_DOWN.getValue());
            }
        });
        // 加载监听
        contentArea.setOnLoadListener(new OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                updateMySpokenworkList(EventTypeEnum.PAGE_UP.getValue());
            }
        });
    }

    /**
     * Fetches one page for the current userId. The cursor, sent as salt, is the creationTime of
     * the first row for a refresh or of the last row for load-more. With an empty list neither
     * salt nor eventType is sent, so the request asks for the first page. Callbacks update the
     * shared list and end the list view's refresh or load state.
     */
    private void updateMySpokenworkList(final int eventType)
    {
        final LoginedUser loginedUser = getLoginedUser();
        // Captured so the callback can tell whether a child switch replaced the list while this
        // request was running.
        final List<HashMap<String, Object>> requestList = mySpokenworkMapList;
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results)
            {
                List<HashMap<String, Object>> muliteData = (List<HashMap<String, Object>>)results
                        .getObject();

                // Even when the result is dropped, the refresh or load state that this request
                // started is ended on the list view.
                if (requestList != mySpokenworkMapList)
                {
                    // Another child was chosen while this request was running.
                    if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
                    {
                        contentArea.onRefreshComplete();
                    }
                    else
                    {
                        contentArea.onLoadComplete();
                    }
                    return;
                }

                // A refresh puts new rows before the existing ones to keep newest first, and
                // setResultSize gets the full count. Load-more passes only the batch size; for
                // example, an empty batch after 20 rows passes 0 rather than 20.
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
                {
                    // 刷新
                    mySpokenworkMapList.addAll(0, muliteData);
                    contentArea.onRefreshComplete();
                    if (isFirst)
                    {
                        isFirst = false;
                        contentArea.setLoadFull(false);
                    }
                    contentArea.setResultSize(mySpokenworkMapList == null ? 0 : mySpokenworkMapList
                            .size());

                }
                else
                {
                    // 加载更多
                    mySpokenworkMapList.addAll(muliteData);
                    contentArea.onLoadComplete();
                    contentArea.setResultSize(muliteData.size());
                }

                mySpokenworkListAdapter.notifyDataSetChanged();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                // A failed refresh only ends the header state. A failed load-more also puts the
                // footer into its error state through setLoadError.
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
                {
                    contentArea.onRefreshComplete();
                }
                else
                {
                    contentArea.onLoadComplete();
                    contentArea.setLoadError();
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {
                // Turns the response JSON into the list of row maps that the success callback
                // reads back from results.getObject().
                return JsonEntityUtils.getMySpokenwork(data);
            }
        });

        // The ticket, the full URL and the form data are handed to execute as three positional
        // Params, in that order.
        Params indexParams = new Params(getLoginedUser().getTicket());
        StringBuilder indexStrBuilder = new StringBuilder();
        // The endpoint is the logged-in user's configured base URL plus the homework index path.
        indexStrBuilder.append(loginedUser.getWebsiteConfig().getEtohUrl());
        indexStrBuilder.append("/family/homework/index.htm");

        Params indexUrl = new Params(indexStrBuilder.toString());
        Map<String, String> indexSendDataMap = new HashMap<String, String>();
        indexSendDataMap.put("userId", userId);
        indexSendDataMap.put("ticket", loginedUser.getTicket());
        // For example, with rows whose creationTime values are A (first) and Z (last), a refresh
        // sends salt=A and load-more sends salt=Z, each with eventType as text.
        if (mySpokenworkMapList != null && !mySpokenworkMapList.isEmpty())
        {
            if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
            {// 刷新
                indexSendDataMap.put("salt", "" + mySpokenworkMapList.get(0).get("creationTime"));
                indexSendDataMap.put("eventType", "" + eventType);
            }
            else
            {// 加载更多
                indexSendDataMap.put(
                        "salt",
                        ""
                                + mySpokenworkMapList.get(mySpokenworkMapList.size() - 1).get(
                                        "creationTime"));
                indexSendDataMap.put("eventType", "" + eventType);
            }
        }

        Params indexDatas = new Params(indexSendDataMap);

        task.execute(indexParams, indexUrl, indexDatas);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 返回结果标记已修改时刷新列表
        if (20 == resultCode)
        {
            // data and its extras are read without checks, so a code-20 result must carry an
            // extras bundle.
            isModify = data.getExtras().getBoolean("isModify");
            if (isModify)
            {
                // eventType is fixed to PAGE_DOWN, so this is always a refresh: new rows are put
                // in front and, when rows exist, salt is the first row's creationTime.
                final int eventType = EventTypeEnum.PAGE_DOWN.getValue();
                final LoginedUser loginedUser = getLoginedUser();
                final List<HashMap<String, Object>> requestList = mySpokenworkMapList;

                BaseHttpTask task = new BaseHttpTask(this, false);

                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void successCallback(Results results)
                    {
                        List<HashMap<String, Object>> muliteData = (List<HashMap<String, Object>>)results
                                .getObject();
                        // The result is dropped silently if a child switch replaced the list in
                        // the meantime.
                        if (requestList != mySpokenworkMapList)
                        {
                            return;
                        }
                        // Unlike updateMySpokenworkList, this leaves isFirst and the visibility of
                        // the list and the empty panel unchanged.
                        mySpokenworkMapList.addAll(0, muliteData);
                        contentArea.onRefreshComplete();
                        contentArea.setResultSize(mySpokenworkMapList.size());
                        mySpokenworkListAdapter.notifyDataSetChanged();
                    }
                });

                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
                {
                    @Override
                    public void failCallback(Results results)
                    {

                        contentArea.onRefreshComplete();
                    }
                });

                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
                {
                    @Override
                    public Object dataCallback(JSONObject data) throws JSONException
                    {
                        return JsonEntityUtils.getMySpokenwork(data);
                    }
                });

                Params indexParams = new Params(getLoginedUser().getTicket());
                StringBuilder indexStrBuilder = new StringBuilder();
                indexStrBuilder.append(loginedUser.getWebsiteConfig().getEtohUrl());
                indexStrBuilder.append("/family/homework/index.htm");

                Params indexUrl = new Params(indexStrBuilder.toString());
                Map<String, String> indexSendDataMap = new HashMap<String, String>();
                indexSendDataMap.put("userId", userId);
                indexSendDataMap.put("ticket", loginedUser.getTicket());
                if (mySpokenworkMapList != null && !mySpokenworkMapList.isEmpty())
                {
                    if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
                    {// 刷新
                        indexSendDataMap.put("salt",
                                "" + mySpokenworkMapList.get(0).get("creationTime"));
                        indexSendDataMap.put("eventType", "" + eventType);
                    }
                    else
                    {// 加载更多
                        indexSendDataMap.put(
                                "salt",
                                ""
                                        + mySpokenworkMapList.get(mySpokenworkMapList.size() - 1)
                                                .get("creationTime"));
                        indexSendDataMap.put("eventType", "" + eventType);
                    }
                }

                Params indexDatas = new Params(indexSendDataMap);
                task.execute(indexParams, indexUrl, indexDatas);
            }
        }
        // super runs for every result, after any refresh has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings({"deprecation"})
    public void popupWindwShowing()
    {
        // Anchored to the top centre of the root layout, 20px left of centre, with a y-offset of
        // 1.5 times the 50dp unit. Integer division truncates first; for example, px 75 gives
        // 75/2*3 = 111.
        selectPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.CENTER, -20, px / 2 * 3);
    }

    /**
     * 
     * @Description: 初始化PopupWindw
     */
    private void initPopuWindow()
    {
        View customView = getLayoutInflater().inflate(R.layout.option, null);
        ListView listView = (ListView)customView.findViewById(R.id.listOption);
        listView.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
        listView.setDivider(getResources().getDrawable(R.drawable.head_line));
        OptionsAdapter optionsAdapter = new OptionsAdapter(MySpokenworkActivity.this);
        // 创建popupwindow的对象
        popupWidth = getWindowManager().getDefaultDisplay().getWidth() * 2 / 5;
        // The last argument makes the popup focusable. Together with outside touches and a
        // background drawable, this lets a tap outside the popup close it.
        selectPopupWindow = new PopupWindow(listView, popupWidth, LayoutParams.WRAP_CONTENT, true);
        listView.setAdapter(optionsAdapter);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.color_transparent));
    }

    /**
     * 
     * @Description: 初始化设置PopuWindow
     */
    private void initPopuWindowSeting()
    {
        View customView = getLayoutInflater().inflate(R.layout.right_option, null);
        ListView listView = (ListView)customView.findViewById(R.id.rightOption);
        listView.setBackgroundColor(getResources().getColor(R.color.color_gray_f9606060));
        listView.setDivider(getResources().getDrawable(R.drawable.head_line));
        OptionSetAdapter optionsRightAdapter = new OptionSetAdapter(MySpokenworkActivity.this);
        // 创建popupwindow的对象
        popupWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        listView.setAdapter(optionsRightAdapter);
        rightPopupWindow = new PopupWindow(listView, popupWidth, LayoutParams.WRAP_CONTENT, true);
        rightPopupWindow.setOutsideTouchable(true);
        rightPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.color_transparent));
    }

    /**
     * 
     * @Description: PopuWindow适配器
     */
    private class OptionsAdapter extends BaseAdapter
    {
        /**
         * Adapter for the child selector. Each row shows a student's name and an unread badge, and
         * tapping a row switches userId and reloads the list for that child.
         */
        private final Context context;

        public OptionsAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // Reads students directly, so rows follow that list's order and indexes, which are the
            // same indexes that isClickList uses.
            return students.size();
        }

        @Override
        public Object getItem(int position)
        {
            return students.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = null;
            ViewHolderOption holder;
            if (convertView == null)
            {
                holder = new ViewHolderOption();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.option_item, null);
                holder.textView = (TextView)view.findViewById(R.id.item_text);
                holder.countImg = (Button)view.findViewById(R.id.countImg);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolderOption)convertView.getTag();
            }
            // 列表展现实现
            holder.textView.setText(students.get(position).getName());
            // Badge rules: an empty noticeNum hides the badge, and a count above zero shows until
            // that child's list has loaded once. For example, "7" shows 7, "150" shows "99+", and
            // "0" hides the badge.
            if (!StringUtils.isEmpty(students.get(position).getNoticeNum()))
            {
                int newCount = Integer.parseInt(students.get(position).getNoticeNum());
                if (newCount > 0 && !isClickList.get(position).get(String.valueOf(position)))
                {
                    holder.countImg.setVisibility(View.VISIBLE);
                    if (newCount > 99)
                    {
                        holder.countImg.setText("99+");
                    }
                    else
                    {
                        holder.countImg.setText(newCount + "");
                    }
                }
                else
                {
                    holder.countImg.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.countImg.setVisibility(View.GONE);
            }

            // 每个条目触发事件的设置
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The popup closes before the reload starts, so the cleared list is visible
                    // straight away.
                    dismiss();

                    editText.setText(students.get(position).getName());
                    userId = students.get(position).getId();

                    // A fresh list clears the screen and also causes any refresh or load still
                    // running to be dropped, because those callbacks hold the old reference.
                    mySpokenworkMapList = new ArrayList<HashMap<String, Object>>();
                    mySpokenworkListAdapter.notifyDataSetChanged();
                    final List<HashMap<String, Object>> requestList = mySpokenworkMapList;
                    final int eventType = EventTypeEnum.PAGE_DOWN.getValue();
                    final LoginedUser loginedUser = getLoginedUser();
                    BaseHttpTask task = new BaseHttpTask(MySpokenworkActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                    {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results)
                        {
                            // If the user picks yet another child before this answer arrives, the
                            // newer list is current and this result is ignored.
                            if (requestList != mySpokenworkMapList)
                            {
                                return;
                            }
                            // This child's badge is marked as seen only after its list has
                            // actually loaded. The badge disappears the next time the popup rows
                            // are drawn.
                            isClickList.get(position).put(String.valueOf(position), true);
                            List<HashMap<String, Object>> muliteData = (List<HashMap<String, Object>>)results
                                    .getObject();
                            // The list was empty when the request started, so after this it holds
                            // exactly the response rows.
                            mySpokenworkMapList.addAll(0, muliteData);
                            // An empty result shows the empty panel without another adapter
                            // refresh, because the cleared list was already announced before the
                            // request.
                            if (Validators.isEmpty(mySpokenworkMapList))
                            {
                                contentArea.setVisibility(View.GONE);
                                haveWork.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                contentArea.setVisibility(View.VISIBLE);
                                haveWork.setVisibility(View.GONE);
                                contentArea.onRefreshComplete();
                                contentArea.setResultSize(mySpokenworkMapList.size());
                                mySpokenworkListAdapter.notifyDataSetChanged();
                            }

                        }
                    });

                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
                    {
                        @Override
                        public void failCallback(Results results)
                        {
                            // Failure only shows a toast. The list stays empty and the child's
                            // badge stays.
                            ToastUtils.displayTextShort(MySpokenworkActivity.this, "请求失败，请重试！");
                        }
                    });

                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
                    {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException
                        {
                            return JsonEntityUtils.getMySpokenwork(data);
                        }
                    });

                    Params indexParams = new Params(getLoginedUser().getTicket());
                    StringBuilder indexStrBuilder = new StringBuilder();
                    indexStrBuilder.append(loginedUser.getWebsiteConfig().getEtohUrl());
                    indexStrBuilder.append("/family/homework/index.htm");

                    Params indexUrl = new Params(indexStrBuilder.toString());
                    Map<String, String> indexSendDataMap = new HashMap<String, String>();
                    indexSendDataMap.put("userId", userId);
                    indexSendDataMap.put("ticket", loginedUser.getTicket());
                    // The list was just replaced with an empty one, so this branch is skipped. The
                    // request carries only userId and ticket and asks for the newest page for the
                    // chosen child.
                    if (mySpokenworkMapList != null && !mySpokenworkMapList.isEmpty())
                    {
                        if (eventType == EventTypeEnum.PAGE_DOWN.getValue())
                        {// 刷新
                            indexSendDataMap.put("salt",
                                    "" + mySpokenworkMapList.get(0).get("creationTime"));
                            indexSendDataMap.put("eventType", "" + eventType);
                        }
                        else
                        {// 加载更多
                            indexSendDataMap.put(
                                    "salt",
                                    ""
                                            + mySpokenworkMapList.get(
                                                    mySpokenworkMapList.size() - 1).get(
                                                    "creationTime"));
                            indexSendDataMap.put("eventType", "" + eventType);
                        }
                    }

                    Params indexDatas = new Params(indexSendDataMap);
                    task.execute(indexParams, indexUrl, indexDatas);
                }
            });
            popupWidth = view.getWidth();
            return view;
        }
    }

    /**
     * 隐藏
     */
    public void dismiss()
    {
        // Closes the child selector. It is reached only from the selector's own rows, which exist
        // only after the popup has been built.
        selectPopupWindow.dismiss();
    }

    @SuppressWarnings("deprecation")
    public void popupWindwShowSeting()
    {
        // Anchored top-right, 15px in from the right edge, at the same vertical offset as the
        // child selector.
        rightPopupWindow.showAtLocation(rootLayout, Gravity.TOP | Gravity.RIGHT, 15, px / 2 * 3);
    }

    /**
     * 
     * @Description:作业报告选项适配器
     */
    private class OptionSetAdapter extends BaseAdapter
    {
        private final Context context;

        public OptionSetAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // A single row, the report entry. getItem returns null because the row has no backing
            // data.
            return 1;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = null;
            ViewHolderRightOption holder;
            if (convertView == null)
            {
                holder = new ViewHolderRightOption();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.right_option_item, null);
                holder.textView = (TextView)view.findViewById(R.id.right_item_text);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolderRightOption)convertView.getTag();
            }
            // 列表展现实现
            if (position == 0)
            {
                holder.textView.setText(getResources().getString(R.string.cheng_ji_dan));
            }
            // 每个条目触发事件的设置
            holder.textView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The listener is on the text view rather than the whole row, so only taps on
                    // the text open the report, using the userId current at click time.
                    rightPopupWindow.dismiss();
                    Intent intent = new Intent();
                    if (position == 0)
                    {
                        intent.setClass(MySpokenworkActivity.this, MySpokenworkReportActivity.class);
                        intent.putExtra("userId", userId);
                        // FLAG_ACTIVITY_NO_USER_ACTION suppresses this activity's onUserLeaveHint
                        // callback as the report screen starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * 
     * <br>
     * 类描述:我的口语界面的ViewHolder
     */
    private class ViewHolder
    {
        /**
         * Caches the row's child views so recycled rows skip findViewById. The enclosing list
         * adapter fills every field once per inflated row.
         */
        public TextView startTime;
        public ImageView teacherImage;
        public TextView teacherName;
        public TextView groupName;
        public TextView comStatus;
        public TextView workTitle;
        public TextView workDec;
        public Button workBtn;
        public Button seeBtn;
        public Button pkBtn;
        public ImageView imagePic;
    }

    /**
     * 
     * @Description: 选择孩子弹窗的ViewHolder
     */
    private static class ViewHolderOption
    {
        /**
         * Holds the selector row's name text and the button used as the unread badge.
         */
        Button countImg;
        TextView textView;
    }

    private static class ViewHolderRightOption
    {
        TextView textView;
    }

    /**
     * 
     * <br>
     * 类描述:我的口语作业列表适配器
     */
    private class MySpokenworkListAdapter extends BaseAdapter
    {
        private final Context context;
        /**
         * Records the last view drawn at each position. A position equal to the current size
         * appends, and a lower one replaces; for example, drawing 0, 1, 2 and then 1 again leaves
         * three entries with index 1 updated.
         */
        private final List<View> viewList = new ArrayList<View>();

        public MySpokenworkListAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            // Reads the shared field on each call, so after a child switch the count follows the
            // new list.
            if (null != mySpokenworkMapList)
            {
                return mySpokenworkMapList.size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public Object getItem(int position)
        {
            return mySpokenworkMapList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so item ids do not identify rows.
            return 0;
        }

        @SuppressLint("SimpleDateFormat")
        @SuppressWarnings("rawtypes")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // Rows are recycled through convertView, so each branch below resets the
                // visibility of every view that another row may have changed.
                final View view;
                ViewHolder holder;
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.inbox_my_homework, null);
                    holder.startTime = (TextView)view.findViewById(R.id.startTime);
                    holder.teacherImage = (ImageView)view.findViewById(R.id.teacherImage);
                    holder.teacherName = (TextView)view.findViewById(R.id.teacherName);
                    holder.groupName = (TextView)view.findViewById(R.id.groupName);
                    holder.comStatus = (TextView)view.findViewById(R.id.comStatus);
                    holder.workTitle = (TextView)view.findViewById(R.id.workTitle);
                    holder.imagePic = (ImageView)view.findViewById(R.id.imagePic);
                    holder.workDec = (TextView)view.findViewById(R.id.workDec);
                    holder.workBtn = (Button)view.findViewById(R.id.workBtn);
                    holder.seeBtn = (Button)view.findViewById(R.id.seeBtn);
                    holder.pkBtn = (Button)view.findViewById(R.id.pkBtn);
                    view.setTag(holder);
                }
                else
                {
                    view = convertView;
                    holder = (ViewHolder)view.getTag();
                }

                if (viewList.size() == position)
                {
                    viewList.add(view);
                }
                else
                {
                    viewList.set(position, view);
                }

                // 当前数据对象
                Map mysepoken = mySpokenworkMapList.get(position);
                // Values are read from the map keys produced by JsonEntityUtils.getMySpokenwork,
                // and the casts assume they are Strings.
                final String homeworkId = (String)mysepoken.get("homeworkId");
                final String groupId = (String)mysepoken.get("groupId");
                final String homeworkName = (String)mysepoken.get("homeworkName");
                final String endTime = (String)mysepoken.get("endTime");
                String teStartTime = (String)mysepoken.get("teacherSrartTime");
                // Trims the trailing seconds; for example, "10:30:00" becomes "10:30". The value
                // must be at least three characters long.
                holder.startTime.setText(teStartTime.substring(0,
                        teStartTime.length() - ":00".length()));

                // 头像处理
                BitmapUtils.loadImg4Url(MySpokenworkActivity.this, holder.teacherImage,
                        (String)mysepoken.get("avatarUrl"), ImageEnums.AVATAR_SMALL);

                // 老师姓名
                holder.teacherName.setText((String)mysepoken.get("teacherName"));

                // 布置班级名称
                holder.groupName.setText("布置给" + mysepoken.get("groupName"));

                String finishStatus;
                String homeworkStatus;
                // 状态判断--完成状态
                Date endDate = new Date();
                try
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // This deadline drives every status choice below, and its format has no
                    // seconds. On ParseException the stack trace is printed and endDate keeps the
                    // time at which it was created.
                    endDate = sdf.parse((String)mysepoken.get("teacherEndTime"));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                finishStatus = (String)mysepoken.get("fStatus");
                homeworkStatus = (String)mysepoken.get("hStatus");
                // Status badge: a finished task gets the complete badge, an unfinished task past
                // its deadline gets the not-complete badge, and otherwise there is no badge.
                if (("" + FinishedStatusEnum.YWC.getValue()).equals(finishStatus))
                {
                    holder.comStatus.setVisibility(View.VISIBLE);
                    holder.comStatus.setBackgroundResource(R.drawable.bandage_complete);
                }
                else
                {
                    if (endDate.before(new Date()))
                    {
                        holder.comStatus.setVisibility(View.VISIBLE);
                        holder.comStatus.setBackgroundResource(R.drawable.bandage_complete_no);
                    }
                    else
                    {
                        holder.comStatus.setVisibility(View.GONE);
                    }
                }

                holder.workTitle.setText(homeworkName);
                // A row is active when hStatus is TASK_NOW and the deadline has not passed. Active
                // and finished shows the green score, e.g. totalScore "85" gives "85分". Active and
                // unfinished shows the clock icon and the deadline. Inactive and finished shows
                // the score, and inactive and unfinished shows neither.
                if (("" + HomeworkStatusEnum.TASK_NOW.getValue()).equals(homeworkStatus)
                        && !endDate.before(new Date()))
                {
                    if (("" + FinishedStatusEnum.YWC.getValue()).equals(finishStatus))
                    {
                        holder.imagePic.setVisibility(View.GONE);
                        holder.workDec.setVisibility(View.VISIBLE);
                        holder.workDec.setTextColor(SkinResourcesUtils
                                .getColor(R.color.color_login_green));
                        holder.workDec.setText((String)mysepoken.get("totalScore") + "分");
                    }
                    else
                    {
                        holder.imagePic.setVisibility(View.VISIBLE);
                        holder.imagePic.setBackgroundResource(R.drawable.icon_watch);
                        holder.workDec.setVisibility(View.VISIBLE);
                        holder.workDec.setText("截止到" + endTime);
                        holder.workDec.setTextColor(getResources().getColor(
                                R.color.color_main_text1));
                    }
                }
                else
                {
                    if (("" + FinishedStatusEnum.YWC.getValue()).equals(finishStatus))
                    {
                        holder.imagePic.setVisibility(View.GONE);
                        holder.workDec.setVisibility(View.VISIBLE);
                        holder.workDec.setTextColor(SkinResourcesUtils
                                .getColor(R.color.color_login_green));
                        holder.workDec.setText((String)mysepoken.get("totalScore") + "分");
                    }
                    else
                    {
                        holder.imagePic.setVisibility(View.GONE);
                        holder.workDec.setVisibility(View.GONE);
                    }
                }

                // 作业状态按钮判断
                holder.workBtn.setVisibility(View.INVISIBLE);
                // workBtn is hidden on every row. The same active test as above picks the button:
                // challenge for active rows, view ranking otherwise. pkBtn becomes INVISIBLE
                // rather than GONE, so it keeps its space.
                if (("" + HomeworkStatusEnum.TASK_NOW.getValue()).equals(homeworkStatus)
                        && !endDate.before(new Date()))
                {
                    // 挑战按钮
                    holder.seeBtn.setVisibility(View.GONE);
                    holder.pkBtn.setVisibility(View.VISIBLE);
                    holder.pkBtn.setText("开始挑战");
                    holder.pkBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent = new Intent();
                            intent.setClass(MySpokenworkActivity.this, SpokenRankingActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("groupId", groupId);
                            // userId is read when the button is clicked, so the screen opens for
                            // whichever child is selected at that moment.
                            intent.putExtra("userId", userId);
                            intent.putExtra("endTime", "截止到" + endTime);
                            intent.putExtra("homeworkName", homeworkName);
                            intent.putExtra("isShowChallenger", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // Opened for a result with request code 100. Whatever comes back
                            // reaches onActivityResult, which refreshes only for result code 20
                            // with isModify set.
                            startActivityForResult(intent, 100);
                        }
                    });
                }
                else
                {
                    // 查看按钮
                    holder.seeBtn.setVisibility(View.VISIBLE);
                    holder.pkBtn.setVisibility(View.INVISIBLE);
                    holder.seeBtn.setText("查看排行");
                    holder.seeBtn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent = new Intent();
                            intent.setClass(MySpokenworkActivity.this, SpokenRankingActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("groupId", groupId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("endTime", "已结束");
                            intent.putExtra("homeworkName", homeworkName);
                            intent.putExtra("isShowChallenger", false);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // Opened without a result, so viewing the ranking of an ended task
                            // never leads to a list refresh.
                            startActivity(intent);
                        }
                    });
                }
                return view;
            }
    }

}
