/*
 * Lets the user look up an account by phone number or by the app's short number, then shows who
 * was found. Tapping the hint bar switches into search mode, and `cancelSearch` switches back out
 * of it. `doSearch` sends the trimmed text and the logged-in user id through `BaseHttpTask`, and
 * `JsonEntityUtils.dealWithSearchUser` turns the JSON reply into the result. A single match opens
 * `UserInfoActivity` directly. Several matches go to `FriendAdapter`, where the first user of each
 * owner type is flagged `ifTop` so its row draws a section title.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressBookaddFriendActivity extends BaseActivity {

	@InjectView(R.id.phoneContactsLayout)
	private RelativeLayout phoneContactsLayout;
	@InjectView(R.id.friendLayout)
	private RelativeLayout friendLayout;
	@InjectView(R.id.addressListView)
	private ListView addressListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook_add_friend);
		// `init` uses the injected views, so it is called only after the layout has been set.
		init();
		
	}
	
	/**
	 * Created on the first search with more than one result, then kept and given new lists by
	 * `showFriendList`.
	 */
	private FriendAdapter friendAdapter;
	
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	
	@InjectView(R.id.keyWord)
	private TextView keyWord;
	@InjectView(R.id.layout_search)
	private RelativeLayout layout_search;
	@InjectView(R.id.searchLayout2)
	private LinearLayout searchLayout2;// 搜索框
	@InjectView(R.id.keySearch)
	private EditText keySearch;
	@InjectView(R.id.buttonSearch)
	private TextView buttonSearch;
	@InjectView(R.id.clearSearch)
	private TextView clearSearch;

	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;

	@InjectView(R.id.shadeLayer)
	private ImageView shadeLayer;
	
	private void init(){
		title.setText("添加好友");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cancelSearch();
			}
		});
		shadeLayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelSearch();
			}
		});
		layout_search.setVisibility(View.VISIBLE);
		// Hint text: the phone number label followed by the app's short-number label from
		// `AreaPackageConfig`.
		keyWord.setText("手机号/" + AreaPackageConfig.getAppShortNumber());
		keyWord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters search mode: hides the header and hint bar, shows the edit box and shade
				// layer, focuses the field and opens the keyboard. The clear button shows first
				// because the field is empty at this point.
				clearSearch.setVisibility(View.VISIBLE);
				frameHead.setVisibility(View.GONE);
				layout_search.setVisibility(View.GONE);
				searchLayout2.setVisibility(View.VISIBLE);
				shadeLayer.setVisibility(View.VISIBLE);
				keySearch.requestFocusFromTouch();
				keySearch.requestFocus();
				setSoftInputStatus(keySearch, true);
			}
		});
		keySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Swaps the two buttons on every edit. Typing "1" shows `buttonSearch`; deleting back
			// to "" shows `clearSearch`, which acts as cancel.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					buttonSearch.setVisibility(View.VISIBLE);
					clearSearch.setVisibility(View.GONE);
				} else {
					buttonSearch.setVisibility(View.GONE);
					clearSearch.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Undoes the keyword tap and also hides any result list. Emptying the field fires the text
	 * watcher, which puts the clear button back in place for the next time search mode opens.
	 */
	public void cancelSearch() {
		setSoftInputStatus(keySearch, false);
		keySearch.setText("");
		shadeLayer.setVisibility(View.GONE);
		frameHead.setVisibility(View.VISIBLE);
		layout_search.setVisibility(View.VISIBLE);
		searchLayout2.setVisibility(View.GONE);
		friendLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the keyboard first, then runs the request. The task takes its parameters in this
	 * order: ticket, action URL, then the form map.
	 */
	private void doSearch() {
		//搜索人
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		BaseHttpTask task = new BaseHttpTask(this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results r) {
				// The object here is whatever `dataCallback` below returned from the JSON.
				List<EtohUser> userlist = (ArrayList<EtohUser>)r.getObject();
				// With a null or empty list nothing changes on screen and no message is shown.
				if(Validators.isEmpty(userlist)){
					return;
				} 
				// Marks section heads by owner type. Each user is added in the server's order, and
				// a set records the types already seen. For owner types [1,1,2,3], `ifTop` is set
				// on indices 0, 2 and 3.
				if (userlist.size() > 1) {
					//多个
					List<EtohUser> allList = new ArrayList<EtohUser>();
					Set<Integer> set = new HashSet<Integer>();
					for (int i = 0; i < userlist.size(); i++) {
						EtohUser user = userlist.get(i);
						if(set.contains(user.getOwnerType())){
							allList.add(user);
						} else {
							// This changes the returned user objects themselves, and the adapter
							// reads the flag from them.
							user.setIfTop(true);
							set.add(user.getOwnerType());
							allList.add(user);
						}
					}
					showFriendList(allList);
					
					// Shows the list and drops the shade so the rows can be tapped.
					friendLayout.setVisibility(View.VISIBLE);
					shadeLayer.setVisibility(View.GONE);
					
				} else {
					//一个
					Intent it = new Intent();
					it.setClass(AddressBookaddFriendActivity.this, UserInfoActivity.class);
					it.putExtra("userinfo",userlist.get(0));
					it.putExtra("self", getLoginedUser().getUserId().equals(userlist.get(0).getUserId()));
					startActivity(it);
				}
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject jsonObject)
					throws JSONException {

				return JsonEntityUtils.dealWithSearchUser(jsonObject);
			}
		});
		Params p1 = new Params(getLoginedUser().getTicket());
		// The endpoint is built from the logged-in user's website config.
		String action = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getAccountByPhoneOrSequence.htm";
		Params p2 = new Params(action);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("text", keySearch.getEditableText().toString().trim());
		paramsMap.put("userId", getLoginedUser().getUserId());
		Params p3 = new Params(paramsMap);
		task.execute(p1, p2, p3);
	}
	//显示查找到的好友列表
	private void showFriendList(List<EtohUser> userList) {
		// The first call attaches a new adapter; later calls swap the list into the existing one.
		if (addressListView.getAdapter() == null) {
			friendAdapter = new FriendAdapter(AddressBookaddFriendActivity.this, userList);
			addressListView.setAdapter(friendAdapter);
		} else {
			friendAdapter.notifyDataSetChanged(userList);
		}
	}
	/**
	 * Each row shows a user with a section title when the user is flagged `ifTop`, and a divider
	 * line when the next row does not start a new section.
	 */
	private class FriendAdapter extends BaseAdapter {
		private final Context context;
		private List<EtohUser> userList;

		public FriendAdapter(Context context, List<EtohUser> userList) {
			this.context = context;
			this.userList = userList;
		}
		@Override
		public int getCount() {
			return userList.size();
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			return drawItem(position, view, parent);
		}
		private View drawItem(int position, View view, ViewGroup parent) {
			Holder holder;
			// A recycled view without a `Holder` tag is inflated again, so the cast below only
			// runs on views built by this method.
			if (view == null || view.getTag() == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.listview_search_friend_list, null);
				holder = getAllView(view);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// Looks one row ahead to decide the divider. With types [1,1,2], row 1's next row is a
			// section head, so its line is hidden. The last row always shows its line.
			if(position != userList.size()-1){
				EtohUser ui = userList.get(position + 1);
				if (ui.isIfTop()) {
					holder.line.setVisibility(View.GONE);
				} else {
					holder.line.setVisibility(View.VISIBLE);
				}
			} else{
				holder.line.setVisibility(View.VISIBLE);
			}
			
			final EtohUser user = userList.get(position);
			if(user.isIfTop()){
				holder.titleLayout.setVisibility(View.VISIBLE);
				String titleText;
				// Owner type 1 gives the student title and 2 the teacher title; any other value
				// falls through to the parent title.
				if (user.getOwnerType() == 1) {
					titleText = "学生";
				} else if (user.getOwnerType() == 2) {
					titleText = "老师";
				} else {
					titleText = "家长";
				}
				holder.titleView.setText(titleText);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			
			
			
			// An empty avatar URL shows the bundled default image instead of loading one.
			if (!Validators.isEmpty(user.getHeadIconUrl())) {
				BitmapUtils.loadImg4Url(AddressBookaddFriendActivity.this, holder.userIcon,
						user.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
				
			} else {
				holder.userIcon.setImageResource(R.drawable.avatar_default_80);
			}
			
			// `RemarkNameUtil` chooses the displayed name from both user ids and the account name.
			holder.userName.setText(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), user.getUserId(), user.getName()));
			holder.jalvilioNo.setText(AreaPackageConfig.getAppShortNumber() + "："
					+ user.getSequence());
			// The listener is set again on every bind and captures this row's user, so a recycled
			// view opens the right profile.
			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(AddressBookaddFriendActivity.this, UserInfoActivity.class);
					it.putExtra("userinfo",user);
					it.putExtra("self", getLoginedUser().getUserId().equals(user.getUserId()));
					startActivity(it);
					
				}
			});

			return view;
		}
		/**
		 * Replaces the adapter's list reference and then asks the list view to redraw.
		 */
		public void notifyDataSetChanged(List<EtohUser> userList) {
			this.userList = userList;
			super.notifyDataSetChanged();
		}
	}
	/**
	 * Caches a row's child views in its tag so rebinding skips the `findViewById` lookups.
	 */
	private static class Holder{
		LinearLayout titleLayout;
		TextView titleView;
		RelativeLayout contentLayout;
		ImageView userIcon;
		TextView userName;
		TextView jalvilioNo;
		View line;
	}
	private Holder getAllView(View view) {
		Holder holder = new Holder();
		holder.titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
		holder.titleView = (TextView) view.findViewById(R.id.titleView);
		holder.contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
		holder.userIcon = (ImageView) view.findViewById(R.id.userIcon);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.jalvilioNo = (TextView) view.findViewById(R.id.jalvilioNo);
		holder.line = view.findViewById(R.id.line);
		return holder;
	}
}
