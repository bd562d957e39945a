/*
 * Lists the second-level units (dataOption "2") under a parent chosen from the launching intent,
 * and opens SectionsPowerListActivity for a tapped row. initViews reads the CITYID, cityPowerValue
 * and mainPowerValue extras. cityPowerValue makes the parent the passed city id, otherwise
 * mainPowerValue makes it the user's school id, and with neither set no request is sent.
 * getCountyList runs a BaseHttpTask that parses the JSON into Power objects and fills the list, or
 * shows the reload or no-result panel on failure. A network receiver, registered after the first
 * failure and unregistered in onDestroy, rebinds the reload button through showNetWorkStatus.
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
 * 选择区县/直属
 */
public class CountyLowerListActivity extends BaseActivity {

    /**
     * Intent extra key for the parent city id; CityLowerActivity uses this constant when it
     * launches this screen.
     */
    public static final String              CITYID      = "cityId";
    private String                          cityId;

    @InjectView(R.id.returnBtn)
    private RelativeLayout                  returnBtn;

    @InjectView(R.id.title)
    private TextView                        title;

    @InjectView(R.id.subscription_list)
    private ListView                        subscriptionListView;

    private ListAdapter                     listAdapter = null;

    private Map<String, Object>             dataMap     = new HashMap<String, Object>();
    /**
     * Launch-mode flags read from the intent. cityValue is checked first everywhere, so if both
     * are true the city id wins, and every retry repeats the same choice.
     */
    private boolean                         cityValue, mainValue;
    @InjectView(R.id.loading)
    private RelativeLayout                  loading;                                                 //加载状态

    @InjectView(R.id.no_msg_result)
    private LinearLayout                    noResult;                                                //圈子无信息提示

    @InjectView(R.id.loadIcon)
    private ImageView                       loadIcon;

    private RotateAnimation                 animation;
    private RotateAnimationUtil             util;

    @InjectView(R.id.reload)
    private RelativeLayout                  reload;

    @InjectView(R.id.loadAginBtn)
    private Button                          loadAginBtn;

    private BroadcastReceiver               networkReceiver;                                         //网络状态广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_circle_list);

