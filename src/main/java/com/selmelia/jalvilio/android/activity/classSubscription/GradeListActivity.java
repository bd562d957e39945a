/*
 * Shows the grades of one school for the chosen section, and opens the class list when a grade is
 * tapped. initViews reads the school id and section from the intent and starts a request with
 * dataOption "5"; the success callback merges the response into dataMap and calls showGradeList,
 * which builds the adapter from the "gradeList" entry once. On failure the screen closes and shows
 * the server message. The request and parsing steps match the other selection screens; only the
 * keys and the next screen differ.
 */
package com.selmelia.jalvilio.android.activity.classSubscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Common;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 年级列表界面
 */
public class GradeListActivity extends BaseActivity
{
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    private ListAdapter listAdapter = null;
    /**
     * Accumulates each successful response map; showGradeList reads the grade list from it.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
        initViews();
    }

    public void initViews()
    {
        title.setText("选择年级");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0)
            {
                GradeListActivity.this.finish();
            }
        });
        // 获取学段和学校id
        Intent intent = this.getIntent();
        // The keys match what DirectlySchoolListActivity and SchoolListActivity put on their
        // row-click intents; a missing section becomes -1, which is sent as "-1".
        int section = intent.getIntExtra("sectionItemId1", -1);
        // Null if the caller passed no school id; it is sent unchanged as the "schoolId" field.
        String schoolItemId = intent.getStringExtra("schoolItemId");
        // 获取服务器数据
        getGradeList(schoolItemId, section, "5");
    }

    /**
     * 获取年级列表数据
     * 
     * @param schoolId
     * @param section
     * @param dataOption
     */
    public void getGradeList(String schoolId, int section, String dataOption)
    {

        // 请求数据
        final BaseHttpTask task = new BaseHttpTask(GradeListActivity.this, true);
        // The response object is cast to a String-keyed map, merged into dataMap, and the list is
        // then filled.
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {

            @SuppressWarnings("unchecked")
            public void successCallback(Results results)
            {
                // 获取返回的数据
                Map<String, Object> result = (Map<String, Object>) results.getObject();
                dataMap.putAll(result);
                showGradeList();
            }
        });

        // The screen is finished before the toast, which is shown with the finishing activity as
        // its context.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            public void failCallback(Results results)
            {
                GradeListActivity.this.finish();
                ToastUtils.displayTextShort(GradeListActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {

                // Parses the JSON with the same helper the school screens use; the success
                // callback reads its output as a map.
                return JsonEntityUtils.getCircleSubscribeList(data);
            }
        });

        String ticket = getLoginedUser().getTicket();
        // 获取服务地址
        String jalvilio2ServiceUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        // Same endpoint as the school screens; what differs here is dataOption "5" and the
        // "schoolId" field, where the school screens send "parentId".
        String url = jalvilio2ServiceUrl + "/group/2/groupSubscribe.htm";

        Params params = new Params(ticket);
        Params urls = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("dataOption", dataOption);
        // Unlike the school screens, this request identifies its parent under the field name
        // "schoolId".
        data.put("schoolId", schoolId);
        data.put("section", section + "");
        // The three Params go in the order getTicket() value, URL, form fields.
        task.execute(params, urls, new Params(data));

    }

    /**
     * 显示年级列表
     */
    @SuppressWarnings("unchecked")
    private void showGradeList()
    {

        // Builds the adapter only on the first success; later successes do not refresh the rows.
        if (listAdapter == null)
        {// 为空
            List<Common> datas = new ArrayList<Common>();
            // A missing "gradeList" entry gives an empty list, so no rows appear.
            Object object = dataMap.get("gradeList");
            if (object != null)
            {
                List<Common> commons = (List<Common>) object;
                datas.addAll(commons);
            }
            listAdapter = new ListAdapter(this, datas);
            subscriptionListView.setAdapter(listAdapter);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Adapter over the grade entries; getCount returns 0 for a null list, otherwise its size.
     */
    private class ListAdapter extends BaseAdapter
    {
        private Context context;
        private List<Common> commonList;

        public ListAdapter(Context context, List<Common> commonList)
        {
            this.context = context;
            this.commonList = commonList;
        }

        public Object getItem(int arg0)
        {
            return null;
        }

        public long getItemId(int arg0)
        {
            return 0;
        }

        public int getCount()
        {
            if (commonList == null)
            {
                return 0;
            }
            else
            {
                return commonList.size();
            }
        }

        public View getView(int position, View view, ViewGroup parent)
        {

            ViewHolder viewHolder = null;

            // A recycled row is reused only when its tag is a ViewHolder; a null view or a null
            // tag leads to inflating a new row.
            if (view != null)
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (viewHolder == null)
            {
                // Inflated with no parent; the holder keeps the view lookups so later reuse skips
                // findViewById.
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_class_circle, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
                viewHolder.nameTitle = (TextView) view.findViewById(R.id.nameTitle);
                viewHolder.line = view.findViewById(R.id.custom_divider);
                view.setTag(viewHolder);
            }

            // 设置各项item中的内容
            final Common common = commonList.get(position);
            viewHolder.nameTitle.setText(common.getLevelName());

            OnClickListener onClickListener = new OnClickListener()
            {
                public void onClick(View arg0)
                {
                    // 进入选择班级
                    Intent intent = new Intent(GradeListActivity.this, ClassListActivity.class);
                    // Only the grade's level id is passed on, under "gradeItemId"; the section and
                    // school are not forwarded.
                    intent.putExtra("gradeItemId", common.getLevelId());
                    startActivity(intent);
                }
            };
            viewHolder.itemLayout.setOnClickListener(onClickListener);
            return view;
        }
    }

    private static class ViewHolder
    {
        LinearLayout itemLayout;
        TextView nameTitle;
        View line;
    }
}
