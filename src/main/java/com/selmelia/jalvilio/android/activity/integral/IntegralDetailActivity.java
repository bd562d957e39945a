/*
 * Shows the user's points history as a paged list. initView attaches the adapter to the
 * AutoListView and asks for the first page with salt 0. Each later page is requested when the list
 * calls onLoad, using the time of the last loaded entry as salt. getIntegralDetail sends userId,
 * the PAGE_UP event type and that salt. Its success callback either replaces the list (first page)
 * or appends to it, then tells the list how many rows arrived. The adapter reads the shared
 * integrals field on every call, so each change ends with notifyDataSetChanged.
 */
package com.selmelia.jalvilio.android.activity.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Integral;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity {
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.integralDetailList)
    private AutoListView integralDetailList;

    private IntegralAdapter baseAdapter;
    private List<Integral> integrals = new ArrayList<Integral>();
    /**
     * This is 90 converted by DisplayUtils.getRealPx. It sets the status text width and, as px90 /
     * 3 * 4, the row height.
     */
    private int px90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integral_detail);
        px90 = DisplayUtils.getRealPx(this, 90);
        initView();
    }

    private void initView() {
        title.setText("积分明细");
        returnBtn.setVisibility(RelativeLayout.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        baseAdapter = new IntegralAdapter();
        integralDetailList.setVisibility(View.VISIBLE);
        integralDetailList.setAdapter(baseAdapter);
        integralDetailList.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The last loaded entry's time in millis becomes the salt for the next page. A
                // null last element skips the request.
                Integral integral = integrals.get(integrals.size() - 1);
                if (integral != null) {
                    getIntegralDetail(integral.getTime().getTime(), false);
                }
            }

        });
        // The first request uses salt 0 and isFirst true, so its result replaces the list instead
        // of extending it.
        getIntegralDetail(0, true);
    }

    /**
     * salt is sent as the paging key; isFirst picks between replacing and appending the list, and
     * between the two failure paths.
     */
    private void getIntegralDetail(final long salt, final boolean isFirst) {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results result) {
                List<Integral> response = (List<Integral>) result.getObject();
                if (isFirst) {
                    // The field is pointed at the new list. The adapter reads integrals on each
                    // call, so it follows this reference.
                    integrals = response;
                    integralDetailList.setResultSize(integrals.size());
                }
                else {
                    // setResultSize gets this page's size, not the running total.
                    integrals.addAll(response);
                    integralDetailList.onLoadComplete();
                    integralDetailList.setResultSize(response.size());
                    // An empty page hides the footer and keeps the view on the last row already
                    // loaded.
                    if (response.size() == 0) {
                        integralDetailList.setHiddenFooter();
                        integralDetailList.setSelection(integrals.size() - 1);
                    }
                }
                baseAdapter.notifyDataSetChanged();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                // Any failure stops the loading state. A failed later page marks the list full so
                // no further loads follow, while a failed first page reports zero results.
                integralDetailList.onLoadComplete();
                if (!isFirst) {
                    integralDetailList.setLoadFull(true);
                }
                else {
                    integralDetailList.setResultSize(0);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getSignDetailList(json);
            }
        });

        // 执行请求
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/score/myScoreDetails.htm";
        Params urlParams = new Params(url);

        HashMap<String, String> request = new HashMap<String, String>();
        request.put("userId", getLoginedUser().getUserId());
        // The event type and salt are sent as strings because the request map holds only strings.
        request.put("eventType", "" + EventTypeEnum.PAGE_UP.getValue());
        request.put("salt", "" + salt);

        Params jsonParams = new Params(request);
        task.execute(params, urlParams, jsonParams);
    }

    private class IntegralAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return integrals.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Rows are recycled. A reused view already holds its ViewHolder in its tag, and a new
            // one is inflated and tagged once.
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }
            else {
                view = LayoutInflater.from(IntegralDetailActivity.this).inflate(R.layout.listview_score_item_fa, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.testName);
                holder.time = (TextView) view.findViewById(R.id.testTime);
                holder.status = (TextView) view.findViewById(R.id.testStatus);
                view.setTag(holder);
            }
            // Integer division runs before the multiply. If px90 is 100, the height is 100 / 3 =
            // 33, then 33 * 4 = 132 px.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, px90 / 3 * 4));
            Integral integral = integrals.get(i);
            holder.name.setText(integral.getName());
            // PC entries get an icon drawn to the right of the name. Other rows clear all compound
            // drawables, since a recycled view may still carry the icon.
            if (integral.isPC()) {
                SkinChooseUtil.setDrawableRight(holder.name, R.drawable.jifen_pc);
                holder.name.setCompoundDrawablePadding(10);
            }else{
            	holder.name.setCompoundDrawables(null, null, null, null);
            }
            // The entry time is shown as year-month-day hour:minute.
            holder.time.setText(DateUtils.date2String(integral.getTime(), "yyyy-MM-dd HH:mm"));
            holder.status.setWidth(px90);
            holder.status.setTextAppearance(IntegralDetailActivity.this, R.style.plusScore2);
            // Every score is shown with a leading plus, e.g. a score of 5 displays as "+5".
            holder.status.setText("+" + integral.getScore());

            return view;
        }

    }

    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView status;
    }
}
