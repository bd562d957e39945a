/*
 * Implements an address-book search screen whose intent extras decide which result categories
 * (contacts, groups, chat messages, files) appear as tabs. onCreate reads those flags first, then
 * builds three lists that share one index per tab: tabTitleList, typeList and pageList. Every text
 * change calls search(), which refills dataMap with one entry per category type. loadData then
 * copies the current tab's slice into pageList and hands it to SearchPagerAdapter. Item clicks
 * either change a multi-selection shared through BelowAddressActivity and EventBus, post a
 * TransportMorePeople event in single-select mode, or open a detail or chat screen. A broadcast
 * receiver refreshes online states for the contacts found.
 */
package com.velvotro.landing.activity.jyt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.adapter.SearchPagerAdapter;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.SearchContactDto;
import com.velvotro.landing.entity.TransportMorePeople;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.SoftKeyBoardListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.SearchFileDto;
import com.selmelia.jyt.sdk.entity.SearchGroupDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录搜索
 */
public class AddressBookSearchActivity extends BaseGroupActivity {

    private final static String TAG = "AddressBookSearchActivity";

    //type
    public static final int TYPE_ALL = 0;
    /**
     * The category constants are the dataMap keys and the menuType set on each result DTO;
     * TYPE_ALL (0) only marks the combined tab in typeList and is never put into dataMap.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_CHAT_MSG = 3;
    public static final int TYPE_FILE = 4;

    // 来源界面类型，决定按钮文字，并传给已选区域和创建群
    private int type;

    /**
     * Read from the canSearchClazz extra, default true; when set, searchUser merges class and
     * department members found through clazzMemberDao into the contact results.
     */
    private boolean canSearchClazz;

    // 是否是选择模式，跳转单聊、群聊功能
    private boolean isSelectMode = false;

    /**
     * Label shown on okBtn, replaced in getIntentData by 下一步 when type is 3 and by 发送 when type is
     * 6.
     */
    private String btnStr = "发起";

    // 是否是家长身份
    private boolean isParent;

    /**
     * Unit id of the first top-level address book, or an empty string when there is none;
     * searchUser falls back to it as the school id, and it is passed on to the
     * BelowAddressActivity calls.
     */
    private String unitId;

    /**
     * Only used by the contact search when type is 6; it is null if the extra is absent.
     */
    private String groupId;

    @InjectView(R.id.cancelText)
    private TextView cancelText;

    @InjectView(R.id.searchEdText)
    private EditText searchEdText;

    @InjectView(R.id.cancelImg)
    private ImageView cancelImg;

    @InjectView(R.id.okBtn)
    private Button okBtn;

    @InjectView(R.id.selectedTv)
    private TextView selectedTv;

    @InjectView(R.id.headLayout)
    private RelativeLayout headLayout;

    @InjectView(R.id.selectedRl)
    private RelativeLayout selectedRl;

    /**
     * Captured once from selectedRl; the soft keyboard listener edits its bottomMargin and
     * reapplies it so the selected area stays above the keyboard.
     */
    private RelativeLayout.LayoutParams selectedAreaParams;

    @InjectView(R.id.tipLayout)
    private LinearLayout tipLayout;

    @InjectView(R.id.contactLl)
    private LinearLayout contactLl;

    @InjectView(R.id.groupChatLl)
    private LinearLayout groupChatLl;

    @InjectView(R.id.chatListLl)
    private LinearLayout chatListLl;

    @InjectView(R.id.fileLl)
    private LinearLayout fileLl;

    @InjectView(R.id.tabViewPager)
    private TabViewPager tabViewPager;

    /**
     * Set to this activity in getIntentData and passed into TransportMorePeople, where the
     * anonymous listener's own this would not be the activity.
     */
    private Context context;

    // 当前页码
    private int curIndex = -1;

    // 默认展示页面
    private int defaultIndex = 0;

    // 关键字
    private String keyword;

    //-----是否显示 分类选项----------
    private boolean showContact;
    private boolean showGroup;
    private boolean showChatMsg;
    private boolean showFile;
    private boolean showNothing; // 全都不显示，返回键
    private boolean showOneType; // 只显示一个，不显示 “全部” 选项
    //------------------------------------------

    private List<String> tabTitleList = new ArrayList<>();
    /**
     * Runs parallel to tabTitleList and pageList: typeList.get(i) is the category of tab i, so
     * loadData turns an index into a type and splitClick turns a type into an index with indexOf.
     */
    private List<Integer> typeList = new ArrayList<>();

    // 是否是多选
    private boolean multipleSelect;

    /**
     * Stays null when showNothing is true, so onActivityResult, loadData and the state refresh
     * each check for null before using it.
     */
    private SearchPagerAdapter searchPagerAdapter;

    /**
     * One list per tab. loadData clears and refills only the entry of the index it is given, so
     * the other tabs keep their old rows until they are selected again.
     */
    private List<List<BaseMenuDto>> pageList = new ArrayList<>();
    /**
     * Results per category, cleared at the start of every non-empty search; a hidden category
     * never gets an entry, so dataMap.get returns null for it.
     */
    private Map<Integer, List<BaseMenuDto>> dataMap = new HashMap<>();

