/*
 * Fetches the child units under one section and parent id from the server and lists them by level
 * name; tapping a row opens PersonPowerListActivity. initViews reads the launch extras and calls
 * getSchoolList. That method's BaseHttpTask parses the JSON in its data callback, and the success
 * callback builds a fresh ListAdapter from the resulting Power list. On failure the loading panel
 * is replaced by an empty-result or reload panel, and a network broadcast receiver is registered
 * once so that showNetWorkStatus can rebind the reload button as connectivity changes; onDestroy
 * unregisters it.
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

public class SchoolPowerListActivity extends BaseActivity {
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	/**
	 * Replaced by a new instance on each successful request, and null until the first one
	 * succeeds.
	 */
	private ListAdapter listAdapter = null;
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
	public static final String SESSIONNAME = "sessionName";
	private RotateAnimationUtil util;
	private RotateAnimation animation;
	private boolean sectionValue;
	private String sessionName;

	private int section;
	private String dataOption;
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private String country;
	/**
	 * Created and registered lazily by the first failed request, so it stays null while requests
	 * keep succeeding.
	 */
	private BroadcastReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);

		initViews();
	}

	public void initViews() {
		/**
		 * 设置返回按钮
		 */
		title.setVisibility(View.VISIBLE);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SchoolPowerListActivity.this.finish();
			}
		});
		util = new RotateAnimationUtil();
		// A full 0 to 360 degree turn attached to the loading icon so that it spins while the
		// loading panel is shown.
		animation = util.getRotateAnimation(0, 360);
		loadIcon.setAnimation(animation);
		Intent intent = getIntent();
		// Missing extras fall back to -1 for the section and false for sectionValue, while country
		// and sessionName stay null.
		section = intent.getIntExtra("sectionItemId", -1);
		country = intent.getStringExtra("countryItemId1");
		sectionValue = intent.getBooleanExtra("sectionValue", false);
		sessionName = intent.getStringExtra("sessionName");
		title.setText("选择学校");
		// SectionsPower1ListActivity sets sectionValue to true, so its flow queries under the
		// logged-in user's school id. SectionsPowerListActivity leaves it unset, so the country id
		// passed as countryItemId1 becomes the parent id.
		if (sectionValue) {
			getSchoolList(section, "3", getLoginedUser().getSchoolId());
		}
		else {
			getSchoolList(section, "3", country);

		}

	}

	/**
	 * Caches a row's child views in that row's tag so that a recycled row can skip findViewById.
	 */
	private static class ViewHolder {
		LinearLayout itemLayout;
		TextView nameText;
		View line;
	}

	/**
	 * Issues one asynchronous request for the units under parentId, sending dataOption as given
	 * and section as its decimal string, so section 2 is sent as "2". The three Params go to
	 * execute in the order ticket, URL, form fields.
	 */
	public void getSchoolList(final int section, final String dataOption, final String parentId) {
		loading.setVisibility(View.VISIBLE);
		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			public void successCallback(Results results) {
				// Cast to the list type that the data callback below builds from the response.
				List<Power> powerList = (List<Power>) results.getObject();
				loading.setVisibility(View.GONE);
				listAdapter = new ListAdapter(SchoolPowerListActivity.this, powerList);
				subscriptionListView.setAdapter(listAdapter);
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			public void failCallback(Results results) {

				// A result not flagged as a failure while the device is online counts as empty. A
				// flagged failure, or no network, shows the reload panel instead, and its button
				// repeats the same query.
				if (!results.isFailure() && ContextUtils.hasNetwork(SchoolPowerListActivity.this)) {

					noResult.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
				}
				else {
					noResult.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					// The retry button is rebound on each failure so that it repeats the request
					// with the same section and the same choice of parent id.
					loadAginBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							reload.setVisibility(View.GONE);
							loading.setVisibility(View.VISIBLE);
							if (sectionValue) {
								getSchoolList(section, "3", getLoginedUser().getSchoolId());
							}
							else {
								getSchoolList(section, "3", country);
							}

						}
					});
				}
				// The null check keeps a later failed retry from creating and registering a second
				// receiver.
				if (networkReceiver == null) {
					//网络监听
					initReceiver();
					// 注册网络状态广播
					registerReceiver();
				}
			}
		});

		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			public Object dataCallback(JSONObject jsonObject) throws JSONException {

				return JsonEntityUtils.getPowerList(jsonObject);
			}
		});
		Params requestParams = new Params(getLoginedUser().getTicket());

		// The endpoint is built from the logged-in user's site configuration, so getLoginedUser
		// must return a user with a website config before any request is made.
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";
		Params uriParams = new Params(url);

		// This local map shadows the dataMap field; the local map is the one sent.
		final Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("dataOption", dataOption);
		dataMap.put("parentId", parentId);
		dataMap.put("section", section + "");
		Params dataParms = new Params(dataMap);

		task.execute(requestParams, uriParams, dataParms);
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * 定义广播接收器
	 */
	private void initReceiver() {
		networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
			public void callback(boolean bool) {
				showNetWorkStatus(bool);
			}
		});
	}

	/**
	 * 当前网络
	 */
	private void showNetWorkStatus(boolean bool) {
		// Offline with rows already shown, the list is kept and the reload panel hidden. Offline
		// with an empty list, the panel is shown and its button only displays a toast.
		if (!bool) {// 无网络
			loading.setVisibility(View.GONE);
			if (subscriptionListView.getChildCount() > 0) {  //有数据
				reload.setVisibility(View.GONE);
			}
			else {
				reload.setVisibility(View.VISIBLE);
				loadAginBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtils.displayTextShort(SchoolPowerListActivity.this, "网络不可用，请检查网络设置");
					}
				});
			}
		}
		else {// 有网络
			// getChildCount counts attached row views, so it is 0 both before any success and
			// after a success with no rows. In that case the button is rebound to repeat the
			// query, and the reload panel's visibility is left as it was.
			if (subscriptionListView.getChildCount() == 0) {
				loadAginBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reload.setVisibility(View.GONE);
						if (sectionValue) {
							getSchoolList(section, "3", getLoginedUser().getSchoolId());
						}
						else {
							getSchoolList(section, "3", country);
						}

					}
				});
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		// Listens for the system connectivity-change broadcast action.
		ReceiverUtils.registerReceiver(this, networkReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
	}

	/**
	 * 解绑广播
	 */
	private void unregisterReceiver() {
		ReceiverUtils.unregisterReceiver(this, networkReceiver);
	}

	/**
	 * networkReceiver is still null here if no request ever failed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/**
	 * getItem and getItemId return null and 0, so a row's data reaches the click handler only
	 * through the Power captured in getView.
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
			// A null list from the response counts as zero rows.
			if (powerList == null) {
				return 0;
			}
			return powerList.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// When no view is given, or the view has no holder tag, a fresh row is inflated.
			if (viewHolder == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_class_circle, null);
				viewHolder = new ViewHolder();
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTitle);
				viewHolder.line = convertView.findViewById(R.id.custom_divider);
				convertView.setTag(viewHolder);
			}
			final Power power = powerList.get(position);

			viewHolder.nameText.setText(power.getLevelName());

			// A new listener is set on every bind so that a recycled row opens the Power it now
			// shows.
			viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					// Re-reads the section from the launch intent into the field at tap time.
					section = intent.getIntExtra("sectionItemId", -1);
					// Passes schoolgo as true, the tapped unit's level name and id, and the
					// section under the key sectionItemId1.
					Intent intent1 = new Intent(SchoolPowerListActivity.this, PersonPowerListActivity.class);
					intent1.putExtra("schoolName", power.getLevelName());
					intent1.putExtra("schoolgo", true);
					intent1.putExtra("schoolItemId", power.getLevelId());
					intent1.putExtra("sectionItemId1", section);
					startActivity(intent1);
				}
			});

			return convertView;
		}

	}
}
