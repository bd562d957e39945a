/*
 * Shows one grid tile per SubjectEnum subject with the number of wrong questions the user has
 * saved for it. initWedget sends a BaseHttpTask request whose data callback parses the JSON into a
 * map from subject value to question list. The success callback stores that map in eMap and only
 * then attaches the adapter, which reads eMap in getView. Tapping a tile that has questions opens
 * QuestionItemActivity with request code 100. When a result comes back with result code 20 and a
 * true "flag" extra, the same request is sent again and the grid is refreshed from the new map.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.ErrorQuestionDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 错题本控制类
 */
public class ErrorQuestionActivity extends BaseActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout		returnBtn;
	
	@InjectView(R.id.childTitle)
	private TextView			childTitle;
	
	@InjectView(R.id.errorList)
	private GridView			errorList;
	
	private ArrayList<ErrorQuestionDto> elist;
	
	/** 各科目错题数标签. */
	private TextView[]			textViews;
	
	/**
	 * Fixed height in pixels of each grid row, computed once in initWedget from 40dp.
	 */
	private int					px;
	
	/**
	 * Starts empty and is replaced as a whole by each successful load; getView looks up each
	 * subject's list here by SubjectEnum value.
	 */
	private Map<String, ArrayList<ErrorQuestionDto>> eMap = new HashMap<String, ArrayList<ErrorQuestionDto>>();
	
	private ErrorQuestionListAdapter errorQuestionListAdapter;
	
	private String				subjectCode;
	
	private boolean				flag = false;
	
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_question);
		
		textViews = new TextView[SubjectEnum.values().length];
		subjectCode = "";
		this.errorQuestionListAdapter = new ErrorQuestionListAdapter(this);
		
		initWedget();
	}

	public void initWedget() {
		
		userId = getIntent().getStringExtra("userId");
		
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Converted once here and reused by getView for every row's layout height, so rows keep
		// the same height across tiles.
		px = (int) DisplayUtils.getPxByDp(ErrorQuestionActivity.this, 40.0f);
		
		childTitle.setVisibility(View.VISIBLE);
		childTitle.setText("错题本");
		
		final LoginedUser loginedUser = getLoginedUser();
		final BaseHttpTask task = new BaseHttpTask(this, false);
		
		// The adapter is attached only after the map arrives, so the first getView calls read the
		// loaded map instead of the empty initial one.
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			
			@Override
			public void successCallback(Results results) {
				@SuppressWarnings("unchecked")
				Map<String, ArrayList<ErrorQuestionDto>> eMap = (Map<String, ArrayList<ErrorQuestionDto>>) results.getObject();
				
				ErrorQuestionActivity.this.eMap = eMap;
				
				errorList.setAdapter(errorQuestionListAdapter);
			}
		});
		
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			
			@Override
			public void failCallback(Results results) {
				ToastUtils.displayTextShort(ErrorQuestionActivity.this, "请求失败，请重试！");
			}
		});
		
		// Runs on the raw JSON response, and its return value is what results.getObject() hands to
		// the success callback above.
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getErrorQuestion(jsonObject);
			}
		});
		
		// The task receives the login ticket, the request URL and the form fields as three Params
		// in that order; onActivityResult builds the same three to reload.
		Params params = new Params(getLoginedUser().getTicket());
		
		String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/problem.htm";
		
		Params params2 = new Params(url);
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("ticket", loginedUser.getTicket());
		paramsMap.put("userId", this.userId);
		
		Params params3 = new Params(paramsMap);
		
		task.execute(params, params2, params3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result code 20 with a true "flag" extra triggers a reload; any other result just
		// passes through to the superclass.
		if(20 == resultCode ){
			flag = data.getExtras().getBoolean("flag");
			if(flag){
				final LoginedUser loginedUser = getLoginedUser();
				final BaseHttpTask task = new BaseHttpTask(this, false);
				
				task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void successCallback(Results results) {
						Map<String, ArrayList<ErrorQuestionDto>> eMap = (Map<String, ArrayList<ErrorQuestionDto>>) results.getObject();
						
						//获取数据更新
						ErrorQuestionActivity.this.eMap = eMap;
						
						// The adapter is already attached, so notifying it makes the grid call
						// getView again, and each tile reads the replaced eMap.
						errorQuestionListAdapter.notifyDataSetChanged();
					}
				});
				
				task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
					
					@Override
					public void failCallback(Results results) {
						ToastUtils.displayTextShort(ErrorQuestionActivity.this, "请求失败，请重试！");
					}
				});
				
				task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
					
					@Override
					public Object dataCallback(JSONObject jsonObject) throws JSONException {
						return JsonEntityUtils.getErrorQuestion(jsonObject);
					}
				});
				
				Params params = new Params(getLoginedUser().getTicket());
				
				String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/problem.htm";
				
				Params params2 = new Params(url);
				
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("ticket", loginedUser.getTicket());
				paramsMap.put("userId", this.userId);
				
				Params params3 = new Params(paramsMap);
				
				task.execute(params, params2, params3);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class ErrorQuestionListAdapter extends BaseAdapter {

        private final Context context;
        private final List<View> viewList = new ArrayList<View>();

        public ErrorQuestionListAdapter(Context context) {
        	
            this.context = context;
        }

        @Override
        public int getCount() {
        	// The tile count comes from SubjectEnum, not from eMap, so every subject gets a tile
        	// whatever keys the server returned.
        	return SubjectEnum.values().length;
        }

        @Override
        public Object getItem(int position) {
        	return SubjectEnum.values();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	ViewHolder vh;
        	// Each position maps to the subject constant at the same index, and its value is the
        	// key into eMap.
        	final ArrayList<ErrorQuestionDto> list = eMap.get(SubjectEnum.values()[position].getValue());
        	
        	if ((convertView == null))
        	{
	            vh = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.error_question_subject, null);
	            // Rows are given the fixed px height and the full column width.
	            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
	            vh.subjectTab = (LinearLayout)convertView.findViewById(R.id.subjectTab);
	            vh.subjectCode = (TextView)convertView.findViewById(R.id.subjectCode);
	            vh.errorCount = (TextView)convertView.findViewById(R.id.errorCount);
	            convertView.setTag(vh);
        	}else{
	            vh = (ViewHolder) convertView.getTag();
        	}

            // Slots below position that were never bound are filled with null first, so the view
            // is appended at a new position and replaces the one at a known position.
            while (viewList.size() < position){
            	viewList.add(null);
            }
            if (viewList.size() == position){
            	viewList.add(convertView);
            } else{
            	viewList.set(position, convertView);
            }
            
            final String subject = SubjectEnum.values()[position].getValue();
            vh.subjectCode.setText(SubjectEnum.values()[position].getNameValue());
            vh.errorCount.setText(list.size()+"");
            // Each bind replaces the tile's click listener, so a recycled view always opens the
            // list of the position it now shows.
            vh.subjectTab.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty subject only shows a toast; otherwise its list, subject value and
					// position go to QuestionItemActivity under request code 100, whose result
					// comes back to onActivityResult.
					if(list.size() == 0){
						com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(ErrorQuestionActivity.this, "该科目暂未收藏错题！");
					}else {
						Intent intent = new Intent();
						intent.setClass(ErrorQuestionActivity.this, QuestionItemActivity.class);
						if(subjectCode != null && !"".equals(subjectCode) && subject.equals(subjectCode)){
							if(elist.size() == 0){
								com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(ErrorQuestionActivity.this, "该科目暂未收藏错题！");
							}else {
								intent.putExtra("itemList", elist);
								intent.putExtra("subject", subject);
								intent.putExtra("position", position);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
								startActivityForResult(intent, 100);
							}
						}else {
							intent.putExtra("itemList", list);
							intent.putExtra("subject", subject);
							intent.putExtra("position", position);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivityForResult(intent, 100);
						}
					}
				}
			});
            // Keeps the count label of each position in textViews, overwritten whenever that
            // position is bound again.
            textViews[position] = vh.errorCount;
        	
            return convertView;
        }

	}
	
	private class ViewHolder{
		
		LinearLayout subjectTab;
		
		TextView subjectCode;
		
		TextView errorCount;
	}
}
