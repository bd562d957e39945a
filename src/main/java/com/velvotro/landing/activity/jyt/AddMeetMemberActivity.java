/*
 * Lets the user invite members of a group to a meeting by sending them a meeting message.
 * initIntentData reads the group id and the meeting fields from the intent, builds one MEET
 * MsgDetail and loads the group's members. loadChatListData shows those members with an adapter
 * whose clicks add or remove user ids through BelowAddressActivity.refreshSelectData. The current
 * selection is read back from the static LaunchGroupChatActivity.selectedUserList, and the static
 * isSelectAll flag records whether it holds every member. The OK button turns the selected ids
 * into single-chat targets, queues one SendMsg per target on TransportDialog.sendMsgs and sends
 * the first.
 */
package com.velvotro.landing.activity.jyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.adapter.jyt.AddMeetMemberAdapter;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.SendMsg;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.view.TransportDialog;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请参会人
 *
 */
public class AddMeetMemberActivity extends BaseGroupActivity {

    private static final String TAG = AddMeetMemberActivity.class.getSimpleName();
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.okBtn)
    private Button okBtn;
    @InjectView(R.id.selectedTv)
    private TextView selectedTv;
    @InjectView(R.id.groupMemListView)
    private RecyclerView groupMemListView;
    private String groupId;
    private List<GroupMember> groupMemberList = new ArrayList<>();
    private AddMeetMemberAdapter addMeetMemberAdapter;
    private List<String> memberIds = new ArrayList<>();
    private final GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private final AddressBookDao addressBookDao = com.velvotro.landing.db.DBManager.getAddressBookDao();
    private Map<String, String> map;
    private String roomName;
    private String conferencingId;
    private String roomNo;
    private String hostId;
    private String hostName;
    private String meetGroupId;
    private MsgDetail meetMsgDetail;
    private String unitId;
    /**
     * Static, so it outlives this instance; it is recomputed from the selection in onResume and
     * after each item click, and handed to the adapter.
     */
    public static boolean isSelectAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meet_member);
        // Intent data must be read first: the title and view listeners use groupId and unitId, and
        // the list needs groupMemberList and memberIds.
        initIntentData();
        initTitle();
        initView();
        loadChatListData();
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        title.setText("邀请参会人");
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.icon_search);
        // Opens the contact search in multiple-select mode for this group; onResume re-reads the
        // selection when this screen comes back to the front.
        rightBtnArea.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(AddMeetMemberActivity.this, AddressBookSearchActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("isSelectMode", true);
            intent.putExtra("type", 6);
            intent.putExtra("multipleSelect", true);
            intent.putExtra("showContact", true);
            startActivity(intent);
        });
    }

    private void initView() {
        refreshSelectedArea();
        selectedTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                BelowAddressActivity.goToDetailActivity(AddMeetMemberActivity.this, unitId, 6);
            }
        });
        okBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ArrayList<String> jytIdList = LaunchGroupChatActivity.selectedUserList;
                List<AddressBook> list = new ArrayList<>();
                // With nothing selected, the address-book list stays empty, getUserChat returns no
                // chats, and the early return below keeps the screen open without sending.
                if (!Validators.isEmpty(jytIdList)) {
                    String jytUserId = getLoginedUser().getJytUserId();
                    list = addressBookDao.getUserList(jytUserId, jytIdList);
                }
                List<ChatCategory> userChat = getUserChat(list);
                ArrayList<ChatCategory> chatCategories = new ArrayList<>(userChat);
                if (Validators.isEmpty(chatCategories)) {
                    LogUtils.debug(TAG, "选择会话列表为空");
                    return;
                }
                // The meeting message goes to each chosen chat, one after another as SelectTransportActivity
                // forwards a meeting: the next of TransportDialog.sendMsgs is sent once the one before is answered.
                for (ChatCategory chatCategory : chatCategories) {
                    TransportDialog.sendMsgs.add(new SendMsg(meetMsgDetail, chatCategory));
                }
                // Index 0 is the head of the shared queue; for selected contacts a and b, two
                // SendMsg entries are appended and the entry at the head goes out now.
                SendMsg sendMsg = TransportDialog.sendMsgs.get(0);
                ChatHelper.sendMessage(AddMeetMemberActivity.this, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(),
                        sendMsg.getMsgDetail(), sendMsg.getChatCategory());
                // The activity closes right after handing the first message to ChatHelper.
                finish();
            }

        });
    }

    private void loadChatListData() {
        // A new layout manager is set on every call, from both onCreate and onResume; the adapter
        // is built only on the first call and is merely refreshed with the current isSelectAll
        // afterwards.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        groupMemListView.setLayoutManager(layoutManager);
        if (addMeetMemberAdapter == null) {
            addMeetMemberAdapter = new AddMeetMemberAdapter(this, groupMemberList, isSelectAll,
                    new AddMeetMemberAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(GroupMember groupMember, boolean isChecked) {
                            String jytIdSelect = "";
                            // A null member, or one without a user id, is ignored and leaves the
                            // selection unchanged.
                            if (groupMember != null) {
                                jytIdSelect = groupMember.getUserId();
                            }
                            LogUtils.debug(TAG, "选择的userId：" + jytIdSelect);
                            if (Validators.isEmpty(jytIdSelect)) {
                                LogUtils.debug(TAG, "id为空");
                                return;
                            }
                            List<String> jytIds = new ArrayList<>();
                            jytIds.add(jytIdSelect);
                            // Only the clicked id is added when checked, or removed when
                            // unchecked.
                            BelowAddressActivity.refreshSelectData(isChecked ? AddressFragment.setEventMsg(true, jytIds, null, null) : AddressFragment.setEventMsg(false, jytIds, null, null));

                            refreshSelectedArea();
                            // An empty EventMessage is posted on the default EventBus so that
                            // subscribers elsewhere can react to the changed selection.
                            EventBus.getDefault().post(new EventMessage());
                            // containsAll is true when every member id is selected, and also when
                            // memberIds is empty; for example, members [u1, u2] with selection
                            // [u1, u2, u3] gives true.
                            isSelectAll = LaunchGroupChatActivity.selectedUserList.containsAll(memberIds);
                            addMeetMemberAdapter.notifyDataSetChanged(isSelectAll);
                        }

                        // The parameter shadows the static isSelectAll, so the field is not set
                        // here; the whole memberIds list is added or removed at once.
                        @Override
                        public void selectAll(boolean isSelectAll) {
                            BelowAddressActivity.refreshSelectData(isSelectAll ?
                                    AddressFragment.setEventMsg(true, memberIds, null, null) : AddressFragment.setEventMsg(false, memberIds, null, null));
                            refreshSelectedArea();
                            EventBus.getDefault().post(new EventMessage());

                        }
                    });
            groupMemListView.setAdapter(addMeetMemberAdapter);
        } else {
            addMeetMemberAdapter.notifyDataSetChanged(isSelectAll);
        }
    }

    private void refreshSelectedArea() {
        // Hands okBtn and selectedTv to BelowAddressActivity.refreshSelectedArea; this runs at
        // start, after every selection change and on resume.
        BelowAddressActivity.refreshSelectedArea(AddMeetMemberActivity.this, okBtn, selectedTv);
    }

    private void initIntentData() {
        groupId = getIntent().getStringExtra("groupId");
        // The meeting extra must be a serializable Map with these keys; if it is absent, map is
        // null and the first get throws.
        map = (Map<String, String>) getIntent().getSerializableExtra("meeting");
        roomName = map.get("roomName");
        conferencingId = map.get("conferencingId");
        roomNo = map.get("roomNo");
        hostId = map.get("hostId");
        hostName = map.get("hostName");
        meetGroupId = map.get("meetGroupId");
        // The same generated id is passed twice to MsgDetail and the timestamp is taken once here,
        // so every invitation queued from this screen carries this one message object.
        String msgId = UUIDUtils.createId();
        meetMsgDetail = new MsgDetail(msgId, msgId, MsgType.MEET.getValue(), roomName, System.currentTimeMillis(),
                1, conferencingId, hostId, hostName, meetGroupId, roomNo);

        // Null members are skipped, so memberIds holds one id per non-null member, in the order
        // the DAO returns them (by pinyin and time).
        groupMemberList = groupMemberDao.getGroupMembersOrderByPinyinAndTime(groupId);
        for (GroupMember member : groupMemberList) {
            if (member != null) {
                memberIds.add(member.getUserId());
            }
        }
        List<AddressBook> topAddressList = AddressbookHelper.getTopAddressList(getLoginedUser());
        AddressBook addressBook = null;
        if (!Validators.isEmpty(topAddressList)) {
            addressBook = topAddressList.get(0);
        }
        // unitId is the unit of the first top-level address book, or the empty string when there
        // is none; the selected-text click passes it to BelowAddressActivity.
        unitId = addressBook != null ? addressBook.getUnitId() : "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume so that selection changes made while another screen was in
        // front are reflected before the list is refreshed.
        isSelectAll = LaunchGroupChatActivity.selectedUserList.containsAll(memberIds);
        loadChatListData();
        refreshSelectedArea();
    }

    @Override
    protected void onDestroy() {
        // LaunchGroupChatActivity's static data outlives this activity, so it is cleared before
        // teardown.
        LaunchGroupChatActivity.clearGlobalDatas();
        super.onDestroy();
    }

    /**
     * 根据选择的通讯录组合chat
     */
    private List<ChatCategory> getUserChat(List<AddressBook> addressBooks) {
        List<ChatCategory> chatCategories = new ArrayList<>();
        if (Validators.isEmpty(addressBooks)) {
            return chatCategories;
        }
        for (AddressBook addressBook : addressBooks) {
            // A null entry ends the loop with break, so contacts after it get no chat.
            if (addressBook == null) {
                break;
            }
            String jytUserId = addressBook.getBookId();
            String appName = addressBook.getBookName();
            String appLogo = addressBook.getHeadUrl();
            int singleChat = ChatTypeEnum.SINGLE.getValue();
            ChatCategory chatCategory = new ChatCategory();
            chatCategory.setId(jytUserId);
            chatCategory.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
            chatCategory.setTagCode("jytSingleChat");
            chatCategory.setAvatar(appLogo);
            chatCategory.setName(appName);
            //置顶标识
            TopMsg topMsg = DBManager.getTopMsgDao().getTopMsg(getLoginedUser().getJytUserId(), jytUserId, singleChat);
            long topTime = 0;
            if (topMsg != null) {
                LogUtils.debug(TAG, "已置顶");
                topTime = topMsg.getTopTime();
                com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "本地查询出的置顶时间：" + topTime);
            } else {
                LogUtils.debug(TAG, "未置顶");
            }
            chatCategory.setTopTime(topTime);
            chatCategories.add(chatCategory);
        }
        return chatCategories;
    }


}