        this.initViews();
    }

    public void initViews() {
        this.title.setText("选择区县/直属");
        this.title.setVisibility(View.VISIBLE);
        this.returnBtn.setVisibility(View.VISIBLE);

        this.returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountyLowerListActivity.this.finish();
            }
        });
        util = new RotateAnimationUtil();
        animation = util.getRotateAnimation(0f, 360f);
        loadIcon.setAnimation(animation);
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; that null would be sent as parentId
        // only in the cityValue branch.
        cityId = intent.getStringExtra(CITYID);
        cityValue = intent.getBooleanExtra("cityPowerValue", false);
        mainValue = intent.getBooleanExtra("mainPowerValue", false);
        // With neither flag true nothing is requested, and since only getCountyList shows the
        // loading panel, the list simply stays empty.
        if (cityValue) {
            getCountyList("2", cityId);//1 市级  2 区县
        } else if (mainValue) {
            getCountyList("2", getLoginedUser().getSchoolId());//1 市级  2 区县
        }
    }

    /**
     * Each call creates a fresh task and hands execute three Params in this order: the user's
     * ticket, the childUnitList URL built from the configured base URL, and the form values
     * dataOption and parentId. The retries below pick parentId again from the flags instead of
     * reusing this argument.
     */
    @SuppressWarnings("unchecked")
    public void getCountyList(String dataOption, final String parentId) {
        // 显示加载
        loading.setVisibility(View.VISIBLE);

        BaseHttpTask task = new BaseHttpTask(CountyLowerListActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                List<Power> powerList = (List<Power>)results.getObject();
                // 关闭加载
                loading.setVisibility(View.GONE);
                listAdapter = new ListAdapter(CountyLowerListActivity.this, powerList);
                subscriptionListView.setAdapter(listAdapter);

            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            // A flagged failure or missing network leads to the retry panel; any other failure is
            // shown as having no units through the no-result panel.
            @Override
            public void failCallback(Results results) {
                // 没有更多班级
                if (results.isFailure() || !ContextUtils.hasNetwork(CountyLowerListActivity.this)) {
                    // 显示重新加载界面
                    reload.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    // Re-set on every failure so it retries, even after showNetWorkStatus has
                    // installed its toast-only listener.
                    loadAginBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //重新加载
                            reload.setVisibility(View.GONE);
                            loading.setVisibility(View.VISIBLE);
                            // Same choice of parent as initViews, so a retry repeats the original
                            // request.
                            if (cityValue) {
                                getCountyList("2", cityId);
                            } else if (mainValue) {
                                getCountyList("2", getLoginedUser().getSchoolId());
                            }//1 市级  2 区县  
                        }
                    });
                } else {
                    // 显示暂无班级信息
                    noResult.setVisibility(View.VISIBLE);
                    // 关闭加载
                    loading.setVisibility(View.GONE);
                }
                // The network receiver is set up only after the first failed load and kept for
                // later failures.
                if (networkReceiver == null) {
                    initReceiver();
                    registerReceiver();
                }
            }
        });

        // Converts the response JSON into the List<Power> that the success callback casts back
        // from results.getObject().
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getPowerList(jsonObject);
            }
        });

        Params param = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";
        Params param1 = new Params(url);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dataOption", dataOption);
        params.put("parentId", parentId);

        Params param2 = new Params(params);
        task.execute(param, param1, param2);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    // 初始化广播
    private void initReceiver() {
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean hasNetwork) {
                showNetWorkStatus(hasNetwork);
            }

        });
    }

    /**
     * Uses ListView.getChildCount, the number of row views attached, to decide whether anything is
     * shown. Offline with no rows, the reload panel appears with a button that only toasts. Online
     * with no rows, the button is rebound to reload, but the panel's visibility is left as it was;
     * getCountyList shows the loading panel itself.
     */
    private void showNetWorkStatus(boolean hasNetwork) {
        if (!hasNetwork) {
            // 关闭加载
            loading.setVisibility(View.GONE);
            if (subscriptionListView.getChildCount() > 0) {
                reload.setVisibility(View.GONE);
            } else {
                reload.setVisibility(View.VISIBLE);
                loadAginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 无网络
                        ToastUtils.displayTextShort(CountyLowerListActivity.this, "网络不可用，请检查网络设置");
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
                        if (cityValue) {
                            getCountyList("2", cityId);
                        } else if (mainValue) {
                            getCountyList("2", getLoginedUser().getSchoolId());
                        }//1 市级  2 区县
                    }
                });
            }
        }
    }

    // 注册广播
    private void registerReceiver() {
        ReceiverUtils.registerReceiver(this, networkReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
    }

    // 注销广播
    private void unregisterReceiver() {
        ReceiverUtils.unregisterReceiver(this, networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销广播
        unregisterReceiver();
    }

    /**
     * Caches a row's child views so a recycled row skips the lookups; it is stored as the row
     * view's tag.
     */
    private static class ViewHolder {
        TextView     t1;
        LinearLayout no_msg_result;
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
        public View getView(final int position, View view, ViewGroup group) {

            ViewHolder viewHolder = null;
            // A recycled row is reused only when it carries a ViewHolder tag; otherwise a new one
            // is inflated with no parent.
            if (view != null) {

                viewHolder = (ViewHolder)view.getTag();
            }

            if (viewHolder == null) {

                view = LayoutInflater.from(context).inflate(R.layout.listview_item_class_circle, null);

                viewHolder = new ViewHolder();

                viewHolder.itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
                viewHolder.t1 = (TextView)view.findViewById(R.id.nameTitle);
                viewHolder.line = view.findViewById(R.id.custom_divider);
                viewHolder.no_msg_result = (LinearLayout)view.findViewById(R.id.no_msg_result);

                view.setTag(viewHolder);
            }

            final Power power = powerList.get(position);

            viewHolder.t1.setText(power.getLevelName());//县/区
            // Rebound on every call because recycled rows change position, and the listener must
            // capture this row's Power.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CountyLowerListActivity.this, SectionsPowerListActivity.class);
                    // The target gets the level id and name, the user's data option and countryGo;
                    // CityLowerActivity's 直属学校 row sends dirCityId and cityGo to the same screen
                    // instead.
                    intent.putExtra("countryItemId", power.getLevelId());//levelId
                    intent.putExtra("countryItemName", power.getLevelName());//levelName
                    intent.putExtra("classDataOpition", getLoginedUser().getDataOption());
                    intent.putExtra("countryGo", true);
                    startActivity(intent);
                }
            });
            return view;
        }

    }
}
