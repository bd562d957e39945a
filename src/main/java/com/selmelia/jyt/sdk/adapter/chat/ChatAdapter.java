/*
 * Binds a chat conversation's MsgDetail list to a RecyclerView, one row per message plus one empty
 * footer row at the end. getItemViewType maps each message's type, direction (isOut) and special
 * or operation flags to a left, right, notice or line view type. onCreateViewHolder inflates the
 * matching layout, and bindView runs initCommon for avatar, name, time, selection and send state,
 * then one init method per message type, then wires click and long-press listeners. Rows share
 * adapter-level state: the playing voice position and its remaining length, the highlight target,
 * multi-select mode and the last touch-down coordinates. They also share caches of users, role
 * ids, quoted messages and second tags, filled lazily from the database and reused on later binds.
 * User actions leave through the Callback interface, while quoted-message lookups, merged-record
 * downloads and template URL building finish asynchronously and then refresh or update the row
 * they started from.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.db.ReplyMsgDao;
import com.selmelia.jyt.sdk.db.SecondTagDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAppInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.OprNoEnums;
import com.selmelia.jyt.sdk.enums.TokenTypeEnum;
import com.selmelia.jyt.sdk.enums.UrlTypeEnum;
import com.selmelia.jyt.sdk.helper.ActivityHelper;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.PhotoImg;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.interfaces.OnSelectListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.SelectableTextHelper;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.VoiceCountDownTimer;
import com.selmelia.jyt.tool.utils.ZipUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.jyt.tool.view.MyGridView;
import com.selmelia.jyt.tool.voice.VoiceLinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.codeboy.android.aligntextview.AlignTextView;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private static final String TAG = "ChatAdapter";

    /**
     * Five minutes in milliseconds (5 × 60 × 1000). initNotice offers re-editing a recalled own
     * text only while the message is younger than this.
     */
    private static final long FIVE_MINITE = 300000;

    private Context context;

    /**
     * Current user's id, copied from JytUserHelper once in the constructor together with avatar
     * and name. Every later bind uses this snapshot, so a different signed-in user needs a new
     * adapter.
     */
    private String curJytId;

    /**
     * 当前用户头像
     */
    private String curAvatar;

    /**
     * 当前用户姓名
     */
    private String curName;

    /**
     * The conversation shown. chatType turns on group-only behaviour (sender names, @ on avatar
     * long press, role ids), and chatId together with chatType keys database writes and reply
     * lookups.
     */
    private String chatId;

    private int chatType;

    private String chatName;

    /**
     * 当前正在播放语音的消息的position
     */
    private int voicePlayPosition;

    /**
     * 消息数据列表
     */
    private List<MsgDetail> msgDetailList;

    /**
     * <发送者云聊Id, 用户信息>
     */
    private Map<String, EtohUser> userId2EtohUserMap;

    /**
     * Cache of group role ids keyed by user id. getRoleId fills it from GroupMemberDao on a miss
     * and returns -1 when no member is found, without storing that -1.
     */
    private Map<String, Long> roleIdMap;

    /**
     * <被回复消息id, 被回复消息>
     */
    private Map<String, ReplyMsg> replyMsgMap;

    /**
     * Receiver of user actions from the rows; every call site checks it for null, so a null
     * callback turns those taps into no-ops.
     */
    private Callback callback;

    private LayoutInflater mInflater;

    /**
     * View types come in left/right pairs for incoming and outgoing messages. Notices and both
     * call-interrupt types share the notice layout, and TYPE_LINE is the empty footer.
     * onCreateViewHolder and bindView accept TYPE_LEFT_LINK and TYPE_RIGHT_LINK, although
     * getItemViewType sends link messages through its text branch.
     */
    private static final int TYPE_NOTICE = 0;

    private static final int TYPE_LEFT_TEXT = 1;
    private static final int TYPE_LEFT_IMAGE = 2;
    private static final int TYPE_LEFT_VOICE = 3;
    private static final int TYPE_LEFT_FILE = 4;
    private static final int TYPE_RIGHT_TEXT = 5;
    private static final int TYPE_RIGHT_IMAGE = 6;
    private static final int TYPE_RIGHT_VOICE = 7;
    private static final int TYPE_RIGHT_FILE = 8;
    private static final int TYPE_LINE = 9;
    private static final int TYPE_LEFT_ANNOUNCEMENT = 10;
    private static final int TYPE_RIGHT_ANNOUNCEMENT = 11;
    private static final int TYPE_LEFT_VOICE_CALL = 12;
    private static final int TYPE_LEFT_VIDEO_CALL = 13;
    private static final int TYPE_RIGHT_VOICE_CALL = 14;
    private static final int TYPE_RIGHT_VIDEO_CALL = 15;
    private static final int TYPE_VOICE_CALL_INTERRUPT_NOTICE = 16;
    private static final int TYPE_VIDEO_CALL_INTERRUPT_NOTICE = 17;
    private static final int TYPE_LEFT_MEET = 18;
    private static final int TYPE_RIGHT_MEET = 19;
    private static final int TYPE_LEFT_VIDEO = 20;
    private static final int TYPE_RIGHT_VIDEO = 21;
    private static final int TYPE_LEFT_MERGE = 22;
    private static final int TYPE_RIGHT_MERGE = 23;
    private static final int TYPE_LEFT_LINK = 24;
    private static final int TYPE_RIGHT_LINK = 25;
    private static final int TYPE_LEFT_TEMPLATE = 26;
    private static final int TYPE_RIGHT_TEMPLATE = 27;

    /**
     * Pixel sizes converted from dp once in the constructor, so binds do not convert on every
     * call.
     */
    private int dp3;
    private int dp4;
    private int dp11;
    private int dp15;
    private int dp25;
    private int dp40;

    private int singleImgWidth;

    private int screenWidth;

    /**
     * 高亮显示位置
     */
    private int highlightPosition = -1;

    /**
     * 需要高亮显示的消息id
     */
    private String highlightMsgId = "";

    /**
     * 需要高亮显示的文字
     */
    private String highlightText = "";

    /**
     * Color for the search hit inside highlighted text and template content.
     */
    private int highlightColor;

    /**
     * Color for the action word in notices and for the dot on meeting cards.
     */
    private int blueColor;

    /**
     * 是否开启多选
     */
    private boolean isSelMore = false;

    /**
     * Start icons for call rows; initCall picks videoDrawable for video calls and voiceDrawable
     * otherwise.
     */
    private Drawable voiceDrawable;
    private Drawable videoDrawable;

    /**
     * Data access objects taken once at construction; binds fall back to them when an in-memory
     * cache has no entry.
     */
    private MsgDao msgDao = DBManager.getMsgDao();

    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();

    private ReplyMsgDao replyMsgDao = DBManager.getReplyMsgDao();

    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();

    private SecondTagDao secondTagDao = DBManager.getSecondTagDao();

    /**
     * ACTION_DOWN时手指按下位置的 X，相对于屏幕
     */
    private float downX;
    /**
     * ACTION_DOWN时手指按下位置的 Y，相对于屏幕
     */
    private float downY;

    /**
     * 正在播放语音消息的剩余时长
     */
    private long leftVoiceLength;

    /**
     * 动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * One selection helper for the whole list. showTextSelection destroys the previous helper
     * before building a new one, so handles can show on only one text at a time.
     */
    private SelectableTextHelper selectableTextHelper;

    /**
     * 最大气泡宽度
     */
    private int maxWidth;

    private Set<String> linkSet = new HashSet<>();

    /**
     * Second tags by tag code, filled from SecondTagDao in setSecondTagInfo. Codes the database
     * also lacks are not stored, so they are queried again on the next bind.
     */
    private Map<String, SecondTag> secondTagMap = new HashMap<>();

    /**
     * Handler on the main looper; template link taps post openWebUrl through it.
     */
    private final Handler handler;

    /**
     * Shorthand for the full constructor with no highlight: position -1 and empty message id and
     * text.
     */
    public ChatAdapter(Context context, String chatId, int chatType,
            String chatName, int voicePlayPosition,
            List<MsgDetail> msgDetailList,
            Map<String, EtohUser> userId2EtohUserMap,
            Map<String, Long> roleIdMap, Callback callback) {
        this(context, chatId, chatType, chatName, voicePlayPosition, msgDetailList, userId2EtohUserMap, roleIdMap, -1, "", "", callback);
    }

    /**
     * Stores the conversation and shared maps, preloads quoted messages for this chat, and
     * precomputes pixel sizes, colors and icons. The message list is kept by reference, so callers
     * change it in place and then call a notify method.
     */
    public ChatAdapter(Context context, String chatId, int chatType,
            String chatName, int voicePlayPosition,
            List<MsgDetail> msgDetailList,
            Map<String, EtohUser> userId2EtohUserMap,
            Map<String, Long> roleIdMap, int highlightPosition,
            String highlightMsgId, String highlightText,
            Callback callback) {
        this.context = context;

        curJytId = JytUserHelper.curJytId;
        curAvatar = JytUserHelper.curJytAvatar;
        curName = JytUserHelper.curJytName;

        this.chatId = chatId;
        this.chatType = chatType;
        this.chatName = chatName;
        this.voicePlayPosition = voicePlayPosition;
        this.msgDetailList = msgDetailList;
        this.userId2EtohUserMap = userId2EtohUserMap;
        // Null maps become empty ones so later get and put calls need no null checks. Maps that
        // are passed in are used and filled directly, not copied.
        if (this.userId2EtohUserMap == null) {
            this.userId2EtohUserMap = new HashMap<>();
        }

        this.roleIdMap = roleIdMap;
        if (this.roleIdMap == null) {
            this.roleIdMap = new HashMap<>();
        }

        // Quoted messages of this chat, loaded up front. initText adds entries from the reply
        // table or from the server when a quoted message is missing.
        replyMsgMap = DBManager.getReplyMsgDao().getReplyMsgs(chatId);
        if (replyMsgMap == null) {
            replyMsgMap = new HashMap<>();
        }
        this.highlightPosition = highlightPosition;
        this.highlightMsgId = highlightMsgId;
        this.highlightText = highlightText;

        this.callback = callback;

        mInflater = LayoutInflater.from(context);

        dp3 = (int) DisplayUtils.getPxByDp(context, 3);
        dp4 = (int) DisplayUtils.getPxByDp(context, 4);
        dp11 = (int) DisplayUtils.getPxByDp(context, 11);
        dp15 = (int) DisplayUtils.getPxByDp(context, 15);
        dp25 = (int) DisplayUtils.getPxByDp(context, 25);
        dp40 = (int) DisplayUtils.getPxByDp(context, 40);

        singleImgWidth = (int) DisplayUtils.getPxByDp(context, 68);

        screenWidth = DisplayUtils.getDisplayMetrics(context).widthPixels;

        highlightColor = context.getResources().getColor(R.color.jyt_color_5EC3FF);
        blueColor = context.getResources().getColor(R.color.jyt_color_head);

        voiceDrawable = context.getResources().getDrawable(R.mipmap.jyt_img_voice_call);
        videoDrawable = context.getResources().getDrawable(R.mipmap.jyt_img_video_call);

        // Widest bubble: screen width minus 120dp. On a 1080px screen where 120dp is 360px this
        // gives 720px, and initCommon then leaves 720 - 2 × 45 = 630px for text.
        maxWidth = (int) (screenWidth - DisplayUtils.getPxByDp(context, 120));

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 是否开启多选
     */
    public void setSelMore(boolean selMore) {
        // Every row shows or hides its checkbox in initCommon, so the whole list is rebound.
        isSelMore = selMore;
        notifyDataSetChanged();
    }

    /**
     * Adds or replaces a sender under its jyt user id and ignores null. No row is refreshed here;
     * rows pick the entry up on their next bind.
     */
    public void addEtohUser(EtohUser etohUser) {
        LogUtils.debug(TAG, "addEtohUser:" + JSON.toJSONString(etohUser));
        if (etohUser == null) {
            return;
        }
        if (userId2EtohUserMap == null) {
            userId2EtohUserMap = new HashMap<>();
        }
        userId2EtohUserMap.put(etohUser.getJytUserId(), etohUser);
        LogUtils.debug(TAG, "addUser之后的---" + JSON.toJSONString(userId2EtohUserMap));
    }

    /**
     * Merges new role ids into the existing cache, overwriting equal keys, and redraws nothing.
     * The argument must not be null, because putAll rejects it.
     */
    public void setRoleIdMap(Map<String, Long> roleIdMap) {
        LogUtils.debug(TAG, "setRoleIdMap：" + JSON.toJSONString(roleIdMap));
        this.roleIdMap.putAll(roleIdMap);
    }

    /**
     * Records which position is playing (-1 for none) and rebinds only posInList, skipping the
     * refresh when it is -1. When resuming, call updateVoiceLength first, because initVoice reads
     * leftVoiceLength during that rebind. Stopping with -1 clears the remaining length, so the
     * next play starts from the full duration.
     */
    public void notifyVoiceChanged(int voicePlayPosition, int posInList) {
        this.voicePlayPosition = voicePlayPosition;
        if (voicePlayPosition == -1) {
            leftVoiceLength = 0;
        }
        LogUtils.debug(TAG, "voicePlayPosition：" + voicePlayPosition + "，音频剩余时长：" + leftVoiceLength + "，需要刷新的position：" + posInList);
        if (posInList != -1) {
            notifyItemChanged(posInList);
        }
    }

    /**
     * Only stores the index and does not redraw. hideHighlightText later uses it to refresh a
     * single row.
     */
    public void notifyHighlightPositionChanged(int highlightPosition) {
        this.highlightPosition = highlightPosition;
        LogUtils.debug(TAG, "高亮下标更新：" + this.highlightPosition);
    }

    /**
     * 高亮下标
     */
    public int getHighlightPosition() {
        return highlightPosition;
    }

    /**
     * Clearing highlightMsgId makes isHighlight false in initText and setTemplateContent, while
     * highlightText is kept. A known position rebinds just that row; otherwise the whole list is
     * rebound.
     */
    public void hideHighlightText() {
        highlightMsgId = "";
        if (highlightPosition != -1) {
            notifyItemChanged(highlightPosition);
        } else {
            notifyDataSetChanged();
        }
        LogUtils.debug(TAG, "隐藏高亮文字");
    }

    /**
     * 更新音频剩余时长
     */
    public void updateVoiceLength(long leftVoiceLength) {
        // Takes effect at the next bind of the playing row; nothing is refreshed here.
        this.leftVoiceLength = leftVoiceLength;
    }

    /**
     * Picks one of four holder shapes from the view type. Layouts are inflated without a parent,
     * so the layout params of the XML root are not applied. Any type not listed falls back to an
     * empty footer-style row.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The footer is a bare View, which gives the list a last row with nothing to bind.
        if (TYPE_LINE == viewType) {
            view = new View(context);
            return new LineHolder(view);
        }
        if (TYPE_NOTICE == viewType || TYPE_VOICE_CALL_INTERRUPT_NOTICE == viewType || TYPE_VIDEO_CALL_INTERRUPT_NOTICE == viewType) {
            view = mInflater.inflate(R.layout.jyt_msg_notice_item, null);
            return new NoticeHolder(view);
        }

        if (TYPE_RIGHT_TEXT == viewType || TYPE_RIGHT_IMAGE == viewType
                || TYPE_RIGHT_VOICE == viewType || TYPE_RIGHT_FILE == viewType
                || TYPE_RIGHT_ANNOUNCEMENT == viewType
                || TYPE_RIGHT_VOICE_CALL == viewType
                || TYPE_RIGHT_VIDEO_CALL == viewType
                || TYPE_RIGHT_MEET == viewType
                || TYPE_RIGHT_VIDEO == viewType
                || TYPE_RIGHT_MERGE == viewType
                || TYPE_RIGHT_LINK == viewType
                || TYPE_RIGHT_TEMPLATE == viewType) {
            view = mInflater.inflate(R.layout.jyt_msg_right_item, null);
            return new RightHolder(view);
        }

        if (TYPE_LEFT_TEXT == viewType || TYPE_LEFT_IMAGE == viewType
                || TYPE_LEFT_VOICE == viewType || TYPE_LEFT_FILE == viewType
                || TYPE_LEFT_ANNOUNCEMENT == viewType
                || TYPE_LEFT_VOICE_CALL == viewType
                || TYPE_LEFT_VIDEO_CALL == viewType
                || TYPE_LEFT_MEET == viewType
                || TYPE_LEFT_VIDEO == viewType
                || TYPE_LEFT_MERGE == viewType
                || TYPE_LEFT_LINK == viewType
                || TYPE_LEFT_TEMPLATE == viewType) {
            view = mInflater.inflate(R.layout.jyt_msg_left_item, null);
            return new LeftHolder(view);
        }

        view = new View(context);
        return new LineHolder(view);
    }

    /**
     * The last adapter position is the footer and binds nothing. A null list entry also returns
     * early and leaves the recycled row as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LogUtils.debug(TAG, "onBindViewHolder----position：" + position);
        boolean isLastPos = position == getItemCount() - 1;
        if (isLastPos) {
            return;
        }

        MsgDetail msgDetail = msgDetailList.get(position);
        if (msgDetail == null) {
            return;
        }

        bindView(holder, position, msgDetail);
    }

    /**
     * Outgoing messages (isOut) map to right-hand types and incoming ones to left-hand types.
     * Voice and video calls get call types only in single chats, and they become interrupt notices
     * when oprNo equals the matching interrupt value. Calls in other chats, links and any unlisted
     * type use the text type. The order of the checks is the priority order.
     */
    @Override
    public int getItemViewType(int position) {
        boolean isLastPos = position == getItemCount() - 1;
        if (isLastPos) {
            return TYPE_LINE;
        }

        MsgDetail msgDetail = msgDetailList.get(position);
        if (msgDetail == null) {
            return TYPE_LEFT_TEXT;
        }
        int msgType = msgDetail.getMsgType();
        boolean isOut = msgDetail.isOut();
        int specialType = msgDetail.getSpecialType();
        // This is the message's own chat type, which shadows the adapter field inside this method.
        int chatType = msgDetail.getChatType();
        String oprNo = msgDetail.getOprNo();

        int viewType = TYPE_LEFT_TEXT;
        if (MsgType.TEXT.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_TEXT : TYPE_RIGHT_TEXT;
        } else if (MsgType.IMAGE.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_IMAGE : TYPE_RIGHT_IMAGE;
        } else if (MsgType.VOICE.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_VOICE : TYPE_RIGHT_VOICE;
        } else if (MsgType.FILE.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_FILE : TYPE_RIGHT_FILE;
        } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_ANNOUNCEMENT : TYPE_RIGHT_ANNOUNCEMENT;
        } else if (MsgType.VOICE_CALL.getValue() == msgType && ChatTypeEnum.SINGLE.getValue() == chatType) {
            viewType = !isOut ? TYPE_LEFT_VOICE_CALL : TYPE_RIGHT_VOICE_CALL;
            if (!Validators.isEmpty(oprNo) && OprNoEnums.VOICE_INTERRUPT.getValue().equals(oprNo)) {
                viewType = TYPE_VOICE_CALL_INTERRUPT_NOTICE;
            }
        } else if (MsgType.VIDEO_CALL.getValue() == msgType && ChatTypeEnum.SINGLE.getValue() == chatType) {
            viewType = !isOut ? TYPE_LEFT_VIDEO_CALL : TYPE_RIGHT_VIDEO_CALL;
            if (!Validators.isEmpty(oprNo) && OprNoEnums.VIDEO_INTERRUPT.getValue().equals(oprNo)) {
                viewType = TYPE_VIDEO_CALL_INTERRUPT_NOTICE;
            }
        } else if (MsgType.MEET.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_MEET : TYPE_RIGHT_MEET;
        } else if (MsgType.VIDEO.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_VIDEO : TYPE_RIGHT_VIDEO;
        } else if (MsgType.MERGE_MSG.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_MERGE : TYPE_RIGHT_MERGE;
        } else if (MsgType.TEMPLATE.getValue() == msgType) {
            viewType = !isOut ? TYPE_LEFT_TEMPLATE : TYPE_RIGHT_TEMPLATE;
        } else {
            viewType = !isOut ? TYPE_LEFT_TEXT : TYPE_RIGHT_TEXT;
        }

        // A NOTICE message type or specialType 1 overrides every branch above, including the
        // interrupt notices.
        boolean isNotice = MsgType.NOTICE.getValue() == msgType || 1 == specialType;
        viewType = isNotice ? TYPE_NOTICE : viewType;
        return viewType;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: an empty or null list still counts 1, and 10 messages
        // count 11.
        int count = 1;
        if (!Validators.isEmpty(msgDetailList)) {
            count += msgDetailList.size();
        }
        return count;
    }

    /**
     * 查询被回复消息内容
     */
    private void requestReplyMsgById(final int position, int chatType, String chatId, String replyMsgId) {
        // Fetches the quoted message from the server, stores the converted copy under its message
        // id and rebinds the row at the position captured when the request started. Failures are
        // ignored, so the row shows no quote until a later bind asks again.
        ChatHelper.requestMsgsByIds(context, curJytId, chatType, chatId, replyMsgId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                ReplyMsg result = (ReplyMsg) results.getObject();
                if (result == null) {
                    return;
                }
                ReplyMsg replyMsg = ReplyMsgDao.convert(result);
                replyMsgMap.put(replyMsg.getMsgId(), replyMsg);

                notifyItemChanged(position);
            }

            @Override
            public void onFailed(Results results) {

            }
        });
    }

    /**
     * Casts the holder by view type and fills it in a fixed order: initCommon first, then the
     * type's init method, then listeners. Notices skip the common part and go to initNotice.
     */
    private void bindView(ViewHolder holder, final int position, final MsgDetail msgDetail) {
        // The view type is recomputed so the cast below matches the holder that onCreateViewHolder
        // built for this position.
        final int viewType = getItemViewType(position);
        int msgType = msgDetail.getMsgType();
        LogUtils.debug(TAG, "viewType：" + viewType + "，msgType：" + msgType);

        if (viewType == TYPE_NOTICE || viewType == TYPE_VIDEO_CALL_INTERRUPT_NOTICE || viewType == TYPE_VOICE_CALL_INTERRUPT_NOTICE) {
            NoticeHolder noticeHolder = (NoticeHolder) holder;
            initNotice(noticeHolder, msgDetail, position);
            return;
        }

        if (viewType == TYPE_LEFT_TEXT || viewType == TYPE_LEFT_FILE
                || viewType == TYPE_LEFT_IMAGE || viewType == TYPE_LEFT_VOICE
                || viewType == TYPE_LEFT_ANNOUNCEMENT
                || viewType == TYPE_LEFT_VOICE_CALL
                || viewType == TYPE_LEFT_VIDEO_CALL
                || viewType == TYPE_LEFT_MEET
                || viewType == TYPE_LEFT_VIDEO
                || viewType == TYPE_LEFT_MERGE
                || viewType == TYPE_LEFT_LINK
                || viewType == TYPE_LEFT_TEMPLATE) {
            LeftHolder leftHolder = (LeftHolder) holder;
            initCommon(leftHolder, msgDetail, position);

            // Dispatch here is by message type, not view type. A link message has a text view type
            // but still reaches initLink, and a call in a group chat reaches initCall, which falls
            // back to text.
            if (MsgType.TEXT.getValue() == msgType) {
                initText(leftHolder, msgDetail, position);
            } else if (MsgType.IMAGE.getValue() == msgType) {
                initImage(leftHolder, msgDetail);
            } else if (MsgType.VOICE.getValue() == msgType) {
                initVoice(leftHolder, msgDetail, position);
            } else if (MsgType.FILE.getValue() == msgType) {
                initFile(leftHolder, msgDetail);
            } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
                initAnnouncement(leftHolder, msgDetail, position);
            } else if (MsgType.VOICE_CALL.getValue() == msgType || MsgType.VIDEO_CALL.getValue() == msgType) {
                initCall(leftHolder, msgDetail, position);
            } else if (MsgType.MEET.getValue() == msgType) {
                initMeet(leftHolder, msgDetail, position);
            } else if (MsgType.VIDEO.getValue() == msgType) {
                initVideo(leftHolder, msgDetail, position);
            } else if (MsgType.MERGE_MSG.getValue() == msgType) {
                initMergeMsg(leftHolder, msgDetail, position);
            } else if (MsgType.LINK.getValue() == msgType) {
                initLink(leftHolder, msgDetail, position);
            } else if (MsgType.TEMPLATE.getValue() == msgType) {
                initTemplate(leftHolder, msgDetail);
            } else {
                // Unknown types show the upgrade hint and return before listener wiring, so their
                // listeners stay cleared by initCommon.
                initUnknown(leftHolder, msgDetail);
                return;
            }

            // Listeners come last because the init methods above have already prepared the inner
            // views (voice layout, link box) that these listeners hand taps to.
            setOnLongClickListener(leftHolder, msgDetail, position);
            setOnClickListener(leftHolder, msgDetail, position);

            return;
        }

        if (viewType == TYPE_RIGHT_TEXT || viewType == TYPE_RIGHT_FILE
                || viewType == TYPE_RIGHT_IMAGE || viewType == TYPE_RIGHT_VOICE
                || viewType == TYPE_RIGHT_ANNOUNCEMENT
                || viewType == TYPE_RIGHT_VOICE_CALL
                || viewType == TYPE_RIGHT_VIDEO_CALL
                || viewType == TYPE_RIGHT_MEET
                || viewType == TYPE_RIGHT_VIDEO
                || viewType == TYPE_RIGHT_MERGE
                || viewType == TYPE_RIGHT_LINK
                || viewType == TYPE_RIGHT_TEMPLATE) {
            RightHolder rightHolder = (RightHolder) holder;
            initCommon(rightHolder, msgDetail, position);

            if (MsgType.TEXT.getValue() == msgType) {
                initText(rightHolder, msgDetail, position);
            } else if (MsgType.IMAGE.getValue() == msgType) {
                initImage(rightHolder, msgDetail);
            } else if (MsgType.VOICE.getValue() == msgType) {
                initVoice(rightHolder, msgDetail, position);
            } else if (MsgType.FILE.getValue() == msgType) {
                initFile(rightHolder, msgDetail);
            } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
                initAnnouncement(rightHolder, msgDetail, position);
            } else if (MsgType.VOICE_CALL.getValue() == msgType || MsgType.VIDEO_CALL.getValue() == msgType) {
                initCall(rightHolder, msgDetail, position);
            } else if (MsgType.MEET.getValue() == msgType) {
                initMeet(rightHolder, msgDetail, position);
            } else if (MsgType.VIDEO.getValue() == msgType) {
                initVideo(rightHolder, msgDetail, position);
            } else if (MsgType.MERGE_MSG.getValue() == msgType) {
                initMergeMsg(rightHolder, msgDetail, position);
            } else if (MsgType.LINK.getValue() == msgType) {
                initLink(rightHolder, msgDetail, position);
            } else if (MsgType.TEMPLATE.getValue() == msgType) {
                initTemplate(rightHolder, msgDetail);
            } else {
                initUnknown(rightHolder, msgDetail);
                return;
            }

            setOnLongClickListener(rightHolder, msgDetail, position);
            setOnClickListener(rightHolder, msgDetail, position);

            return;
        }
    }

    /**
     * Resets everything a recycled holder may still carry from another message: avatar size,
     * listeners on avatar, row, bubble and text, the template tag and the selection state. It then
     * fills avatar, name, bubble background and send state per side, caps widths at maxWidth and
     * sets the time header. The type-specific init methods run after it and may replace the bubble
     * background.
     */
    private void initCommon(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.avatarIv.getLayoutParams().width = dp40;
        holder.avatarIv.getLayoutParams().height = dp40;

        holder.avatarIv.setOnClickListener(null);
        holder.avatarIv.setOnLongClickListener(null);

        final RightHolder rightHolder = holder instanceof RightHolder ? (RightHolder) holder : null;
        final LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;

        holder.itemView.setOnClickListener(null);
        // Clearing the tag makes any pending template URL callback for the previous message drop
        // its result.
        holder.templateRl.setTag(null);

        holder.itemRl.setOnClickListener(null);
        holder.itemRl.setOnLongClickListener(null);
        holder.itemRl.setOnTouchListener(null);

        holder.contentTv.setOnClickListener(null);
        // 内容框不获取焦点
        holder.contentTv.setFocusable(false);
        holder.contentTv.setOnLongClickListener(null);
        holder.contentTv.setOnTouchListener(null);

        // 多选
        if (isSelMore) {
            // Checked state is read from the activity's static set of selected message ids, so it
            // survives rebinding; the click reports the box's new state to the callback.
            holder.selectCb.setVisibility(View.VISIBLE);
            holder.selectCb.setChecked(JytChatActivity.selectMsgs.contains(msgDetail.getMsgId()));
            holder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSelClick(msgDetail, holder.selectCb.isChecked());
                    }
                }
            });
        } else {
            holder.selectCb.setVisibility(View.GONE);
            holder.selectCb.setChecked(false);
            // A do-nothing listener replaces the multi-select listener that a recycled holder may
            // still carry.
            holder.selectCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 清空点击事件
                }
            });
        }

        String avatar = "";
        String name = "";
        if (rightHolder != null) {
            goUserDetail(holder, curJytId);

            avatar = curAvatar;
            name = curName;

            // Background of own bubbles. initImage and initVideo clear it, and file, meeting,
            // merge, link and template rows replace it for own messages.
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_b);

            initRightSend(rightHolder, msgDetail, position);
        } else if (leftHolder != null) {
            leftHolder.sendNameTv.setVisibility(View.GONE);

            String fromJytUserId = msgDetail.getFromJytUserId();
            // Sender lookup order is the memory cache, then the database, then a placeholder that
            // holds only the id. Caching the placeholder means an unknown sender is not queried
            // again until addEtohUser replaces it.
            EtohUser etohUser = userId2EtohUserMap.get(fromJytUserId);
            if (etohUser == null) {
                etohUser = etohUserDao.getEtohUser(fromJytUserId);
                if (etohUser == null) {
                    etohUser = new EtohUser();
                    etohUser.setJytUserId(fromJytUserId);
                }
                userId2EtohUserMap.put(fromJytUserId, etohUser);
            }

            goUserDetail(holder, fromJytUserId);

            avatar = etohUser.getHeadIcon();
            name = etohUser.getName();

            // Group chats show the sender's name above the bubble when it is known, and a long
            // press on the avatar mentions that member unless multi-select is on.
            boolean isGroupChat = ChatTypeEnum.GROUP.getValue() == chatType;
            if (isGroupChat) {
                final String fromJytId = fromJytUserId;
                if (!Validators.isEmpty(name)) {
                    leftHolder.sendNameTv.setVisibility(View.VISIBLE);
                    leftHolder.sendNameTv.setText(name);
                    leftHolder.sendNameTv.setMaxWidth(maxWidth);
                }

                holder.avatarIv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isSelMore) {
                            holder.selectCb.performClick();
                            return true;
                        }
                        if (callback != null) {
                            callback.atMember(fromJytId);
                        }
                        return true;
                    }
                });
            }

            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_w);

            // The unplayed-voice marker starts hidden; initVoice shows it again for incoming voice
            // with isClick 0.
            leftHolder.newMsgView.setVisibility(View.GONE);
        }

        // 设置头像
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultResId = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.avatarIv, dp40, iconShowType,
                avatar, name, 4, defaultResId);

        // textLl goes back to wrap_content because initReply widens it to maxWidth for quoted
        // messages and holders are recycled.
        RelativeLayout.LayoutParams textLlLayoutParams = (RelativeLayout.LayoutParams) holder.textLl
                .getLayoutParams();
        textLlLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.textLl.setLayoutParams(textLlLayoutParams);
        // Text and call labels leave 15dp of padding on each side inside the widest bubble.
        holder.contentTv.setMaxWidth((int) (maxWidth - DisplayUtils.getPxByDp(context, 15) * 2));
        holder.callTv.setMaxWidth((int) (maxWidth - DisplayUtils.getPxByDp(context, 15) * 2));
        holder.fileRl.getLayoutParams().width = maxWidth;
        holder.meetLl.getLayoutParams().width = maxWidth;
        holder.mergeLl.getLayoutParams().width = maxWidth;
        holder.linkRl.getLayoutParams().width = maxWidth;
        holder.templateRl.getLayoutParams().width = maxWidth;

        setTime(holder, msgDetail, position);

        holder.coverView.setVisibility(View.GONE);
    }

    /**
     * Shows the time header only when this message arrived at least 3 minutes (60 × 3000 = 180000
     * ms) after the previous one. Example: previous at 10:00:00 and this at 10:02:30 gives 150000
     * ms, so the header is hidden; at 10:03:00 it shows. The first row always shows it with double
     * top padding. Only Holder and NoticeHolder have a time view, so one of them must be passed.
     */
    private void setTime(ViewHolder holder, MsgDetail msgDetail, int position) {
        if (holder == null) {
            return;
        }
        Holder commonHolder = holder instanceof Holder ? (Holder) holder : null;
        NoticeHolder noticeHolder = holder instanceof NoticeHolder ? (NoticeHolder) holder : null;

        // 发送时间
        TextView timeTv = commonHolder != null ? commonHolder.timeTv : noticeHolder.timeTv;
        if (position > 0) {
            timeTv.setPadding(0, dp11, 0, dp11);

            // Compares with the previous list entry, whatever its type, notices included.
            MsgDetail preMsgDetail = msgDetailList.get(position - 1);
            boolean isWithin3Minites =
                    (msgDetail.getReceiveTime() - preMsgDetail.getReceiveTime()) < (60 * 3000);
            if (isWithin3Minites) {
                timeTv.setVisibility(View.GONE);
            } else {
                timeTv.setVisibility(View.VISIBLE);
            }
        } else {
            timeTv.setPadding(0, dp11 * 2, 0, dp11);
            timeTv.setVisibility(View.VISIBLE);
        }
        timeTv.setText(DateUtils.getMsgLatestTimeString(msgDetail.getReceiveTime(), 1));
    }

    /**
     * The avatar tap resolves app user ids for the current user and the avatar's owner and, in
     * group chats only, their role ids; outside groups both roles stay -1. In multi-select mode
     * the tap toggles the row's checkbox instead.
     */
    private void goUserDetail(Holder holder, final String jytId) {
        if (holder == null) {
            return;
        }
        holder.avatarIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }

                String userId = getAppUserId(curJytId);
                String otherUserId = getAppUserId(jytId);
                long roleId = -1;
                long otherRoleId = -1;

                if (ChatTypeEnum.GROUP.getValue() == chatType) {
                    roleId = getRoleId(curJytId);
                    otherRoleId = getRoleId(jytId);
                }

                GroupHelper.goUserDetailPage(userId, otherUserId, roleId, otherRoleId, jytId);
            }
        });
    }

    /**
     * Returns the app user id from the cache or the database and caches database hits. Empty input
     * or an id found nowhere gives an empty string.
     */
    private String getAppUserId(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return "";
        }

        EtohUser etohUser = userId2EtohUserMap.get(jytId);
        if (etohUser == null) {
            etohUser = etohUserDao.getEtohUser(jytId);
            if (etohUser != null) {
                userId2EtohUserMap.put(jytId, etohUser);

                return etohUser.getAppUserId();
            } else {
                return "";
            }
        } else {
            return etohUser.getAppUserId();
        }
    }

    /**
     * Role of a member of this group: cache first, then GroupMemberDao for chatId. A database miss
     * returns -1 and is not cached, so it is queried again next time, and a null stored in the
     * cache also yields -1.
     */
    private long getRoleId(String jytId) {
        long roleId = -1;
        if (Validators.isEmpty(jytId)) {
            return roleId;
        }

        if (!roleIdMap.containsKey(jytId)) {
            GroupMember gm = groupMemberDao.getSingleMember(chatId, jytId);
            if (gm != null) {
                roleIdMap.put(jytId, gm.getRoleId());
                roleId = gm.getRoleId();
            }
        } else {
            Long r = roleIdMap.get(jytId);
            if (r != null) {
                roleId = r;
            }
        }

        return roleId;
    }

    /**
     * Sets the status area of an own message: a spinner or cancel button while sending, a resend
     * button and an optional reason after failure, and nothing after success.
     */
    private void initRightSend(RightHolder holder, final MsgDetail msgDetail, int position) {
        if (holder == null) {
            return;
        }

        holder.messageTv.setVisibility(View.GONE);

        int sendStatus = msgDetail.getSendStatus();
        long sendTime = msgDetail.getReceiveTime();
        long currentTime = System.currentTimeMillis();
        int msgType = msgDetail.getMsgType();

        // Time after which a message still sending (status 1) counts as failed: 30000 ms, or
        // 300000 ms for files, plus a 2000 ms margin. A text sent 33 s ago that is still in status
        // 1 becomes 2, while a file needs 302 s. Only the in-memory object changes here.
        long timeout = 30000;
        if (MsgType.FILE.getValue() == msgType) {
            timeout += 270000;
        }
        if (1 == sendStatus && (currentTime - sendTime) >= (timeout + 2000)) {
            msgDetail.setSendStatus(2);
            sendStatus = 2;
        }

        if (sendStatus == 2) {
            // 发送失败
            String failReason = msgDetail.getFailReason();
            if (!Validators.isEmpty(failReason)) {
                holder.messageTv.setVisibility(View.VISIBLE);
                holder.messageTv.setText(failReason);
            }
            holder.resendBtn.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.cancelBtn.setVisibility(View.GONE);

            holder.resendBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.resendMsg(msgDetail);
                    }
                }
            });
        } else if (sendStatus == 1) {
            // 发送中
            if (MsgType.VIDEO.getValue() == msgType) {
                // Videos in progress get a cancel button instead of a spinner; it passes the id to
                // ChatHelper.addCanceledMsg and does not change the row itself.
                holder.cancelBtn.setVisibility(View.VISIBLE);
                holder.cancelBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        String msgId = msgDetail.getMsgId();
                        ChatHelper.addCanceledMsg(msgId);
                    }
                });
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.cancelBtn.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            holder.resendBtn.setVisibility(View.GONE);
        } else {
            // 发送成功
            holder.progressBar.setVisibility(View.GONE);
            holder.cancelBtn.setVisibility(View.GONE);
            holder.resendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every other content block, renders the text with emoji images (with the search hit
     * colored when this is the highlighted message) and then, for quotes, fills the reply block.
     */
    private void initText(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);
        holder.replyRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        String content = StringUtil.replaceNewLines(msgDetail.getContent());

        boolean isHighlight = !Validators.isEmpty(highlightMsgId)
                && highlightMsgId.equals(msgDetail.getMsgId())
                && !Validators.isEmpty(highlightText);
        LogUtils.debug(TAG, "是否需要高亮显示：" + isHighlight);

        if (isHighlight) {
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, holder.contentTv,
                    content, highlightText, highlightColor,
                    true, false, dp25, dp25, !isSelMore);
        } else {
            TextViewHtmlUtil.setTextByBqImg(context, holder.contentTv,
                    content, dp25, dp25, !isSelMore);
        }

        // 特殊类型2为引用消息
        boolean isReply = 2 == msgDetail.getSpecialType();
        LogUtils.debug(TAG, "是否是引用：" + isReply);
        if (!isReply) {
            return;
        }

        // Quoted message lookup order is the memory map, then the reply table, then the server.
        // The server path returns early, and requestReplyMsgById rebinds the row when the data
        // arrives.
        ReplyMsg replyMsg = replyMsgMap.get(msgDetail.getReplyMsgId());
        if (replyMsg == null) {
            replyMsg = replyMsgDao.getFullReplyMsg(msgDetail.getReplyMsgId());
            if (replyMsg == null) {
                requestReplyMsgById(position, chatType, chatId, msgDetail.getReplyMsgId());
                return;
            } else {
                replyMsgMap.put(msgDetail.getReplyMsgId(), replyMsg);
            }
        }

        initReply(holder, replyMsg);
    }

    /**
     * Builds a fresh selection helper on this text, then after 200 ms requests focus, shows the
     * handles and passes the last touch-down coordinates to onLongClick. The delay runs that part
     * on a later pass of the main thread.
     */
    private void showTextSelection(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        LogUtils.debug(TAG, "showTextSelection");
        if (selectableTextHelper != null) {
            selectableTextHelper.destroy();
        }
        selectableTextHelper = new SelectableTextHelper.Builder(holder.contentTv)
                .setSelectedColor(context.getResources().getColor(R.color.jyt_color_5EC3FF))
                .setCursorHandleColor(context.getResources().getColor(R.color.jyt_color_5EC3FF))
                .setCursorHandleSizeInDp(20).build();
        selectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content) {
                LogUtils.debug(TAG, "当前position：" + position + "，选中的文本：" + (content == null ? "" : content.toString()));
            }
        });

        holder.contentTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.contentTv.requestFocusFromTouch();
                selectableTextHelper.showSelectView();
                LogUtils.debug(TAG, "selectableTextHelper.showSelectView()");
                if (callback != null) {
                    callback.onLongClick(holder, position, msgDetail, downX, downY);
                }
            }
        }, 200);
    }

    /**
     * Dismisses the handles of the current helper, if one has been built.
     */
    private void hideTextSelection() {
        if (selectableTextHelper != null) {
            selectableTextHelper.dismiss();
        }
    }

    /**
     * Shows only the image view, sized from picTip, and loads the picture with Glide. Content that
     * does not start with http is treated as local: "/m" is appended and the result goes through
     * FileUtils.getDrawableFileName before loading.
     */
    private void initImage(Holder holder, final MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        String picWH = msgDetail.getPicTip();
        setImageWH(context, picWH, holder.imageView);

        String url = msgDetail.getContent();
        if (Validators.isEmpty(url)) {
            url = "";
        } else if (!url.startsWith("http")) {
            url += "/m";
            url = FileUtils.getDrawableFileName(url);
        }

        RightHolder rightHolder = holder instanceof RightHolder ? (RightHolder) holder : null;
        int padding = (int) DisplayUtils.getPxByDp(context, 8);
        float topLeft = 0;
        float topRight = 0;
        float bottomLeft = 0;
        float bottomRight = 0;
        // Rounds three corners by 8dp and leaves square the corner nearest the avatar: top-right
        // on own messages, top-left on others.
        if (rightHolder != null) {
            topLeft = padding;
            bottomRight = padding;
            bottomLeft = padding;
        } else {
            topRight = padding;
            bottomRight = padding;
            bottomLeft = padding;
        }
        int defaultPicRes = R.color.jyt_color_gray_content;
        RequestOptions options = new RequestOptions().placeholder(defaultPicRes).error(defaultPicRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA).transform(
                        new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
        Glide.with(context).load(url).apply(options).into(holder.imageView);

        // Pictures get no bubble background; the rounded image stands in for the bubble.
        holder.itemRl.setBackgroundResource(0);
    }

    /**
     * 按图片宽高比计算视频操作布局的大小
     */
    public static void calculateVideoOptLayoutParam(String picTip, ImageView imageView, RelativeLayout optLayout) {
        // Fits the overlay box inside the cover's current layout size with the picture's aspect
        // ratio. Example: picTip "1600,900" in a 300×300 cover gives wh 1.78 and a 300×168 box,
        // while "900,1600" gives 168×300. It must run after setImageWH has sized the cover;
        // non-positive results, such as those from a wrap_content size, leave the box unchanged.
        if (Validators.isEmpty(picTip)) {
            return;
        }

        if (imageView == null || optLayout == null) {
            return;
        }

        try {
            int[] picWH = getImageWH(picTip);
            int picW = picWH[0];
            int picH = picWH[1];
            double wh = picW * 1.0 / picH;

            int containerW = imageView.getLayoutParams().width;
            int containerH = imageView.getLayoutParams().height;

            int videoOptW = containerW;
            int videoOptH = containerH;
            if (picW > picH) {
                videoOptH = (int) (videoOptW / wh);
            } else {
                videoOptW = (int) (videoOptH * wh);
            }

            if (videoOptW > 0) {
                optLayout.getLayoutParams().width = videoOptW;
            }
            if (videoOptH > 0) {
                optLayout.getLayoutParams().height = videoOptH;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits "width,height" into two ints. Empty input gives null. A malformed part leaves that
     * slot and any later slot at 0, so "640,x" gives {640, 0}.
     */
    public static int[] getImageWH(String picTip) {
        if (Validators.isEmpty(picTip)) {
            return null;
        }

        String[] sArr = picTip.split(",");
        int[] rArr = new int[2];
        try {
            rArr[0] = Integer.parseInt(sArr[0]);
            rArr[1] = Integer.parseInt(sArr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rArr;
    }

    /**
     * Sizes the view from "width,height" converted by DisplayUtils.getRealPx. If either side
     * exceeds the converted 400 limit, both sides become that limit, so large pictures show as a
     * square while smaller ones keep their ratio. Missing or unparsable values leave the view's
     * size unchanged.
     */
    public static void setImageWH(Context context, String picWH, ImageView imageView) {
        if (context == null) {
            return;
        }

        if (Validators.isEmpty(picWH)) {
            return;
        }

        if (imageView == null) {
            return;
        }

        String[] s = picWH.split(",");
        try {
            int imageW = Integer.parseInt(s[0]);
            int imageH = Integer.parseInt(s[1]);
            imageW = (int) DisplayUtils.getRealPx(context, imageW);
            imageH = (int) DisplayUtils.getRealPx(context, imageH);

            int imageMaxLength = (int) DisplayUtils.getRealPx(context, 400);
            if (imageW > imageMaxLength || imageH > imageMaxLength) {
                imageW = imageMaxLength;
                imageH = imageMaxLength;
            }

            imageView.getLayoutParams().width = imageW;
            imageView.getLayoutParams().height = imageH;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the voice bubble in its playing or idle state. The playing row shows the animated icon
     * and counts down from the remaining length; other rows show the static icon and full
     * duration. A click marks incoming voice as played and passes the views to voiceClick, and
     * touch and long press feed the shared long-press menu.
     */
    private void initVoice(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.VISIBLE);

        LinearLayout voiceLayout = holder.voiceLayout.getVoiceLayout();
        ImageView beforeIv = holder.voiceLayout.getBeforeIv();
        ImageView afterIv = holder.voiceLayout.getAfterIv();
        TextView timeTv = holder.voiceLayout.getTimeTv();

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;

        int isClick = msgDetail.getIsClick();
        // A row counts as playing when its adapter position equals the voicePlayPosition set by
        // notifyVoiceChanged.
        boolean isPlaying = voicePlayPosition == position;
        // Incoming voice with isClick 0 shows the new-message marker that initCommon hid.
        if (leftHolder != null && isClick == 0) {
            leftHolder.newMsgView.setVisibility(View.VISIBLE);
        }

        holder.voiceLayout.setType(VoiceLinearLayout.LEFT_TYPE);
        long length = msgDetail.getDuration();
        LogUtils.debug(TAG, "isPlaying：" + isPlaying);
        if (isPlaying) {
            // Resumes from the remaining length when updateVoiceLength supplied one, otherwise
            // starts from the full duration.
            length = leftVoiceLength > 0 ? leftVoiceLength : length;
            holder.voiceLayout.setTime(length);

            LogUtils.debug(TAG, "剩余时长：" + length);

            int beforeRes = R.mipmap.jyt_icon_chat_left_voice_play;
            int afterRes = R.drawable.jyt_chat_left_voice_anim;
            beforeIv.setImageResource(beforeRes);
            afterIv.clearAnimation();
            afterIv.setImageResource(afterRes);
            animationDrawable = (AnimationDrawable) afterIv.getDrawable();
            animationDrawable.start();

            // Rebinding the playing row replaces its timer; the old timer is finished and
            // cancelled first so it stops writing to the label.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.onFinish();
                holder.countDownTimer.cancel();
            }

            length = getTime(length);
            // Counts down the length rounded to whole seconds, ticking once a second, and runs 400
            // ms longer than that length.
            holder.countDownTimer = new VoiceCountDownTimer(length + 400, 1000);
            holder.countDownTimer.setInitTimeLength(length);
            holder.countDownTimer.setTimeTv(timeTv);
            holder.countDownTimer.start();
        } else {
            holder.voiceLayout.setTime(length);

            int beforeRes = R.mipmap.jyt_icon_chat_left_voice_pause;
            int afterRes = R.mipmap.jyt_icon_chat_left_voice_three;
            beforeIv.setImageResource(beforeRes);
            afterIv.clearAnimation();
            afterIv.setImageResource(afterRes);

            // Idle rows drop their timer so a recycled holder does not keep counting.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
        }

        final LeftHolder finalLeftHolder = leftHolder;
        voiceLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }

                // Only incoming voice is marked as played: in memory through setIsClick(1), on
                // screen by hiding the marker, and in the database by writing 1 to the
                // audit_status column.
                if (!msgDetail.isOut()) {
                    if (msgDetail.getIsClick() == 0) {
                        msgDetail.setIsClick(1);
                        if (finalLeftHolder != null) {
                            finalLeftHolder.newMsgView.setVisibility(View.GONE);
                        }
                        ContentValues values = new ContentValues();
                        values.put("audit_status", 1);
                        msgDao.modifyMsgById(curJytId, chatId, chatType, msgDetail.getMsgId(), values);
                    }
                }

                if (callback != null) {
                    callback.voiceClick(msgDetail, position, finalLeftHolder != null, beforeIv, afterIv, timeTv);
                }
            }
        });

        // Records the raw screen position of the press and returns false, so click and long-click
        // handling still run.
        voiceLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    LogUtils.debug(TAG, "语音按下的downX：" + downX + "，downY：" + downY);
                }
                return false;
            }
        });
        voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return true;
                }
                if (callback != null) {
                    callback.onLongClick(holder, position, msgDetail, downX, downY);
                }
                return true;
            }
        });
    }

    /**
     * 非整秒的时长按秒取整后换算为毫秒
     */
    private long getTime(long length) {
        // Whole-second lengths pass through unchanged (5000 stays 5000). Other lengths are
        // converted to seconds by DateUtils.getTimeSecond with the arguments shown and multiplied
        // back to milliseconds.
        if (length % 1000 != 0) {
            length = DateUtils.getTimeSecond(length, 90, true) * 1000;
        }
        return length;
    }

    /**
     * Shows the file card with the name shortened by getShowFileName (limit 20), the size text as
     * stored and an icon looked up by name. Own file cards switch to the jyt_icon_chat_c
     * background.
     */
    private void initFile(Holder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        if (leftHolder == null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        holder.voiceLayout.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.VISIBLE);

        String fileName = msgDetail.getFileName();
        String fileSize = msgDetail.getFileSize();
        String fileType = msgDetail.getFileType();

        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        String showFileName = StringUtil.getShowFileName(fileName, fileType, 20);
        holder.fileNameTv.setText(showFileName);
        holder.fileNameTv.requestLayout();
        holder.fileSizeTv.setText(fileSize);

        LogUtils.debug(TAG, "原文件类型：" + fileType);
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);

        // The icon is found by the name "jyt_icon_" plus the normalized extension, so an extension
        // normalized to "pdf" looks up "jyt_icon_pdf". getIdentifier returns 0 when no such mipmap
        // exists, which selects jyt_icon_other.
        int drawableId = 0;
        try {
            drawableId = context.getResources().getIdentifier(
                    "jyt_icon_" + fileType, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawableId = drawableId == 0 ? R.mipmap.jyt_icon_other : drawableId;

        holder.fileIv.setImageResource(drawableId);
    }

    private void initAnnouncement(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        String content = "@所有人" + "\n" + msgDetail.getContent();

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);
        holder.replyRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        holder.contentTv.setText(content);
    }

    /**
     * Shows a one-line call summary with a voice or video icon at its start.
     */
    private void initCall(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        int chatType = msgDetail.getChatType();
        // Messages outside single chats are shown as text, matching their view type.
        if (ChatTypeEnum.SINGLE.getValue() != chatType) {
            initText(holder, msgDetail, position);
            return;
        }

        int msgType = msgDetail.getMsgType();
        String callContent = msgDetail.getContent();
        Drawable icon = voiceDrawable;
        if (MsgType.VIDEO_CALL.getValue() == msgType) {
            icon = videoDrawable;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.VISIBLE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        holder.callTv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        holder.callTv.setText(callContent);
    }

    /**
     * Shows a meeting card with its title, a host line and a join button that is enabled only
     * while the meeting is running.
     */
    private void initMeet(Holder holder, final MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        if (leftHolder == null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.VISIBLE);
        holder.replyRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        // Small marker drawn as a rectangle in blueColor with 3dp corners.
        ShapeUtils.setRectangleShape(holder.meetPoint, blueColor, dp3);

        holder.meetNameTv.setText(msgDetail.getContent());

        // With an empty host name the label stays just "主持人：".
        String hostName = "主持人：";
        String hostNameStr = msgDetail.getHostName();
        if (!Validators.isEmpty(hostNameStr)) {
            hostName += hostNameStr;
        }
        holder.hostNameTv.setText(hostName);

        // 会议状态2表示会议进行中
        if (2 == msgDetail.getConferencingState()) {
            holder.joinMeetBtn.setText("加入会议");
            holder.joinMeetBtn.setEnabled(true);
            holder.joinMeetBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.onClick(msgDetail);
                    }
                }
            });
        } else {
            holder.joinMeetBtn.setText("会议已结束");
            holder.joinMeetBtn.setEnabled(false);
            // The listener is cleared because a recycled holder may still carry the join action of
            // a running meeting.
            holder.joinMeetBtn.setOnClickListener(null);
        }
    }

    /**
     * Shows the video cover with its duration, sized and rounded like images, plus an overlay with
     * upload progress or a play icon.
     */
    private void initVideo(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.VISIBLE);

        // Uses the local thumbnail while that file still exists on disk, otherwise the remote
        // thumbnail path.
        String url = msgDetail.getThumbnailLocalPath();
        if (Validators.isEmpty(url)) {
            url = msgDetail.getThumbnailPath();
        } else {
            File file = new File(url);
            if (!file.exists()) {
                url = msgDetail.getThumbnailPath();
            }
        }
        long length = msgDetail.getDuration();
        holder.videoDurationTv.setText(DateUtils.videoDurationFormat(length));

        String picWH = msgDetail.getPicTip();
        setImageWH(context, picWH, holder.videoCoverIv);

        RightHolder rightHolder = holder instanceof RightHolder ? (RightHolder) holder : null;
        int padding = (int) DisplayUtils.getPxByDp(context, 8);
        float topLeft = 0;
        float topRight = 0;
        float bottomLeft = 0;
        float bottomRight = 0;
        if (rightHolder != null) {
            topLeft = padding;
            bottomRight = padding;
            bottomLeft = padding;
        } else {
            topRight = padding;
            bottomRight = padding;
            bottomLeft = padding;
        }
        int defaultPicRes = R.color.jyt_color_gray_content;
        RequestOptions options = new RequestOptions().placeholder(defaultPicRes).error(defaultPicRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA).transform(
                        new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
        Glide.with(context).load(url).apply(options).into(holder.videoCoverIv);

        holder.itemRl.setBackgroundResource(0);

        // 设置布局大小
        calculateVideoOptLayoutParam(picWH, holder.videoCoverIv, holder.videoOptRl);

        // 显示发送进度
        String msgId = msgDetail.getMsgId();
        // Progress shows only while ChatHelper.msgCallbackMap has an entry for this message. A
        // percent of 0.456 shows "45%" because the cast truncates; 1 or more shows the play icon.
        if (ChatHelper.msgCallbackMap.containsKey(msgId)) {
            double videoPercent = msgDetail.getVideoPercent();
            if (videoPercent >= 1) {
                holder.videoPercentTv.setVisibility(View.GONE);
                holder.videoPlayIv.setVisibility(View.VISIBLE);
            } else {
                holder.videoPercentTv.setText(((int) (videoPercent * 100)) + "%");
                holder.videoPercentTv.setVisibility(View.VISIBLE);
                holder.videoPlayIv.setVisibility(View.GONE);
            }
        } else {
            holder.videoPlayIv.setVisibility(View.VISIBLE);
            holder.videoPercentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Widens the text block to maxWidth, shows "sender:" above the quote and fills the quote by
     * its type. Types not listed show the upgrade hint.
     */
    private void initReply(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        ((RelativeLayout.LayoutParams) holder.textLl.getLayoutParams()).width = maxWidth;

        holder.replyRl.setVisibility(View.VISIBLE);

        holder.replySendNameTv.setText(replyMsg.getSenderName() + ":");

        int msgType = replyMsg.getMsgType();
        if (MsgType.TEXT.getValue() == msgType) {
            initReplyText(holder, replyMsg);
        } else if (MsgType.IMAGE.getValue() == msgType) {
            initReplyImage(holder, replyMsg);
        } else if (MsgType.FILE.getValue() == msgType) {
            initReplyFile(holder, replyMsg);
        } else if (MsgType.ANNOUNCEMENT.getValue() == msgType) {
            initReplyAnnouncement(holder, replyMsg);
        } else if (MsgType.VIDEO.getValue() == msgType) {
            initReplyVideo(holder, replyMsg);
        } else {
            initReplyUnknown(holder);
        }
    }

    /**
     * Quoted text is rendered with emoji images the same way as message text, but never
     * highlighted.
     */
    private void initReplyText(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.VISIBLE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyVideoRl.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);

        String content = StringUtil.replaceNewLines(replyMsg.getContent());

        TextViewHtmlUtil.setTextByBqImg(context, holder.replyContentTv,
                content, dp25, dp25, true);
    }

    /**
     * Shows a quoted picture. Tapping it opens the image viewer with this one picture, or toggles
     * the checkbox in multi-select mode. The PhotoImg records whether the quoted sender is the
     * current user.
     */
    private void initReplyImage(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.GONE);
        holder.replyImageView.setVisibility(View.VISIBLE);
        holder.replyVideoRl.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);

        String picWH = replyMsg.getPicTip();
        setImageWH(context, picWH, holder.replyImageView);

        String picUrl = replyMsg.getContent();

        int defaultPicRes = R.color.jyt_color_gray_content;
        RequestOptions options = new RequestOptions().placeholder(defaultPicRes).error(defaultPicRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(picUrl).apply(options).into(holder.replyImageView);

        holder.replyImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }

                ArrayList<PhotoImg> photoList = new ArrayList<>();
                PhotoImg photoImg = new PhotoImg(replyMsg.getMsgId(), chatName, 0, picUrl, "",
                        0L, replyMsg.isOri(), replyMsg.getSenderId().equals(JytUserHelper.curJytId),
                        replyMsg.getLocalPicId());
                photoList.add(photoImg);

                ActivityHelper.gotoViewImageActivity(context, 0, chatName, photoList, 0, 0);
            }
        });
    }

    /**
     * Shows a quoted file card with the name shortened (limit 14), the size and a type icon found
     * the same way as in initFile. Tapping opens the document from the quoted content path, or
     * toggles the checkbox in multi-select mode.
     */
    private void initReplyFile(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.GONE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyVideoRl.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.VISIBLE);

        String fileName = replyMsg.getFileName();
        String fileSize = replyMsg.getFileSize();
        String fileType = replyMsg.getFileType();

        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        String showFileName = StringUtil.getShowFileName(fileName, fileType, 14);

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        int bgColor = context.getResources().getColor(R.color.jyt_color_fafafa);
        int color = context.getResources().getColor(R.color.jyt_color_white);

        // The card's 4dp rounded background is color fafafa inside incoming bubbles and white
        // inside own ones.
        color = leftHolder != null ? bgColor : color;
        ShapeUtils.setRectangleShape(holder.replyFileRl, color, dp4);

        holder.replyFileNameTv.setText(showFileName);
        holder.replyFileSizeTv.setText(fileSize);

        LogUtils.debug(TAG, "原文件类型：" + fileType);
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);

        int drawableId = 0;
        try {
            drawableId = context.getResources().getIdentifier(
                    "jyt_icon_" + fileType, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        drawableId = drawableId == 0 ? R.mipmap.jyt_icon_other : drawableId;

        holder.replyFileIv.setImageResource(drawableId);

        holder.replyFileRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }
                FileUtils.openDocument(context, replyMsg.getFileName(), replyMsg.getContent());
            }
        });
    }

    private void initReplyAnnouncement(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.VISIBLE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyVideoRl.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);

        String content = replyMsg.getContent();
        holder.replyContentTv.setText(content);
    }

    /**
     * Shows a quoted video cover with its duration. A tap opens the video through
     * ChatHelper.openLocalVideo, which casts the adapter's context, so that context must be an
     * Activity.
     */
    private void initReplyVideo(Holder holder, ReplyMsg replyMsg) {
        if (holder == null || replyMsg == null) {
            return;
        }

        holder.replyContentTv.setVisibility(View.GONE);
        holder.replyImageView.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);
        holder.replyVideoRl.setVisibility(View.VISIBLE);

        final String videoPath = replyMsg.getContent();
        final String thumbnail = replyMsg.getThumbnailPath();
        long length = replyMsg.getDuration();
        holder.replyVideoDurationTv.setText(DateUtils.videoDurationFormat(length));

        String picWH = replyMsg.getPicTip();
        setImageWH(context, picWH, holder.replyVideoCoverIv);

        // 设置布局大小
        calculateVideoOptLayoutParam(picWH, holder.replyVideoCoverIv, holder.replyVideoOptRl);

        int defaultPicRes = R.color.jyt_color_gray_content;
        RequestOptions options = new RequestOptions().placeholder(defaultPicRes).error(defaultPicRes)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(thumbnail).apply(options).into(holder.replyVideoCoverIv);

        // 播放视频
        holder.replyVideoRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 查看视频
                ChatHelper.openLocalVideo((Activity) context, chatName, replyMsg.getMsgId(),
                        videoPath, thumbnail, 0, 35);
            }
        });
    }

    /**
     * Fallback for quoted message types this adapter does not render.
     */
    private void initReplyUnknown(Holder holder) {
        if (holder == null) {
            return;
        }

        holder.replyImageView.setVisibility(View.GONE);
        holder.replyFileRl.setVisibility(View.GONE);
        holder.replyVideoRl.setVisibility(View.GONE);
        holder.replyContentTv.setVisibility(View.VISIBLE);
        holder.replyContentTv.setText("当前版本过低，请升级到最新版本");
    }

    /**
     * Shows a forwarded-record card with its title and a preview of at most five records. Records
     * come from the JSON stored on the message. When none is stored, the zip is downloaded and the
     * card stays empty until the download callback stores the JSON and rebinds the row.
     */
    private void initMergeMsg(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        if (leftHolder == null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.VISIBLE);
        holder.videoRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        holder.mergeTitle.setText(msgDetail.getContent());

        String localMergeMsgJson = msgDetail.getMergeMsgJson();
        String mergeMsgFileUrl = msgDetail.getFileUrl();
        if (Validators.isEmpty(localMergeMsgJson)) {
            // Each bind that finds no JSON picks a new UUID folder, so repeated binds download
            // into separate folders.
            String name = UUIDUtils.createId() + "/";
            String fileSavePath = FileUtils.getMergeMsgFileDir(context) + name + "chatRecord.zip";
            String unzipDir = FileUtils.getMergeMsgFileDir(context) + name;
            // 本地没有聊天记录，下载zip文件并解压缩
            String key = SecurityUtils.encodeByMD5(msgDetail.getFileUrl() + msgDetail.getTime());
            // The archive password is the MD5 of fileUrl followed by the message time.
            downLoadFile(context, fileSavePath, unzipDir, mergeMsgFileUrl, key,
                    msgDetail, position);

            if (Validators.isEmpty(msgDetail.getMergeMsgJson())) {
                holder.moreMergeMsg.setVisibility(View.GONE);
                holder.mergeMsgList.setAdapter(null);
                return;
            }
        }

        // Each record is converted to a MsgDetail for MergeMsgAdapter; null records and failed
        // conversions are skipped.
        List<ContentMsg> mergeMsgList = JSONObject.parseArray(localMergeMsgJson, ContentMsg.class);
        List<MsgDetail> mergeMsgDetailList = new ArrayList<>();
        for (ContentMsg m : mergeMsgList) {
            if (m == null) {
                continue;
            }
            MsgDetail mm = MsgDao.convert(curJytId, chatId, m, false, m.getMsgType(), true);
            if (mm == null) {
                continue;
            }
            mergeMsgDetailList.add(mm);
        }

        // Above five records the "more" bar shows the full count and the preview keeps the first
        // five: 8 records show "共8条聊天记录" and 5 rows.
        if (mergeMsgDetailList.size() > 5) {
            holder.moreMergeMsg.setVisibility(View.VISIBLE);
            holder.mergeTag.setText("共" + mergeMsgDetailList.size() + "条聊天记录");
            mergeMsgDetailList = new ArrayList<>(mergeMsgDetailList.subList(0, 5));
        } else {
            holder.moreMergeMsg.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are set on each bind of this row.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        holder.mergeMsgList.setLayoutManager(layoutManager);
        MergeMsgAdapter mergeMsgAdapter = new MergeMsgAdapter(context, mergeMsgDetailList);
        holder.mergeMsgList.setAdapter(mergeMsgAdapter);
    }

    /**
     * Shows the link text with a copy button, opens the link in a web page on tap and uses the
     * shared long-press flow. The preview block appears only when parsing succeeded and gave a
     * title; the in-progress label shows while parsing is still running.
     */
    private void initLink(Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.VISIBLE);

        String content = msgDetail.getContent();
        holder.linkTextTv.setText(content);
        final String linkUrl = content;
        holder.linkCopyBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is used as both the clip label and the clip text.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));

                ToastUtils.displayTextLong(ToastUtils.SUCCESS, "链接复制成功");
            }
        });

        holder.linkRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }

                CommonWebViewActivity.showWebViewPageByUrl(context, msgDetail.getContent());
            }
        });

        holder.linkRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    LogUtils.debug(TAG, "链接按下的downX：" + downX + "，downY：" + downY);
                }
                return false;
            }
        });
        holder.linkRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return true;
                }
                if (callback != null) {
                    callback.onLongClick(holder, position, msgDetail, downX, downY);
                }
                return true;
            }
        });

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        if (leftHolder == null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        // 设置链接解析信息
        int linkStatus = msgDetail.getLinkStatus();
        if (LinkStatusEnum.SUCCESS.getValue() == linkStatus) {
            holder.linkInfoRl.setVisibility(View.VISIBLE);
            String title = msgDetail.getLinkTitle();
            String remark = msgDetail.getLinkRemark();
            String coverUrl = msgDetail.getLinkImg();
            if (Validators.isEmpty(title)) {
                holder.linkInfoRl.setVisibility(View.GONE);
            } else {
                holder.linkTitleTv.setText(title);
                // An empty remark falls back to the raw link text.
                remark = !Validators.isEmpty(remark) ? remark : content;
                holder.linkRemarkTv.setText(remark);
                if (Validators.isEmpty(coverUrl)) {
                    holder.linkImgIv.setImageResource(R.mipmap.jyt_img_link_cover);
                } else {
                    GlideLoader.loadRoundPic(context, coverUrl, R.mipmap.jyt_img_link_cover, 4, holder.linkImgIv);
                }
            }
        } else {
            holder.linkInfoRl.setVisibility(View.GONE);
        }
        if (LinkStatusEnum.ING.getValue() == linkStatus) {
            holder.linkIngTv.setVisibility(View.VISIBLE);
        } else {
            holder.linkIngTv.setVisibility(View.GONE);
        }
    }

    /**
     * 应用模板消息
     */
    private void initTemplate(Holder holder, final MsgDetail msgDetail) {
        // Shows an app template card built from the message's ext JSON. ldTemplateNo decides which
        // parts show: the title only for Chat2, content for Chat1 to Chat4, images for Chat3 to
        // Chat6, and the action button for Chat1 to Chat6 when click is 1. The button area starts
        // hidden and appears only through setLinkUrlView, and unparsable ext JSON or a missing
        // templateData leaves the card otherwise unfilled.
        if (holder == null || msgDetail == null) {
            return;
        }

        LeftHolder leftHolder = holder instanceof LeftHolder ? (LeftHolder) holder : null;
        if (leftHolder == null) {
            holder.itemRl.setBackgroundResource(R.mipmap.jyt_icon_chat_c);
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.replyRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.VISIBLE);
        holder.templateOptLl.setVisibility(View.GONE);

        // 解析扩展信息
        String extJson = msgDetail.getExtJson();
        JSONObject extObj = null;
        try {
            extObj = JSONObject.parseObject(extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extObj == null) {
            return;
        }

        JSONObject templateObj = extObj.getJSONObject("templateData");
        if (templateObj == null) {
            return;
        }

        String ldTemplateNo = JsonEntityUtils.getNotNullString(templateObj, "ldTemplateNo");

        setSecondTagInfo(holder, templateObj);

        // 标题
        String title = ChatHelper.filterTitle(JsonEntityUtils.getNotNullString(extObj, "title"));
        setTemplateTitle(holder, title, ldTemplateNo);

        // 内容
        String content = StringUtil.replaceNewLines(msgDetail.getContent());
        setTemplateContent(holder, content, msgDetail.getMsgId(), ldTemplateNo);

        // 图片
        JSONArray picUrlArr = templateObj.getJSONArray("picUrls");
        List<String> picUrls = JSONObject.parseArray(picUrlArr != null ? picUrlArr.toJSONString() : "", String.class);
        setTemplateImage(holder, picUrls, ldTemplateNo);

        // 点击按钮
        setTemplateLinkView(holder, msgDetail.isOut(), extObj, templateObj, ldTemplateNo);
    }

    /**
     * 设置应用信息
     */
    private void setSecondTagInfo(Holder holder, JSONObject templateObj) {
        // Shows the logo and name of the card's first second tag, taken from the cache or
        // SecondTagDao. When no tag is found, both the logo and the name are empty.
        if (holder == null || templateObj == null) {
            return;
        }

        // 只取二级标签的第一个标签
        JSONArray secondTags = templateObj.getJSONArray("secondTags");
        List<String> secondTagArr = JSONObject.parseArray(secondTags != null ? secondTags.toJSONString() : "", String.class);
        String tagCode = "";
        if (!Validators.isEmpty(secondTagArr)) {
            tagCode = secondTagArr.get(0);
        }
        SecondTag secondTag = secondTagMap.get(tagCode);
        if (secondTag == null) {
            secondTag = secondTagDao.getSecondTagByCode(curJytId, tagCode);
            if (secondTag != null) {
                secondTagMap.put(tagCode, secondTag);
            }
        }
        String logo = secondTag != null ? secondTag.getTagLogo() : "";
        String name = secondTag != null ? secondTag.getTagValue() : "";

        GlideLoader.loadPic(context, logo, 0, holder.templateLogoIv);
        holder.templateNameTv.setText(name);
    }

    /**
     * The title shows only for Chat2 and only when it is not empty.
     */
    private void setTemplateTitle(Holder holder, String title, String ldTemplateNo) {
        if (holder == null) {
            return;
        }

        if (Validators.isEmpty(title)) {
            holder.templateTitleTv.setVisibility(View.GONE);
        } else {
            if ("Chat2".equals(ldTemplateNo)) {
                holder.templateTitleTv.setVisibility(View.VISIBLE);
                holder.templateTitleTv.setText(title);
            } else {
                holder.templateTitleTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Content shows for Chat1 to Chat4 when not empty, highlighted like text messages when this
     * message is the search hit.
     */
    private void setTemplateContent(Holder holder, String content, String msgId, String ldTemplateNo) {
        if (holder == null) {
            return;
        }

        if ("Chat1".equals(ldTemplateNo) || "Chat2".equals(ldTemplateNo)
                || "Chat3".equals(ldTemplateNo) || "Chat4".equals(ldTemplateNo)) {
            holder.templateContentTv.setVisibility(View.VISIBLE);

            boolean isHighlight = !Validators.isEmpty(highlightMsgId)
                    && highlightMsgId.equals(msgId)
                    && !Validators.isEmpty(highlightText);
            if (Validators.isEmpty(content)) {
                holder.templateContentTv.setVisibility(View.GONE);
            } else {
                if (isHighlight) {
                    TextViewHtmlUtil.setTextByBqImgAndHighlight(context, holder.templateContentTv,
                            content, highlightText, highlightColor,
                            true, false, dp25, dp25, false);
                } else {
                    TextViewHtmlUtil.setTextByBqImg(context, holder.templateContentTv,
                            content, dp25, dp25, false);
                }
            }
        } else {
            holder.templateContentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Chat3 and Chat5 show the first URL as a single 16:9 image, and Chat4 and Chat6 show every
     * URL in a grid. Other templates and empty lists hide the image area.
     */
    private void setTemplateImage(Holder holder,
            List<String> picUrls, String ldTemplateNo) {
        if (holder == null) {
            return;
        }

        if (Validators.isEmpty(picUrls)) {
            holder.templateImgRl.setVisibility(View.GONE);
        } else {
            if ("Chat3".equals(ldTemplateNo) || "Chat4".equals(ldTemplateNo)
                    || "Chat5".equals(ldTemplateNo) || "Chat6".equals(ldTemplateNo)) {
                holder.templateImgRl.setVisibility(View.VISIBLE);

                if ("Chat3".equals(ldTemplateNo) || "Chat5".equals(ldTemplateNo)) {
                    holder.templateSingleImgIv.setVisibility(View.VISIBLE);
                    holder.templateImageGv.setVisibility(View.GONE);

                    // 按照16:9
                    int w = maxWidth - dp15 * 2;
                    // The width is the widest bubble minus 15dp of padding per side, and the
                    // height follows 16:9: a width of 630px gives 630 × 9 / 16 = 354.375, cut to
                    // 354.
                    int h = (int) (w * 9 / 16d);
                    holder.templateSingleImgIv.getLayoutParams().width = w;
                    holder.templateSingleImgIv.getLayoutParams().height = h;

                    String picUrl = picUrls.get(0);
                    picUrl = picUrl == null ? "" : picUrl;

                    GlideLoader.loadPic(context, picUrl, 0, holder.templateSingleImgIv);
                } else {
                    holder.templateSingleImgIv.setVisibility(View.GONE);
                    holder.templateImageGv.setVisibility(View.VISIBLE);

                    // The grid adapter is created once per holder and refreshed with the new URLs
                    // on later binds.
                    if (holder.gridImageAdapter == null) {
                        holder.gridImageAdapter = new GridImageAdapter(context, picUrls);
                        holder.templateImageGv.setAdapter(holder.gridImageAdapter);
                    } else {
                        holder.gridImageAdapter.refreshPicList(picUrls);
                    }
                }
            } else {
                holder.templateImgRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides where the card's action URL comes from: a JWT URL built asynchronously, or
     * outParam.linkUrl. With click other than 1, or a template outside Chat1 to Chat6, nothing is
     * set and the area stays hidden from initTemplate.
     */
    private void setTemplateLinkView(Holder holder, boolean isSelf,
            JSONObject extObj, JSONObject templateObj, String ldTemplateNo) {
        if (holder == null || templateObj == null) {
            return;
        }

        int isClick = templateObj.getIntValue("click");
        boolean enableClick = isClick == 1;
        if (!enableClick) {
            // 不显示按钮区域
            return;
        }

        if ("Chat1".equals(ldTemplateNo) || "Chat2".equals(ldTemplateNo)
                || "Chat3".equals(ldTemplateNo) || "Chat4".equals(ldTemplateNo)
                || "Chat5".equals(ldTemplateNo) || "Chat6".equals(ldTemplateNo)) {
            boolean isJwt = templateObj.getIntValue("urlType")
                    == UrlTypeEnum.JWT.getValue();
            if (isJwt) {
                // The holder's tag is set to this template object before the request, and both
                // callbacks compare it by identity. If the holder has been rebound meanwhile,
                // initCommon or a newer call has replaced the tag and the stale result is dropped.
                holder.templateRl.setTag(templateObj);
                createTemplateUrl(templateObj, new CommonCallback() {
                    @Override
                    public void onFailed(Results r) {
                        if (holder.templateRl.getTag() != templateObj) {
                            return;
                        }
                        if (r.getMessage() != null) {
                            LogUtils.error(TAG, r.getMessage());
                        }

                        setLinkUrlView(holder, "", templateObj, isSelf);
                    }

                    @Override
                    public void onSuccess(Results r) {
                        if (holder.templateRl.getTag() != templateObj) {
                            return;
                        }
                        String url = (String) r.getObject();
                        if (Validators.isEmpty(url)) {
                            setLinkUrlView(holder, "", templateObj, isSelf);
                        } else {
                            setLinkUrlView(holder, url, templateObj, isSelf);
                        }
                    }
                });
            } else {
                // Non-JWT templates take the URL directly; a missing outParam gives an empty URL
                // and therefore the unsupported view.
                JSONObject outParamObj = extObj.getJSONObject("outParam");
                String url = outParamObj != null ? outParamObj.getString("linkUrl") : "";
                setLinkUrlView(holder, url, templateObj, isSelf);
            }
        }
    }

    /**
     * An empty URL shows the dimmed unsupported button. Otherwise the button gets its label, and
     * both the button and the whole row open the URL through CallbackHelper.sMsgCallback, posted
     * to the main thread; with no callback registered the tap does nothing.
     */
    private void setLinkUrlView(Holder holder, final String linkUrl,
            final JSONObject templateObj, final boolean isSelf) {
        if (holder == null) {
            return;
        }

        if (Validators.isEmpty(linkUrl)) {
            setUnSupportView(holder);
            return;
        }

        setEnableClickView(holder, templateObj, isSelf);

        NoDoubleClickListener l = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (CallbackHelper.sMsgCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CallbackHelper.sMsgCallback.openWebUrl(linkUrl, true);
                        }
                    });
                }
            }
        };
        holder.templateOneBtn.setOnClickListener(l);
        // The row listener also serves setOnClickListener, whose bubble tap on template messages
        // calls itemView.performClick.
        holder.itemView.setOnClickListener(l);
    }

    /**
     * Own messages use selfClickLabel and others clickLabel, falling back to "点击查看". Alpha is
     * reset to 1 because a recycled holder may still be dimmed by setUnSupportView.
     */
    private void setEnableClickView(Holder holder, JSONObject templateObj, boolean isSelf) {
        if (holder == null) {
            return;
        }

        holder.templateOptLl.setVisibility(View.VISIBLE);
        String btnName = JsonEntityUtils.getNotNullString(templateObj, "clickLabel");
        if (isSelf) {
            btnName = JsonEntityUtils.getNotNullString(templateObj, "selfClickLabel");
        }
        btnName = Validators.isEmpty(btnName) ? "点击查看" : btnName;
        holder.templateOneBtn.setText(btnName);
        holder.templateOneBtn.setAlpha(1);
    }

    /**
     * Shown when no URL is available; the 0.4 alpha dims the button, and no click listener is
     * attached here.
     */
    private void setUnSupportView(Holder holder) {
        if (holder == null) {
            return;
        }

        holder.templateOptLl.setVisibility(View.VISIBLE);
        holder.templateOneBtn.setText("仅支持电脑端查看");
        holder.templateOneBtn.setAlpha(0.4f);
    }

    /**
     * Builds the app URL for JWT templates: it looks up the app by appCode, then appends "/" and a
     * JWT of tokenType, id_token, router and params to the app's URL. Each missing piece reports
     * onFailed with a message instead of going on.
     */
    private void createTemplateUrl(JSONObject templateObj, final CommonCallback callback) {
        if (callback == null) {
            return;
        }

        if (templateObj == null) {
            callback.onFailed(new Results(false, "模板信息为空"));
            return;
        }

        JSONObject paramsObj = templateObj.getJSONObject("params");
        if (paramsObj == null) {
            callback.onFailed(new Results(false, "params参数为空"));
            return;
        }

        final JSONObject reqObj = new JSONObject();
        final JSONObject bizParams = paramsObj.getJSONObject("params");
        final String router = JsonEntityUtils.getNotNullString(paramsObj, "router");
        final int tokenType = templateObj.getIntValue("tokenType");

        String appCode = JsonEntityUtils.getNotNullString(templateObj, "appCode");
        GroupHelper.getAppInfoByCode(context, false, appCode, new CommonCallback() {
            @Override
            public void onFailed(Results r) {
                callback.onFailed(r);
            }

            @Override
            public void onSuccess(Results r) {
                String appInfoStr = (String) r.getObject();
                if (Validators.isEmpty(appInfoStr)) {
                    callback.onFailed(new Results(false, "应用信心为空"));
                    return;
                }
                GroupAppInfo appInfo
                        = JSONObject.parseObject(appInfoStr, GroupAppInfo.class);
                if (appInfo == null) {
                    callback.onFailed(new Results(false, "appInfo对象为空"));
                    return;
                }
                String url = appInfo.getUrl();
                if (Validators.isEmpty(url)) {
                    callback.onFailed(new Results(false, "应用域名为空"));
                    return;
                }

                String userId = "";
                // id_token is the app user id for app-user tokens, the jyt id for landing tokens,
                // and empty for any other token type.
                if (TokenTypeEnum.APP_USER_TOKEN.getValue() == tokenType) {
                    userId = getAppUserId(curJytId);
                } else if (TokenTypeEnum.LANDING_TOKEN.getValue() == tokenType) {
                    userId = curJytId;
                }
                reqObj.put("tokenType", tokenType);
                reqObj.put("id_token", userId);
                reqObj.put("router", router);
                // Missing business params are sent as an empty string.
                reqObj.put("params", bizParams == null ? "" : bizParams);

                String content = SecurityUtils.encodeJwt(reqObj.toJSONString());
                String temUrl = url + "/" + content;
                LogUtils.info(TAG, "扩展应用地址：" + url);

                if (Validators.isEmpty(temUrl)) {
                    callback.onFailed(new Results(false, "地址为空"));
                    return;
                }

                callback.onSuccess(new Results(true, "", temUrl));
            }
        });
    }

    /**
     * Shows the upgrade hint in the text block for message types this adapter does not handle.
     */
    private void initUnknown(Holder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);
        holder.replyRl.setVisibility(View.GONE);
        holder.callTv.setVisibility(View.GONE);
        holder.meetLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.mergeLl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        holder.templateRl.setVisibility(View.GONE);

        holder.contentTv.setText("当前版本过低，请升级到最新版本");
    }

    /**
     * Shows a notice line, preferring specialText over content. Call interrupts in single chats
     * and own recalled texts within five minutes get a blue action word ("重新拨打" or "重新编辑")
     * appended, and the whole line then calls callback.onClick.
     */
    private void initNotice(NoticeHolder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        setTime(holder, msgDetail, position);

        String text = msgDetail.getContent();
        String content = msgDetail.getSpecialText();
        content = Validators.isEmpty(content) ? text : content;

        int msgType = msgDetail.getMsgType();
        String oprNo = msgDetail.getOprNo();
        int chatType = msgDetail.getChatType();

        boolean isInterruptMsg = ChatTypeEnum.SINGLE.getValue() == chatType
                && (MsgType.VOICE_CALL.getValue() == msgType || MsgType.VIDEO_CALL.getValue() == msgType)
                && (OprNoEnums.VOICE_INTERRUPT.getValue().equals(oprNo) || OprNoEnums.VIDEO_INTERRUPT.getValue().equals(oprNo));

        long sendTime = msgDetail.getReceiveTime();
        long currentTime = System.currentTimeMillis();
        // A missing time (0) counts as now, so such a recall falls inside the window. Example:
        // recalled at 10:00:00 and bound at 10:04:00 gives 240000 < 300000, so the edit action
        // shows; bound at 10:06:00 it does not. The check runs only when the row is bound.
        sendTime = sendTime == 0 ? currentTime : sendTime;
        boolean isSendBefore5Min = (currentTime - sendTime) < FIVE_MINITE;
        boolean isSelfTextMsg = ChatHelper.isSelfTextCancel(msgDetail);
        boolean isSelfTextCancel = isSelfTextMsg && isSendBefore5Min;

        if (isInterruptMsg || isSelfTextCancel) {
            String text2 = isInterruptMsg ? "重新拨打" : "重新编辑";
            SpannableString spannableString = new SpannableString(content + text2);
            // The color span starts where the original text ends, so only the appended action word
            // is blue.
            int start = content != null ? content.length() : 0;
            spannableString.setSpan(new ForegroundColorSpan(blueColor), start,
                    spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.messageTv.setText(spannableString);
            holder.messageTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.onClick(msgDetail);
                    }
                }
            });
        } else {
            // Plain notices drop any action listener left on a recycled holder.
            holder.messageTv.setOnClickListener(null);
            holder.messageTv.setText(content);
        }
    }

    /**
     * Adds no long-press handling while the message is still sending (status 1). Text and
     * announcement bodies get their own touch and long-press listeners. The bubble's long press
     * forwards to the voice layout or the text body when those exist, and otherwise calls
     * onLongClick with the last press position.
     */
    private void setOnLongClickListener(final Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        // 发送状态1为发送中
        boolean isSelecting = msgDetail.getSendStatus() == 1;
        if (isSelecting) {
            return;
        }

        final int msgType = msgDetail.getMsgType();
        if (MsgType.TEXT.getValue() == msgType
                || MsgType.ANNOUNCEMENT.getValue() == msgType) {
            holder.contentTv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        LogUtils.debug(TAG, "文本按下的downX：" + downX + "，downY：" + downY);
                    }
                    return false;
                }
            });
            holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isSelMore) {
                        holder.selectCb.performClick();
                        return true;
                    }
                    if (callback != null) {
                        callback.onLongClick(holder, position, msgDetail, downX, downY);
                    }
                    return true;
                }
            });
        }
        // Records the press position for the menu; returning false leaves the event to the click
        // and long-click listeners.
        holder.itemRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    LogUtils.debug(TAG, "按下的downX：" + downX + "，downY：" + downY);
                }
                return false;
            }
        });
        holder.itemRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return true;
                }
                if (MsgType.VOICE.getValue() == msgType) {
                    holder.voiceLayout.getVoiceLayout().performLongClick();
                    return true;
                }
                if (MsgType.TEXT.getValue() == msgType
                        || MsgType.ANNOUNCEMENT.getValue() == msgType) {
                    holder.contentTv.performLongClick();
                    return true;
                }
                if (callback != null) {
                    callback.onLongClick(holder, position, msgDetail, downX, downY);
                }
                return true;
            }
        });
    }

    /**
     * Uses the same sending guard as long press. The bubble tap is routed by type: voice and text
     * replay the inner view's click, meetings do nothing because the join button acts, links and
     * templates replay linkRl or itemView, and every other type goes to callback.onClick.
     */
    private void setOnClickListener(final Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        // 发送状态1为发送中
        boolean isSelecting = msgDetail.getSendStatus() == 1;
        if (isSelecting) {
            return;
        }

        final int msgType = msgDetail.getMsgType();
        if (MsgType.TEXT.getValue() == msgType
                || MsgType.ANNOUNCEMENT.getValue() == msgType) {
            holder.contentTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (isSelMore) {
                        holder.selectCb.performClick();
                        return;
                    }
                    if (callback != null) {
                        callback.onClick(msgDetail);
                    }
                }
            });
        }
        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSelMore) {
                    holder.selectCb.performClick();
                    return;
                }
                if (MsgType.VOICE.getValue() == msgType) {
                    holder.voiceLayout.getVoiceLayout().performClick();
                    return;
                }
                if (MsgType.TEXT.getValue() == msgType
                        || MsgType.ANNOUNCEMENT.getValue() == msgType) {
                    holder.contentTv.performClick();
                    return;
                }
                if (MsgType.MEET.getValue() == msgType) {
                    return;
                }
                if (MsgType.LINK.getValue() == msgType) {
                    holder.linkRl.performClick();
                    return;
                }
                if (MsgType.TEMPLATE.getValue() == msgType) {
                    holder.itemView.performClick();
                    return;
                }
                if (callback != null) {
                    callback.onClick(msgDetail);
                }
            }
        });
        // Lifting a finger on the nested merge preview counts as a tap on the bubble; returning
        // false still lets the list handle the touch.
        holder.mergeMsgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    holder.itemRl.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Downloads the merged-record zip to fileSavePath, with the context wrapped in a WeakReference
     * for the task. On success the JSON is extracted into unzipDir, stored on the message, saved
     * as ext_json through MsgDao, and the position captured at bind time is rebound. On failure a
     * fileUrl that does not start with http is treated as a local path and the JSON is read from
     * its folder.
     */
    private void downLoadFile(final Context context, String fileSavePath, final String unzipDir, String fileUrl, String password, final MsgDetail msgDetail, final int position) {
        DownLoadDocTask task = new DownLoadDocTask(new WeakReference<Context>(context), false, null);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results r) {
                // ZipUtils.gZip gets the entry name, the target directory, the downloaded archive
                // and the password. The JSON is then read back from unzipDir, so both sides of
                // this call must use the same file name. A failed extraction stores nothing.
                if (!ZipUtils.gZip("chatRecord.json", unzipDir, fileSavePath, password)) {
                    return;
                }

                String localMergeMsgJson = JsonEntityUtils.readTextFile(unzipDir + "chatRecord.json");
                LogUtils.debug(TAG, "mergeMsgJson:" + localMergeMsgJson);
                msgDetail.setMergeMsgJson(localMergeMsgJson);
                ContentValues values = new ContentValues();
                String extJson = setMergeMsgExtJson(msgDetail, chatType, chatId);
                values.put("ext_json", extJson);
                msgDao.modifyMsgById(curJytId, chatId, chatType, msgDetail.getMsgId(), values);
                notifyItemChanged(position);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "文件下载失败");
                // Local path case: for "/data/x/chatRecord.zip" the folder "/data/x/" is kept and
                // "chatRecord.json" is read from it.
                if (!fileUrl.startsWith("http")) {
                    int index = fileUrl.lastIndexOf("/");
                    String fileDir = fileUrl.substring(0, index + 1);
                    String localMergeMsgJson = JsonEntityUtils.readTextFile(fileDir + "chatRecord.json");
                    LogUtils.debug(TAG, "mergeMsgJson:" + localMergeMsgJson);
                    msgDetail.setMergeMsgJson(localMergeMsgJson);
                    ContentValues values = new ContentValues();
                    String extJson = setMergeMsgExtJson(msgDetail, chatType, chatId);
                    values.put("ext_json", extJson);
                    msgDao.modifyMsgById(curJytId, chatId, chatType, msgDetail.getMsgId(), values);
                    notifyItemChanged(position);
                }
            }
        });
        // The first parameter is the source URL and the second the target file.
        task.execute(new Params(fileUrl), new Params(fileSavePath));
    }

    /**
     * Rebuilds the message's ext JSON with the merged JSON included and isLocal set to true.
     * groupId is added only in group chats, where the title also starts with the current user's
     * name and a colon.
     */
    private static String setMergeMsgExtJson(MsgDetail msgDetail, int chatType, String chatId) {
        JSONObject extJsonObj = new JSONObject();
        if (ChatTypeEnum.GROUP.getValue() == chatType) {
            extJsonObj.put("groupId", chatId);
        }
        extJsonObj.put("msgType", msgDetail.getMsgType());
        extJsonObj.put("specialType", msgDetail.getSpecialType());
        extJsonObj.put("isLocal", true);
        extJsonObj.put("msgText", msgDetail.getContent());
        extJsonObj.put("fileUrl", msgDetail.getFileUrl());
        extJsonObj.put("saveFileUrl", msgDetail.getSaveFileUrl());
        extJsonObj.put("time", msgDetail.getTime());
        extJsonObj.put("mergeMsgJson", msgDetail.getMergeMsgJson());
        extJsonObj.put("title", (ChatTypeEnum.GROUP.getValue() == chatType
                ? JytUserHelper.curJytName + ":" : "") + "[聊天记录]");
        return extJsonObj.toJSONString();
    }

    /**
     * Actions the rows hand back to the screen that owns the adapter.
     */
    public interface Callback {

        /**
         * Bubble tap, meeting join or notice action, with the message concerned.
         */
        void onClick(MsgDetail msgDetail);

        /**
         * Resend button on a failed own message.
         */
        void resendMsg(MsgDetail msgDetail);

        /**
         * Voice bubble tap with its icon and time views so the receiver can drive playback; isLeft
         * is true for incoming rows.
         */
        void voiceClick(MsgDetail msgDetail, int currentPosition, boolean isLeft, ImageView beforeIv, ImageView afterIv, TextView timeTv);

        /**
         * Long press with the holder, position and raw screen coordinates of the last press, for
         * placing a menu.
         */
        void onLongClick(Holder holder, int position, MsgDetail msgDetail, float x, float y);

        /**
         * Long press on a group member's avatar outside multi-select mode.
         */
        void atMember(String jytId);

        /**
         * Checkbox tapped in multi-select mode, with its new checked state.
         */
        void onSelClick(MsgDetail msgDetail, boolean isChecked);
    }

    /**
     * Common base type so one adapter can hold every row kind; the private constructor limits
     * subclasses to types nested in this adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for notices and call interrupts: a message line and its own time header.
     */
    static class NoticeHolder extends ViewHolder {

        TextView messageTv;
        TextView timeTv;

        private NoticeHolder(@NonNull View itemView) {
            super(itemView);
            messageTv = (TextView) itemView.findViewById(R.id.messageTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
        }
    }

    /**
     * Footer row; its itemView is the empty View from onCreateViewHolder, and nothing is bound to
     * it.
     */
    static class LineHolder extends ViewHolder {

        View lineView;

        private LineHolder(@NonNull View itemView) {
            super(itemView);
            lineView = new View(itemView.getContext());
            lineView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        }
    }

    /**
     * Views shared by both bubble layouts. The left and right layouts must both define every id
     * looked up here, because the init methods use these fields without null checks.
     * gridImageAdapter and countDownTimer belong to the holder and persist across rebinding.
     */
    public static class Holder extends ViewHolder {

        ImageView avatarIv;
        LinearLayout textLl;
        EditText contentTv;
        RelativeLayout replyRl;
        TextView replySendNameTv;
        TextView replyContentTv;
        ImageView replyImageView;
        RelativeLayout replyVideoRl;
        ImageView replyVideoCoverIv;
        RelativeLayout replyVideoOptRl;
        TextView replyVideoDurationTv;
        RelativeLayout replyFileRl;
        ImageView replyFileIv;
        AlignTextView replyFileNameTv;
        TextView replyFileSizeTv;
        ImageView imageView;
        VoiceLinearLayout voiceLayout;
        RelativeLayout videoRl;
        ImageView videoCoverIv;
        RelativeLayout videoOptRl;
        ImageView videoPlayIv;
        TextView videoPercentTv;
        TextView videoDurationTv;
        RelativeLayout fileRl;
        ImageView fileIv;
        AlignTextView fileNameTv;
        TextView fileSizeTv;
        RelativeLayout linkRl;
        RelativeLayout linkInfoRl;
        TextView linkTitleTv;
        TextView linkRemarkTv;
        ImageView linkImgIv;
        TextView linkTextTv;
        TextView linkIngTv;
        ImageView linkCopyBtn;
        TextView callTv;
        LinearLayout meetLl;
        View meetPoint;
        TextView meetNameTv;
        TextView hostNameTv;
        Button joinMeetBtn;
        LinearLayout mergeLl;
        TextView mergeTitle;
        RecyclerView mergeMsgList;
        LinearLayout moreMergeMsg;
        TextView mergeTag;
        RelativeLayout templateRl;
        ImageView templateLogoIv;
        TextView templateNameTv;
        TextView templateTitleTv;
        TextView templateContentTv;
        RelativeLayout templateImgRl;
        ImageView templateSingleImgIv;
        MyGridView templateImageGv;
        LinearLayout templateOptLl;
        Button templateOneBtn;
        /**
         * itemRl and coverView are public, so code outside the adapter that gets a Holder from
         * onLongClick can reach them.
         */
        public RelativeLayout itemRl;
        public View coverView;
        TextView timeTv;
        CheckBox selectCb;
        GridImageAdapter gridImageAdapter;
        VoiceCountDownTimer countDownTimer;

        private Holder(@NonNull View itemView) {
            super(itemView);

            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            selectCb = (CheckBox) itemView.findViewById(R.id.selectCb);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
            textLl = (LinearLayout) itemView.findViewById(R.id.textLl);
            replyRl = (RelativeLayout) itemView.findViewById(R.id.replyRl);
            replySendNameTv = (TextView) itemView.findViewById(R.id.replySendNameTv);
            replyContentTv = (TextView) itemView.findViewById(R.id.replyContentTv);
            replyImageView = (ImageView) itemView.findViewById(R.id.replyImageView);
            replyVideoRl = (RelativeLayout) itemView.findViewById(R.id.replyVideoRl);
            replyVideoCoverIv = (ImageView) itemView.findViewById(R.id.replyVideoCoverIv);
            replyVideoOptRl = (RelativeLayout) itemView.findViewById(R.id.replyVideoOptRl);
            replyVideoDurationTv = (TextView) itemView.findViewById(R.id.replyVideoDurationTv);
            replyFileRl = (RelativeLayout) itemView.findViewById(R.id.replyFileRl);
            replyFileIv = (ImageView) itemView.findViewById(R.id.replyFileIv);
            replyFileNameTv = (AlignTextView) itemView.findViewById(R.id.replyFileNameTv);
            replyFileSizeTv = (TextView) itemView.findViewById(R.id.replyFileSizeTv);
            contentTv = (EditText) itemView.findViewById(R.id.contentTv);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            voiceLayout = (VoiceLinearLayout) itemView.findViewById(R.id.voiceLayout);
            videoRl = (RelativeLayout) itemView.findViewById(R.id.videoRl);
            videoCoverIv = (ImageView) itemView.findViewById(R.id.videoCoverIv);
            videoOptRl = (RelativeLayout) itemView.findViewById(R.id.videoOptRl);
            videoPlayIv = (ImageView) itemView.findViewById(R.id.videoPlayIv);
            videoPercentTv = (TextView) itemView.findViewById(R.id.videoPercentTv);
            videoDurationTv = (TextView) itemView.findViewById(R.id.videoDurationTv);
            fileRl = (RelativeLayout) itemView.findViewById(R.id.fileRl);
            fileIv = (ImageView) itemView.findViewById(R.id.fileIv);
            fileNameTv = (AlignTextView) itemView.findViewById(R.id.fileNameTv);
            fileSizeTv = (TextView) itemView.findViewById(R.id.fileSizeTv);
            linkRl = (RelativeLayout) itemView.findViewById(R.id.linkRl);
            linkInfoRl = (RelativeLayout) itemView.findViewById(R.id.linkInfoRl);
            linkTitleTv = (TextView) itemView.findViewById(R.id.linkTitleTv);
            linkRemarkTv = (TextView) itemView.findViewById(R.id.linkRemarkTv);
            linkImgIv = (ImageView) itemView.findViewById(R.id.linkImgIv);
            linkTextTv = (TextView) itemView.findViewById(R.id.linkTextTv);
            linkIngTv = (TextView) itemView.findViewById(R.id.linkIngTv);
            // The copy button is the view with id linkIconIv.
            linkCopyBtn = (ImageView) itemView.findViewById(R.id.linkIconIv);
            coverView = itemView.findViewById(R.id.coverView);
            callTv = (TextView) itemView.findViewById(R.id.callTv);
            meetLl = (LinearLayout) itemView.findViewById(R.id.meetLl);
            meetPoint = itemView.findViewById(R.id.meetPoint);
            meetNameTv = (TextView) itemView.findViewById(R.id.meetNameTv);
            hostNameTv = (TextView) itemView.findViewById(R.id.hostNameTv);
            joinMeetBtn = (Button) itemView.findViewById(R.id.joinMeetBtn);
            mergeLl = (LinearLayout) itemView.findViewById(R.id.mergeLl);
            mergeTitle = (TextView) itemView.findViewById(R.id.mergeTitle);
            mergeMsgList = (RecyclerView) itemView.findViewById(R.id.mergeMsgList);
            moreMergeMsg = (LinearLayout) itemView.findViewById(R.id.moreMergeMsg);
            mergeTag = (TextView) itemView.findViewById(R.id.mergeTag);
            templateRl = (RelativeLayout) itemView.findViewById(R.id.templateRl);
            templateLogoIv = (ImageView) itemView.findViewById(R.id.templateLogoIv);
            templateNameTv = (TextView) itemView.findViewById(R.id.templateNameTv);
            templateTitleTv = (TextView) itemView.findViewById(R.id.templateTitleTv);
            templateContentTv = (TextView) itemView.findViewById(R.id.templateContentTv);
            templateImgRl = (RelativeLayout) itemView.findViewById(R.id.templateImgRl);
            templateSingleImgIv = (ImageView) itemView.findViewById(R.id.templateSingleImgIv);
            templateImageGv = (MyGridView) itemView.findViewById(R.id.templateImageGv);
            templateOptLl = (LinearLayout) itemView.findViewById(R.id.templateOptLl);
            templateOneBtn = (Button) itemView.findViewById(R.id.templateOneBtn);
        }
    }

    /**
     * Extras of incoming bubbles: the sender name shown in groups and the unplayed-voice marker.
     */
    static class LeftHolder extends Holder {

        TextView sendNameTv;
        ImageView newMsgView;

        private LeftHolder(@NonNull View itemView) {
            super(itemView);
            sendNameTv = (TextView) itemView.findViewById(R.id.sendNameTv);
            newMsgView = (ImageView) itemView.findViewById(R.id.newMsgView);
        }
    }

    /**
     * Extras of own bubbles for the send state: spinner, resend and cancel buttons and a failure
     * text.
     */
    static class RightHolder extends Holder {

        ProgressBar progressBar;
        ImageButton resendBtn;
        ImageButton cancelBtn;
        TextView messageTv;

        private RightHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            resendBtn = (ImageButton) itemView.findViewById(R.id.resendBtn);
            cancelBtn = (ImageButton) itemView.findViewById(R.id.cancelBtn);
            messageTv = (TextView) itemView.findViewById(R.id.messageTv);
        }
    }
}
