/*
 * Lets a group-chat user pick members to @-mention, then returns their ids and a ready-made
 * mention string to the caller. onCreate reads the group id and any already-chosen ids from the
 * launching intent and loads the group's members, minus the logged-in user, from the database.
 * loadData turns the members into a letter-sorted list of header and member rows, shown by
 * GroupContactAdapter beside a letter bar. Checkbox clicks update selectedIds and, through
 * changePhotoArea, a strip of avatars and the confirm button's count. A search box filters the
 * rows by name, and the confirm button writes the result back on the original intent and finishes.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LetterSearchBar;
import com.selmelia.jalvilio.android.view.LetterSearchBar.DismissLetterShow;
import com.selmelia.jalvilio.android.view.LetterSearchBar.OnLetterChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊时@消息
 * 
 */
public class GroupAtSelectActivity extends BaseActivity {
    
    /**
     * Scrolled sideways in changePhotoArea so that the most recently added avatar comes into view.
     */
    @InjectView(R.id.hscrollView)
    private HorizontalScrollView hscrollView;
    
    /**
     * Holds one avatar ImageView per member checked on this screen; members chosen before the
     * screen opened get no avatar here.
     */
    @InjectView(R.id.photoLinearLayout)
    private LinearLayout photoLinearLayout;
    
    @InjectView(R.id.title)
    private TextView frameHead;
    
    @InjectView(R.id.addGroupBtn)
    private Button addGroupBtn;
    
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    
    @InjectView(R.id.contactListView)
    private ListView contactListView;
    
    /**
     * Built in code by loadGroupMemberData rather than injected, and left null when there are no
     * members to index, so each use checks for null first.
     */
    private LetterSearchBar letterSearchBar;
    
    /**
     * Bubble showing the letter currently touched on the letter bar; it is hidden again when the
     * bar reports dismiss.
     */
    @InjectView(R.id.letterShow)
    private TextView letterShow;
    
    /** 联系人Adapter */
    private GroupContactAdapter groupContactAdapter;
    /** 联系人数据 */
    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    /** 已选的UserIds */
    private List<String> initSelecteIds = new ArrayList<String>();
    /** 选择的UserIds */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /** 联系人索引 */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    /** imageMap */
    private HashMap<String, View> photoMap = new HashMap<String, View>();
    /** 最多选择人数 */
    public static final int MAX_NUM = 10;
    /**
     * Pixel size of 10dp, computed in onCreate; the avatar size, avatar margin and scroll distance
     * in changePhotoArea are all derived from it.
     */
    private int dp10;
    
    /**
     * Used both to load member profiles and to turn the chosen ids into names on confirm.
     */
    protected EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
    protected MsgGroupMemberDaoAdapter msgGroupMemberDaoAdapter = DBManager.getMsgGroupMemberDaoAdapter();
    /**
     * Ids of the group's members with the logged-in user removed, filled in onCreate; its size
     * decides whether the empty-contacts layout shows.
     */
    protected ArrayList<String> groupMemberList = new ArrayList<String>();
    
    // -------------------------搜索--------------------------
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    
    /**
     * Search input; its TextWatcher rebuilds the list on every change, and its focus listener
     * toggles the shade and the clear button.
     */
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    
    /**
     * Shown when a non-empty search finds no matching member.
     */
    @InjectView(R.id.no_msg_result)
    private LinearLayout noMsgResult;

    /**
     * Group id from the "groupId" extra, used to look up group-specific display names when
     * building the mention text.
     */
    protected String msgGroupId;

    /**
     * Empty-state layout shown when the group has no members other than the logged-in user.
     */
    @InjectView(R.id.no_msg_result_linkman)
    private RelativeLayout no_msg_result_linkman;
    
    /**
     * Overlay shown over the list while the search box has focus but no text; tapping it clears
     * the search.
     */
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    
    /**
     * Parent of the list; the letter bar is added to it and removed from it.
     */
    @InjectView(R.id.listViewArea)
    private RelativeLayout listViewArea;
    
    // -------------------------搜索--------------------------
    
