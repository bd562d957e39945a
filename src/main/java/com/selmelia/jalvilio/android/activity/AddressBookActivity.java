/*
 * Lets the logged-in user pick contacts from school, class and friend sections, with a search box,
 * a letter index bar and a horizontal strip of avatars for each new pick. onCreate reads intent
 * extras to decide which user ids are fixed from the start (circle members, message group members
 * or one preselected id) and which users start selected. It then calls initWedgits, whose loadData
 * builds one combined list, indexes its split headers and hands the list to AddressContactAdapter.
 * initSearch runs after that, so every search listener can rely on the adapter existing. The
 * adapter reports each tick or untick through a callback that adds or removes an avatar and
 * updates the confirm count, and class or school sub-screens return their selections through
 * onActivityResult, which replaces the selection lists and rebuilds the strip.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.adapter.AddressContactAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.entity.ActivityClazzMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.entity.UintTXL;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.AddressBookUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LetterSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressBookActivity extends AddressChooseActivity{
	private static final String TAG = AddressBookActivity.class.getSimpleName();
    /**
     * Intent extra key for the circle id; it is read only when the IS_CIRCLE_ADD extra is true.
     */
    public static final String CIRCLE_ID="circleId";
	@InjectView(R.id.title)
	private TextView frameHead;
	
    @InjectView(R.id.listViewArea)
    private RelativeLayout listViewArea;
    
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    
    @InjectView(R.id.addGroupBtn)
    private Button addGroupBtn;
    
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    
    @InjectView(R.id.contactListView)
    private ListView contactListView;
    
    @InjectView(R.id.photoLinearLayout)
    private LinearLayout photoLinearLayout;
    
    @InjectView(R.id.hscrollView)
    private HorizontalScrollView hscrollView;
    
    @InjectView(R.id.no_msg_result)
    private LinearLayout noMsgResult;
    
    @InjectView(R.id.no_msg_result_linkman)
    private RelativeLayout no_msg_result_linkman;
    
    /**
     * Pixel size of 10dp on this screen, computed in onCreate. Avatar size, margin and scroll
     * offsets are all scaled from it.
     */
    private int dp10;
    
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    
    
    @InjectView(R.id.letterShow)
    private TextView letterShow;
    
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    
    /**
     * Used for friend id lookups by both loadFriendData and initNotice.
     */
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    
    private AddressContactAdapter addressContactAdapter;
    
    /**
     * Handler on the UI thread, used to queue strip updates and the delayed scrolls that follow
     * them.
     */
    private final Handler handler = new Handler();
    
    /**
     * Full unfiltered list shown when the search box is blank: school entries, then class entries,
     * then sorted friends. initLetterIndex stores positions in this list.
     */
    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    
    /**
     * Friend entries only, kept apart so doFriendSearch can filter them without walking the school
     * and class entries.
     */
    private List<BaseMenuDto> friendMenuDtoList = new ArrayList<BaseMenuDto>();
    
    /**
     * Created only when there is at least one friend, so every use checks for null.
     */
    private LetterSearchBar letterSearchBar;
    
    /**
     * Intent extra holding one user id to pre-mark; it is used only when no group id extra is
     * given.
     */
    public static final String PARAM_SELECTED_ID = "param_selected_id";
    
    public static final String IS_CIRCLE_ADD = "is_circle_add";
    public static final String IN_CIRCLE_MEMBER_IDS = "in_circle_member_ids";
    
    /**
     * Ids of the users currently selected. It starts from the selected users in the intent and is
     * replaced wholesale when a class or school sub-screen returns.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    
    /**
     * Maps each split header name to its position in baseMenuDtoList, so that a letter tap can
     * jump the list.
     */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    
    /**
     * Maps a user id to that user's avatar view in the strip, so an untick from the adapter can
     * find and remove the right view.
     */
    private HashMap<String, View> photoMap = new HashMap<String, View>();
    /**
     * Request codes for the class and school member sub-screens; onActivityResult matches them to
     * take back the selection.
     */
    public static final int CLASS_MEMBER_CODE = 2541;
    
    public static final int SCHOOL_MEMBER_CODE = 2542;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.choose_member);
        
        // In circle mode the current circle members become initUser, the ids counted as already
        // present. The same list object is used, so a PARAM_SELECTED_ID added below also lands in
        // inCircleIdList.
        isCircleAdd = getIntent().getBooleanExtra(IS_CIRCLE_ADD, false);
        if(isCircleAdd){
        	circleId = getIntent().getStringExtra(CIRCLE_ID);
        	inCircleIdList = getIntent().getStringArrayListExtra(IN_CIRCLE_MEMBER_IDS);
        	initUser = inCircleIdList;
           }
        // Example: at a density of 3, 10dp gives 30.0 and dp10 becomes 30. Any fraction is dropped
        // by the int cast.
        dp10 = (int) DisplayUtils.getPxByDp(this, 10);
        msgGroupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra(ForwordActivity.PARAM_MSGID);
        isForwordSingle = getIntent().getBooleanExtra(ForwordActivity.FORWORD_SINGLE, false);
        
        // May be null when the caller passes no "selected" extra; the null case is handled below.
        selectedUserList = (ArrayList<EtohUser> )getIntent().getSerializableExtra("selected");
        
        // Without a group id, only the single PARAM_SELECTED_ID user (if any) joins initUser. With
        // a group id, initUser is replaced by that group's member ids.
        if (Validators.isEmpty(msgGroupId)){
            String userId = getIntent().getStringExtra(PARAM_SELECTED_ID);
            if (!Validators.isEmpty(userId)){
                initUser.add(userId);
            }
        }else{
            initUser = msgGroupMemberDaoAdapter.getMemberUserIds(msgGroupId);
            
            // If the caller's selection does not match the group's member count, the selection is
            // rebuilt from the members. Example: with 5 members and 3 passed users,
            // selectedUserList becomes the 5 users looked up by those ids.
            if(selectedUserList != null && initUser.size() != selectedUserList.size()){
                List<EtohUser> leftEtohUserList = etohUserDaoAdapter.getEtohUserLists(initUser.toArray(new String[0]));
                selectedUserList = new ArrayList<EtohUser>(leftEtohUserList);
            }
        }
        // selectedIds is derived from selectedUserList so the two start in step. A missing list
        // becomes empty, so later code can iterate it without a null check.
        if (selectedUserList != null){
            for (EtohUser user : selectedUserList){
                selectedIds.add(user.getUserId());
            }
        }else{
            selectedUserList = new ArrayList<EtohUser>();
        }
        
        // Order matters: initWedgits loads data and creates the adapter, and the search listeners
        // set up next call methods on that adapter.
        initWedgits();
        initSearch();
        initNotice();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
    
    private void initWedgits()
    {
        frameHead.setText("选择联系人");
        addGroupBtn.setVisibility(View.VISIBLE); 
        // The confirm button starts disabled; its label and enabled state are updated from the
        // count of new picks as users are ticked.
        addGroupBtn.setEnabled(false);
        addGroupBtn.setText("确定");
        
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AddressBookActivity.this.finish();
            }
        });
        
        hscrollView.setSmoothScrollingEnabled(true);
        
        // Clears any leftover avatars before picks are added through the adapter callback or
        // resultRefush.
        photoLinearLayout.removeAllViews();
        addGroupBtn.setOnClickListener(mulSelConfirmBtnListener);
        
        loadData();
    }
    
    private void initSearch()
    {
        clearSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearSearch();
            }
        });
        
        // On gaining focus with a blank box, the shade and the letter bar show. With text present,
        // both hide. Losing focus hides the shade and the clear button and resets the search.
        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    if (Validators.isEmpty(keySearch.getText().toString().trim()))
                    {
                        if (letterSearchBar != null)
                        {
                            letterSearchBar.setVisibility(View.VISIBLE);
                        }
                        shadeLayer.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        shadeLayer.setVisibility(View.GONE);
                        if (letterSearchBar != null)
                        {
                            letterSearchBar.setVisibility(View.GONE);
                        }
                    }
                    clearSearch.setVisibility(View.VISIBLE);
                }
                else
                {
                    shadeLayer.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.GONE);
                    clearSearch();
                }
            }
        });
        
        // Tapping the shade dismisses the search, but only while the search box can take focus.
        shadeLayer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (keySearch.isFocusable())
                {
                    clearSearch();
                }
            }
        });
        
        // All search work happens in onTextChanged; the before and after hooks are left empty.
        keySearch.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                keySearch.setBackgroundResource(R.drawable.search_back_new);
                // A blank or whitespace-only query restores the full list, the letter bar and the
                // shade, then returns before any search runs.
                if (Validators.isEmpty(keySearch.getText().toString().trim()))
                {
                    shadeLayer.setVisibility(View.VISIBLE);
                    if (letterSearchBar != null)
                    {
                        letterSearchBar.setVisibility(View.VISIBLE);
                    }
                    if (addressContactAdapter != null)
                    {
                        noMsgResult.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.VISIBLE);
                        contactListView.setVisibility(View.VISIBLE);
                        addressContactAdapter.notifyDataSetChanged(baseMenuDtoList);
                    }
                    
                    return;
                }
                else
                {
                    shadeLayer.setVisibility(View.GONE);
                }
                
                if (letterSearchBar != null)
                {
                    letterSearchBar.setVisibility(View.GONE);
                }
                // Both utility searches fill the same two lists. Afterwards, everything gathered
                // in classMenuDtoList is moved in front of the school results.
                List<BaseMenuDto> schoolMenuDtoList = new ArrayList<BaseMenuDto>();
                List<BaseMenuDto> classMenuDtoList = new ArrayList<BaseMenuDto>();
                
                // 查询学校入口
                AddressBookUtils.doSchoolSearch(schoolMenuDtoList, classMenuDtoList, s.toString(), true, getNoticeDB(), getLoginedUser());
                AddressBookUtils.doClassSearch(schoolMenuDtoList, classMenuDtoList, s.toString(), true, getNoticeDB(), getLoginedUser());
                if (classMenuDtoList.size() > 0)
                {
                    schoolMenuDtoList.addAll(0, classMenuDtoList);
                }
                
                // Matching friends follow under their own split header. Example: 1 class hit, 1
                // school hit and 2 friend hits give 5 rows: class, school, header, friend, friend.
                List<BaseMenuDto> contactsResultList = doFriendSearch(s.toString());
                if (contactsResultList.size() > 0)
                {
                    schoolMenuDtoList.add(new SplitMenuDto("好友"));
                    schoolMenuDtoList.addAll(contactsResultList);
                }
                if (schoolMenuDtoList.size() > 0)
                {
                    contactListView.setVisibility(View.VISIBLE);
                    noMsgResult.setVisibility(View.GONE);
                    shadeLayer.setVisibility(View.GONE);
                    // The adapter is refreshed with the results only while the box still holds a
                    // non-blank query.
                    if (Validators.isEmpty(keySearch.getText().toString().trim()))
                    {
                        return;
                    }
                    
                    addressContactAdapter.notifyDataSetChanged(schoolMenuDtoList, true, s.toString());
                }
                else
                {
                    // With no hits at all, the list is hidden and the no-result view shows. The
                    // separate no-contacts view is kept hidden, so the two empty states never show
                    // together.
                    noMsgResult.setVisibility(View.VISIBLE);
                    no_msg_result_linkman.setVisibility(View.GONE);
                    shadeLayer.setVisibility(View.GONE);
                    contactListView.setVisibility(View.GONE);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    
    /**
     * Case-insensitive substring match of the trimmed query against each friend's display name.
     * Because loadFriendData replaced names with remark names, remark names are what is searched.
     * Example: "LI" matches "Oliver". Entries that are not SelectionMenuDto, that have no user, or
     * that have an empty name are skipped.
     */
    private List<BaseMenuDto> doFriendSearch(String s)
    {
        List<BaseMenuDto> resultList = new ArrayList<BaseMenuDto>();
        if (Validators.isEmpty(friendMenuDtoList))
        {
            return resultList;
        }
        
        // The blank check reads the search box itself rather than the argument, so a blank box
        // always yields no friend hits.
        if (Validators.isEmpty(keySearch.getText().toString().trim()))
        {
            return resultList;
        }
        
        for (BaseMenuDto menuDto : friendMenuDtoList)
        {
            if (!(menuDto instanceof SelectionMenuDto))
            {
                continue;
            }
            SelectionMenuDto selectMenuDto = (SelectionMenuDto) menuDto;
            EtohUser etohUser = selectMenuDto.getUser();
            if (etohUser == null)
            {
                continue;
            }
            String name = etohUser.getName();
            if (!Validators.isEmpty(name))
            {
                if (name.toLowerCase().contains(s.toString().toLowerCase().trim()))
                {
                    resultList.add(menuDto);
                }
            }
        }
        return resultList;
    }
    
    /**
     * Resets the search to the full list. It is called by the clear button, by the shade, when the
     * box loses focus and when a sub-screen returns with a query still present.
     */
    private void clearSearch()
    {
        InputMethodManager imm = (InputMethodManager) clearSearch.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports it active.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);
        }
        noMsgResult.setVisibility(View.GONE);
        // Setting empty text fires the text watcher, which restores the full list and makes the
        // shade visible. The shade is hidden again a few lines below, after that has run.
        keySearch.setText("");
        keySearch.clearFocus();
        if (letterSearchBar != null)
        {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        shadeLayer.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        // Recomputes the no-contacts view so it stays correct after the search views were toggled.
        initNotice();
        
        // The adapter must already exist here; it is created during onCreate before any listener
        // that reaches this method is attached.
        addressContactAdapter.notifyDataSetChanged(baseMenuDtoList);
    }
    
    /**
     * Sections are appended in a fixed order: schools, classes, friends. initLetterIndex must run
     * after all three so that its positions match the final list the adapter receives.
     */
    private void loadData()
    {
        baseMenuDtoList = new ArrayList<BaseMenuDto>();
        
        loadSchoolData();
        loadClazzData();
        loadFriendData();
        initLetterIndex();
        setContactAdapter();
    }
    
    /**
     * The raw list is typed loosely and its elements are appended as they are. The UintTXL header
     * goes first, and only when the list has entries.
     */
    private void loadSchoolData()
    {
        // 学校
        LogUtils.debug(TAG, "加载学校列表");
        List schoolContactDtos = getLoginedUser().getSchoolContactList();
        if (schoolContactDtos != null && schoolContactDtos.size() > 0)
        {
            baseMenuDtoList.add(new UintTXL());
        }
        if (schoolContactDtos != null)
        {
            baseMenuDtoList.addAll(schoolContactDtos);
        }
    }
    
    /**
     * The no-contacts view shows only when the user has no school contacts, no classes and no
     * friend ids all at once. Any one non-empty source hides it.
     */
    private void initNotice()
    {
        List<String> friendsIds = friendDaoAdapter.getFriendUserIdListByUserId(getLoginedUser()
                .getUserId());
        if (Validators.isEmpty(getLoginedUser().getSchoolContactList())
                && Validators.isEmpty(getLoginedUser().getClassList())
                && Validators.isEmpty(friendsIds))
        {
            no_msg_result_linkman.setVisibility(View.VISIBLE);
        }
        else
        {
            no_msg_result_linkman.setVisibility(View.GONE);
        }
    }
    
    /**
     * An empty or missing class list adds nothing, not even the section header.
     */
    private void loadClazzData()
    {
        // 班级
        LogUtils.debug(TAG, "加载班级列表");
        List<Clazz> clazzs = getLoginedUser().getClassList();
        if (Validators.isEmpty(clazzs))
        {
            return;
        }
        
        if (clazzs.size() > 0)
        {
            baseMenuDtoList.add(new Classes());
        }
        LogUtils.debug(TAG, "班级列表 size:" + clazzs.size());
        for (Clazz clazz : clazzs)
        {
            // Each class row carries its Clazz in a Bundle under "txl.clazz" and targets
            // AddressBookClassActivity, so tapping a row can open that class's member list.
            Bundle bundle = new Bundle();
            bundle.putSerializable("txl.clazz", clazz);
            ActivityClazzMenuDto menuDto = new ActivityClazzMenuDto(clazz,
                    AddressBookClassActivity.class, bundle);
            baseMenuDtoList.add(menuDto);
        }
    }
    
    /**
     * Builds the friend section and, when there are friends, a fresh letter bar. Any earlier bar
     * is removed first so that repeated loads do not stack bars in listViewArea.
     */
    private void loadFriendData()
    {
        LogUtils.debug(TAG, "加载好友列表");
        if (letterSearchBar != null)
        {
            listViewArea.removeView(letterSearchBar);
            letterSearchBar = null;
        }
        
        List<String> friendsIds = friendDaoAdapter.getFriendUserIdListByUserId(getLoginedUser()
                .getUserId());
        if (Validators.isEmpty(friendsIds))
        {
            return;
        }
        
        List<EtohUser> friendsList = etohUserDaoAdapter.getEtohUserLists(friendsIds
                .toArray(new String[0]));
        if (Validators.isEmpty(friendsList))
        {
            return;
        }
        LogUtils.debug(TAG, "好友列表 size:" + friendsList.size());
        for (EtohUser user : friendsList)
        {
            // Replaces each user's name with the display name RemarkNameUtil returns for the
            // logged-in user. That name is then used for the pinyin, for list display and for
            // search matching.
            String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                    user.getUserId(), user.getName());
            user.setName(showName);
            String pinyin = PingYinUtil.getFullPingYin(user.getName());
            user.setPinyin(pinyin);
            String firstLetter = user.getPinyin();
            user.setFirstLetter(firstLetter);
            SelectionMenuDto selectionMenuDto = new SelectionMenuDto(user, false);
            friendMenuDtoList.add(selectionMenuDto);
        }
        
        // The list is sorted by its letter fields. Any SplitMenuDto entries in the sorted result
        // become the letter bar's letters and the index targets.
        friendMenuDtoList = new FriendModel().sortByFirstLetterList(friendMenuDtoList);
        baseMenuDtoList.addAll(friendMenuDtoList);
        
        if (friendMenuDtoList != null && friendMenuDtoList.size() > 0)
        {
            String[] letterList = getLetterList(friendMenuDtoList);
            letterSearchBar = new LetterSearchBar(this, letterList);
            // The bar is 25dp wide and sits against the right edge of the list area.
            int width = (int) DisplayUtils.getPxByDp(this, 25);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            letterSearchBar.setLayoutParams(lp);
            listViewArea.addView(letterSearchBar);
            setLetterBar(letterSearchBar);
            letterSearchBar.setVisibility(View.VISIBLE);
        }
    }
   
    /**
     * Returns the names of the SplitMenuDto entries in list order; other entries are skipped. For
     * a list with no split entries, the result is an empty array.
     */
    private String[] getLetterList(List<BaseMenuDto> menuDtos)
    {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < menuDtos.size(); index++)
        {
            BaseMenuDto baseMenuDto = menuDtos.get(index);
            if (baseMenuDto instanceof SplitMenuDto)
            {
                SplitMenuDto splitMenuDto = (SplitMenuDto)baseMenuDto;
                list.add(splitMenuDto.getName());
            }
        }
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * Wires the letter bar: a touched letter is shown in the large overlay and, if indexed,
     * scrolls the list. When the bar signals dismiss, the overlay is hidden.
     */
    private void setLetterBar(LetterSearchBar letterBar)
    {
        
        letterBar.setOnLetterChange(new LetterSearchBar.OnLetterChange()
        {
            @Override
            public void letterChange(String letter)
            {
                Integer index = indexMap.get(letter);
                letterShow.setVisibility(View.VISIBLE);
                letterShow.setText(letter);
                // A letter with no header in indexMap still shows in the overlay, but the list
                // does not move.
                if (index == null)
                {
                    return;
                }
                else
                {
                    int position = index.intValue();
                    contactListView.setSelection(position);
                }
            }
        });
        
        letterBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow()
        {
            
            @Override
            public void dismiss()
            {
                letterShow.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Rebuilt from scratch on each call. If two headers share a name, the later position
     * overwrites the earlier one. Positions refer to the full list, not to search results.
     */
    private void initLetterIndex()
    {
        indexMap = new HashMap<String, Integer>();
        int size = baseMenuDtoList.size();
        for (int index = 0; index < size; index++)
        {
            BaseMenuDto baseMenuDto = baseMenuDtoList.get(index);
            if (baseMenuDto instanceof SplitMenuDto)
            {
                SplitMenuDto spi = (SplitMenuDto)baseMenuDto;
                
                indexMap.put(spi.getName(), index);
            }
        }
    }

    
    private void setContactAdapter()
    {
        // The adapter receives the selection lists, the fixed initUser ids and the group, message,
        // circle and forward settings used by the parent screen.
        addressContactAdapter = new AddressContactAdapter(AddressBookActivity.this, baseMenuDtoList,
                selectedUserList, selectedIds, initUser, msgGroupId, msgId,
                getLoginedUser().getUserId(), true, isCircleAdd, circleId, isForwordSingle);
        
        contactListView.setAdapter(addressContactAdapter);

        // The adapter calls back with the tapped row, "1" for add or "0" for remove, and the total
        // selected count including fixed ids. UI work is posted to the handler, and values read
        // from the arguments are made final for the runnables.
        addressContactAdapter.setPhotoAreaLister(new Callback2()
        {
            @Override
            public void callback(final Object... args)
            {
                final SelectionMenuDto dto = (SelectionMenuDto)args[0];
                final String isAdd = (String)args[1];
                // Counts only new picks. Example: 3 fixed ids and a reported total of 5 give
                // nowNum 2, which shows in the button label.
                final int nowNum = (Integer)args[2] - initUser.size();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        EtohUser e = dto.getUser();
                        
                        // On add, a square avatar 36dp wide with a 10dp left margin is appended
                        // and recorded in photoMap. On remove, the view is looked up there and
                        // dropped. Any other flag changes only the label.
                        if (isAdd.equals("1"))
                        {
                            ImageView imageView = new ImageView(AddressBookActivity.this);
                            // Example: with dp10 at 30, the avatar is 108px square and has a 30px
                            // margin.
                            int width = (dp10 * 36) / 10;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                            params.leftMargin = dp10;
                            imageView.setLayoutParams(params);
                            
                            String iconUrl = e.getHeadIconUrl();
                            if (Validators.isEmpty(iconUrl))
                            {
                                imageView.setImageResource(R.drawable.avatar_default_80);
                            }
                            else
                            {                            	
                                BitmapUtils.loadImg4Url(AddressBookActivity.this, imageView, iconUrl, ImageEnums.AVATAR_SMALL);
                            }

                            addClickEvent(imageView, e);
                            
                            photoMap.put(e.getUserId(), imageView);
                            photoLinearLayout.addView(imageView);
                        }
                        else if (isAdd.equals("0"))
                        {
                            
                            // Relies on the avatar having been stored under the same user id when
                            // it was added.
                            ImageView imageView = (ImageView) photoMap.get(e.getUserId());
                            photoLinearLayout.removeView(imageView);
                            photoMap.remove(e.getUserId());
                            
                        }
                        
                        addGroupBtn.setText("确定(" + nowNum + ")");
                        setBtnEnable(nowNum, addGroupBtn);
                    }
                });
                
                // Same handler, later time: this runs after the update posted above, so the scroll
                // sees the strip with the avatar already added or removed.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        
                        // Each avatar takes 36dp plus a 10dp margin, 46dp in all, so the offset is
                        // nowNum avatar widths. Example: dp10 30 gives 138px per avatar, and
                        // nowNum 4 scrolls to 552px.
                        hscrollView.scrollTo(46 * dp10 / 10 * nowNum, 0);
                    }
                }, 200);
                
            }
        });
    }
    
    /**
     * A non-blank search is cleared first. A forward-back flag passes the result on to this
     * screen's caller and closes it. Otherwise, results from the class or school sub-screen
     * replace the selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(keySearch!=null && !TextUtils.isEmpty(keySearch.getText().toString())){
        	clearSearch();
        }
        
        if (data != null){
            if (data.getBooleanExtra(ForwordActivity.FORWORD_BACK, false)){
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
        if(requestCode ==  CLASS_MEMBER_CODE && resultCode == RESULT_OK){
            
            ArrayList<String> sIds = data.getStringArrayListExtra("selectedIds");
            ArrayList<EtohUser> sUsers = (ArrayList<EtohUser>)data.getSerializableExtra("selectedUserList");
            // The returned lists replace the fields outright. resultRefush then passes them to the
            // adapter and rebuilds the strip from them.
            selectedIds = sIds;
            selectedUserList = sUsers;
            resultRefush();
        }
        
        if(requestCode ==  SCHOOL_MEMBER_CODE && resultCode == RESULT_OK){
            ArrayList<String> sIds = data.getStringArrayListExtra("selectedIds");
            ArrayList<EtohUser> sUsers = (ArrayList<EtohUser>)data.getSerializableExtra("selectedUserList");
            selectedIds = sIds;
            selectedUserList = sUsers;
            resultRefush();
        }
    }
    
    /**
     * Rebuilds the avatar strip from selectedUserList rather than adjusting it step by step. Fixed
     * initUser ids get no avatar, matching the count shown on the button.
     */
    private void resultRefush(){
        if(addressContactAdapter != null){
            addressContactAdapter.notifyDataSetChanged(selectedIds, selectedUserList);
        }
        // Example: 6 selected ids with 2 fixed ids give 4 new picks.
        final int nowNum = selectedIds.size() - initUser.size();
        
        photoLinearLayout.removeAllViews();
        for (final EtohUser e : selectedUserList){
            if(!initUser.contains(e.getUserId())){
                ImageView imageView = new ImageView(AddressBookActivity.this);
                int width = (dp10 * 36) / 10;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.leftMargin = dp10;
                imageView.setLayoutParams(params);
                
                String iconUrl = e.getHeadIconUrl();
                if (Validators.isEmpty(iconUrl))
                {
                    imageView.setImageResource(R.drawable.avatar_default_80);
                }
                else
                {                    
                    BitmapUtils.loadImg4Url(AddressBookActivity.this, imageView, iconUrl, ImageEnums.AVATAR_SMALL);
                }

                addClickEvent(imageView, e);
                
                // An entry for the same user id is overwritten, so photoMap keeps pointing at the
                // newest view.
                photoMap.put(e.getUserId(), imageView);
                photoLinearLayout.addView(imageView);
            }
        }
        
        addGroupBtn.setText("确定(" + nowNum + ")");
        setBtnEnable(nowNum, addGroupBtn);
        
        // Scrolls with the same 46dp-per-avatar offset used by the adapter callback, after a short
        // delay.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                
                hscrollView.scrollTo(46 * dp10 / 10 * nowNum, 0);
            }
        }, 5);
    }
    
    /**
     * Tapping an avatar in the strip deselects that user: it removes the id and the user from the
     * selection lists and removes the view, then recounts new picks and refreshes the list so the
     * row shows as unticked.
     */
    private void addClickEvent(ImageView imageView, final EtohUser e){
        imageView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                selectedIds.remove(e.getUserId());
                // Removal from the list goes through equals on EtohUser. This is the same object
                // that was used to build the avatar.
                selectedUserList.remove(e);
                photoLinearLayout.removeView(v);
                int nowNum = selectedIds.size() - initUser.size();
                addGroupBtn.setText("确定(" + nowNum + ")");
                setBtnEnable(nowNum, addGroupBtn);
                
                addressContactAdapter.notifyDataSetChanged();
            }
        });
  }
    
}
