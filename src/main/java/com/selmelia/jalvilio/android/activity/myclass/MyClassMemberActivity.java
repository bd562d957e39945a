/*
 * Shows the members of one class group in teacher and student tabs, lets the head teacher remove
 * checked members, and searches a locally cached copy by display name. onCreate reads groupId and
 * headTeacherId from the intent. initClass then wires the title bar, the search views and the
 * home-key watcher, and calls initData, which fetches the member list through
 * firstSaveDataToLocal. That fetch rewrites the local member table for each owner type in the
 * response, keeps only teacher and student types in typeList, and builds the tabs and adapter in
 * setAdapter. Tab taps and horizontal flings both go through setSelector. The ids picked through
 * the adapter callback are joined and posted by removeMemberTask, whose success returns the new
 * member count to the caller and finishes.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.adapter.MyClassMemberAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.HomeWatcher;
import com.selmelia.jalvilio.android.broadcastreceiver.HomeWatcher.OnHomePressedListener;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.ContactClassMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.ContactClassMember;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Screen state is shared by every callback: typeList holds one entry per tab, baseMenuDtoList
 * holds the rows of the shown tab, imageViews and textViews hold the tab views in tab order, and
 * position holds the current tab index.
 */
public class MyClassMemberActivity extends BaseActivity{
	@InjectView(value=R.id.returnBtn)
	private RelativeLayout returnBtn;//返回
	@InjectView(value=R.id.frameHead)
	private RelativeLayout frameHead;//标题栏
	@InjectView(value=R.id.title)
	private TextView title;
	@InjectView(value=R.id.no_result)
	private RelativeLayout noResult;
	@InjectView(value=R.id.rightBtn1)
	private Button manageBtn;
	@InjectView(value=R.id.rightBtn2)
	private Button moveBtn;
	@InjectView(value=R.id.txlTabs)
	private LinearLayout txlTabs;// 老师、学生容器
	@InjectView(value=R.id.addressListView)
	private ListView addressListView;// 显示老师、学生列表
	@InjectView(value=R.id.contentLayout)
	private RelativeLayout contentLayout;
	@InjectView(value=R.id.shadeLayer)
	private ImageView shadeLayer;

	/**
	 * setAdapter replaces this, and so does any search that has matches; the tab and fling
	 * handlers refresh whichever adapter is current.
	 */
	private MyClassMemberAdapter addressAdapter;
	private String groupId;
	/**
	 * Owner type of the tab last chosen in setSelector; it is sent as the ownerType field of the
	 * remove request.
	 */
	private int removeUserTypeVal;
	/**
	 * Local member cache, read and written per logged-in user id and groupId.
	 */
	private ContactClassMemberDao contactClassMemberAdapter = DBManager.getContactClassMemberDaoAdapter();
	
	//搜索布局
	@InjectView(value=R.id.searchLayout)
	private LinearLayout searchLayout;
	@InjectView(value=R.id.searchBtnArea)
	private LinearLayout searchBtn;
	@InjectView(value=R.id.keySearch)
	private DelEditText keySearch;
	@InjectView(value=R.id.no_msg_result)
	private TextView noMsgResult;
	@InjectView(value=R.id.clearSearch)
	private TextView clearSearch;
	/**
	 * Source list for search. It is filled when the search button is pressed, or when a fetch
	 * started with isFirst false completes.
	 */
	List<ContactClassMember> allMemberList;
	/**
	 * Becomes true once a search-triggered fetch completes, so a cache that is still empty
	 * afterwards does not start yet another fetch.
	 */
	private boolean isGetData = false;
	
