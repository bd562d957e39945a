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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selmelia.andframe.bigapple.utils.Validators;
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
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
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
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.UriUtil;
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
 * 进入时清除该会话的未读数（本地和服务器上的）；右上角进入聊天设置。JytChatHistoryActivity 以历史模式（isHistory）打开它。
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

    private final List<MsgDetail> msgDetailList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /** 已显示的本地消息页数；本地取完后向服务器取更早的历史 */
    private int localPages;
    private boolean localDone;

    private BroadcastReceiver msgReceiver;
    private BroadcastReceiver transactionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat);
        if (!getIntentData(getIntent())) {
            finish();
            return;
        }
        initView();
        registerReceivers();
        loadMsgs();
        clearUnread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!getIntentData(intent)) {
            finish();
            return;
        }
        title.setText(chatName);
        msgDetailList.clear();
        localPages = 0;
        localDone = false;
        initAdapter();
        loadAuthority();
        loadMsgs();
        clearUnread();
    }

    private boolean getIntentData(Intent intent) {
        curJytId = intent.getStringExtra("fromJytId");
        if (Validators.isEmpty(curJytId)) {
            curJytId = JytUserHelper.curJytId;
        }
        chatId = intent.getStringExtra("toId");
        chatName = intent.getStringExtra("chatName");
        chatAvatar = intent.getStringExtra("chatAvatar");
        chatType = intent.getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        if (Validators.isEmpty(curJytId) || Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "当前用户id或聊天id为空");
            return false;
        }
        categoryType = MsgClient.getCategoryTypeByChatType(chatType);
        tagCode = ChatTypeEnum.GROUP.getValue() == chatType ? "groupChat" : "jytSingleChat";
        return true;
    }

    private void initView() {
        title.setText(chatName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mediaPlayerModel = new MediaPlayerModel(this);
        initAdapter();
        returnBtn.setOnClickListener(v -> finish());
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
        paramWrapper.voiceRecorderSuccessListener = (voiceFile, voiceLength, voiceContent) -> {
            MsgDetail msgDetail = newMsg(MsgType.VOICE, voiceFile);
            msgDetail.setDuration(voiceLength);
            send(msgDetail);
        };
        paramWrapper.scrollToBottomListener = this::scrollToBottom;
        paramWrapper.voipListener = () -> CallbackHelper.sOuterCallback.showChooseVoipDialog(this,
                MsgClient.createCallParams(false, UUIDUtils.createId(), curJytId, chatId));
        paramWrapper.meetListener = () -> CallbackHelper.sOuterCallback.createMeet(ChatTypeEnum.GROUP.getValue() == chatType ? chatId : "");
        inputBoxModel = new InputBoxModel(this, paramWrapper);
        loadAuthority();
        refreshLayout.setOnRefreshListener(layout -> loadMsgs());
    }

    /**
     * 输入框的权限：单聊都可用，群聊按本地保存的群权限，并向服务器取一次后再刷新；视频通话和视频会议按环境配置
     */
    private void loadAuthority() {
        updateAuthority();
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            GroupHelper.getGroupAuthority(this, Collections.singleton(chatId), curJytId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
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
        inputBoxModel.updateAuthority(true, allowed(auth, GroupAuthorityConstants.IS_MEMBER), allowed(auth, GroupAuthorityConstants.SEND_MSG),
                allowed(auth, GroupAuthorityConstants.SHOW_FILE), allowed(auth, GroupAuthorityConstants.SHOW_PIC),
                allowed(auth, GroupAuthorityConstants.SHOW_SHOT), allowed(auth, GroupAuthorityConstants.SHOW_SOUND),
                JytEnvConfigs.getInstance().isEnableVoip(), JytEnvConfigs.getInstance().isEnableMeet());
    }

    private boolean allowed(Map<String, Boolean> auth, String key) {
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
            }

            @Override
            public void voiceClick(MsgDetail msgDetail, int currentPosition, boolean isLeft, ImageView beforeIv, ImageView afterIv, TextView timeTv) {
                // 发出未上传的语音内容为本地录音id，其余为地址，下载到以消息id命名的文件
                String content = msgDetail.getContent();
                mediaPlayerModel.playVoiceByUrl(JytChatActivity.this, content.startsWith("http") ? content : FileUtils.getVoiceFileName(content),
                        msgDetail.getDuration(), beforeIv, afterIv, timeTv, FileUtils.getVoiceFileName(msgDetail.getMsgId()), isLeft ? 0 : 1);
            }

            @Override
            public void onLongClick(ChatAdapter.Holder holder, int position, MsgDetail msgDetail, float x, float y) {
            }

            @Override
            public void atMember(String jytId) {
            }

            @Override
            public void onSelClick(MsgDetail msgDetail, boolean isChecked) {
            }
        });
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * 点击消息：文件进入预览，图片和视频查看大图，合并消息进入其聊天记录列表
     */
    private void openMsg(MsgDetail msgDetail) {
        int msgType = msgDetail.getMsgType();
        if (MsgType.FILE.getValue() == msgType) {
            JytFilePreviewActivity.startActivityForResult(this, msgDetail, 0);
        } else if (MsgType.IMAGE.getValue() == msgType || MsgType.VIDEO.getValue() == msgType) {
            ChatHelper.watchImage(this, chatName, msgDetailList, msgDetail, 1, 0);
        } else if (MsgType.MERGE_MSG.getValue() == msgType && !Validators.isEmpty(msgDetail.getMergeMsgJson())) {
            ArrayList<MsgDetail> mergeMsgs = new ArrayList<>();
            for (ContentMsg m : JSONObject.parseArray(msgDetail.getMergeMsgJson(), ContentMsg.class)) {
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
     * 更早的一页消息：先取本地库中的，本地不足一页时向服务器取已显示的最早一条之前的历史（取到的也存入本地库）
     */
    private void loadMsgs() {
        if (!localDone) {
            List<MsgDetail> msgs = DBManager.getMsgDao().getChatMsg(curJytId, chatId, chatType, ++localPages, PAGE_SIZE);
            localDone = msgs == null || msgs.size() < PAGE_SIZE;
            addOlder(msgs);
            if (!localDone) {
                refreshLayout.finishRefresh();
                return;
            }
        }
        long lastTime = msgDetailList.isEmpty() ? 0 : msgDetailList.get(0).getReceiveTime();
        ChatHelper.getHistoryChatList(this, curJytId, chatId, chatType, lastTime, PAGE_SIZE, null, false, false, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                if (map != null) {
                    addOlder((List<MsgDetail>) map.get("msgDetailList"));
                }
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
     * 把更早的消息（按时间正序）加到列表前面，已显示的不重复加；第一页后滚到最新一条
     */
    private void addOlder(List<MsgDetail> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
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
        boolean first = msgDetailList.isEmpty();
        msgDetailList.addAll(0, older);
        chatAdapter.notifyDataSetChanged();
        if (first) {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        if (!msgDetailList.isEmpty()) {
            recyclerView.scrollToPosition(msgDetailList.size() - 1);
        }
    }

    private void clearUnread() {
        ContentValues values = new ContentValues();
        values.put("unread_num", 0);
        DBManager.getChatCategoryDao().modifyCategory(curJytId, chatId, categoryType, values);
        MsgClient.noticeChatCategory(this, tagCode, chatId, categoryType, false);
        // 服务器上的未读数也清除（到本地最后一条消息为止）
        ChatHelper.addChatUnreadTask(this, curJytId, chatId, categoryType, chatType, null);
    }

    private void sendText() {
        String text = content.getText() == null ? "" : content.getText().toString();
        if (Validators.isEmpty(text.trim())) {
            showToastShort("不能发送空白消息");
            return;
        }
        send(newMsg(MsgType.TEXT, text));
        content.setText("");
    }

    private MsgDetail newMsg(MsgType msgType, String content) {
        MsgDetail msgDetail = new MsgDetail();
        msgDetail.setMsgType(msgType.getValue());
        msgDetail.setContent(content);
        return msgDetail;
    }

    private void send(MsgDetail msgDetail) {
        ChatHelper.sendMessage(this, curJytId, JytUserHelper.curJytName, msgDetail, getChatCategory());
    }

    /**
     * 发送一个文件：消息内容为其本地路径，上传后发出
     */
    private void sendFile(String path) {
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
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ALBUM) {
            for (ImageItem item : TempAlbumResource.getAllImageItemAndSortAndClear()) {
                sendPicture(item.imagePath);
            }
        } else if (requestCode == REQUEST_SHOT) {
            // 拍照时输入框把相机的 uri 存在当前用户的 NoticeDB 中
            sendPicture(UriUtil.uri2Path(Uri.parse(getNoticeDB(curJytId).getPhotoUrl()), this));
        } else if (requestCode == REQUEST_FILE) {
            for (String path : data.getStringArrayListExtra("extra_result_selection")) {
                sendFile(path);
            }
        }
    }

    /**
     * 发送一张图片：如大图页的发送，先压缩裁剪为聊天图片（名为消息id），消息内容为该id，上传后发出
     */
    private void sendPicture(String path) {
        String imgId = UUIDUtils.createId();
        String tip = ImageCuttingUtils.compressAndCutImage(this, FileUtils.getTempImageDir(this), FileUtils.getChatImageDir(this), imgId, path, false);
        if (tip == null) {
            return;
        }
        MsgDetail msgDetail = new MsgDetail(imgId, imgId, imgId, true, MsgType.IMAGE.getValue(), imgId, System.currentTimeMillis(), 1);
        msgDetail.setPicTip(tip);
        msgDetail.setLocalPicId(imgId);
        send(msgDetail);
    }

    /**
     * 本地的会话，没有时按打开页面的参数新建
     */
    private ChatCategory getChatCategory() {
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
        // 新消息（发出的和收到的）
        msgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!chatId.equals(intent.getStringExtra("chatId"))) {
                    return;
                }
                MsgDetail msgDetail = (MsgDetail) intent.getSerializableExtra("msgDetail");
                if (msgDetail == null) {
                    return;
                }
                for (MsgDetail old : msgDetailList) {
                    if (msgDetail.getMsgId().equals(old.getMsgId())) {
                        return;
                    }
                }
                msgDetailList.add(msgDetail);
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();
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
                if (command == 2) {
                    // 发送结果
                    String msgId = intent.getStringExtra("msgId");
                    boolean success = intent.getBooleanExtra("success", false);
                    for (MsgDetail msgDetail : msgDetailList) {
                        if (msgDetail.getMsgId().equals(msgId)) {
                            msgDetail.setSendStatus(success ? 0 : 2);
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

    @Override
    protected void onDestroy() {
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
        if (transactionReceiver != null) {
            unregisterReceiver(transactionReceiver);
        }
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }
        selectMsgs.clear();
        super.onDestroy();
    }

    /**
     * 群已解散的提示，确定后按解散处理
     */
    public static void createDismissDialog(final Activity activity, final String curJytId, final String chatId, final int chatType,
            final String tagCode, final long channelId, final boolean noAlert) {
        GroupHelper.createDismissDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupHelper.dealDismissGroup(activity, curJytId, chatId, chatType, tagCode, channelId, noAlert);
            }
        });
    }
}
