/*
 * Runs one conversation on top of msgDetailList, which ChatAdapter renders and every path edits in
 * place. loadLocated or loadMsgs fill the list oldest first, msgReceiver appends or replaces
 * entries by message id, transactionReceiver updates send status and ids, and delete and resend
 * remove entries. onCreate must read the intent before building views and the input box, since
 * both use chatId, chatType and chatName. onNewIntent keeps the views but resets the list, paging,
 * reply and multi-select state and builds a new adapter. Paging reads the local database until a
 * page comes back short, then asks the server for history before the oldest shown message.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatAdapter;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.common.GroupAuthorityConstants;
import com.selmelia.jyt.sdk.common.RequestCodeInfo;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.sdk.inputbox.InputBoxModel;
import com.selmelia.jyt.sdk.inputbox.InputBoxParamWrapper;
import com.selmelia.jyt.sdk.inputbox.InputFaceRelativeLayout;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.activity.album.TempAlbumResource;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.MediaPlayerModel;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UriUtil;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.EmotionEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 聊天室：显示一个会话的消息（本地库中的，不足时服务器上的历史，以及之后发出和收到的），下拉取更早的；输入框（InputBoxModel）发送文字、
 * 语音、相册图片、拍摄的照片和文件，视频通话和视频会议交给外部回调（CallbackHelper.sOuterCallback）；群聊的输入框按群权限显示。
 * 进入时清除该会话的未读数（本地和服务器上的）；右上角进入聊天设置。长按消息弹出操作菜单（复制、转发、回复、删除、多选、撤回），
 * 群聊中长按头像或输入@提醒成员，发送失败的消息可重发。JytChatHistoryActivity 以历史模式（isHistory）打开它，显示从定位的消息
 * （highLightMsg）起的消息。
 */
public class JytChatActivity extends BaseActivity {

    private static final String TAG = JytChatActivity.class.getSimpleName();

    /** 每页消息条数 */
    private static final int PAGE_SIZE = 20;

    /** 输入框的相册选图、拍照、选文件（InputBoxModel 请求时用的请求码） */
    private static final int REQUEST_ALBUM = 17;
    private static final int REQUEST_SHOT = 18;
    private static final int REQUEST_FILE = 21;

    /** 多选时选中的消息id */
    public static Set<String> selectMsgs = new HashSet<>();

    /**
     * When true, initView does not stack the list from the end, and loadLocated reads highLightMsg
     * from the intent; otherwise both work as for a normal chat.
     */
    protected boolean isHistory;

    RelativeLayout rootLayout;
    RelativeLayout returnBtn;
    ProgressBar netWorkStatus;
    TextView title;
    ImageView noAlertIv;
    TextView tagTv;
    TextView userStateTv;
    LinearLayout rightBtnArea;
    ImageView rightBtn;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RecyclerView appRecyclerview;
    InputFaceRelativeLayout inputBoxLayout;
    Button toTextBtn;
    Button toVoiceBtn;
    Button addBtn;
    Button sendBtn;
    EmotionEditText content;
    Button emoticonBtn;
    View weixinTool;
    GridView weixinToolGridView;
    RelativeLayout faceLayout;
    TextView unReadNumTv;
    TextView atBtn;
    Button unReadCounts;
    RelativeLayout replyRl;
    TextView replySendNameTv;
    ScrollView scrollView;
    TextView replyContentTv;
    ImageView replyImageView;
    RelativeLayout replyVideoRl;
    ImageView replyVideoCoverIv;
    RelativeLayout replyVideoOptRl;
    ImageView replyVideoPlayIv;
    TextView replyVideoDurationTv;
    RelativeLayout replyFileRl;
    ImageView replyFileIv;
    AlignTextView replyFileNameTv;
    TextView replyFileSizeTv;
    ImageButton cancelBtn;
    LinearLayout selectMore;
    TextView zutiao;
    TextView hebing;
    TextView delete;
    View shadeArea;

    private String curJytId;
    private String chatId;
    private String chatName;
    private String chatAvatar;
    private int chatType;
    private int categoryType;
    private String tagCode;

    private InputBoxModel inputBoxModel;
    private MediaPlayerModel mediaPlayerModel;

    /**
     * Oldest first. The field is final and changed only in place, because ChatAdapter was given
     * this very list; every edit is followed by a notify call.
     */
    private final List<MsgDetail> msgDetailList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /** 已显示的本地消息页数；本地取完后向服务器取更早的历史 */
    private int localPages;
    /**
     * Becomes true once a local page comes back short or null, or after located history came from
     * the server; from then on loadMsgs only asks the server.
     */
    private boolean localDone;

    /** 长按消息弹出的操作菜单 */
    private PopupWindow msgMenu;
    /** 正在回复的消息，没有时为null */
    private MsgDetail replyMsg;

