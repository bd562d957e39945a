/*
 * First level of a place picker: lists the cities under the logged-in user's school. getCityList
 * sends a BaseHttpTask to the groupSubscribe.htm endpoint with dataOption "1" and the school id as
 * parentId. JsonEntityUtils.getCircleSubscribeList parses the JSON, and the success callback
 * merges the resulting map into dataMap before calling showCityList, which reads the "cityList"
 * entry. Tapping a row opens SectionsListActivity for the fixed "直属学校" entry, and
 * ClassCircleListActivity for any other entry.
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

public class CityListActivity extends BaseActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	private ListAdapter listAdapter = null;
	/**
	 * Accumulates every key from successful responses; putAll keeps earlier keys and overwrites
	 * any that repeat.
	 */
	private Map<String, Object> dataMap = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);
		initViews();
    }
    
    public void initViews(){
    	title.setText("选择市");
		title.setVisibility(View.VISIBLE);
		
		// 关闭
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The request level is hard-coded here, and the school id serves as the parent.
		getCityList("1");
    }
    

	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 获取学校下的市列表
	 * 
	 * @param dataOption
	 */
	public void getCityList(String dataOption){
		BaseHttpTask task = new BaseHttpTask(CityListActivity.this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			
			@Override
			public void successCallback(Results results) {
				// The cast assumes the data callback returned a Map; any other type throws
				// ClassCastException here.
				Map<String, Object> groupListData = (Map<String, Object>) results.getObject();
				dataMap.putAll(groupListData);
				
				showCityList();
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// On failure the screen closes, and the server's message is shown as a toast using
				// this activity as the context.
				finish();
				ToastUtils.displayTextShort(CityListActivity.this, results.getMessage());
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
		// The endpoint is built from the base URL in the logged-in user's website config.
		abUrl.append(getLoginedUser().getWebsiteConfig().getEtohUrl()).append("/group/2/groupSubscribe.htm");
		Params p2 = new Params(abUrl.toString());

		Map<String, String> params = new HashMap<String, String>();
		params.put("dataOption", dataOption);
		params.put("parentId", getLoginedUser().getSchoolId());
		Params p3 = new Params(params);
		task.execute(p1, p2, p3);
	}
	
	private void showCityList() {
		// The adapter is built only on the first success, so a later response would fill dataMap
		// without changing the list.
		if (listAdapter == null) {
			List<Common> commons = new ArrayList<Common>();

			// If the "cityList" key is missing, the list is empty and no rows are shown.
			Object common = dataMap.get("cityList");
			if (common != null) {
				commons.addAll((List<Common>) common);
			}
			listAdapter = new ListAdapter(CityListActivity.this, commons);
			subscriptionListView.setAdapter(listAdapter);
		}
	}
	
	/**
	 * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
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
			// showCityList always passes a list, so the null branch only matters for other
			// callers.
			if (commonList == null)
				return 0;
			return commonList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read straight from commonList in getView, so no item or id is reported
			// here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row
			// is inflated and tagged.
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
			// The listener is replaced on every bind, so a recycled row always opens the Common at
			// its current position.
			if(common.getLevelName().equals("直属学校")){
				holder.itemLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// This branch goes straight to the section list and marks the origin with
						// cityGo.
						Intent intent = new Intent(CityListActivity.this,SectionsListActivity.class);
						intent.putExtra("countryItemName", common.getLevelName());
						intent.putExtra("cityId", common.getLevelId());
						intent.putExtra("cityGo", true);
						startActivity(intent);
					}
				});
			}else{
				holder.itemLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// ClassCircleListActivity reads cityValue=true and then requests counties
						// under this cityItemId.
						Intent intent = new Intent(CityListActivity.this,ClassCircleListActivity.class);
						intent.putExtra("cityItemId", common.getLevelId());
						intent.putExtra("countryItemName", common.getLevelName());
						intent.putExtra("classDataOpition", getLoginedUser().getDataOption());
						intent.putExtra("cityValue", true);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}


}
