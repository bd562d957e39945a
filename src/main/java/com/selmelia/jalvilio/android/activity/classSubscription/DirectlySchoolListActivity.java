/*
 * Shows the directly affiliated schools for one parent id and section, and lets the user pick one
 * to go on to the grade list. onCreate reads the parent id, then initViews reads the section and
 * starts a background request; its success callback merges the response map into dataMap and calls
 * showSchoolList, which fills the ListView once. Tapping a row starts GradeListActivity with that
 * school's level id and the section. A failed request closes the screen and shows the server
 * message as a toast.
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
 * 直属学校列表界面
 */
public class DirectlySchoolListActivity extends BaseActivity
{
    /**
     * Intent extra key under which the caller passes the parent id; onCreate reads it into
     * schooId.
     */
    public static final String PARENTID = "schooId";
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    /**
     * Stays null until the first successful response; showSchoolList uses this to build the list
     * only once.
     */
    private ListAdapter listAdapter = null;
    /**
     * Collects every entry of each successful response map, so showSchoolList can look up the
     * school list by key.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    private String schooId;
    /**
     * Written by initViews and written again on each row click, both times from the starting
     * intent's "sectionItemIdDir" extra.
     */
    private int section;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
        // Null when the starting intent lacks this extra; the value is sent unchanged as the
        // "parentId" request field.
        schooId = getIntent().getStringExtra(PARENTID);
        initViews();
    }

    public void initViews()
    {
        title.setText("选择学校");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0)
            {
                DirectlySchoolListActivity.this.finish();
            }
        });
        // 获取学段
        Intent intent = this.getIntent();
        // Falls back to -1 when the caller gives no section; the request below then sends "-1" as
        // the section, together with dataOption "4" and the parent id.
        section = intent.getIntExtra("sectionItemIdDir", -1);
        // 获取服务器数据
        getDirectlySchoolList(section, "4", schooId);
    }

    /**
     * 获取直属学校列表数据
     * 
     * @param section
     * @param dataOption
     * @param parentId
     */
    public void getDirectlySchoolList(int section, String dataOption, String parentId)
    {

        // 请求数据
        final BaseHttpTask task = new BaseHttpTask(DirectlySchoolListActivity.this, true);
        // Runs only after a successful request: the result object is cast to a String-keyed map,
        // merged into dataMap, and the list is shown.
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {

            @SuppressWarnings("unchecked")
            public void successCallback(Results results)
            {
                // 获取返回的数据
                Map<String, Object> result = (Map<String, Object>) results.getObject();
                dataMap.putAll(result);
                showSchoolList();
            }
        });

        // On failure the activity is finished first, and the server message is then shown as a
        // short toast through this activity's context.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            public void failCallback(Results results)
            {
                DirectlySchoolListActivity.this.finish();
                ToastUtils.displayTextShort(DirectlySchoolListActivity.this, results.getMessage());
            }
        });

        // Turns the raw JSON response into the result object via
        // JsonEntityUtils.getCircleSubscribeList; the success callback then reads that object as a
        // map.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {

                return JsonEntityUtils.getCircleSubscribeList(data);
            }
        });

        // Both the getTicket() value and the service base URL come from the logged-in user, so a
        // logged-in user must be present before this request is built.
        String ticket = getLoginedUser().getTicket();
        // 获取服务地址
        String jalvilio2ServiceUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        // The school, directly affiliated school and grade screens all post to this same path and
        // differ only in dataOption and in the id field they send.
        String url = jalvilio2ServiceUrl + "/group/2/groupSubscribe.htm";

        Params params = new Params(ticket);
        Params urls = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("dataOption", dataOption);
        data.put("parentId", parentId);
        data.put("section", section + "");
        // The task gets three Params in a fixed order: the getTicket() value, the URL, then the
        // form fields.
        task.execute(params, urls, new Params(data));

    }

    /**
     * 显示直属学校列表
     */
    @SuppressWarnings("unchecked")
    private void showSchoolList()
    {

        // Only the first successful response builds the adapter; later calls leave the list as it
        // is, even if dataMap has changed since.
        if (listAdapter == null)
        {// 为空
            List<Common> datas = new ArrayList<Common>();
            // If the response has no "directlySchoolList" entry, the list stays empty and the
            // screen shows no rows.
            Object object = dataMap.get("directlySchoolList");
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
     * Adapter over the parsed Common entries; each row shows the entry's level name and opens the
     * grade list when tapped.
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

        /**
         * Returns 0 for a null list; showSchoolList always passes a non-null list, which may be
         * empty.
         */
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

            // A recycled row is reused only if its tag holds a ViewHolder; otherwise a new row is
            // inflated below.
            if (view != null)
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (viewHolder == null)
            {
                // Inflated without a parent, and the view lookups are stored in the holder so
                // later reuse skips findViewById.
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
                    // 进入选择年级
                    Intent intent = new Intent(DirectlySchoolListActivity.this, GradeListActivity.class);
                    Intent intent1 = getIntent();
                    // Reads the section again from the starting intent at tap time, so the value
                    // passed on is the caller's, or -1 if the caller gave none.
                    section = intent1.getIntExtra("sectionItemIdDir", -1);
                    // These extra keys, "schoolItemId" and "sectionItemId1", are the ones
                    // GradeListActivity reads in its initViews.
                    intent.putExtra("schoolItemId", common.getLevelId());
                    intent.putExtra("sectionItemId1", section);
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
