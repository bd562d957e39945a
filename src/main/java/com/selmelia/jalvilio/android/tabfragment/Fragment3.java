/*
 * Shows an address book list that merges school entries, class entries and friends into one
 * adapter, with a letter bar for jumping between friend sections and a keyword search.
 * onCreateView reuses a weakly held root view, injects the views and runs initView, which loads
 * the three lists only while isFirst is set. setContactAdapter then joins them into allMenuDtoList
 * and records where each SplitMenuDto header sits. Typing builds a separate filtered list for the
 * adapter, and clearing the search hands allMenuDtoList back. The hosting activity triggers
 * reloads through callByActivity commands.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.AddressBookaddFriendActivity;
import com.selmelia.jalvilio.android.activity.Classes;
import com.selmelia.jalvilio.android.activity.SchoolLower;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.adapter.AddressContactAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.entity.ActivityClazzMenuDto;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.OtherMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.entity.UintTXL;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.AddressBookUtils;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LetterSearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 */
public class Fragment3 extends BaseFragment{
	
	private static final String TAG = "Fragment3";
	
	@InjectView(R.id.contentLayout)
	private RelativeLayout contentLayout;
	
	/**
	 * Built in code by loadFriendData rather than injected, so it stays null while the user has no
	 * friends; every use checks for null.
	 */
	private LetterSearchBar letterSearchBar;
	
	@InjectView(R.id.letterShow)
	private TextView letterShow;
	
	@InjectView(R.id.frameHead3)
	private RelativeLayout frameHead;
	@InjectView(R.id.addFriendBtnArea)
	private LinearLayout addFriendBtn;
	@InjectView(R.id.addFriendBtn)
	private ImageView addBtn;
	
	@InjectView(R.id.noticeImage)
	private ImageView noticeImage;
	@InjectView(R.id.noticeContent)
	private TextView noticeContent;
	@InjectView(R.id.no_msg_result_linkman)
	private RelativeLayout no_msg_result_linkman;
	@InjectView(R.id.no_msg_result)
	private LinearLayout noMsgResult;
	
	@InjectView(R.id.shadeLayer)
	private ImageView shadeLayer;
	@InjectView(R.id.contactListView)
	private ListView contactListView;
	@InjectView(R.id.keySearch)
	private DelEditText keySearch;
	@InjectView(R.id.clearSearch)
	private TextView clearSearch;
	
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	private RelativeLayout layout;
	/**
	 * 学校
	 */
	private List<BaseMenuDto> schoolMenuDtoList = new ArrayList<BaseMenuDto>();
	/**
	 * 班级
	 */
	private List<BaseMenuDto> classMenuDtoList = new ArrayList<BaseMenuDto>();
	/**
	 * 好友
	 */
	private List<BaseMenuDto> friendMenuDtoList = new ArrayList<BaseMenuDto>();
	
	/**
	 * 全部联系人
	 */
	private List<BaseMenuDto> allMenuDtoList = new ArrayList<BaseMenuDto>();
	
	/**
	 * Created once by setContactAdapter and set back to null by clearContactData; the search and
	 * clear handlers check for null because they can run before it exists.
	 */
	private AddressContactAdapter addressContactAdapter = null;
	/**
	 * Maps each SplitMenuDto name to its position in allMenuDtoList. It is rebuilt only with the
	 * full list, so it never indexes search results.
	 */
	private HashMap<String, Integer> indexMap = null;
	
	/**
	 * Makes loadData read schools, classes and friends only once, until clearContactData sets it
	 * back to true.
	 */
	private boolean isFirst = true;
    /**
     * Starts as an immutable empty list and is replaced by loadFriendData; doFriendSearch filters
     * this list.
     */
    private List<EtohUser> friendList = Collections.emptyList();
    
