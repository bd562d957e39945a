/*
 * Shows the members of one group chat as a sectioned, searchable list with a letter index bar on
 * the right. onCreate reads the chat id and the current user id, then calls search(), which loads
 * members from the database either in full or filtered by the search text. groupByRoleType splits
 * the loaded members into owner, admin and ordinary lists. getGroupMemberList flattens those lists
 * into header rows and member rows, and records each header's index letter in letters;
 * initListView then rebuilds the adapter data, indexMap and the letter bar from that state.
 * Tapping a member opens JytChatMemberChatListActivity for that member.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.GroupMemberAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupMemberMenuDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.RoleHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ListSortUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.view.LetterSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表
 */
public class JytChatMenberListActivity extends BaseActivity {

    private static final String TAG = JytChatMenberListActivity.class.getSimpleName();

    /**
     * Group chat id from the launching intent; the activity finishes at startup when it is empty.
     */
    private String                chatId;
    /**
     * Passed through unchanged to JytChatMemberChatListActivity; it defaults to
     * ChatTypeEnum.SINGLE when the intent carries none.
     */
    private int                   chatType;

    @BindView(1813)
    ImageView                     cancelImg;
    @BindView(1815)
    TextView                      cancelText;

    @BindView(1839)
    ListView                      contactLv;                                                 // 联系人列表
    private GroupMemberAdapter    groupMemberAdapter;
    @BindView(2161)
    ImageView                     noDataImage;
    /**
     * Created anew by each initLetterBar run and removed by clearLetters, so at most one bar is
     * attached to listViewArea at a time.
     */
    private LetterSearchBar       letterSearchBar;                                           // 列表右边的字母索引
    private int                   letterShowColor;                                           // letterShow背景颜色
    private int                   dp25;
    @BindView(2073)
    TextView                      letterShow;                                                // 显示首字母
    @BindView(2091)
    RelativeLayout                listViewArea;

    @BindView(2162)
    LinearLayout                  noDataLayout;
    @BindView(2163)
    TextView                      noDataText;

    private MsgDao                msgDao             = DBManager.getMsgDao();

    @BindView(2299)
    EditText                      searchEdText;
    /**
     * Trimmed search text captured by search(); an empty value means the full member list is
     * shown.
     */
    private String                keyWords           = "";

    /**
     * Filled by groupByRoleType with members whose roleType is 1; cleared on every refresh.
     */
    private List<GroupMember>     masterList         = new ArrayList<GroupMember>();        // 群主
    /**
     * Members whose roleType is 2; onActivityResult may also shrink it in memory.
     */
    private List<GroupMember>     managerList        = new ArrayList<GroupMember>();        // 管理员
    /**
     * Members with any other roleType.
     */
    private List<GroupMember>     memberList         = new ArrayList<GroupMember>();        // 成员
    /**
     * Index labels, one per header row, in display order; getGroupMemberList appends to it, so
     * clearLetters must run first.
     */
    private List<String>          letters            = new ArrayList<String>();
    /**
     * Maps a header row's name to its position in allMenuDtoList; the letter bar uses it to scroll
     * the list.
     */
    private HashMap<String, Integer> indexMap          = new HashMap<String, Integer>();

    /**
     * Flat list of header and member rows given to the adapter; it is cleared and refilled in
     * place on every rebuild.
     */
    private List<BaseMenuDto>     allMenuDtoList     = new ArrayList<BaseMenuDto>();             // 用于界面展示的完整的联系人数据
    private String                curJytId;                                             // 当前用户的教育通id

    private GroupMemberDao        groupMemberDao     = DBManager.getGroupMemberDao();
    private EtohUserDao           etohUserDao        = DBManager.getEtohUserDao();
    private GroupInfoDao          groupInfoDao       = DBManager.getGroupInfoDao();

    private GroupInfo             groupInfo;                                            // 群信息

    /**
     * Set to true in getIntentData; when false, getGroupMemberList leaves owners out entirely.
     */
    private boolean               includeMaster;                                        // 是否包含群主
    private boolean               includeManager;                                       // 是否包含管理员
    /**
     * Set to true in getIntentData; when false, getGroupMemberList drops curMember from the list
     * matching curRoleType.
     */
    private boolean               includeSelf;                                          // 是否包含自己

    private List<GroupAdmin>      adminList          = new ArrayList<GroupAdmin>();


