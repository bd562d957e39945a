/*
 * Lets the user pick lower-level units (Power items) from a checkbox list and shows each picked
 * unit as a green chip in a horizontal strip. Boolean extras in the starting Intent choose a mode.
 * The mode decides whether rows come from the childUnitList.htm request or from four fixed section
 * rows, and where tapping a row leads. Each drill-down starts another LowerUnitActivity for result
 * and hands over the current selection under SELECTED_USER. The child's return button hands the
 * selection back the same way, and onActivityResult replaces this screen's selection with it.
 * selectedUser, nameMap and the chip layout are shared state that every select, deselect and chip
 * tap updates.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Power;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 下级单位通用选择类
 */
public class LowerUnitActivity extends BaseActivity {
	/** 选中的联系人 */
	public static final String SELECTED_USER = "selectedUser";
	
	/**
	 * Request code for drill-downs into another LowerUnitActivity; onActivityResult reads only
	 * results carrying this code and RESULT_OK.
	 */
	private static final int REQUEST_NEXT = 1111;
	
	/**
	 * Set only in countryGo mode; countryItemId becomes sessionParentId when a section row is
	 * tapped, and countryItemName labels the first row.
	 */
	private String countryItemId;
	private String countryItemName;
	private String cityNextName;
	/**
	 * Sent as the optional "section" post field in isSession mode.
	 */
	private String sectionPowerId;
	/**
	 * dataOption and parentId hold the last values chosen in initList; in cityGo and schoolGo mode
	 * parentId is passed on as sessionParentId.
	 */
	private String dataOption;
	private String parentId;
	private String classDataOpition;
	/**
	 * Mode flags read once in initList; getView reads them again to decide what a tap on a row
	 * does.
	 */
	private boolean isCity1, isCountry2, isSession3, countryValue, cityValue, cityGo, countryGo, isSession,schoolGo,citySchoolComeSession;
	
	private String schoolId;
	private String deptId;
	
