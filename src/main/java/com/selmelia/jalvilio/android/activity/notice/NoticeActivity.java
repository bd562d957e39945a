/*
 * Shows a paged list of notices fetched from the server and opens a tapped notice's page in a web
 * view. On creation the screen sets up the title, the back button and the adapter, then requests
 * the first page. Later pages are requested through the list view's load listener. Every request
 * sends the `salt` field, which is the begin time of the last notice loaded so far, or 0 before
 * anything has loaded. A first-page result replaces the list, and any later result is appended to
 * it. The adapter reads the shared `noticeList` field directly.
 */
package com.selmelia.jalvilio.android.activity.notice;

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
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 官方公告
 */
public class NoticeActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn; // 返回按钮
    @InjectView(R.id.noticeListView)
    private AutoListView noticeListView;

    private NoticeAdapter noticeAdapter;

    /**
     * Backs the adapter. On the first page the field is reassigned to the list object returned by
     * the task, and later pages are added to that same object.
     */
    private List<Notice> noticeList = new ArrayList<Notice>();

    /**
     * Zero marks that no notice has loaded yet. Otherwise it holds the begin time of the last
     * entry in `noticeList`.
     */
    private long salt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);

        noticeListView.setNoOfficialNoticeImage("暂无公告");
        init();
    }

    private void init() {
        title.setText("官方公告");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noticeAdapter = new NoticeAdapter();
        noticeListView.setAdapter(noticeAdapter);
        // The first fetch runs before the load listener is attached. Since `salt` is still 0, its
        // result goes through the replace branch.
        getNotice();
        noticeListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getNotice();
            }
        });
    }

    /**
     * Each call builds a fresh task. The data callback turns the JSON reply into a list of
     * `Notice`, and the success callback receives that list through `results.getObject()`. The
     * success callback chooses its branch from `salt` at the time it runs.
     */
    private void getNotice() {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

            @Override
            public void successCallback(Results results) {
                List<Notice> noticeTmpList = (List<Notice>)results.getObject();
                // If the first page comes back empty, `salt` stays 0, so the next load also takes
                // this branch and replaces the list. For example, a first page of 10 notices sets
                // `salt` to the 10th notice's begin time, and the next load appends.
                if(salt == 0){
                    noticeList = noticeTmpList;
                    noticeListView.setResultSize(noticeTmpList.size());
                    if (!noticeList.isEmpty()) {
                        salt = noticeList.get(noticeList.size() - 1).getBeginTime();
                    }
                }else{
                    noticeList.addAll(noticeTmpList);
                    // 设置加载完成效果
                    noticeListView.onLoadComplete();
                    noticeListView.setResultSize(noticeTmpList.size());
                    // An empty later page means no more results, so the footer is hidden.
                    if(noticeTmpList.size() == 0){
                        noticeListView.setHiddenFooter();
                    }
                    // The list cannot be empty here, because `salt` is non-zero only after at
                    // least one notice has loaded. After an empty page, `salt` keeps its old
                    // value.
                    salt = noticeList.get(noticeList.size() - 1).getBeginTime();
                }
                noticeAdapter.notifyDataSetChanged();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // 设置加载完成效果
                noticeListView.onLoadComplete();
                // A failed request is shown as an empty result with the footer hidden.
                noticeListView.setResultSize(0);
                noticeListView.setHiddenFooter();
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                return JsonEntityUtils.getNoticeData(jsonObj);
            }
        });

        // The token, the URL and the business parameters are passed to `execute` in that order.
        Params params = new Params(getLoginedUser().getTicket());

        Params urlParams = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/notice/noticeList.htm");

        Map<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("deviceType", "1");
        bizParams.put("eventType", "1");
        // Sent as a decimal string, which is "0" on the first request.
        bizParams.put("salt", salt + "");
        bizParams.put("ownerType", getLoginedUser().getUserType().getValue() + "");
        bizParams.put("mapType", getLoginedUser().getMapType() + "");

        // 添加自定义参数
        task.execute(params, urlParams, new Params(bizParams));
    }

    private class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows `noticeList` directly, so `notifyDataSetChanged` must run
            // after each replace or append.
            return noticeList.size();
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
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag. A new row is inflated and gets a
            // fresh holder.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(NoticeActivity.this).inflate(R.layout.listview_notice_item, null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.titleText);
                holder.creationTime = (TextView) convertView.findViewById(R.id.creationTimeText);

                convertView.setTag(holder);
            }

            // The notice is declared `final` so the click listener captures this row's notice. The
            // listener is set again on every bind, so a recycled row opens its current notice.
            final Notice notice = noticeList.get(position);

            holder.title.setText(notice.getName());
            // The begin time is handed to `Date` as epoch milliseconds.
            holder.creationTime.setText(DateUtils.date2ShortStringByYear(new Date(notice.getBeginTime())));

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	CommonWebViewActivity.showWebViewPageByUrl(NoticeActivity.this, notice.getNoticeUrl(), true);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the row's two text views so `findViewById` runs only when a row is inflated.
     */
    private static class ViewHolder {
        TextView title;
        TextView creationTime;
    }
}
