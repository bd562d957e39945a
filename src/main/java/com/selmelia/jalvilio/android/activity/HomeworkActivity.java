/*
 * Shows the logged-in teacher's arranged homework as a pull-to-refresh, load-more list and opens a
 * report screen for a tapped item. updateHomeworkList posts the user's ticket, a URL built from
 * the website config, and paging fields through BaseHttpTask. JsonEntityUtils.getHomework parses
 * the reply, and the success callback merges the resulting maps into homeworkMapList. A refresh
 * (fromHead true) prepends results and a page load (false) appends them, using the id of the first
 * or last item as the cursor. HomeworkListAdapter renders homeworkMapList directly, so each change
 * to that list is followed by notifyDataSetChanged.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线作业
 */
public class HomeworkActivity extends BaseActivity {

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.contentArea)
	private AutoListView contentArea;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	private HomeworkListAdapter homeworkListAdapter;

	/**
	 * Each map is one homework item built by JsonEntityUtils.getHomework; the adapter reads its
	 * id, title, status, startTime, endTime and groupList keys.
	 */
	private List<HashMap<String, Object>> homeworkMapList = new ArrayList<HashMap<String, Object>>();

	/**
	 * True until the first successful refresh, which turns off the list's initial full-load state
	 * and may show the no-permission image.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_homework);

		// Before the first reply arrives, the list is given the no-homework image, marked as fully
		// loaded and shown in its refreshing state.
		contentArea.setNoDataHomeWorkImage("暂无作业");
		contentArea.setLoadFull(true);
		contentArea.setRefreshing(true);
		homeworkListAdapter = new HomeworkListAdapter();
		initWidgits();
		updateHomeworkList(true);
	}

	private void initWidgits() {
		title.setText("在线作业");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		contentArea.setAdapter(homeworkListAdapter);
		// 自定义listview item 之间的间隔
		contentArea.setDividerHeight(0);
		contentArea.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateHomeworkList(true);
			}
		});
		contentArea.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				updateHomeworkList(false);
			}
		});
	}

	private void updateHomeworkList(final boolean fromHead) {
		final LoginedUser loginedUser = getLoginedUser();
		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results r) {
				// The outer Results wraps a second Results, whose object is the parsed list and
				// whose message, when non-empty on the first refresh, switches to the
				// no-permission image.
				r = (Results) r.getObject();
				List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) r.getObject();
				if (fromHead) {
					homeworkMapList.addAll(0, list);
					contentArea.onRefreshComplete();
					if (isFirst) {
						isFirst = false;
						contentArea.setLoadFull(false);
						if (!Validators.isEmpty(r.getMessage())) {
							contentArea.setNoPermissionHomeWorkImage("暂无作业权限");
						}
					}
					// A refresh reports the whole list size, while a page load reports only the
					// size of the new page; for example, 20 existing items plus 5 new gives 25
					// here but 5 below.
					contentArea.setResultSize(homeworkMapList.size());
				} else {
					homeworkMapList.addAll(list);
					contentArea.onLoadComplete();
					contentArea.setResultSize(list.size());
				}
				homeworkListAdapter.notifyDataSetChanged();
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// A failure only stops the running indicator, and only a failed page load also
				// marks a load error.
				if (fromHead) {
					contentArea.onRefreshComplete();
				} else {
					contentArea.onLoadComplete();

					contentArea.setLoadError();
				}

			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject dataObj) throws JSONException {
				return JsonEntityUtils.getHomework(dataObj);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/hasarranged.htm";
		Params treamParams = new Params(url);

		Params businessParams;
		HashMap<String, Object> nameValues = new HashMap<String, Object>();
		nameValues.put("userId", loginedUser.getUserId());
		nameValues.put("ticket", loginedUser.getTicket());
		// With an empty list no messageId is sent, so the first request carries only userId and
		// ticket. Otherwise the cursor is the first item's id with getNewer "true" for a refresh,
		// or the last item's id with getNewer "false" for paging.
		if (homeworkMapList != null && !homeworkMapList.isEmpty()) {
			if (fromHead) {
				nameValues.put("messageId", (String) homeworkMapList.get(0).get("id"));
				nameValues.put("getNewer", "true");
			} else {
				nameValues.put("messageId", (String) homeworkMapList.get(homeworkMapList.size() - 1).get("id"));
				nameValues.put("getNewer", "false");
			}
		}
		businessParams = new Params(nameValues);

		// The three Params go in this order: the ticket, then the request URL, then the business
		// fields.
		task.execute(params, treamParams, businessParams);

	}

	/**
	 * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView startTime;
		TextView status;
		TextView title;
		TextView endTime;
		LinearLayout groups;
		LinearLayout finishNum;
	}

	private class HomeworkListAdapter extends MBaseAdapter {

		@Override
		public int getCount() {
			return homeworkMapList != null ? homeworkMapList.size() : 0;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The item map is also captured by the click listener below, which sends its id as
			// homeworkId to HomeworkReportActivity.
			Map map = homeworkMapList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HomeworkActivity.this).inflate(R.layout.inbox_work, null);
				holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
				holder.groups = (LinearLayout) convertView.findViewById(R.id.groups);
				holder.finishNum = (LinearLayout) convertView.findViewById(R.id.finishNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(HomeworkActivity.this, HomeworkReportActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("homeworkId", (String) map.get("id"));
					startActivity(intent);
				}
			});

			// Recycled rows still hold the previous item's group views, so both columns are
			// emptied before they are refilled.
			holder.groups.removeAllViews();
			holder.finishNum.removeAllViews();

			List<GroupRef> groupList = (List<GroupRef>) map.get("groupList");
			// A fresh TextView is made after each add, giving one view per group in each column,
			// and the two columns line up by index; for example, a group with 12 of 30 finished
			// shows its name on the left and "12/30" on the right.
			TextView textView = new TextView(HomeworkActivity.this);
			for (GroupRef groupRef : groupList) {
				textView.setText(groupRef.getGroupName());

				textView.setTextColor(getResources().getColor(R.color.color_main_text1));
				textView.setPadding(0, 0, 0, 15);
				textView.setTextSize(17);
				holder.groups.addView(textView);
				textView = new TextView(HomeworkActivity.this);
			}

			for (GroupRef groupRef : groupList) {
				textView.setText(groupRef.getFinishedNum() + "/" + groupRef.getTotalNum());

				holder.finishNum.addView(textView);

				textView.setTextColor(getResources().getColor(R.color.color_main_text1));
				textView.setPadding(0, 0, 0, 15);
				textView.setTextSize(17);
				textView = new TextView(HomeworkActivity.this);
			}

			holder.startTime.setText((String) map.get("startTime") + "布置");
			holder.status.setText((String) map.get("status"));
			holder.title.setText((String) map.get("title"));
			holder.endTime.setText((String) map.get("endTime"));
			return convertView;
		}
	}
}
