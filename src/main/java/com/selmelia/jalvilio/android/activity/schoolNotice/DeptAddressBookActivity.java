/*
 * Lets the user pick notice receivers from the logged-in user's school contact list and sends the
 * chosen users back by broadcast. The full list is built once into baseMenuDtoList and shown by
 * DeptAddressContactAdapter, while the search box swaps in filtered results and restores the full
 * list when emptied. The chosen users live in selectedUserList and selectedIds, mirrored as name
 * chips in a horizontal strip that photoMap indexes by user id. The adapter's callback, chip taps
 * and results from sub-screens (CLASS_MEMBER_CODE, SCHOOL_MEMBER_CODE) each update those three
 * structures. A broadcast receiver registered in onCreate and unregistered in onDestroy closes the
 * screen on a UNIT_SELECT_USER broadcast.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.AddressChooseActivity;
import com.selmelia.jalvilio.android.activity.Classes;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.entity.ActivityClazzMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.AddressBookUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LetterSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeptAddressBookActivity extends AddressChooseActivity
{
    
    private final static String TAG = DeptAddressBookActivity.class.getSimpleName();
    /**
     * Request code checked in onActivityResult; a RESULT_OK result carrying it replaces the whole
     * selection with the returned lists.
     */
    public static final int CLASS_MEMBER_CODE = 2541;
    /**
     * Second request code handled the same way as CLASS_MEMBER_CODE: the returned selectedIds and
     * selectedUserList replace the current ones.
     */
    public static final int SCHOOL_MEMBER_CODE = 2542;
    /**
     * Intent extra holding one user id; onCreate appends it to initUser only when no "groupId"
     * extra was given.
     */
    public static final String PARAM_SELECTED_ID = "param_selected_id";
    /**
     * Boolean extra; when true, onCreate also reads CIRCLE_ID and IN_CIRCLE_MEMBER_IDS and passes
     * circle mode into the adapter.
     */
    public static final String IS_CIRCLE_ADD = "is_circle_add";
    public static final String CIRCLE_ID = "circleId";
    /**
     * Extra with the ids of users already in the circle; in circle mode this list becomes
     * initUser.
     */
    public static final String IN_CIRCLE_MEMBER_IDS = "in_circle_member_ids";
    
    @InjectView(R.id.noticTx)
    private TextView noticTx;
    
    @InjectView(R.id.divierLine)
    private View divierLine;
    
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    
    @InjectView(R.id.no_msg_result)
    private LinearLayout no_msg_result;
    
    @InjectView(R.id.title)
    private TextView frameHead;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    @InjectView(R.id.entryBtn)
    private Button addGroupBtn;
    
    @InjectView(R.id.contacts)
    private RelativeLayout contacts;
    
    @InjectView(R.id.listViewArea)
    private RelativeLayout listViewArea;
    
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    
    /**
     * Used by initNotice to fetch the logged-in user's friend ids when deciding whether to show
     * the "no contacts" view.
     */
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    
    @InjectView(R.id.contactListView)
    private ListView contactListView;
    /**
     * 选择用户的容器
     */
    @InjectView(R.id.receiverLayout)
    private LinearLayout photoLinearLayout;
    
    /**
     * Hidden in onCreate; chips go into photoLinearLayout instead.
     */
    @InjectView(R.id.photoLinearLayout)
    private LinearLayout photoLinearLayout1;
    
    /**
     * Scroll container for the chip strip; smooth scrolling is switched on in initWedgits.
     */
    @InjectView(R.id.receiverHscrollView)
    private HorizontalScrollView hscrollView;
    
    @InjectView(R.id.hscrollView)
    private HorizontalScrollView hscrollView1;
    
    @InjectView(R.id.nameLayout)
    private RelativeLayout nameLayout;
    
    /**
     * Handler created on the thread that builds the activity; the adapter callback posts its chip
     * changes through it.
     */
    private final Handler handler = new Handler();
    
    // 保存班级信息的列表
    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    /**
     * Friend entries searched by doFriendSearch; only SelectionMenuDto items with a non-empty user
     * name can match.
     */
    private List<BaseMenuDto> friendMenuDtoList = new ArrayList<BaseMenuDto>();
    // 保存被选中的联系人对象
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * Created in setContactAdapter during onCreate; clearSearch and chip taps use it without a
     * null check, so they rely on loadData having run first.
     */
    private DeptAddressContactAdapter addressContactAdapter;
    /**
     * Optional side index; every use is guarded by a null check and it may be replaced or removed
     * at runtime.
     */
    private LetterSearchBar letterSearchBar;
    
    /**
     * Maps a header letter to its position in the list; setLetterBar jumps to that position, and
     * letters with no entry only show the overlay.
     */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    
    @InjectView(R.id.letterShow)
    private TextView letterShow;
    
    private int dp10;
    /**
     * Chip view per selected user id; it lets a chip be removed by id and stops resultRefush from
     * adding a second chip for the same user.
     */
    private HashMap<String, View> photoMap = new HashMap<String, View>();
    
    @InjectView(R.id.addGroupBtn)
    private Button addGroupBtn1;
    
    @InjectView(R.id.no_msg_result_linkman)
    private RelativeLayout no_msg_result_linkman;
    
    /**
     * Closes this screen; kept in a field so onDestroy can unregister exactly the instance
     * registered in onCreate.
     */
    private BroadcastReceiver userOkReceiver;
    
    private boolean isResultOk = false;// 增加是否被人选中的结果集的判断
    
    /**
     * Reads the launch extras into the selection state, then builds the widgets, the list and the
     * search, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The injected views are used right below, so the layout must be set before any of them is
        // touched.
        setContentView(R.layout.choose_member);
        
        // Switches the shared choose_member layout into receiver mode: the search and second chip
        // strip are hidden and the notice and name area shown.
        searchLayout.setVisibility(View.GONE);
        shadeLayer.setVisibility(View.GONE);
        divierLine.setVisibility(View.GONE);
        noticTx.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        photoLinearLayout1.setVisibility(View.GONE);
        hscrollView1.setVisibility(View.GONE);
        addGroupBtn1.setVisibility(View.GONE);
        contacts.setBackgroundColor(Color.parseColor("#efefef"));
        // isCircleAdd is inherited; it is read here before the circle extras are looked up.
        isCircleAdd = getIntent().getBooleanExtra(IS_CIRCLE_ADD, false);
        
        // Any broadcast with the UNIT_SELECT_USER action simply finishes this activity; no data is
        // read from it.
        userOkReceiver = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                finish();
                
            }
        };
        this.registerReceiver(userOkReceiver, new IntentFilter(Constants.UNIT_SELECT_USER));
        
        // Seeds initUser from "sendUserList"; circle mode and the group branch below may replace
        // it.
        initUser = getIntent().getStringArrayListExtra("sendUserList");
        
        // 圈子关键的id
        if (isCircleAdd)
        {
            circleId = getIntent().getStringExtra(CIRCLE_ID);
            inCircleIdList = getIntent().getStringArrayListExtra(IN_CIRCLE_MEMBER_IDS);
            // In circle mode the current members are passed as initUser in place of the
            // "sendUserList" extra.
            initUser = inCircleIdList;
        }
        
        dp10 = (int)DisplayUtils.getPxByDp(this, 10);
        
        msgGroupId = getIntent().getStringExtra("groupId");
        msgId = getIntent().getStringExtra(ForwordActivity.PARAM_MSGID);
        isForwordSingle = getIntent().getBooleanExtra(ForwordActivity.FORWORD_SINGLE, false);
        // 获取选择的接收人
        selectedUserList = (ArrayList<EtohUser>)getIntent().getSerializableExtra("selectedUserList");
        
        // Without a message group, at most one extra id is appended. With a group, initUser
        // becomes the group's member ids from the database.
        if (Validators.isEmpty(msgGroupId))
        {
            String selectedId = getIntent().getStringExtra(PARAM_SELECTED_ID);
            if (!Validators.isEmpty(selectedId))
            {
                initUser.add(selectedId);
            }
        }
        else
        {
            initUser = msgGroupMemberDaoAdapter.getMemberUserIds(msgGroupId);
            // If the passed selection size differs from the group's member count, the selection is
            // rebuilt from the database. Example: a group of 5 members with 3 users passed leaves
            // selectedUserList holding those 5 users.
            if(selectedUserList!=null
                    && initUser.size()!=selectedUserList.size()){
                //判断群发消息的人数 与 传递过来的人数是否一致
                List<EtohUser> etohUsers = etohUserDaoAdapter.getEtohUserLists(initUser
                        .toArray(new String[0]));
                selectedUserList = new ArrayList<EtohUser>(etohUsers);
                
            }
        }
        // selectedIds is filled from selectedUserList so the two lists start in step; a missing
        // list becomes empty so later loops and size checks can run.
        if (selectedUserList != null)
        {
            // 选择初始化对象
            for (EtohUser user : selectedUserList)
            {
                selectedIds.add(user.getUserId());
            }
        }
        else
        {
            selectedUserList = new ArrayList<EtohUser>();
        }
        
        // initWedgits creates the adapter through loadData, which the search listeners and
        // clearSearch then depend on; initNotice runs last to set the empty-contacts view.
        initWedgits();
        initSearch();
        initNotice();
        
    }
    
    /**
     * Sets up the title bar, the confirm button and the chip strip, then loads the list.
     */
    private void initWedgits()
    {
        frameHead.setText("接收人");
        addGroupBtn.setVisibility(View.VISIBLE);
        addGroupBtn.setEnabled(true);
        addGroupBtn.setText("确定");
        
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        hscrollView.setSmoothScrollingEnabled(true);
        // Empties the chip strip so the chips resultRefush adds in setContactAdapter reflect only
        // the current selection.
        photoLinearLayout.removeAllViews();
        
        addGroupBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Confirming with nobody chosen only shows a toast. Otherwise the selection goes
                // out with the DEPT notice type as a string and owner type "2", and the screen
                // closes.
                if(selectedUserList.size()>0){
                    Intent intent = new Intent(Constants.SCHOOL_SELECT_USER);
                    intent.putExtra("selectUserList", selectedUserList);
                    intent.putExtra("noticeObjectType", "" + NoticeAuthEnum.DEPT.getValue());
                    intent.putExtra("ownerTypes", "2");
                    sendBroadcast(intent);
                    finish();
                }else{
                    ToastUtils.displayTextShort(DeptAddressBookActivity.this, "请选择接收人！");
                }
                
            }
        });
        loadData();
    }
    
    /**
     * Wires the clear button, focus changes, the shade layer and live text filtering of the search
     * box.
     */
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
        
        // On gaining focus the letter bar shows only while the box is empty and the clear button
        // appears. On losing focus the search is reset through clearSearch.
        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    String key = keySearch.getText().toString().trim();
                    if (Validators.isEmpty(key))
                    {
                        if (letterSearchBar != null)
                        {
                            letterSearchBar.setVisibility(View.VISIBLE);
                        }
                        shadeLayer.setVisibility(View.GONE);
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
        
        shadeLayer.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Tapping the shade resets the search only while the search box can take focus.
                if (keySearch.isFocusable())
                {
                    clearSearch();
                }
            }
        });
        
        keySearch.addTextChangedListener(new TextWatcher()
        {
            
            // Runs on every edit. Empty text restores the full baseMenuDtoList; any other text
            // rebuilds a result list from school, class and friend matches.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                keySearch.setBackgroundResource(R.drawable.search_back_new);
                String key = keySearch.getText().toString().trim();
                if (Validators.isEmpty(key))
                {
                    shadeLayer.setVisibility(View.GONE);
                    
                    if (letterSearchBar != null)
                    {
                        letterSearchBar.setVisibility(View.VISIBLE);
                    }
                    if (addressContactAdapter != null)
                    {
                        no_msg_result.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.GONE);
                        contactListView.setVisibility(View.VISIBLE);
                        addressContactAdapter.notifyDataSetChanged(baseMenuDtoList);
                    }
                }
                else
                {
                    shadeLayer.setVisibility(View.GONE);
                    if (letterSearchBar != null)
                    {
                        letterSearchBar.setVisibility(View.GONE);
                    }
                    // The two AddressBookUtils searches fill result and dtoList for the same
                    // keyword; dtoList entries are then moved to the front of result.
                    List<BaseMenuDto> result = new ArrayList<BaseMenuDto>();
                    List<BaseMenuDto> dtoList = new ArrayList<BaseMenuDto>();
                    AddressBookUtils.doSchoolSearch(result, dtoList, s.toString(), true, getNoticeDB(),
                            getLoginedUser());
                    AddressBookUtils.doClassSearch(result, dtoList, s.toString(), true, getNoticeDB(),
                            getLoginedUser());
                    if (dtoList.size() > 0)
                    {
                        result.addAll(0, dtoList);
                    }
                    // Friend matches go after a "好友" header, so they always follow the school and
                    // class results.
                    List<BaseMenuDto> dtoList2 = doFriendSearch(s.toString());
                    if (dtoList2.size() > 0)
                    {
                        result.add(new SplitMenuDto("好友"));
                        result.addAll(dtoList2);
                    }
                    if (result.size() > 0)
                    {
                        contactListView.setVisibility(View.VISIBLE);
                        no_msg_result.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.GONE);
                        if (Validators.isEmpty(keySearch.getText().toString().trim()))
                        {
                            return;
                        }
                        addressContactAdapter
                                .notifyDataSetChanged(result, true, s.toString());
                    }
                    else
                    {
                        // With no matches, the "no result" view replaces the list and the "no
                        // contacts" view is hidden so only one empty message shows.
                        no_msg_result.setVisibility(View.VISIBLE);
                        no_msg_result_linkman.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.GONE);
                        contactListView.setVisibility(View.GONE);
                    }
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
     * Case-insensitive substring match on each friend's display name. The keyword is lower-cased
     * and trimmed, so " Li " matches "Alice". Returns an empty list when there are no friend
     * entries or the search box is blank.
     */
    private List<BaseMenuDto> doFriendSearch(String keyWord)
    {
        List<BaseMenuDto> menuDtos = new ArrayList<BaseMenuDto>();
        if (Validators.isEmpty(friendMenuDtoList) || Validators.isEmpty(keySearch.getText().toString().trim()))
        {
            return menuDtos;
        }
        for (BaseMenuDto baseMenuDto : friendMenuDtoList)
        {
            // Entries that are not SelectionMenuDto, or that have no user or no name, are skipped
            // and never match.
            if (!(baseMenuDto instanceof SelectionMenuDto))
            {
                continue;
            }
            SelectionMenuDto menuDto = (SelectionMenuDto)baseMenuDto;
            EtohUser user = menuDto.getUser();
            if (user == null)
            {
                continue;
            }
            String userName = user.getName();
            if (Validators.isEmpty(userName))
            {
                continue;
            }
            if (userName.toLowerCase().contains(keyWord.toString().toLowerCase().trim()))
            {
                menuDtos.add(baseMenuDto);
            }
        }
        return menuDtos;
    }
    
    /**
     * Returns to the unfiltered view: it hides the keyboard, empties and unfocuses the box, shows
     * the list and redraws it from baseMenuDtoList.
     */
    private void clearSearch()
    {
        InputMethodManager imm = (InputMethodManager)clearSearch.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);
        }
        no_msg_result.setVisibility(View.GONE);
        // Setting empty text also runs the text watcher's empty branch, so the full list is
        // restored even before the explicit redraw below.
        keySearch.setText("");
        keySearch.clearFocus();
        if (letterSearchBar != null)
        {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        shadeLayer.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        
        // Re-checks the empty-contacts view, since the search branch may have changed its
        // visibility.
        initNotice();
        addressContactAdapter.notifyDataSetChanged(baseMenuDtoList);
    }
    
    /**
     * Starts from a new list, fills it with school contacts and builds the adapter on it; the
     * adapter keeps this list instance.
     */
    private void loadData()
    {
        baseMenuDtoList = new ArrayList<BaseMenuDto>();
        loadSchoolData();
        setContactAdapter();
    }
    
    // 加载学校列表
    private void loadSchoolData()
    {
        LogUtils.debug(TAG, "加载学校列表");
        List schoolList = getLoginedUser().getSchoolContactList();
        if (schoolList != null)
        {
            schoolList.size();
            baseMenuDtoList.addAll(schoolList);
        }
    }
    
    /**
     * Shows the "no contacts" view only when school contacts, classes and friends are all empty;
     * if any one is present it is hidden.
     */
    private void initNotice()
    {
        List<String> friendList = friendDaoAdapter.getFriendUserIdListByUserId(
                getLoginedUser().getUserId());
        if (Validators.isEmpty(getLoginedUser().getSchoolContactList())
                && Validators.isEmpty(getLoginedUser().getClassList()) && Validators.isEmpty(friendList))
        {
            no_msg_result_linkman.setVisibility(View.VISIBLE);
        }
        else
        {
            no_msg_result_linkman.setVisibility(View.GONE);
        }
    }
    
    private void loadClazzData()
    {
        LogUtils.debug(TAG, "加载班级列表");
        List<Clazz> clazzList = getLoginedUser().getClassList();
        if (Validators.isEmpty(clazzList))
        {
            return;
        }
        if (clazzList.size() > 0)
        {
            baseMenuDtoList.add(new Classes());
        }
        LogUtils.debug(TAG, "班级列表 size:" + clazzList.size());
        for (Clazz clazz : clazzList)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("txl.clazz", clazz);
            baseMenuDtoList.add(new ActivityClazzMenuDto(clazz, AddressBookClassActivity.class, bundle));
        }
    }
    
    private void loadFriendData()
    {
        LogUtils.debug(TAG, "加载好友列表");
        if (letterSearchBar != null)
        {
            listViewArea.removeView(letterSearchBar);
            letterSearchBar = null;
        }
        List<String> friendList = friendDaoAdapter.getFriendUserIdListByUserId(
                getLoginedUser().getUserId());
        if (Validators.isEmpty(friendList))
        {
            return;
        }
        List<EtohUser> users = etohUserDaoAdapter.getEtohUserLists(friendList.toArray(new String[0]));
        if (Validators.isEmpty(users))
        {
            return;
        }
        LogUtils.debug(TAG, "好友列表 size:" + users.size());
        for (EtohUser user : users)
        {
            user.setName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), user.getUserId(),
                    user.getName()));
            user.setPinyin(PingYinUtil.getFullPingYin(user.getName()));
            user.setFirstLetter(user.getPinyin());
            friendMenuDtoList.add(new SelectionMenuDto(user, false));
        }
        friendMenuDtoList = new FriendModel().sortByFirstLetterList(friendMenuDtoList);
        baseMenuDtoList.addAll(friendMenuDtoList);
        if (friendMenuDtoList != null && friendMenuDtoList.size() > 0)
        {
            String[] letters = getLetterList(friendMenuDtoList);
            letterSearchBar = new LetterSearchBar(this, letters);
            int width = (int)DisplayUtils.getPxByDp(this, 25);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            letterSearchBar.setLayoutParams(params);
            listViewArea.addView(letterSearchBar);
            setLetterBar(letterSearchBar);
            letterSearchBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Collects the names of SplitMenuDto header rows in list order, e.g. headers "A" and "C" give
     * {"A","C"}; other rows are ignored.
     */
    private String[] getLetterList(List<BaseMenuDto> list)
    {
        List<String> letters = new ArrayList<String>();
        
        for (int i = 0; i < list.size(); i++)
        {
            BaseMenuDto baseMenu = list.get(i);
            if (baseMenu instanceof SplitMenuDto)
            {
                letters.add(((SplitMenuDto)baseMenu).getName());
            }
        }
        return letters.toArray(new String[letters.size()]);
    }
    
    /**
     * A touched letter is shown in the letterShow overlay and, if indexMap has a position for it,
     * the list jumps there; the dismiss callback hides the overlay.
     */
    private void setLetterBar(LetterSearchBar letterSearchBar)
    {
        letterSearchBar.setOnLetterChange(new LetterSearchBar.OnLetterChange()
        {
            
            @Override
            public void letterChange(String letter)
            {
                Integer position = indexMap.get(letter);
                letterShow.setVisibility(View.VISIBLE);
                letterShow.setText(letter);
                if (position == null)
                {
                    return;
                }
                int pos = position;
                contactListView.setSelection(pos);
            }
        });
        
        letterSearchBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow()
        {
            
            @Override
            public void dismiss()
            {
                letterShow.setVisibility(View.GONE);
            }
        });
    }
    
    private void initLetterIndex()
    {
        indexMap = new HashMap<String, Integer>();
        int size = baseMenuDtoList.size();
        for (int i = 0; i < size; i++)
        {
            BaseMenuDto baseMenu = baseMenuDtoList.get(i);
            if (!(baseMenu instanceof SplitMenuDto))
            {
                continue;
            }
            SplitMenuDto splitMenu = (SplitMenuDto)baseMenu;
            indexMap.put(splitMenu.getName(), i);
        }
    }
    
    /**
     * Builds the adapter with the current selection, initial users and group, message and circle
     * settings, draws the existing selection as chips, then listens for row toggles.
     */
    private void setContactAdapter()
    {
        addressContactAdapter = new DeptAddressContactAdapter(this, baseMenuDtoList,
                selectedUserList, selectedIds, initUser, msgGroupId, msgId, getLoginedUser().getUserId(), true, isCircleAdd, circleId, isForwordSingle);
        contactListView.setAdapter(addressContactAdapter);
        resultRefush();
        // 绑定回调事件，对头像进行处理
        addressContactAdapter.setPhotoAreaLister(new Callback2()
        {
            
            @Override
            public void callback(Object... args)
            {
                // The callback passes the toggled row first and a flag second: "1" adds a chip and
                // "0" removes the user's chip.
                final SelectionMenuDto dto = (SelectionMenuDto)args[0];
                final String flag = (String)args[1];
                ((Integer)args[2]).intValue();
                
                initUser.size();
                // The chip change is posted to the handler, so it runs on the handler's looper
                // after the adapter callback returns.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final EtohUser user = dto.getUser();
                        if (flag.equals("1"))
                        {
                            TextView txtview = new TextView(DeptAddressBookActivity.this);
                            // Chip size and margin are raw pixels (158×50, 12 left), not dp, so
                            // their on-screen size depends on screen density.
                            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(158, 50);
                            textParams.setMargins(12, 0, 0, 0);
                            txtview.setLayoutParams(textParams);
                            txtview.setText(user.getName());
                            txtview.setGravity(Gravity.CENTER);
                            txtview.setSingleLine(true);
                            txtview.setEms(4);
                            txtview.setEllipsize(TextUtils.TruncateAt.END);
                            txtview.setTextColor(Color.WHITE);
                            txtview.setBackgroundResource(R.drawable.receiver_yellow);
                            addClickEvent(txtview, user);
                            // Registered by user id so a later "0" flag, a chip tap or
                            // resultRefush can find and remove this chip.
                            photoMap.put(user.getUserId(), txtview);
                            photoLinearLayout.addView(txtview);
                            
                        }
                        else if (flag.equals("0"))
                        {
                            // Looks the chip up by user id; the photoMap entry is dropped together
                            // with the view.
                            TextView v = (TextView)photoMap.get(user.getUserId());
                            photoLinearLayout.removeView(v);
                            photoMap.remove(user.getUserId());
                            
                        }
                        
                        addGroupBtn.setText("确定");
                        
                    }
                });
                
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    }
                }, 200);
            }
        });
    }
    
    /**
     * Handles results from child screens: it resets any active search, passes a forward-back
     * result straight up, or takes over a returned selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (keySearch != null && !TextUtils.isEmpty(keySearch.getText().toString()))
        {
            clearSearch();
        }
        // A result flagged FORWORD_BACK is handed back to this screen's caller unchanged and this
        // screen closes without touching the selection.
        if(data!=null && data.getBooleanExtra(ForwordActivity.FORWORD_BACK, false)){
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Both lists are replaced wholesale by the child's lists, then resultRefush brings the
        // adapter and chips in line with them.
        if (requestCode == CLASS_MEMBER_CODE && resultCode == RESULT_OK)
        {
            isResultOk = true;
            ArrayList<String> _selectIds = data.getStringArrayListExtra("selectedIds");
            @SuppressWarnings("unchecked")
            ArrayList<EtohUser> _selectedUserList = (ArrayList<EtohUser>)data
                    .getSerializableExtra("selectedUserList");
            this.selectedIds = _selectIds;
            this.selectedUserList = _selectedUserList;
            
            resultRefush();
        }
        if (requestCode == SCHOOL_MEMBER_CODE && resultCode == RESULT_OK)
        {
            isResultOk = true;
            ArrayList<String> _selectIds = data.getStringArrayListExtra("selectedIds");
            @SuppressWarnings("unchecked")
            ArrayList<EtohUser> _selectedUserList = (ArrayList<EtohUser>)data
                    .getSerializableExtra("selectedUserList");
            this.selectedIds = _selectIds;
            this.selectedUserList = _selectedUserList;
            
            resultRefush();
        }
    }
    
    /**
     * Syncs the adapter and the chip strip with selectedUserList. Example: chips {a, b} and
     * selection [b, c] remove a's chip, keep b's and add one for c.
     */
    private void resultRefush()
    {
        if (addressContactAdapter != null)
        {
            addressContactAdapter.notifyDataSetChanged(selectedIds, selectedUserList);
        }
        
        List<String> keptIds = new ArrayList<String>();
        for (EtohUser kept : selectedUserList)
        {
            keptIds.add(kept.getUserId());
        }
        // Iterates over a copy of the key set because entries are removed from photoMap inside the
        // loop.
        for (String id : new ArrayList<String>(photoMap.keySet()))
        {
            if (!keptIds.contains(id))
            {
                photoLinearLayout.removeView(photoMap.remove(id));
            }
        }
        // Adds chips only for selected users with none yet, so repeated calls never duplicate a
        // chip; new chips go at the end of the strip.
        for (int i = 0; i < selectedUserList.size(); i++)
        {
            final EtohUser user = selectedUserList.get(i);
            View v = photoMap.get(user.getUserId());
            if(v!=null){
                continue;
            }
            TextView txtview = new TextView(DeptAddressBookActivity.this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(158, 50);
            textParams.setMargins(12, 0, 0, 0);
            txtview.setLayoutParams(textParams);
            txtview.setText(user.getName());
            txtview.setGravity(Gravity.CENTER);
            txtview.setSingleLine(true);
            txtview.setEms(4);
            txtview.setEllipsize(TextUtils.TruncateAt.END);
            txtview.setTextColor(Color.WHITE);
            txtview.setBackgroundResource(R.drawable.receiver_yellow);
            addClickEvent(txtview, user);
            photoMap.put(user.getUserId(), txtview);
            photoLinearLayout.addView(txtview);
        }
        
        addGroupBtn.setText("确定");
        
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
            }
        }, 5);
    }
    
    /**
     * Tapping a chip deselects that user: the id and user leave both selection lists, the chip
     * leaves the strip and photoMap, and the list is redrawn.
     */
    private void addClickEvent(TextView view, final EtohUser e)
    {
        
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedIds.remove(e.getUserId());
                // List.remove(Object) matches by equals, so the user must be the stored instance
                // or equal to it to be dropped from selectedUserList.
                selectedUserList.remove(e);
                photoLinearLayout.removeView(v);
                photoMap.remove(e.getUserId());
                selectedIds.size();
                initUser.size();
                addGroupBtn.setText("确定");
                addressContactAdapter.notifyDataSetChanged();
            }
        });
        
    }
    
    /**
     * Unregisters the receiver registered in onCreate; the null check covers a receiver that was
     * never created.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (userOkReceiver != null)
        {
            this.unregisterReceiver(userOkReceiver);
        }
    }
}