    // 用户id、用户状态
    private Map<String, StateBean> userStateMap = new HashMap<>();
    // 用户id集合
    private Set<String> userIds = new HashSet<>();

    /**
     * Created in initReceiver and set back to null in unregisterReceiver, so a second unregister
     * call skips the receiver.
     */
    private BroadcastReceiver userStateRefresh;

    private ClazzMemberDao clazzMemberDao = DBManager.getClazzMemberDao();

    /**
     * The order of these calls matters. getIntentData sets the flags and type. initTabTitle fills
     * tabTitleList, and initPageList derives typeList and one empty page per title from it.
     * initViewPager then hands pageList to the adapter. The final search() uses whatever text the
     * field holds; with an empty field it only sets tipLayout and hides the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_search);

        getIntentData();
        initTitle();
        initTipLayout();
        initTabTitle();
        initPageList();
        initViewPager();
        initEvent();

        // 初始注册广播
        initReceiver();

        // 初始加载数据
        search();
    }

    @Override
    protected void onBackPress() {
        // Back is routed through the cancel text's click handler, so it hides the keyboard and
        // only finishes the screen when that text reads 取消.
        cancelText.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters after super.onDestroy; unregisterReceiver tolerates having already run
        // because it nulls the field.
        unregisterReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request code 32 is handled; after a group is created, the selection count and the
        // current tab are redrawn.
        if (32 == requestCode) {
            // Posts a blank EventMessage on the default EventBus, the same signal itemClick sends
            // after each multi-select change.
            EventBus.getDefault().post(new EventMessage());

            // 创建群返回后刷新已选区域
            refreshSelectedArea();

            // 当 联系人 和 群组 tab 都不存在时，不用刷新 数据
            if (searchPagerAdapter == null || !showContact && !showGroup) {
                return;
            }

            // 选中状态可能已变化，重新加载数据
            searchPagerAdapter.refreshData(curIndex, false);
        }
    }

    /**
     * Must run before every init method because they all read the flags it sets; it also reads
     * selectedRl's layout params, so selectedRl must already be injected after setContentView.
     */
    private void getIntentData() {
        context = this;
        // The type extra defaults to TYPE_ALL (0); its values 3 and 6 only change the button
        // label, the contact search scope and the member restriction in searchUser.
        type = getIntent().getIntExtra("type", TYPE_ALL);

        // 默认可以搜索班级
        canSearchClazz = getIntent().getBooleanExtra("canSearchClazz", true);
        if (3 == type) { // 显示“下一步”按钮
            btnStr = "下一步";
        } else if (6 == type) {
            btnStr = "发送";
        }

        // 是否有展示 联系人tab
        showContact = getIntent().getBooleanExtra("showContact", false);

        // Counts the enabled categories. For example, with showContact and showGroup true, tabNum
        // is 2, so showOneType stays false and the tabs become 全部, 联系人, 群聊.
        int tabNum = 0;
        if (showContact) {
            // 分类选项数量
            tabNum++;
        }

        // 是否有展示 群组tab
        showGroup = getIntent().getBooleanExtra("showGroup", false);
        if (showGroup) {
            tabNum++;
        }
        // 是否有展示 聊天记录tab
        showChatMsg = getIntent().getBooleanExtra("showChatMsg", false);
        if (showChatMsg) {
            tabNum++;
        }
        // 是否有展示 文件tab
        showFile = getIntent().getBooleanExtra("showFile", false);
        if (showFile) {
            tabNum++;
        }

        // 联系人、群组、聊天记录、文件都不展示
        showNothing = !showContact && !showGroup && !showFile && !showChatMsg;

        // 只有一种类型，不展示“全部”
        showOneType = tabNum == 1;

        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        multipleSelect = getIntent().getBooleanExtra("multipleSelect", false);

        groupId = getIntent().getStringExtra("groupId");

        // Only the first top-level address book is used; an empty list leaves topAddressBook null,
        // and unitId then becomes an empty string.
        List<AddressBook> topAddressList = AddressbookHelper.getTopAddressList(getLoginedUser());
        AddressBook topAddressBook = null;
        if (!Validators.isEmpty(topAddressList)) {
            topAddressBook = topAddressList.get(0);
        }

        unitId = topAddressBook != null ? topAddressBook.getUnitId() : "";

        // Cast to RelativeLayout.LayoutParams because selectedRl sits in a RelativeLayout; the
        // same object is reused by the keyboard listener.
        selectedAreaParams = (RelativeLayout.LayoutParams) selectedRl.getLayoutParams();

        // 存在自己用户添加，不是老师身份，如果有班级，则为家长身份
        isParent = DBManager.getAddressBookDao()
                .getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) == null
                && ClazzHelper.clazzUnit != null;
    }

    /**
     * Pads the header by the stored status bar height so its contents start below the status bar.
     */
    private void initTitle() {
        headLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
    }

    /**
     * Shows one hint row per enabled category; whether tipLayout as a whole is visible is decided
     * later, in search().
     */
    private void initTipLayout() {
        //全都不显示代表跳转到AddressBookSearchActivity的地方不需要搜索，显示返回键即可
        contactLl.setVisibility(showContact ? View.VISIBLE : View.GONE);
        groupChatLl.setVisibility(showGroup ? View.VISIBLE : View.GONE);
        chatListLl.setVisibility(showChatMsg ? View.VISIBLE : View.GONE);
        fileLl.setVisibility(showFile ? View.VISIBLE : View.GONE);
    }

    /**
     * Tab order is fixed: 全部 unless only one category is shown, then 联系人, 群聊, 聊天记录, 文件. For
     * example, contacts plus files gives 全部, 联系人, 文件.
     */
    private void initTabTitle() {
        tabTitleList.clear();
        // typeList is cleared here but only refilled in initPageList, so these two methods must
        // run in that order.
        typeList.clear();

        // With no category enabled, both lists stay empty, so initPageList creates no pages.
        if (showNothing) {
            return;
        }
        if (!showOneType) {
            tabTitleList.add("全部");
        }
        if (showContact) {
            tabTitleList.add("联系人");
        }
        if (showGroup) {
            tabTitleList.add("群聊");
        }
        if (showChatMsg) {
            tabTitleList.add("聊天记录");
        }
        if (showFile) {
            tabTitleList.add("文件");
        }
    }

    /**
     * Maps each title back to its type by exact string comparison, so these titles must match the
     * ones added in initTabTitle; a title not listed here would add a page without a type and
     * shift typeList against pageList.
     */
    private void initPageList() {
        pageList.clear();

        for (String name : tabTitleList) {
            if ("全部".equals(name)) {
                typeList.add(TYPE_ALL);
            } else if ("联系人".equals(name)) {
                typeList.add(TYPE_CONTACT);
            } else if ("群聊".equals(name)) {
                typeList.add(TYPE_GROUP);
            } else if ("聊天记录".equals(name)) {
                typeList.add(TYPE_CHAT_MSG);
            } else if ("文件".equals(name)) {
                typeList.add(TYPE_FILE);
            }
            // Adds one empty page per tab, keeping pageList the same size as tabTitleList.
            pageList.add(new ArrayList<>());
        }
    }

    private void initViewPager() {
        // No adapter is created when there is nothing to search, so the pager stays empty.
        if (showNothing) {
            return;
        }
        // The adapter is built only once; later data changes go through updateDataList and
        // refreshData.
        if (searchPagerAdapter == null) {

            searchPagerAdapter = new SearchPagerAdapter(this, pageList, getLoginedUser(), userStateMap, isSelectMode, multipleSelect, type,
                    new TabViewPager.OnLoadCompleteListener() {

                        @Override
                        public void onLoadComplete() {
                            // Once the pager reports it has loaded, it jumps to defaultIndex (0).
                            // setSelect then loads that tab, because curIndex is still -1 and
                            // differs from 0.
                            tabViewPager.setCurrentItem(defaultIndex);
                            setSelect(defaultIndex);
                        }
                    }, new SearchPagerAdapter.ClickListener() {

                @Override
                public void splitClick(int type) {
                    // Turns a category type into its tab index. For example, TYPE_GROUP with tabs
                    // 全部, 联系人, 群聊 gives index 2; a category without a tab gives -1 and is ignored.
                    if (showNothing) {
                        return;
                    }
                    int index = typeList.indexOf(type);
                    if(index<0) {
                        return;
                    }
                    tabViewPager.setCurrentItem(index);
                }

                @Override
                public void itemClick(int menuType, Object destObj, boolean addFlag) {
                    // The behaviour depends on the mode. In multi-select the id is toggled in the
                    // shared selection. In single select one user or group id is posted as
                    // TransportMorePeople. Otherwise a detail or chat screen opens, chosen by
                    // menuType.
                    if (destObj == null) {
                        return;
                    }

                    // 选择
                    if (isSelectMode && multipleSelect) {
                        // Only contacts and groups carry an id here; any other menu type leaves id
                        // empty and returns at the check below.
                        String id = "";
                        if (TYPE_CONTACT == menuType) {
                            AddressBook addressBook = (AddressBook) destObj;
                            if (addressBook != null) {
                                id = addressBook.getBookId();
                            }
                        } else if (TYPE_GROUP == menuType) {
                            SearchGroupDto searchGroupDto = (SearchGroupDto) destObj;
                            id = searchGroupDto.getGroupId();
                        }

                        LogUtils.debug(TAG, "多选--选择的id：" + id);
                        if (Validators.isEmpty(id)) {
                            LogUtils.debug(TAG, "id为空");
                            return;
                        }

                        List<String> selectedIds = new ArrayList<>();
                        selectedIds.add(id);

                        // By the time it is used, this is always set, because any menu type other
                        // than contact or group has already returned on the empty id.
                        EventMessage eventMessage = null;
                        // 添加
                        if (addFlag) {
                            if (TYPE_CONTACT == menuType) {
                                // Contact ids go in the second argument and group ids in the
                                // fourth, with the third left null in all four calls; addFlag
                                // chooses between adding and removing.
                                eventMessage = AddressFragment.setEventMsg(true, selectedIds, null, null);
                            } else if (TYPE_GROUP == menuType) {
                                eventMessage = AddressFragment.setEventMsg(true, null, null, selectedIds);
                            }
                        } else {
                            // 删除
                            if (TYPE_CONTACT == menuType) {
                                eventMessage = AddressFragment.setEventMsg(false, selectedIds, null, null);
                            } else if (TYPE_GROUP == menuType) {
                                eventMessage = AddressFragment.setEventMsg(false, null, null, selectedIds);
                            }
                        }
                        // The shared selection is updated first, and the selected area is redrawn
                        // afterwards, so it is redrawn after this change.
                        BelowAddressActivity.refreshSelectData(eventMessage);
                        // 刷新已选中数量
                        refreshSelectedArea();

                        EventBus.getDefault().post(new EventMessage());

                    } else if (isSelectMode) {
                        // Single-select mode: the clicked contact opens a single chat and the
                        // clicked group opens a group chat; chat and file rows fall through to the
                        // return.
                        String jytId = "";
                        int chatType;
                        if (TYPE_CONTACT == menuType) {
                            AddressBook addressBook = (AddressBook) destObj;
                            if (addressBook == null) {
                                return;
                            }
                            jytId = addressBook.getBookId();
                            chatType = ChatTypeEnum.SINGLE.getValue();

                        } else if (TYPE_GROUP == menuType) {
                            SearchGroupDto searchGroupDto = (SearchGroupDto) destObj;
                            jytId = searchGroupDto.getGroupId();
                            chatType = ChatTypeEnum.GROUP.getValue();

                        } else {
                            return;
                        }

                        List<String> selectedUserIds = new ArrayList<>();
                        List<String> selectedGroupIds = new ArrayList<>();
                        // The chat type decides which list gets the id, so exactly one of the two
                        // lists has one element.
                        if (ChatTypeEnum.GROUP.getValue() == chatType) {
                            selectedGroupIds.add(jytId);
                        } else {
                            selectedUserIds.add(jytId);
                        }

                        TransportMorePeople transportMorePeople = new TransportMorePeople(context, selectedUserIds, selectedGroupIds);
                        EventBus.getDefault().post(transportMorePeople);

                    } else {
                        // Browse mode: each branch casts destObj to the DTO that matches its
                        // menuType, which the search methods set on every item.
                        if (TYPE_CONTACT == menuType) {
                            AddressBook addressBook = (AddressBook) destObj;
                            Intent i = new Intent(AddressBookSearchActivity.this, AddressUserDetailActivity.class);
                            i.putExtra("toUserId", addressBook.getBookId());
                            startActivity(i);

                        } else if (TYPE_GROUP == menuType) {
                            SearchGroupDto searchGroupDto = (SearchGroupDto) destObj;

                            ChatHelper.jumpGroupChatByJytId(AddressBookSearchActivity.this, getLoginedUser().getJytUserId(),
                                    searchGroupDto.getGroupId(), searchGroupDto.getGroupName(), searchGroupDto.getIcon());

                        } else if (TYPE_CHAT_MSG == menuType) {
                            SearchChatMsgDto searchChatMsgDto = (SearchChatMsgDto) destObj;
                            int chatType = searchChatMsgDto.getChatType();
                            String chatId = searchChatMsgDto.getChatId();
                            String chatName = searchChatMsgDto.getChatName();
                            String chatIcon = searchChatMsgDto.getIcon();

                            // Passes the current keyword so the chat search opens with the same
                            // text; both callbacks only log the outcome.
                            ChatHelper.jumpChatSearchActivity(AddressBookSearchActivity.this, chatType, chatId, chatName, chatIcon,
                                    true, keyword, 0, new CommonCallback() {
                                        @Override
                                        public void onSuccess(Results results) {
                                            LogUtils.debug(TAG, "进入聊天搜索成功");
                                        }

                                        @Override
                                        public void onFailed(Results results) {
                                            LogUtils.debug(TAG, "进入聊天搜索失败");
                                        }
                                    });

                        } else if (TYPE_FILE == menuType) {
                            SearchFileDto searchFileDto = (SearchFileDto) destObj;
                            int chatType = searchFileDto.getChatType();
                            String chatId = searchFileDto.getChatId();
                            String chatName = searchFileDto.getChatName();
                            String chatIcon = searchFileDto.getChatIcon();

                            // The message id and send time let the chat screen open at the message
                            // that holds the file; both callbacks only log.
                            String msgId = searchFileDto.getMsgId();
                            long sendTime = searchFileDto.getSendTime();

                            ChatHelper.jumpChatActivityByLocationId(AddressBookSearchActivity.this, getLoginedUser().getJytUserId(),
                                    chatType, chatId, chatName, chatIcon, msgId, sendTime, false, new CommonCallback() {
                                        @Override
                                        public void onSuccess(Results results) {
                                            LogUtils.debug(TAG, "进入聊天成功");
                                        }

                                        @Override
                                        public void onFailed(Results results) {
                                            LogUtils.debug(TAG, "进入聊天失败");
                                        }
                                    });
                        }
                    }
                }
            });

            tabViewPager.setPagerAdapter(searchPagerAdapter);

            tabViewPager.setTabTitleList(tabTitleList);
            // Titles, adapter and listener are all set before initViewPager is called below.
            tabViewPager.setPageChangeListener(new TabViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position, boolean isRepeatClick) {
                    LogUtils.debug(TAG, "onPageSelected---isRepeatClick：" + isRepeatClick + "，position：" + position + "，curIndex：" + curIndex);

                    // 需要加条件，不然快速滑动，到最后一个还会去加载数据，就会出现多一个tab
                    if (curIndex == position) {
                        return;
                    }
                    setSelect(position);
                }
            });
            tabViewPager.initViewPager();

            // With a single category, the tab strip and its divider are hidden, since there is
            // nothing to switch between.
            if (showOneType) {
                tabViewPager.getMagicIndicator().setVisibility(View.GONE);
                tabViewPager.getLine().setVisibility(View.GONE);
            } else {
                tabViewPager.getMagicIndicator().setVisibility(View.VISIBLE);
                tabViewPager.getLine().setVisibility(View.VISIBLE);
            }
        }
    }

    private void initEvent() {
        okBtn.setText(btnStr);

        // The selected area and the create-group handlers only exist in multi-select mode; in
        // other modes okBtn gets its label but no click listener here.
        selectedRl.setVisibility(isSelectMode && multipleSelect ? View.VISIBLE : View.GONE);

        if (isSelectMode && multipleSelect) {

            // 监听输入法高低，设置已选择区域的margin值
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    LogUtils.debug(TAG, "输入法弹出，输入法高度：" + height);
                    selectedAreaParams.bottomMargin = height;
                    selectedRl.setLayoutParams(selectedAreaParams);
                }

                @Override
                public void keyBoardHide(int height) {
                    LogUtils.debug(TAG, "输入法收起");
                    selectedAreaParams.bottomMargin = 0;
                    selectedRl.setLayoutParams(selectedAreaParams);
                }
            });

            // 刷新已选中数量
            refreshSelectedArea();

            // 跳转到已选择详情界面
            selectedRl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opens the list of selected members, passing unitId and the source type.
                    BelowAddressActivity.goToDetailActivity(AddressBookSearchActivity.this, unitId, type);
                }
            });

            // 创建群
            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Passes okBtn itself along with unitId and type; a successful result comes
                    // back through onActivityResult with request code 32.
                    BelowAddressActivity.createGroup(AddressBookSearchActivity.this, getLoginedUser(), unitId, type, okBtn);
                }
            });
        }

        cancelImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and runs
                // search() with an empty keyword.
                searchEdText.setText("");
            }
        });

        cancelText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The keyboard is always hidden, but the screen only finishes when the label reads
                // 取消.
                setSoftInputStatus(searchEdText, false);
                if ("取消".equals(cancelText.getText().toString())) {
                    finish();
                }
            }
        });

        searchEdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including deleting the last character, triggers a full search;
                // emptying the field also resets cancelText to 取消.
                if (editable.length() > 0) {
                    cancelImg.setVisibility(View.VISIBLE);
                } else {
                    cancelImg.setVisibility(View.GONE);
                    cancelText.setText("取消");
                }
                search();
            }
        });
    }

    /**
     * Runs the four searches one after another, each filling its own dataMap entry, and calls
     * loadData only from the innermost success. A failed chat message search counts as no results.
     * If any other step fails, its onFailed does nothing, so the page keeps its previous contents.
     * Types that are not shown report success at once
     * without touching dataMap.
     */
    private void search() {
        // The text is trimmed, so input made only of spaces is treated as an empty keyword.
        keyword = searchEdText.getText().toString().trim();

        // 搜索框为空
        if (Validators.isEmpty(keyword)) {
            // The hint rows show only when at least two categories exist. For example, contacts
            // alone gives showOneType, so the hints stay hidden.
            if (showNothing || showOneType) {
                tipLayout.setVisibility(View.GONE);
            } else {
                // 至少有两种类型
                tipLayout.setVisibility(View.VISIBLE);
            }
            tabViewPager.setVisibility(View.GONE);

            return;
        }

        // 全都不显示代表跳转到AddressBookSearchActivity的地方不需要搜索，显示返回键即可
        if (showNothing) {
            tipLayout.setVisibility(View.GONE);
            tabViewPager.setVisibility(View.GONE);
            return;
        }

        tipLayout.setVisibility(View.GONE);
        tabViewPager.setVisibility(View.VISIBLE);

        // Clears old results and user ids before refilling them, so a shorter keyword never mixes
        // with the results of the previous one.
        dataMap.clear();
        userIds.clear();

        searchUser(new CommonCallback() {
            @Override
            public void onSuccess(Results results) {

                searchGroup(new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {

                        searchMsg(new CommonCallback() {
                            @Override
                            public void onSuccess(Results results) {

                                searchFile(new CommonCallback() {
                                    @Override
                                    public void onSuccess(Results results) {
                                        // Refreshes only the current tab. If the pager has not yet
                                        // finished loading, curIndex is still -1 and loadData
                                        // returns at its bounds check.
                                        loadData(curIndex);
                                    }

                                    @Override
                                    public void onFailed(Results results) {

                                    }
                                });
                            }

                            @Override
                            public void onFailed(Results results) {

                            }
                        });

                    }

                    @Override
                    public void onFailed(Results results) {

                    }
                });
            }

            @Override
            public void onFailed(Results results) {

            }
        });
    }

    /**
     * Runs synchronously: it collects organisation users that match the keyword, optionally merges
     * in class members, tags each entry TYPE_CONTACT and records its book id in userIds, then
     * stores the list and reports success.
     */
    private void searchUser(CommonCallback callback) {
        if (!showContact) {
            if (callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        List<BaseMenuDto> userList = new ArrayList<>();

        List<SearchContactDto> contactList = new ArrayList<>();

        // For type 6 the contact search is narrowed with groupId; other types search without it.
        if (6 == type) {
            contactList = AddressbookHelper.searchContact(getLoginedUser().getJytUserId(), keyword,
                    BookTypeEnum.USER.getValue(), AddressBookTypeEnum.ORGANIZATION.getValue(), groupId);
        } else {
            contactList = AddressbookHelper.searchContact(getLoginedUser().getJytUserId(), keyword,
                    BookTypeEnum.USER.getValue(), AddressBookTypeEnum.ORGANIZATION.getValue());
        }

        if (canSearchClazz) {
            // 班级、部门数据
            String parentSchoolId = ClazzHelper.clazzUnit == null ? unitId : ClazzHelper.clazzUnit.getUnitId();
            List<SearchContactDto> clazzDtoList = clazzMemberDao.searchContact(keyword, parentSchoolId, isParent);
            // 需要去除的
            List<SearchContactDto> removeList = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            Set<String> clazzIdSet = new HashSet<>();
            Map<String, SearchContactDto> clazzMap = new HashMap<>();
            // Indexes the class results by book id so that contacts found in both sources can be
            // matched below.
            for (SearchContactDto clazzDto : clazzDtoList) {
                if (clazzDto == null) {
                    continue;
                }

                clazzIdSet.add(clazzDto.getAddressBook().getBookId());
                clazzMap.put(clazzDto.getAddressBook().getBookId(), clazzDto);
            }

            // 需要移除的数据
            List<SearchContactDto> filterList = new ArrayList<>();
            // Example: as a parent, contact A found in both sources keeps the class tag, and
            // contact B found only in the address book is removed. A teacher keeps both and only
            // borrows the class tag when their own tag is empty.
            for (SearchContactDto dto : contactList) {
                if (dto == null) {
                    continue;
                }

                String id = dto.getAddressBook().getBookId();
                if (clazzIdSet.contains(id)) {

                    SearchContactDto clazzDto = clazzMap.get(id);
                    String clazzName = Objects.requireNonNull(clazzDto).getAddressBook().getUserTage();

                    // Records book ids present in both sources so that the class copy can be
                    // dropped below.
                    ids.add(id);

                    // 通讯录数据有，班级数据也有
                    // 将班级数据、部门信息设置到通讯录数据上
                    String cName = dto.getAddressBook().getUserTage();
                    if (isParent || Validators.isEmpty(cName)) {

                        dto.getAddressBook().setUserTage(Objects.requireNonNull(clazzMap.get(id)).getAddressBook().getUserTage());
                    }
                } else {
                    if (isParent) {
                        filterList.add(dto);
                    }
                }
            }
            contactList.removeAll(filterList);

            // 将班级数据涉及重复，删除
            for (SearchContactDto clazzDto : clazzDtoList) {
                if (clazzDto == null) {
                    continue;
                }
                if (ids.contains(clazzDto.getAddressBook().getBookId())) {
                    removeList.add(clazzDto);
                }
            }
            clazzDtoList.removeAll(removeList);

            // Class-only entries are appended after the address book entries, so contacts keep the
            // first positions.
            contactList.addAll(clazzDtoList);
        }

        if (!Validators.isEmpty(contactList)) {
            // An empty canChooseMemberSet means every contact may be chosen, so open states are
            // left untouched.
            boolean canChooseAllAddressBook = Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet);
            for (SearchContactDto searchContactDto : contactList) {
                if (searchContactDto == null) {
                    continue;
                }

                AddressBook addressBook = searchContactDto.getAddressBook();

                searchContactDto.setMenuType(TYPE_CONTACT);

                // When type is 3 and choices are restricted, a contact that is in
                // canChooseMemberSet gets openState 1.
                if (addressBook != null && 3 == type && !canChooseAllAddressBook) {
                    if (LaunchGroupChatActivity.canChooseMemberSet.contains(addressBook)) {
                        addressBook.setOpenState(1);
                    }
                }

                // Entries with a null AddressBook are still listed but add no id to userIds.
                userList.add(searchContactDto);

                if (addressBook != null) {
                    userIds.add(addressBook.getBookId());
                }
            }
        }

        // Stored even when empty, so the contact entry exists after every search where contacts
        // are shown.
        dataMap.put(TYPE_CONTACT, userList);

        if (callback != null) {
            callback.onSuccess(new Results(true, ""));
        }
    }

    /**
     * Searches groups and their members for the keyword synchronously, tags each result
     * TYPE_GROUP, skips nulls and stores the list.
     */
    private void searchGroup(CommonCallback callback) {
        if (!showGroup) {
            if (callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        List<BaseMenuDto> groupList = new ArrayList<>();

        // 搜索群组
        List<SearchGroupDto> groupDtoList = GroupHelper.searchGroupAndMember(getLoginedUser().getJytUserId(), keyword);

        if (!Validators.isEmpty(groupDtoList)) {
            for (SearchGroupDto dto : groupDtoList) {
                if (dto == null) {
                    continue;
                }
                dto.setMenuType(TYPE_GROUP);
                groupList.add(dto);
            }
        }

        dataMap.put(TYPE_GROUP, groupList);

        if (callback != null) {
            callback.onSuccess(new Results(true, ""));
        }
    }

    /**
     * Asynchronous: the chain continues from inside ChatHelper's callback, so searchFile and
     * loadData run only after this search reports back.
     */
    private void searchMsg(CommonCallback callback) {
        if (!showChatMsg) {
            if (callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        ChatHelper.searchChatMsgList(this, getLoginedUser().getJytUserId(), keyword, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                List<BaseMenuDto> menuList = new ArrayList<>();

                // The result object is cast without a check to a list of SearchChatMsgDto.
                List<SearchChatMsgDto> searchMsgList = (List<SearchChatMsgDto>) results.getObject();
                if (!Validators.isEmpty(searchMsgList)) {
                    for (SearchChatMsgDto dto : searchMsgList) {
                        if (dto == null) {
                            continue;
                        }
                        dto.setMenuType(TYPE_CHAT_MSG);
                        menuList.add(dto);
                    }
                }

                dataMap.put(TYPE_CHAT_MSG, menuList);

                if (callback != null) {
                    callback.onSuccess(new Results(true, ""));
                }
            }

            @Override
            public void onFailed(Results results) {
                // 聊天记录搜索失败时按无结果处理，继续后续搜索
                dataMap.put(TYPE_CHAT_MSG, new ArrayList<>());

                if (callback != null) {
                    callback.onSuccess(new Results(true, ""));
                }
            }
        });
    }

    /**
     * Asynchronous like searchMsg; only its success stores TYPE_FILE and lets the chain reach
     * loadData.
     */
    private void searchFile(CommonCallback callback) {
        if (!showFile) {
            if (callback != null) {
                callback.onSuccess(new Results(true, ""));
            }
            return;
        }

        ChatHelper.searchMsgFileList(this, getLoginedUser().getJytUserId(), keyword, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {

                List<BaseMenuDto> fileList = new ArrayList<>();

                // The result object is cast without a check to a list of SearchFileDto.
                List<SearchFileDto> list = (List<SearchFileDto>) results.getObject();
                if (!Validators.isEmpty(list)) {
                    for (SearchFileDto dto : list) {
                        if (dto == null) {
                            continue;
                        }
                        dto.setMenuType(TYPE_FILE);
                        fileList.add(dto);
                    }
                }

                dataMap.put(TYPE_FILE, fileList);

                if (callback != null) {
                    callback.onSuccess(new Results(true, ""));
                }
            }

            @Override
            public void onFailed(Results results) {

            }
        });
    }

    /**
     * Skips reloading when the tab is already current; otherwise it records the new index before
     * loading it.
     */
    private void setSelect(int index) {
        if (showNothing) {
            return;
        }
        if (curIndex == index) {
            return;
        }

        curIndex = index;
        loadData(index);
    }

    private void loadData(int index) {
        // Valid indexes run from 0 to pageList.size() - 1. For example, with three tabs, -1 or 3
        // returns without doing anything.
        if (index < 0 || index > pageList.size() - 1) {
            return;
        }
        // Reuses the tab's existing list object and clears it, so the page object held by the
        // adapter is refilled rather than replaced.
        List<BaseMenuDto> menuList = pageList.get(index);
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        menuList.clear();

        List<BaseMenuDto> contactList = null;
        List<BaseMenuDto> groupList = null;
        List<BaseMenuDto> chatMsgList = null;
        List<BaseMenuDto> fileList = null;

        int type = typeList.get(index);
        // The All tab gathers every category with a header each, capped at three rows; a
        // single-category tab shows all of its rows without a header.
        if (type == TYPE_ALL) {
            contactList = addDtoList(TYPE_CONTACT, true);
            groupList = addDtoList(TYPE_GROUP, true);
            chatMsgList = addDtoList(TYPE_CHAT_MSG, true);
            fileList = addDtoList(TYPE_FILE, true);

        } else if (TYPE_CONTACT == type) {
            contactList = addDtoList(TYPE_CONTACT, false);

        } else if (TYPE_GROUP == type) {
            groupList = addDtoList(TYPE_GROUP, false);

        } else if (TYPE_CHAT_MSG == type) {
            chatMsgList = addDtoList(TYPE_CHAT_MSG, false);

        } else if (TYPE_FILE == type) {
            fileList = addDtoList(TYPE_FILE, false);

        }

        // Sections are always appended in the order contacts, groups, chat messages, files,
        // matching the tab order.
        if (!Validators.isEmpty(contactList)) {
            menuList.addAll(contactList);
        }

        if (!Validators.isEmpty(groupList)) {
            menuList.addAll(groupList);
        }

        if (!Validators.isEmpty(chatMsgList)) {
            menuList.addAll(chatMsgList);
        }

        if (!Validators.isEmpty(fileList)) {
            menuList.addAll(fileList);
        }

        // Logs the whole page as JSON on every load.
        LogUtils.info(TAG, "loadData----" + JSON.toJSONString(menuList));
        // Writes the list back, which matters when a new list had to be created for a null page.
        pageList.set(index, menuList);

        if (searchPagerAdapter != null) {
            // Passes the whole pageList, then redraws only the loaded index.
            searchPagerAdapter.updateDataList(pageList);
            searchPagerAdapter.refreshData(index, false);
        }
    }

    /**
     * Example: 5 contacts in the All tab give a header with showMore true plus the first 3
     * contacts; in the 联系人 tab the same data gives all 5 with no header.
     */
    private List<BaseMenuDto> addDtoList(int menuType, boolean showSplitItem) {
        List<BaseMenuDto> menus = new ArrayList<>();

        List<BaseMenuDto> dtoList = dataMap.get(menuType);
        // A header is only added for a category with results, so empty categories disappear from
        // the All tab.
        if (showSplitItem && !Validators.isEmpty(dtoList)) {
            String name = "";

            if (TYPE_CONTACT == menuType) {
                name = "联系人";
            } else if (TYPE_GROUP == menuType) {
                name = "群聊";
            } else if (TYPE_CHAT_MSG == menuType) {
                name = "聊天记录";
            } else if (TYPE_FILE == menuType) {
                name = "文件";
            }

            SplitMenuDto splitMenuDto = new SplitMenuDto(name);
            splitMenuDto.setMenuType(menuType);
            // showMore is true only beyond three results; with exactly 3 the header shows no more
            // link.
            splitMenuDto.setShowMore(dtoList != null && dtoList.size() > 3);
            menus.add(splitMenuDto);
        }

        if (!Validators.isEmpty(dtoList)) {
            List<BaseMenuDto> showList;
            if (showSplitItem && dtoList.size() > 3) {
                // 默认显示前三条
                showList = dtoList.subList(0, 3);
            } else {
                // 点击更多之后，显示全部
                showList = new ArrayList<>(dtoList);
            }

            // addAll copies the selected rows into menus, so menus does not stay tied to the
            // subList view.
            menus.addAll(showList);
        }

        return menus;
    }

    private void refreshSelectedArea() {
        // Delegates to BelowAddressActivity, which updates okBtn and selectedTv for the current
        // selection.
        BelowAddressActivity.refreshSelectedArea(this, okBtn, selectedTv);
    }

    /**
     * Loads cached states first so the map has values at once, then asks StateHelper to refresh.
     * On success the shared StateHelper.stateMap is merged into userStateMap, the same map given
     * to the adapter, and the adapter update is posted through handler.
     */
    private void requestStatus(Set<String> userIds, boolean refreshUI) {
        // Nothing is requested when the last search found no contact ids.
        if (Validators.isEmpty(userIds)) {
            LogUtils.debug(TAG, "列表中没有用户，不处理用户状态");
            return;
        }

        List<String> userIdList = new ArrayList<>(userIds);

        // 查询本地用户/设备在线状态信息
        Map<String, StateBean> stateMap = StateHelper.getLocalUserStates(userIdList);
        if (stateMap != null && !stateMap.isEmpty()) {
            userStateMap.putAll(stateMap);
        }

        StateHelper.getUserStates(this, false, getLoginedUser().getJytUserId(), userIdList, refreshUI, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                Map<String, StateBean> stateMap = StateHelper.stateMap;
                // An empty or missing result keeps the states already merged from the local cache.
                if (stateMap == null || stateMap.isEmpty()) {
                    return;
                }

                userStateMap.putAll(stateMap);

                // Posted through handler rather than applied directly, so the adapter is updated
                // from that handler's thread instead of the callback's.
                handler.post(() -> {
                    if (searchPagerAdapter != null) {
                        searchPagerAdapter.updateUserStateMap(userStateMap, curIndex);
                    }
                });
            }

            @Override
            public void onFailed(Results results) {

            }
        });
    }

    /**
     * 初始注册广播
     */
    private void initReceiver() {
        userStateRefresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing commandCode defaults to 0 and is ignored; only command 1 triggers a
                // state refresh.
                int commandCode = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "command：" + commandCode);
                if (1 == commandCode) {
                    // 需要显示用户状态
                    LogUtils.debug(TAG, "刷新用户状态和设备状态");

                    // States are only requested when the contacts category exists, using the ids
                    // gathered by the latest searchUser run.
                    if (showContact) {
                        requestStatus(userIds, true);
                    }
                }
            }
        };
        // Listens for the Constants.USER_STATE_REFRESH action until onDestroy unregisters it.
        ReceiverUtils.registerReceiver(this, userStateRefresh, Constants.USER_STATE_REFRESH);
    }

    private void unregisterReceiver() {
        // The null check and the reset to null make repeated calls harmless.
        if (userStateRefresh != null) {
            ReceiverUtils.unregisterReceiver(this, userStateRefresh);
            userStateRefresh = null;
        }
    }

}
