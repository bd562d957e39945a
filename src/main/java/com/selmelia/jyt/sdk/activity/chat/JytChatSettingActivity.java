/*
 * A settings screen for one chat, either a single chat or a group chat, chosen by the chatType and
 * chatId extras it is opened with. onCreate reads the extras and the locally cached users, looks
 * up the content channel for the chat, and then either builds the single-chat view at once or asks
 * the server for group rights before building the group view from the stored rights map. Group
 * data is shown first from local DAOs and then from server requests, and GroupHelper skips each
 * request once it has been made; the results redraw the affected rows. The pin and mute checkboxes
 * call the server, set the checkbox back on failure and broadcast changes to the chat and
 * chat-list screens. A receiver registered in onCreate and unregistered in onDestroy, along with
 * onActivityResult, reapplies changes made elsewhere to members, group info, pin state, mute state
 * or rights.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.chat.GroupMemberIconAdapter;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.db.ChannelTagDao;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.db.MyGroupInfoDao;
import com.selmelia.jyt.sdk.db.TopMsgDao;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.RoleHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ListSortUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.MyGridView;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JytChatSettingActivity extends BaseActivity {

    private final static String TAG = JytChatSettingActivity.class.getSimpleName();

    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.singleMemberLl)
    LinearLayout singleMemberLl;
    @BindView(R2.id.singleInfoLl)
    LinearLayout singleInfoLl;
    @BindView(R2.id.singleIconIv)
    ImageView singleIconIv;
    @BindView(R2.id.singleNameTv)
    TextView singleNameTv;
    @BindView(R2.id.memberImageView)
    MyGridView memberImageView;
    @BindView(R2.id.lineView)
    View lineView;
    @BindView(R.id.addMemberBtn)
    TextView addMemberBtn;
    @BindView(R2.id.member_num)
    TextView memberNum;
    @BindView(R2.id.member_numLayout)
    RelativeLayout memberNumLayout;
    @BindView(R2.id.groupIconLl)
    LinearLayout groupIconLl;
    @BindView(R2.id.groupNameLl)
    LinearLayout groupNameLl;
    @BindView(R2.id.groupNameLayout)
    RelativeLayout groupNameLayout;
    @BindView(R2.id.groupQrCodeRl)
    RelativeLayout groupQrCodeRl;
    @BindView(R2.id.groupBriefLayout)
    RelativeLayout groupBriefLayout;
    @BindView(R2.id.groupManagerLayout)
    RelativeLayout groupManagerLayout;
    @BindView(R2.id.historyLl)
    LinearLayout historyLl;
    @BindView(R2.id.chatTopCb)
    CheckBox chatTopCb;
    @BindView(R2.id.forbiddenMsgCb)
    CheckBox forbiddenMsgCb;
    @BindView(R2.id.forbiddenMsgLayout)
    RelativeLayout forbiddenMsgLayout;
    @BindView(R2.id.clearLayout)
    RelativeLayout clearLayout;
    @BindView(R2.id.leaveBtn)
    TextView leaveBtn;
    @BindView(R2.id.dissolutionRl)
    RelativeLayout dissolutionRl;
    @BindView(R2.id.group_icon)
    ImageView groupIcon;
    @BindView(R2.id.group_name)
    TextView groupName;
    @BindView(R2.id.nineAvatarIv)
    NineGridImageView groupNineIcon;
    @BindView(R2.id.group_name_title)
    TextView groupNameTitle;
    @BindView(R2.id.group_announcement)
    TextView groupAnnouncement;
    @BindView(R2.id.name_arrowImg)
    ImageView nameArrowImg;
    @BindView(R2.id.tagTv)
    TextView tagTv;
    @BindView(R2.id.historyLayout)
    RelativeLayout historyLayout;

    /**
     * The slice of groupMemberList shown in the avatar grid, holding at most showCount entries;
     * the adapter keeps this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<GroupMember> showMembers = new ArrayList<>();
    private String chatName;
    private String chatAvatar;
    private String chatId;
    private int chatType;
    private String toAppUserId;
    private String curAppUserId;

    private int twentyPercent;
    /**
     * Pin timestamp, taken from the local TopMsg row or from the server result when pinning; 0
     * means not pinned, and setChatTopLayout checks the box only when it is above 0.
     */
    private long topTime;
    private String curJytId;
    private int dp6;
    private int dp36;
    private int dp60;
    private boolean isDebug;
    /**
     * Number of member avatars the grid shows: 1 in a single chat, and in a group 7 less one for
     * each add or minus button shown, so 5 when both buttons appear.
     */
    private int showCount;
    private boolean showAddBtn;
    private boolean showMinusBtn;
    private GroupInfo groupInfo;
    private List<GroupMember> groupMemberList;
    private GroupMemberIconAdapter groupMemberIconAdapter;
    /**
     * Not read from the rights map but derived in refreshGroupAuthority as the OR of canBanned,
     * canTransferGroupOwner, canSaveGroupAdmin and canSetHistoryMsg.
     */
    private boolean canManangeGroup; // 是否管理群权限
    private boolean canBanned;
    private boolean canTransferGroupOwner;
    private boolean canSaveGroupAdmin;
    private boolean canSetHistoryMsg;
    private boolean canModifyName;
    private boolean canQuitGroup;
    private boolean canDissolutionGroup;
    private boolean canGroupAddMember;
    private boolean canGroupDelMember;
    private boolean canModifyBrief;
    /**
     * True only in a single chat whose chatId is the current user's own id; it hides the add
     * button and the mute row.
     */
    private boolean isSelf;
    /**
     * The current user's own member row in this group; a role type of 1 sends the leave button to
     * the transfer dialog instead of the quit dialog.
     */
    private GroupMember curMember;
    private BroadcastReceiver commonReceiver;
    private int blueColor;
    private int greenColor;
    /**
     * "groupChat" or "jytSingleChat", used to find the content channel and passed along when
     * chat-list notifications and cleanup run.
     */
    private String tagCode;
    private int categoryType;
    /**
     * Stays 0 until getChannel finds a channel for tagCode, and is passed to mute handling and
     * group-dismiss cleanup.
     */
    private long channelId;
    /**
     * Sort keys for sortMember: members are ordered by creationTime, with the single order flag
     * set to true.
     */
    private String[] nameAttrs = {"creationTime"};
    private boolean[] sortOrders = {true};
    /**
     * Cached users keyed by jyt user id, filled from EtohUserDao and then merged with server
     * results in tryUpdateUser.
     */
    private Map<String, EtohUser> etohUserMap = new HashMap<>();

    /**
     * Each DAO is fetched once, when the activity is constructed, and reused by every method
     * below.
     */
    private MyGroupInfoDao myGroupInfoDao = DBManager.getMyGroupInfoDao();
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();
    private ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();
    private ChannelTagDao channelTagDao = DBManager.getChannelTagDao();
    private TopMsgDao topMsgDao = DBManager.getTopMsgDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private MsgDao msgDao = DBManager.getMsgDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_chat_setting);
        isDebug = JytEnvConfigs.getInstance().isShowLog();
        // getIntentData must run first because it sets chatType, chatId, curJytId, tagCode and
        // categoryType, which initTitle, getChannelInfo and the branch below all read.
        getIntentData();
        initTitle();
        getChannelInfo();
        // A single chat can build its screen at once. A group chat's layout depends on the
        // authority flags, so initView only runs from refreshGroupAuthority(true) once
        // getGroupAuthority completes.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            initView(false);
        } else {
            getGroupAuthority(); // 群聊先获取群权限再初始化界面
        }
        // Listeners are installed right away even for groups; each group handler checks groupInfo
        // or a rights flag, so it does nothing until the data behind it has loaded.
        initEvent();
        initReceiver();
    }

    // 同一个群时刷新群权限
    @Override
    protected void checkGroupAuth(Intent intent) {
        // Only a broadcast for this same group refreshes rights; refreshGroupAuthority(false)
        // redraws from local data without requesting the full member list again.
        String currentTalkingChatId = intent.getStringExtra("chatId");
        int currentTalkingChatType = intent.getIntExtra("chatType", -1);
        if (chatId.equals(currentTalkingChatId) && currentTalkingChatType == ChatTypeEnum.GROUP.getValue()) {
            LogUtils.debug(TAG, "checkGroupAuth回调，刷新群权限");
            refreshGroupAuthority(false);
        } else {
            LogUtils.debug(TAG, "不是同一个群，权限不处理");
        }
    }

    private void getIntentData() {
        // A missing chatType or chatId ends the activity, with -1 as the missing-value marker for
        // chatType.
        chatType = getIntent().getIntExtra("chatType", -1);
        if (-1 == chatType) {
            LogUtils.debug(TAG, "chatType没传");
            finish();
            return;
        }
        chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "聊天Id为空");
            finish();
            return;
        }

        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            // These intent values are only a starting point; getEtohUsers replaces them with the
            // cached peer's name and head icon when that user is known.
            chatName = getIntent().getStringExtra("chatName");
            chatAvatar = getIntent().getStringExtra("chatAvatar");
        }

        curJytId = JytUserHelper.curJytId;
        isSelf = ChatTypeEnum.SINGLE.getValue() == chatType && curJytId != null && curJytId.equals(chatId);
        twentyPercent = 51;
        // Pixel sizes used later: dp6 for the nine-grid group icon, dp36 for the single-chat
        // avatar and dp60 for a class or department group icon.
        dp6 = (int) DisplayUtils.getPxByDp(this, 6F);
        dp36 = (int) DisplayUtils.getPxByDp(this, 36F);
        dp60 = (int) DisplayUtils.getPxByDp(this, 60F);
        blueColor = getResources().getColor(R.color.jyt_color_head);
        greenColor = getResources().getColor(R.color.jyt_color_3BC726);

        tagCode = ChatTypeEnum.GROUP.getValue() == chatType ? "groupChat" : "jytSingleChat";
        // categoryType is the key that the pin, mute, category and forbidden DAOs use together
        // with curJytId and chatId.
        categoryType = (ChatTypeEnum.GROUP.getValue() == chatType ? CategoryTypeEnum.GROUP : CategoryTypeEnum.SINGLE).getValue();

        // Starts as every id this screen needs, meaning the current user plus the peer in a single
        // chat; the loop below removes the ones whose cached copy is still fresh.
        Set<String> noExistJytIds = new HashSet<>();

        noExistJytIds.add(curJytId);
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            noExistJytIds.add(chatId);
        }
        etohUserMap = etohUserDao.getEtohUsers(noExistJytIds.toArray(new String[] {}));
        // Fills the app user ids and the single-chat name and avatar from the cache before any
        // server refresh, so the first drawing has data.
        getEtohUsers();

        // 本地缓存在60分钟内更新过的用户不再从服务器更新
        for (Map.Entry<String, EtohUser> entry : etohUserMap.entrySet()) {
            if (entry == null)
                continue;
            EtohUser etohUser = entry.getValue();
            if (etohUser == null)
                continue;
            Date updateTime = etohUser.getUpdateTime();
            if (updateTime == null)
                continue;
            String key = entry.getKey();
            // Example: a user cached at 10:00 has a limit of 11:00, so at 10:30 it is removed and
            // not fetched, while at 11:05 it stays in the set. Users missing from the cache or
            // having no updateTime always stay and get fetched.
            if (DateUtils.addMinute(updateTime, 60).after(new Date())) {
                noExistJytIds.remove(key);
            }
        }
        // Only the ids left in the set after filtering are sent to the server.
        tryUpdateUser(noExistJytIds.toArray(new String[] {}));
    }

    private void tryUpdateUser(String... noExistJytIds) {
        // An empty array means every user is fresh, so no request is made.
        if (Validators.isEmpty(noExistJytIds)) {
            return;
        }
        List<String> list = Arrays.asList(noExistJytIds);
        // On success, returned users overwrite cache entries by jyt id, the derived ids and names
        // are recomputed, and a single chat redraws its member row; failure only logs.
        UserHelper.getUsers(this, false, curJytId, new HashSet<>(list), false, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料更新成功");
                @SuppressWarnings("unchecked")
                List<EtohUser> etohUsers = (List<EtohUser>) results.getObject();
                if (Validators.isEmpty(etohUsers)) {
                    return;
                }
                for (EtohUser etohUser : etohUsers) {
                    if (etohUser == null)
                        continue;
                    etohUserMap.put(etohUser.getJytUserId(), etohUser);
                }
                getEtohUsers();
                if (ChatTypeEnum.SINGLE.getValue() == chatType) {
                    initSingleMemberView();
                }
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "用户资料更新失败");
            }
        });
    }

    private void getEtohUsers() {
        // A user missing from the map yields an empty app user id, which is what the user-detail
        // and create-group calls then receive.
        if (etohUserMap != null) {
            EtohUser curUser = etohUserMap.get(curJytId);
            curAppUserId = curUser != null ? curUser.getAppUserId() : "";
            if (ChatTypeEnum.SINGLE.getValue() == chatType) {
                EtohUser etohUser = etohUserMap.get(chatId);
                toAppUserId = etohUser != null ? etohUser.getAppUserId() : "";
                if (etohUser != null) {
                    chatName = etohUser.getName();
                    chatAvatar = etohUser.getHeadIcon();
                }
            }
        }
    }

    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        // Group chats start with a blank title, and the group name is shown in its own rows by
        // setGroupName.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            title.setText("聊天设置");
        } else {
            title.setText("");
        }
    }

    /**
     * refreshGroupMember is true only on the call that follows the rights request made in
     * onCreate; every later refresh redraws from local members without fetching the full list.
     */
    private void initView(boolean refreshGroupMember) {
        getTopTime();
        int groupActionType = JytEnvConfigs.getInstance().getGroupActionType();
        LogUtils.debug(TAG, "groupActionType：" + groupActionType);
        historyLl.setVisibility(View.VISIBLE);
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            groupIconLl.setVisibility(View.GONE);
            memberNumLayout.setVisibility(View.GONE);
            groupNameLl.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
            dissolutionRl.setVisibility(View.GONE);
            boolean createGroup = JytEnvConfigs.getInstance().isCreateGroup();
            LogUtils.debug(TAG, "canCreateGroup：" + createGroup);
            // In a single chat the add button needs all three: not chatting with oneself, group
            // creation enabled in the environment, and groupActionType equal to 1.
            showAddBtn = !isSelf && createGroup && groupActionType == 1;
            showMinusBtn = false;
            showCount = 1;
            initSingleMemberView();
            setChatTopLayout();
            setForbiddenMsgLayout();
            setClearLayout();
        } else {
            groupIconLl.setVisibility(View.VISIBLE);
            memberNumLayout.setVisibility(View.VISIBLE);
            groupNameLl.setVisibility(View.VISIBLE);
            showCount = 7;
            // Example: with add and delete rights and groupActionType 1, both buttons show and
            // showCount drops from 7 to 5, so the grid holds 5 avatars plus the two buttons.
            showAddBtn = canGroupAddMember && groupActionType == 1;
            showMinusBtn = canGroupDelMember;
            if (showAddBtn) {
                showCount--;
            }
            if (showMinusBtn) {
                showCount--;
            }
            // Local data is drawn first so the screen is filled at once; getGroupInfo then
            // refreshes it from the server unless that request was already made.
            getLocalGroupInfoAndMember();
            getGroupInfo();
            if (refreshGroupMember) {
                getGroupMember();
            }
        }
    }

    // 从服务器获取群权限，成功后刷新界面
    private void getGroupAuthority() {
        if (ChatTypeEnum.GROUP.getValue() != chatType) {
            return;
        }
        Set<String> groupIds = new HashSet<>();
        groupIds.add(chatId);
        // Success and failure both end in refreshGroupAuthority(true), so the group screen is
        // always built; after a failure it uses whatever rights map is already stored.
        GroupHelper.getGroupAuthority(this, groupIds, curJytId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                refreshGroupAuthority(true);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && Validators.isNotEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                refreshGroupAuthority(true);
            }
        });
    }

    private void getChannelInfo() {
        // When no channel is cached for this tag, the channel list is fetched first; if that
        // fails, channelId stays 0.
        if (Validators.isEmpty(channelTagDao.getChannelsByTagCode(curJytId, tagCode))) {
            ChannelListTask.getChannelList(this, false, curJytId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    getChannel();
                }

                @Override
                public void onFailed(Results results) {
                }
            });
        } else {
            getChannel();
        }
    }

    private void getChannel() {
        Set<String> tagCodes = new HashSet<>();
        tagCodes.add(tagCode);
        List<ContentChannel> channels = channelTagDao.getChannelListByTags(curJytId, tagCodes);
        if (Validators.isEmpty(channels)) {
            return;
        }
        // Only the first channel that matches the tag is used.
        ContentChannel channel = channels.get(0);
        if (channel != null) {
            channelId = channel.getChannelId();
        }
    }

    private void initEvent() {
        singleInfoLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the peer's detail page with the app user ids from getEtohUsers, which are
                // empty strings when a user is not cached.
                GroupHelper.goUserDetailPage(curAppUserId, toAppUserId, -1, -1, chatId);
            }
        });

        addMemberBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener stays attached even while the button is hidden, so the flag is
                // checked again here.
                if (!showAddBtn) {
                    return;
                }
                GroupHelper.goCreateGroup(curAppUserId, curJytId, toAppUserId, chatId);
            }
        });

        memberNumLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // memberNum is set from the loaded member list by setGroupMemberNum, so the member
                // page opens only when that list is non-empty.
                if (groupInfo == null || groupInfo.getMemberNum() == 0) {
                    return;
                }
                GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "群成员", 0, 0, null, 23, false);
            }
        });
        groupNameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!canModifyName) {
                    return;
                }
                if (groupInfo == null) {
                    return;
                }
                String groupName = groupInfo.getGroupName();
                Intent intent = new Intent(JytChatSettingActivity.this, ChangeGroupNameActivity.class);
                intent.putExtra("groupName", groupName);
                intent.putExtra("groupId", chatId);
                // Request code 19 comes back to onActivityResult, which applies the new name
                // locally and notifies the other screens.
                startActivityForResult(intent, 19);
            }
        });
        groupQrCodeRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JytQrInfoActivity.startActivity(JytChatSettingActivity.this, chatId);
            }
        });
        groupBriefLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                // Without the right to edit, the notice page opens read-only and only when a
                // notice exists; with the right it opens for result 20 so the edited text comes
                // back.
                if (!canModifyBrief && Validators.isEmpty(groupInfo.getBrief())) {
                    showToastShort("仅群主/管理员才能修改群公告");
                    return;
                }
                Intent intent = new Intent(JytChatSettingActivity.this, GroupBriefActivity.class);
                intent.putExtra("groupId", chatId);
                intent.putExtra("groupBrief", groupInfo.getBrief());
                if (canModifyBrief) {
                    intent.putExtra("canModifyBrief", true);
                    startActivityForResult(intent, 20);
                } else {
                    startActivity(intent);
                }
            }
        });
        groupManagerLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!canManangeGroup) {
                    return;
                }
                if (groupInfo == null) {
                    return;
                }
                Intent intent = new Intent(JytChatSettingActivity.this, JytGroupManageActivity.class);
                intent.putExtra("groupId", chatId);
                // Request code 32 makes onActivityResult reload rights, because managing the group
                // can change them.
                startActivityForResult(intent, 32);
            }
        });
        historyLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ChatHelper.jumpChatSearchActivity(JytChatSettingActivity.this, chatType, chatId, chatName, chatAvatar, false, "", 0, null);
            }
        });
        chatTopCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The checkbox has already toggled when the click arrives, so its state is the
                // requested new value; setChatTop sets it back if the server call fails.
                setChatTop(chatTopCb.isChecked() ? 1 : 0);
            }
        });
        forbiddenMsgCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // In a group, muting waits for groupInfo to load; a single chat can be muted at
                // once.
                if (ChatTypeEnum.GROUP.getValue() == chatType && groupInfo == null) {
                    return;
                }
                setForbiddenMsg(forbiddenMsgCb.isChecked() ? 1 : 0);
            }
        });
        clearLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                new CommonTwoBtnDialog(JytChatSettingActivity.this, R.style.jyt_dialog, "清空即清理当前会话在本地的聊天记录", "", "确认", (arg0, arg1) -> {
                    // Clearing is local only: messages and detail rows are deleted, the chat-list
                    // entry's last content is emptied with the current time and send status 0, and
                    // command 21 is broadcast to the chat screen for this chatType and chatId.
                    msgDao.clearChat(curJytId, chatId, chatType);
                    DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(curJytId, chatType, chatId, 0);
                    ContentValues categoryValues = new ContentValues();
                    categoryValues.put("content", "");
                    categoryValues.put("creation_time", System.currentTimeMillis());
                    categoryValues.put("send_status", 0);
                    DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, categoryType, categoryValues);
                    Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("commandCode", 21);
                    sendBroadcast(intent);
                }, "取消", (arg0, arg1) -> {
                }).show();
            }
        });
        leaveBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                if (!canQuitGroup) {
                    return;
                }
                // A missing member row gives -1, which leads to the plain quit dialog.
                int roleType = (curMember != null ? curMember.getRoleType() : -1);
                if (1 == roleType) { // 若我是群主，退出时必须先做转让
                    showTransferDialog();
                } else {
                    showQuitDialog();
                }
            }
        });
        dissolutionRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (groupInfo == null) {
                    return;
                }
                if (!canDissolutionGroup) {
                    return;
                }
                showDismissGroupDialog();
            }
        });
    }

    private void showDismissGroupDialog() {
        new CommonTwoBtnDialog(this, R.style.jyt_dialog, "解散该群后，所有群成员将失去和群友的联系", "", "解散", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Success runs the same local cleanup as quitting; failure shows the server
                // message.
                GroupHelper.dismissGroup(JytChatSettingActivity.this, true, curJytId, JytUserHelper.curJytName, chatId, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        showToastShort(results.getMessage());
                    }

                    @Override
                    public void onSuccess(Results results) {
                        dealQuitOrDismissGroup();
                    }
                });
            }
        }, "取消", null).show();
    }

    private void showQuitDialog() {
        new CommonTwoBtnDialog(this, R.style.jyt_dialog, "退出后将不会再接收此群聊消息", "", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Success of the quit request runs dealQuitOrDismissGroup, the same cleanup used
                // after dismissing.
                GroupHelper.quitGroup(JytChatSettingActivity.this, true, curJytId, JytUserHelper.curJytName, chatId, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        showToastShort(results.getMessage());
                    }

                    @Override
                    public void onSuccess(Results results) {
                        dealQuitOrDismissGroup();
                    }
                });
            }
        }, "取消", null).show();
    }

    private void showTransferDialog() {
        // The dialog text is built from the role name mapped to role type 1 in RoleHelper.
        String roleName = RoleHelper.roleNameMap.get(1);
        String msg = "转让" + roleName + "后才能退出群聊";
        new CommonTwoBtnDialog(this, R.style.jyt_dialog, "退出群聊", msg, "转让" + roleName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This opens the member page with 32, the same number onActivityResult answers by
                // reloading rights, so a finished transfer updates the leave and dismiss rows.
                GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "选择新群主", 2, 0, null, 32, false);
            }
        }, "取消", null).show();
    }

    private void dealQuitOrDismissGroup() {
        // 按当前是否免打扰处理退群/解散后的本地数据
        boolean forbiddenMsgFlag = forbiddenMsgCb.isChecked();
        GroupHelper.dealDismissGroup(JytChatSettingActivity.this, curJytId, chatId, chatType, tagCode, channelId, forbiddenMsgFlag);
    }

    private void initReceiver() {
        commonReceiver = new BroadcastReceiver() {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "commonReceiver--onReceive");
                boolean isAllChatCategory = intent.getBooleanExtra("isAllChatCategory", false);
                LogUtils.debug(TAG, "聊天设置页---是否所有聊天窗口都要处理：" + isAllChatCategory);
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "聊天设置页---command：" + command);

                String currentTalkingChatId = intent.getStringExtra("chatId");
                int currentTalkingChatType = intent.getIntExtra("chatType", -1);
                // Unless the broadcast is flagged for all chats, it is dropped when its chatId
                // differs, its chatType is missing, or its chatType differs from this screen's.
                if (!isAllChatCategory && (chatId == null || !chatId.equals(currentTalkingChatId) || currentTalkingChatType == -1
                        || currentTalkingChatType != chatType)) {
                    LogUtils.debug(TAG, "不是同一个窗口，不处理");
                    return;
                }

                if (command == 5) { // 拉取所有群成员后更新界面
                    // The list is refilled in place, not replaced, and initGroupMemberView(true)
                    // sorts it before the grid is rebuilt.
                    List<GroupMember> groupMembers = (List<GroupMember>) intent.getSerializableExtra("groupMemberList");
                    if (groupMemberList == null) {
                        groupMemberList = new ArrayList<>();
                    }
                    groupMemberList.clear();
                    if (!Validators.isEmpty(groupMembers)) {
                        groupMemberList.addAll(groupMembers);
                    }
                    initGroupMemberView(true);
                } else if (command == 3) {
                    // Group info is reloaded from the local DAO and every group row is redrawn.
                    groupInfo = groupInfoDao.getGroupInfo(curJytId, chatId);
                    initGroupWidget();
                } else if (command == 6) {
                    // The pin time is re-read from TopMsgDao so the checkbox matches changes made
                    // on another screen.
                    getTopTime();
                    setChatTopLayout();
                } else if (command == 7) {
                    setForbiddenMsgLayout();
                } else if (command == 4) {
                    refreshGroupAuthority(false);
                } else if (command == 13) { // 被动解散群
                    // The current mute state is read from the DAO and handed to the shared dismiss
                    // dialog along with the channel data needed for cleanup.
                    boolean forbiddenMsgFlag = chatForbiddenDao.existData(curJytId, chatId, categoryType);
                    JytChatActivity.createDismissDialog(JytChatSettingActivity.this, curJytId, chatId, chatType, tagCode, channelId, forbiddenMsgFlag);
                }
            }
        };
        // Registered under the settings action; broadcasts this screen sends go to the separate
        // chat action instead.
        ReceiverUtils.registerReceiver(JytChatSettingActivity.this, commonReceiver, "com.selmelia.jalvilio.xizangaction_chat_setting_common_transaction");
    }

    // 获取本地群信息和群成员信息
    private void getLocalGroupInfoAndMember() {
        groupInfo = groupInfoDao.getGroupInfo(curJytId, chatId);
        // initGroupWidget runs before the member list loads, so its count step sees the earlier
        // list; initGroupMemberView below calls setGroupMemberNum again with the list loaded here.
        initGroupWidget();
        groupMemberList = groupMemberDao.getGroupMembersByTime(chatId);
        curMember = groupMemberDao.getSingleMember(chatId, curJytId);
        // Locally stored members are not re-sorted here, since isSort is false.
        initGroupMemberView(false);
    }

    // 读取已保存的群权限并刷新界面
    private void refreshGroupAuthority(boolean refreshUI) {
        // The rights map stored for this user and group is read; a missing key counts as false.
        // When the whole map is null, the flags keep their earlier values, which are all false on
        // the first call.
        Map<String, Boolean> groupAuthMap = GroupHelper.getGroupAuthority(curJytId, chatId);
        if (groupAuthMap != null) {
            Boolean canAddMember = groupAuthMap.get("addMember");
            canGroupAddMember = canAddMember == null ? false : canAddMember;
            Boolean canDelMember = groupAuthMap.get("delMember");
            canGroupDelMember = canDelMember == null ? false : canDelMember;

            Boolean canGroupModifyBrief = groupAuthMap.get("modifyGroupNotice");
            canModifyBrief = canGroupModifyBrief == null ? false : canGroupModifyBrief;

            Boolean canGroupModifyName = groupAuthMap.get("modifyGroupName");
            canModifyName = canGroupModifyName == null ? false : canGroupModifyName;

            Boolean canGroupBanned = groupAuthMap.get("banned");
            canBanned = canGroupBanned == null ? false : canGroupBanned;

            Boolean canGroupSaveAdmin = groupAuthMap.get("saveGroupAdmin");
            canSaveGroupAdmin = canGroupSaveAdmin == null ? false : canGroupSaveAdmin;

            Boolean canGroupTransfer = groupAuthMap.get("transferGroupOwner");
            canTransferGroupOwner = canGroupTransfer == null ? false : canGroupTransfer;

            Boolean canGroupQuit = groupAuthMap.get("quitGroup");
            canQuitGroup = canGroupQuit == null ? false : canGroupQuit;

            Boolean canGroupDismmis = groupAuthMap.get("disbandedGroup");
            canDissolutionGroup = canGroupDismmis == null ? false : canGroupDismmis;

            Boolean canGroupSetHis = groupAuthMap.get("modifyGroupHistoryMsg");
            canSetHistoryMsg = canGroupSetHis == null ? false : canGroupSetHis;
        }
        // Example: with only canSetHistoryMsg true, canManangeGroup is true and setManageLayout
        // can show the manage row.
        canManangeGroup = canBanned || canTransferGroupOwner || canSaveGroupAdmin || canSetHistoryMsg;
        initView(refreshUI);
    }

    // 获取本地置顶时间
    private void getTopTime() {
        TopMsg topMsg = topMsgDao.getTopMsg(curJytId, chatId, categoryType);
        if (topMsg != null) {
            LogUtils.debug(TAG, "已置顶");
            // The stored top time is kept so setChatTopLayout can check the box when it is above
            // 0.
            topTime = topMsg.getTopTime();
            LogUtils.debug(TAG, "本地查询出的置顶时间：" + topTime);
        } else {
            LogUtils.debug(TAG, "未置顶");
            topTime = 0;
        }
    }

    // 从服务器获取群信息并保存到本地
    private void getGroupInfo() {
        // GroupHelper records that the request was made, so reopening this screen uses only local
        // group info.
        if (GroupHelper.hasRequestGroupInfo(curJytId, chatId)) {// 曾获取过就不再获取
            return;
        }
        GroupHelper.getGroupInfo(this, false, curJytId, chatId, true, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                if (results == null || results.getObject() == null) {
                    return;
                }
                groupInfo = (GroupInfo) results.getObject();
                // The server copy is stored before the redraw; the category update, the
                // notifications and the widget refresh are then posted to the activity's handler.
                myGroupInfoDao.addUpdateOrDelGroup(curJytId, groupInfo, chatId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MsgClient.updateGroupChatCategory(curJytId, chatId, categoryType, groupInfo, false);
                        notifyGroupInfo();
                        initGroupWidget();
                    }
                });

            }

            @Override
            public void onFailed(Results results) {
                // Failure leaves the locally loaded group info on screen.
                showToastShort(results.getMessage());
            }
        });
    }

    private void notifyGroupInfo() {
        // 通知会话列表刷新
        MsgClient.noticeChatCategory(JytChatSettingActivity.this, tagCode, chatId, categoryType, false);
        // 通知聊天界面刷新群信息
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        // Command 3 on the chat action is the message that, in this screen's own receiver, reloads
        // group info.
        intent.putExtra("commandCode", 3);
        sendBroadcast(intent);
    }

    private void notifyChatTopTime() {
        // 通知会话列表刷新置顶状态
        MsgClient.noticeChatCategory(JytChatSettingActivity.this, tagCode, chatId, categoryType, true);
        // 通知聊天界面置顶状态变化
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatId", chatId);
        // Command 6 is sent to the chat action so the open chat screen can update its pin state.
        intent.putExtra("commandCode", 6);
        sendBroadcast(intent);
    }

    // 从服务器获取全部群成员
    private void getGroupMember() {
        if (GroupHelper.hasRequestMember(curJytId, chatId)) {// 曾获取过就不再获取
            return;
        }
        GroupHelper.getFullGroupMembers(JytChatSettingActivity.this, false, chatId, curJytId, false, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "群成员获取成功");
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                // The members sit in the result map under "groupMemberList"; a null map gives an
                // empty list. curMember is re-read from the DAO afterwards, so the DAO is expected
                // to hold the fetched rows.
                groupMemberList = map == null ? new ArrayList<>() : (List<GroupMember>) map.get("groupMemberList");
                curMember = groupMemberDao.getSingleMember(chatId, curJytId);
                initGroupMemberView(true);
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "群成员获取失败");
                showToastShort(results.getMessage());
            }
        });
    }

    /**
     * 群成员界面处理方法
     * 
     * @param isSort
     *            从网络获取的要排序
     */
    private void initGroupMemberView(boolean isSort) {
        setGroupMemberNum();
        showMembers.clear();
        // The member row is reset to "0人" and the grid hidden first, so an empty or null list
        // leaves a cleared row.
        memberNum.setText("0人");
        if (singleMemberLl.getVisibility() == View.VISIBLE) {
            singleMemberLl.setVisibility(View.GONE);
        }
        memberImageView.setVisibility(View.GONE);
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        int members = groupMemberList.size();
        // The local member count is saved from this list, so the count reflects what was loaded
        // and not a server field.
        myGroupInfoDao.updateMemberNum(curJytId, members, chatId);
        memberNum.setText(members + "人");
        if (isSort) {
            // Sorting works on groupMemberList in place, so the order also affects the list later
            // passed to goAddMember.
            sortMember();
        }
        // Example: 12 members with showCount 5 shows the first 5 after sorting; 3 members shows
        // all 3.
        if (members > showCount) {
            for (int i = 0; i < showCount; i++) {
                showMembers.add(groupMemberList.get(i));
            }
        } else {
            showMembers.addAll(groupMemberList);
        }
        memberImageView.setVisibility(View.VISIBLE);
        refreshMemberAdapter();
    }

    private void initSingleMemberView() {
        // The group grid and the single-chat row share this area, so only one is visible at a
        // time.
        if (memberImageView.getVisibility() == View.VISIBLE) {
            memberImageView.setVisibility(View.GONE);
        }
        singleMemberLl.setVisibility(View.VISIBLE);
        singleNameTv.setText(chatName);
        setSingleMemberIcon();
        setSingleAddGroupBtn();
    }

    private void setSingleMemberIcon() {
        int defaultUserIcon = R.mipmap.jyt_img_list_user_default;
        int showType = JytEnvConfigs.getInstance().getIconShowType();
        // The peer's avatar is drawn at 36dp with corner value 6F, falling back to the default
        // user image.
        UserIconUtils.setUserIconImage(this, singleIconIv, dp36, showType, chatAvatar, chatName, 6F, defaultUserIcon);
    }

    private void setSingleAddGroupBtn() {
        if (showAddBtn) {
            addMemberBtn.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            addMemberBtn.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    private void refreshMemberAdapter() {
        // The adapter is created once and bound to showMembers; later calls pass the refilled list
        // and the current button flags through notifyDataSetChanged.
        if (groupMemberIconAdapter == null) {
            groupMemberIconAdapter = new GroupMemberIconAdapter(this, showMembers, showAddBtn, showMinusBtn, new GroupMemberIconAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(boolean clickAddBtn, boolean clickMinusBtn, int position) {
                    if (clickAddBtn) {
                        LogUtils.debug(TAG, "加人操作");
                        String appGroupId = groupInfo != null ? groupInfo.getApGroupId() : "";
                        int appGroupType = groupInfo != null ? groupInfo.getApGroupType() : 0;
                        // Adding members passes the app group id and type, or empty and 0 before
                        // groupInfo loads, plus the full member list.
                        GroupHelper.goAddMember(curAppUserId, curJytId, appGroupId, appGroupType, chatId, groupMemberList);
                    } else if (clickMinusBtn) { // 点击减人按钮
                        LogUtils.debug(TAG, "减人操作");
                        // 23 is the same number onActivityResult answers by reloading local
                        // members after a removal.
                        GroupHelper.goGroupMemberPageNormalMode(JytChatSettingActivity.this, chatId, "删除成员", 1, 0, null, 23, false);
                    } else { // 点击群成员头像进入群成员页面
                        if (ChatTypeEnum.GROUP.getValue() == chatType) {
                            // Tapping an avatar goes through memberNumLayout's click, so the same
                            // empty-group guard applies.
                            memberNumLayout.performClick();
                        }
                    }
                }
            });
            memberImageView.setAdapter(groupMemberIconAdapter);
        } else {
            groupMemberIconAdapter.notifyDataSetChanged(showMembers, showAddBtn, showMinusBtn);
        }
    }

    private void sortMember() {
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        // Sorts groupMemberList in place by the creationTime key.
        ListSortUtils.sort(groupMemberList, nameAttrs, sortOrders);
    }

    private void initGroupWidget() {
        // Redraws every group row from groupInfo and the rights flags; runs after the local read,
        // after the server info arrives and after broadcast command 3.
        setGroupIcon();
        setGroupName();
        setGroupQrCode();
        setAnnouncement();

        setGroupBriefLayout();
        setManageLayout();
        setChatTopLayout();
        setForbiddenMsgLayout();
        setClearLayout();
        setLeaveLayout();
        setDissolutionLayout();
        setGroupMemberNum();
    }

    private void setGroupMemberNum() {
        if (groupInfo != null) {
            // The count is first reset to 0 and then set to the loaded list size, so
            // memberNumLayout stays disabled while no members are loaded.
            groupInfo.setMemberNum(0);
        }
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        if (groupInfo != null) {
            groupInfo.setMemberNum(groupMemberList.size());
        }
    }

    private void setGroupIcon() {
        int defaultGroupIcon = R.mipmap.jyt_img_default_group;
        // A null groupInfo gives the default image. Class and department groups show their single
        // icon URL at 60dp, and every other type shows a nine-grid icon built from the group id.
        int groupType = (groupInfo != null ? groupInfo.getGroupType() : -1);
        groupIcon.setVisibility(View.VISIBLE);
        groupNineIcon.setVisibility(View.GONE);
        if (groupInfo == null) {
            groupIcon.setImageResource(defaultGroupIcon);
        } else if (GroupTypeEnums.CLAZZ.getValue() != groupType && GroupTypeEnums.DEPT.getValue() != groupType) {
            groupIcon.setVisibility(View.GONE);
            groupNineIcon.setVisibility(View.VISIBLE);
            GroupIconUtil.setIcon(groupNineIcon, groupIcon, groupInfo.getGroupId(), dp6);
        } else {
            // chatAvatar is overwritten with the group icon URL so the history search opened from
            // this screen shows it.
            chatAvatar = groupInfo.getIconUrl();
            UserIconUtils.setUserIconImage(this, groupIcon, dp60, 0, chatAvatar, "", 6F, defaultGroupIcon);
        }
    }

    private void setGroupName() {
        // chatName also feeds the history search; the visible name rows change only when it is
        // non-empty.
        chatName = (groupInfo == null ? "" : groupInfo.getGroupName());
        if (!Validators.isEmpty(chatName)) {
            groupNameTitle.setText(chatName);
            groupName.setText(chatName);
        }
        int groupType = (groupInfo != null ? groupInfo.getGroupType() : 0);
        GroupHelper.showGroupTag(this, tagTv, groupType, chatType);

        // The arrow appears only when the user may rename the group and its info has loaded.
        if (!canModifyName || groupInfo == null) {
            nameArrowImg.setVisibility(View.GONE);
        } else {
            nameArrowImg.setVisibility(View.VISIBLE);
        }
    }

    private void setGroupQrCode() {
        String qrCode = (groupInfo != null ? groupInfo.getQrCode() : "");
        // The QR row is hidden while there is no QR code, including before groupInfo loads.
        groupQrCodeRl.setVisibility(Validators.isEmpty(qrCode) ? View.GONE : View.VISIBLE);
    }

    private void setAnnouncement() {
        if (groupInfo == null || Validators.isEmpty(groupInfo.getBrief())) {
            groupAnnouncement.setText("未设置");
        } else {
            groupAnnouncement.setText(groupInfo.getBrief());
        }
    }

    private void setManageLayout() {
        // The manage row needs a manage right, loaded group info, and the environment setting for
        // group management.
        if (canManangeGroup && groupInfo != null) {
            if (JytEnvConfigs.getInstance().isShowGroupManage()) {
                groupManagerLayout.setVisibility(View.VISIBLE);
            } else {
                groupManagerLayout.setVisibility(View.GONE);
            }
        } else {
            groupManagerLayout.setVisibility(View.GONE);
        }
    }

    private void setGroupBriefLayout() {
        groupBriefLayout.setVisibility(JytEnvConfigs.getInstance().isShowGroupBrief() ? View.VISIBLE : View.GONE);
    }

    private void setForbiddenMsgLayout() {
        // Muting a chat with oneself is not offered; otherwise the checkbox reflects whether a
        // forbidden row exists in the DAO.
        if (isSelf) {
            forbiddenMsgLayout.setVisibility(View.GONE);
        } else {
            forbiddenMsgLayout.setVisibility(View.VISIBLE);
            boolean forbiddenMsgFlag = chatForbiddenDao.existData(curJytId, chatId, categoryType);
            forbiddenMsgCb.setChecked(forbiddenMsgFlag);
        }
    }

    private void setChatTopLayout() {
        // Pin state is derived only from topTime, so callers refresh topTime before calling this.
        chatTopCb.setChecked(topTime > 0);
    }

    private void setClearLayout() {
        clearLayout.setVisibility(View.VISIBLE);
    }

    private void setLeaveLayout() {
        // The leave button needs the quit right and loaded group info.
        if (canQuitGroup && groupInfo != null) {
            leaveBtn.setVisibility(View.VISIBLE);
        } else {
            leaveBtn.setVisibility(View.GONE);
        }
    }

    private void setDissolutionLayout() {
        if (canDissolutionGroup && groupInfo != null) {
            dissolutionRl.setVisibility(View.VISIBLE);
        } else {
            dissolutionRl.setVisibility(View.GONE);
        }
    }

    public void setChatTop(final int isChecked) {
        // isChecked 1 pins and 0 unpins. On failure the checkbox is set to the opposite of the
        // request, so a failed pin (1) leaves it unchecked.
        ChatHelper.setChatTop(this, false, categoryType, chatId, curJytId, isChecked, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                dealChatTop(results, isChecked == 1);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && Validators.isNotEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                chatTopCb.setChecked(isChecked == 0);
            }
        });
    }

    private void dealChatTop(Results results, boolean chatTop) {
        if (chatTop) {
            // When pinning, the result object is the pin time as a Long; unpinning sets topTime
            // back to 0.
            topTime = (Long) results.getObject();
        } else {
            topTime = 0;
        }
        ChatHelper.dealChatTop(results, chatTop, curJytId, chatId, categoryType);
        // 通知会话列表和聊天界面置顶变化
        notifyChatTopTime();
    }

    private void setForbiddenMsg(final int isChecked) {
        ChatHelper.setForbiddenMsg(JytChatSettingActivity.this, false, categoryType, chatId, curJytId, isChecked, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // Success hands local mute bookkeeping to ChatHelper; on failure the checkbox goes
                // back to its previous state, as with pinning.
                ChatHelper.dealForbiddenMsg(JytChatSettingActivity.this, isChecked == 1, curJytId, channelId, chatId, chatType, categoryType, tagCode);
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && Validators.isNotEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                forbiddenMsgCb.setChecked(isChecked == 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 19) { // 改变群名称
            String name = data.getStringExtra("groupName");
            // The renamed group is applied in memory and on screen, then the chat list and chat
            // screen are told through notifyGroupInfo.
            groupInfo.setGroupName(name);
            groupNameTitle.setText(name);
            groupName.setText(name);
            MsgClient.updateGroupChatCategory(curJytId, chatId, categoryType, groupInfo, false);
            notifyGroupInfo();
        } else if (requestCode == 20) { // 设置群公告
            String brief = data.getStringExtra("groupBrief");
            // Only the in-memory info and the notice label change, and an empty notice shows
            // "未设置".
            groupInfo.setBrief(brief);
            if (Validators.isEmpty(brief)) {
                groupAnnouncement.setText("未设置");
            } else {
                groupAnnouncement.setText(brief);
            }
        } else if (requestCode == 23) { // 群成员变化后重新读取本地群成员
            // Members changed on another screen are re-read locally, unsorted, and the grid is
            // rebuilt.
            groupMemberList = groupMemberDao.getGroupMembersByTime(chatId);
            initGroupMemberView(false);
        } else if (requestCode == 32) {
            // Managing or transferring can change rights, so they are reloaded without fetching
            // the full member list.
            refreshGroupAuthority(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initReceiver registered, so it stops receiving broadcasts
        // once the activity is destroyed.
        ReceiverUtils.unregisterReceiver(JytChatSettingActivity.this, commonReceiver);
    }
}