    /** 确认按钮点击事件 */
    protected OnClickListener mulSelConfirmBtnListener = new OnClickListener() {
        // Rejects more than MAX_NUM selected ids with a toast and keeps the screen open; otherwise
        // returns only the newly picked ids and their mention text with RESULT_OK.
        @Override
        public void onClick(View v) {
            // The count includes ids chosen before this screen opened; the checkbox handler
            // already stops at MAX_NUM, so this is a second guard.
            if (selectedIds.size() > MAX_NUM) {
                ToastUtils.displayTextShort(GroupAtSelectActivity.this, "选择提醒的人不能超过" + MAX_NUM + "个");
            } else {
                // Strips the ids that were passed in, so the result carries only new picks:
                // initial ["a"] and selected ["a","b","c"] leave ["b","c"]. This changes
                // selectedIds itself, so it happens only right before finishing.
                selectedIds.removeAll(initSelecteIds);

                // The mention text follows the order of the list returned by the DAO.
                List<EtohUser> user = etohUserDaoAdapter.getEtohUserLists(selectedIds.toArray(new String[selectedIds
                        .size()]));
                if(!Validators.isEmpty(user)){
                    StringBuilder stringBuilder = new StringBuilder();
                    for (EtohUser etohUser : user) {
                        // Each name gets an "@" prefix and a trailing space, so users shown as A
                        // and B give "@A @B ".
                        stringBuilder.append("@"+ RemarkNameUtil.getShowNameByGroupId(etohUser.getUserId(), msgGroupId, etohUser.getName())+" ");
                    }
                    // "selectedNames" is set only when at least one user was found, so the caller
                    // can receive no such extra when nothing new was picked.
                    getIntent().putExtra("selectedNames", stringBuilder.toString());
                }
                // The results are put on the intent that started this activity, which is then
                // handed back as the result data.
                getIntent().putStringArrayListExtra("newSelectedIds", selectedIds);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    };
    
    /**
     * groupMemberList must be filled before initWedgits, because loadData reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_member);
        dp10 = (int) DisplayUtils.getPxByDp(this, 10);
        
        msgGroupId = getIntent().getStringExtra("groupId");// 群ID
        // When the extra is absent this returns null, and the else branch below creates an empty
        // list.
        selectedIds = getIntent().getStringArrayListExtra("selectedIds");// 已选择群成员
        
        // 选择的群成员
        if (selectedIds != null) {
            // Snapshot of the ids chosen before opening, used to lock those rows and to subtract
            // them from counts and from the result.
            initSelecteIds.addAll(selectedIds);
        } else {
            selectedIds = new ArrayList<String>();
        }
        
        // Removes the logged-in user so that their own row never appears in the list.
        groupMemberList = msgGroupMemberDaoAdapter.getMemberUserIds(msgGroupId); 
        if(groupMemberList!=null&&groupMemberList.contains(getLoginedUser().getUserId())) {
        	groupMemberList.remove(getLoginedUser().getUserId()); 
        }
        
        if (groupMemberList.size() == 0) {
            no_msg_result_linkman.setVisibility(View.VISIBLE);
        } else {
            no_msg_result_linkman.setVisibility(View.GONE);
        }
        
        initWedgits();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hides the search shade whenever the screen returns to the foreground.
        if (shadeLayer != null) {
            shadeLayer.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onStop() {
        // Resets the search text, focus and keyboard each time the screen stops, so that it comes
        // back unfiltered.
        clearSearch();
        super.onStop();
    }
    
    private void initWedgits() {
        searchLayout.setVisibility(View.VISIBLE);
        frameHead.setText("选择提醒的人");
        addGroupBtn.setVisibility(View.VISIBLE);
        // Confirm starts disabled; changePhotoArea and the avatar click handler enable it once at
        // least one new member is picked.
        addGroupBtn.setEnabled(false);
        addGroupBtn.setText("确定");
        
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupAtSelectActivity.this.finish();
            }
        });
        
        hscrollView.setSmoothScrollingEnabled(true);
        // Starts with an empty avatar strip, since avatars are added only for picks made on this
        // screen.
        photoLinearLayout.removeAllViews();
        
        addGroupBtn.setOnClickListener(mulSelConfirmBtnListener);
        
        loadData();
        
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the list calls setSoftInputStatus with false for the search box;
                // returning false leaves the touch to the list, so scrolling and row clicks still
                // work.
                setSoftInputStatus(keySearch, false);
                return false;
            }
        });
        
        initSearch();
    }
    
    private void initSearch() {
        clearSearch.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Rechecks the empty-contacts layout, because a search with no result may have
                // hidden it, then resets the search.
                if (groupMemberList.size() == 0) {
                    no_msg_result_linkman.setVisibility(View.VISIBLE);
                } else {
                    no_msg_result_linkman.setVisibility(View.GONE);
                }
                clearSearch();
            }
        });
        
        keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the box gains focus while empty, the shade and letter bar show; if it
                // already holds text, both stay hidden. The clear button shows whenever the box
                // has focus.
                if (hasFocus) {
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        if (letterSearchBar != null) {
                            letterSearchBar.setVisibility(View.VISIBLE);
                        }
                        shadeLayer.setVisibility(View.VISIBLE);
                    } else {
                        shadeLayer.setVisibility(View.GONE);
                        if (letterSearchBar != null) {
                            letterSearchBar.setVisibility(View.GONE);
                        }
                    }
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // Losing focus hides the shade and the clear button and resets the search
                    // through clearSearch.
                    shadeLayer.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.GONE);
                    clearSearch();
                }
            }
        });
        
        shadeLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keySearch.isFocusable()) {
                    clearSearch();
                }
            }
        });
        
        keySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") in clearSearch.
                keySearch.setBackgroundResource(R.drawable.search_back_black);
                
                if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                    shadeLayer.setVisibility(View.VISIBLE);
                    if (letterSearchBar != null) {
                        letterSearchBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    shadeLayer.setVisibility(View.GONE);
                    if (letterSearchBar != null) {
                        letterSearchBar.setVisibility(View.GONE);
                    }
                }
                
                List<BaseMenuDto> searchResultList = new ArrayList<BaseMenuDto>();
                
                // 搜索前置条件数据源是有的
                if (!Validators.isEmpty(baseMenuDtoList) && !Validators.isEmpty(keySearch.getText().toString().trim())) {
                    for (BaseMenuDto baseMenuDto : baseMenuDtoList) {
                        if (baseMenuDto instanceof SelectionMenuDto) {
                            String searchKey = ((SelectionMenuDto) baseMenuDto).getUser().getName();
                            // Only the display name set in loadGroupMemberData is searched; the
                            // pinyin stored on each user is not.
                            if (!Validators.isEmpty(searchKey) && searchKey.contains(s.toString().trim())) {
                                searchResultList.add(baseMenuDto);
                            }
                        }
                    }
                }
                
                // With at least one match, a fresh adapter over the matches replaces the full-list
                // adapter.
                if (searchResultList.size() > 0) {
                    contactListView.setVisibility(View.VISIBLE);
                    noMsgResult.setVisibility(View.GONE);
                    shadeLayer.setVisibility(View.GONE);
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        return;
                    }
                    groupContactAdapter = new GroupContactAdapter(searchResultList);
                    contactListView.setAdapter(groupContactAdapter);
                } else {
                    // 搜索前置条件数据源是没有的
                    if (Validators.isEmpty(baseMenuDtoList) && Validators.isEmpty(keySearch.getText().toString().trim())) {
                        noMsgResult.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.VISIBLE);
                        contactListView.setVisibility(View.VISIBLE);
                    }
                    
                    // 搜索前置条件数据源是没有的，输入内容
                    if (Validators.isEmpty(baseMenuDtoList) && !Validators.isEmpty(keySearch.getText().toString().trim())) {
                        noMsgResult.setVisibility(View.VISIBLE);
                        shadeLayer.setVisibility(View.GONE);
                        no_msg_result_linkman.setVisibility(View.GONE);
                        contactListView.setVisibility(View.GONE);
                    }
                    
                    // 搜索前置条件有数据源，输入内容为空
                    if (!Validators.isEmpty(baseMenuDtoList) && Validators.isEmpty(keySearch.getText().toString().trim())) {
                        noMsgResult.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.VISIBLE);
                        contactListView.setVisibility(View.VISIBLE);
                        setContactAdapter();
                        initLetterIndex();
                    }
                    
                    // 搜索前置条件有数据源，输入内容，查询到无符合条件数据
                    if (!Validators.isEmpty(baseMenuDtoList) && !Validators.isEmpty(keySearch.getText().toString().trim())) {
                        noMsgResult.setVisibility(View.VISIBLE);
                        no_msg_result_linkman.setVisibility(View.GONE);
                        shadeLayer.setVisibility(View.GONE);
                        contactListView.setVisibility(View.GONE);
                    }
                    
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    private void clearSearch() {
        // Hides the soft keyboard when the input method is active, using the clear button's window
        // token.
        InputMethodManager manager2 = (InputMethodManager) clearSearch.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (manager2.isActive()) {
            manager2.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);
        }
        noMsgResult.setVisibility(View.GONE);
        // Setting empty text fires onTextChanged, which restores the full list when members exist.
        // If the box had focus, clearFocus then runs the focus listener's lost-focus branch, which
        // calls this method once more; that second pass finds no focus and stops.
        keySearch.setText("");
        keySearch.clearFocus();
        if (letterSearchBar != null) {
            letterSearchBar.setVisibility(View.VISIBLE);
        }
        shadeLayer.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
    }
    
    // 加载数据
    private void loadData() {
        // Replaces the list rather than appending, then fills it, indexes its headers and binds
        // it; the index and the adapter must come after the load because both read the filled
        // list.
        baseMenuDtoList = new ArrayList<BaseMenuDto>();
        loadGroupMemberData();
        initLetterIndex();
        setContactAdapter();
    }
    
    /**
     * 加载群成员数据，按首字母排序后添加到 baseMenuDtoList 中，并创建字母索引栏
     */
    private void loadGroupMemberData() {
        // Drops any previous letter bar before rebuilding, so at most one is attached to
        // listViewArea.
        if (letterSearchBar != null) {
            listViewArea.removeView(letterSearchBar);
            letterSearchBar = null;
        }
        
        // With no member ids or no matching profiles, the list stays empty and no letter bar is
        // created.
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        List<EtohUser> users = etohUserDaoAdapter.getEtohUserLists(groupMemberList.toArray(new String[groupMemberList
                .size()]));
        if (Validators.isEmpty(users)) {
            return;
        }
        
        List<BaseMenuDto> listG = new ArrayList<BaseMenuDto>();
        // 用户数据
        for (EtohUser user : users) {
            // Overwrites the stored name with the remark name the logged-in user has for this
            // member, so display, sorting and search all use it.
            user.setName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), user.getUserId(), user.getName())); // 设置备注名
            String chineseName = user.getName();
            // The full pinyin of the shown name is stored and also passed as the input for the
            // first letter.
            user.setPinyin(PingYinUtil.getFullPingYin(chineseName));
            user.setFirstLetter(user.getPinyin());
            listG.add(new SelectionMenuDto(user, false));
        }
        
