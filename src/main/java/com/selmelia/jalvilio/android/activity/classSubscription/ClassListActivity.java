/*
 * Last level of the picker: lists the classes of one grade and opens ClassCircleActivity for the
 * tapped class. initViews reads the grade id from the "gradeItemId" extra and calls getClassList.
 * That method sends the shared groupSubscribe.htm request with dataOption "6" and a gradeId field
 * instead of the parentId field used by the other picker screens. On success the parsed map is
 * merged into dataMap, and showGroupList builds the list from its "groupList" entry.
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
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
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

public class ClassListActivity extends BaseActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	private ListAdapter listAdapter = null;
	/**
	 * Holds every key from successful responses; repeated keys are overwritten by later ones.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);
		initViews();
	}

	public void initViews() {
		title.setText("选择班级");
		title.setVisibility(View.VISIBLE);

		// 关闭
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intents = getIntent();
		// If the extra is missing, null is stored under gradeId in the request map.
		String gradeItemId = intents.getStringExtra("gradeItemId");
		// The arguments are grade id then data option, the reverse of getCountyList's order.
		getClassList(gradeItemId, "6");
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
	 * 获取年级下的班级列表
	 * 
	 * @param gradeId
	 * @param classDataOpition
	 */
	public void getClassList(String gradeId, String classDataOpition) {
		BaseHttpTask task = new BaseHttpTask(ClassListActivity.this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				// The cast assumes the data callback returned a Map; anything else throws
				// ClassCastException.
				Map<String, Object> groupListData = (Map<String, Object>) results.getObject();
				dataMap.putAll(groupListData);

				showGroupList();
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// A failed request closes the screen and shows the server's message as a toast.
				finish();
				ToastUtils.displayTextShort(ClassListActivity.this, results.getMessage());
			}
		});

		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject json) throws JSONException {
				return JsonEntityUtils.getCircleSubscribeList(json);
			}
		});
		// Passed to execute in the order ticket, endpoint URL, then form fields.
		Params p1 = new Params(getLoginedUser().getTicket());
		StringBuilder abUrl = new StringBuilder();
		abUrl.append(getLoginedUser().getWebsiteConfig().getEtohUrl()).append("/group/2/groupSubscribe.htm");
		Params p2 = new Params(abUrl.toString());

		Map<String, String> params = new HashMap<String, String>();
		// The data option comes from the caller and the grade id selects the classes; no parentId
		// is sent.
		params.put("dataOption", classDataOpition);
		params.put("gradeId", gradeId);
		Params p3 = new Params(params);
		task.execute(p1, p2, p3);
	}

	private void showGroupList() {
		// The adapter is built once; a later response updates dataMap but not the shown list.
		if (listAdapter == null) {
			List<Common> commons = new ArrayList<Common>();

			// If "groupList" is absent, an empty list is shown.
			Object common = dataMap.get("groupList");
			if (common != null) {
				commons.addAll((List<Common>) common);
			}
			listAdapter = new ListAdapter(ClassListActivity.this, commons);
			subscriptionListView.setAdapter(listAdapter);
		}
	}

	/**
	 * Stores a row's views in its tag so reused rows avoid repeated lookups.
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
			// Guards against a null list; showGroupList always supplies one.
			if (commonList == null)
				return 0;
			return commonList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// getView reads commonList directly, so no item or id is exposed.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A recycled view is reused only if it is tagged with a ViewHolder; otherwise a new
			// row is inflated and tagged.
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
			// The listener is reset on each bind, so a reused row opens the class at its current
			// position.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ClassListActivity.this, ClassCircleActivity.class);
					intent.putExtra("groupId", common.getLevelId());
					intent.putExtra("groupName", common.getLevelName());
					// Both flags are passed as true for every class picked here, whichever row is
					// tapped.
					intent.putExtra("isGraduation", true);
					intent.putExtra("isLeader", true);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
