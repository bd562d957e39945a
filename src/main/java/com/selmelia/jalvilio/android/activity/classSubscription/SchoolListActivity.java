/*
 * Shows the schools for a section under either the logged-in user's school id or a passed-in
 * country id, and opens the grade list for a tapped school. initViews reads the section, the
 * country id, a data option and a boolean flag from the intent, then requests with dataOption "3".
 * The success callback merges the response into dataMap and showSchoolList builds the adapter from
 * the "schoolList" entry once. A failed request closes the screen and shows the server message.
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
 * 学校列表界面
 */
public class SchoolListActivity extends BaseActivity
{
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    private ListAdapter listAdapter = null;
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Country id from the "countryItemId1" extra; it is sent as the parent id only when
     * sectionValue is false.
     */
    private String country;
    /**
     * Stored from the intent, but the request below always passes the literal "3" as its
     * dataOption.
     */
    private String dataOption;
    /**
     * Set from the "sectionItemId" extra in initViews and set again on each row click; -1 when
     * absent.
     */
    private int section;
    /**
     * Chooses the parent id for the request: true means the logged-in user's school id, false
     * means the country id.
     */
    private boolean sectionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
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
                SchoolListActivity.this.finish();
            }
        });
        // 获取学段
        Intent intent = this.getIntent();
        // SectionsList1Activity supplies these four extras, passing the tapped row position as the
        // section, for example 1 for the second row.
        section = intent.getIntExtra("sectionItemId", -1);
        country = intent.getStringExtra("countryItemId1");
        dataOption = intent.getStringExtra("classDataOpition1");
        // Defaults to false, so a caller that omits the flag gets the country-based request.
        sectionValue = intent.getBooleanExtra("sectionValue", false);
        // 获取服务器数据
        if (sectionValue)
        {
            // SectionsList1Activity always sets the flag to true, so when started from there the
            // parent is the user's own school id and the country extra is not used.
            getSchoolList(section, "3", getLoginedUser().getSchoolId());
        }
        else
        {
            // Here the country id, possibly null, is sent as "parentId".
            getSchoolList(section, "3", country);
        }
    }

    /**
     * 获取学校列表数据
     * 
     * @param section
     * @param dataOption
     * @param parentId
     */
    public void getSchoolList(int section, String dataOption, String parentId)
    {

        // 请求数据
        final BaseHttpTask task = new BaseHttpTask(SchoolListActivity.this, true);
        // The result is cast to a String-keyed map, merged into dataMap, and the list is then
        // shown.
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

        // Finishes the screen first, then shows the server message as a short toast.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            public void failCallback(Results results)
            {
                SchoolListActivity.this.finish();
                ToastUtils.displayTextShort(SchoolListActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException
            {

                return JsonEntityUtils.getCircleSubscribeList(data);
            }
        });

        String ticket = getLoginedUser().getTicket();
        // 获取服务地址
        String jalvilio2ServiceUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        // Same path as the grade and directly affiliated school screens; dataOption "3" together
        // with parentId and section forms this request.
        String url = jalvilio2ServiceUrl + "/group/2/groupSubscribe.htm";

        Params params = new Params(ticket);
        Params urls = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("dataOption", dataOption);
        data.put("parentId", parentId);
        data.put("section", section + "");
        // Params order is getTicket() value, URL, then the form-field map, the same order used on
        // the other list screens.
        task.execute(params, urls, new Params(data));

    }

    /**
     * 显示学校列表
     */
    @SuppressWarnings("unchecked")
    private void showSchoolList()
    {

        // Only the first successful response builds the adapter; later ones are merged into
        // dataMap but not shown.
        if (listAdapter == null)
        {// 为空
            List<Common> datas = new ArrayList<Common>();
            // If "schoolList" is missing, an empty adapter is set and no rows appear.
            Object object = dataMap.get("schoolList");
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
         * Returns 0 for a null list; showSchoolList always supplies a list, possibly empty.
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

            // Reuses a recycled row only if its tag holds a ViewHolder; otherwise a new row is
            // inflated and tagged.
            if (view != null)
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (viewHolder == null)
            {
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
                    Intent intent1 = SchoolListActivity.this.getIntent();
                    // Reads the section again from the starting intent at tap time instead of
                    // using the field, so the grade screen gets the caller's value or -1.
                    section = intent1.getIntExtra("sectionItemId", -1);

                    Intent intent = new Intent(SchoolListActivity.this, GradeListActivity.class);
                    // "schoolItemId" and "sectionItemId1" are the keys GradeListActivity reads.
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
