/*
 * Offers a fixed list of four school sections and, when one is tapped, starts SchoolListActivity
 * with the row position as the section. The country id and data option from this screen's intent
 * are forwarded under new key names, and the sectionValue flag is always true, so the school list
 * is requested under the logged-in user's school id. No network request is made here.
 */
package com.selmelia.jalvilio.android.activity.classSubscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

/**
 * 学段列表界面
 */
public class SectionsList1Activity extends BaseActivity
{
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    /**
     * Both fields are filled from this screen's intent only when a row is tapped, just before they
     * are forwarded.
     */
    private String country;
    private String data;
    private ListAdapter listAdapter;

    /**
     * The order of these labels sets the section number sent on: kindergarten is 0, primary 1,
     * junior high 2, senior high 3.
     */
    private String[] sectionList = {"幼儿园", "小学", "初中", "高中"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
        initViews();
    }

    public void initViews()
    {
        title.setText("选择学段");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener()
        {

            public void onClick(View arg0)
            {
                SectionsList1Activity.this.finish();
            }
        });
        // The list is static, so the adapter is set right away with no data loading.
        listAdapter = new ListAdapter();
        subscriptionListView.setAdapter(listAdapter);
    }

    private class ListAdapter extends BaseAdapter
    {
        public Object getItem(int arg0)
        {
            return null;
        }

        public long getItemId(int arg0)
        {
            return 0;
        }

        /**
         * The count always equals the four fixed labels.
         */
        public int getCount()
        {
            return sectionList.length;
        }

        public View getView(final int position, View view, ViewGroup parent)
        {

            ViewHolder viewHolder = null;

            // A recycled row is reused only if its tag holds a ViewHolder; otherwise a new row is
            // inflated and tagged.
            if (view != null)
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (viewHolder == null)
            {
                view = LayoutInflater.from(SectionsList1Activity.this).inflate(R.layout.listview_item_class_circle, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
                viewHolder.nameTitle = (TextView) view.findViewById(R.id.nameTitle);
                viewHolder.line = view.findViewById(R.id.custom_divider);
                view.setTag(viewHolder);
            }

            // 设置各项item中的内容
            viewHolder.nameTitle.setText(sectionList[position]);

            // The click listener is set on the whole ListView, and its own position argument, not
            // the one passed to getView, picks the section that is sent on.
            subscriptionListView.setOnItemClickListener(new OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Intent intent1 = SectionsList1Activity.this.getIntent();
                    country = intent1.getStringExtra("countryItemId");
                    data = intent1.getStringExtra("classDataOpition");
                    // 进入选择学校
                    Intent intent2 = new Intent(SectionsList1Activity.this, SchoolListActivity.class);
                    // The row index is sent as the section, for example 3 when "高中" is tapped.
                    intent2.putExtra("sectionItemId", position);
                    intent2.putExtra("countryItemId1", country);
                    intent2.putExtra("classDataOpition1", data);
                    // true makes SchoolListActivity use the logged-in user's school id as the
                    // parent instead of the forwarded country id.
                    intent2.putExtra("sectionValue", true);
                    startActivity(intent2);
                }
            });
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
