/*
 * Shows a paged report card of one student's spoken homework, using the same request and paging
 * flow as MyHomeworkReportActivity but against report.htm. initWidgits reads userId, wires the
 * back button, sends the first request, builds a "more" button and registers the list's load
 * listener. Each updateMySpokenworkReportList call runs a BaseHttpTask that parses rows with
 * getMySpokenworkReport and appends them to mySpokenworkReportMapList. Both the paging cursor and
 * the adapter read that list. Every row opens ReportRankingActivity with the SPOKEN_ONLINE type.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的口语作业报表（成绩单）
 *
 */
public class MySpokenworkReportActivity extends BaseActivity {
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.childTitle)
    private TextView childTitle;
    @InjectView(R.id.homeworkReportList)
    private AutoListView homeworkReportList;
    /**
     * initWidgits assigns a freshly built Button to this field, labelled "更多..." with 12sp text.
     */
    @InjectParamThis(Button.class)
    private Button moreBtn;

    private String userId;

    /**
     * All rows fetched so far, in arrival order. Successful responses only ever append to it, and
     * its last row's id serves as the paging cursor.
     */
    final private List<HashMap<String, Object>> mySpokenworkReportMapList = new ArrayList<HashMap<String, Object>>();

    private MySpokenworkReportListAdapter mySpokenworkReportListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_homework_report);

        homeworkReportList.setNoDataMessage("");

        // Built before the first request so that the success callback can attach it to the list.
        mySpokenworkReportListAdapter = new MySpokenworkReportListAdapter(this);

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

        childTitle.setVisibility(View.VISIBLE);
        childTitle.setText("成绩单");

        updateMySpokenworkReportList(true);

        moreBtn = new Button(this);
        moreBtn.setText("更多...");
        moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A tap switches the label to a loading text and requests the page after the last row
        // held.
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreBtn.setText("加载中...");
                updateMySpokenworkReportList(false);
            }
        });
        moreBtn.setBackgroundColor(getResources().getColor(R.color.color_home_bg));

        // The list's own load trigger requests the next page the same way the button does.
        homeworkReportList.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                updateMySpokenworkReportList(false);
            }
        });
    }

    /**
     * Uses the same cursor rule as the written report: no cursor on refresh or while the list is
     * empty, otherwise the last row's id as messageId with getNewer false. Example: the first
     * call, with isRefresh true, sends only ticket and userId.
     */
    private void updateMySpokenworkReportList(boolean isRefresh) {
        LoginedUser loginedUser = getLoginedUser();
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                List<HashMap<String, Object>> resultMapList = (List<HashMap<String, Object>>) results.getObject();
                mySpokenworkReportMapList.addAll(resultMapList);
                // The adapter is attached only after the first successful response; until then the
                // list has no rows to show.
                if (homeworkReportList.getAdapter() == null) {
                    homeworkReportList.setAdapter(mySpokenworkReportListAdapter);
                }
                // An empty page only shows a no-more-data toast; its size of 0 still reaches the
                // list below.
                if (resultMapList.isEmpty()) {
                    ToastUtils.displayTextShort(MySpokenworkReportActivity.this, "没有更多信息了");
                }
                homeworkReportList.setResultSize(resultMapList.size());
                mySpokenworkReportListAdapter.notifyDataSetChanged();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(MySpokenworkReportActivity.this, "请求失败，请重试！");
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject obj) throws JSONException {
                return JsonEntityUtils.getMySpokenworkReport(obj);
            }
        });
        // The task receives its Params in this order: ticket, report URL, then the request fields.
        Params params = new Params(getLoginedUser().getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/report.htm";
        Params params2 = new Params(url);
        Map<String, Object> pamMap = new HashMap<String, Object>();
        pamMap.put("ticket", loginedUser.getTicket());
        pamMap.put("userId", userId);
        if (mySpokenworkReportMapList != null && !mySpokenworkReportMapList.isEmpty() && !isRefresh) {
            Map<String, Object> map = mySpokenworkReportMapList.get(mySpokenworkReportMapList.size() - 1);
            pamMap.put("messageId", (String) map.get("id"));
            pamMap.put("getNewer", "false");
        }

        task.execute(params, params2, new Params(pamMap));
    }

    /**
     * Holds a row's text views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView homeworkTitle;
        TextView homeworkScore;
        TextView homeworkSubject;
        TextView homeworkTime;
        TextView homeworkRank;
    }

    private class MySpokenworkReportListAdapter extends BaseAdapter {

        /**
         * Row views indexed by the position they were last bound to.
         */
        private final List<View> viewList = new ArrayList<View>();

        private final Context context;

        public MySpokenworkReportListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (mySpokenworkReportMapList != null) {
                return mySpokenworkReportMapList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return mySpokenworkReportMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        /**
         * Binds one row from the shared row layout. It shows the title, score and rank, hides the
         * subject and time, and attaches a click handler that opens this homework's ranking.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> map = mySpokenworkReportMapList.get(position);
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

            // Relies on rows being bound in order from position 0 up, because ArrayList.set throws
            // for an index at or past the current size. Example: binding 0, 1 and 2 appends each
            // view, and rebinding 1 replaces slot 1.
            if (viewList.size() == position) {
                viewList.add(view);
            } else {
                viewList.set(position, view);
            }

            final String groupId = (String) map.get("groupId");
            final String homeworkId = (String) map.get("homeworkId");
            final String homeworkTitle = (String) map.get("homeworkTitle");
            // Every row opens the ranking screen on tap, with no class-rank or marking check.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MySpokenworkReportActivity.this, ReportRankingActivity.class);
                    // This flag keeps onUserLeaveHint from being called on this activity as the
                    // ranking screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("type", HomeworkTypeEnum.SPOKEN_ONLINE.getValue());
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("userId", userId);
                    intent.putExtra("homeworkTitle", homeworkTitle);
                    startActivity(intent);
                }
            });

            viewHolder.homeworkTitle.setText(homeworkTitle);
            // The unboxing comparison needs a score in every row. Zero shows as "0", and other
            // values keep at most two decimals: 72.345 becomes "72.34" and 80.0 becomes "80".
            Double homeworkScore = (Double) map.get("homeworkScore");
            if (homeworkScore == 0) {
                viewHolder.homeworkScore.setText("0");
            } else {
                DecimalFormat df2 = new DecimalFormat("#.##");
                viewHolder.homeworkScore.setText(df2.format(homeworkScore));
            }
            // The shared row layout has subject and time fields, which this report hides.
            viewHolder.homeworkSubject.setVisibility(View.GONE);
            viewHolder.homeworkTime.setVisibility(View.GONE);
            String rankNum = (String) map.get("rankNum");
            // An empty rank shows the not-ranked label; otherwise, for example, "3" shows as "排名
            // 3".
            viewHolder.homeworkRank.setText(Validators.isEmpty(rankNum) ? "未排名" : "排名 " + rankNum);

            return view;
        }
    }

}