	@InjectView(R.id.listView)
	private ListView contactListView;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.nameArea)
	private RelativeLayout nameArea;
	@InjectView(R.id.receiverHscrollView)
	private HorizontalScrollView receiverHscrollView;
	@InjectView(R.id.receiverLayout)
	private LinearLayout receiverLayout;
	
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;
	@InjectView(R.id.entryBtn)
	private Button okBtn;
	private String currName;
	private ContactAdapter mContactAdapter;

	/**
	 * The adapter holds this same list object, so clearing or appending here changes what the list
	 * shows after the next notify.
	 */
	private ArrayList<Power> contactList = new ArrayList<Power>(); // 通讯录

	/**
	 * Membership checks (contains/remove) here go through Power's equals.
	 */
	private ArrayList<Power> selectedUser = new ArrayList<Power>(); // 所选择的人
	/**
	 * Maps a levelId to its chip view, so there is at most one chip per levelId; addNameArea skips
	 * ids already present here.
	 */
	private HashMap<String, View> nameMap = new HashMap<String, View>();
		
	// 预选的用户
	protected ArrayList<String> initUser = new ArrayList<String>();
	
	/**
	 * init works on the views of choose_receiver, so it runs after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_receiver);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled child (no RESULT_OK) leaves the current selection as it was.
		if(resultCode != RESULT_OK){
			return;
		}
		if(requestCode==REQUEST_NEXT){
			if(data != null && data.hasExtra(SELECTED_USER)){
				ArrayList<Power> selectedUser = (ArrayList<Power>) data.getSerializableExtra(SELECTED_USER);
				if (selectedUser != null) {
					// The child's list replaces rather than merges, because the child started with
					// this screen's selection and may have removed items.
					this.selectedUser.clear();
					this.selectedUser.addAll(selectedUser);
					updateSelectCount();
					// nameMap must be emptied before refreshNameLayout. addNameArea skips any
					// levelId still mapped, so after removeAllViews no chips would be rebuilt.
					nameMap.clear();
					refreshNameLayout();
					mContactAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	
	private void init() {
		initList();
		initTitle();
	}
	
	/**
	 * <p>Title: initTitle</p>
	 * <p>Description: 标题处理</p>
	 */
	private void initTitle() {
		
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Returns the selection to the parent screen, where onActivityResult adopts it;
				// this is how a choice made deep in the chain reaches the top.
				Intent intent = new Intent();
				intent.putExtra(SELECTED_USER, selectedUser);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		title.setText("接收方");
		
		// 全选右侧按钮
		rightBtn.setText("全选");
		rightBtn.setVisibility(View.VISIBLE);
		// Toggles selection over selectable rows only. Example: with three selectable rows and two
		// selected, one row is missing, so allSelect becomes true and the third is added; tapping
		// again finds none missing and removes all three along with their chips.
		rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					if (!Validators.isEmpty(contactList)) {
						boolean allSelect = false; // 有一个没有选中，则置为true

						for (Power u : contactList) {
							if(u.isSelectEnable()){
								if (!selectedUser.contains(u)) {
									allSelect = true;
									break;
								}
							}
						}
						for(Power u : contactList){
							if(!u.isSelectEnable()){
								continue;
							}
							if(allSelect){
								if(!selectedUser.contains(u)){
									selectedUser.add(u);
								}
							}else{
								if(selectedUser.contains(u)){
									selectedUser.remove(u);
									// Removal must also drop the chip view and its nameMap entry,
									// so the strip and map stay in step with selectedUser.
									TextView tv = (TextView) nameMap.get(u.getLevelId());
									receiverLayout.removeView(tv);
									nameMap.remove(u.getLevelId());
								}
							}
						}
						// Only the add case calls addNameArea; it creates chips just for ids not
						// yet in nameMap, so existing chips are not duplicated.
						mContactAdapter.notifyDataSetChanged(contactList);
						if (allSelect) {
							addNameArea();
						}
						updateSelectCount();
					}
				}
			
		});
	}
	
	private void initList() {
		Intent intent = getIntent();
		
		// Each screen reads its own mode; the setter of these extras is the row tap handler in
		// getView of the parent screen.
		isCity1 = intent.getBooleanExtra("isCity1", false);
		isCountry2 = intent.getBooleanExtra("isCountry2", false);;
		isSession3 =intent.getBooleanExtra("isSession3", false);
		cityValue = intent.getBooleanExtra("cityPowerValue", false);
		cityGo = intent.getBooleanExtra("cityGo", false);
		countryGo =intent.getBooleanExtra("countryGo", false);
		isSession = intent.getBooleanExtra("isSession", false);
		schoolGo = intent.getBooleanExtra("schoolGo", false);
		citySchoolComeSession = intent.getBooleanExtra("citySchoolComeSession", false);
		// 设置receiverHscrollView可以滚动
		receiverHscrollView.setSmoothScrollingEnabled(true);
		nameArea.setVisibility(View.VISIBLE);
		//读取上一个页面传入的已选择用户
		ArrayList<Power> passedUser = (ArrayList<Power>) intent.getSerializableExtra(SELECTED_USER);
		// The passed selection is added before the adapter and chips are built, so preselected
		// rows show checked and get chips.
		if (passedUser != null) {
			selectedUser.addAll(passedUser);
		}
		
		updateSelectCount();
		
		// The adapter must exist before refreshNameLayout and getSession, which both call into it.
		mContactAdapter = new ContactAdapter(contactList);
		
		contactListView.setAdapter(mContactAdapter);

		
		refreshNameLayout();
		
		contactList.clear();
		
		// The first chain fills the list for the top-level modes: isCity1 and isCountry2 request
		// units for the user's school id with dataOption "1" or "2"; isSession3 shows the four
		// fixed section rows.
		if (this.isCity1) {
			dataOption = "1";
			parentId = getLoginedUser().getSchoolId();
			contactList.clear();
			loadUnitData(dataOption,parentId ,null);
		}else if(this.isCountry2){
			dataOption = "2";
			parentId = getLoginedUser().getSchoolId();
			contactList.clear();
			loadUnitData(dataOption,parentId,null );
		}else if (this.isSession3) {
			contactList.clear();
			getSession();
		}
		// The second chain covers drill-down modes; each clears the list first, so if a
		// first-chain flag was also set, its rows are dropped.
		if(cityGo){
			cityNextName = intent.getStringExtra("cityNextName");
			dataOption = "4";
			parentId = intent.getStringExtra("cityId");
			contactList.clear();
			getSession();
		}else if (this.countryGo) {
			this.countryItemId = intent.getStringExtra("countryItemId");
			this.countryItemName = intent.getStringExtra("countryItemName");
			this.classDataOpition = intent.getStringExtra("classDataOpition");
			contactList.clear();
			// Synthetic first row with levelId "0", so the section rows from getSession sit at
			// positions 1 to 4; getView treats id "0" as not drillable.
			Power power = new Power();
			power.setLevelId("0");
			power.setLevelName(countryItemName+"教育局");
			power.setHasNext(true);
			power.setSelectEnable(true);
			contactList.add(power);
			
			getSession();
		}else if (this.isSession) {
			parentId = intent.getStringExtra("sessionParentId");
			// isSchoolGo is set only by the schoolGo tap handler; it switches dataOption from "3"
			// to "4".
			if(intent.getBooleanExtra("isSchoolGo", false)){
				dataOption = "4";
			}else{
				dataOption = "3";
			}
			sectionPowerId = intent.getStringExtra("sectionPowerId");
			contactList.clear();
			loadUnitData(dataOption,parentId ,sectionPowerId);
		}else if (this.schoolGo) {
			cityNextName = intent.getStringExtra("cityNextName");
			dataOption = "4";
			parentId = intent.getStringExtra("cityId");
			contactList.clear();
			getSession();
		}
		
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only reports the selected count as a toast; the selection itself is returned by
				// the return button.
				ToastUtils.displayTextShort(LowerUnitActivity.this, "共" + LowerUnitActivity.this.selectedUser.size() + "人");
			}
		});
	}
	


	private void getSession() {
		// Appends four fixed section rows with levelIds "1" to "4", all selectable and drillable;
		// callers clear contactList first, except countryGo, which keeps its bureau row on top.
		Power p1 = new Power();
		p1.setLevelId("1");
		p1.setLevelName("幼儿园");
		p1.setHasNext(true);
		p1.setSelectEnable(true);
		contactList.add(p1);
		
		
		Power p2 = new Power();
		p2.setLevelId("2");
		p2.setLevelName("小学");
		p2.setHasNext(true);
		p2.setSelectEnable(true);
		contactList.add(p2);
		
		Power p3 = new Power();
		p3.setLevelId("3");
		p3.setLevelName("初中");
		p3.setHasNext(true);
		p3.setSelectEnable(true);
		contactList.add(p3);
		
		Power p4 = new Power();
		p4.setLevelId("4");
		p4.setLevelName("高中");
		p4.setHasNext(true);
		p4.setSelectEnable(true);
		contactList.add(p4);
		
		mContactAdapter.notifyDataSetChanged(contactList);;
	}
	
	

	/**
	 * <p>Title: loadUnitData</p>
	 * <p>Description: 获取下级单位数据</p>
	 */
	private void loadUnitData(String dataOption,String parentId,String section) {
		// Runs an asynchronous request for child units; the data callback turns the JSON into a
		// Power list, and the success callback appends that list to contactList and refreshes the
		// adapter.
		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results results) {
				// Appends rather than replaces, so the callers clear contactList before calling.
				List<Power> powerList = (List<Power>) results.getObject();
				contactList.addAll(powerList);
				
				mContactAdapter.notifyDataSetChanged(contactList);
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			@Override
			public void failCallback(Results results) {
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject jb) throws JSONException {
				return JsonEntityUtils.getPowerList(jb);
			}
		});
		
		// The three Params are passed in order: the login ticket, the full URL built from the
		// site's base URL, and the post fields.
		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";
		Params urlParams = new Params(url);
		Map<String, String> post_params = new HashMap<String, String>();
		post_params.put("dataOption", dataOption);
		post_params.put("parentId", parentId);
		// "section" is sent only when non-empty; the isCity1 and isCountry2 calls pass null and
		// omit it.
		if(!Validators.isEmpty(section)){
			post_params.put("section", section);
		}
		task.execute(params, urlParams, new Params(post_params));
	}
	
	
	protected void setBtnEnable(int num, Button btn) {
		// Only zero disables; a negative count, possible when initUser outnumbers the selection,
		// leaves the button enabled.
		if (num == 0) {
			btn.setEnabled(false);
		} else {
			btn.setEnabled(true);
		}
	}
	
	private void updateSelectCount() {
		// An empty selection shows "确定(0)" and disables the OK button; otherwise the label carries
		// the size, e.g. three picks give "确定(3)".
		if (Validators.isEmpty(selectedUser)) {
			okBtn.setText("确定(0)");
		} else {
			okBtn.setText("确定(" + selectedUser.size() + ")");
		}
		
		setBtnEnable(selectedUser.size(), okBtn);
	}

	private void updateRightBtn() {
		// Shows the select-all button only when at least one row is selectable; an empty list
		// hides it.
		if(!Validators.isEmpty(contactList)){
			boolean show = false;
			for(Power u : contactList){
				if(u.isSelectEnable()){
					show = true;
					break;
				}
			}
			
			if(show){
				rightBtn.setVisibility(View.VISIBLE);
			}else{
				rightBtn.setVisibility(View.GONE);
			}
			
		}else{
			rightBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * <p>Title: refreshNameLayout</p>
	 * <p>Description: 已选择人员变化，刷新层</p>
	 */
	private void refreshNameLayout() {
		// Rebuilds the chip strip from selectedUser, then re-registers the adapter's listener that
		// adds or removes single chips when a checkbox is tapped.
		receiverHscrollView.setSmoothScrollingEnabled(true);
		receiverLayout.removeAllViews();
		
		addNameArea();
		
		mContactAdapter.setNameAreaLister(new Callback2() {
			
			@Override
			public void callback(Object... args) {
				// Arguments arrive in the order getView sends them: the Power, "1" for add or "0"
				// for remove, and the selection size after the change.
				final Power u = (Power) args[0];
				final String isAdd = (String) args[1];
				final int oldCount =  (Integer) args[2];
				// Preselected ids in initUser do not count; with an empty initUser this equals the
				// selection size.
				final int nowNum = oldCount-initUser.size();
				// Chip changes are posted to the activity's handler instead of made inline in the
				// click.
				handler.post(new Runnable() {
							
					@Override
					public void run() {			
						if (isAdd.equals("1")) {
							TextView tv = new TextView(LowerUnitActivity.this);
							// 158 by 50 with a 12 left margin, the same as the chips built in
							// addNameArea.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(158, 50); // width
							// height
							params.setMargins(12, 0, 0, 0);
							tv.setLayoutParams(params);
							tv.setText(u.getLevelName());
							tv.setGravity(Gravity.CENTER);
							tv.setSingleLine(true);
							tv.setEms(4); 
							tv.setEllipsize(TextUtils.TruncateAt.END);
							tv.setTextColor(Color.WHITE);
							tv.setBackgroundResource(R.drawable.receiver_green);
							addClickEvent(tv, u);
							
							nameMap.put(u.getLevelId(), tv);

							receiverLayout.addView(tv);
						}else if (isAdd.equals("0")) {
							// Looks up the chip by levelId; this relies on the add branch having
							// stored it in nameMap.
							TextView tv = (TextView) nameMap.get(u.getLevelId());
							receiverLayout.removeView(tv);
							nameMap.remove(u.getLevelId());
						}
						
						setBtnEnable(nowNum, okBtn);
						
					}
				});
				
				handler.postDelayed(new Runnable() {				
					@Override
					public void run() {
					}
				}, 200);
			}
		});
	}
	
	private void addNameArea(){
		   // Enabling uses the selection size minus initUser's size; for example, 5 selected with
		   // 2 preselected gives 3, which enables OK.
		   int oldCount = selectedUser.size();
			int nowNum = oldCount-initUser.size();
			for(Power user: selectedUser) {
				// Ids in initUser and ids that already have a chip are skipped, so calling this
				// repeatedly adds no duplicates.
				if (!initUser.contains(user.getLevelId()) && nameMap.get(user.getLevelId()) == null) {
					TextView tv = new TextView(LowerUnitActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(158, 50); // width
					// height
					params.setMargins(12, 0, 0, 0);
					tv.setLayoutParams(params);
					tv.setText(user.getLevelName());
					tv.setGravity(Gravity.CENTER);
					tv.setSingleLine(true);
					tv.setEms(4); 
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setTextColor(Color.WHITE);
					
					tv.setBackgroundResource(R.drawable.receiver_green);
					addClickEvent(tv, user);
					
					nameMap.put(user.getLevelId(), tv);
					
					receiverLayout.addView(tv);
				}
				
				
			}
			
			setBtnEnable(nowNum, okBtn);
		handler.postDelayed(new Runnable() {
					
			@Override
			public void run() {
			}
		}, 5);
	}

	/**
	 * <p>Title: addClickEvent</p>
	 * <p>Description: 添加监听事件</p>
	 * @param tv
	 * @param e
	 */
	private void addClickEvent(final TextView tv, final Power e) {
		// Tapping a chip deselects its unit: it drops the unit from selectedUser, the strip and
		// nameMap, and redraws the list so the row's checkbox clears.
		tv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				selectedUser.remove(e);
				
				receiverLayout.removeView(tv);
				
				nameMap.remove(e.getLevelId());
				
				updateSelectCount();
				
				// Recomputed after updateSelectCount so that preselected ids in initUser are
				// excluded from the enable decision.
				int nowNum = selectedUser.size()-initUser.size();
					
				setBtnEnable(nowNum, okBtn);
				
				mContactAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public class ContactAdapter extends BaseAdapter {
		/**
		 * The same list object the activity passes in, so the adapter sees changes made to
		 * contactList directly.
		 */
		private ArrayList<Power> contactList;
		
		/**
		 * Set by refreshNameLayout; checkbox taps report each change through it so the chip strip
		 * follows.
		 */
		private Callback2 nameAreaLister;
		
		public ContactAdapter(ArrayList<Power> officeContacts) {
			contactList = officeContacts;
		}
		
		/**
		 * Swaps in the given list and redraws; callers pass contactList, so the reference stays
		 * the same.
		 */
		public void notifyDataSetChanged(ArrayList<Power> officeContacts) {
			contactList = officeContacts;
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// An empty list yields no rows.
			return Validators.isEmpty(contactList) ? 0 : contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each row
			// gets new listeners bound to its current Power and position.
			final View view = LayoutInflater.from(LowerUnitActivity.this).inflate(R.layout.listview_item_common, null);

			final RelativeLayout contactItem = (RelativeLayout) view.findViewById(R.id.contactItem);
			final CheckBox checkBtn = (CheckBox) view.findViewById(R.id.checkBtn);
			TextView tv_xinxi_name = (TextView) view.findViewById(R.id.choose_name);
			ImageView rightArrow = (ImageView) view.findViewById(R.id.rightArrow);
			final Power u = contactList.get(position);
			
			tv_xinxi_name.setText(u.getLevelName());
			
			if (u != null) {
				view.setVisibility(View.VISIBLE);
				boolean selectEnable = u.isSelectEnable();
				
				//点击的时候
				OnClickListener listener = new OnClickListener() {
						
					@Override
					public void onClick(View v) {
						// Reads the box's current state: when it is checked, the handler unchecks
						// it, removes the unit and reports "0"; otherwise it checks it, adds the
						// unit and reports "1".
						String isAdd = "1";
						if (checkBtn.isChecked()) {
							isAdd = "0";
							checkBtn.setChecked(false);
							selectedUser.remove(u);
						} else {
							isAdd = "1";
							checkBtn.setChecked(true);
							selectedUser.add(u);
						}
						
						updateSelectCount();
						
						if (nameAreaLister != null) {
							nameAreaLister.callback(u, isAdd, selectedUser.size());
						}
					}
				};

				//初始化
				if (selectEnable) {
					// The checkbox appears only for selectable rows, and its state is taken from
					// selectedUser so rows redrawn after a result or chip tap show the right
					// state.
					checkBtn.setVisibility(View.VISIBLE);
					
					if(selectedUser.contains(u)){
						checkBtn.setChecked(true);
					}else{
						checkBtn.setChecked(false);
					}
					
					checkBtn.setOnClickListener(listener);
				} else {
					checkBtn.setVisibility(View.GONE);
				}

				// The arrow follows hasNext only; whether a tap drills down is decided by the mode
				// checks below.
				if (u.isHasNext()) {
					rightArrow.setVisibility(View.VISIBLE);
				} else {
					rightArrow.setVisibility(View.GONE);
				}
				
				
				// First mode chain: rows named "直属学校" open a section list for that unit (cityGo or
				// schoolGo); any other unit opens a countryGo screen for it.
				if (LowerUnitActivity.this.isCity1) {
						if (u.getLevelName().equals("直属学校")) {
							contactItem.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
									intent.putExtra("cityNextName" ,u.getLevelName());
									intent.putExtra("cityId" ,u.getLevelId());
									intent.putExtra("cityGo", true);
									//将该选择好的用户传给下一个页面
									intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
									LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
								}
							});
						} else {
							contactItem.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtils.debug("unitdebug","点击了市级下区县哦");									
									Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
									intent.putExtra("countryItemId" ,u.getLevelId());
									intent.putExtra("countryItemName" ,u.getLevelName());
									intent.putExtra("countryGo", true);
									//将该选择好的用户传给下一个页面
									intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
									LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
								}
							});
						}
				} else if(LowerUnitActivity.this.isCountry2){
							if (u.getLevelName().equals("直属学校")) {
								contactItem.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
										intent.putExtra("cityNextName" ,u.getLevelName());
										intent.putExtra("cityId" ,u.getLevelId());
										intent.putExtra("schoolGo", true);
										//将该选择好的用户传给下一个页面
										intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
										LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
									}
								});
							} else {
								contactItem.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										LogUtils.debug("unitdebug","点击了区县哦");									
										Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
										intent.putExtra("countryItemId" ,u.getLevelId());
										intent.putExtra("countryItemName" ,u.getLevelName());
										// Only this path sets classDataOpition, from the logged-in
										// user's dataOption.
										intent.putExtra("classDataOpition" ,getLoginedUser().getDataOption());
										intent.putExtra("countryGo", true);
										//将该选择好的用户传给下一个页面
										intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
										LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
									}
								});
							}
					}else if(LowerUnitActivity.this.isSession3){
						// The section id sent is the row position, so the first fixed row (levelId
						// "1") sends "0".
						contactItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
								intent.putExtra("sectionPowerId" ,position+"");
								intent.putExtra("sessionParentId" ,getLoginedUser().getSchoolId());
								intent.putExtra("isSession", true);
								//将该选择好的用户传给下一个页面
								intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
								LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
							}
						});
					}
				
				// Second mode chain; setOnClickListener replaces any listener set above, so a
				// drill-down mode's handler wins.
				if(LowerUnitActivity.this.cityGo){
					contactItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtils.debug("unitdebug","点击了直属学校--学段哦");									
							Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
							intent.putExtra("sectionPowerId" ,position+"");
							// Both cityGo and schoolGo pass on the unit id that was received as
							// "cityId".
							intent.putExtra("sessionParentId" ,parentId);
							intent.putExtra("isSession", true);
							//将该选择好的用户传给下一个页面
							intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
							LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
						}
					});
				}else if(LowerUnitActivity.this.countryGo){
					contactItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The synthetic bureau row (id "0") is not drillable; tapping it
							// disables the row.
							if(!u.getLevelId().equals("0")){
								contactItem.setEnabled(true);
								Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
								// Subtracts one for the bureau row at position 0, so the numbering
								// matches isSession3: tapping 初中 at position 3 sends "2".
								intent.putExtra("sectionPowerId" ,(position-1)+"");
								intent.putExtra("sessionParentId" ,countryItemId);
								intent.putExtra("isSession", true);
								//将该选择好的用户传给下一个页面
								intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
								LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
							}else{
								contactItem.setEnabled(false);
							}
						}
					});
				}else if(LowerUnitActivity.this.isSession){
					// isSession is the deepest level; its rows are disabled, so only their
					// checkboxes act.
					contactItem.setEnabled(false);
				}else if(LowerUnitActivity.this.schoolGo){
					contactItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtils.debug("unitdebug","点击了直属学校--学段哦!!!");									
							Intent intent = new Intent(LowerUnitActivity.this, LowerUnitActivity.class);
							intent.putExtra("sectionPowerId" ,position+"");
							intent.putExtra("sessionParentId" ,parentId);
							intent.putExtra("isSession", true);
							// Tells the next screen to request with dataOption "4" instead of "3".
							intent.putExtra("isSchoolGo", true);
							//将该选择好的用户传给下一个页面
							intent.putExtra(LowerUnitActivity.SELECTED_USER, selectedUser);
							LowerUnitActivity.this.startActivityForResult(intent, REQUEST_NEXT);
						}
					});
				}
				
				
			}else{
				view.setVisibility(View.GONE);			
			}
			
			return view;
		}
		
		/**
		 * Each call replaces the previous listener; only one is kept.
		 */
		public void setNameAreaLister(Callback2 callback) {
			nameAreaLister = callback;
		}
	}
}
