/*
 * Drives one chat screen. onCreate works out the title, then sets up the views, registers two
 * receivers and loads the stored messages, in that order. For a group the title is the stored
 * group name, or the group.name extra when that name is missing or empty; otherwise it is the
 * stored user's name. msgDetails holds the rows ChatAdapter draws: loadMsgs replaces it from
 * DBManager, and send appends to it. send stores a message as SENDING, then doSend waits on a
 * worker for the server's reply and marks the message sent or failed. Documents are instead passed
 * to MsgClientService by broadcast.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.util.ChatUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.VoicePlayingBgUtil;
import com.selmelia.jalvilio.android.view.RelativeLayout2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromClientMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromClientMsgRespMessage;

/**
 * 聊天页面: one conversation (extras toType, toId and, for a group, group.name). Shows the stored
 * messages, keeps them current from MsgClient's ACTION_NEW_WEIXIN_MESSAGE_CHAT broadcasts, and
 * sends what the chat input (InputBoxModel) hands back over the socket: a text, a voice, a photo
 * taken or pictures of the album (uploaded first, their address is sent) and a document.
 */
public class ChatActivity extends SocketServiceActivity {

    private static final String TAG = "ChatActivity";

    /** InputBoxModel's codes: its album (1), its camera (2) and its documents (4). */
    private static final int REQUEST_PICTURE = 1;

    private static final int REQUEST_CAMERA = 2;

    /**
     * This screen's own request code for GroupAtSelectActivity; it differs from InputBoxModel's 1,
     * 2 and 4, so onActivityResult can tell the results apart.
     */
    private static final int REQUEST_AT = 3;

    private static final int REQUEST_DOC = 4;

    @InjectView(R.id.chat_room_back)
    private RelativeLayout returnBtn;

    @InjectView(R.id.chat_room_title)
    private TextView title;

    @InjectView(R.id.chat_room_setting)
    private RelativeLayout settingBtn;

    @InjectView(R.id.chat_room_list)
    private ListView listView;

    @InjectView(R.id.chat_room_root)
    private RelativeLayout2 rootLayout;

    @InjectView(R.id.inputBoxLayout)
    private InputFaceRelativeLayout inputBoxLayout;

    @InjectView(R.id.content)
    private EmotionEditText inputEditText;

    private InputBoxModel inputBoxModel;

    private MediaPlayerModel mediaPlayerModel;

    private VoicePlayingBgUtil playBgUtil;

    /**
     * A ToType value, USER when the extra is absent. It decides the title source, @ picking, read
     * receipts and needBack.
     */
    private int toType;

    /**
     * The user or group id of this conversation; broadcasts are matched against it.
     */
    private String toId;

    private String toName;

    /**
     * Set only outside group chats, and null when the user is not stored; it is handed to
     * ChatSettingActivity as is.
     */
    private EtohUser etohUser;

    /**
     * These are the rows ChatAdapter reads. loadMsgs swaps in a new list and send appends, both
     * followed by showLatest.
     */
    private List<MsgDetail> msgDetails = new ArrayList<MsgDetail>();

    private ChatAdapter chatAdapter;

    /**
     * Both receivers are kept so onDestroy can unregister them.
     */
    private BroadcastReceiver newMsgReceiver;

    private BroadcastReceiver finishReceiver;

