/*
 * Shows a screen for picking message recipients. It fetches a custom contact list from the server,
 * shows it as a checkbox list and mirrors each chosen contact as a green name label in a
 * horizontal strip. On confirm it broadcasts the selection. Three pieces of state must stay in
 * step: contactList (rows), selectedUser (ticked contacts) and nameMap (contact id to its label in
 * receiverLayout). Checkbox clicks reach the strip through the adapter's Callback2. Tapping a
 * label, or the select-all button, edits the same list and map directly.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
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
import android.widget.LinearLayout.LayoutParams;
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
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人
 */
public class CustomActivity extends BaseActivity {
	
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;
	@InjectView(R.id.entryBtn)
	private Button okBtn;
	@InjectView(R.id.listView)
	private ListView contactListView;
	@InjectView(R.id.nameArea)
	private RelativeLayout nameArea;
	@InjectView(R.id.receiverLayout)
	private LinearLayout receiverLayout;
	@InjectView(R.id.receiverHscrollView)
	private HorizontalScrollView receiverHscrollView;

	private ArrayList<OfficeContact> contactList = new ArrayList<OfficeContact>();
	private ArrayList<OfficeContact> selectedUser = new ArrayList<OfficeContact>();
	private HashMap<String,View> nameMap = new HashMap<String,View>();
	/**
	 * Pixel sizes for each name label. They are computed once in onCreate, before init(), because
	 * addLabel reads them.
	 */
	private int width,marginLeft,paddingLeft,paddingTop;
	private ContactAdapter mContactAdapter;
	/**
	 * Ids of contacts to pre-tick once the list loads. It is null if the launching intent has no
	 * "sendUserList" extra.
	 */
	protected ArrayList<String> initUser =new ArrayList<String>();//标识已经选择过的用户
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_receiver);
		width = (int)DisplayUtils.getPxByDp(this, 79);
		marginLeft = (int)DisplayUtils.getPxByDp(this, 6); 
		paddingLeft = (int)DisplayUtils.getPxByDp(this, 6);
		paddingTop = (int)DisplayUtils.getPxByDp(this, 5);
		initUser = getIntent().getStringArrayListExtra("sendUserList");
		init();
	}
	
	private void init(){
		initList();
		initTitle();
	}
	
	private void initTitle() {
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("自定义");
		rightBtn.setText("全选");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles all selectable contacts. If any selectable one is unticked, every
				// selectable one is ticked. Otherwise every selectable one is unticked and its
				// label is removed. Example: 2 of 3 selectable ticked selects the third; 3 of 3
				// ticked clears all three.
				if (Validators.isEmpty(contactList)) {
					return;
				}

				boolean hasUnSelect = false;
				for (OfficeContact contact : contactList) {

					if (contact.isSelectEnable() && !selectedUser.contains(contact)) {
						hasUnSelect = true;
						break;
					}
				}

				for (OfficeContact contact : contactList) {
					if (contact.isSelectEnable()) {

						if (hasUnSelect) {
							if (!selectedUser.contains(contact)) {
								selectedUser.add(contact);
							}
						} else {
							if (selectedUser.contains(contact)) {
								selectedUser.remove(contact);

								TextView view = (TextView) nameMap.get(contact.getId());
								receiverLayout.removeView(view);
								nameMap.remove(contact.getId());
							}
						}
						
					}
				}
		
				// Only the select branch calls addNameArea. The deselect branch already removed
				// its labels above.
				mContactAdapter.notifyDataSetChanged(contactList);
				if(hasUnSelect){
					addNameArea();
				}
				updateSelectCount();
		
			}
		});
	}
	
	
	private void initList() {
		// The request is asynchronous and its success callback uses mContactAdapter. The adapter
		// is assigned a few lines below, before any result can be delivered.
		loadCustomData();
		receiverHscrollView.setSmoothScrollingEnabled(true);
		nameArea.setVisibility(View.VISIBLE);
		updateSelectCount();
		mContactAdapter = new ContactAdapter(contactList);
		contactListView.setAdapter(mContactAdapter);
		// This must follow the adapter's creation because it installs the adapter's name-area
		// listener.
		refreshNameLayout();

		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				// With nothing ticked it shows a toast instead of broadcasting. Otherwise the
				// selection goes out as a broadcast, with the notice type as the string form of
				// NoticeAuthEnum.DEFINE's value.
				if(selectedUser.size()>0){
					//设置自定义信息
					Intent intent = new Intent(Constants.SCHOOL_SELECT_USER);
					intent.putExtra("selectContactList", selectedUser);
					intent.putExtra("noticeObjectType", ""+NoticeAuthEnum.DEFINE.getValue());
					intent.putExtra("ownerTypes", "0");
					sendBroadcast(intent);
					finish();
				}else{
					ToastUtils.displayTextShort(CustomActivity.this, "请选择接收人！");
				}
			
			}
		});
		
	}
	
	private void loadCustomData() {
		BaseHttpTask asyncTask = new BaseHttpTask(this, false);
		asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void successCallback(Results results) {
				// The list built by dataCallback below arrives here as results.getObject().
				// Contacts whose id is in initUser are pre-ticked. Matching uses OfficeContact's
				// equals through contains, so ticking is not duplicated.
				List<OfficeContact> temp = (List<OfficeContact>) results.getObject();
				contactList.addAll(temp);
				if(!Validators.isEmpty(initUser)){
					if(initUser.size()>0){
						for(OfficeContact user:contactList){
							if(initUser.contains(user.getId())){
								if(!selectedUser.contains(user)){
									selectedUser.add(user);
								}
							}
						}
					}
				}
				updateSelectCount();
				// Labels for the pre-ticked contacts are built before the rows redraw with their
				// boxes checked.
				addNameArea();
				mContactAdapter.notifyDataSetChanged(contactList);
				
			}
		});

		asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			// Failure leaves contactList empty, so the list shows no rows.
			@Override
			public void failCallback(Results results) {
				
			}
		});

		asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject data) throws JSONException {
				return JsonEntityUtils.getCustomList(data);
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String _url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/schoolNotice/customNoticeGroupList.htm";
		Params url = new Params(_url);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("schoolId", getLoginedUser().getSchoolId());
		param.put("userId", getLoginedUser().getUserId());
		// The task receives, in order, the login ticket, the endpoint URL and the query map with
		// the school and user ids.
		asyncTask.execute(params, url, new Params(param));
		
	}
	
	/**
	 * 设置按钮状态
	 * 
	 * @param count
	 * @param btn
	 */
	protected void setBtnEnable(int count, Button btn) {
		// The confirm button is disabled exactly when nothing is selected.
		if (count == 0) {
			btn.setEnabled(false);
		} else {
			btn.setEnabled(true);
		}
	}
	
	/**
	 * 更新选择数目
	 */
	private void updateSelectCount() {
		// Shows the plain label when empty, else appends the count. Example: two selected gives
		// "确定(2)".
		if (Validators.isEmpty(selectedUser)) {
			okBtn.setText("确定");
		} else {
			okBtn.setText("确定(" + selectedUser.size() + ")");
		}

		setBtnEnable(selectedUser.size(), okBtn);
	}
	
	/**
	 * 刷新接收人区域
	 */
	private void refreshNameLayout() {
		receiverHscrollView.setSmoothScrollingEnabled(true);
		// Rebuilds the strip from scratch. Clearing views without clearing nameMap would leave map
		// entries that make addNameArea skip those contacts.
		receiverLayout.removeAllViews();

		addNameArea();

		mContactAdapter.setNameAreaLister(new Callback2() {

			@Override
			public void callback(Object... obj) {
				// The adapter passes the contact, then "1" for ticked or "0" for unticked. A third
				// argument, the count, is ignored here.
				final OfficeContact user = (OfficeContact) obj[0];
				final String isAdd = (String) obj[1];
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (isAdd.equals("1")) {
							TextView view = addLabel(width, marginLeft, paddingLeft, paddingTop,
									paddingLeft, paddingTop, user.getName());
							addClickEvent(view, user);
							// A label is created either way, but it is attached only when the
							// contact has none yet, so the strip holds one label per id.
							if (!nameMap.containsKey(user.getId())) {
								nameMap.put(user.getId(), view);
								receiverLayout.addView(view);
							}
						} else if (isAdd.equals("0")) {
							TextView view = (TextView) nameMap.get(user.getId());
							receiverLayout.removeView(view);
							nameMap.remove(user.getId());
						}
						setBtnEnable(selectedUser.size(), okBtn);
					}
				});
				
				//刷新scrollView的偏移量
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						receiverHscrollView.scrollTo(dp10*158/10*selectedUser.size() , 0);
					}
				}, 200);
				 
			}

			
		});
	}
	/**
	 * 添加接收人区域
	 */
	private void addNameArea() {
		//刷新接收人列表
		for (OfficeContact user : selectedUser) {
			// Contacts that already have a label are skipped, so repeated calls add only the
			// missing ones.
			if(nameMap.get(user.getId())!=null){
				continue;
			}
			TextView view = addLabel(width,marginLeft,paddingLeft,paddingTop,paddingLeft,paddingTop,user.getName());
			addClickEvent(view, user);
			if(!nameMap.containsKey(user.getId())){
				nameMap.put(user.getId(), view);
				receiverLayout.addView(view);
			}
		}
		setBtnEnable(selectedUser.size(), okBtn);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
					receiverHscrollView.scrollTo(dp10*158/10*selectedUser.size(), 0); 
			}
		}, 5);
		
	}
	
	private void addClickEvent(final TextView view, final OfficeContact user) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// Tapping a label unticks its contact everywhere. The plain
					// notifyDataSetChanged() redraws rows so the checkbox clears.
					selectedUser.remove(user);
					receiverLayout.removeView(v);
					nameMap.remove(user.getId());
					updateSelectCount();
					mContactAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private TextView addLabel(int width,int mLeft,int pLeft,int pTop,  int pRight,int pBottom,String text) {
		TextView view = new TextView(this);
		LayoutParams mParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		mParams.setMargins(mLeft, 0, 0, 0);
		view.setLayoutParams(mParams);
		view.setPadding(pLeft, pTop, pRight, pBottom);
		// Names whose real length exceeds 8 are shortened with StringUtil.cutOut and "..."
		// appended. Single-line end ellipsizing still trims anything wider than the fixed label
		// width.
		String name = StringUtil.getRealLength(text) > 8 ? StringUtil.cutOut(text,12,"...") : text;
		view.setText(name);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setEllipsize(TruncateAt.END);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundResource(R.drawable.receiver_green);
		return view;
	}
	
	/**
	 * 自定义好友列表适配器
	 */
	public class ContactAdapter extends BaseAdapter {

		/**
		 * It is set by refreshNameLayout. While null, checkbox clicks update only selectedUser and
		 * the count.
		 */
		private Callback2 nameAreaLister;
		private ArrayList<OfficeContact> contactList;

		public ContactAdapter(ArrayList<OfficeContact> contactList) {
			this.contactList = contactList;
		}

		/**
		 * Replaces the held list reference before redrawing. This activity always passes its own
		 * contactList.
		 */
		public void notifyDataSetChanged(ArrayList<OfficeContact> contactList) {
			this.contactList = contactList;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return Validators.isEmpty(contactList) ? 0 : contactList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders. getView reads contactList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is discarded, so no stale
			// listeners or check states carry over.
			convertView = LayoutInflater.from(CustomActivity.this).inflate(
					R.layout.listview_item_common, null);
			RelativeLayout contactItem = (RelativeLayout) convertView.findViewById(R.id.contactItem);
			final CheckBox selectBox = (CheckBox)convertView.findViewById(R.id.checkBtn);
			TextView chooseName = (TextView) convertView.findViewById(R.id.choose_name);
			ImageView iv=(ImageView) convertView.findViewById(R.id.rightArrow);
			final OfficeContact officeContact = contactList.get(position);
			// Null entries hide their row instead of binding it.
			if (officeContact != null) {
				chooseName.setText(officeContact.getName());
				convertView.setVisibility(View.VISIBLE);
				selectBox.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				int index = selectedUser.indexOf(officeContact);
				// A row counts as ticked only if an equal contact is in selectedUser and that
				// entry's type also matches.
				if (index != -1 && selectedUser.get(index).getType() == officeContact.getType()) {
					selectBox.setChecked(true);
				} else {
					selectBox.setChecked(false);
				}

				selectBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String isAdd="0";
						// By the time onClick runs the CheckBox has already toggled, so
						// isChecked() is the new state.
						if (!selectBox.isChecked()) {
							selectedUser.remove(officeContact);
						} else {
							isAdd="1";
							selectedUser.add(officeContact);
						}
						
						updateSelectCount();
						if(nameAreaLister!=null){
							nameAreaLister.callback(officeContact,isAdd,selectedUser.size());
						}
					}
				});
				contactItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A row tap is routed through the checkbox, so it toggles and runs the
						// same listener as a direct tap.
						selectBox.performClick();
					}
				});
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
		public void setNameAreaLister(Callback2 l){
			nameAreaLister = l;
		}
	}
}