    /**
     * 1 for owner, 2 for admin, 0 when the current user is not among the loaded members; reset by
     * each groupByRoleType.
     */
    private int                   curRoleType;                                          // 当前用户在群里的角色类型
    private GroupMember           curMember;

    /**
     * Set when members were removed through the selection screen.
     */
    private boolean               needSetResult;                                        // 是否需要设置结果

    @BindView(2007)
    RelativeLayout                headLayout;
    @BindView(2303)
    RelativeLayout                searchLayout;

    //排序字段和顺序
    private String[] sortNameAttrs = new String[] {
    		"pinYin",
    		"creationTime"
    };
    
    /**
     * One flag per attribute in sortNameAttrs, paired by index, passed to ListSortUtils when
     * search results are sorted.
     */
    private boolean[] sortOrders = new boolean[] {
    		true,
    		true
    };
    
    
    /**
     * Keyed by user id and filled by refreshGroupMembers without clearing, so an entry from a
     * later load replaces one with the same id.
     */
    private Map<String, GroupMember> groupMemberMap = new HashMap<String, GroupMember>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled selection leaves the lists untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 23 is the member selection screen; its result lists the user ids that are
        // to be taken out of the list.
        if (23 == requestCode) {// 选择群成员界面返回
        	
            List<String> selectedMemberIds = data.getStringArrayListExtra("selectedMemberIds");

            if (Validators.isEmpty(selectedMemberIds)) {
                return;
            }
            
            this.needSetResult = true;

            for (String selectedMemberId : selectedMemberIds) {
                if (Validators.isEmpty(selectedMemberId)) {
                    continue;
                }
                
                // A probe carrying only user id and group id; removal depends on GroupMember
                // equality matching it against the listed instance.
                GroupMember groupMember = new GroupMember();
                groupMember.setUserId(selectedMemberId);
                groupMember.setGroupId(chatId);
                
                // 找出成员并删掉
                if (managerList.contains(groupMember)) {
                    managerList.remove(groupMember);
                } else if (memberList.contains(groupMember)) {
                    memberList.remove(groupMember);
                }
            }

            // Rebuilds rows from the in-memory lists without querying again; the next search()
            // reloads from the database and regroups.
            initListView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs.
		this.hasStatusBar = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jyt_ac_chat_menber_list);

        // getIntentData may call finish() when the chat id or the logged-in user id is missing;
        // the isFinishing check then skips all view setup.
        getIntentData();
        if (isFinishing()) {
            return;
        }
        initResource();
        initView();
        
        initEvent();
        
