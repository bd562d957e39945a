/*
 * Shows the answer card of one homework for one student. It reads the homework, class and user
 * ids, the two status strings and the title from the launching intent. It fetches the overview
 * from "/family/homework/overview.htm", and on success fills `arrayList`, which the inner adapter
 * reads directly for its rows. Each row shows a question's number, full marks and earned score,
 * and is colored by result. The ranking button and the row numbers open other screens and pass the
 * same ids along.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.HomeworkDetail;
import com.selmelia.jalvilio.android.entity.HomeworkFinished;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.FinishedStatusEnum;
import com.selmelia.jalvilio.android.enums.HomeworkStatusEnum;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeeAllActivity extends BaseActivity {
	
	/** 返回 */
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.childTitle)
	private TextView childTitle;
	@InjectView(R.id.finalScore)
	private TextView finalScore;

	@InjectView(R.id.rankList)
	private ListView rankList;	//题目列表
	
	@InjectView(R.id.seeRank)
	private TextView seeRank;
	@InjectView(R.id.seeAnswer)
	private TextView seeAnswer;
	
	private String homeworkId;
	private String groupId;
	private String userId;
	/**
	 * Status values compared as strings against FinishedStatusEnum and HomeworkStatusEnum values
	 * to choose row content and whether ranking can open.
	 */
	private String fStatus, hStatus;
	private HomeworkFinished homeworkFinished = new HomeworkFinished();

	private ArrayList<HomeworkDetail> arrayList = new ArrayList<HomeworkDetail>();
	private QuestionCardAdapter questionCardAdapter;
	
	/**
	 * Defaults to true when the intent lacks the extra, and is forwarded unchanged to
	 * SeePartActivity.
	 */
	private boolean showTips;

	private String homeworkTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_card_has_marked);

		this.questionCardAdapter = new QuestionCardAdapter(SeeAllActivity.this);
		initWedget();
	}
	
	private void initWedget() {
		// The ranking button appears only when the area configuration allows class ranks for this
		// user.
		if(AreaPackageConfig.isShowClassRank(getLoginedUser())) {
			seeRank.setVisibility(View.VISIBLE);
		} else {
			seeRank.setVisibility(View.GONE);
		}
		
		Intent intent = getIntent();
		homeworkId = intent.getStringExtra("homeworkId");
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra("userId");
		fStatus = intent.getStringExtra("fStatus");
		hStatus = intent.getStringExtra("hStatus");
		homeworkTitle = intent.getStringExtra("homeworkTitle");
		
		showTips = intent.getBooleanExtra("showTips", true);
		
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mediaPlayer.isPlaying()){
					ClosePlayer();
				}
				finish();
			}
		});
		
		childTitle.setVisibility(View.VISIBLE);
		childTitle.setText("答题卡");
		
		LoginedUser loginedUser = getLoginedUser();
		
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(final Results results) {
				// The adapter reads the arrayList field directly, so assigning the parsed list
				// here is enough. setAdapter then makes the list render it.
				ArrayList<HomeworkDetail> homeworkFinisheds = (ArrayList<HomeworkDetail>) results.getObject();
				
				arrayList = homeworkFinisheds;
				
				// The total comes from the same homeworkFinished instance that dataCallback hands
				// to the parser.
				finalScore.setText(homeworkFinished.getTotalScore()+"分");
				
				rankList.setAdapter(SeeAllActivity.this.questionCardAdapter);
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(final Results results) {
				ToastUtils.displayTextShort(SeeAllActivity.this, "请求失败，请重试！");
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getSeeQuestion(jsonObject, null, homeworkFinished);
			}
		});
		
		Params p = new Params(getLoginedUser().getTicket());
		String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/overview.htm";
		Params pp = new Params(url);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ticket", loginedUser.getTicket());
		paramsMap.put("userId", userId);
		paramsMap.put("wid", homeworkId);
		paramsMap.put("groupId", groupId);
		baseHttpTask.execute(p, pp, new Params(paramsMap));
		
		seeRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ranking opens only for homework whose hStatus equals the HAS_MARKED value as
				// text; any other status, including null, shows a toast.
				if(("" + HomeworkStatusEnum.HAS_MARKED.getValue()).equals(hStatus)){
					Intent intent = new Intent();
					intent.setClass(SeeAllActivity.this, ReportRankingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("type", HomeworkTypeEnum.ONLINE.getValue());
					intent.putExtra("homeworkId", homeworkId);
					intent.putExtra("groupId", groupId);
					intent.putExtra("userId", userId);
					intent.putExtra("homeworkTitle", homeworkTitle);
					startActivity(intent);
				}else{
					com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(SeeAllActivity.this, "该作业还未批阅");
				}
			}
		});
		
		seeAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SeeAllActivity.this, SeePartActivity.class);
				intent.putExtra("homeworkId", homeworkId);
				intent.putExtra("groupId", groupId);
				intent.putExtra("userId", userId);
				intent.putExtra("hStatus", hStatus);
				intent.putExtra("fStatus", fStatus);
				intent.putExtra("showTips", showTips);
				intent.putExtra("homeworkTitle", homeworkTitle);
				// CLEAR_TOP reuses an existing SeePartActivity in the back stack rather than
				// stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
		});
	}
	
	private static class ViewHolder {
		private TextView tiNum;	//题目序号
		private TextView tiScore; //每题分值
		private TextView score; //每题得分
	}
	
	/**
	 * Builds one row per entry in the outer arrayList; getCount returns 0 while that field is
	 * null.
	 */
	private class QuestionCardAdapter extends BaseAdapter {
		private final List<View> viewList = new ArrayList<View>();
		private final Context context;
		
		public QuestionCardAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if(arrayList != null){
				return arrayList.size();
			}
			
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.work_ranking_adapt, null);
				viewHolder.tiNum = (TextView) convertView.findViewById(R.id.tiNum);
				viewHolder.tiScore = (TextView) convertView.findViewById(R.id.tiScore);
				viewHolder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Keeps viewList indexed by position: for position 3 on an empty list, nulls fill
			// slots 0 to 2 and the view is added at 3; a revisited position overwrites its slot.
			while (viewList.size() < position) {
				viewList.add(null);
			}
			if (viewList.size() == position) {
				viewList.add(convertView);
			} else {
				viewList.set(position, convertView);
			}
			
			HomeworkDetail homeworkDetail = arrayList.get(position);
			
			// Question numbers are 1-based, so position 0 shows "1" and passes index 1 to
			// SeePartActivity.
			viewHolder.tiNum.setText((position + 1) + "");
			viewHolder.tiNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtils.debug("chenc", (position + 1)+"");
					
					Intent intent = new Intent();
					intent.setClass(SeeAllActivity.this, SeePartActivity.class);
					intent.putExtra("homeworkId", homeworkId);
					intent.putExtra("groupId", groupId);
					intent.putExtra("userId", userId);
					intent.putExtra("hStatus", hStatus);
					intent.putExtra("fStatus", fStatus);
					intent.putExtra("index", position + 1);
					intent.putExtra("showTips", showTips);
					startActivity(intent);
				}
			});
			
			String systemScore = homeworkDetail.getScoreValue()+"";//题目分值
			
			viewHolder.tiScore.setText(systemScore);
			
			// Unfinished homework marks every row yellow with "未完成" instead of a score.
			if(("" + FinishedStatusEnum.WWC.getValue()).equals(fStatus)){
				viewHolder.score.setText("未完成");
				viewHolder.tiNum.setBackgroundResource(R.drawable.rounded_homework_circle_yellow);
				viewHolder.tiNum.setTextColor(getResources().getColor(R.color.color_white));
			}else {
				String score = homeworkDetail.getScore();
				// Scores are compared as text: "0" gives red, and a score equal to the full marks
				// gives green, for example full marks 5 with score "5". Anything else, such as
				// "2", gives yellow, so the two values match only when they are formatted the same
				// way.
				if("0".equals(score)) {
					viewHolder.tiNum.setBackgroundResource(R.drawable.rounded_homework_circle_red);
				} else if(systemScore.equals(score)) {
					viewHolder.tiNum.setBackgroundResource(R.drawable.rounded_homework_circle_green);
				} else {
					viewHolder.tiNum.setBackgroundResource(R.drawable.rounded_homework_circle_yellow);
				}
				
				viewHolder.tiNum.setTextColor(getResources().getColor(R.color.color_white));
				viewHolder.score.setText(score);
			}
			
			return convertView;
		}
	}
	
	@Override
	public void onBackPress() {
		// The back key runs the return button's handler, so both paths stop any playing media
		// before finishing.
		returnBtn.performClick();
	}

}