    private EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    
    /**
     * Weak, so the inflated layout can be reused across onCreateView calls without this field
     * keeping it alive.
     */
    protected WeakReference<View> mRootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate end");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
        boolean neverCreated = false;
        if (mRootView == null || mRootView.get() == null) {
            neverCreated = true;
            View rootView = inflater.inflate(R.layout.frame_txl, container, false);
            mRootView = new WeakReference<View>(rootView);
            // A newly inflated view has a new ListView, so the old adapter and the isFirst guard
            // are reset; loadData then reloads the lists and binds a new adapter.
            clearContactData();
        } else {
            // A cached view may still belong to the previous container. Adding a view that already
            // has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }

        if (neverCreated) LogUtils.debug(TAG, "onCreateView");
        View rootView = mRootView.get();
        // Runs on both paths so that every injected field points into the view being returned.
        ViewUtils.inject(this, rootView);
        initView();
        callActivity(CommandEnum.CHECK_FRIEND.getValue(), "");
        if (neverCreated) LogUtils.debug(TAG, "onCreateView end");
        return rootView;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    LogUtils.debug(TAG, "onResume");
	    if (shadeLayer != null) {
	        shadeLayer.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	/**
	 * Fragment 不可见时
	 */
	@Override
	public void onStop() {
	    // Runs before super.onStop so the keyboard is hidden and the full list is back when the
	    // fragment is shown again.
	    clearSearch();
	    super.onStop();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		// loadData must come before initSearch, because the search listeners and clearSearch use
		// the adapter it creates.
		initHeader();
		initEvent();
        loadData();
        initSearch();
        initNotice();
	}
	
	/**
	 * 更新无联系人提示
	 */
	private void initNotice(){
		// Queries the friend table directly instead of using the cached lists. The notice appears
		// only when school contacts, classes and friend ids are all empty.
		List<String> userIdList = friendDaoAdapter.getFriendUserIdListByUserId(getLoginedUser().getUserId());
		if (Validators.isEmpty(getLoginedUser().getSchoolContactList()) && Validators.isEmpty(getLoginedUser().getClassList()) && Validators.isEmpty(userIdList)) {
			no_msg_result_linkman.setVisibility(View.VISIBLE);
			noticeImage.setBackgroundResource(R.drawable.not_available_linkman);
        	noticeContent.setText("暂无联系人");
		}else{
			no_msg_result_linkman.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化头部
	 */
	private void initHeader(){
	    SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_DEFAULT, frameHead);
		
		// 不允许添加好友时隐藏添加好友按钮
		if(AreaPackageConfig.isGuanKong()
				|| !AreaPackageConfig.canAddFriend(getLoginedUser())){
			// INVISIBLE rather than GONE, so the button still takes its space in the header
			// layout.
			addFriendBtn.setVisibility(View.INVISIBLE);
		}else{
			addFriendBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		/**
		 * 返回按钮
		 */
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The return button is made visible only by the NEW_CONTACT command; pressing it
				// finishes the hosting activity.
				getActivity().finish();
			}
		});
		
		
		/**
		 * 添加好友
		 */
		addFriendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AddressBookaddFriendActivity.class);
				intent.putExtra("userId", getLoginedUser().getUserId());
				getContext().startActivity(intent);
				
			}
		});
	}

	private void clearSearch() {
	    // The keyboard is hidden only when the input method manager reports itself active.
	    InputMethodManager imm = (InputMethodManager) clearSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);
		}
		
		noMsgResult.setVisibility(View.GONE);
		// Setting empty text fires onTextChanged, which shows the shade and restores the full
		// list. Clearing focus can fire the focus listener. The GONE at the shade line below then
		// overrides the shade the watcher turned on.
		keySearch.setText("");
		keySearch.clearFocus();
		
		if(letterSearchBar != null){
			letterSearchBar.setVisibility(View.VISIBLE);
		}
		
		shadeLayer.setVisibility(View.GONE);
		contactListView.setVisibility(View.VISIBLE);
		
		initNotice();
		
		if(addressContactAdapter != null){
			// Puts the unfiltered list back after a filtered one was shown.
			addressContactAdapter.notifyDataSetChanged(allMenuDtoList);
		}
	}
	private void initSearch() {
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearSearch();
			}
		});
		
		keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// Focus with empty input dims the list with the shade layer and keeps the
					// letter bar. Focus with text hides both so the results stay visible.
					if (Validators.isEmpty(keySearch.getText().toString().trim())) { // 输入为空 显示阴影层and字母条
						if(letterSearchBar != null){
							letterSearchBar.setVisibility(View.VISIBLE);
						}
						shadeLayer.setVisibility(View.VISIBLE);
					} else {
						shadeLayer.setVisibility(View.GONE);
						if(letterSearchBar != null){
							letterSearchBar.setVisibility(View.GONE);
						}
					}
					
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					shadeLayer.setVisibility(View.GONE);
					clearSearch.setVisibility(View.GONE);
					// Losing focus resets the search. clearSearch also clears focus, which
					// finishes the reset when the field was still focused.
					clearSearch();
				}
			}
		});
		
		shadeLayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap on the shade closes the search only while the search field is focusable.
				if (keySearch.isFocusable()) {
					clearSearch();
				}
			}
		});
		
		keySearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keySearch.setBackgroundResource(R.drawable.search_back_new);
				
				// Text made only of spaces trims to empty, so it is handled like an empty field
				// and shows the full list.
				if (Validators.isEmpty(keySearch.getText().toString().trim())) {
					shadeLayer.setVisibility(View.VISIBLE);
					
					if(letterSearchBar != null){
						letterSearchBar.setVisibility(View.VISIBLE);
					}
					
					if(addressContactAdapter != null){
						noMsgResult.setVisibility(View.GONE);
						shadeLayer.setVisibility(View.VISIBLE);
						contactListView.setVisibility(View.VISIBLE);
						
						addressContactAdapter.notifyDataSetChanged(allMenuDtoList);
					}
				} else {
					shadeLayer.setVisibility(View.GONE);
					
					if(letterSearchBar != null){
						letterSearchBar.setVisibility(View.GONE);
					}
					
					// Builds a new result list on each keystroke. Whatever doSchoolSearch puts
					// into schoolAll is inserted at index 0, ahead of everything the two search
					// calls added to all.
					List<BaseMenuDto> all = new ArrayList<BaseMenuDto>();
					List<BaseMenuDto> schoolAll = new ArrayList<BaseMenuDto>();
					AddressBookUtils.doSchoolSearch(all, schoolAll, s.toString(),
							false, getNoticeDB(), getLoginedUser());
					AddressBookUtils.doClassSearch(all, schoolAll, s.toString(), false, getNoticeDB(), getLoginedUser());
					
					if (schoolAll.size() > 0) {
						all.addAll(0, schoolAll);
					}
					
					// This local list shadows the field of the same name, so the cached friend
					// list is untouched. Matches come after a "好友" SplitMenuDto header; for
					// example, two matching friends add three rows.
					List<BaseMenuDto> friendMenuDtoList = doFriendSearch(s.toString());
					if (friendMenuDtoList.size() > 0) {
						all.add(new SplitMenuDto("好友"));
						all.addAll(friendMenuDtoList);
					}
					
					if (all.size() > 0) {
						contactListView.setVisibility(View.VISIBLE);
						noMsgResult.setVisibility(View.GONE);
						shadeLayer.setVisibility(View.GONE);
						
						if (Validators.isEmpty(keySearch.getText().toString().trim())) {
							return;
						}
						
						if(addressContactAdapter != null){
							// The adapter receives the filtered list, a true flag and the raw
							// typed text, not the trimmed text.
							addressContactAdapter.notifyDataSetChanged(all, true, s.toString());
						}
					} else {
						// With no matches, only the no-result view shows; the list and the
						// no-contact notice are hidden so the two messages never overlap.
						noMsgResult.setVisibility(View.VISIBLE);
						shadeLayer.setVisibility(View.GONE);
						contactListView.setVisibility(View.GONE);
						no_msg_result_linkman.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}
	/**
	 * 模糊搜索 好友
	 * @param keySearch
	 * @return
	 */
	private List<BaseMenuDto> doFriendSearch(String keySearch) {
		// The parameter shadows the keySearch field. The emptiness check reads the field's current
		// text, while matching uses the parameter. Matching is a case-insensitive substring test
		// against the trimmed key; the name is not trimmed. For example, key " an " becomes "an"
		// and matches "Anna".
		List<BaseMenuDto> menuList = new ArrayList<BaseMenuDto>();
		List<EtohUser> friendList2 = new ArrayList<EtohUser>();
        
        // Returns an empty list when no friends are loaded, which keeps the friend section and its
        // header out of the results.
        if (Validators.isEmpty(this.friendList)) {
            return menuList;
        }
        
        if (!Validators.isEmpty(this.keySearch.getText().toString().trim())) {
        	for (EtohUser friend : this.friendList) {
                String name = friend.getName();
                if (!Validators.isEmpty(name) && name.toLowerCase().contains(keySearch.toLowerCase().trim())) {
                    friendList2.add(friend);
                }
            }
        }
        
        for (EtohUser etohUser : friendList2) {
        	// Each hit is wrapped like the entries from loadFriendData: the EtohUser goes under
        	// "userinfo" and UserInfoActivity is the target.
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("userinfo", etohUser);
        	menuList.add(new ActivityMenuDto(etohUser, UserInfoActivity.class, bundle));
		}
        
        return menuList;
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// Later calls, such as from a reused view, skip the loads and only refresh the adapter
		// below.
		if(isFirst){
			loadSchoolData();
			loadClazzData();
			loadFriendData();
			isFirst = false;
		}
		
		// With rebuild false, an existing adapter is only notified with the current allMenuDtoList
		// and friend count; the three lists are not joined again.
		setContactAdapter(false);
		
		// 滑至Top
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				contactListView.setSelection(0);
			}
		});
	}
	
	/**
	 * 加载学校的
	 */
	private void loadSchoolData(){
		LogUtils.debug(TAG, "加载学校列表");
		schoolMenuDtoList.clear();
		
		LoginedUser loginedUser = getLoginedUser();
		
		// OtherMenuDto is always the first row. The UintTXL row and the school contacts are added
		// only when the user has school contacts.
		schoolMenuDtoList.add(new OtherMenuDto());
		if (!Validators.isEmpty(loginedUser.getSchoolContactList())) {
			schoolMenuDtoList.add(new UintTXL());
			schoolMenuDtoList.addAll(loginedUser.getSchoolContactList());
		}else{
	        List<BaseMenuDto> list = new ArrayList<BaseMenuDto>();
	        schoolMenuDtoList.addAll(list);
		}
		
		// 是否有下级单位
		if(loginedUser.getUnitType() == 1){
			schoolMenuDtoList.add(new SchoolLower());
		}
	}
	
	/**
	 * 加载班级列表
	 */
	private void loadClazzData(){
		LogUtils.debug(TAG, "加载班级列表");
		classMenuDtoList.clear();
		
        List<Clazz> clazzList = getLoginedUser().getClassList();
        // With no classes, the class section is left empty and has no Classes header row.
        if (Validators.isEmpty(clazzList)) {
            return;
        }
        
        if(clazzList.size() > 0){
        	classMenuDtoList.add(new Classes());
        }
        
        LogUtils.debug(TAG, "班级列表 size:" + clazzList.size());
        for (Clazz clazz : clazzList) {
        	Bundle bundle = new Bundle();
        	// Each class entry carries its Clazz under "txl.clazz" and opens
        	// AddressBookClassActivity.
        	bundle.putSerializable("txl.clazz", clazz);
        	classMenuDtoList.add(new ActivityClazzMenuDto(clazz, AddressBookClassActivity.class, bundle));
		}
	}
	
	/**
	 * 加载好友列表
	 */
	@SuppressWarnings("unchecked")
	private void loadFriendData(){
		LogUtils.debug(TAG, "加载好友列表");
        // Removes the previous bar so a reload does not stack a second one. Setting it to null
        // leaves no bar when the reload finds no friends.
        if (letterSearchBar != null) {
            contentLayout.removeView(letterSearchBar);
            letterSearchBar = null;
        }
		
		friendMenuDtoList.clear();
		
        List<String> friendUserIds = friendDaoAdapter.getFriendUserIdListByUserId(getLoginedUser().getUserId());
        if (Validators.isEmpty(friendUserIds)) {
            // Returns before any bar is built, leaving friendMenuDtoList empty and friendList
            // empty.
            friendList = new ArrayList<EtohUser>();
            return;
        }

        friendList = etohUserDaoAdapter.getEtohUserLists(friendUserIds.toArray(new String[0]));
        if (Validators.isEmpty(friendList)) {
            return;
        }
        LogUtils.debug(TAG, "好友列表 size:" + friendList.size());
        for (EtohUser friend : friendList) {
        	Bundle bundle = new Bundle();
        	
        	// Changes the EtohUser itself: the name becomes the display name from RemarkNameUtil,
        	// and the pinyin and first letter are derived from that name. doFriendSearch therefore
        	// matches the shown name.
        	friend.setName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), friend.getUserId(), friend.getName()));
			friend.setPinyin(PingYinUtil.getFullPingYin(friend.getName()));
			friend.setFirstLetter(friend.getPinyin());
			
        	bundle.putSerializable("userinfo", friend);
        	friendMenuDtoList.add(new ActivityMenuDto(friend, UserInfoActivity.class, bundle));
		}
        
        // The letter bar and indexMap are both derived from the SplitMenuDto entries in the list
        // returned here.
        friendMenuDtoList = new FriendModel().sortByFirstLetterList(friendMenuDtoList);
        
        if(friendMenuDtoList != null 
        		&& friendMenuDtoList.size() > 0){
        	// 创建字母搜索条
        	String[] letters = getLetterList(friendMenuDtoList);
            letterSearchBar = new LetterSearchBar(getContext(), letters);
            
            // 25 dp wide, pinned to the right edge and centred vertically inside contentLayout,
            // over the list.
            int pxByDp = (int)DisplayUtils.getPxByDp(getContext(), 25.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pxByDp, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            letterSearchBar.setLayoutParams(layoutParams);
            
            contentLayout.addView(letterSearchBar);
            setLetterBar(letterSearchBar);
            letterSearchBar.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Collects SplitMenuDto names in list order. For example, [Split "A", friend, Split "C",
	 * friend] gives {"A", "C"}.
	 */
	private String[] getLetterList(List<BaseMenuDto> friendMenuDtoList) {
		List<String> letterList = new ArrayList<String>();
		
		// 字母SplitMenuDto
		for(int i = 0; i < friendMenuDtoList.size(); i++){
			BaseMenuDto dto = friendMenuDtoList.get(i);
			
			if(dto instanceof SplitMenuDto){
				letterList.add(((SplitMenuDto)dto).getName());
			}
		}

		return letterList.toArray(new String[letterList.size()]);
	}

	/**
	 * 设定字母搜索的事件
	 * 
	 * @param letterBar
	 */
	private void setLetterBar(final LetterSearchBar letterBar) {
		// 在TextView显示出来
		letterBar.setOnLetterChange(new LetterSearchBar.OnLetterChange() {
			
			@Override
			public void letterChange(String letter) {
				letterShow.setVisibility(View.VISIBLE);
				letterShow.setText(letter);
				
				if(indexMap == null){
					return;
				}
				
				// The index is a position in allMenuDtoList. For example, with 4 school rows and 3
				// class rows, a first friend header "A" sits at 7. A letter missing from the map
				// leaves the list where it is.
				Integer index = indexMap.get(letter);
				if(index == null){
					return;
				}
				
				int realIndex = index.intValue();
				contactListView.setSelection(realIndex);
			}
		});
		
		letterBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow() {
			
			@Override
			public void dismiss() {
				letterShow.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设定Contact适配器
	 * @param rebuild 重新创建
	 */
	private void setContactAdapter(boolean rebuild) {
		// The join order (schools, then classes, then friends) fixes the positions recorded in
		// indexMap. An existing adapter is reused rather than replaced.
		if(addressContactAdapter == null || rebuild){
			allMenuDtoList.clear();
			allMenuDtoList.addAll(schoolMenuDtoList);
			allMenuDtoList.addAll(classMenuDtoList);
			allMenuDtoList.addAll(friendMenuDtoList);
			
			// 初始化Index索引
			initLetterIndex();
			
			if(addressContactAdapter == null){
				addressContactAdapter = new AddressContactAdapter(getContext(), getLoginedUser(), allMenuDtoList, getContactNewFriendNum(), getLoginedUser().getUserId());
				contactListView.setAdapter(addressContactAdapter);
			}else{
				addressContactAdapter.notifyDataSetChanged(allMenuDtoList, getContactNewFriendNum());
			}
		}else{
			// Only notifies; changes to the three source lists appear only after a rebuild.
			addressContactAdapter.notifyDataSetChanged(allMenuDtoList, getContactNewFriendNum());
		}
	}
	
	/**
	 * 初始化字母与Index索引关系
	 */
	private void initLetterIndex(){
		// A SplitMenuDto name that appears twice keeps its later position.
		indexMap = new HashMap<String, Integer>();
		
		int size = allMenuDtoList.size();
		
		for(int i = 0; i < size; i++){
			BaseMenuDto baseMenu = allMenuDtoList.get(i);
			if(baseMenu instanceof SplitMenuDto){
				SplitMenuDto splitMenu = (SplitMenuDto)baseMenu;
				indexMap.put(splitMenu.getName(), i);
			}
		}
	}
	
	/**
	 * 通讯录刷新
	 */
	private void refreshContact(int newFriendNum){
		// A negative count means the count is looked up. CONTACT_NEW passes -1 for this reason.
		if(newFriendNum < 0){
			newFriendNum = getContactNewFriendNum();
		}
		
		if(addressContactAdapter != null){
			addressContactAdapter.notifyDataSetChanged(newFriendNum);
		}
	}
	
	/**
	 * 清理通讯录内容
	 */
	private void clearContactData(){
		// The next loadData call reloads all three lists and creates a new adapter on the current
		// ListView.
		isFirst = true;
		addressContactAdapter = null;
	}
	
	@Override
	public boolean callByActivity(int command, Object... params) {
		LogUtils.debug(TAG, "command = " + command);
		// A null header means the views are not injected yet, so the command goes to super without
		// touching any view.
		if(frameHead == null){
			return super.callByActivity(command, params);
		}
		
		if(CommandEnum.ALL_NEW.getValue() == command){ // 通讯录重置
			// School, class and friend data are all rebuilt now by loadData, because isFirst is
			// true again.
			clearContactData();
			loadData();
		}else if(CommandEnum.CONTACT_NEW.getValue() == command){
			refreshContact(-1);
		}else if(CommandEnum.CONTACT_CLASS_RELOAD.getValue() == command){
			// Rebuilds only when an adapter exists. Without one, the reloaded classes are joined
			// when setContactAdapter next creates the adapter.
			loadClazzData();
			if(addressContactAdapter != null){
				setContactAdapter(true);
			}
		}else if(CommandEnum.CONTACT_FRIEND_RELOAD.getValue() == command){
			// Reloading friends recreates the letter bar, and the rebuild recomputes indexMap so
			// the new letters point to the right rows.
			loadFriendData();
			if(addressContactAdapter != null){
				setContactAdapter(true);
			}
		}else if(CommandEnum.NEW_CONTACT.getValue() == command){  // 添加新的好友
			LogUtils.debug(TAG, "ThreadId:" + android.os.Process.myTid());
			returnBtn.setVisibility(View.VISIBLE);
		}
		// Every handled command is still passed to super, and its result is returned.
		return super.callByActivity(command, params);
	}
}
