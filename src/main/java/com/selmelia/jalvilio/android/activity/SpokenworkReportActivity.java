/*
 * Shows a teacher's report for one homework. It posts to the studyReport endpoint and reads the
 * first entry of each response as a summary, holding the group list and the score statistics, and
 * every later entry as a rank row. The first response builds one tab per group, fills the summary
 * views and binds the rank adapter. Tapping a tab requests that group again, and the footer button
 * pages on from the id of the last loaded entry. finishedMapList is the shared state: index 0 is a
 * summary entry and the adapter shows only what follows it.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SpokenworkReportActivity extends BaseActivity{
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	
	@InjectView(R.id.title)
	private TextView title;
	
	@InjectView(R.id.groupListView)
	private LinearLayout groupListView;
	
	@InjectView(R.id.contentScroll)
	private ScrollView contentScroll;
	
	@InjectView(R.id.classAvgScore)
	private TextView classAvgScore;
	
	@InjectView(R.id.comNum)
	private TextView comNum;
	
	@InjectView(R.id.nameHigh)
	private TextView nameHigh;
	
	@InjectView(R.id.nameLow)
	private TextView nameLow;
	
	@InjectView(R.id.moreSixty)
	private TextView moreSixty;
	
	@InjectView(R.id.moreEighty)
	private TextView moreEighty;
	
	@InjectView(R.id.moreNinty)
	private TextView moreNinty;
	
	@InjectView(R.id.classRank)
	private ListView classRank;
	
	@InjectParamThis(android.widget.Button.class)
	private Button moreBtn;
	
	/**
	 * Holds the adapter's data. Element 0 is a summary entry and the rest are rank rows. It is
	 * replaced on a tab tap and extended by paging.
	 */
	private List<HashMap<String,Object>> finishedMapList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Holds the latest first-load or tab response. Its entry 0 supplies the group list for
	 * setSelector and the statistics for getSum.
	 */
	private List<HashMap<String,Object>> hashMapList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Stays empty until setSelector records a group. Tab and paging requests send this value,
	 * while the first request always sends an empty groupId.
	 */
	private String groupId = "";
	private String homeworkId;
	private final Handler handler = new Handler();
	private SpokenworkClassRankAdapter spokenworkClassRankAdapter;
	/**
	 * Tab labels are added in group-list order, so setSelector can reach each one by the same
	 * index.
	 */
	private final ArrayList<TextView> textViews = new ArrayList<TextView>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_spoken_report);
		spokenworkClassRankAdapter = new SpokenworkClassRankAdapter(this);
		initWidgits();
	}
	
	private void initWidgits(){
		title.setText("作业统计");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Intent intent = getIntent();
		homeworkId = intent.getStringExtra("homeworkId");
		final LoginedUser loginedUser = this.getLoginedUser();
		BaseHttpTask task = new BaseHttpTask(SpokenworkReportActivity.this,false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results jsonResult){
				// Everything is appended, including the summary at index 0. This is why the
				// adapter shifts every position by one.
				List<HashMap<String,Object>> mapList = (List<HashMap<String, Object>>) jsonResult.getObject();
				finishedMapList.addAll(mapList);
				hashMapList = mapList;
				// setAdapter runs before the notify, so the tabs and statistics exist before the
				// list refreshes.
				setAdapter();
				spokenworkClassRankAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(classRank);
				// Queued 10 ms later, after the list has been resized, so the scroll view returns
				// to its top.
				handler.postDelayed(new Runnable() {
					public void run() {
						contentScroll.smoothScrollTo(0,0);
					}
				},10);
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){

			@Override
			public void failCallback(Results jsonResult){
				ToastUtils.displayTextShort(SpokenworkReportActivity.this, "请求失败，请重试！");
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject paramJson) throws JSONException {
				// Turns the response JSON into the list that the success callback casts.
				return JsonEntityUtils.getWorkReport(paramJson);
			}
		});
		

		// The task receives three Params in this order: the ticket, the endpoint URL and the form
		// fields.
		Params params1 = new Params(this.getLoginedUser().getTicket());
		String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
		Params params2 = new Params(url);
		Map<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("ticket",loginedUser.getTicket());
		paramMap.put("homeworkId",homeworkId);
		// The first load has no group chosen yet. setAdapter then calls setSelector(0), which
		// stores the first group's id for later requests.
		paramMap.put("groupId","");
		if(finishedMapList != null && !finishedMapList.isEmpty()){
		}
		Params params3 = new Params(paramMap);
		task.execute(params1, params2, params3);
		
		// Created in code and added as the list footer. Each tap loads one more page into the
		// current group's ranking.
		moreBtn = new Button(this);
		moreBtn.setText("更多...");
		moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		moreBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v){
				moreBtn.setText("加载中...");
				final LoginedUser loginedUser = getLoginedUser();
				BaseHttpTask task = new BaseHttpTask(SpokenworkReportActivity.this,false);
				task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

					@SuppressWarnings("unchecked")
					@Override
					public void successCallback(Results jsonResult){
						List<HashMap<String,Object>> mapList = (List<HashMap<String, Object>>) jsonResult.getObject();
						// Entry 0 of each page is a summary again, so it is skipped. Math.min
						// keeps an empty page valid: size 0 gives subList(0,0), and size 6 appends
						// 5 rows.
						finishedMapList.addAll(mapList.subList(Math.min(1, mapList.size()), mapList.size()));
						spokenworkClassRankAdapter.notifyDataSetChanged();

						moreBtn.setText("更多...");
						// A page holding at most the summary entry means no rows are left, so the
						// user is told there is no more information.
						if(mapList.size() <= 1){
							com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(SpokenworkReportActivity.this, "没有更多信息了");
						}
					}
				});
				task.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){

					@Override
					public void failCallback(Results jsonResult){
						ToastUtils.displayTextShort(SpokenworkReportActivity.this, "请求失败，请重试！");
						moreBtn.setText("更多...");
					}
				});
				task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
					@Override
					public Object dataCallback(JSONObject paramJson) throws JSONException {
						return JsonEntityUtils.getWorkReport(paramJson);
					}
				});
				

				Params params1 = new Params(getLoginedUser().getTicket());
				String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
				Params params2 = new Params(url);
				Map<String,String> paramMap = new HashMap<String,String>();
				paramMap.put("ticket",loginedUser.getTicket());
				paramMap.put("homeworkId",homeworkId);
				paramMap.put("groupId",groupId);
				// Pages from the last loaded entry. Its "id" must be a String or the cast throws.
				// getNewer is sent as "false" together with it.
				if(finishedMapList != null && !finishedMapList.isEmpty()){
					paramMap.put("messageId",(String) finishedMapList.get(finishedMapList.size() - 1).get("id"));
					paramMap.put("getNewer","false");
				}
				Params params3 = new Params(paramMap);
				task.execute(params1, params2, params3);
			}
		});
		moreBtn.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
		// The footer is added now, before the success callback calls setAdapter, because older
		// platform versions need footers added before setAdapter.
		classRank.addFooterView(moreBtn);
	}
	
	/**
	 * Expects hashMapList to hold at least one entry. getTab must run first, because setSelector
	 * indexes the labels that getTab collects.
	 */
	private void setAdapter(){
		getTab(hashMapList.get(0).get("groupList"));
		setSelector(0);
		getSum();
		classRank.setAdapter(spokenworkClassRankAdapter);
	}
	
	@SuppressWarnings("unchecked")
	private void getTab(Object object){
		// groupList is expected to be a List of GroupRef. Each group gets an inflated tab, and the
		// loop index is captured as id for the tab's click handler.
		List<GroupRef> oglist = (List<GroupRef>) object;
		for(int i=0;i<oglist.size();i++){
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.tab_item,null);
			final int id = i;
			TextView tabTextView = (TextView)linearLayout.findViewById(R.id.tabTextView);
			tabTextView.setText(oglist.get(i).getGroupName());
			linearLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Runs first so that groupId holds the tapped group's id before it goes into
					// paramMap below.
					setSelector(id);
					// Clears the rows at once, so the old group's ranking disappears while the
					// request runs. getCount returns 0 for the empty list.
					finishedMapList = new ArrayList<HashMap<String,Object>>();
					spokenworkClassRankAdapter.notifyDataSetChanged();
					final LoginedUser loginedUser = getLoginedUser();
					BaseHttpTask task = new BaseHttpTask(SpokenworkReportActivity.this,false);
					task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){


						@SuppressWarnings("unchecked")
						@Override
						public void successCallback(Results jsonResult){
							List<HashMap<String,Object>> mapList = (List<HashMap<String, Object>>) jsonResult.getObject();
							finishedMapList.addAll(mapList);
							hashMapList = new ArrayList<HashMap<String,Object>>();
							hashMapList = mapList;
							// Updates the statistics to the tapped group's summary entry.
							getSum();
							classRank.setAdapter(spokenworkClassRankAdapter);
							// Posted so that the refresh and the height change run after the
							// adapter has been set again.
							handler.post(new Runnable() {
								@Override
								public void run() {
									spokenworkClassRankAdapter.notifyDataSetChanged();
									setListViewHeightBasedOnChildren(classRank);
								}
							});
						}
					});
					task.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){

						@Override
						public void failCallback(Results jsonResult){
							ToastUtils.displayTextShort(SpokenworkReportActivity.this, "请求失败，请重试！");
						}
					});
					task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
						@Override
						public Object dataCallback(JSONObject paramJson) throws JSONException {
							return JsonEntityUtils.getWorkReport(paramJson);
						}
					});
					

					Params params1 = new Params(getLoginedUser().getTicket());
					String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/studyReport.htm";
					Params params2 = new Params(url);
					Map<String,String> paramMap = new HashMap<String,String>();
					paramMap.put("ticket",loginedUser.getTicket());
					paramMap.put("homeworkId",homeworkId);
					paramMap.put("groupId",groupId);
					if(finishedMapList != null && !finishedMapList.isEmpty()){
					}
					Params params3 = new Params(paramMap);
					task.execute(params1, params2, params3);
				}
			});
			groupListView.addView(linearLayout);
			textViews.add(tabTextView);
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setSelector(int id){
		// Walks the current group list. It highlights the label at id with the skin's drawable and
		// color, and resets every other label. groupId changes only when id falls in range.
		List<GroupRef> oglist = (List<GroupRef>) hashMapList.get(0).get("groupList");
		for(int i=0;i<oglist.size();i++){
			if(id == i){
				textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
				textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
				groupId = oglist.get(id).getGroupId();
			}else{
				textViews.get(i).setBackgroundResource(R.color.color_transparent);
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
			}
		}
	}
	
	/**
	 * Reads homeworkGroupRefDto from entry 0. The highest and lowest fields show "name/score", or
	 * "无" (none) when the name is empty. The three counts become text through concatenation.
	 */
	private void getSum(){
		HomeworkGroupRef homeworkGroupRef = (HomeworkGroupRef) hashMapList.get(0).get("homeworkGroupRefDto");
		classAvgScore.setText(homeworkGroupRef.getAvgScoretr());
		comNum.setText(homeworkGroupRef.getFinishedNum() + "/" + homeworkGroupRef.getTotalNum());
		if(!Validators.isEmpty(homeworkGroupRef.getHighestUserName())){
			nameHigh.setText(homeworkGroupRef.getHighestUserName() + "/" + homeworkGroupRef.getHighestScoretr());
		}else{
			nameHigh.setText("无");
		}
		if(!Validators.isEmpty(homeworkGroupRef.getLowestUserName())){
			nameLow.setText(homeworkGroupRef.getLowestUserName() + "/" + homeworkGroupRef.getLowestScoretr());
		}else{
			nameLow.setText("无");
		}
		moreSixty.setText(homeworkGroupRef.getMoreSixtyScoreNum() + "");
		moreEighty.setText(homeworkGroupRef.getMoreEightyScoreNum() + "");
		moreNinty.setText(homeworkGroupRef.getMoreNintyScoreNum() + "");
	}
	
	private class SpokenworkClassRankAdapter extends BaseAdapter {
		private final List<View> viewList = new ArrayList<View>();
		private final Context context;
		public SpokenworkClassRankAdapter(Context context){
			this.context = context;
		}
		// The first entry of the list holds the summary data, not a rank row
		public int getCount() {
			if (null != finishedMapList) {
				// With 11 entries, 10 rank rows are shown. With 0 or 1 entries, no rows are shown.
				return Math.max(finishedMapList.size()-1, 0);
			}
			return 0;
		}
		
		public Object getItem(int position) {
			return finishedMapList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The offset of one skips the summary, so position 0 shows finishedMapList index 1.
			final Map<String, Object> map = finishedMapList.get(position+1);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.inbox_work_report_adapt, null);
				holder.rankNum = (TextView) convertView.findViewById(R.id.rankNum);
				holder.realname = (TextView) convertView.findViewById(R.id.realname);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Keeps the latest row view for each position. A view is appended when the position
			// equals the list size, and replaced otherwise.
			if (viewList.size() == position) {
				viewList.add(convertView);
			} else {
				viewList.set(position, convertView);
			}

			holder.rankNum.setText((String) map.get("rank"));
			holder.realname.setText((String) map.get("name"));
			
				// A finishedStatus of "1" shows "未完成" (not finished) in place of a score.
				if("1".equals(map.get("finishedStatus"))){
					holder.score.setText("未完成");
				}else{
					holder.score.setText((String) map.get("score"));
				}
			return convertView;
		}
	}
	
	/**
	 * Caches a row's three text views. getView stores it as the row view's tag so that recycled
	 * views skip findViewById.
	 */
	private static class ViewHolder {
		TextView rankNum;
		TextView realname;
		TextView score;
	}
}
