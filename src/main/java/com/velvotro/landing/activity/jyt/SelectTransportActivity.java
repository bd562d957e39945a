/*
 * Lets the user pick the chats that forwarded messages go to. The choices can come from recent
 * chats, from picks made in the address book screens, or from a newly created group. The chosen
 * ChatCategory list goes to a TransportDialog for confirmation, or straight to sendMeet when
 * meeting messages are forwarded. Multi-select picks are kept in the static selectedUserList and
 * selectedGroupList on LaunchGroupChatActivity, which BelowAddressActivity updates and the OK
 * button reads. Picks made on other screens arrive as EventBus events, so the bus is registered in
 * onCreate and unregistered in onDestroy. Selected user ids become AddressBook entries through
 * three lookups in turn: address book, class members, then EtohUser records.
 */
package com.velvotro.landing.activity.jyt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.adapter.jyt.SelectTransportAdapter;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.ChatCategoryAndContext;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.FinishEventMessage;
import com.velvotro.landing.entity.SendMsg;
import com.velvotro.landing.entity.TransportMorePeople;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.velvotro.landing.view.TransportDialog;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.MyGroupInfoDao;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：用户转发消息，进入通讯录界面
 */

public class SelectTransportActivity extends BaseGroupActivity {

    /**
     * Log tag passed to every LogUtils.debug call in this activity.
     */
    private static final String TAG = "SelectTransportActivity";
    /**
     * Intent extra keys read by initIntentData; callers must put values under these keys. This one
     * carries a serializable List of MsgDetail, the messages being forwarded.
     */
    public static String MSG_DETAIL_LIST = "msgDetailList";//消息通知列表
    public static String TRANSPORT_TYPE = "transportType";
    public static String FROM_CHAT_TYPE = "fromChatType";
    public static String CHAT_NAME = "chatName";
    public static String TRANS_MEET = "transMeet";

    /**
     * Lets onResume skip its reload on the first resume, because onCreate has just loaded the same
     * data.
     */
    private boolean isFirst = true;//是否是第一次加载界面
    /**
     * Multi-select flag. It sets the adapter's checkbox mode and the visibility of selectedRl. It
     * decides whether a tapped chat updates the shared selection or opens a dialog at once. It is
     * also passed into every TransportDialog.
     */
    private boolean isSelectMore = false;//是否是多选状态
    @InjectView(R.id.returnBtn)
    private TextView returnBtn;//返回按钮
    @InjectView(R.id.title)
    private TextView title;//标题名称
    @InjectView(R.id.checkBoxAll)
    private TextView selectMore;//多选

    @InjectView(R.id.selectedRl)
    private RelativeLayout selectedRl;//确定按钮区域
    @InjectView(R.id.selectedTv)
    private TextView selectedTv;//已选中人信息
    @InjectView(R.id.okBtn)
    private Button okBtn;//确定按钮

    @InjectView(R.id.select_list)
    private RecyclerView selectRcList;//选择的转发人列表
    /**
     * Created once, on the first loadChatListData call; later calls only push the selection mode
     * to it.
     */
    private SelectTransportAdapter selectTransportAdapter;

    private List<MsgDetail> msgDetailList;//消息通知列表
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<ChatCategory> nearChats = new ArrayList<>();//最近聊天列表
    /**
     * Unit id of the first top-level address book entry, or an empty string when there is none. It
     * is passed to BelowAddressActivity when selectedTv is tapped.
     */
    private String unitId;//顶级单位id

    /**
     * Holds the most recent dialog; each send path overwrites it with a new instance.
     */
    private TransportDialog transportDialog;//转发消息
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();
    private MyGroupInfoDao myGroupInfoDao = com.selmelia.jyt.sdk.db.DBManager.getMyGroupInfoDao();

