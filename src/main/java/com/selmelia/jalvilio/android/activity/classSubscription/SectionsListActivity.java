/*
 * Shows a fixed list of four school sections and opens a school list for the section the user
 * taps. onCreate reads the area context from the launching intent and works out parentId before
 * the adapter is built. When a row is tapped, the "countryItemName" extra decides the target. If
 * it matches the direct-school label, DirectlySchoolListActivity gets the section index and
 * parentId. Otherwise SchoolListActivity gets the section index, the country id and the forwarded
 * data value.
 */
package com.selmelia.jalvilio.android.activity.classSubscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

/**
 * 班级圈-->选择学段
 */
public class SectionsListActivity extends BaseActivity {
    /**
     * Value of the "classDataOpition" extra, passed on unchanged as "classDataOpition1" on the
     * general-school path.
     */
    private String data;

    private String country;
    /**
     * parentId is set only in onCreate and is read only by the direct-school click path.
     */
    private String cityId,parentId;
    private boolean cityGo,countryGo;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    /**
     * Row labels indexed by list position. The same 0-based position is sent as the section id, so
     * reordering these changes what each id means.
     */
    private String[] sectionList={"幼儿园","小学","初中","高中"};
    private ListAdapter listAdapter;
    public static final String DIRCITYID="cityId";
    public static final String COUNTRYGO="countryGo";
    public static final String CITYGO="cityGo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
        Intent intent=getIntent();
        country=intent.getStringExtra("countryItemId");
        data=intent.getStringExtra("classDataOpition");
        cityId=intent.getStringExtra(DIRCITYID);
        cityGo=intent.getBooleanExtra(CITYGO,false);
        countryGo=intent.getBooleanExtra(COUNTRYGO,false);
        // cityGo wins over countryGo. If both are true, parentId is cityId. If both are false,
        // parentId stays null.
        if (cityGo){
            parentId=cityId;
        }else if (countryGo){
            parentId=country;
        }
        initViews();
    }

    public void initViews() {
        title.setText("选择学段");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listAdapter=new ListAdapter();
        subscriptionListView.setAdapter(listAdapter);
    }

    private class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Fixed at 4 to match sectionList. A larger count would index past the array in
            // getView.
            return 4;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewholder;
            if (null != view) {
                viewholder = (ViewHolder) view.getTag();
            } else {
                viewholder = null;
            }
            // Covers both a brand-new row and a recycled view that carries no holder tag. Either
            // way a fresh row is inflated and tagged.
            if (null == viewholder) {
                view = LayoutInflater.from(SectionsListActivity.this).inflate(R.layout.listview_item_class_circle, null);
                viewholder = new ViewHolder();

                viewholder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
                viewholder.titleView = (TextView) view.findViewById(R.id.nameTitle);
                viewholder.line = view.findViewById(R.id.custom_divider);

                view.setTag(viewholder);
            }
            viewholder.titleView.setText(sectionList[i]);
            // The launching intent must carry "countryItemName", because equals is called on it
            // directly. This branch replaces the list-wide click listener each time a row is
            // bound, and the last one set handles the tap.
            if (getIntent().getStringExtra("countryItemName").equals("直属学校")) {
                subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(SectionsListActivity.this, DirectlySchoolListActivity.class);
                        intent.putExtra("sectionItemIdDir", i);
                        // Sends the city or country id chosen in onCreate under the "schooId" key.
                        intent.putExtra("schooId", parentId);
                        startActivity(intent);
                    }
                });
            }else{
                subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(SectionsListActivity.this, SchoolListActivity.class);
                        intent.putExtra("sectionItemId", i);
                        intent.putExtra("countryItemId1", country);
                        intent.putExtra("classDataOpition1", data);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

    }
    /**
     * Holds a row's child views, looked up once at inflate time, so a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {

        LinearLayout itemLayout;

        TextView titleView;

        View line;
    }
}
