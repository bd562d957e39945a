/*
 * Shows the first-level child units (dataOption "1") under the logged-in user's school in a list,
 * and opens the next level when a row is tapped. initViews sets up the title bar and loading
 * animation, then getCityList runs a BaseHttpTask whose data callback parses the JSON into Power
 * objects. Success fills the list through ListAdapter; failure shows either the reload panel or
 * the no-result panel. The first failure also registers a network receiver whose callback,
 * showNetWorkStatus, rebinds the reload button as connectivity changes, and onDestroy unregisters
 * it. Rows named 直属学校 open SectionsPowerListActivity and all others open CountyLowerListActivity.
 */
package com.selmelia.jalvilio.android.activity.lower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择市
 */
public class CityLowerActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout                  returnBtn;

    @InjectView(R.id.title)
    private TextView                        title;

    @InjectView(R.id.subscription_list)
    private ListView                        subscriptionListView;

    /**
     * Replaced by a new instance on every successful load rather than updated in place.
     */
    private ListAdapter                     listAdapter = null;

    private Map<String, Object>             dataMap     = new HashMap<String, Object>();
    // 加载状态
    @InjectView(R.id.loading)
    private RelativeLayout                  loading;
    // 圈子无信息提示
    @InjectView(R.id.no_msg_result)
    private LinearLayout                    noResult;

    @InjectView(R.id.loadIcon)
    private ImageView                       loadIcon;

    private RotateAnimation                 animation;
    private RotateAnimationUtil             util;

    @InjectView(R.id.reload)
    private RelativeLayout                  reload;

    @InjectView(R.id.loadAginBtn)
    private Button                          loadAginBtn;

    // 网络状态广播
    private BroadcastReceiver               networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);

        this.initViews();
    }

    public void initViews() {
        this.title.setText("选择市");
        this.title.setVisibility(View.VISIBLE);
        this.returnBtn.setVisibility(View.VISIBLE);

        this.returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CityLowerActivity.this.finish();
            }
        });
        // 加载动画
        util = new RotateAnimationUtil();
        animation = util.getRotateAnimation(0f, 360f);
        loadIcon.setAnimation(animation);
        // Sent as the dataOption request value; both retry paths below pass the same "1".
        getCityList("1");//1 市级

    }

    /**
     * Each call builds a fresh task and reports only through the callbacks set here. The three
     * Params go to execute in this order: the user's ticket, the childUnitList URL built from the
     * configured base URL, and the form values dataOption and parentId. parentId here is always
     * the user's school id.
     */
    public void getCityList(String dataOption) {
        // 显示加载
        loading.setVisibility(View.VISIBLE);

        BaseHttpTask task = new BaseHttpTask(CityLowerActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The cast assumes the result object is the list produced by getPowerList in the
                // data callback below.
                @SuppressWarnings("unchecked")
                List<Power> powerList = (List<Power>)results.getObject();
                // 关闭加载
                loading.setVisibility(View.GONE);
                listAdapter = new ListAdapter(CityLowerActivity.this, powerList);
                subscriptionListView.setAdapter(listAdapter);

            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            // A failure flagged by the result, or no network at all, leads to the retry panel
            // whose button reruns getCityList. Any other failure is treated as an empty result and
            // shows the no-result panel.
            @Override
            public void failCallback(Results results) {
                // 没有更多班级
                if (results.isFailure() || !ContextUtils.hasNetwork(CityLowerActivity.this)) {
                    noResult.setVisibility(View.GONE);
                    // 显示重新加载界面
                    reload.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    // Re-set on each failure so the button retries again, even if
                    // showNetWorkStatus had earlier installed its toast-only listener.
                    loadAginBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //重新加载
                            reload.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            getCityList("1");
                        }
                    });
                } else {

                    noResult.setVisibility(View.VISIBLE);
                    // 关闭加载
                    loading.setVisibility(View.GONE);
                }
                // The receiver is created only once, on the first failure, so later failures do
                // not register a second one; a load that never fails never registers it.
                if (networkReceiver == null) {
                    initReceiver();
                    registerReceiver();
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getPowerList(jsonObject);
            }
        });

        Params param = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";
        Params param1 = new Params(url);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("dataOption", dataOption);
        map.put("parentId", getLoginedUser().getSchoolId());

        Params param2 = new Params(map);
        task.execute(param, param1, param2);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // 初始化广播
    private void initReceiver() {
        // The receiver reports each connectivity change as a boolean, which is handed straight to
        // showNetWorkStatus.
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean hasNetwork) {
                showNetWorkStatus(hasNetwork);
            }

        });
    }

    /**
     * Decides whether the list is empty by ListView.getChildCount, which counts row views
     * currently attached, not adapter items. Going offline with no rows shows the reload panel
     * with a button that only toasts. When the network returns and there are still no rows, the
     * button is rebound to call getCityList, while the reload panel is left visible for the user
     * to tap.
     */
    private void showNetWorkStatus(boolean hasNetwork) {
        if (!hasNetwork) {
            loading.setVisibility(View.GONE);
            if (subscriptionListView.getChildCount() > 0) {
                reload.setVisibility(View.GONE);
            } else {
                reload.setVisibility(View.VISIBLE);
                loadAginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 无网络
                        ToastUtils.displayTextShort(CityLowerActivity.this, "网络不可用，请检查网络设置");
                    }
                });
            }
        } else {
            if (subscriptionListView.getChildCount() == 0) {
                loadAginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重加加载
                        reload.setVisibility(View.GONE);
                        getCityList("1");
                    }
                });
            }
        }
    }

    private void registerReceiver() {
        ReceiverUtils.registerReceiver(this, networkReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
    }

    private void unregisterReceiver() {
        ReceiverUtils.unregisterReceiver(this, networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    private static class ViewHolder {
        TextView     t1;
        View         line;
        LinearLayout itemLayout;

    }

    private class ListAdapter extends BaseAdapter {
        private Context     context;
        private List<Power> powerList;

        public ListAdapter(Context context, List<Power> powerList) {
            this.context = context;
            this.powerList = powerList;
        }

        @Override
        public int getCount() {
            // A null list from the parser shows as an empty list instead of failing.
            if (powerList == null) {
                return 0;
            } else {
                return powerList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            final int pos = position;
            ViewHolder viewHolder = null;
            // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
            // is inflated.
            if (view != null) {

                viewHolder = (ViewHolder)view.getTag();
            }

            if (viewHolder == null) {

                // Inflated with a null parent, so the row layout's own layout parameters relative
                // to the list are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_class_circle, null);

                viewHolder = new ViewHolder();

                viewHolder.itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
                viewHolder.t1 = (TextView)view.findViewById(R.id.nameTitle);
                viewHolder.line = view.findViewById(R.id.custom_divider);

                view.setTag(viewHolder);
            }

            // The click listener is set again on every bind because recycled rows move between
            // positions and must capture the current Power.
            final Power power = powerList.get(pos);
            //板块名称
            viewHolder.t1.setText(power.getLevelName());

            // Only the exact level name 直属学校 opens SectionsPowerListActivity with cityGo; any
            // other name opens CountyLowerListActivity.
            if (power.getLevelName().equals("直属学校")) {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CityLowerActivity.this, SectionsPowerListActivity.class);
                        intent.putExtra("countryItemName", power.getLevelName());
                        // In this branch the level id travels under dirCityId, not under
                        // CountyLowerListActivity.CITYID as in the other branch.
                        intent.putExtra("dirCityId", power.getLevelId());
                        intent.putExtra("cityGo", true);
                        startActivity(intent);
                    }
                });
            } else {
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CityLowerActivity.this, CountyLowerListActivity.class);
                        intent.putExtra(CountyLowerListActivity.CITYID, power.getLevelId());
                        intent.putExtra("classDataOpition", getLoginedUser().getDataOption());
                        // cityPowerValue true makes CountyLowerListActivity load counties under
                        // the CITYID passed here rather than under the user's school id.
                        intent.putExtra("cityPowerValue", true);
                        startActivity(intent);
                    }
                });
            }

            return view;
        }

    }
}