    /** The members already @-ed in the text being written (GroupAtSelectActivity's selectedIds). */
    private ArrayList<String> atIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room);
        // 相册 and 拍照 of the input need to read the storage
        PermissionManager.readExternalPermission(this);

        toType = getIntent().getIntExtra("toType", ToType.USER.getValue());
        toId = getIntent().getStringExtra("toId");
        if (toType == ToType.GROUP.getValue()) {
            MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(toId, getLoginedUser().getUserId());
            toName = group != null && !Validators.isEmpty(group.getName()) ? group.getName()
                    : getIntent().getStringExtra("group.name");
        } else {
            etohUser = DBManager.getEtohUserDaoAdapter().getEtohUser(toId);
            toName = etohUser == null ? "" : etohUser.getName();
        }

        // initView must run before loadMsgs, because loadMsgs ends in showLatest, which needs the
        // chatAdapter created there.
        initView();
        initReceiver();
        loadMsgs();
    }

    private void initView() {
        title.setText(toName);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, ChatSettingActivity.class);
                intent.putExtra(ChatSettingActivity.PARAM_TO_TYPE, toType);
                intent.putExtra(ChatSettingActivity.PARAM_GROUP_ID, toId);
                intent.putExtra("param_toname", toName);
                intent.putExtra(ChatSettingActivity.PARAM_USER, etohUser);
                startActivity(intent);
            }
        });
        mediaPlayerModel = new MediaPlayerModel(this);
        playBgUtil = new VoicePlayingBgUtil(handler);
        inputBoxModel = new InputBoxModel(this, mediaPlayerModel.getMediaPlayer(), rootLayout, inputBoxLayout, null,
                new InputBoxModel.OnSendBtnClickListener() {
                    @Override
                    public void onSendBtnClick() {
                        sendText();
                    }
                }, new InputBoxModel.OnVoiceRecorderSuccessListener() {
                    @Override
                    public void onVoiceRecorderSuccess(String voiceId, long duration, String userId) {
                        // A finished recording is uploaded as <voiceId>.amr; the non-null voiceId
                        // is what makes upload build a VOICE message.
                        upload(FileUtils.getVoiceFile(voiceId), "/upload/chat/" + voiceId + ".amr", "/uploadSound.htm",
                                voiceId, duration);
                    }
                }, new InputBoxModel.OnVoiceRecorderStartListener() {
                    @Override
                    public void onVoiceRecorderStart() {
                        // Playback stops before recording starts.
                        mediaPlayerModel.stop();
                    }
                }, null, null, null, new InputBoxModel.OnVoicePermissionListener() {
                    @Override
                    public void onCheckPermission() {
                        PermissionManager.recordPermission(ChatActivity.this);
                    }
                }, new InputBoxModel.OnCameraPermissionListener() {
                    @Override
                    public void onCheckCamera() {
                        PermissionManager.cameraPermission(ChatActivity.this);
                    }
                });
        if (toType == ToType.GROUP.getValue()) {
            // An "@" typed in a group chat picks the members to remind.
            inputBoxModel.setOnTextChangedListener(new InputBoxModel.OnTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count > 0 skips deletions, and only the last inserted character is tested.
                    // Typing "@" at index 5 with count 1 checks charAt(5); pasting "ab@" also
                    // triggers.
                    if (count > 0 && s.charAt(start + count - 1) == '@') {
                        Intent intent = new Intent(ChatActivity.this, GroupAtSelectActivity.class);
                        intent.putExtra("groupId", toId);
                        // The picker gets a copy of the members already chosen, so they can be
                        // shown as selected.
                        intent.putStringArrayListExtra("selectedIds", new ArrayList<String>(atIds));
                        startActivityForResult(intent, REQUEST_AT);
                    }
                }
            });
        }
        chatAdapter = new ChatAdapter();
        listView.setAdapter(chatAdapter);
    }

    private void initReceiver() {
        newMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Messages of other conversations only reach the home page.
                if (toId.equals(intent.getStringExtra("toId"))) {
                    // Every matching broadcast reloads the whole conversation from the database
                    // rather than appending one row.
                    loadMsgs();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, newMsgReceiver, Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // This broadcast closes the screen whatever conversation it shows.
        ReceiverUtils.registerReceiver(this, finishReceiver, Constants.FINISH_CHATACTIVITY);
    }

    /**
     * Reads the conversation from the database, clears its unread count and, for a one-to-one
     * chat, asks MsgClientService to send the read receipts the sender asked for (needBack 1).
     */
    private void loadMsgs() {
        String userId = getLoginedUser().getUserId();
        // A new list object is assigned; the adapter reads the field on each call, so it sees the
        // new list.
        msgDetails = DBManager.getMsgDetailDaoAdapter().getMsgDetails(userId, toType, toId);
        showLatest();
        // Opening or refreshing the chat resets this conversation's unread counter to 0.
        getNoticeDB().setIntVal("conversation_count:" + toId, 0);
        ChatUtils.noticeToHomePageForLocalRefresh(this);

        if (toType == ToType.USER.getValue()) {
            List<MsgDetail> needBacks = DBManager.getMsgDetailDaoAdapter().getMsgDetailsByReadStatus(userId, toType,
                    toId, VoiceMsgType.UNREAD.getValue(), 1);
            ArrayList<String> msgIds = new ArrayList<String>();
            for (MsgDetail detail : needBacks) {
                // Only received messages get receipts; my own outgoing ones are skipped.
                if (!detail.isOut()) {
                    msgIds.add(detail.getId());
                }
            }
            // No broadcast is sent when there is nothing to acknowledge.
            if (!msgIds.isEmpty()) {
                Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
                intent.putExtra("broadcast.type", 2);
                intent.putExtra("isRead", 1);
                intent.putStringArrayListExtra("msgIds", msgIds);
                intent.putExtra("userId", toId);
                sendBroadcast(intent);
            }
        }
    }

    private void showLatest() {
        chatAdapter.notifyDataSetChanged();
        // setSelection is skipped for an empty list, where the last index would be -1.
        if (!msgDetails.isEmpty()) {
            listView.setSelection(msgDetails.size() - 1);
        }
    }

    /**
     * An empty or blank text is not sent.
     */
    private void sendText() {
        String text = inputEditText.getText().toString();
        // The check uses the trimmed text but the untrimmed one is sent, so "  hi " goes out as "
        // hi ".
        if (Validators.isEmpty(text.trim())) {
            return;
        }
        inputEditText.setText("");
        // The @ selection belongs to the text just sent, so it starts over.
        atIds.clear();
        send(newOutMsg(MsgType.TEXT.getValue(), text), StringUtil.getBytes(text, "UTF-8"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The @ and document results are handled before the general RESULT_OK check; a cancelled @
        // pick leaves the text alone.
        if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            atIds.addAll(data.getStringArrayListExtra("newSelectedIds"));
            String names = data.getStringExtra("selectedNames");
            // The last "@" in the whole text is the one replaced; in "a@b @" that is index 4.
            int at = inputEditText.getText().toString().lastIndexOf('@');
            if (!Validators.isEmpty(names) && at >= 0) {
                // the typed "@" gives way to "@name " for each member chosen
                inputEditText.getText().replace(at, at + 1, names);
            }
            return;
        }
        if (requestCode == REQUEST_DOC && resultCode == RESULT_OK && data != null) {
            sendDocument((MyDocument) data.getSerializableExtra("doc"));
            return;
        }
        // Album or camera results that were cancelled send nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            // Each picked image is uploaded and sent separately, in selection order, and the
            // shared list is emptied.
            for (ImageItem item : TempAlbumResource.getAllImageItemAndSortAndClear()) {
                sendPicture(item.imagePath);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // the photo taken, at the camera's uri kept in the NoticeDB, made smaller as a file
            String path = FileUtils.getImageFileName(this, UUIDUtils.createId());
            try {
                ImageUtils.changeOppositeSize(this, Uri.parse(getNoticeDB().getPhotoUrl()), path, 1000);
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage(), e);
            }
            sendPicture(path);
        }
    }

    private void sendPicture(String path) {
        // When the file is missing, a toast is shown and nothing is uploaded or stored.
        if (!FileUtils.exist(path)) {
            ToastUtils.displayTextShort(this, "图片不存在");
            return;
        }
        // Each picture gets its own random key; the null voiceId makes upload build an IMAGE
        // message.
        upload(path, "/upload/chat/" + UUIDUtils.createId() + "/m.jpg", "/uploadImage.htm", null, 0L);
    }

    /**
     * Uploads the file (FileUploadModel, by the configured store) and then sends its address: a
     * picture (voiceId null) as an IMAGE message whose content is the MD5 of the address and
     * contentExt the address, a voice as a VOICE message whose content is its id, contentExt its
     * length in ms and contentExtOne the address, as MsgClient stores received ones.
     */
    private void upload(String path, String saveKey, String action, final String voiceId, final long voiceLength) {
        // The upload address is the site's Etoh URL, then the action, then the user's ticket as a
        // query parameter.
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + action + "?ticket="
                + getLoginedUser().getTicket();
        FileUploadModel.uploadFile(new WeakReference<Context>(this), getLoginedUser(), path, saveKey, null, url,
                new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        String fileUrl = (String) results.getObject();
                        // A relative result is prefixed with the "domain" value of the "upYun"
                        // NoticeDB, so "/upload/chat/x/m.jpg" becomes that domain plus the path.
                        if (!fileUrl.startsWith("http")) {
                            fileUrl = new NoticeDB(ChatActivity.this, "upYun").getStringValue("domain") + fileUrl;
                        }
                        MsgDetail detail;
                        if (voiceId == null) {
                            detail = newOutMsg(MsgType.IMAGE.getValue(), SecurityUtils.encodeByMD5(fileUrl));
                            detail.setContentExt(fileUrl);
                        } else {
                            detail = newOutMsg(MsgType.VOICE.getValue(), voiceId);
                            detail.setContentExt(String.valueOf(voiceLength));
                            detail.setContentExtOne(fileUrl);
                        }
                        // For both kinds the wire body is the UTF-8 file address, not the file.
                        send(detail, StringUtil.getBytes(fileUrl, "UTF-8"));
                    }

                    @Override
                    public void onFailed(Results results) {
                        // On failure only a toast appears; no message was stored, so no failed row
                        // shows.
                        ToastUtils.displayTextShort(ChatActivity.this, results.getMessage());
                    }
                });
    }

    /**
     * One of my documents goes out as MyDocumentActivity forwards it: a DOC message stored as a
     * temporary detail that MsgClientService sends to this chat (broadcast type 3).
     */
    private void sendDocument(MyDocument doc) {
        // A DOC message carries the file path as content; the name, type, size and document id go
        // in the ext fields.
        MsgDetail detail = newOutMsg(MsgType.DOC.getValue(), doc.getFilePath());
        detail.setContentExt(doc.getFileName());
        detail.setContentExtOne(doc.getFileType() + "");
        detail.setContentExtTwo(doc.getFileSize());
        detail.setContentExtThree(doc.getId());
        // This detail is neither added to msgDetails nor sent here; MsgClientService finds it by
        // msg.id.
        DBManager.getMsgDetailDaoAdapter().addTempDetail(detail);
        Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
        intent.putExtra("broadcast.type", 3);
        intent.putExtra("msg.id", detail.getId());
        intent.putExtra("userId", getLoginedUser().getUserId());
        intent.putExtra("toType", toType);
        intent.putExtra("toId", toId);
        sendBroadcast(intent);
    }

    private MsgDetail newOutMsg(int msgType, String content) {
        String userId = getLoginedUser().getUserId();
        // needBack comes from the NoticeDB setting only in one-to-one chats; group messages always
        // carry 0.
        int needBack = toType == ToType.USER.getValue() ? getNoticeDB().getIntegerValue("needBack") : 0;
        // Each message gets a fresh id, is marked outgoing, read and SENDING, and takes the
        // current time for both dates.
        return new MsgDetail(UUIDUtils.createId(), userId, userId, toType, toId, true, msgType, content, new Date(),
                VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(), needBack, new Date());
    }

    /**
     * Stores and shows the message as sending, then sends it on a worker thread and waits for the
     * server's answer (as MsgClientService does for forwards): a receive time marks it sent, no
     * answer or a 0 time marks it failed.
     */
    private void send(final MsgDetail detail, final byte[] bs) {
        // Storing and showing first lets the row display 发送中 while the reply is awaited.
        DBManager.getMsgDetailDaoAdapter().addDetails(detail);
        msgDetails.add(detail);
        showLatest();

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // doSend blocks this worker for up to 5000 ms while waiting for the server's
                // answer.
                final boolean success = doSend(detail, bs);
                // The result is applied through handler; notifyDataSetChanged redraws the row from
                // the detail that doSend changed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            ToastUtils.displayTextShort(ChatActivity.this, "发送失败");
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private boolean doSend(MsgDetail detail, byte[] bs) {
        String userId = getLoginedUser().getUserId();
        FromClientMsgMessage message = new FromClientMsgMessage(ToType.valueOf(toType), toId,
                MsgType.valueOf(detail.getMsgType()), bs, "", new NoticeDB(this, "upYun").getIntegerValue("yunMode"));
        message.setExt(ChatUtils.createExtJson(detail, getLoginedUser().getNickName()));
        // Only one-to-one chats name a receiving user; group sends pass null.
        String toUserId = toType == ToType.USER.getValue() ? toId : null;
        AbstractMessage resp = null;
        try {
            // A timeout leaves resp null, which falls through to the failed path.
            resp = sendForResp(toUserId, detail.getId(), message, 5000L);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // Success needs both the reply type and a non-zero receive time; a reply whose time is 0
        // ms counts as a failure.
        if (resp instanceof FromClientMsgRespMessage
                && ((FromClientMsgRespMessage) resp).getReceiveTime().getTime() != 0L) {
            Date receiveTime = ((FromClientMsgRespMessage) resp).getReceiveTime();
            // UNRECEIVE records that the server took the message; the row then shows no state
            // text.
            detail.setIsSent(ChatSendEnum.UNRECEIVE.getValue());
            detail.setReceiveTime(receiveTime);
            DBManager.getMsgDetailDaoAdapter().modifyMsgSent(detail.getId(), userId, receiveTime.getTime(),
                    ChatSendEnum.UNRECEIVE.getValue());
            // When adding the home-page entry returns false, the existing entry's modify time is
            // updated instead.
            if (!DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(
                    new HomePageMsg(userId, NewMsgTypeEnum.get(toType), toId, receiveTime))) {
                DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(toId, toType, userId);
            }
            ChatUtils.noticeToHomePageForLocalRefresh(this);
            return true;
        }
        // A failure is stored with receive time 0 and the FAILED state, which the row shows as
        // 发送失败.
        detail.setIsSent(ChatSendEnum.FAILED.getValue());
        DBManager.getMsgDetailDaoAdapter().modifyMsgSent(detail.getId(), userId, 0L, ChatSendEnum.FAILED.getValue());
        return false;
    }

    /** The playing voice's icon goes on (VoicePlayingBgUtil) while MediaPlayerModel plays. */
    private final Runnable voiceEnd = new Runnable() {
        @Override
        public void run() {
            // This polls every 300 ms while the player plays, then turns the voice icon animation
            // off.
            if (mediaPlayerModel.getMediaPlayer().isPlaying()) {
                handler.postDelayed(this, 300);
            } else {
                playBgUtil.stopPlay();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending voiceEnd runs are removed before the player is released, so none polls a
        // released player.
        handler.removeCallbacks(voiceEnd);
        mediaPlayerModel.release();
        ReceiverUtils.unregisterReceiver(this, newMsgReceiver);
        ReceiverUtils.unregisterReceiver(this, finishReceiver);
        super.onDestroy();
    }

    /**
     * One row per message: mine on the right, the others' on the left with the sender's name.
     */
    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return msgDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view's visibility and text are set again below for each
            // position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.chat_room_item, parent, false);
            }
            final MsgDetail detail = msgDetails.get(position);
            LinearLayout root = (LinearLayout) convertView.findViewById(R.id.chat_item_root);
            TextView nameText = (TextView) convertView.findViewById(R.id.chat_item_name);
            TextView contentText = (TextView) convertView.findViewById(R.id.chat_item_text);
            ImageView image = (ImageView) convertView.findViewById(R.id.chat_item_image);
            final ImageButton voice = (ImageButton) convertView.findViewById(R.id.chat_item_voice);
            TextView stateText = (TextView) convertView.findViewById(R.id.chat_item_state);
            String loginUserId = getLoginedUser().getUserId();

            root.setGravity(detail.isOut() ? Gravity.RIGHT : Gravity.LEFT);
            if (detail.isOut()) {
                nameText.setVisibility(View.GONE);
            } else {
                // The sender's name is looked up in the database each time a received row is
                // drawn.
                EtohUser from = DBManager.getEtohUserDaoAdapter().getEtohUser(detail.getFromUserId());
                nameText.setText(from == null ? "" : from.getName());
                nameText.setVisibility(View.VISIBLE);
            }

            // Image and voice views are hidden and the text is shown by default; each message type
            // then turns on what it needs.
            image.setVisibility(View.GONE);
            voice.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            if (detail.getMsgType() == -1) {
                // The cancel text gets the name already placed in nameText for this row.
                contentText.setText(ChatUtils.forCancelTypeMessage(detail.getFromUserId(), loginUserId,
                        nameText.getText().toString(), toId));
            } else if (detail.getMsgType() == MsgType.NOTICE.getValue()) {
                contentText.setText(ChatUtils.forNoticeTypeMessage(detail.getContent(), loginUserId,
                        getLoginedUser().getNickName()));
            } else if (detail.getMsgType() == MsgType.IMAGE.getValue()) {
                contentText.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                // For images, contentExt holds the uploaded address that upload stored.
                Glide.with(ChatActivity.this).load(detail.getContentExt()).into(image);
            } else if (detail.getMsgType() == MsgType.VOICE.getValue()) {
                // a voice (its file, received or recorded, under its id) with its length; a tap plays it
                voice.setVisibility(View.VISIBLE);
                voice.setImageResource(detail.isOut() ? R.drawable.voice_right_3 : R.drawable.voice_left_3);
                // For voices, contentExt holds the length in ms that upload stored, shown through
                // getStringTimeSecond.
                contentText.setText(getStringTimeSecond(Long.parseLong(detail.getContentExt())));
                voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any earlier poll and animation stop before the new voice plays.
                        handler.removeCallbacks(voiceEnd);
                        playBgUtil.stopPlay();
                        // The model type depends on whether the message is mine or received.
                        playBgUtil.setModelType(detail.isOut() ? 2 : 1);
                        playBgUtil.setImageView(voice);
                        mediaPlayerModel.playVoiceByLocalUrl(ChatActivity.this,
                                FileUtils.getVoiceFile(detail.getContent()), voice);
                        // The animation and the 300 ms poll start only if playback actually began.
                        if (mediaPlayerModel.getMediaPlayer().isPlaying()) {
                            playBgUtil.voicePlay();
                            handler.postDelayed(voiceEnd, 300);
                        }
                    }
                });
            } else {
                contentText.setText(detail.getContent());
            }

            // State text appears only on my messages that are sending or failed; every other row
            // hides it.
            if (detail.isOut() && detail.getIsSent() == ChatSendEnum.SENDING.getValue()) {
                stateText.setText("发送中");
                stateText.setVisibility(View.VISIBLE);
            } else if (detail.isOut() && detail.getIsSent() == ChatSendEnum.FAILED.getValue()) {
                stateText.setText("发送失败");
                stateText.setVisibility(View.VISIBLE);
            } else {
                stateText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
