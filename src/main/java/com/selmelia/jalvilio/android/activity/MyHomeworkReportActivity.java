/*
 * Shows a paged report card of one student's homework scores. onCreate builds the adapter, and
 * initWidgits reads the userId extra, wires the back button and the list's load listener, and
 * sends the first request. Each updateMyHomeworkReportList call runs a BaseHttpTask: its data
 * callback parses the JSON into row maps, and its success callback appends them to
 * myHomeworkReportMapList. Both the paging cursor and the adapter read that list. Tapping a marked
 * row opens ReportRankingActivity for that homework.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.HomeWorkSubjectEnum;
import com.selmelia.jalvilio.android.enums.HomeworkStatusEnum;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的作业报表（成绩单）
 *
 */
public class MyHomeworkReportActivity extends BaseActivity {
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.childTitle)
    private TextView childTitle;
    @InjectView(R.id.homeworkReportList)
    private AutoListView homeworkReportList;

    /**
     * Student whose report is shown. It is read from the launching intent, sent with every request
     * and passed on to the ranking screen.
     */
    private String userId;

    /**
     * Every row fetched so far, in arrival order. Each successful request only appends to it and
     * nothing here clears it, so a refresh adds to the rows already held; the adapter reads it
     * directly.
     */
    final private List<HashMap<String, Object>> myHomeworkReportMapList = new ArrayList<HashMap<String, Object>>();

    private MyHomeworkReportListAdapter myHomeworkReportListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_homework_report);

        homeworkReportList.setNoDataMessage("");

        // Built before the first request so that it already exists when the success callback
        // attaches it to the list.
        myHomeworkReportListAdapter = new MyHomeworkReportListAdapter(this);

        initWidgits();
    }

    public void initWidgits() {
        userId = getIntent().getStringExtra("userId");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateMyHomeworkReportList(true);

        childTitle.setVisibility(View.VISIBLE);
        childTitle.setText("成绩单");

        // The list calls this when it wants another page; false asks for the rows after the last
        // one held.
        homeworkReportList.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                updateMyHomeworkReportList(false);
            }
        });
    }

    /**
     * Sends one page request. With isRefresh true, or with no rows held yet, no cursor is sent;
     * otherwise the last row's id goes as messageId with getNewer false. Example: with 20 rows
     * held whose last id is "a9", the request carries messageId "a9" so the server can return the
     * page after it.
     */
    private void updateMyHomeworkReportList(boolean isRefresh) {
        LoginedUser loginedUser = getLoginedUser();
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The cast relies on the data callback's getMyHomeworkReport result being a list
                // of row maps.
                List<HashMap<String, Object>> resultMapList = (List<HashMap<String, Object>>) results.getObject();
                myHomeworkReportMapList.addAll(resultMapList);
                // The adapter is attached only after the first successful response, so the list
                // shows no rows until then.
                if (homeworkReportList.getAdapter() == null) {
                    homeworkReportList.setAdapter(myHomeworkReportListAdapter);
                }
                // An empty page only adds a no-more-data toast; its size of 0 is still passed to
                // the list below.
                if (resultMapList.isEmpty()) {
                    ToastUtils.displayTextShort(MyHomeworkReportActivity.this, "没有更多信息了");
                }
                // Ends the list's loading state and reports this page's size before the adapter
                // redraws with the appended rows.
                homeworkReportList.onLoadComplete();
                homeworkReportList.setResultSize(resultMapList.size());
                myHomeworkReportListAdapter.notifyDataSetChanged();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(MyHomeworkReportActivity.this, "请求失败，请重试！");
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject obj) throws JSONException {
                return JsonEntityUtils.getMyHomeworkReport(obj);
            }
        });
        // The task receives three Params in this order: ticket, report-card URL, then the request
        // fields.
        Params params = new Params(getLoginedUser().getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/reportcard.htm";
        Params params2 = new Params(url);
        Map<String, Object> pamMap = new HashMap<String, Object>();
        pamMap.put("ticket", loginedUser.getTicket());
        pamMap.put("userId", userId);
        if (myHomeworkReportMapList != null && !myHomeworkReportMapList.isEmpty() && !isRefresh) {
            Map<String, Object> map = myHomeworkReportMapList.get(myHomeworkReportMapList.size() - 1);
            pamMap.put("messageId", (String) map.get("id"));
            pamMap.put("getNewer", "false");
        }

        task.execute(params, params2, new Params(pamMap));
    }

    /**
     * Holds a row's five text views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView homeworkTitle;
        TextView homeworkScore;
        TextView homeworkSubject;
        TextView homeworkTime;
        TextView homeworkRank;
    }

    private class MyHomeworkReportListAdapter extends BaseAdapter {

        /**
         * Row views indexed by the position they were last bound to.
         */
        private final List<View> viewList = new ArrayList<View>();

        private final Context context;

        public MyHomeworkReportListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (myHomeworkReportMapList != null) {
                return myHomeworkReportMapList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return myHomeworkReportMapList.get(position);
        }

        /**
         * Every row reports the same id, 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row. It reuses convertView and its ViewHolder when one is given, records the
         * view by position, attaches a click handler for this row's homework, and fills the texts
         * from the row map.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtils.debug("tester", "123");
            Map<String, Object> map = myHomeworkReportMapList.get(position);
            View view = convertView;
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.inbox_my_homework_report, null);
                viewHolder.homeworkTitle = (TextView) view.findViewById(R.id.homeworkTitle);
                viewHolder.homeworkScore = (TextView) view.findViewById(R.id.homeworkScore);
                viewHolder.homeworkSubject = (TextView) view.findViewById(R.id.homeworkSubject);
                viewHolder.homeworkTime = (TextView) view.findViewById(R.id.homeworkTime);
                viewHolder.homeworkRank = (TextView) view.findViewById(R.id.homeworkRank);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Slots never bound are filled with null, then the list grows when position equals
            // its current size. Any other position overwrites an existing slot.
            while (viewList.size() < position) {
                viewList.add(null);
            }
            // Example: binding position 3 while the list holds 1 entry pads slots 1 and 2 with
            // null, then appends the view as slot 3.
            if (viewList.size() == position) {
                viewList.add(view);
            } else {
                viewList.set(position, view);
            }

            final String groupId = (String) map.get("groupId");
            final String homeworkId = (String) map.get("homeworkId");
            final String homeworkTitle = (String) map.get("homeworkTitle");
            // The value is unboxed here at bind time, so each row map needs a non-null Integer
            // under homeworkStatus.
            final int status = (Integer) map.get("homeworkStatus");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A tap does nothing unless the area config allows class ranking for the
                    // logged-in user.
                    if (!AreaPackageConfig.isShowClassRank(getLoginedUser())) {
                        return;
                    }

                    // Only marked homework opens a ranking; any other status shows a
                    // not-yet-marked toast instead.
                    if (status != HomeworkStatusEnum.HAS_MARKED.getValue()) {
                        ToastUtils.displayTextShort(MyHomeworkReportActivity.this, "该作业还未批阅");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(MyHomeworkReportActivity.this, ReportRankingActivity.class);
                    // This flag keeps onUserLeaveHint from being called on this activity as the
                    // ranking screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Tags the ranking request with the ONLINE homework type; the spoken report
                    // screen passes SPOKEN_ONLINE instead.
                    intent.putExtra("type", HomeworkTypeEnum.ONLINE.getValue());
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("homeworkTitle", homeworkTitle);
                    startActivity(intent);
                }
            });

            viewHolder.homeworkTitle.setText(homeworkTitle);
            // The Double is unboxed in the comparison, so every row needs a score. Zero shows as
            // "0", and other values keep at most two decimals: 87.456 becomes "87.46" and 90.0
            // becomes "90".
            Double homeworkScore = (Double) map.get("homeworkScore");
            if (homeworkScore == 0) {
                viewHolder.homeworkScore.setText("0");
            } else {
                DecimalFormat df2 = new DecimalFormat("#.##");
                viewHolder.homeworkScore.setText(df2.format(homeworkScore));
            }
            String homeworkSubject = (String) map.get("homeworkSubject");
            viewHolder.homeworkSubject.setText(HomeWorkSubjectEnum.getNameValue(homeworkSubject));
            // toString needs homeworkTimeStr to be present in every row map.
            viewHolder.homeworkTime.setText(map.get("homeworkTimeStr").toString());
            String rankNum = (String) map.get("rankNum");
            // An empty rank shows the not-ranked label; otherwise the number follows the rank
            // label, so "5" shows as "排名 5".
            viewHolder.homeworkRank.setText(Validators.isEmpty(rankNum) ? "未排名" : "排名 " + rankNum);

            return view;
        }
    }

}