        // The search box is empty at this point, so this loads the full member list.
        search(); // 初始化数据
    }
    
    private void initView() {
    	// Pushes the header below the status bar, since hasStatusBar was turned off.
    	headLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
	}

    private void initEvent() {
    	
    	// 点击取消图标
    	cancelImg.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				
				// Clearing the text fires afterTextChanged, which reloads the unfiltered list.
				searchEdText.setText("");
			}
		});
    	
    	// 点击取消文本
    	cancelText.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				
				onBackPress();
			}
		});
    	
    	
    	// 文本变化监听
    	searchEdText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon is shown only while there is text to clear.
				if(s.length() > 0){
					cancelImg.setVisibility(View.VISIBLE);
				} else {
					cancelImg.setVisibility(View.GONE);
				}
		        
		        // Every edit queries the database again, so each keystroke rebuilds the whole
		        // list.
		        search();
			}
		});
	}
    
    
    /**
     * 搜索
     */
    private void search(){
    	
    	Editable editable = searchEdText.getText();
    	// The text is trimmed, so input made only of spaces counts as no search.
    	keyWords = editable != null ? editable.toString().trim() : "";
    	
    	LogUtils.debug(TAG, "要搜索的群成员名：" + keyWords);
        // 搜索
    	if (Validators.isEmpty(keyWords)) {
            refreshGroupMembers(false, null);
        } else {
            // The keyword query's rows are then sorted in memory by refreshGroupMembers; the full
            // list comes already ordered from the DAO.
            List<GroupMember> groupMembers = DBManager.getGroupMemberDao().getGroupMembersOrderByKeyWrod(chatId, keyWords);
            refreshGroupMembers(true, groupMembers);
        }
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getIntentData() {
        chatId = this.getIntent().getStringExtra("chatId");
        chatType = this.getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());

        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "chatId为空");
            showToastShort("聊天id为空");
            finish();
            return;
        }

        // Read from a static on JytUserHelper; an empty value means no one is logged in, and the
        // screen closes.
        this.curJytId = JytUserHelper.curJytId;
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前用户教育通id为空");
            showToastShort("请先登录");
            finish();
            return;
        }

        this.getIntent();
        
        // May be null; getGroupMemberList then treats the group as not a class group.
        this.groupInfo = groupInfoDao.getGroupInfo(curJytId, chatId);
        
        this.includeMaster = true;
        this.includeManager = true;
        this.includeSelf = true;
    }

    private void initResource() {
        // ARGB string: black with alpha 0xA6, used behind the large letter popup.
        letterShowColor = Color.parseColor("#A6000000");
        dp25 = (int) DisplayUtils.getPxByDp(this, 25);
        ShapeUtils.setRectangleShape(letterShow, letterShowColor, dp25); // 首字母展示区
    }

    /**
     * 刷新群成员列表
     */
    private void refreshGroupMembers(boolean isSearch, List<GroupMember> groupMembers2) {
        // For a search that matches nothing, this stays null or empty, and groupByRoleType leaves
        // all three role lists empty, so the empty view shows.
        List<GroupMember> groupMemberList = null;
        
        if (!isSearch) {
        	// 没有开启搜索功能
        	groupMemberList = groupMemberDao.getGroupMembersOrderByPinyinAndTime(chatId);
        } else {
        	// 搜索结果进行排序
        	if(!Validators.isEmpty(groupMembers2)){
        		// Orders by pinYin and then by creationTime, so members under one letter stay
        		// together for the header logic in getGroupMemberList.
        		ListSortUtils.sort(groupMembers2, sortNameAttrs, sortOrders); 
        	}
        	
        	groupMemberList = groupMembers2;
        }
        
        if (!Validators.isEmpty(groupMemberList)) {
        	// 按用户id缓存群成员
        	for (GroupMember gm : groupMemberList) {
        		groupMemberMap.put(gm.getUserId(), gm);
			}
        }
        
        // 按角色分组后展示
        groupByRoleType(groupMemberList);
        initListView();
    }

    
    // 根据角色分组
    private void groupByRoleType(List<GroupMember> groupMemberList) {
        // The lists are cleared before the early return, so an empty load also empties the
        // display.
        masterList.clear();
        managerList.clear();
        memberList.clear();
        
        curMember = null;
        curRoleType = 0;
        
        LogUtils.debug(TAG, "groupMemberList:" + JSON.toJSONString(groupMemberList));
        
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }

        for (GroupMember groupMember : groupMemberList) {
        	if (groupMember == null) {
        		continue;
        	} 
        	
        	// curJytId was checked as non-empty in getIntentData, so calling equals on it is safe
        	// from a null receiver.
        	if (curJytId.equals(groupMember.getUserId())) {
            	curMember = groupMember;
                curRoleType = groupMember.getRoleType();
                LogUtils.debug(TAG, "curRoleType:" + curRoleType);
            }
            
            int roleType = groupMember.getRoleType();
            
            // Role 1 goes to owners, role 2 to admins, and every other value, including unknown
            // ones, to ordinary members.
            if (roleType == 1) {
                masterList.add(groupMember);
            } else if (roleType == 2) {
                managerList.add(groupMember);
            } else {
                memberList.add(groupMember);
            }
        }
    }

    private void initListView() {
        // Must come before getGroupMemberList, which appends to letters, and before initLetterBar,
        // which reads them.
        this.clearLetters();
        this.allMenuDtoList.clear();
        
        List<BaseMenuDto> groupMemberList = getGroupMemberList();
        if (!Validators.isEmpty(groupMemberList)) {
        	this.allMenuDtoList.addAll(groupMemberList);
        }
        
        this.initLetterBar();
        
        this.initLetterIndex(this.allMenuDtoList);

        // The adapter is built once; later rebuilds only notify it, because allMenuDtoList is the
        // same list instance it was given.
        if (groupMemberAdapter == null) {
            groupMemberAdapter = new GroupMemberAdapter(JytChatMenberListActivity.this, groupInfo, this.allMenuDtoList,
                    0, null, null, 0, new GroupMemberAdapter.SelectMemberCallBack() {
                        @Override
                        public void selectOneMember(boolean isCheck, GroupMember groupMember) {
                            if (null == groupMember) {
                                return;
                            }

                            // The tapped member's id becomes fromJytId, telling the next screen
                            // whose messages in this chat to show.
                            String fromJytId = groupMember.getUserId();

                            Intent intent = new Intent(JytChatMenberListActivity.this, JytChatMemberChatListActivity.class);
                            intent.putExtra("chatId", chatId);
                            intent.putExtra("chatType", chatType);
                            intent.putExtra("chatAvatar", groupMember.getUserIcon());
                            intent.putExtra("chatName", groupMember.getName());
                            intent.putExtra("fromJytId", fromJytId);
                            startActivity(intent);
                        }
                    });
            
            // 设置空布局
            initEmptyView();
            // The ListView shows noDataLayout by itself whenever the adapter has no rows.
            this.contactLv.setEmptyView(this.noDataLayout);
            
            this.contactLv.setAdapter(groupMemberAdapter);
        } else {
        	groupMemberAdapter.notifyDataSetChanged(0);
        }
        
    }
    
    
    private void initEmptyView(){
        this.noDataImage.setVisibility(View.VISIBLE);
        this.noDataImage.setImageResource(R.mipmap.jyt_img_nodate_bjcy);
        this.noDataText.setText("暂无成员");
    }
    

    /**
     * 获取群成员列表(群主/管理员/成员)
     * 
     * @return
     */
    private List<BaseMenuDto> getGroupMemberList() {
        // Returns null when all three role lists are empty; initListView then leaves
        // allMenuDtoList empty.
        if (Validators.isEmpty(masterList) && Validators.isEmpty(managerList)
                && Validators.isEmpty(memberList)) {
            return null;
        }

        // Copies are taken so the removal of the current user below never changes the fields
        // themselves.
        List<GroupMember> masterList = new ArrayList<GroupMember>(this.masterList);
        List<GroupMember> managerList = new ArrayList<GroupMember>(this.managerList);
        List<GroupMember> memberList = new ArrayList<GroupMember>(this.memberList);

        List<GroupMember> members = new ArrayList<GroupMember>();
        
        // 当前用户是群主且不包含自己，则群主列表中去掉自己
        // 当前用户是群管且不包含自己，则群管列表中去掉自己
        // 当前用户是群成员且不包含自己，则群成员列表中去掉自己
        if (curRoleType == 1 && !this.includeSelf) {
            masterList.remove(curMember);
        } else if (curRoleType == 2 && !this.includeSelf) {
            managerList.remove(curMember);
        } else if (!this.includeSelf) {
            memberList.remove(curMember);
        }

        // Becomes true only when owners or admins will be shown, so a list made only of ordinary
        // members starts with no owner or admin header.
        boolean showSplit = false; // 是否需要展示第一个群主分割栏
        if (this.includeMaster) {
            members.addAll(masterList);
            if (!Validators.isEmpty(masterList)) {
                showSplit = true;
            }
        }

        LogUtils.debug(TAG, "members1：" + JSON.toJSONString(members));

        if (this.includeManager) {
            members.addAll(managerList);
            if (!Validators.isEmpty(managerList)) {
                showSplit = true;
            }
        }

        LogUtils.debug(TAG, "members2：" + JSON.toJSONString(members));

        members.addAll(memberList);

        LogUtils.debug(TAG, "members3：" + JSON.toJSONString(members));

        if (Validators.isEmpty(members)) {
            return null;
        }

        List<BaseMenuDto> allmembers = new ArrayList<BaseMenuDto>();


        // Class groups use fixed 老师 and 家长 headers instead of role names and pinyin letters.
        boolean isClazz = false;
        if (groupInfo != null && groupInfo.getGroupType() == GroupTypeEnums.CLAZZ.getValue()) {
            isClazz = true;
        }

        boolean isFirstItem = true;
        for (GroupMember groupMember : members) {
        	if (groupMember == null) {
        		continue;
        	}
        	
            // Only the first row can get the owner and admin header; since owners and admins are
            // added first, it sits above all of them.
            if (isFirstItem && showSplit) { // 如果第一项且需要展示分割栏
                if (isClazz) {
                    allmembers.add(new SplitMenuDto("老师"));
                    letters.add("老");
                } else {
                    // Joins the role names for keys 1 and 2 with 、 into one header, indexed on the
                    // bar as 群.
                    allmembers.add(new SplitMenuDto(
                            RoleHelper.roleNameMap.get(Integer.valueOf(1)) + "、" + RoleHelper.roleNameMap.get(Integer.valueOf(2))
                    ));
                    letters.add("群");
                }

            }

            // Owners and admins sit under the single top header; only ordinary members get letter
            // or parent headers.
            boolean showLetterIndex = groupMember.getRoleType() != 1 && groupMember.getRoleType() != 2; // 是否需要展示字母栏

            if (showLetterIndex) {
                if (isClazz) {
                    // In a class group all ordinary members share one 家长 header, added before the
                    // first of them.
                    if (!letters.contains("家")) {
                        letters.add("家");
                        allmembers.add(new SplitMenuDto("家长"));
                    }
                } else {
                    // A header is added the first time a letter appears; with input sorted by
                    // pinyin, e.g. li, lin, wang gives header L before li, then header W before
                    // wang, assuming the helpers return L and W.
                    String letter = StringUtil.getFirstLetter(groupMember.getPinYin());
                    letter = StringUtil.getLetterBar(letter);
                    if (!Validators.isEmpty(letter)) {
                        if (!letters.contains(letter)) {
                            letters.add(letter);
                            allmembers.add(new SplitMenuDto(letter));
                        }
                    }
                }
            }

            GroupMemberMenuDto groupMemberMenuDto = new GroupMemberMenuDto();
            groupMemberMenuDto.setGroupMember(groupMember);

            allmembers.add(groupMemberMenuDto);

            isFirstItem = false;
        }

        return allmembers;
    }

    /**
     * 分割字母位置
     * 
     * @param members
     */
    private void initLetterIndex(List<BaseMenuDto> members) {
        // Replaced rather than cleared, so the letter listener always reads the map for the
        // current rows.
        indexMap = new HashMap<String, Integer>();

        int length = members.size();
        for (int i = 0; i < length; i++) {
            BaseMenuDto memberDto = members.get(i);
            if (memberDto instanceof SplitMenuDto) {
                SplitMenuDto splitMenuDto = (SplitMenuDto) memberDto;
                // The key is the header's display name; e.g. rows [header A, a1, a2, header B, b1]
                // give A→0 and B→3.
                String canonicalCode = splitMenuDto.getName();
                indexMap.put(canonicalCode, i);
            }
        }
    }

    /**
     * 清除字母相关数据
     */
    private void clearLetters() {
        // Removes the bar from the previous rebuild so bars do not stack in listViewArea.
        if (letterSearchBar != null) {
            this.listViewArea.removeView(letterSearchBar);
            letterSearchBar = null;
        }

        letters.clear();
    }

    /**
     * 初始化右侧字母索引
     */
    private void initLetterBar() {
        if (!Validators.isEmpty(letters)) { // 有索引数据时才展示
            // Posted so that listViewArea has been laid out and getHeight returns its measured
            // height, which sizes the bar.
            listViewArea.post(new Runnable() {
                @Override
                public void run() {
                    int listViewAreaHeight = listViewArea.getHeight();
                    letterSearchBar = new LetterSearchBar(JytChatMenberListActivity.this,
                            listViewAreaHeight, letters.toArray(new String[0]), 25.0F);

                    // The bar is 13dp wide and sits 12dp from the right edge, centred vertically
                    // over the list.
                    int letterSearchBarWidth = (int) DisplayUtils.getPxByDp(JytChatMenberListActivity.this, 13);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            letterSearchBarWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, (int) DisplayUtils.getPxByDp(JytChatMenberListActivity.this, 12), 0);

                    params.addRule(RelativeLayout.CENTER_VERTICAL, -1); // 垂直居中
                    letterSearchBar.setLayoutParams(params);

                    listViewArea.addView(letterSearchBar);
                    setLetterBar(letterSearchBar);
                    letterSearchBar.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * 设置字母选择事件
     * 
     * @param letterBar
     */
    private void setLetterBar(LetterSearchBar letterBar) {
        letterBar.setOnLetterChange(new LetterSearchBar.OnLetterChange() {
            @Override
            public void letterChange(String s) {
                // A label with no matching header position still shows the popup but leaves the
                // scroll position unchanged.
                Integer position = indexMap.get(s);
                letterShow.setVisibility(View.VISIBLE);
                letterShow.setText(s);

                if (position == null) {
                    return;
                }

                int index = (int) position;
                contactLv.setSelection(index);
            }
        });

        letterBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow() {
            @Override
            public void dismiss() {
                // Hides the large letter popup once the bar reports that the touch has ended.
                letterShow.setVisibility(View.GONE);
            }
        });
    }
}
