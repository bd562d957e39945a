/*
 * Loads the list of schools under a given parent from the server and opens a per-school screen
 * when a row is tapped. On creation the activity reads a section and a parent id from the
 * launching intent and requests the list through BaseHttpTask with dataOption "4". The task turns
 * the JSON reply into Power objects in its data callback and reports the outcome through the
 * success and fail callbacks. Success fills the ListView through the inner adapter. Failure shows
 * either the empty view or a reload panel, and the first failure starts a connectivity receiver
 * that rewires the reload button as the network changes.
 */
package com.selmelia.jalvilio.android.activity.lower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Power;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.RotateAnimationUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.NetworkBroadcastReceiver;
import com.selmelia.jalvilio.android.view.NetworkBroadcastReceiver.NetworkCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 直属学校列表
public class DirectlySchoolPowerListActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    @InjectView(R.id.loading)
    private RelativeLayout loading;
    @InjectView(R.id.reload)
    private RelativeLayout reload;
    @InjectView(R.id.no_msg_result)
    private LinearLayout noResult;
    @InjectView(R.id.loadIcon)
    private ImageView loadIcon;
    @InjectView(R.id.loadAginBtn)
    private Button loadAginBtn;
    /**
     * Built in initViews as a full 0 to 360 degree turn and attached to the loading icon.
     */
    private RotateAnimation animation;
    private BroadcastReceiver networkReceiver;

    private RotateAnimationUtil util;
    /**
     * Stays null until the first successful load, and each later success replaces it with a new
     * adapter.
     */
    private ListAdapter listAdapter = null;
    private String section;
    /**
     * Both values come from the launching intent and are reused by every retry and by the screen
     * opened from a row.
     */
    private String schooId;
    private Map<String, Object> dataMap = new HashMap<String, Object>();
    /**
     * Its value matches the intent extra key that initViews reads for the parent school id.
     */
    public static final String PARENTID = "schooId";
    public static final String SESSIONNAME = "sessionName";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);
        // initViews works on the layout's views, so it runs after the content view is set.
        initViews();
    }

    public void initViews() {
        title.setText("选择学校");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        util = new RotateAnimationUtil();
        animation = util.getRotateAnimation(0, 360);
        loadIcon.setAnimation(animation);

        Intent intent = getIntent();
        // A missing extra yields null, which is passed unchanged into the request fields.
        section = intent.getStringExtra("sectionPowerIdDir");
        schooId = intent.getStringExtra("schooId");
        getDirectlySchoolList(section, "4", schooId);
    }

    /**
     * 获取下级学校列表
     */
    public void getDirectlySchoolList(final String section, String dataOption, final String schooId) {
        // Both callbacks hide the loading panel again, so it stays visible only while the request
        // is in flight.
        loading.setVisibility(View.VISIBLE);
        BaseHttpTask baseHttpTask = new BaseHttpTask(DirectlySchoolPowerListActivity.this, false);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results resultBean) {
                // The cast relies on the result object holding a list of Power entries.
                List<Power> list = (List<Power>) resultBean.getObject();
                loading.setVisibility(View.GONE);
                // A fresh adapter is built on each success, so a reload replaces the rows rather
                // than adding to them.
                listAdapter = new ListAdapter(DirectlySchoolPowerListActivity.this, list);
                subscriptionListView.setAdapter(listAdapter);
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results resultBean) {
                boolean ret = resultBean.isFailure();
                // A reply that is not flagged as a failure while the device is online means the
                // server returned nothing, so the empty view is shown instead of the reload panel.
                if (ret == false && ContextUtils.hasNetwork(DirectlySchoolPowerListActivity.this)) {
                    noResult.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else {
                    noResult.setVisibility(View.GONE);
                    reload.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    // The listener is rebound on every failure and repeats the request with the
                    // same section and school, showing the loading panel in place of the reload
                    // panel.
                    loadAginBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reload.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            getDirectlySchoolList(section, "4", schooId);
                        }
                    });
                }
                // The first failed load builds the receiver and registers it, so network changes
                // are watched only after at least one load has failed.
                if (networkReceiver == null) {
                    initReceiver();
                    registerReceiver();
                }
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public List<Power> dataCallback(JSONObject object) throws JSONException {
                // Runs on the reply JSON and turns it into Power entries.
                List<Power> list = JsonEntityUtils.getPowerList(object);
                return list;
            }
        });

        // 数据请求url
        Params inParams = new Params(getLoginedUser().getTicket());

        // The endpoint is the configured base URL followed by a fixed path.
        String allArticles = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";

        Params outParams = new Params(allArticles);

        // For example, section "2" and school id "17" send dataOption=4, parentId=17 and
        // section=2.
        Map<String, String> others = new HashMap<String, String>();
        others.put("dataOption", dataOption);
        others.put("parentId", schooId);
        others.put("section", section);

        Params otherParams = new Params(others);
        baseHttpTask.execute(inParams, outParams, otherParams);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initReceiver() {
        // The receiver reports only whether a network is present, and that flag drives the reload
        // panel.
        networkReceiver = new NetworkBroadcastReceiver(new NetworkCallback() {

            @Override
            public void callback(boolean hasNetwork) {
                showNetWorkStatus(hasNetwork);
            }
        });
    }

    /**
     * Uses the list's child view count as the test for whether any rows are already shown.
     */
    private void showNetWorkStatus(boolean hasNetwork) {
        if (!hasNetwork) {
            loading.setVisibility(View.GONE);

            // When rows are already on screen they stay usable offline, so the reload panel is
            // hidden.
            if (subscriptionListView.getChildCount() > 0) {
                reload.setVisibility(View.GONE);
            } else {
                reload.setVisibility(View.VISIBLE);
                // Offline with an empty list, the reload button only shows a short toast saying
                // the network is unavailable.
                loadAginBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtils.displayTextShort(DirectlySchoolPowerListActivity.this, "网络不可用，请检查网络设置");
                    }
                });
            }
        } else {
            // Once the network returns and the list is still empty, the button is rebound to rerun
            // the request; the panel's visibility is left unchanged.
            if (subscriptionListView.getChildCount() == 0) {
                loadAginBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reload.setVisibility(View.GONE);
                        getDirectlySchoolList(section, "4", schooId);
                    }
                });
            }
        }
    }

    private void registerReceiver() {
        // Listens for the platform's connectivity change broadcast.
        ReceiverUtils.registerReceiver(this, networkReceiver, android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private void unregisterReceiver() {
        ReceiverUtils.unregisterReceiver(this, networkReceiver);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs the unregister helper with whatever receiver the field holds.
        unregisterReceiver();
    }

    /**
     * 学校列表适配器
     */
    private class ListAdapter extends BaseAdapter {

        private Context context;
        private List<Power> powerList;

        public ListAdapter(Context context, List<Power> powerList) {
            this.context = context;
            this.powerList = powerList;
        }

        @Override
        public int getCount() {
            // A null list from a load counts as zero rows, so the list shows nothing instead of
            // failing.
            return this.powerList == null ? 0 : this.powerList.size();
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
            ViewHolder viewHolder = null;
            // A recycled row carries its holder in its tag, so its child views are not looked up
            // again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder == null) {
                // Inflates a new row when nothing can be reused, then stores a new holder in its
                // tag for later reuse.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_item_class_circle, null);
                viewHolder = new ViewHolder();

                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.nameTitle = (TextView) convertView.findViewById(R.id.nameTitle);
                viewHolder.line = convertView.findViewById(R.id.custom_divider);
                convertView.setTag(viewHolder);
            }

            // Each row binds the Power at its position, and the click listener keeps that entry
            // for the next screen.
            final Power power = this.powerList.get(position);

            viewHolder.nameTitle.setText(power.getLevelName());
            viewHolder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the person list for the tapped school, passing its name and level id,
                    // a true schoolgo flag, and the section this screen was opened with.
                    Intent intent = new Intent(DirectlySchoolPowerListActivity.this, PersonPowerListActivity.class);
                    intent.putExtra("schoolName", power.getLevelName());
                    intent.putExtra("schoolgo", true);

                    intent.putExtra("schoolItemId", power.getLevelId());
                    intent.putExtra("sectionItemId1", section);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Static, so it keeps no reference to the activity and only holds the row's looked-up views.
     */
    private static class ViewHolder {
        LinearLayout itemLayout;
        TextView nameTitle;
        View line;
    }
}
