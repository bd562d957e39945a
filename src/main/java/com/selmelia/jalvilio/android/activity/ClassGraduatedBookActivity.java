/*
 * Shows the logged-in user's graduated classes as an expandable list with one group per graduation
 * year, and opens a class's circle screen when a class row is tapped. Classes come from the local
 * DAO first, and the server is queried only when none are stored or when refresh is pressed. After
 * a successful request the list is read back from the DAO rather than from the response.
 * loadLocalGraduatedClass fills yearList and childList, which the inner adapter reads directly,
 * and the pinned header repeats the first visible year.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GraduatedClazzDao;
import com.selmelia.jalvilio.android.entity.ClassGraduatedYearType;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.view.pinnedheaderlistview.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own child, group and pinned-header listener, so the list's click and header
 * callbacks all come back to this activity.
 */
public class ClassGraduatedBookActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.rightBtn2)
	private Button freshIv;
	@InjectView(R.id.no_msg_result)
	private RelativeLayout noMsgResult;

	/**
	 * Created once in init and attached to the list on each successful load, which reads the
	 * current yearList and childList.
	 */
	private MyexpandableListAdapter adapter;
	@InjectView(R.id.expandablelist)
	private PinnedHeaderExpandableListView expandableListView;

	/**
	 * Only the shown code's local variable of the same name is filled; this field itself stays
	 * empty here.
	 */
	List<ClassGraduatedYearType> classGraduatedYearTypeList = new ArrayList<ClassGraduatedYearType>();
	List<ClassGraduatedYearType> sortedClassGraduatedYearTypeList = new ArrayList<ClassGraduatedYearType>();
	List<GraduatedClazz> allGraduatedClazzList = new ArrayList<GraduatedClazz>();
	/**
	 * Shared by the local read, the server reload and the JSON parsing callback, so all three see
	 * the same DAO.
	 */
	private GraduatedClazzDao graduatedClazzDaoAdapter = DBManager.getGraduatedClazzDaoAdapter();
	
	/**
	 * Parallel to childList: position i holds the year whose classes sit at childList position i,
	 * so both must be rebuilt together.
	 */
	private List<Integer> yearList = new ArrayList<Integer>();
	private ArrayList<List<GraduatedClazz>> childList = new ArrayList<List<GraduatedClazz>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_graduated);
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		// Must run before loadData because it creates the adapter that loadLocalGraduatedClass
		// attaches.
		init();

		loadData();

	}

	private void init() {
	
		title.setText("班级纪念册");

		returnBtn.setVisibility(View.VISIBLE);
		// The return button just closes this screen.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		freshIv.setText("刷新");
		freshIv.setVisibility(View.VISIBLE);
		// Refresh always goes to the server, even when classes are already stored locally.
		freshIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadServerGraduatedClass();
			}
		});
		
		adapter = new MyexpandableListAdapter(this);
	}
	
	/**
	 * Prefers stored classes for this user; a null or empty result falls back to a server request.
	 */
	private void loadData() {
		// 获取本地是否存有班级
		allGraduatedClazzList = graduatedClazzDaoAdapter.getAllGraduatedClassList(getLoginedUser().getUserId());

		if (allGraduatedClazzList != null && !allGraduatedClazzList.isEmpty()) {
			loadLocalGraduatedClass();
		} else {
			loadServerGraduatedClass();
		}
	
	}

	/**
	 * Sends the user's ticket, the class-list URL and a parameter map to the HTTP task; the data
	 * callback parses the JSON with the DAO and user id.
	 */
	private void loadServerGraduatedClass() {
		BaseHttpTask task = new BaseHttpTask(this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			public void successCallback(Results result) {
				// Reloads from the DAO instead of using the result, so what is shown is what is
				// stored for this user after parsing.
				allGraduatedClazzList = graduatedClazzDaoAdapter.getAllGraduatedClassList(getLoginedUser().getUserId());
		
				if (allGraduatedClazzList != null && !allGraduatedClazzList.isEmpty()) {
					noMsgResult.setVisibility(View.GONE);
					loadLocalGraduatedClass();
				}else {
					// The empty-result view is shown only here; loadLocalGraduatedClass on its own
					// never hides or shows it.
					noMsgResult.setVisibility(View.VISIBLE);
				}
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			public void failCallback(Results result) {
				// Failure only shows a long toast with the server message and leaves the current
				// list as it was.
				ToastUtils.displayTextLong(ClassGraduatedBookActivity.this, "发送失败：" + result.getMessage());
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			public Object dataCallback(JSONObject resultObj) throws JSONException {
				return JsonEntityUtils.getClassGraduatedList(resultObj, graduatedClazzDaoAdapter, getLoginedUser().getUserId());
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/myGraduatedClass.htm";
		Params urlParams = new Params(url);

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", getLoginedUser().getUserId());
		map.put("osVersion", Build.VERSION.RELEASE);
		map.put("netType", NetWorkUtils.getNetType(ClassGraduatedBookActivity.this));
		Params jsonParams = new Params(map);

		// The three Params go in this order: ticket, URL, request map.
		task.execute(params, urlParams, jsonParams);
		LogUtils.info("info.out", "已经执行了");
	}
	
	/**
	 * Groups allGraduatedClazzList by year, copies the years in map order into yearList and their
	 * class lists into childList, then attaches the adapter and expands every group.
	 */
	public void loadLocalGraduatedClass(){
		// Both lists are cleared first so a refresh does not append duplicate groups.
		yearList.clear();
		childList.clear();
	
		Map<Integer, List<GraduatedClazz>> map = sortByYearMap(allGraduatedClazzList);
		
		if(null != map.keySet() && map.keySet().size() > 0){
			for(Integer g : map.keySet()){
				yearList.add(g);
			}
		}
		
		List<ClassGraduatedYearType> classGraduatedYearTypeList = new ArrayList<ClassGraduatedYearType>();
		// Its result only decides, by being non-empty, whether the adapter is attached; the
		// adapter reads yearList and childList.
		classGraduatedYearTypeList = mapToList(yearList, map);
		
		if(null != classGraduatedYearTypeList && !classGraduatedYearTypeList.isEmpty()){
			for(int i = 0; i < yearList.size(); i++){
				childList.add(map.get(yearList.get(i)));
			}
			// Setting the adapter again on refresh rebinds the list to the rebuilt yearList and
			// childList.
			expandableListView.setAdapter(adapter);
			// The item count is read right after the adapter is set and before any expand call;
			// the loop uses it to expand groups by index.
			int groupCount = expandableListView.getCount();
			for ( int i=0; i<groupCount; i++ )
			{
				expandableListView.expandGroup(i);
			}
			// 顶部的view
			expandableListView.setOnHeaderUpdateListener(this);
	
			expandableListView.setOnChildClickListener(this);
			// The group click handler consumes taps, so groups stay expanded.
			expandableListView.setOnGroupClickListener(this);
		}
	}
	
	/**
	 * Reads yearList and childList from the activity directly; ids are plain positions.
	 */
	class MyexpandableListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public MyexpandableListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		// 取得分组的个数
		public int getGroupCount() {
			return yearList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Throws if childList has fewer entries than yearList, which the parallel filling in
			// loadLocalGraduatedClass keeps from happening.
			return childList.get(groupPosition).size();
		}

		// 取得某个分组所对应的对象
		@Override
		public Object getGroup(int groupPosition) {
			return yearList.get(groupPosition);
		}

		// 取得某个分组中一个位置所对应的子对象
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		// 取得获取分组控件的方法
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only on
			// first inflation.
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.group, null);

				holder.textView = (TextView) convertView.findViewById(R.id.group);

				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			// The group object is the Integer year, so 2015 becomes "2015届毕业班".
			holder.textView.setText(getGroup(groupPosition) + "届毕业班" );

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder holder = null;

			if (convertView == null) {
				holder = new ChildHolder();
				convertView = inflater.inflate(R.layout.child, null);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				holder.textView = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// Held in a final local so the click listener below captures this row's class.
			final GraduatedClazz gClazz = (GraduatedClazz)getChild(groupPosition, childPosition);
			holder.textView.setText(((GraduatedClazz) getChild(groupPosition, childPosition)).getName());

			// The listener is reset on every bind, so a recycled row always opens the class it
			// currently shows.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ClassGraduatedBookActivity.this, ClassCircleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("groupId", gClazz.getId());
                    intent.putExtra("groupName", gClazz.getName());
                    // Passes the class id and name plus a flag marking it as graduated to the
                    // class circle screen.
                    intent.putExtra("isGraduation", true);
                    startActivity(intent);

				}
			});

			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Caches a child row's looked-up views in the row's tag.
	 */
	class ChildHolder {
		TextView textView;
		LinearLayout itemLayout;
	}

	/**
	 * Caches a group row's title view in the row's tag.
	 */
	class GroupHolder {
		TextView textView;
	}
	@Override
	public View getPinnedHeader() {
		// Uses the same layout as group rows so the pinned header looks like a year row.
		View headerView = getLayoutInflater().inflate(R.layout.group, null);
		// Layout params are set by hand because the view is inflated without a parent and has
		// none.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
	
        // getGroup returns the Integer year; it is converted to text and back to an int before
        // formatting.
        int data = Integer.valueOf((adapter.getGroup(firstVisibleGroupPos).toString()));
        TextView firstVisibleGroupTv = (TextView) headerView.findViewById(R.id.group);
        firstVisibleGroupTv.setText(data + "届毕业班");
		
		// Clears any click listener, so tapping the pinned header does nothing.
		headerView.setOnClickListener(null);
	}
	// 以年为key
		private Map<Integer, List<GraduatedClazz>> sortByYearMap(List<GraduatedClazz> list) {
			// An empty input gives Collections.emptyMap(), which has no keys, so no groups are
			// built.
			if(Validators.isEmpty(list)) {
				return Collections.emptyMap();
			}
			// LinkedHashMap keeps years in the order they are first seen, not numeric order: years
			// 2015, 2013, 2015 give keys [2015, 2013], with two classes under 2015.
			Map<Integer, List<GraduatedClazz>> map = new LinkedHashMap<Integer, List<GraduatedClazz>>();
			for(GraduatedClazz gc : list) {
				int year = gc.getGraduateYear();
				List<GraduatedClazz> gradeBeans = map.get(year);
				if(gradeBeans == null) {
					gradeBeans = new ArrayList<GraduatedClazz>();
					map.put(year, gradeBeans);
				}
				gradeBeans.add(gc);
			}
			return map;
		}
	
		//转List<ClassGraduatedYearType>
		public List<ClassGraduatedYearType> mapToList(List<Integer> yearList, Map<Integer, List<GraduatedClazz>> map) {
			List<ClassGraduatedYearType> classGraduatedYearTypeList = new ArrayList<ClassGraduatedYearType>();
			for(int i = 0; i < yearList.size(); i++) {
				ClassGraduatedYearType classGraduatedYearType = new ClassGraduatedYearType();
				classGraduatedYearType.setGraduateYear(yearList.get(i));
				classGraduatedYearType.setGraduatedClazzList(map.get(yearList.get(i)));
	
				classGraduatedYearTypeList.add(classGraduatedYearType);
			}
	
			return classGraduatedYearTypeList;
		}
	
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			// Returning false leaves child taps unhandled here; navigation is done by the row's
			// own click listener.
			return false;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes group taps, so ExpandableListView does not collapse the
			// group.
			return true;
		}
}
