/*
 * Shows the statistics report for one homework, fetched from the study-report endpoint through
 * BaseHttpTask and parsed by JsonEntityUtils.getWorkReport into a list of maps. The first map
 * supplies the group tabs and the summary figures, the middle maps the student rank rows, and the
 * last map the per-type error rows. finishedMapList is the data both adapters read, and
 * hashMapList is the latest reply that the summary and tab code read. The first successful reply
 * builds the tabs and binds the adapters. Tapping a tab reloads the report for that group, and the
 * footer button appends further pages.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.HomeworkGroupRef;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class HomeworkReportActivity extends BaseActivity {

	@InjectView(R.id.classRank)
	private ListView classRank;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectParamThis(Button.class)
	private Button moreBtn;

	/**
	 * The TextViews from here down are filled by getSum from the summary object of the current
	 * reply.
	 */
	@InjectView(R.id.classAvgScore)
	private TextView classAvgScore;
	@InjectView(R.id.avgTime)
	private TextView avgTime;
	@InjectView(R.id.comNum)
	private TextView comNum;
	@InjectView(R.id.fullMarkRate)
	private TextView fullMarkRate;
	@InjectView(R.id.middleMarkRate)
	private TextView middleMarkRate;
	@InjectView(R.id.bottomMarkRate)
	private TextView bottomMarkRate;
	@InjectView(R.id.lowMarkRate)
	private TextView lowMarkRate;
	@InjectView(R.id.nameHigh)
	private TextView nameHigh;
	@InjectView(R.id.nameLow)
	private TextView nameLow;

	/**
	 * Read from the launching intent; sent with every request.
	 */
	private String homeworkId;
	/**
	 * Backing list of both adapters. A tab click replaces it with a new instance, and the "more"
	 * button appends to it.
	 */
	private List<HashMap<String, Object>> finishedMapList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The most recent reply. Index 0 must hold "groupList" and "homeworkGroupRefDto" for
	 * setSelector and getSum.
	 */
	private List<HashMap<String, Object>> hashMapList = new ArrayList<HashMap<String, Object>>();

	@InjectView(R.id.groupListView)
	private LinearLayout groupListView;
	/**
	 * Posts the delayed scroll reset on the UI thread.
	 */
	private final Handler handler = new Handler();

	private HomeworkClassRankAdapter homeworkClassRankAdapter;
	private AnswerRankAdapter answerRankAdapter;
	@InjectView(R.id.answerRankLv)
	private MyListView answerRankLv;
	@InjectView(R.id.contentScroll)
	private ScrollView contentScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_work_report);
		// Both adapters are created before initWidgits so the request callbacks can notify them,
		// but they are only attached in setAdapter.
		homeworkClassRankAdapter = new HomeworkClassRankAdapter(HomeworkReportActivity.this);
		answerRankAdapter = new AnswerRankAdapter(HomeworkReportActivity.this);
		initWidgits();
	}

	private void initWidgits() {
		title.setText("作业统计");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If the extra is absent this is null and is put into the request map as is.
		homeworkId = getIntent().getStringExtra("homeworkId");

		LoginedUser loginedUser = getLoginedUser();
		// The three execute arguments are ticket, URL and form fields. dataCallback turns the JSON
		// into the list that successCallback receives through results.getObject().
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results results) {
				List<HashMap<String, Object>> hashMapLists = (List<HashMap<String, Object>>) results.getObject();
				// Copies the reply into the adapter list, while hashMapList shares the reply
				// instance itself.
				finishedMapList.addAll(hashMapLists);
				hashMapList = hashMapLists;
				// Runs only on the first reply: it builds the tabs, which setSelector needs to
				// exist, then fills the summary and attaches the adapters.
				setAdapter();
				homeworkClassRankAdapter.notifyDataSetChanged();
				// Called after the data is in place so the new rows are taken into account.
				setListViewHeightBasedOnChildren(classRank);

				// Deferred by a short delay so the scroll to the top runs after the views changed
				// above have been laid out.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						contentScroll.smoothScrollTo(0, 0);
					}

				}, 10);
			}
		});

		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				ToastUtils.displayTextShort(HomeworkReportActivity.this, "请求失败，请重试！");
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject result) throws JSONException {
				return JsonEntityUtils.getWorkReport(result);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());

		String studyReport_url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
		Params url = new Params(studyReport_url);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket", loginedUser.getTicket());
		map.put("homeworkId", this.homeworkId);
		// The first request sends an empty group. setSelector(0) in setAdapter then stores the
		// first tab's group for later requests.
		map.put("groupId", "");
		if (finishedMapList != null && !finishedMapList.isEmpty()) {
		}

		baseHttpTask.execute(params, url, new Params(map));

		// Created in code and attached below as a list footer, before any adapter is set on
		// classRank.
		moreBtn = new Button(this);
		moreBtn.setText("更多...");
		moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is restored when the reply succeeds or fails.
				moreBtn.setText("加载中...");
				final LoginedUser loginedUser = getLoginedUser();
				BaseHttpTask baseHttpTask = new BaseHttpTask(HomeworkReportActivity.this, false);
				baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public void successCallback(Results results) {
						// Shadows the field, so a page of results never replaces the summary
						// source.
						List<HashMap<String, Object>> hashMapList = (List<HashMap<String, Object>>) results.getObject();
						// Pages are appended, so the rank adapter shows old and new rows together.
						finishedMapList.addAll(hashMapList);
						moreBtn.setText("更多...");
						// A reply of one entry or none counts as the end of the data.
						if (hashMapList.size() <= 1) {
							com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(HomeworkReportActivity.this, "没有更多信息了");
						}

						homeworkClassRankAdapter.notifyDataSetChanged();

					}
				});

				baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
					@Override
					public void failCallback(Results results) {
						moreBtn.setText("更多...");
						ToastUtils.displayTextShort(HomeworkReportActivity.this, "请求失败，请重试！");
					}
				});
				baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
					@Override
					public Object dataCallback(JSONObject result) throws JSONException {
						return JsonEntityUtils.getWorkReport(result);
					}
				});

				Params params = new Params(getLoginedUser().getTicket());
				String testPaperInfoUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
				Params url = new Params(testPaperInfoUrl);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("ticket", loginedUser.getTicket());
				map.put("homeworkId", homeworkId);
				// groupId is whatever setSelector last stored, so paging stays within the selected
				// tab.
				map.put("groupId", groupId);
				if (finishedMapList != null && !finishedMapList.isEmpty()) {
					// Uses the "id" of the last map in finishedMapList as the paging cursor, with
					// getNewer "false" asking for entries after it.
					map.put("messageId", (String) finishedMapList.get(finishedMapList.size() - 1).get("id"));
					map.put("getNewer", "false");
				}

				baseHttpTask.execute(params, url, new Params(map));
			}

		});

		moreBtn.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
		classRank.addFooterView(moreBtn);
	}

	private void setAdapter() {
		// The group list comes only from the first reply. Tabs are never rebuilt on later replies.
		getTab(hashMapList.get(0).get("groupList"));
		setSelector(0);
		getSum();
		classRank.setAdapter(homeworkClassRankAdapter);
		answerRankLv.setAdapter(answerRankAdapter);
	}

	private void getSum() {
		// The summary object is taken from index 0 of the current reply.
		HomeworkGroupRef homeworkGroupRef = (HomeworkGroupRef) hashMapList.get(0).get("homeworkGroupRefDto");
		classAvgScore.setText(homeworkGroupRef.getAvgScoretr());
		avgTime.setText(homeworkGroupRef.getAvgUsedSecond());

		// Shown as checked/finished/total, e.g. 12, 20 and 30 give "12/20/30".
		comNum.setText(homeworkGroupRef.getCheckedNum() + "/" + homeworkGroupRef.getFinishedNum() + "/" + homeworkGroupRef.getTotalNum());
		// Each rate gets a "%" suffix when present, e.g. "85" shows "85%", and "无" when empty.
		if (!Validators.isEmpty(homeworkGroupRef.getFullMarkRate())) {
			fullMarkRate.setText(homeworkGroupRef.getFullMarkRate() + "%");
		} else {
			fullMarkRate.setText("无");
		}
		if (!Validators.isEmpty(homeworkGroupRef.getMiddleMarkRate())) {
			middleMarkRate.setText(homeworkGroupRef.getMiddleMarkRate() + "%");
		} else {
			middleMarkRate.setText("无");
		}
		if (!Validators.isEmpty(homeworkGroupRef.getBottomMarkRate())) {
			bottomMarkRate.setText(homeworkGroupRef.getBottomMarkRate() + "%");
		} else {
			bottomMarkRate.setText("无");
		}
		if (!Validators.isEmpty(homeworkGroupRef.getLowMarkRate())) {
			lowMarkRate.setText(homeworkGroupRef.getLowMarkRate() + "%");
		} else {
			lowMarkRate.setText("无");
		}
		if (!Validators.isEmpty(homeworkGroupRef.getHighestUserName())) {
			nameHigh.setText(homeworkGroupRef.getHighestUserName() + "/" + homeworkGroupRef.getHighestScoretr());
		} else {
			nameHigh.setText("无");
		}
		if (!Validators.isEmpty(homeworkGroupRef.getLowestUserName())) {
			nameLow.setText(homeworkGroupRef.getLowestUserName() + "/" + homeworkGroupRef.getLowestScoretr());
		} else {
			nameLow.setText("无");
		}
	}

	/**
	 * Tab labels, in the same order as the group list, so setSelector can index them by group
	 * position.
	 */
	private final List<TextView> textViews = new ArrayList<TextView>();

	@SuppressWarnings("unchecked")
	private void getTab(Object object) {
		List<GroupRef> list = (List<GroupRef>) object;
		for (int i = 0; i < list.size(); i++) {
			final LinearLayout layout = (LinearLayout) LayoutInflater.from(HomeworkReportActivity.this).inflate(R.layout.tab_item, null);
			TextView tabText = (TextView) layout.findViewById(R.id.tabTextView);
			tabText.setText(list.get(i).getGroupName());
			// Captured per iteration so each tab's listener selects its own index.
			final int groupIndex = i;

			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Updates groupId before the request map below reads it.
					setSelector(groupIndex);
					new Params().setObject(getLoginedUser());
					// A new list per click. Putting it into finishedMapList empties both adapters
					// at once while the reply loads.
					final List<HashMap<String, Object>> groupMapList = new ArrayList<HashMap<String, Object>>();
					finishedMapList = groupMapList;
					homeworkClassRankAdapter.notifyDataSetChanged();
					answerRankAdapter.notifyDataSetChanged();
					final LoginedUser loginedUser = getLoginedUser();
					BaseHttpTask baseHttpTask = new BaseHttpTask(HomeworkReportActivity.this, false);
					baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
						@SuppressWarnings("unchecked")
						@Override
						public void successCallback(Results results) {
							List<HashMap<String, Object>> hashMapLists = (List<HashMap<String, Object>>) results.getObject();
							// If another tab was tapped since this request started,
							// finishedMapList is a newer list and this stale reply is dropped. For
							// example, tapping tab 1 and then tab 2 discards tab 1's late reply.
							if (groupMapList != finishedMapList) {
								return;
							}
							finishedMapList.addAll(hashMapLists);
							hashMapList = new ArrayList<HashMap<String, Object>>();
							// Replacing hashMapList makes getSum and setSelector read the selected
							// group's summary.
							hashMapList = hashMapLists;
							getSum();
							homeworkClassRankAdapter.notifyDataSetChanged();
							answerRankAdapter.notifyDataSetChanged();
							// Recomputed because the row count changes with the group.
							setListViewHeightBasedOnChildren(classRank);
						}
					});

					baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
						@Override
						public void failCallback(Results results) {
							ToastUtils.displayTextShort(HomeworkReportActivity.this, "请求失败，请重试！");
						}
					});
					baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
						@Override
						public Object dataCallback(JSONObject result) throws JSONException {
							return JsonEntityUtils.getWorkReport(result);
						}
					});

					Params params = new Params(getLoginedUser().getTicket());

					String studyReport_url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
					Params url = new Params(studyReport_url);

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("ticket", loginedUser.getTicket());
					map.put("homeworkId", homeworkId);
					map.put("groupId", groupId);
					if (finishedMapList != null && !finishedMapList.isEmpty()) {
					}

					baseHttpTask.execute(params, url, new Params(map));
				}
			});
			groupListView.addView(layout);
			textViews.add(tabText);
		}
	}

	/**
	 * Group of the selected tab. It starts empty and is set by setSelector.
	 */
	private String groupId = "";

	@SuppressWarnings("unchecked")
	public void setSelector(int id) {
		// Precondition: getTab has already added one TextView per group, or textViews.get(i) would
		// fail.
		List<GroupRef> list = (List<GroupRef>) hashMapList.get(0).get("groupList");
		for (int i = 0; i < list.size(); i++) {
			if (id == i) {
				textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
				textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
				// Only the selected tab stores its group id. For example, setSelector(2) stores
				// the id of the third group.
				groupId = list.get(id).getGroupId();
			} else {
				// Every other tab is reset, so exactly one tab looks selected after each call.
				textViews.get(i).setBackgroundResource(R.color.color_transparent);
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
			}
		}
	}

	/**
	 * Lists the student rank rows from finishedMapList, skipping the first and last maps.
	 */
	private class HomeworkClassRankAdapter extends BaseAdapter {

		private final Context context;
		private final List<View> viewList = new ArrayList<View>();

		public HomeworkClassRankAdapter(final Context context) {
			this.context = context;
		}

		// The first and last report entries hold summary data; the rank rows lie in between.
		@Override
		public int getCount() {
			if (finishedMapList != null) {
				// With five maps this gives three rows. Fewer than two maps gives zero instead of
				// a negative count.
				return Math.max(0, finishedMapList.size() - 2);
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return finishedMapList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Offset by one to skip the summary map: row 0 binds map 1.
			HashMap<String, Object> map = finishedMapList.get(position + 1);
			ViewHolder viewHolder = null;
			// Inflated rows keep their views in a ViewHolder tag so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.inbox_work_report_adapt, null);
				viewHolder.rankNum = (TextView) convertView.findViewById(R.id.rankNum);
				viewHolder.realname = (TextView) convertView.findViewById(R.id.realname);
				viewHolder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// viewList keeps the latest row view for each position, appending the first time a
			// position is shown. Slots never bound are null.
			while (viewList.size() < position) {
				viewList.add(null);
			}
			if (viewList.size() == position) {
				viewList.add(convertView);
			} else {
				viewList.set(position, convertView);
			}

			viewHolder.rankNum.setText((String) map.get("rank"));
			viewHolder.realname.setText((String) map.get("name"));
			// Only status "2" shows the score. Any other status shows the status text from
			// "finishedStatusStr".
			if ("2".equals(map.get("finishedStatus"))) {
				viewHolder.score.setText((String) map.get("score"));
			} else {
				viewHolder.score.setText((String) map.get("finishedStatusStr"));
			}

			return convertView;
		}
	}

	/**
	 * Shared by both adapters because both inflate the same row layout with the same three ids.
	 */
	private static class ViewHolder {
		TextView rankNum;
		TextView realname;
		TextView score;
	}

	/**
	 * Lists the "homeworkQlibCountDtoList" entries of the last map in finishedMapList.
	 */
	private class AnswerRankAdapter extends BaseAdapter {

		private final Context context;
		private final List<View> viewList = new ArrayList<View>();
		/**
		 * Cached by getCount and read by getView, so a row is bound from the list found by the
		 * latest count.
		 */
		private List<HashMap<String, Object>> list = null;

		public AnswerRankAdapter(final Context context) {
			this.context = context;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int getCount() {
			// An empty finishedMapList, such as right after a tab click, yields no rows.
			if (finishedMapList != null && !finishedMapList.isEmpty()) {
				list = (List<HashMap<String, Object>>) finishedMapList.get(finishedMapList.size() - 1).get("homeworkQlibCountDtoList");
				if (list != null && list.size() > 0) {
					return list.size();
				} else {
					return 0;
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Map<String, Object> dto = list.get(position);

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.inbox_work_report_adapt, null);
				viewHolder.rankNum = (TextView) convertView.findViewById(R.id.rankNum);
				viewHolder.realname = (TextView) convertView.findViewById(R.id.realname);

				viewHolder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			while (viewList.size() < position) {
				viewList.add(null);
			}
			if (viewList.size() == position) {
				viewList.add(convertView);
			} else {
				viewList.set(position, convertView);
			}
			// The three rank-row fields are reused here for order, type name and error count.
			viewHolder.rankNum.setText((String) dto.get("aorder"));
			viewHolder.realname.setText((String) dto.get("typeName"));
			viewHolder.score.setText((String) dto.get("errorNum"));

			return convertView;
		}
	}
}