	private HomeWatcher mHomeWatcher;
	/**
	 * initClass starts the watcher and onResume starts it again, so this flag keeps startWatch and
	 * stopWatch paired.
	 */
	private boolean isWatching = false;
	/**
	 * onCreate overwrites this with the intent extra, which may be null; TextUtils.isEmpty treats
	 * null and "" alike wherever it is checked.
	 */
	private String headTeacherId = "";
	/**
	 * After a fetch this holds only teacher and student groups, in server order. Tab index i maps
	 * to typeList.get(i), imageViews.get(i) and textViews.get(i).
	 */
	private List<UserType> typeList = new ArrayList<UserType>();
	private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * User ids checked for removal. setSelector clears it on every call, so a selection never
	 * spans two tabs.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	//定义手势对象
	private GestureDetector mGestureDetector;
	/**
	 * Index of the selected tab, written by setSelector and toggled by the fling handlers.
	 */
	private int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_class_member);
		
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		headTeacherId = intent.getStringExtra("headTeacherId");
		if(selectedIds == null){
			selectedIds = new ArrayList<String>();
		}
		
		initClass();
		//实例化手势对象，添加手势动作监听器
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				//当手指在屏幕上滑动时执行的操作
				//获取X、Y方向的位移
				float x = e2.getX() - e1.getX();
				float y = e2.getY() - e1.getY();
				//Y方向移动的距离大于X方向移动的距离时不切换tab
				if(Math.abs(x)>=Math.abs(y)&&(x>20.0f||x<-20.0f)){
					// For positions 0 and 1 both branches just toggle: from 0 either direction
					// goes to 1, and from 1 either direction goes to 0.
					if (x > 0) {  
		                //向右滑动
		            	if(position <= 1&&position>0){  
		                	position --;  
		                }else if(position == 0){  
		                	position = 1;  
		                }
		            	setSelector(position); 
		            } else if (x<=0) {  
		                //向左滑动
		            	if(position < 1){  
		                	position ++;  
		                }else if(position == 1){  
		                	position = 0;  
		                }
		            	setSelector(position); 
		            } 
				}
				// The adapter is refreshed even when the fling switched nothing. Returning true
				// makes dispatchTouchEvent cancel the event for the views underneath.
				if(addressAdapter!=null)
				{
					addressAdapter.notifyDataSetChanged(baseMenuDtoList);
				}
				return true;
			}
		});
	}

	//当触摸屏幕时执行
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector consumes an event, its action becomes cancel before normal dispatch,
		// so list rows under a swipe do not also react to it as a tap.
		if (mGestureDetector.onTouchEvent(event))
			//手势已处理，取消本次触摸事件
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(event);
	}

	
	private void initClass() {
		 title.setText("班级成员");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyClassMemberActivity.this.finish();
			}
		});
		
		// Manage appears only when the logged-in user is this class's head teacher; the map-type
		// check further down can hide it again.
		if(!TextUtils.isEmpty(this.headTeacherId)&&this.headTeacherId.equals(getLoginedUser().getUserId()))
		{
			manageBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			manageBtn.setVisibility(View.GONE);
		}
		manageBtn.setText("管理");
		
		//移除
		moveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 移除成员
				if((selectedIds!= null) && !(selectedIds.isEmpty())){
					StringBuilder userIds = new StringBuilder();
					for (int i = 0; i < selectedIds.size(); i++) {
						userIds.append(selectedIds.get(i));
						if(i<selectedIds.size()-1){
							userIds.append(",");
						}
					}
					removeMemberTask(userIds.toString());
				}else{
					ToastUtils.displayTextLong(MyClassMemberActivity.this, "请选择要移除的成员!");
				}
			}
		});
		// The search button starts hidden. Its click handler shows it again once cached or fetched
		// members exist.
		searchBtn.setVisibility(View.GONE); 
		// 搜索按钮
		searchBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				frameHead.setVisibility(View.GONE); 
				searchLayout.setVisibility(View.VISIBLE);
				keySearch.setFocusable(true);
				keySearch.requestFocus();
				// Reads the cache written by an earlier fetch. If the cache is empty and no search
				// fetch has finished yet, a fetch with isFirst false refills allMemberList without
				// rebuilding the tabs.
				allMemberList=contactClassMemberAdapter.getAllClassMemberList(getLoginedUser().getUserId(),groupId);
				if( Validators.isEmpty(allMemberList)) {
					if(!isGetData){
						searchBtn.setVisibility(View.GONE);
						firstSaveDataToLocal(false);
					}else{
						searchBtn.setVisibility(View.VISIBLE);
					}
				}else{
					searchBtn.setVisibility(View.VISIBLE);
				}
				
				
			    InputMethodManager imm = (InputMethodManager) arg0.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
			    imm.showSoftInput(keySearch, InputMethodManager.SHOW_FORCED);
			    // While search is open, flings are swallowed without switching tabs; the clear
			    // action puts a tab-switching detector back.
			    mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return true;
					}
				
				});
			}
			
	});

		contentLayout.setVisibility(View.VISIBLE);
		mHomeWatcher=new HomeWatcher(this);
		// Pressing home hides the soft keyboard of the search field.
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//收起软键盘
				imm.hideSoftInputFromWindow(keySearch.getWindowToken(), 0);
			}
			
			@Override
			public void onHomeLongPressed() {
			}
		});
		startWatcher();
		
		// Any map type other than 100 hides the manage button, overriding the head-teacher check
		// above.
		if(this.getLoginedUser().getMapType() != 100)//此类用户不能进行班级管理
		{
			manageBtn.setVisibility(View.GONE);
			manageBtn.setOnClickListener(null);
		}
		
		initData();
		initSearch();
	}
	private void initSearch(){
		// Leaving search resets the field and the views, then rebuilds the tabs. Both view lists
		// and txlTabs are emptied before setAdapter, because getTab appends views and setSelector
		// indexes them by tab number.
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService( INPUT_METHOD_SERVICE);//收起软键盘
				if(imm.isActive()){
					  imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
				  }
				noMsgResult.setVisibility(View.GONE);
				// Emptying the text fires the text watcher with a blank query. When cached members
				// exist, that watcher already rebuilds the tabs before the rebuild at the end of
				// this handler runs.
				keySearch.setText("");
				// If the field had focus, the focus listener runs this handler once more, nested.
				// The inner clearFocus finds no focus, so the nesting stops there.
				keySearch.clearFocus();
				shadeLayer.setVisibility(View.GONE);
				addressListView.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE); 
				frameHead.setVisibility(View.VISIBLE);
				// Leaving the search puts back a detector that switches tabs. Its position wraps
				// over 0 to 1.
				mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						//当手指在屏幕上滑动时执行的操作
						//获取X、Y方向的位移
						float x = e2.getX() - e1.getX();
						float y = e2.getY() - e1.getY();
						//Y方向移动的距离大于X方向移动的距离时不切换tab
						if(Math.abs(x)>=Math.abs(y)&&(x>20.0f||x<-20.0f)){
							if (x > 0) {  
				                //向右滑动
				            	if(position <= 1&&position>0){  
				                	position --;  
				                }else if(position == 0){  
				                	position = 1;  
				                }
				            	setSelector(position); 
				            } else if (x<=0) {  
				                //向左滑动
				            	if(position < 1){  
				                	position ++;  
				                }else if(position == 1){  
				                	position = 0;  
				                }
				            	setSelector(position);
				            } 
						}
						if(addressAdapter!=null)
						{
							addressAdapter.notifyDataSetChanged(baseMenuDtoList);
						}
						return true;
					}
				
				});
				imageViews.clear();
				textViews.clear();
				txlTabs.removeAllViewsInLayout();
				setAdapter();
			}
		});
		
		// On gaining focus, the shade covers the list only while the query is blank. Losing focus
		// runs the clear action, so leaving the field exits search.
		keySearch.setOnFocusChangeListener(new OnFocusChangeListener()
		{
	   public void onFocusChange(View v, boolean hasFocus)
		    { if (hasFocus) {
		    	if(Validators.isEmpty(keySearch.getText().toString().trim())){
					shadeLayer.setVisibility(View.VISIBLE); 
				}else{
					shadeLayer.setVisibility(View.GONE);
				}
	    		frameHead.setVisibility(View.GONE); 
	    		clearSearch.setVisibility(View.VISIBLE);
			} else {
				shadeLayer.setVisibility(View.GONE); 
	     		frameHead.setVisibility(View.VISIBLE);
	     		clearSearch.setVisibility(View.GONE);
	     		clearSearch.performClick();
	    }
		    }
		});
		
		shadeLayer.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Tapping the shade exits search through the same clear action.
				if(keySearch.isFocusable())
				{
					clearSearch.performClick();
				}
			}
		});
		keySearch.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			 

				// Each change filters allMemberList by substring match of the trimmed query
				// against the stored show name. The query " Li " matches any show name containing
				// "Li", and matching is case-sensitive, as String.contains is.
				if(Validators.isEmpty(keySearch.getText().toString().trim())){
					shadeLayer.setVisibility(View.VISIBLE); 
				}else{
					shadeLayer.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
				}
				List<ContactClassMember> resultList = new ArrayList<ContactClassMember>();
				List<BaseMenuDto> baseMenuDtos = new ArrayList<BaseMenuDto>();
				List<EtohUser> memberSearchList = new ArrayList<EtohUser>();
				if(!Validators.isEmpty(allMemberList)&&!Validators.isEmpty(keySearch.getText().toString().trim()))
				{
					for(ContactClassMember classMember:allMemberList){
						String searchFilter = classMember.getShowName();
						if (!Validators.isEmpty(searchFilter) && searchFilter.contains(s.toString().trim()))
						{
							
							resultList.add(classMember);
						}
					}
					// Matches are turned back into EtohUser, so the search rows carry the same
					// UserInfoActivity extras as the tab rows.
					memberSearchList = contactClassMemberListToEtohUserList(resultList);
				}
				if(!Validators.isEmpty(memberSearchList)){
					for (EtohUser memberUser : memberSearchList) {
					Bundle arg = new Bundle();
						arg.putSerializable("userinfo", memberUser);
						arg.putString("class_in_id", groupId);
						baseMenuDtos.add(new ActivityMenuDto(memberUser, UserInfoActivity.class, arg));
					}
				}
				

				// With matches and a non-blank query, a fresh adapter over the matches replaces
				// the list. It gets no selection callback, unlike the one setAdapter builds.
				if (baseMenuDtos.size() > 0)
				{
					addressListView.setVisibility(View.VISIBLE);
					noMsgResult.setVisibility(View.GONE);
					shadeLayer.setVisibility(View.GONE);
					if(!Validators.isEmpty(keySearch.getText().toString().trim())){
						addressAdapter = new MyClassMemberAdapter(MyClassMemberActivity.this, baseMenuDtos,getLoginedUser().getUserId());
						addressListView.setAdapter(addressAdapter);}
					
				}
				else{
					if(Validators.isEmpty(allMemberList)&&Validators.isEmpty(keySearch.getText().toString().trim())){
						noMsgResult.setVisibility(View.GONE);
						addressListView.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.VISIBLE);
						shadeLayer.setVisibility(View.VISIBLE);
						}
					if(Validators.isEmpty(allMemberList)&&!Validators.isEmpty(keySearch.getText().toString().trim())){
						noMsgResult.setVisibility(View.VISIBLE);
						addressListView.setVisibility(View.GONE);
						shadeLayer.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						}
					if(!Validators.isEmpty(allMemberList)&&Validators.isEmpty(keySearch.getText().toString().trim())){
						noMsgResult.setVisibility(View.GONE);
						addressListView.setVisibility(View.VISIBLE);
						shadeLayer.setVisibility(View.VISIBLE);
						imageViews.clear();
						textViews.clear();
						txlTabs.removeAllViewsInLayout();
						setAdapter();
						contentLayout.setVisibility(View.VISIBLE);
						}
					if(!Validators.isEmpty(allMemberList)&&!Validators.isEmpty(keySearch.getText().toString().trim())){
						noMsgResult.setVisibility(View.VISIBLE);
						addressListView.setVisibility(View.GONE);
						shadeLayer.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						}
				}
			}
			 
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{ }

			 
			public void afterTextChanged(Editable s)
			{
			}
		});
	}
	private void initData() {
		String lastLoadTimeKey = PreferenceConstants.getLastLoadClassMemberTime(groupId, getLoginedUser().getUserId());
		String lastLoadTime = (String)getPreferenceModel().getSystemProperties(lastLoadTimeKey, "000", Types.STRING);
		
        // Every entry fetches from the server with isFirst true, and the tabs appear only when
        // that response arrives.
        firstSaveDataToLocal(true);
	}
	
	/**
	 * Builds the first tab's rows, appends the tab views, selects tab 0 and installs a new adapter
	 * whose row callback edits selectedIds. When tab views already exist, callers must empty
	 * imageViews, textViews and txlTabs first.
	 */
	private void setAdapter(){
		if(!Validators.isEmpty(typeList))
		{
			if(typeList.get(0).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue())
			{
				getBaseMenuDtoList(headTeacherFirst(typeList.get(0).getUserList()));
			}else
			{
				getBaseMenuDtoList(typeList.get(0).getUserList());
			}
		}else
		{
			getBaseMenuDtoList(new ArrayList<EtohUser>());
		}
		getTab(typeList);
		// setSelector rebuilds baseMenuDtoList for tab 0 and clears selectedIds, so the adapter is
		// created after it and receives that new list. With no tabs it only shows the empty view.
		setSelector(0);
		addressAdapter = new MyClassMemberAdapter(this, baseMenuDtoList,getLoginedUser().getUserId());
		addressAdapter.setPhotoAreaLister(new Callback2() {
			@Override
			public void callback(Object... args) {
				// The adapter passes the row's dto and a flag string: "1" appends the user id, "0"
				// removes one occurrence of it, and any other value is ignored.
				ActivityMenuDto dto=(ActivityMenuDto) args[0];
				String falg=(String) args[1];
				if(falg.equals("1"))
				{
					selectedIds.add(dto.getUser().getUserId());
				}
				else if(falg.equals("0"))
				{
					selectedIds.remove(dto.getUser().getUserId());
				}
			}
		});
		addressListView.setAdapter(addressAdapter);
	}
	
	/** 把成员信息转换为列表显示信息（adapter中需要的转换信息） **/
	private void getBaseMenuDtoList(List<EtohUser> list) {
		// This assigns a new list instead of clearing the old one, so an existing adapter keeps
		// the old rows until notifyDataSetChanged is handed this field.
		baseMenuDtoList = new ArrayList<BaseMenuDto>();
		for (EtohUser memberUser : list) {
			Bundle arg = new Bundle();
			arg.putSerializable("userinfo", memberUser);
			arg.putString("class_in_id", groupId);
			baseMenuDtoList.add(new ActivityMenuDto(memberUser, UserInfoActivity.class, arg));
		}
	}
	
	/**
	 * 老师、学生列表的tab节点
	 */
	private void getTab(List<UserType> typeList) {
		// Only teacher and student entries become tabs, and each tab is inflated, labelled with
		// the owner name and given a teacher or student icon.
		for (int j = 0; j < typeList.size(); j++) {
			if(typeList.get(j).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue() || typeList.get(j).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.STUDENT.getValue()){
				RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.my_class_member_tab_item, null);
				//tabTextView  tab节点显示名称 老师 学生
				//line 分隔线
				//imageView 图标
				TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tabTextView);
				ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.imageView);
				View line = relativeLayout.findViewById(R.id.line);
				
				// The divider is dropped only for the entry at the last index of the given list.
				if(j==typeList.size()-1){
					line.setVisibility(View.GONE);
				}
				tabTextView.setText(typeList.get(j).getOwnerName());
				
				//图标
				if(typeList.get(j).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue()){
					imageView.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_class_tea));
				}else{
					imageView.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_class_stu));
				}
				
				// The loop index is captured, so each tab's click selects its own position.
				final int id = j;
				relativeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setSelector(id);
						addressAdapter.notifyDataSetChanged(baseMenuDtoList);
					}
				});
				
				txlTabs.addView(relativeLayout);
				// 获取屏幕信息
				DisplayMetrics dm;
				dm = DisplayUtils.getDisplayMetrics(this);
				// Each tab gets half the screen width; a 1080-pixel screen gives 540, so two tabs
				// fill the row.
				int screenWidth = dm.widthPixels / 2;// 屏幕宽度的一半
				// 设置模块宽度
				relativeLayout.getLayoutParams().width = screenWidth;
				//添加图标和文字
				imageViews.add(imageView);
				textViews.add(tabTextView);
			}
		}
		
	}
	
	
	/** 设置 tab 节点选中样式 position:节点序号 从0开始*/
	public void setSelector(int position1) {
			this.position = position1;
			selectedIds.clear();
		// 改变选中状态
		for (int i = 0; i < typeList.size(); i++) {
			if (position1 == i) {
				//选中图标、文字，并显示成员信息
				imageViews.get(i).setSelected(true);
				textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_head_bg));
				removeUserTypeVal = typeList.get(position1).getOwnerType();
				if(removeUserTypeVal == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue())
				{
					getBaseMenuDtoList(headTeacherFirst(typeList.get(position1).getUserList()));
				}else
				{
					getBaseMenuDtoList(typeList.get(position1).getUserList());
				}
				
			} else {
				//未选中，文字颜色为黑色
				imageViews.get(i).setSelected(false);
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
			}
		}
		// The position can be larger than the last tab index, because the swipe handlers cycle
		// over 0 to 1 even when fewer tabs exist. This check keeps get()
		// from throwing and shows the empty view for such a position.
		if(position1 < typeList.size() && typeList.get(position1).getUserList().size() > 0){
			noResult.setVisibility(View.GONE);
		}else{
			noResult.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Puts the head teacher first and the others after, in HashMap iteration order, which does not
	 * keep the input order. Null or empty input gives a new empty list. A blank head teacher id,
	 * or one missing from the list, returns the input unchanged. Users sharing an id collapse into
	 * the last one seen. For example, [A, H, B] with head teacher H gives H, then A and B in hash
	 * order.
	 */
	private List<EtohUser> headTeacherFirst(List<EtohUser> list)
	{
		List<EtohUser> userList = new ArrayList<EtohUser>();
		if(list == null || list.isEmpty())
		{
			return userList;
		}
		
		if(TextUtils.isEmpty(headTeacherId))
		{
			return list;
		}
		Map<String, EtohUser> map = new HashMap<String, EtohUser>();
		for(EtohUser user:list)
		{
			map.put(user.getUserId(), user);
		}
		if(map.get(headTeacherId) == null)
		{
			return list;
		}
		userList.add(map.get(headTeacherId));
		map.remove(headTeacherId);
		for (Map.Entry<String,EtohUser> entry : map.entrySet())   
		{   
			userList.add(entry.getValue());
		}   
		
		map.clear();
		
		return userList;
	}

	/**
	 * Keeps teacher and student groups in their order and drops every other owner type, so the tab
	 * views and typeList indices line up.
	 */
	private List<UserType> getNoParentTypeLIst(List<UserType> typeList)
	{
		List<UserType> userList = new ArrayList<UserType>();
		for(int i = 0; i < typeList.size(); i++){
			if(typeList.get(i).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue() || typeList.get(i).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.STUDENT.getValue()){
				userList.add(typeList.get(i));
			}
		}
		return userList;
	}
	
	@Override
	public void onBackPress() {
		finish();
	}
	
	/**
	 * Fetches every member group of the class. For each owner type in the response, it deletes
	 * that type's cached rows for this user and class, inserts the new ones, and stores today's
	 * date as the last load time. With isFirst true it builds the tabs and sets up the manage
	 * button; otherwise it reloads allMemberList for search and sets isGetData.
	 */
	private void firstSaveDataToLocal(final boolean isFirst){
		BaseHttpTask baseTask = new BaseHttpTask(this, false);
		baseTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results result) {
				// The object is whatever clazzAddressBook returned in the data callback below, so
				// this cast depends on that parser yielding UserType entries.
				List<UserType> typeList = (List<UserType>)result.getObject();
				for(UserType userType : typeList){
					List<EtohUser> list = userType.getUserList();
					List<ContactClassMember> classMemberList = etohUserListToContactClassMemberList(list);
					// Deleting before inserting keeps one copy of each returned type's members;
					// cached rows of types absent from the response stay as they were.
					contactClassMemberAdapter.removeOneClassTypeByUserId(getLoginedUser().getUserId(), groupId, userType.getOwnerType());
					contactClassMemberAdapter.batchAddOneClassType(classMemberList);
				}
				
				String lastLoadTimeKey = PreferenceConstants.getLastLoadClassMemberTime(groupId, getLoginedUser().getUserId());
				getPreferenceModel().saveSystemProperties(lastLoadTimeKey, DateUtils.date2StringByDay(new Date()), Types.STRING);
				if(isFirst){
					// The whole response is cached, but only teacher and student groups are shown.
					MyClassMemberActivity.this.typeList = getNoParentTypeLIst(typeList);
					setAdapter();
					// Manage switches to removal mode: it hides itself, shows the remove button
					// and has the adapter show selection state backed by selectedIds.
					manageBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							manageBtn.setVisibility(View.GONE);
							moveBtn.setVisibility(View.VISIBLE);
							moveBtn.setText("移除");
							addressAdapter.notifyDataSetChanged(selectedIds,true);
						}
					});
				}else{
					allMemberList=contactClassMemberAdapter.getAllClassMemberList(getLoginedUser().getUserId(),groupId);
					isGetData=true;
				}
			}
		});
		baseTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject data) throws JSONException {
				return JsonEntityUtils.clazzAddressBook(data);
			}
		});
		// The ticket, the URL and the form fields go to BaseHttpTask as three Params, in the same
		// order the remove request uses.
		Params params1 = new Params(getLoginedUser().getTicket());
		String getUserUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getUserInGroup.htm";
		Params params2 = new Params(getUserUrl);
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("groupId", groupId);
		Params params4 = new Params(paramsMap);
		baseTask.execute(params1,params2,params4);
	}
	
	/**
	 * Posts the joined ids with the current tab's owner type and the caller's id. On success it
	 * returns the remaining count as member_num and finishes; on failure it only shows the server
	 * message.
	 */
	private void removeMemberTask(final String userIds){
		BaseHttpTask baseTask = new BaseHttpTask(this,true);
		baseTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results result) {
				// The new count is the total over all tabs minus the number of ids sent; 30
				// members across both tabs with "a,b" sent gives 28.
				String[] memberNums = userIds.split(",");
				int classMemberNum = 0;
				for(UserType userType:typeList)
				{
					classMemberNum += userType.getUserList().size();
				}
					classMemberNum -=  memberNums.length;
				ToastUtils.displayTextLong(MyClassMemberActivity.this,result.getMessage());
				Intent mIntent = new Intent();
				mIntent.putExtra("member_num", classMemberNum);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		baseTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results result) {
				ToastUtils.displayTextLong(MyClassMemberActivity.this,result.getMessage());
			}
		});
		baseTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject data) throws JSONException {
				return JsonEntityUtils.removeClassMember(data);
			}
		});
		Params params1 = new Params(getLoginedUser().getTicket());
		String removeUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() +"/group/2/removeGroupUser.htm";
		Params params2 = new Params(removeUrl);
		Map<String,Object> paramsMap = new HashMap<String,Object>();
		paramsMap.put("groupId", groupId);
		paramsMap.put("ownerType", String.valueOf(removeUserTypeVal));
		paramsMap.put("selfId", getLoginedUser().getUserId());
		paramsMap.put("userId", userIds);
		paramsMap.put("osVersion",  Build.VERSION.RELEASE);
		paramsMap.put("netType", NetWorkUtils.getNetType(this));
		Params params4 = new Params(paramsMap);
		baseTask.execute(params1,params2,params4);
		LogUtils.info("info.out", "已经执行了");
	}
	
	/**
	 * Builds EtohUser rows from cached members. The show name is not copied, so each row carries
	 * the real name.
	 */
	private List<EtohUser> contactClassMemberListToEtohUserList(List<ContactClassMember> list){
		List<EtohUser> etohUserList = new ArrayList<EtohUser>();
		for(int i = 0; i < list.size(); i++){
			ContactClassMember classMember = list.get(i);
			EtohUser etohUser = new EtohUser();
			etohUser.setUserId(classMember.getUserId());
			etohUser.setName(classMember.getRealName());
			etohUser.setHeadIconUrl(classMember.getHeadUrl());
			etohUser.setSubInfo(classMember.getSubInfo());
			etohUser.setIsHeadMaster(classMember.getIsHeadMaster());
			etohUser.setOwnerType(classMember.getOwnerType());
			etohUser.setHasLogin(classMember.isHasLogin());
			etohUserList.add(etohUser);
		}
		return etohUserList;
	}
	
	/**
	 * Stamps each member with the logged-in user as owner and groupId as class. The show name
	 * comes from RemarkNameUtil and falls back to the real name when empty; search matches against
	 * it.
	 */
	private List<ContactClassMember> etohUserListToContactClassMemberList(List<EtohUser> list){
		List<ContactClassMember> classMemberList = new ArrayList<ContactClassMember>();
		for(int i = 0; i < list.size(); i++){
			EtohUser etohUser = list.get(i);
			ContactClassMember classMember = new ContactClassMember();
			
			classMember.setUserId(etohUser.getUserId());
			classMember.setRealName(etohUser.getName());
			classMember.setHeadUrl(etohUser.getHeadIconUrl());
			classMember.setOwnerUserId(getLoginedUser().getUserId());
			classMember.setOwnerType(etohUser.getOwnerType());
			classMember.setSubInfo(etohUser.getSubInfo());
			classMember.setIsHeadMaster(etohUser.getIsHeadMaster());
			classMember.setClassId(groupId);
			classMember.setHasLogin(etohUser.isHasLogin());
			String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(), etohUser.getName());
			if(Validators.isEmpty(showName)){
				showName = etohUser.getName();
			}
			classMember.setShowName(showName);
			classMemberList.add(classMember);
		}
		return classMemberList;
	}
	
	private boolean getClassDataIfToday(String dateStr){
		return DateUtils.isInOneDay(DateUtils.string2Date(dateStr), new Date());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopWatcher();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startWatcher();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopWatcher();
	}

	/**
	 * initClass and onResume both call this; isWatching turns the second call into a no-op until
	 * stopWatcher runs.
	 */
	private void startWatcher(){
		if (mHomeWatcher != null && !isWatching)
		{
			mHomeWatcher.startWatch();
			isWatching = true;
		}
	}

	/**
	 * Called from both onPause and onDestroy; stops the watcher only once for each start.
	 */
	private void stopWatcher(){
		if (mHomeWatcher != null && isWatching)
		{
			mHomeWatcher.stopWatch();
			isWatching = false;
		}
	}
}