    /**
     * transportType, fromChatType and chatName are passed unchanged to every TransportDialog;
     * transMeet instead routes every send path to sendMeet.
     */
    private int transportType;//转发消息类型
    private int fromChatType;//来自聊天界面的类型
    private String chatName;//来自聊天界面名称
    private boolean transMeet;//视频会议消息转发

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent data must be read first, because initView and the adapter callbacks use
        // msgDetailList and unitId. Event registration comes last, once the views and adapter
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_transport_activity);
        initIntentData();
        initTitle();
        initView();
        loadChatListData();
        registerEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, for example after returning from BelowAddressActivity, recent chats
        // are reloaded and the selection bar is redrawn from the shared selection lists.
        if (isFirst) {
            isFirst = false;
        } else {
            loadChatListData();
            refreshSelectedArea();
        }
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered before super.onDestroy so no event reaches a destroyed activity.
        // clearGlobalDatas is also called when multi-select is switched off.
        unregisterEventBus();
        LaunchGroupChatActivity.clearGlobalDatas();
        super.onDestroy();
    }

    private void initIntentData() {
        // Unchecked cast of the serializable extra. If the extra is absent, the null result is
        // replaced by an empty list below. The other extras fall back to COMMON, SINGLE, null and
        // false.
        msgDetailList = (List<MsgDetail>) getIntent().getSerializableExtra(MSG_DETAIL_LIST);
        transportType = getIntent().getIntExtra(TRANSPORT_TYPE, TransportTypeEnum.COMMON.getValue());
        fromChatType = getIntent().getIntExtra(FROM_CHAT_TYPE, ChatTypeEnum.SINGLE.getValue());
        chatName = getIntent().getStringExtra(CHAT_NAME);
        transMeet = getIntent().getBooleanExtra(TRANS_MEET, false);
        if (msgDetailList == null) {
            msgDetailList = new ArrayList<>();
        }
        //顶级单位id
        List<AddressBook> topAddressBookList = AddressbookHelper.getTopAddressList(getLoginedUser());
        AddressBook topAddressBook = null;
        // Only the first top-level entry is used; an empty or null list leaves unitId as an empty
        // string.
        if (!Validators.isEmpty(topAddressBookList)) {
            topAddressBook = topAddressBookList.get(0);
        }
        unitId = topAddressBook != null ? topAddressBook.getUnitId() : "";
        LogUtils.debug(TAG, "MsgDetails:" + JSON.toJSONString(msgDetailList));

    }

    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Fixed title text meaning "send to".
        title.setText("发送给");
        selectMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectMore();
            }
        });
    }

    /**
     * Leaving multi-select calls clearGlobalDatas, hides the bar and relabels the toggle 多选.
     * Entering it shows the bar and relabels it 单选. The adapter is told the new mode either way so
     * its checkboxes match.
     */
    private void selectMore() {
        if (isSelectMore) {
            LaunchGroupChatActivity.clearGlobalDatas();
            selectMore.setText("多选");
            isSelectMore = false;
            selectedRl.setVisibility(View.GONE);
        } else {
            selectMore.setText("单选");
            isSelectMore = true;
            selectedRl.setVisibility(View.VISIBLE);
        }
        selectTransportAdapter.setSelectMore(isSelectMore);
    }


    private void initView() {
        // The bar is drawn once from the current shared selection. Tapping selectedTv opens
        // BelowAddressActivity with unitId and mode 4.
        refreshSelectedArea();
        selectedTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                BelowAddressActivity.goToDetailActivity(SelectTransportActivity.this, unitId, 4);
            }
        });
        okBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LogUtils.debug(TAG, "msgDetails:" + JSON.toJSONString(msgDetailList));
                // Reads the static selection lists directly; they hold user ids and group ids
                // added by the multi-select callbacks and by BelowAddressActivity.
                ArrayList<String> checkedUserId = LaunchGroupChatActivity.selectedUserList;
                ArrayList<String> checkedGroupId = LaunchGroupChatActivity.selectedGroupList;
                List<ChatCategory> chatLists = new ArrayList<>();
                //通讯录用户
                Set<AddressBook> userObject = new HashSet<>();
                // User ids are turned into AddressBook entries by dealUser. Group ids are looked
                // up as MyGroupInfo rows for the logged-in user.
                if (!Validators.isEmpty(checkedUserId)) {
                    userObject = dealUser(checkedUserId);
                }
                //群组
                List<MyGroupInfo> myGroupInfoList = new ArrayList<>();
                if (!Validators.isEmpty(checkedGroupId)) {
                    myGroupInfoList = myGroupInfoDao.getGroupInfoListById(getLoginedUser().getJytUserId(), checkedGroupId);
                }
                chatLists.addAll(getUserChat(userObject));
                chatLists.addAll(getGroupChat(myGroupInfoList));
                // When no id resolved to a record, the tap only logs and no dialog opens.
                if (Validators.isEmpty(chatLists)) {
                    LogUtils.debug(TAG, "选择会话列表为空");
                    return;
                }
                // Meeting forwards skip the dialog. Otherwise the dialog's positive callback
                // closes the activity stack through finishAllActivity.
                if (transMeet) {
                    //视频会议转发
                    sendMeet(chatLists);
                } else {
                    transportDialog = new TransportDialog(SelectTransportActivity.this, R.style.dialog,
                            getLoginedUser().getJytUserId(), getLoginedUser().getNickName(), chatLists,
                            msgDetailList, "", (dialog, which) -> finishAllActivity(),
                            "", null, isSelectMore, transportType, chatName, fromChatType);
                    transportDialog.setCanceledOnTouchOutside(false);
                    transportDialog.show();
                }
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadChatListData() {
        // Recent contacts are fetched for the logged-in user on every call; a null or empty result
        // leaves nearChats empty.
        List<ChatCategory> latestChats = ChatHelper.getLatestContacts(getLoginedUser().getJytUserId());//最近联系人
        nearChats.clear();
        if (!Validators.isEmpty(latestChats)) {
            nearChats.addAll(latestChats);
        }
        // The adapter is built once on nearChats. Later calls refresh that same list in place and
        // push the current selection mode to it.
        if (selectTransportAdapter == null) {
            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
            selectRcList.setLayoutManager(fullyLinearLayoutManager);
            selectTransportAdapter = new SelectTransportAdapter(this, getLoginedUser(), nearChats,
                    isSelectMore, (chatCategory, isChecked) -> {
                // In multi-select, only two tag codes yield an id: jytSingleChat gives a user id
                // and groupChat gives a group id. Any other tag code leaves id empty, and the
                // callback returns after logging.
                if (isSelectMore) {//多选
                    EventMessage eventMessage = null;
                    String tagCode = chatCategory.getTagCode();
                    String id = "";
                    if ("jytSingleChat".equals(tagCode)) {//单聊
                        id = chatCategory != null ? chatCategory.getId() : "";//用户id
                        LogUtils.debug(TAG, "选择的userId：" + id);
                    } else if ("groupChat".equals(tagCode)) {//群聊
                        id = chatCategory != null ? chatCategory.getId() : "";//群组id
                        LogUtils.debug(TAG, "选择的groupId：" + id);
                    }
                    if (Validators.isEmpty(id)) {
                        LogUtils.debug(TAG, "id为空");
                        return;
                    }
                    // setEventMsg takes user ids in its second argument and group ids in its
                    // fourth. Its first argument is true for a newly checked item and false for an
                    // unchecked one. For example, unchecking a group with id g1 builds
                    // setEventMsg(false, null, null, [g1]).
                    List<String> ids = new ArrayList<>();
                    ids.add(id);
                    if (isChecked) {//选中
                        if ("jytSingleChat".equals(tagCode)) {//单聊
                            eventMessage = AddressFragment.setEventMsg(true, ids, null, null);
                        } else if ("groupChat".equals(tagCode)) {//群聊
                            eventMessage = AddressFragment.setEventMsg(true, null, null, ids);
                        }
                    } else {//未选中
                        if ("jytSingleChat".equals(tagCode)) {//单聊
                            eventMessage = AddressFragment.setEventMsg(false, ids, null, null);
                        } else if ("groupChat".equals(tagCode)) {//群聊
                            eventMessage = AddressFragment.setEventMsg(false, null, null, ids);
                        }
                    }
                    // The shared selection is updated first and then the bar is redrawn from it.
                    // An empty EventMessage is then posted to any other subscribers.
                    BelowAddressActivity.refreshSelectData(eventMessage);
                    refreshSelectedArea();
                    EventBus.getDefault().post(new EventMessage());
                } else {//单选
                    // In single-select mode, a tap forwards at once to just that chat, with no
                    // shared selection involved.
                    List<ChatCategory> chatLists = new ArrayList<>();
                    chatLists.add(chatCategory);
                    if (transMeet) {
                        //视频会议转发
                        sendMeet(chatLists);
                    } else {
                        transportDialog = new TransportDialog(SelectTransportActivity.this,
                                R.style.dialog, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(),
                                chatLists, msgDetailList, "", (dialog, which) -> finishAllActivity(), "", null,
                                isSelectMore, transportType, chatName, fromChatType);
                        transportDialog.setCanceledOnTouchOutside(false);
                        transportDialog.show();
                    }
                }
            });
            selectRcList.setAdapter(selectTransportAdapter);
        } else {
            // On reloads, the existing adapter keeps its list reference and only gets the current
            // mode.
            selectTransportAdapter.setSelectMore(isSelectMore);
        }
    }

    /**
     * 更新选择区域
     */
    private void refreshSelectedArea() {
        // Updates okBtn and selectedTv from the shared selection state.
        BelowAddressActivity.refreshSelectedArea(this, okBtn, selectedTv);
    }


    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread with picks made on another screen. The event's context, not
     * this activity, becomes the dialog's owner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transportMorePeople(TransportMorePeople transportMorePeople) {
        LogUtils.debug(TAG, "GroupList:" + JSON.toJSONString(transportMorePeople.getGroupList()) + "UserList:" + JSON.toJSONString(transportMorePeople.getUserList()));
        Context context = transportMorePeople.getContext();
        List<String> userList = transportMorePeople.getUserList();
        List<String> groupList = transportMorePeople.getGroupList();

        List<ChatCategory> chatLists = new ArrayList<>();//选择会话列表

        List<MyGroupInfo> myGroupInfoLists = new ArrayList<>();//群列表
        //通讯录用户
        Set<AddressBook> userObject = new HashSet<>();
        if (!Validators.isEmpty(userList)) {
            userObject = dealUser(userList);
        }
        // The set is copied to a list so that single-select mode can take its first element.
        List<AddressBook> userObjectList = new ArrayList<>(userObject);

        if (!Validators.isEmpty(groupList)) {
            myGroupInfoLists = myGroupInfoDao.getGroupInfoListById(getLoginedUser().getJytUserId(), groupList);
        }

        // 既没有可用的用户也没有可用的群组时不转发
        if (!((!Validators.isEmpty(userList) && !Validators.isEmpty(userObjectList)) || (!Validators.isEmpty(groupList) && !Validators.isEmpty(myGroupInfoLists)))) {
            return;
        }
        // Multi-select sends to every resolved user and group. In single-select mode the user
        // branch wins whenever userList is non-empty, and only the first resolved record of that
        // side is used.
        if (isSelectMore) {
            //复选用户（单聊）
            chatLists.addAll(getUserChat(userObject));
            //群聊
            chatLists.addAll(getGroupChat(myGroupInfoLists));
        } else {
            //单选群聊
            String id = null;
            String name = null;
            String avatar = null;
            int chatType = ChatTypeEnum.SINGLE.getValue();

            if (!Validators.isEmpty(userList)) {//存在用户id（单选单聊）
                if (Validators.isEmpty(userObjectList)) {
                    return;
                }
                AddressBook addressBook = userObjectList.get(0);
                //通讯录用户id
                id = addressBook.getBookId();
                name = addressBook.getBookName();
                avatar = addressBook.getHeadUrl();
                chatType = ChatTypeEnum.SINGLE.getValue();
            } else {//存在群id(单选群聊)
                if (Validators.isEmpty(myGroupInfoLists)) {
                    return;
                }
                MyGroupInfo myGroupInfo = myGroupInfoLists.get(0);
                id = myGroupInfo.getGroupId();
                name = myGroupInfo.getGroupName();
                avatar = myGroupInfo.getIconUrl();
                chatType = ChatTypeEnum.GROUP.getValue();
            }
            // Built the same way as in getUserChat and getGroupChat, but categoryType is also set
            // from the chat type.
            ChatCategory tempChat = new ChatCategory();
            tempChat.setId(id);
            tempChat.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
            if (ChatTypeEnum.SINGLE.getValue() == chatType) {//用户
                tempChat.setTagCode("jytSingleChat");
                tempChat.setCategoryType(CategoryTypeEnum.SINGLE.getValue());
            } else if (ChatTypeEnum.GROUP.getValue() == chatType) {//群
                tempChat.setTagCode("groupChat");
                tempChat.setCategoryType(CategoryTypeEnum.GROUP.getValue());
            }
            tempChat.setAvatar(avatar);
            tempChat.setName(name);//名称
            // The top time comes from the local TopMsg row for this user, id and chat type, and is
            // 0 when none exists.
            TopMsg top = com.selmelia.jyt.sdk.db.DBManager.getTopMsgDao()
                    .getTopMsg(getLoginedUser().getJytUserId(), id, chatType);//查询本地置顶消息
            long localTopTime = 0;
            if (top != null) {//查询本地置顶消息
                localTopTime = top.getTopTime();
                LogUtils.debug(TAG, "已置顶");
                com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "本地查询出的置顶时间：" + localTopTime);
            } else {
                LogUtils.debug(TAG, "未置顶");
            }
            tempChat.setTopTime(localTopTime);
            chatLists.add(tempChat);
        }
        // This dialog's positive callback also posts FinishEventMessage after finishAllActivity,
        // unlike the other send paths.
        if (transMeet) {
            //视频会议转发
            sendMeet(chatLists);
        } else {
            transportDialog = new TransportDialog(context, R.style.dialog, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(),
                    chatLists, msgDetailList, "", (dialog, which) -> {
                finishAllActivity();
                EventBus.getDefault().post(new FinishEventMessage());
            }, "", null, isSelectMore, transportType, chatName, fromChatType);
            transportDialog.setCanceledOnTouchOutside(false);
            transportDialog.show();
        }
    }


    /**
     * Handles a single ChatCategory delivered in an event, such as a newly created group, and
     * forwards to it alone; this activity owns the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transportCreateGroup(ChatCategoryAndContext chatCategoryAndContext) {
        LogUtils.debug(TAG, "ChatCategory" + JSON.toJSONString(chatCategoryAndContext.getChatCategory()));
        List<ChatCategory> chatLists = new ArrayList<>();
        chatLists.add(chatCategoryAndContext.getChatCategory());
        if (transMeet) {
            //视频会议转发
            sendMeet(chatLists);
        } else {
            transportDialog = new TransportDialog(this, R.style.dialog, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(),
                    chatLists, msgDetailList, "", (dialog, which) -> finishAllActivity(),
                    "", null, isSelectMore, transportType, chatName, fromChatType);
            transportDialog.setCanceledOnTouchOutside(false);
            transportDialog.show();
        }
    }

    /**
     * 用户列表转发
     */
    private List<ChatCategory> getUserChat(Set<AddressBook> userObject) {
        // Each AddressBook becomes a single-chat entry: id is bookId, channel is CHAT_ASSISTANT,
        // tag is jytSingleChat. An empty or null set yields an empty list. categoryType is not set
        // here.
        List<ChatCategory> userChat = new ArrayList<>();
        if (Validators.isEmpty(userObject)) {
            return userChat;
        }
        for (AddressBook addressBook : userObject) {
            if (addressBook == null) {
                break;
            }
            //通讯录用户id
            String id = addressBook.getBookId();
            String name = addressBook.getBookName();
            String avatar = addressBook.getHeadUrl();
            int chatType = ChatTypeEnum.SINGLE.getValue();
            ChatCategory tempChat = new ChatCategory();
            tempChat.setId(id);
            tempChat.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
            tempChat.setTagCode("jytSingleChat");
            tempChat.setAvatar(avatar);
            tempChat.setName(name);//名称
            // The top time is looked up per entry and defaults to 0 when the local TopMsg row is
            // absent.
            TopMsg top = com.selmelia.jyt.sdk.db.DBManager.getTopMsgDao()
                    .getTopMsg(getLoginedUser().getJytUserId(), id, chatType);//查询本地置顶消息
            long localTopTime = 0;
            if (top != null) {//查询本地置顶消息
                localTopTime = top.getTopTime();
                LogUtils.debug(TAG, "已置顶");
                com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "本地查询出的置顶时间：" + localTopTime);
            } else {
                LogUtils.debug(TAG, "未置顶");
            }
            tempChat.setTopTime(localTopTime);
            userChat.add(tempChat);
        }
        return userChat;
    }

    /**
     * 群组列表转发
     */
    private List<ChatCategory> getGroupChat(List<MyGroupInfo> myGroupInfoLists) {
        // Each MyGroupInfo becomes a groupChat entry that also carries the group's groupType. Its
        // top time is looked up with the GROUP chat type.
        List<ChatCategory> groupChat = new ArrayList<>();
        if (Validators.isEmpty(myGroupInfoLists)) {
            return groupChat;
        }
        for (MyGroupInfo myGroupInfo : myGroupInfoLists) {
            if (myGroupInfo == null) {
                break;
            }
            //群组id
            String id = myGroupInfo.getGroupId();
            String name = myGroupInfo.getGroupName();
            String avatar = myGroupInfo.getIconUrl();
            int chatType = ChatTypeEnum.GROUP.getValue();
            int groupType = myGroupInfo.getGroupType();
            ChatCategory tempChat = new ChatCategory();
            tempChat.setId(id);
            tempChat.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
            tempChat.setTagCode("groupChat");
            tempChat.setAvatar(avatar);
            tempChat.setName(name);//名称
            tempChat.setGroupType(groupType);
            TopMsg top = com.selmelia.jyt.sdk.db.DBManager.getTopMsgDao()
                    .getTopMsg(getLoginedUser().getJytUserId(), id, chatType);//查询本地置顶消息
            long localTopTime = 0;
            if (top != null) {//查询本地置顶消息
                localTopTime = top.getTopTime();
                LogUtils.debug(TAG, "已置顶");
                com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "本地查询出的置顶时间：" + localTopTime);
            } else {
                LogUtils.debug(TAG, "未置顶");
            }
            tempChat.setTopTime(localTopTime);
            groupChat.add(tempChat);
        }
        return groupChat;
    }

    /**
     * Pairs the first MsgDetail with each chat and appends the pairs to the static
     * TransportDialog.sendMsgs list. An empty msgDetailList appends nothing.
     * ChatHelper.sendMessage is then called once, with the pair at index 0 of that shared list,
     * before the toast and finishAllActivity. If the shared list is empty, the method returns with
     * no toast and no finish.
     */
    private void sendMeet(List<ChatCategory> chatCategories) {
        for (ChatCategory chatCategory : chatCategories) {
            if (chatCategory == null) {
                break;
            }
            if (Validators.isEmpty(msgDetailList)) {
                break;
            }
            MsgDetail msgDetail = msgDetailList.get(0);
            TransportDialog.sendMsgs.add(new SendMsg(msgDetail, chatCategory));
        }
        if (Validators.isEmpty(TransportDialog.sendMsgs)) {
            return;
        }
        SendMsg SendMsg = TransportDialog.sendMsgs.get(0);
        ChatHelper.sendMessage(SelectTransportActivity.this, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(),
                SendMsg.getMsgDetail(), SendMsg.getChatCategory());
        ToastUtils.displayTextShort(ToastUtils.SUCCESS, "已转发");
        finishAllActivity();
    }

    /**
     * 处理复选人员(由用户id转化为通讯录用户)
     */
    private Set<AddressBook> dealUser(List<String> userID) {
        // First stage: ids found in the address book for the logged-in user go straight into the
        // result set.
        Set<AddressBook> userObject = new HashSet<>();//最终用户集合
        List<AddressBook> addressBookList = new ArrayList<>();//通讯人员
        if (!Validators.isEmpty(userID)) {
            addressBookList = addressBookDao.getUserList(getLoginedUser().getJytUserId(), userID);
            if (!Validators.isEmpty(addressBookList)) {
                userObject.addAll(addressBookList);
            }
        }
        // userIdsTemp holds the bookIds from the address book and decides which class members
        // count as new. appUserIdsTemp gathers every id matched by any source so far, so only ids
        // no source matched reach the EtohUser lookup.
        Set<String> userIdsTemp = new HashSet<>();//用户id集合,通讯录alluserId集合用
        Set<String> appUserIdsTemp = new HashSet<>();//appuserId指针

        for (AddressBook addressBook : addressBookList) {//遍历通讯人员
            //去重
            if (addressBook == null) {
                continue;
            }
            userIdsTemp.add(addressBook.getBookId());
            appUserIdsTemp.add(addressBook.getBookId());
        }

        // Second stage: class members with the same ids are added unless their userId came from
        // the address book or an earlier member. For example, with ids [a, b, c], a in the address
        // book and b listed twice as a member, only one new entry for b is built.
        List<ClazzMember> clazzMemberList = DBManager.getClazzMemberDao().getMembers(new ArrayList<>(userID));//班级成员
        Set<String> currentUserTemp = new HashSet<>();//当前userId
        List<ClazzMember> differClazzMemberList = new ArrayList<>();
        for (ClazzMember clazzMember : clazzMemberList) {
            if (clazzMember == null) {
                continue;
            }
            String userId = clazzMember.getUserId();
            if (!userIdsTemp.contains(userId) && !currentUserTemp.contains(userId)) {
                currentUserTemp.add(userId);
                differClazzMemberList.add(clazzMember);
            }
            // Each member's userId is recorded as matched, even if the address book already
            // supplied it.
            appUserIdsTemp.add(userId);
        }

        List<AddressBook> addressBookTemp = new ArrayList<>();
        for (ClazzMember clazzMember : differClazzMemberList) {
            if (clazzMember == null) {
                continue;
            }
            // Entries built from class members carry id, name and appUserId but no head URL.
            AddressBook addressBook = new AddressBook();
            addressBook.setBookId(clazzMember.getUserId());
            addressBook.setBookName(clazzMember.getName());
            addressBook.setAppUserId(clazzMember.getAppUserId());
            addressBookTemp.add(addressBook);
        }
        if (!Validators.isEmpty(addressBookTemp)) {
            userObject.addAll(addressBookTemp);
        }

        // Third stage: ids that neither earlier source matched are kept in input order. In the
        // example above, only c remains and is looked up as an EtohUser.
        List<String> allAppUserId = new ArrayList<>();
        for (String currentUserId : userID) {
            if (appUserIdsTemp.contains(currentUserId)) {
                continue;
            }
            allAppUserId.add(currentUserId);
        }
        //查询通讯录和班级成员中都没有的用户
        List<EtohUser> etohUsers = com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().getEtohUserLists(allAppUserId.toArray(new String[0]));
        addressBookTemp = new ArrayList<>();
        if (!Validators.isEmpty(etohUsers)) {
            for (EtohUser etohUser : etohUsers) {
                if (etohUser == null) {
                    continue;
                }
                AddressBook addressBook = new AddressBook();
                // EtohUser records map jytUserId to bookId and also supply the head icon.
                addressBook.setBookId(etohUser.getJytUserId());
                addressBook.setBookName(etohUser.getName());
                addressBook.setAppUserId(etohUser.getAppUserId());
                addressBook.setHeadUrl(etohUser.getHeadIcon());
                addressBookTemp.add(addressBook);
            }
        }
        if (!Validators.isEmpty(addressBookTemp)) {
            userObject.addAll(addressBookTemp);
        }
        // The set is empty when no source matched any id; the callers then treat the user side as
        // absent.
        return userObject;
    }
}