        // listG holds only member rows, so any SplitMenuDto headers in the sorted result come from
        // this sort.
        List<BaseMenuDto> listI = new FriendModel().sortByFirstLetterList(listG);
        baseMenuDtoList.addAll(listI);
        
        if (!Validators.isEmpty(listI)) {
            // The bar gets one entry per header, in list order.
            String[] m = getLetterList(listI);
            // 创建字母索引栏并设置监听
            letterSearchBar = new LetterSearchBar(this, m);
            // The bar is 25dp wide, as tall as its content, and pinned to the right edge of the
            // list area.
            int dp25 = (int) DisplayUtils.getPxByDp(this, 25);
            LayoutParams lp = new LayoutParams(dp25, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            letterSearchBar.setLayoutParams(lp);
            listViewArea.addView(letterSearchBar);
            setLetterBar(letterSearchBar);
            letterSearchBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Collects header names in list order; rows [A, user, user, C, user] give {"A","C"}.
     */
    private String[] getLetterList(List<BaseMenuDto> listI) {
        List<String> letterList = new ArrayList<String>();
        for (int i = 0; i < listI.size(); i++) {
            BaseMenuDto baseMenuDto = listI.get(i);
            if (baseMenuDto instanceof SplitMenuDto) {
                letterList.add(((SplitMenuDto) baseMenuDto).getName());
            }
        }
        String[] m = letterList.toArray(new String[letterList.size()]);
        return m;
    }
    
    /**
     * 设置letterBar触屏监听
     * 
     * @param leftSearchBar
     */
    private void setLetterBar(LetterSearchBar leftSearchBar) {
        leftSearchBar.setOnLetterChange(new OnLetterChange() {
            @Override
            public void letterChange(String s) {
                // A letter with no header still shows the bubble but does not move the list.
                Integer index = indexMap.get(s);
                letterShow.setVisibility(View.VISIBLE);
                letterShow.setText(s);
                if (index == null) {
                    return;
                }
                // Moves the list to the header row for that letter.
                contactListView.setSelection(index.intValue());
            }
        });
        
        leftSearchBar.setDismissLetterShow(new DismissLetterShow() {
            @Override
            public void dismiss() {
                // Hides the bubble when the bar reports dismiss.
                letterShow.setVisibility(View.GONE);
            }
        });
    }
    
    private void initLetterIndex() {
        // Maps each header name to its position in the full list; [Split "A", user, user, Split
        // "B", user] gives {"A"=0, "B"=3}, and a repeated name keeps the later position. These
        // positions match only the full-list adapter, not a search-result adapter.
        indexMap = new HashMap<String, Integer>();
        int size = baseMenuDtoList.size();
        for (int i = 0; i < size; i++) {
            BaseMenuDto baseMenuDto = baseMenuDtoList.get(i);
            if (baseMenuDto instanceof SplitMenuDto) {
                SplitMenuDto splitMenuDto = (SplitMenuDto) baseMenuDto;
                indexMap.put(splitMenuDto.getName(), i);
            }
        }
    }
    
    /**
     * 给listViewAdapter 设置数据对象
     */
    private void setContactAdapter() {
        // The adapter holds the shared list itself, so changes to baseMenuDtoList show after
        // notifyDataSetChanged.
        groupContactAdapter = new GroupContactAdapter(baseMenuDtoList);
        contactListView.setAdapter(groupContactAdapter);
    }
    
    /**
     * Any non-zero count enables the button; zero disables it.
     */
    protected void setBtnEnable(int size, Button btn) {
        if (size == 0) {
            btn.setEnabled(false);
        } else {
            btn.setEnabled(true);
        }
    }
    
    /**
     * 添加或删除头像
     * 
     * @param args 联系人, "1"添加/"0"删除, 当前已选人数
     */
    private void changePhotoArea(final Object... args) {
        
        // args[0] is the member row. args[1] is "1" to add, "0" to remove, or "" when the click
        // changed nothing. args[2] is the total selected count, including initial picks.
        final SelectionMenuDto dto = (SelectionMenuDto) args[0];
        final String isAdd = (String) args[1];
        
        // 新选择的人数，不含初始已选
        final int nowNum = (Integer) args[2] - initSelecteIds.size();
        
        // Runs on the inherited handler. With "" neither branch runs, but the count and the button
        // still refresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EtohUser user = dto.getUser();
                String userId = user.getUserId();
                if (isAdd.equals("1")) {
                    ImageView imageView = new ImageView(GroupAtSelectActivity.this);
                    // The avatar is a 36dp square with a 10dp left margin; at dp10 = 30px that is
                    // 108px with a 30px margin.
                    int px36 = dp10 * 36 / 10;
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(px36, px36);
                    linearParams.leftMargin = dp10;
                    imageView.setLayoutParams(linearParams);
                    
                    String headIconUrl = user.getHeadIconUrl();
                    if (Validators.isEmpty(headIconUrl)) {
                        imageView.setImageResource(R.drawable.avatar_default_80);
                    } else {
                        BitmapUtils.loadImg4Url(GroupAtSelectActivity.this, imageView, headIconUrl,
                                ImageEnums.AVATAR_SMALL);
                    }
                    // Tapping the avatar unselects that member.
                    addClickEvent(imageView, user);
                    // Keyed by user id, so unchecking the row can find and remove the same avatar.
                    photoMap.put(userId, imageView);
                    photoLinearLayout.addView(imageView);
                } else if (isAdd.equals("0")) {
                    ImageView imageView = (ImageView) photoMap.get(userId);
                    photoLinearLayout.removeView(imageView);
                    photoMap.remove(userId);
                }
                
                // Counts only new picks; 2 initial ids plus 3 new give a total of 5 and the text
                // "确定(3)".
                addGroupBtn.setText("确定" + "(" + nowNum + ")");
                setBtnEnable(nowNum, addGroupBtn);
            }
        });
        
