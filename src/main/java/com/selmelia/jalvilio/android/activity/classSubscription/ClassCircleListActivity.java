/*
 * Second level of the place picker: lists county-level entries under a parent and opens
 * SectionsListActivity for the one tapped. initViews picks the parent from intent flags.
 * getCountyList sends the shared groupSubscribe.htm request with dataOption "2". On success the
 * parsed map is merged into dataMap, and showCountyList builds the list from its "countyList"
 * entry. If neither flag is set, no request is made and the list stays empty.
 */
package com.selmelia.jalvilio.android.activity.classSubscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class ClassCircleListActivity extends BaseActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	private ListAdapter listAdapter = null;

	private Map<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * Both flags are read once in initViews, and they decide which parent id the request uses.
	 */
	private boolean cityValue;
	private boolean mainValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);
		initViews();
	}

	public void initViews() {
		title.setText("选择区县/直属");
		title.setVisibility(View.VISIBLE);

		// 关闭
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String cityItemId = intent.getStringExtra("cityItemId");
		cityValue = intent.getBooleanExtra("cityValue", false);
		mainValue = intent.getBooleanExtra("mainValue", false);
		// cityValue is checked first. For example, CityListActivity sends cityValue=true with
		// cityItemId, so counties of that city are fetched even if mainValue were also set.
		if (cityValue) {
			getCountyList("2", cityItemId);
		} else if (mainValue) {
			// With mainValue, the logged-in user's school id is the parent, the same parent
			// CityListActivity uses for cities.
			getCountyList("2", getLoginedUser().getSchoolId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取指定上级下的区县列表
	 * 
	 * @param dataOption
	 * @param cityId
	 */
	public void getCountyList(String dataOption, String cityId) {
		BaseHttpTask task = new BaseHttpTask(ClassCircleListActivity.this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				// The cast assumes the data callback returned a Map; any other type throws
				// ClassCastException.
				Map<String, Object> groupListData = (Map<String, Object>) results.getObject();
				dataMap.putAll(groupListData);

				showCountyList();
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// On failure this screen closes and the server's message is toasted.
				finish();
				ToastUtils.displayTextShort(ClassCircleListActivity.this, results.getMessage());
			}
		});

		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject json) throws JSONException {
				return JsonEntityUtils.getCircleSubscribeList(json);
			}
		});
		// Passed to execute in the order ticket, endpoint URL, then form fields; parentId is the
		// chosen city or school id.
		Params p1 = new Params(getLoginedUser().getTicket());

		StringBuilder abUrl = new StringBuilder();
		abUrl.append(getLoginedUser().getWebsiteConfig().getEtohUrl()).append("/group/2/groupSubscribe.htm");
		Params p2 = new Params(abUrl.toString());

		Map<String, String> params = new HashMap<String, String>();
		params.put("dataOption", dataOption);
		params.put("parentId", cityId);
		Params p3 = new Params(params);
		task.execute(p1, p2, p3);
	}

	private void showCountyList() {
		// The list is created only once; later responses do not rebuild it.
		if (listAdapter == null) {
			List<Common> commons = new ArrayList<Common>();

			// A response without "countyList" leaves an empty list.
			Object common = dataMap.get("countyList");
			if (common != null) {
				commons.addAll((List<Common>) common);
			}
			listAdapter = new ListAdapter(ClassCircleListActivity.this, commons);
			subscriptionListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Holds a row's views in its tag so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		LinearLayout itemLayout;
		TextView t1;
		View line;
	}

	private class ListAdapter extends BaseAdapter {

		private Context context;
		private List<Common> commonList;

		public ListAdapter(Context c, List<Common> commons) {
			this.context = c;
			this.commonList = commons;
		}

		@Override
		public int getCount() {
			// Guards against a null list, although showCountyList always passes one.
			if (commonList == null)
				return 0;
			return commonList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are taken directly from commonList in getView, so no item or id is reported
			// here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Reuses a recycled view only when its tag is a ViewHolder; otherwise it inflates and
			// tags a new row.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_class_circle, null);
				holder = new ViewHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				holder.t1 = (TextView) convertView.findViewById(R.id.nameTitle);
				holder.line = convertView.findViewById(R.id.custom_divider);
				convertView.setTag(holder);
			}

			final Common common = commonList.get(position);
			holder.t1.setText(common.getLevelName());
			// A new listener is set on every bind, so a reused row opens its current entry.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row leads to the section list. countryGo marks the origin, and the
					// user's data option is passed along.
					Intent intent = new Intent(ClassCircleListActivity.this, SectionsListActivity.class);
					intent.putExtra("countryItemId", common.getLevelId());
					intent.putExtra("countryItemName", common.getLevelName());
					intent.putExtra("classDataOpition", getLoginedUser().getDataOption());
					intent.putExtra("countryGo", true);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