    private BroadcastReceiver msgReceiver;
    private BroadcastReceiver transactionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat);
        // Without a current user id or a chat id nothing can be shown, so the screen closes before
        // any view or receiver is set up.
        if (!getIntentData(getIntent())) {
            finish();
            return;
        }
        initView();
        registerReceivers();
        // loadLocated returns true when it has shown the located messages or started fetching
        // them; only otherwise is the first normal page loaded.
        if (!loadLocated()) {
            loadMsgs();
        }
        clearUnread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that loadLocated, which reads getIntent(), sees the new extras.
        setIntent(intent);
        if (!getIntentData(intent)) {
            finish();
            return;
        }
        // The views are reused, so the title, reply bar and multi-select mode of the previous
        // conversation are reset here.
        title.setText(chatName);
        hideReply();
        setSelMore(false);
        msgDetailList.clear();
        localPages = 0;
        localDone = false;
        // A new adapter is needed because ChatAdapter takes chatId, chatType and chatName when it
        // is built.
        initAdapter();
        loadAuthority();
        if (!loadLocated()) {
            loadMsgs();
        }
        clearUnread();
    }

    private boolean getIntentData(Intent intent) {
        // When no sender id is passed, the logged-in user's id is used.
        curJytId = intent.getStringExtra("fromJytId");
        if (Validators.isEmpty(curJytId)) {
            curJytId = JytUserHelper.curJytId;
        }
        chatId = intent.getStringExtra("toId");
        chatName = intent.getStringExtra("chatName");
        chatAvatar = intent.getStringExtra("chatAvatar");
        // Without a chatType extra the conversation is treated as a single chat.
        chatType = intent.getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        if (Validators.isEmpty(curJytId) || Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "当前用户id或聊天id为空");
            return false;
        }
        categoryType = MsgClient.getCategoryTypeByChatType(chatType);
        // The tag code goes into clearUnread's notice and into a ChatCategory created by
        // getChatCategory.
        tagCode = ChatTypeEnum.GROUP.getValue() == chatType ? "groupChat" : "jytSingleChat";
        return true;
    }

    private void initView() {
        title.setText(chatName);
        // 列表从最新一条（历史模式从定位的消息）排起，图片等加载完变高的行不把它挤出可见处
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // In history mode the list is not stacked from the end, so showLocated can put the located
        // message at the top.
        layoutManager.setStackFromEnd(!isHistory);
        recyclerView.setLayoutManager(layoutManager);
        mediaPlayerModel = new MediaPlayerModel(this);
        initAdapter();
        // Goes through the onBackPress override, so the return button first leaves multi-select.
        returnBtn.setOnClickListener(v -> onBackPress());
        rightBtnArea.setOnClickListener(v -> {
            Intent intent = new Intent(this, JytChatSettingActivity.class);
            intent.putExtra("chatType", chatType);
            intent.putExtra("chatId", chatId);
            intent.putExtra("chatName", chatName);
            intent.putExtra("chatAvatar", chatAvatar);
            startActivity(intent);
        });
        InputBoxParamWrapper paramWrapper = new InputBoxParamWrapper();
        paramWrapper.curJytId = curJytId;
        paramWrapper.rootLayout = rootLayout;
        paramWrapper.inputBoxLayout = inputBoxLayout;
        paramWrapper.shadeArea = shadeArea;
        paramWrapper.onSendBtnClickListener = this::sendText;
        paramWrapper.onVoicePermissionListener = () -> PermissionManager.recordPermission(this);
        paramWrapper.onCameraPermissionListener = () -> PermissionManager.cameraPermission(this);
        // A finished recording becomes a voice message whose content is the voice file value
        // passed by the input box, with its length as duration.
        paramWrapper.voiceRecorderSuccessListener = (voiceFile, voiceLength, voiceContent) -> {
            MsgDetail msgDetail = newMsg(MsgType.VOICE, voiceFile);
            msgDetail.setDuration(voiceLength);
            send(msgDetail);
        };
        paramWrapper.scrollToBottomListener = this::scrollToBottom;
        // Each call creates a new call id from UUIDUtils.
        paramWrapper.voipListener = () -> CallbackHelper.sOuterCallback.showChooseVoipDialog(this,
                MsgClient.createCallParams(false, UUIDUtils.createId(), curJytId, chatId));
        // A meeting started from a group chat passes the group id; from a single chat it passes an
        // empty string.
        paramWrapper.meetListener = () -> CallbackHelper.sOuterCallback.createMeet(ChatTypeEnum.GROUP.getValue() == chatType ? chatId : "");
        inputBoxModel = new InputBoxModel(this, paramWrapper);
        // 群聊中输入@，到群成员的@选择（单选）中选要提醒的人
        inputBoxModel.setOnTextChangedListener((s, start, before, count) -> {
            // Only the last inserted character is checked. For example, inserting "a@" at start 5
            // with count 2 reads index 6, which is '@', so the picker opens; pasting "@x" ends in
            // 'x' and does not open it. Deletions have count 0 and never match.
            if (ChatTypeEnum.GROUP.getValue() == chatType && count > 0 && s.charAt(start + count - 1) == '@') {
                Intent intent = new Intent(this, JytGroupMemberActivity.class);
                intent.putExtra("groupId", chatId);
                intent.putExtra("businessType", 3);
                // The choice comes back in onActivityResult under REQUEST_AT_CHOOSE, where the
                // last '@' in the text is replaced.
                startActivityForResult(intent, RequestCodeInfo.REQUEST_AT_CHOOSE);
            }
        });
        loadAuthority();
        // Each pull-down loads one older page; loadMsgs ends the refresh animation on every path.
        refreshLayout.setOnRefreshListener(layout -> loadMsgs());
        cancelBtn.setOnClickListener(v -> hideReply());
        zutiao.setOnClickListener(v -> transportSelected(TransportTypeEnum.ITEM_BY_ITEM));
        hebing.setOnClickListener(v -> transportSelected(TransportTypeEnum.MERGE));
        delete.setOnClickListener(v -> {
            // Deleting must come before setSelMore(false), which clears selectMsgs, the set that
            // selectedMsgs reads.
            deleteMsgs(selectedMsgs());
            setSelMore(false);
        });
    }

    /**
     * 输入框的权限：单聊都可用，群聊按本地保存的群权限，并向服务器取一次后再刷新；视频通话和视频会议按环境配置
     */
    private void loadAuthority() {
        // Applies what is stored locally right away, so the input box does not wait for the
        // network.
        updateAuthority();
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            GroupHelper.getGroupAuthority(this, Collections.singleton(chatId), curJytId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    // After the request succeeds the permissions are read again from the local
                    // lookup; on failure the first result stays.
                    updateAuthority();
                }

                @Override
                public void onFailed(Results results) {
                }
            });
        }
    }

    private void updateAuthority() {
        Map<String, Boolean> auth = GroupHelper.getGroupAuthority(curJytId, chatId);
        // The first argument is always true. Each other group flag comes from allowed, and the
        // call and meeting switches come from the environment config.
        inputBoxModel.updateAuthority(true, allowed(auth, GroupAuthorityConstants.IS_MEMBER), allowed(auth, GroupAuthorityConstants.SEND_MSG),
                allowed(auth, GroupAuthorityConstants.SHOW_FILE), allowed(auth, GroupAuthorityConstants.SHOW_PIC),
                allowed(auth, GroupAuthorityConstants.SHOW_SHOT), allowed(auth, GroupAuthorityConstants.SHOW_SOUND),
                JytEnvConfigs.getInstance().isEnableVoip(), JytEnvConfigs.getInstance().isEnableMeet());
    }

    private boolean allowed(Map<String, Boolean> auth, String key) {
        // In a single chat every flag is allowed. In a group a flag is on only when the map exists
        // and holds TRUE for the key, so a missing key or a null map turns it off.
        return ChatTypeEnum.GROUP.getValue() != chatType || auth != null && Boolean.TRUE.equals(auth.get(key));
    }

    private void initAdapter() {
        chatAdapter = new ChatAdapter(this, chatId, chatType, chatName, -1, msgDetailList, null, null, new ChatAdapter.Callback() {
            @Override
            public void onClick(MsgDetail msgDetail) {
                openMsg(msgDetail);
            }

            @Override
            public void resendMsg(MsgDetail msgDetail) {
                // 失败的消息从列表和本地库中去掉，重新发送（新的消息id），新的一行随发送结果变化
                deleteMsgs(Collections.singletonList(msgDetail));
                // The same MsgDetail object is sent again, still carrying its reply id, so a
                // failed reply is resent as a reply.
                send(msgDetail);
            }

            @Override
            public void voiceClick(MsgDetail msgDetail, int currentPosition, boolean isLeft, ImageView beforeIv, ImageView afterIv, TextView timeTv) {
                // 发出未上传的语音内容为本地录音id，其余为地址，下载到以消息id命名的文件
                String content = msgDetail.getContent();
                // Content starting with "http" is played as a URL; any other content is taken as a
                // local recording id and turned into a file path. The last argument is 0 for a
                // left bubble and 1 for a right one.
                mediaPlayerModel.playVoiceByUrl(JytChatActivity.this, content.startsWith("http") ? content : FileUtils.getVoiceFileName(content),
                        msgDetail.getDuration(), beforeIv, afterIv, timeTv, FileUtils.getVoiceFileName(msgDetail.getMsgId()), isLeft ? 0 : 1);
            }

            @Override
            public void onLongClick(ChatAdapter.Holder holder, int position, MsgDetail msgDetail, float x, float y) {
                showMsgMenu(holder, msgDetail, x, y);
            }

            @Override
            public void atMember(String jytId) {
                // 长按群成员的头像：输入框中光标处加上“@姓名 ”，名字取群成员的（本地没有群成员时向服务器取）
                GroupHelper.getFullGroupMembers(JytChatActivity.this, false, chatId, curJytId, false, new CommonCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Results results) {
                        // The result is expected to be a map with the member list under
                        // "groupMemberList". The name starts as userName's answer and is replaced
                        // by the matching member's name; if several members match, the last one
                        // wins.
                        Map<String, Object> map = (Map<String, Object>) results.getObject();
                        List<GroupMember> members = map == null ? null : (List<GroupMember>) map.get("groupMemberList");
                        String name = userName(jytId);
                        for (GroupMember member : members == null ? Collections.<GroupMember>emptyList() : members) {
                            if (jytId.equals(member.getUserId())) {
                                name = member.getName();
                            }
                        }
                        // insertAt puts the text at the cursor, not at the end of the input.
                        insertAt(name);
                    }

                    @Override
                    public void onFailed(Results results) {
                        // If the member list cannot be fetched, the locally known name is used,
                        // which may be empty.
                        insertAt(userName(jytId));
                    }
                });
            }

            @Override
            public void onSelClick(MsgDetail msgDetail, boolean isChecked) {
                // Selection is kept by message id in the static selectMsgs set, not by row
                // position.
                if (isChecked) {
                    selectMsgs.add(msgDetail.getMsgId());
                } else {
                    selectMsgs.remove(msgDetail.getMsgId());
                }
            }
        });
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * 点击消息：自己撤回的文字重新编辑，单聊的通话再次拨打，会议消息加入会议，文件进入预览，图片和视频查看大图，合并消息进入其聊天记录列表
     */
    private void openMsg(MsgDetail msgDetail) {
        int msgType = msgDetail.getMsgType();
        // Clicking a call message calls again only in single chats; group call messages fall
        // through the other checks.
        boolean isCall = ChatTypeEnum.SINGLE.getValue() == msgDetail.getChatType()
                && (MsgType.VOICE_CALL.getValue() == msgType || MsgType.VIDEO_CALL.getValue() == msgType);
        // Checked first, so a recalled text of one's own is always re-edited rather than treated
        // by its type.
        if (ChatHelper.isSelfTextCancel(msgDetail)) {
            // Puts the recalled text back into the input with the cursor at its end.
            content.setText(msgDetail.getContent());
            content.setSelection(content.getText().length());
        } else if (isCall) {
            // Each redial gets a new call id.
            JSONObject params = MsgClient.createCallParams(false, UUIDUtils.createId(), curJytId, chatId);
            if (MsgType.VOICE_CALL.getValue() == msgType) {
                CallbackHelper.sOuterCallback.startVoiceCall(this, params);
            } else {
                CallbackHelper.sOuterCallback.startVideoCall(this, params);
            }
        } else if (MsgType.MEET.getValue() == msgType) {
            CallbackHelper.sOuterCallback.joinMeet(msgDetail.getConferencingId(), msgDetail.getGroupId());
        } else if (MsgType.FILE.getValue() == msgType) {
            JytFilePreviewActivity.startActivityForResult(this, msgDetail, 0);
        } else if (MsgType.IMAGE.getValue() == msgType || MsgType.VIDEO.getValue() == msgType) {
            // The whole list is passed so the viewer can move between the conversation's pictures
            // and videos.
            ChatHelper.watchImage(this, chatName, msgDetailList, msgDetail, 1, 0);
        } else if (MsgType.MERGE_MSG.getValue() == msgType && !Validators.isEmpty(msgDetail.getMergeMsgJson())) {
            ArrayList<MsgDetail> mergeMsgs = new ArrayList<>();
            for (ContentMsg m : JSONObject.parseArray(msgDetail.getMergeMsgJson(), ContentMsg.class)) {
                // Entries that MsgDao.convert cannot turn into a MsgDetail come back null and are
                // left out.
                MsgDetail mm = MsgDao.convert(curJytId, chatId, m, false, m.getMsgType(), true);
                if (mm != null) {
                    mergeMsgs.add(mm);
                }
            }
            Intent intent = new Intent(this, MergeListActivity.class);
            intent.putExtra("title", msgDetail.getContent());
            intent.putExtra(RequestCodeInfo.MSG_DETAIL_LIST, mergeMsgs);
            intent.putExtra("chatName", chatName);
            startActivity(intent);
        }
    }

    /**
     * 长按消息的菜单：各项按消息可用的显示（ChatHelper.getIconByOpText 的图标），在气泡上方或下方弹出，弹出时气泡盖上遮罩
     */
    private void showMsgMenu(ChatAdapter.Holder holder, MsgDetail msgDetail, float x, float y) {
        // Any open menu is closed first, so only one menu and one cover are shown at a time.
        if (msgMenu != null) {
            msgMenu.dismiss();
        }
        msgMenu = PopupWindowUtils.createMsgDialog(this, msgOps(msgDetail), (view, op, position) -> {
            // Dismissing first also runs the dismiss listener set below, which hides the bubble's
            // cover before the action runs.
            msgMenu.dismiss();
            if ("复制".equals(op)) {
                ClipboardUtils.copyText(this, msgDetail.getContent());
                ToastUtils.displayTextShort(ToastUtils.SUCCESS, "复制成功");
            } else if ("转发".equals(op)) {
                transport(Collections.singletonList(msgDetail), TransportTypeEnum.COMMON);
            } else if ("回复".equals(op)) {
                showReply(msgDetail);
            } else if ("删除".equals(op)) {
                deleteMsgs(Collections.singletonList(msgDetail));
            } else if ("多选".equals(op)) {
                // The long-pressed message starts selected when multi-select opens.
                selectMsgs.add(msgDetail.getMsgId());
                setSelMore(true);
            } else if ("撤回".equals(op)) {
                cancelMsg(msgDetail);
            }
        });
        // When createMsgDialog gives no window, nothing is shown and the cover stays hidden.
        if (msgMenu == null) {
            return;
        }
        // The cover stays visible for as long as the menu is open; the dismiss listener removes it
        // whichever way the menu closes.
        holder.coverView.setVisibility(View.VISIBLE);
        msgMenu.setOnDismissListener(() -> holder.coverView.setVisibility(View.GONE));
        PopupWindowUtils.showDeleteDialog(this, msgMenu, holder.itemRl, x, y, true);
    }

    /**
     * 消息可用的操作：文字、链接和公告可复制；发出成功或收到的文字、链接、图片、文件、视频和合并消息可转发，文字、链接、公告、图片、
     * 文件和视频可回复（ChatAdapter 能显示的引用）；都可删除；开启了多选时可多选；自己发出成功的可撤回
     */
    private List<String> msgOps(MsgDetail msgDetail) {
        int msgType = msgDetail.getMsgType();
        // A send status of 0 means sent successfully; transactionReceiver sets 0 on success and 2
        // on failure.
        boolean isSent = msgDetail.getSendStatus() == 0;
        boolean isText = MsgType.TEXT.getValue() == msgType || MsgType.LINK.getValue() == msgType;
        boolean isMedia = MsgType.IMAGE.getValue() == msgType || MsgType.FILE.getValue() == msgType || MsgType.VIDEO.getValue() == msgType;
        boolean isAnnouncement = MsgType.ANNOUNCEMENT.getValue() == msgType;
        List<String> ops = new ArrayList<>();
        if (isText || isAnnouncement) {
            ops.add("复制");
        }
        // For example, an outgoing image that was sent successfully gets forward, reply, delete
        // and recall (plus multi-select when enabled), while a failed text gets only copy and
        // delete (plus multi-select).
        if (isSent && (isText || isMedia || MsgType.MERGE_MSG.getValue() == msgType)) {
            ops.add("转发");
        }
        if (isSent && (isText || isMedia || isAnnouncement)) {
            ops.add("回复");
        }
        ops.add("删除");
        // Multi-select is offered only when the environment config enables it.
        if (JytEnvConfigs.getInstance().isEnableChatMultiOpr()) {
            ops.add("多选");
        }
        if (isSent && msgDetail.isOut()) {
            ops.add("撤回");
        }
        return ops;
    }

    /**
     * 转发：到宿主应用选择转发的会话（CallbackHelper.sOuterCallback）
     */
    private void transport(List<MsgDetail> msgs, TransportTypeEnum transportType) {
        // The messages are copied into a new ArrayList before being handed to the host callback.
        CallbackHelper.sOuterCallback.transportMsg(chatType, new ArrayList<>(msgs), transportType.getValue(), chatName);
    }

    /**
     * 多选的逐条转发和合并转发（合并的聊天记录由 ChatHelper.mergeMsg 生成），之后退出多选
     */
    private void transportSelected(TransportTypeEnum transportType) {
        List<MsgDetail> msgs = selectedMsgs();
        // With nothing selected, the screen stays in multi-select.
        if (msgs.isEmpty()) {
            return;
        }
        transport(msgs, transportType);
        setSelMore(false);
    }

    /**
     * 多选中选中的消息，按列表中的顺序
     */
    private List<MsgDetail> selectedMsgs() {
        List<MsgDetail> msgs = new ArrayList<>();
        // Messages come out in list order, oldest first, not in the order they were ticked.
        for (MsgDetail msgDetail : msgDetailList) {
            if (selectMsgs.contains(msgDetail.getMsgId())) {
                msgs.add(msgDetail);
            }
        }
        return msgs;
    }

    /**
     * 多选：消息前显示勾选框，输入框换成逐条转发、合并转发和删除；退出时清空选中的消息
     */
    private void setSelMore(boolean selMore) {
        if (!selMore) {
            // The selection is cleared only when leaving multi-select, so entering it keeps an id
            // added just before.
            selectMsgs.clear();
        }
        chatAdapter.setSelMore(selMore);
        selectMore.setVisibility(selMore ? View.VISIBLE : View.GONE);
        // The input box and the multi-select bar take turns: exactly one of them is visible.
        inputBoxLayout.setVisibility(selMore ? View.GONE : View.VISIBLE);
    }

    /**
     * 删除消息：从本地库和列表中去掉
     */
    private void deleteMsgs(List<MsgDetail> msgs) {
        for (MsgDetail msgDetail : msgs) {
            // Each message is removed from the local database by id and from the list by object
            // equality.
            DBManager.getMsgDao().deleteMsgById(curJytId, msgDetail.getMsgId());
            msgDetailList.remove(msgDetail);
        }
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * 回复：输入框上方显示被回复的消息（发送者和内容），下一条文字带着它发出
     */
    private void showReply(MsgDetail msgDetail) {
        // Kept until sendText uses it or hideReply clears it; only text messages carry the reply.
        replyMsg = msgDetail;
        int msgType = msgDetail.getMsgType();
        boolean isImage = MsgType.IMAGE.getValue() == msgType;
        boolean isVideo = MsgType.VIDEO.getValue() == msgType;
        boolean isFile = MsgType.FILE.getValue() == msgType;
        // Your own messages show the current user's name; other messages use userName, which can
        // be empty.
        replySendNameTv.setText((msgDetail.isOut() ? JytUserHelper.curJytName : userName(msgDetail.getFromJytUserId())) + ":");
        // The text preview is shown for every type except image, video and file, which have their
        // own previews.
        scrollView.setVisibility(isImage || isVideo || isFile ? View.GONE : View.VISIBLE);
        replyImageView.setVisibility(isImage ? View.VISIBLE : View.GONE);
        replyVideoRl.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        replyFileRl.setVisibility(isFile ? View.VISIBLE : View.GONE);
        String msgContent = msgDetail.getContent();
        if (isImage) {
            // 未上传的图片内容为本地图片id
            GlideLoader.loadPic(this, msgContent.startsWith("http") ? msgContent : FileUtils.getDrawableFileName(msgContent + "/m"), 0, replyImageView);
        } else if (isVideo) {
            GlideLoader.loadPic(this, msgDetail.getThumbnailPath(), 0, replyVideoCoverIv);
            replyVideoDurationTv.setText(DateUtils.videoDurationFormat(msgDetail.getDuration()));
        } else if (isFile) {
            replyFileNameTv.setText(msgDetail.getFileName());
            replyFileSizeTv.setText(msgDetail.getFileSize());
            // The icon is looked up by name in mipmap from the value FileUtils.getReExtName gives
            // for the file type; getIdentifier returns 0 when no such resource exists, which falls
            // back to jyt_icon_other.
            int icon = getResources().getIdentifier("jyt_icon_" + FileUtils.getReExtName(msgDetail.getFileType()), "mipmap", getPackageName());
            replyFileIv.setImageResource(icon == 0 ? R.mipmap.jyt_icon_other : icon);
        } else {
            replyContentTv.setText(msgContent);
        }
        replyRl.setVisibility(View.VISIBLE);
    }

    private void hideReply() {
        // Clearing replyMsg makes the next text a normal message.
        replyMsg = null;
        replyRl.setVisibility(View.GONE);
    }

    /**
     * 撤回自己发出的消息（ChatHelper.cancelMsg，extJson 中特殊类型1和被撤回消息的id），成功后这一行显示“你撤回了一条消息”和重新编辑
     */
    private void cancelMsg(MsgDetail msgDetail) {
        JSONObject extJson = new JSONObject();
        // The group id goes into extJson only for group chats.
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            extJson.put("groupId", chatId);
        }
        extJson.put("msgType", msgDetail.getMsgType());
        extJson.put("specialType", 1);
        extJson.put("specialMsgId", msgDetail.getMsgId());
        extJson.put("userId", curJytId);
        extJson.put("name", JytUserHelper.curJytName);
        ChatHelper.cancelMsg(this, true, curJytId, JytUserHelper.curJytName, chatId, extJson.toJSONString(), chatType, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // 本地的消息由 ChatHelper.cancelMsg 改为撤回，这一行随它的广播（msgReceiver）更新
            }

            @Override
            public void onFailed(Results results) {
                // Shows the server's message when there is one, otherwise a default text.
                showToastShort(Validators.isEmpty(results.getMessage()) ? "撤回失败" : results.getMessage());
            }
        });
    }

    private void insertAt(String name) {
        // getSelectionStart returns -1 when the input has no selection, so it is clamped to 0 and
        // the text goes at the start.
        content.getText().insert(Math.max(content.getSelectionStart(), 0), ChatHelper.getAtText(name));
    }

    /**
     * 用户的姓名：群聊中为群成员的名字，单聊的对方为会话名，其他取本地保存的用户信息，都没有时为空
     */
    private String userName(String jytId) {
        // Lookup order: group member name in a group chat, then the conversation name when the id
        // is the chat's own id (the peer in a single chat), then the locally stored user, else an
        // empty string.
        GroupMember member = ChatTypeEnum.GROUP.getValue() == chatType ? DBManager.getGroupMemberDao().getSingleMember(chatId, jytId) : null;
        if (member != null) {
            return member.getName();
        }
        if (jytId.equals(chatId)) {
            return chatName;
        }
        EtohUser etohUser = DBManager.getEtohUserDao().getEtohUser(jytId);
        return etohUser == null ? "" : etohUser.getName();
    }

    /**
     * 历史模式：显示从定位的消息（highLightMsg）起的本地消息，本地库中没有时取服务器上的历史（isHistory），定位的消息在最上面；
     * 定位的消息没有时间时（聊天图片列表的定位）按它的id取本地库中的时间。不是历史模式或找不到时间时返回false
     */
    private boolean loadLocated() {
        // The located message is read only in history mode.
        MsgDetail highLightMsg = isHistory ? (MsgDetail) getIntent().getSerializableExtra(RequestCodeInfo.HIGH_LIGHT_MSG) : null;
        if (highLightMsg == null) {
            return false;
        }
        String highLightMsgId = highLightMsg.getMsgId();
        long time = highLightMsg.getReceiveTime();
        // A receive time of 0 is replaced by the locally stored send time found by message id; if
        // that is 0 too, locating gives up.
        if (time == 0) {
            ContentMsg msg = DBManager.getMsgDao().getMsgSingle(curJytId, highLightMsgId);
            time = msg == null ? 0 : msg.getSendTime();
        }
        if (time == 0) {
            return false;
        }
        // Integer.MAX_VALUE as the count takes every local message from that time onward.
        List<MsgDetail> msgs = DBManager.getMsgDao().getMsgDetailsAfterTime(curJytId, chatId, chatType, Integer.MAX_VALUE, time, true);
        if (!Validators.isEmpty(msgs)) {
            showLocated(msgs, highLightMsgId);
            // 下拉时接着取更早的本地消息
            localPages = msgs.size() / PAGE_SIZE;
            return true;
        }
        // Runs only when the local database has no messages from that time.
        ChatHelper.getHistoryChatList(this, curJytId, chatId, chatType, time, PAGE_SIZE, null, true, false, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                List<MsgDetail> msgs = map == null ? null : (List<MsgDetail>) map.get("msgDetailList");
                if (Validators.isEmpty(msgs)) {
                    // An empty server answer falls back to the normal page load.
                    loadMsgs();
                    return;
                }
                // Sorted by receive time, oldest first, to match the list order.
                Collections.sort(msgs, (a, b) -> Long.compare(a.getReceiveTime(), b.getReceiveTime()));
                showLocated(msgs, highLightMsgId);
                // From now on, pulling for older messages goes straight to the server.
                localDone = true;
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "定位消息的历史获取失败：" + results.getMessage());
                loadMsgs();
            }
        });
        // Returns true while the request is still running, so the caller skips loadMsgs; the
        // callbacks call it themselves on an empty answer or on failure.
        return true;
    }

    private void showLocated(List<MsgDetail> msgs, String highLightMsgId) {
        msgDetailList.addAll(msgs);
        loadSenders(msgs);
        chatAdapter.notifyDataSetChanged();
        // Scrolls so the located message's row sits at the top with offset 0.
        for (int i = 0; i < msgDetailList.size(); i++) {
            if (msgDetailList.get(i).getMsgId().equals(highLightMsgId)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            }
        }
    }

    /**
     * 更早的一页消息：先取本地库中的，本地不足一页时向服务器取已显示的最早一条之前的历史（取到的也存入本地库）
     */
    private void loadMsgs() {
        if (!localDone) {
            // Pre-incremented, so the first call asks for page 1.
            List<MsgDetail> msgs = DBManager.getMsgDao().getChatMsg(curJytId, chatId, chatType, ++localPages, PAGE_SIZE);
            // A full page of 20 may have more behind it; a page of 13 marks local as done, and the
            // same call then goes on to ask the server.
            localDone = msgs == null || msgs.size() < PAGE_SIZE;
            addOlder(msgs);
            if (!localDone) {
                // A full local page needs no server request, so the refresh ends here.
                refreshLayout.finishRefresh();
                return;
            }
        }
        // The oldest shown message's receive time anchors the server request; it is 0 when nothing
        // is shown.
        long lastTime = msgDetailList.isEmpty() ? 0 : msgDetailList.get(0).getReceiveTime();
        ChatHelper.getHistoryChatList(this, curJytId, chatId, chatType, lastTime, PAGE_SIZE, null, false, false, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                if (map != null) {
                    // addOlder drops ids already shown, so server pages that overlap local ones
                    // add no duplicates.
                    addOlder((List<MsgDetail>) map.get("msgDetailList"));
                }
                // The refresh is ended on success and on failure, so the pull animation always
                // stops.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "历史消息获取失败：" + results.getMessage());
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 把更早的消息（按时间正序）加到列表前面，已显示的不重复加；进入时（本地的一页不满时还有随后服务器上的）滚到最新一条，下拉取的不滚
     */
    private void addOlder(List<MsgDetail> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        // shown.add returns false for ids already displayed and for repeats inside msgs, so each
        // id is added once.
        Set<String> shown = new HashSet<>();
        for (MsgDetail old : msgDetailList) {
            shown.add(old.getMsgId());
        }
        List<MsgDetail> older = new ArrayList<>();
        for (MsgDetail msg : msgs) {
            if (shown.add(msg.getMsgId())) {
                older.add(msg);
            }
        }
        // Prepended in the given order, which must be oldest first to keep the list in order.
        msgDetailList.addAll(0, older);
        chatAdapter.notifyDataSetChanged();
        loadSenders(older);
        // During a pull the position is kept so the older rows appear above; on the first load the
        // list jumps to the newest message.
        if (!refreshLayout.isRefreshing()) {
            scrollToBottom();
        }
    }

    /**
     * 列表中消息的发送者本地库中没有的，向服务器取资料（存入本地库，合并的聊天记录按它显示名字），交给chatAdapter显示名字和头像
     */
    private void loadSenders(List<MsgDetail> msgs) {
        Set<String> userIds = new HashSet<>();
        for (MsgDetail msg : msgs) {
            // Each message's sender is checked against the local user table; only senders that are
            // missing are fetched.
            if (DBManager.getEtohUserDao().getEtohUser(msg.getFromJytUserId()) == null) {
                userIds.add(msg.getFromJytUserId());
            }
        }
        if (userIds.isEmpty()) {
            return;
        }
        UserHelper.getUsers(this, false, curJytId, userIds, false, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                // The result is expected to be a list of users; a null list leaves names as they
                // are.
                List<EtohUser> etohUsers = (List<EtohUser>) results.getObject();
                if (etohUsers == null) {
                    return;
                }
                for (EtohUser etohUser : etohUsers) {
                    chatAdapter.addEtohUser(etohUser);
                }
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "用户资料获取失败");
            }
        });
    }

    private void scrollToBottom() {
        if (!msgDetailList.isEmpty()) {
            // Scrolls to the last index, which is the newest message.
            recyclerView.scrollToPosition(msgDetailList.size() - 1);
        }
    }

    private void clearUnread() {
        ContentValues values = new ContentValues();
        // The unread count is set to 0 in the local category first, then the category change is
        // announced.
        values.put("unread_num", 0);
        DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, categoryType, values);
        // Broadcasts the category change with the tag code and category type, so other screens can
        // refresh this conversation's entry.
        MsgClient.noticeChatCategory(this, tagCode, chatId, categoryType, false);
        // 服务器上的未读数也清除（到本地最后一条消息为止）
        ChatHelper.addChatUnreadTask(this, curJytId, chatId, categoryType, chatType, null);
    }

    private void sendText() {
        // A null input is treated as an empty string.
        String text = content.getText() == null ? "" : content.getText().toString();
        // Whitespace-only input is refused, but accepted text is sent as typed, without trimming.
        if (Validators.isEmpty(text.trim())) {
            showToastShort("不能发送空白消息");
            return;
        }
        MsgDetail msgDetail = newMsg(MsgType.TEXT, text);
        // The reply id is attached and the reply bar closed before sending, so it belongs only to
        // this message.
        if (replyMsg != null) {
            msgDetail.setReplyMsgId(replyMsg.getMsgId());
            hideReply();
        }
        send(msgDetail);
        // The input is cleared only after a message was sent; a refused blank input stays.
        content.setText("");
    }

    private MsgDetail newMsg(MsgType msgType, String content) {
        MsgDetail msgDetail = new MsgDetail();
        msgDetail.setMsgType(msgType.getValue());
        msgDetail.setContent(content);
        return msgDetail;
    }

    /**
     * 发送消息：回复（重发失败的回复也是）带着被回复消息的id发出（特殊类型2，extJson 的 specialMsgId）
     */
    private void send(MsgDetail msgDetail) {
        // The reply id is passed to ChatHelper.sendMessage separately as well as on the message
        // itself.
        ChatHelper.sendMessage(this, curJytId, JytUserHelper.curJytName, msgDetail, getChatCategory(), msgDetail.getReplyMsgId());
    }

    /**
     * 发送一个文件：消息内容为其本地路径，上传后发出
     */
    private void sendFile(String path) {
        // File.length() is 0 for a missing file, so both size fields then show zero.
        File file = new File(path);
        MsgDetail msgDetail = newMsg(MsgType.FILE, path);
        msgDetail.setFileName(file.getName());
        msgDetail.setFileType(FileUtils.getExtension(path));
        msgDetail.setRealFileSize(file.length());
        msgDetail.setFileSize(FileSize.format(file.length()));
        send(msgDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the branches below can read data for the
        // file and @ requests.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            // getAllImageItemAndSortAndClear also empties the shared album selection, so the
            // images are sent only once.
            for (ImageItem item : TempAlbumResource.getAllImageItemAndSortAndClear()) {
                sendPicture(item.imagePath);
            }
        } else if (requestCode == REQUEST_SHOT) {
            // 拍照时输入框把相机的 uri 存在当前用户的 NoticeDB 中
            sendPicture(UriUtil.uri2Path(Uri.parse(getNoticeDB(curJytId).getPhotoUrl()), this));
        } else if (requestCode == REQUEST_FILE) {
            // Each path under "extra_result_selection" is sent as its own file message.
            for (String path : data.getStringArrayListExtra("extra_result_selection")) {
                sendFile(path);
            }
        } else if (requestCode == RequestCodeInfo.REQUEST_AT_CHOOSE) {
            // 输入的@换成选中的“@姓名 ”，选了所有人（群成员页的“所有人”）时为“@所有人 ”
            String names = data.getBooleanExtra("isAtAll", false) ? ChatHelper.getAtText("所有人") : data.getStringExtra("selectedMemberNames");
            // The last '@' in the whole text is replaced, which may not be the one just typed. For
            // example, "hi @" has '@' at index 3, and it is replaced by the names. If no names
            // came back, the '@' stays.
            int at = content.getText().toString().lastIndexOf('@');
            if (!Validators.isEmpty(names) && at >= 0) {
                content.getText().replace(at, at + 1, names);
            }
        }
    }

    /**
     * 发送一张图片：如大图页的发送，先压缩裁剪为聊天图片（名为消息id），消息内容为该id，上传后发出
     */
    private void sendPicture(String path) {
        String imgId = UUIDUtils.createId();
        // A null tip means compressing or cropping failed, so nothing is sent.
        String tip = ImageCuttingUtils.compressAndCutImage(this, FileUtils.getTempImageDir(this), FileUtils.getChatImageDir(this), imgId, path, false);
        if (tip == null) {
            return;
        }
        MsgDetail msgDetail = new MsgDetail(imgId, imgId, imgId, true, MsgType.IMAGE.getValue(), imgId, System.currentTimeMillis(), 1);
        msgDetail.setPicTip(tip);
        // The local picture id is the same id used as the compressed image's file name above.
        msgDetail.setLocalPicId(imgId);
        send(msgDetail);
    }

    /**
     * 本地的会话，没有时按打开页面的参数新建
     */
    private ChatCategory getChatCategory() {
        // A category built here is not saved in this method; it is only passed to sendMessage.
        ChatCategory category = DBManager.getChatCategoryDao().getChatCategory(curJytId, chatId, categoryType);
        if (category == null) {
            category = new ChatCategory();
            category.setId(chatId);
            category.setJytId(curJytId);
            category.setCategoryType(categoryType);
            category.setTagCode(tagCode);
            category.setName(chatName);
            category.setAvatar(chatAvatar);
        }
        return category;
    }

    private void registerReceivers() {
        // 新消息（发出的和收到的），以及撤回的消息（MsgClient.dealSpecialOperation，自己撤回的和对方撤回的）：已显示的换成它
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other conversations are ignored.
                if (!chatId.equals(intent.getStringExtra("chatId"))) {
                    return;
                }
                MsgDetail msgDetail = (MsgDetail) intent.getSerializableExtra("msgDetail");
                if (msgDetail == null) {
                    return;
                }
                // A message already in the list, such as one that was recalled or a fresh copy of
                // one's own send, is replaced in place without scrolling.
                for (int i = 0; i < msgDetailList.size(); i++) {
                    if (msgDetail.getMsgId().equals(msgDetailList.get(i).getMsgId())) {
                        msgDetailList.set(i, msgDetail);
                        chatAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                // A new message is appended at the end and the list scrolls to it.
                msgDetailList.add(msgDetail);
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
                // An incoming message arrives while the conversation is open, so it is marked read
                // right away.
                if (!msgDetail.isOut()) {
                    clearUnread();
                }
            }
        };
        registerReceiver(msgReceiver, new IntentFilter(Constants.REFRESH_CHAT_MSG));

        transactionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!chatId.equals(intent.getStringExtra("chatId"))) {
                    return;
                }
                int command = intent.getIntExtra("commandCode", 0);
                // Command 2 is a send result and 21 clears the conversation; any other command is
                // ignored.
                if (command == 2) {
                    // 发送结果
                    String msgId = intent.getStringExtra("msgId");
                    boolean success = intent.getBooleanExtra("success", false);
                    // 发送成功后本地库中的消息id换成了服务器的id（ChatIntentService.updateDatabase），撤回、回复和删除都用它
                    JSONObject data = success ? JSON.parseObject(intent.getStringExtra("data")) : null;
                    // The server id is read only from a successful result; an empty value keeps
                    // the local id.
                    String realMsgId = data == null ? "" : data.getString("msgId");
                    for (MsgDetail msgDetail : msgDetailList) {
                        if (msgDetail.getMsgId().equals(msgId)) {
                            // Every list entry with the matching id gets the status: 0 on success,
                            // 2 on failure.
                            msgDetail.setSendStatus(success ? 0 : 2);
                            // Swapping in the server id lets recall, reply and delete refer to the
                            // id the server knows.
                            if (!Validators.isEmpty(realMsgId)) {
                                msgDetail.setMsgId(realMsgId);
                            }
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                } else if (command == 21) {
                    // 清空聊天记录
                    msgDetailList.clear();
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };
        registerReceiver(transactionReceiver, new IntentFilter(Constants.ACTION_CHAT_COMMON_TRANSACTION));
    }

    /**
     * 返回：多选中时退出多选
     */
    @Override
    protected void onBackPress() {
        // When multi-select is open, back only leaves it and the screen stays.
        if (selectMore.getVisibility() == View.VISIBLE) {
            setSelMore(false);
            return;
        }
        super.onBackPress();
    }

    @Override
    protected void onDestroy() {
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
        if (transactionReceiver != null) {
            unregisterReceiver(transactionReceiver);
        }
        if (msgMenu != null) {
            msgMenu.dismiss();
        }
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }
        // selectMsgs is static, so it is cleared here to keep the next chat screen from starting
        // with this one's selection.
        selectMsgs.clear();
        super.onDestroy();
    }

    /**
     * 群已解散的提示，确定后按解散处理
     */
    public static void createDismissDialog(final Activity activity, final String curJytId, final String chatId, final int chatType,
            final String tagCode, final long channelId, final boolean noAlert) {
        // Pressing the dialog's button passes every argument on to GroupHelper.dealDismissGroup;
        // nothing here reads the activity's own fields.
        GroupHelper.createDismissDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupHelper.dealDismissGroup(activity, curJytId, chatId, chatType, tagCode, channelId, noAlert);
            }
        });
    }
}