        handler.postDelayed(new Runnable() {
            public void run() {
                // Each avatar takes 46dp (36dp image plus 10dp margin), so the strip scrolls 4.6 ×
                // dp10 per new pick: at dp10 = 30px and 3 picks, 138 × 3 = 414px. The 200 ms delay
                // makes it run after the posted avatar change.
                hscrollView.scrollTo(dp10 * 46 / 10 * nowNum, 0);
            }
        }, 200);
    }
    
    /** 已选头像的点击事件 */
    private void addClickEvent(ImageView iv, final EtohUser e) {
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the id and the tapped view, then recounts new picks the same way
                // changePhotoArea does; notifyDataSetChanged redraws the rows so the member's
                // checkbox shows unchecked.
                selectedIds.remove(e.getUserId());
                
                photoLinearLayout.removeView(v);
                
                int size = selectedIds.size() - initSelecteIds.size();
                addGroupBtn.setText("确定" + "(" + size + ")");
                setBtnEnable(size, addGroupBtn);
                groupContactAdapter.notifyDataSetChanged();
                
            }
        });
    }
    
    /** 群成员 适配器类 */
    private class GroupContactAdapter extends BaseAdapter {
        /**
         * Either the full baseMenuDtoList or a search-result list; it shadows the activity field
         * of the same name.
         */
        private List<BaseMenuDto> baseMenuDtoList;
        
        public GroupContactAdapter(List<BaseMenuDto> baseMenuDtoList) {
            this.baseMenuDtoList = baseMenuDtoList;
        }
        
        @Override
        public int getCount() {
            return baseMenuDtoList.size();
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
            final BaseMenuDto dto = baseMenuDtoList.get(position);
            
            // 联系人 SelectionMenuDto 显示复选框
            if (dto instanceof SelectionMenuDto) {
                // A new row is inflated on every call and convertView is not reused, so no
                // checkbox state or listener carries over from another row; the holder only groups
                // this row's views locally.
                convertView = LayoutInflater.from(GroupAtSelectActivity.this).inflate(R.layout.listview_txl_item, null);
                
                ViewHolder holder = new ViewHolder();
                holder.portraitImageView = (ImageView) convertView.findViewById(R.id.portraitImageView);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.selectCheckBox);
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.nameText.setMaxWidth(DisplayUtils.getRealPx(GroupAtSelectActivity.this, 450));
                View v = convertView.findViewById(R.id.custom_divider); // 水平分割线
                // Adjusts this row's divider from its position and from the row after it.
                showLatestLineInEveryArea(v, position, baseMenuDtoList);
                
                // 联系人头像
                final SelectionMenuDto selectionMenuDto = (SelectionMenuDto) dto;
                
                String headIconUrl = selectionMenuDto.getUser().getHeadIconUrl();
                if (Validators.isEmpty(headIconUrl)) {
                    holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
                } else {
                    BitmapUtils.loadImg4Url(GroupAtSelectActivity.this, holder.portraitImageView, headIconUrl,
                            ImageEnums.AVATAR_SMALL);
                }
                
                // 联系人姓名
                String displayName = selectionMenuDto.getUser().getName();
                holder.nameText.setText(displayName); // 备注名
                
                // 复选框 选中状态
                EtohUser user = selectionMenuDto.getUser();
                // 选中
                if (user != null && selectedIds.contains(selectionMenuDto.getUser().getUserId())) {
                    holder.selectCheckBox.setChecked(true);
                }
                // 未选中
                else {
                    holder.selectCheckBox.setChecked(false);
                }
                
                // True means the member was chosen before opening: the checkbox is disabled and
                // both listeners are cleared, so that pick cannot be undone here.
                boolean isClickable = initSelecteIds != null && initSelecteIds.contains(selectionMenuDto.getUser().getUserId());
                // 已选中的 不可点击
                if (isClickable) {
                    
                    holder.selectCheckBox.setEnabled(false);
                    holder.selectCheckBox.setOnClickListener(null);
                    convertView.setOnClickListener(null);
                    
                }
                // 可点击
                else {
                    
                    holder.selectCheckBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A CheckBox toggles before onClick runs, so isChecked below is
                            // already the new state.
                            setSoftInputStatus(keySearch, false);
                            
                            // At the limit, an attempt to check is reverted and refused with a
                            // toast, while unchecking still goes through. The limit counts initial
                            // picks too, so 4 initial ids leave room for 6 more.
                            if (selectedIds.size() == MAX_NUM) {
                                CheckBox checkBox1 = (CheckBox) view;
                                if (checkBox1.isChecked()) {
                                    checkBox1.setChecked(false);
                                    ToastUtils.displayTextShort(GroupAtSelectActivity.this, "选择提醒的人不能超过" + MAX_NUM
                                            + "个");
                                    return;
                                }
                            }
                            
                            // Stays "" when the box and selectedIds already agree, which
                            // changePhotoArea treats as no avatar change.
                            String isAdd = "";
                            boolean isSelect = ((CheckBox) view).isChecked();
                            if (isSelect) {
                                // 不包含此人则添加
                                if (!selectedIds.contains(selectionMenuDto.getUser().getUserId())) {
                                    isAdd = "1";
                                    selectedIds.add(selectionMenuDto.getUser().getUserId());
                                }
                                
                            } else {
                                // 包含此人则删除
                                if (selectedIds.contains(selectionMenuDto.getUser().getUserId())) {
                                    isAdd = "0";
                                    selectedIds.remove(selectionMenuDto.getUser().getUserId());
                                }
                            }
                            
                            // Passes the total count; changePhotoArea subtracts the initial picks.
                            changePhotoArea(selectionMenuDto, isAdd, selectedIds.size());
                        }
                    });
                    
                    final CheckBox checkBox = holder.selectCheckBox;
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click anywhere on the row toggles the checkbox and runs its
                            // listener, as if the box itself had been tapped.
                            checkBox.performClick();
                        }
                    });
                    
                }
            }
            // 字母分隔 SplitMenuDto
            else if (dto instanceof SplitMenuDto) {
                // Header rows are inflated as a bare TextView showing the letter.
                convertView = LayoutInflater.from(GroupAtSelectActivity.this).inflate(R.layout.listview_item_split, null);
                TextView txt = (TextView) convertView;

                SplitMenuDto splitMenuDto = (SplitMenuDto) dto;
                String name = splitMenuDto.getName();
                txt.setText(name);
            }
            
            // For a row of any other type, convertView is returned unchanged.
            return convertView;
        }
    }
    
    private class ViewHolder {
        ImageView portraitImageView;
        TextView nameText;
        CheckBox selectCheckBox;
    }
    
    /**
     * 列表最后一项的分割线左边距置0，每个分组的最后一项隐藏分割线
     */
    private void showLatestLineInEveryArea(View view, int position, List<BaseMenuDto> baseMenuDtoList) {
        // The last row keeps its divider but with no left margin.
        if (position == baseMenuDtoList.size() - 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = 0;
        } else {
            // A row followed by a header hides its divider, so each letter group ends without one.
            BaseMenuDto dto = baseMenuDtoList.get(position + 1);
            if (dto instanceof SplitMenuDto) {
                view.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // This screen slides out to the bottom with no enter animation, for every call to finish,
        // such as from the back button and the confirm button.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
    
}
