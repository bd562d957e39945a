/*
 * Feeds a RecyclerView with chat messages that matched a keyword search. It works either inside
 * one chat or, when isFromAppSearch is set, as a block headed by a chat row and a hit-count row.
 * getItemCount, getItemViewType and onBindViewHolder share one position rule: in app-search mode
 * with a keyword, message rows start at position 2, and with an empty keyword only the chat row
 * exists. onCreateViewHolder maps each message type to a holder class, and onBindViewHolder fills
 * a message row through setAvatarAndName, setContent and setTime in that order. Taps go out
 * through ItemCallback, and sender profiles read from the database are cached in a map for the
 * adapter's lifetime.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;
import com.selmelia.jyt.tool.voice.VoiceLinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * 聊天关键词搜索adapter
 */
public class ChatSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 群组类型
     */
    private static final int TYPE_GROUP = 0;

    /**
     * 提示
     */
    private static final int TYPE_TIP = 1;

    /**
     * 文本类型
     */
    private static final int TYPE_MSG = 2;

    /**
     * 图片类型
     */
    private static final int TYPE_MSG_PIC = 3;

    /**
     * 文件类型
     */
    private static final int TYPE_MSG_FILE = 4;

    /**
     * 语音类型
     */
    private static final int TYPE_MSG_VOICE = 5;

    /**
     * 视频类型
     */
    private static final int TYPE_MSG_VIDEO = 6;

    /**
     * 链接类型
     */
    private static final int TYPE_MSG_LINK = 7;

    /**
     * 模版类型
     */
    private static final int TYPE_MSG_TEMPLATE = 8;

    /**
     * Both DAOs are fetched once here. The group DAO is read only when the chat row of a group
     * chat is bound, and the user DAO only for incoming senders not yet in userId2EtohUserMap.
     */
    private EtohUserDao etohUserDao;
    private GroupInfoDao groupInfoDao;
    /**
     * Maps sender id to profile. It is filled only by setAvatarAndName and never cleared in this
     * class, so each sender id reaches etohUserDao at most once per adapter. Ids the database does
     * not know are stored as a bare EtohUser that holds only the id.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<String, EtohUser>();
    private Context context;
    /**
     * Held by reference, not copied. Entries may be null; a null entry is shown as a text row and
     * blanked by setDefaultView.
     */
    private List<MsgDetail> msgDetailList;
    /**
     * Sets the shape of the whole list. When true, the chat row and the tip row sit above the
     * messages, and the name and content text colors swap.
     */
    private boolean isFromAppSearch;
    /**
     * Decides the row count, the position offset and the tip text. The highlighted span comes from
     * each message's own highlight text, not from this value.
     */
    private String keyWord;
    private String chatId;
    private int chatType;
    private String chatName;
    private String chatAvatar;
    private ItemCallback mItemCallback;
    private String curName; // 当前用户名
    private String curAvatar; // 当前用户头像
    private String curJytId; // 当前用户得id
    /**
     * When true, text-like rows use the member layout, dividers are hidden, and template messages
     * show only their title.
     */
    private boolean isMember;
    /**
     * Pixel sizes converted from dp once, so binding does no conversion. dp16 and dp64 are divider
     * left margins, dp36 is the avatar size, and dp4 and dp15 are passed to the icon and text
     * helpers.
     */
    private int dp15;
    private int dp16;
    private int dp36;
    private int dp4;

    private int dp64;

    /**
     * 关键词高亮颜色
     */
    private int highlightColor;
    /**
     * Name text is gray in app search and black otherwise; content text uses the reverse pairing.
     */
    private int grayColor;

    private int blackColor;

    private LayoutInflater mInflater;

    /**
     * chatId, chatType, chatName and chatAvatar feed only the chat row, so they matter only when
     * isFromAppSearch is true.
     */
    public ChatSearchAdapter(Context context, List<MsgDetail> msgDetailList, boolean isFromAppSearch,
            String chatId, int chatType,
            String chatName, String chatAvatar, String keyWord, boolean isMember,
            ItemCallback itemCallback) {
        etohUserDao = DBManager.getEtohUserDao();
        groupInfoDao = DBManager.getGroupInfoDao();

        this.context = context;
        this.msgDetailList = msgDetailList;
        this.isFromAppSearch = isFromAppSearch;
        this.chatName = chatName;
        this.chatAvatar = chatAvatar;
        this.chatId = chatId;
        this.chatType = chatType;
        this.keyWord = keyWord;
        this.mItemCallback = itemCallback;
        this.isMember = isMember;

        // The current user's id, avatar and name are copied at construction. Outgoing rows keep
        // showing this profile for the adapter's lifetime.
        curJytId = JytUserHelper.curJytId;
        curAvatar = JytUserHelper.curJytAvatar;
        curName = JytUserHelper.curJytName;

        dp16 = (int)DisplayUtils.getPxByDp(context, 16);
        dp36 = (int)DisplayUtils.getPxByDp(context, 36);
        dp15 = (int)DisplayUtils.getPxByDp(context, 15);
        dp4 = (int)DisplayUtils.getPxByDp(context, 4);
        dp64 = (int)DisplayUtils.getPxByDp(context, 64);

        // Resolved once so binding does not look up resources for every row.
        highlightColor = context.getResources().getColor(R.color.jyt_color_head);
        grayColor = context.getResources().getColor(R.color.jyt_color_999999);
        blackColor = context.getResources().getColor(R.color.jyt_color_333333);

        mInflater = LayoutInflater.from(context);
    }

    /**
     * A keyword change can switch between the one-row empty state and the two-header layout. That
     * changes the count and every position offset, so the whole list is refreshed rather than
     * single items.
     */
    public void updateKeyWord(String keyWord) {
        this.keyWord = keyWord;

        notifyDataSetChanged();
    }

    /**
     * The branches mirror getItemCount. With app search and an empty keyword, only one row exists,
     * so every position maps to the chat row. With app search and a keyword, positions 0 and 1 are
     * headers and position p reads message p - 2. Otherwise position p reads message p.
     */
    @Override
    public int getItemViewType(int position) {
        if (isFromAppSearch && Validators.isEmpty(keyWord)) {
            return TYPE_GROUP;
        } else if (isFromAppSearch) {
            if (position == 0) {
                return TYPE_GROUP; // 第一行默认是群组tab
            } else if (position == 1) {
                return TYPE_TIP; // 第二行默认是找到多少条聊天记录
            } else {
                // Example: position 5 reads message index 3. This offset must match the one in
                // onBindViewHolder, or a row would get a holder type for a different message than
                // the one it binds.
                MsgDetail msgDetail = msgDetailList.get(position - 2);
                // A null entry still gets a text holder, which onBindViewHolder blanks through
                // setDefaultView.
                if (msgDetail == null) {
                    return TYPE_MSG;
                }
                if (msgDetail.getMsgType() == MsgType.IMAGE.getValue()) {
                    return TYPE_MSG_PIC;
                }

                if (msgDetail.getMsgType() == MsgType.FILE.getValue()) {
                    return TYPE_MSG_FILE;
                }
                if (msgDetail.getMsgType() == MsgType.VOICE.getValue()) { // 语音
                    return TYPE_MSG_VOICE;
                }

                if (msgDetail.getMsgType() == MsgType.VIDEO.getValue()) {
                    return TYPE_MSG_VIDEO;
                }

                if (msgDetail.getMsgType() == MsgType.LINK.getValue()) { // 链接
                    return TYPE_MSG_LINK;
                }

                if ((msgDetail.getMsgType() == MsgType.TEMPLATE.getValue())) { // 模版
                    return TYPE_MSG_TEMPLATE;
                }
                // Types not listed, such as announcements, meetings or merged messages, fall
                // through to the text row, where setContent adds their prefix or replacement text.
                return TYPE_MSG;
            }
        } else {
            // Same type mapping as the app-search branch, without the two-row offset.
            MsgDetail msgDetail = msgDetailList.get(position);
            if (msgDetail == null) {
                return TYPE_MSG;
            }
            if (msgDetail.getMsgType() == MsgType.IMAGE.getValue()) {
                return TYPE_MSG_PIC;
            }

            if (msgDetail.getMsgType() == MsgType.FILE.getValue()) {
                return TYPE_MSG_FILE;
            }

            if (msgDetail.getMsgType() == MsgType.VOICE.getValue()) { // 语音
                return TYPE_MSG_VOICE;
            }

            if (msgDetail.getMsgType() == MsgType.VIDEO.getValue()) {
                return TYPE_MSG_VIDEO;
            }

            if (msgDetail.getMsgType() == MsgType.LINK.getValue()) { // 链接
                return TYPE_MSG_LINK;
            }

            if ((msgDetail.getMsgType() == MsgType.TEMPLATE.getValue())) { // 模版
                return TYPE_MSG_TEMPLATE;
            }
            return TYPE_MSG;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder decides what to fill by the holder's class, not by the view type, so
        // each type here fixes both the layout and the binding.
        if (viewType == TYPE_GROUP) {
            View view = mInflater.inflate(R.layout.jyt_chat_search_group_item, parent, false);
            return new HeadViewHolder(view);
        }

        if (TYPE_TIP == viewType) {
            View view = mInflater.inflate(R.layout.jyt_chat_search_tip_item, parent, false);
            return new TipViewHolder(view);
        }

        // 图片
        if (TYPE_MSG_PIC == viewType || TYPE_MSG_VIDEO == viewType) {
            // Images and videos share one layout; setContent switches between the image view and
            // the video block by message type.
            View view = mInflater.inflate(R.layout.jyt_chat_search_pic_item, parent, false);
            return new PicViewHolder(view);
        }

        // 文件
        if (TYPE_MSG_FILE == viewType) {
            View view = mInflater.inflate(R.layout.jyt_chat_search_file_item, parent, false);
            return new FileViewHolder(view);
        }

        // 语音
        if (TYPE_MSG_VOICE == viewType) {
            View view = mInflater.inflate(R.layout.jyt_chat_search_voice_item, parent, false);
            return new VoiceViewHolder(view);
        }

        // 链接&&模版
        if (TYPE_MSG == viewType || TYPE_MSG_LINK == viewType || TYPE_MSG_TEMPLATE == viewType) {
            // 链接或者模版也用文本的布局，@某某 : xxx
            if (isMember) {
                // Member and non-member searches inflate different layouts for text, link and
                // template rows. Both are bound as TextViewHolder, so each layout must provide
                // contentTv and the shared ids.
                View view = mInflater.inflate(R.layout.jyt_chat_search_member_item, parent, false);
                return new TextViewHolder(view);
            } else {
                View view = mInflater.inflate(R.layout.jyt_chat_search_item, parent, false);
                return new TextViewHolder(view);
            }
        }

        // Fallback for a view type not matched above: the plain text layout.
        View view = mInflater.inflate(R.layout.jyt_chat_search_item, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. The chat row and tip row holders do not extend the message
        // ViewHolder, so the third branch catches only message rows.
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder)holder;

            headViewHolder.nameTv.setText(chatName);

            // For group chats, the configured icon style is overridden with 0 and the group type
            // is read from the database. Other chats keep the configured style.
            int iconShowType = JytEnvConfigs.getInstance().getIconShowType();

            int groupType = 0;
            if (ChatTypeEnum.GROUP.getValue() == chatType) {
                iconShowType = 0;
                groupType = groupInfoDao.getGroupType(chatId);
            }

            int defIcon = ChatTypeEnum.GROUP.getValue() == chatType ? R.mipmap.jyt_img_default_group
                    : R.mipmap.jyt_img_list_user_default;

            // A group whose type is neither DEPT nor CLAZZ shows the nine-grid avatar built from
            // chatId. DEPT and CLAZZ groups and non-group chats show the single chatAvatar image
            // with the matching default icon. Each branch hides the other view.
            if (ChatTypeEnum.GROUP.getValue() == chatType &&
                    GroupTypeEnums.DEPT.getValue() != groupType &&
                    GroupTypeEnums.CLAZZ.getValue() != groupType) { // 普通群显示群图标
                headViewHolder.nineAvatarIv.setVisibility(View.VISIBLE);
                headViewHolder.iconIv.setVisibility(View.GONE);
                GroupIconUtil.setIcon(headViewHolder.nineAvatarIv, headViewHolder.iconIv, chatId, dp4);
            } else {
                headViewHolder.nineAvatarIv.setVisibility(View.GONE);
                headViewHolder.iconIv.setVisibility(View.VISIBLE);
                UserIconUtils.setUserIconImage(context, headViewHolder.iconIv, dp36, iconShowType,
                        chatAvatar, chatName, 4f, defIcon);
            }

            // Tapping the chat row reports type 0 (TYPE_GROUP) with no payload.
            headViewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mItemCallback != null) {
                        mItemCallback.onItemClick(TYPE_GROUP, null);
                    }
                }
            });
        } else if (holder instanceof TipViewHolder) {
            TipViewHolder tipViewHolder = (TipViewHolder)holder;

            // The count is the full message list size. Example: 5 messages and keyword "abc" give
            // "5条与“abc”相关聊天记录".
            int count = 0;
            if (!Validators.isEmpty(msgDetailList)) {
                count = msgDetailList.size();
            }
            tipViewHolder.tipTv.setText(count + "条与“" + keyWord + "”相关聊天记录");
        } else if (holder instanceof ChatSearchAdapter.ViewHolder) {
            ViewHolder viewHolder = (ViewHolder)holder;
            // Same offset rule as getItemViewType and getItemCount: in app-search mode with a
            // keyword, position 2 becomes index 0.
            int realPos = position;
            if (isFromAppSearch && !Validators.isEmpty(keyWord)) {
                realPos = position - 2;
            }
            MsgDetail msgDetail = msgDetailList.get(realPos);

            // A null message blanks the recycled row and removes its click listener, so no stale
            // content or callback remains.
            if (msgDetail == null) {
                setDefaultView(viewHolder);
                return;
            }

            // In app search, only the first message row (position 2) can show the divider,
            // starting at dp16. In a single-chat search, the first row hides it and later rows
            // show it inset by dp64. Member searches hide it in every branch. The margin is
            // changed on the divider's existing layout params object.
            if (isFromAppSearch && position == 2) {
                viewHolder.line.setVisibility(isMember ? View.GONE : View.VISIBLE); // 显示分隔符
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.line.getLayoutParams();
                lp.leftMargin = dp16; // 从头开始
            } else if (!isFromAppSearch && position == 0) { // 第一条，不显示分隔符
                viewHolder.line.setVisibility(View.GONE);
            } else {
                if (isFromAppSearch) { // 不显示分隔符
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.line.setVisibility(isMember ? View.GONE : View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.line.getLayoutParams();
                    lp.leftMargin = dp64;
                }
            }

            // 设置头像&名称
            setAvatarAndName(viewHolder, msgDetail);
            // 设置内容
            setContent(viewHolder, msgDetail);
            // 显示时间
            setTime(viewHolder, msgDetail);

            // Message rows report the literal type 1 with the MsgDetail captured at bind time for
            // this position.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mItemCallback != null) {
                        mItemCallback.onItemClick(1, msgDetail);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (isFromAppSearch) {
            // The header adds 1 row with an empty keyword (and then only the group row is shown),
            // or 2 (group and tip) with a keyword. For example, a keyword with 5 messages gives 7
            // rows, and an empty list still gives 2.
            count += Validators.isEmpty(keyWord) ? 1 : 2; // 默认有一行群组
        }

        // Messages are added unless app search has an empty keyword, so a filled list with no
        // keyword still yields only the chat row. Outside app search, 5 messages give 5 rows, and
        // a null or empty list gives 0.
        if (!Validators.isEmpty(msgDetailList) && !(isFromAppSearch && Validators.isEmpty(keyWord))) {
            count += msgDetailList.size();
        }

        return count;
    }

    /**
     * Resets each view a message row may show, checking every holder subclass, so a row bound to a
     * null message appears blank with the default avatar.
     */
    private void setDefaultView(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        viewHolder.itemView.setOnClickListener(null);
        viewHolder.nameTv.setText("");
        if (viewHolder instanceof TextViewHolder) { // 文本
            TextViewHolder textViewHolder = (TextViewHolder)viewHolder;
            textViewHolder.contentTv.setText("");
        }

        if (viewHolder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder)viewHolder;
            picViewHolder.contentIv.setVisibility(View.GONE);
            picViewHolder.videoRl.setVisibility(View.GONE);
        }

        if (viewHolder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder)viewHolder;
            fileViewHolder.fileNameTv.setText("");
            fileViewHolder.fileSizeTv.setText("");
            fileViewHolder.fileTypeIv.setVisibility(View.GONE);
        }

        if (viewHolder instanceof VoiceViewHolder) {
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder)viewHolder;
            voiceViewHolder.voiceLayout.setVisibility(View.GONE);
            voiceViewHolder.msgTimeTv.setText("");
        }
        viewHolder.timeTv.setText("");

        viewHolder.avatarIv.setImageResource(R.mipmap.jyt_img_list_user_default);
    }

    /**
     * Outgoing messages use the current user's profile copied in the constructor. Incoming ones
     * resolve the sender through the map first, then etohUserDao, then a placeholder.
     */
    private void setAvatarAndName(ViewHolder viewHolder, MsgDetail msgDetail) {
        if (viewHolder == null || msgDetail == null) {
            return;
        }

        String name = "";
        String avatar = "";
        if (msgDetail.isOut()) {
            avatar = this.curAvatar;
            name = this.curName;
        } else { // 来之用户
            String fromJytUserId = msgDetail.getFromJytUserId();
            // With an empty sender id, name and avatar both stay "" and are passed as such to the
            // icon helper.
            if (!Validators.isEmpty(fromJytUserId)) {
                EtohUser etohUser = userId2EtohUserMap.get(fromJytUserId);

                if (etohUser == null) {
                    etohUser = etohUserDao.getEtohUser(fromJytUserId);

                    // Caching a placeholder for an unknown id stops later rows from the same
                    // sender from querying the database again. Its name and head icon are whatever
                    // a new EtohUser holds.
                    if (etohUser == null) {
                        etohUser = new EtohUser();
                        etohUser.setJytUserId(fromJytUserId);
                    }

                    userId2EtohUserMap.put(fromJytUserId, etohUser);
                }

                avatar = etohUser.getHeadIcon();
                name = etohUser.getName();
            }
        }

        // Uses the configured icon style as is, unlike the group chat row, which overrides it with
        // 0.
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defIcon = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, viewHolder.avatarIv, dp36, iconShowType, avatar, name,
                4f,
                defIcon);
        viewHolder.nameTv.setText(name);
        if (isFromAppSearch) {
            viewHolder.nameTv.setTextColor(grayColor);
        } else {
            viewHolder.nameTv.setTextColor(blackColor);
        }
    }

    /**
     * Fills the content part of whichever holder subclass was created. The holders are sibling
     * classes, so exactly one instanceof block runs.
     */
    private void setContent(ViewHolder viewHolder, MsgDetail msgDetail) {
        if (viewHolder == null || msgDetail == null) {
            return;
        }

        // The highlight text comes from the message itself; keyWord is not used when rendering
        // content.
        String highlightText = msgDetail.getHighlightText();

        String content = msgDetail.getContent();
        // 文本
        if (viewHolder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder)viewHolder;
            if (isFromAppSearch) {
                textViewHolder.contentTv.setTextColor(blackColor);
            } else {
                textViewHolder.contentTv.setTextColor(grayColor);
            }

            // Example: an announcement with content "hi" renders as "@所有人hi". A merged-forward
            // message drops its content and shows only [聊天记录].
            if (msgDetail.getMsgType() == MsgType.ANNOUNCEMENT.getValue()) { // 公告
                content = "@所有人" + content;
            }
            if (msgDetail.getMsgType() == MsgType.MEET.getValue()) { // 视频会议
                content = "[视频会议]" + content;
            }
            if (msgDetail.getMsgType() == MsgType.MERGE_MSG.getValue()) { // 合并转发
                content = "[聊天记录]";
            }

            // In member searches, a template shows the title from its extJson instead of its
            // content. If parsing throws, the stack trace is printed and the content is left
            // unchanged.
            if (msgDetail.getMsgType() == MsgType.TEMPLATE.getValue()) { // 模版
                if (isMember) { // 只显示标题
                    JSONObject jb = null;
                    try {
                        jb = JSONObject.parseObject(msgDetail.getExtJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jb != null) {
                        content = ChatHelper.filterTitle(JsonEntityUtils.getNotNullString(jb, "title"));
                    }
                }
            }

            // The final content, highlight text and highlightColor go to a shared text helper,
            // with fixed flags and dp15 for both size arguments.
            TextViewHtmlUtil.setTextByBqImgAndHighlight(context, textViewHolder.contentTv, content,
                    highlightText,
                    highlightColor,
                    false,
                    true,
                    dp15,
                    dp15,
                    false);
        }

        // 图片
        if (viewHolder instanceof PicViewHolder) {
            PicViewHolder picViewHolder = (PicViewHolder)viewHolder;

            // Only IMAGE and VIDEO rows get this holder. Each branch shows its own view and hides
            // the other, because a holder can be recycled between image and video rows.
            if (msgDetail.getMsgType() == MsgType.IMAGE.getValue()) { // 图片
                picViewHolder.contentIv.setVisibility(View.VISIBLE);
                picViewHolder.videoRl.setVisibility(View.GONE);

                String picTip = msgDetail.getPicTip();
                setImageWH(context, picTip, picViewHolder.contentIv);

                // An empty location becomes "", and one starting with "http" is loaded unchanged.
                // Anything else gets "/m" appended and is then mapped by
                // FileUtils.getDrawableFileName; for example, "abc" is passed on as "abc/m".
                String url = msgDetail.getContent();
                if (Validators.isEmpty(url)) {
                    url = "";
                } else if (!url.startsWith("http")) {
                    url = url + "/m";
                    url = FileUtils.getDrawableFileName(url);
                }
                Glide.with(context).load(url).into(picViewHolder.contentIv);
            } else if (msgDetail.getMsgType() == MsgType.VIDEO.getValue()) { // 视频
                picViewHolder.contentIv.setVisibility(View.GONE);
                picViewHolder.videoRl.setVisibility(View.VISIBLE);

                // 显示视频第一帧
                String thumbPath = msgDetail.getThumbnailPath();
                // The duration is formatted by DateUtils for the overlay text, and the cover is
                // sized from picTip in the same way as an image.
                long videoTime = msgDetail.getDuration();

                picViewHolder.videoDurationTv.setText(DateUtils.videoDurationFormat(videoTime));

                String picTip = msgDetail.getPicTip();
                setImageWH(context, picTip, picViewHolder.videoCoverIv);

                Glide.with(context).load(thumbPath).into(picViewHolder.videoCoverIv);
            }

        }

        // 文件
        if (viewHolder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder)viewHolder;
            if (viewHolder == null || msgDetail == null) {
                return;
            }
            String fileType = msgDetail.getFileType();
            // The type icon is looked up by name at runtime: if extName is "pdf", the mipmap
            // "jyt_icon_pdf" is requested. getIdentifier returns 0 for an unknown name, and 0
            // falls back to jyt_icon_other.
            String extName = FileUtils.getReExtName(fileType);

            int resId = 0;
            try {
                resId = context.getResources()
                        .getIdentifier("jyt_icon_" + extName, "mipmap",
                                context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resId == 0) {
                resId = R.mipmap.jyt_icon_other;
            }
            fileViewHolder.fileTypeIv.setImageResource(resId);

            String fileName = msgDetail.getFileName();
            String fileSize = msgDetail.getFileSize();

            // The file name is shortened by StringUtil.getShowFileName with a limit of 20; the
            // size string is shown as stored.
            String showFileName = StringUtil.getShowFileName(fileName, fileType, 20);
            fileViewHolder.fileNameTv.setText(showFileName);
            fileViewHolder.fileSizeTv.setText(fileSize);
        }

        // 语音
        if (viewHolder instanceof VoiceViewHolder) {
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder)viewHolder;
            // Voice rows show only the duration here; setTime writes their time into msgTimeTv
            // instead of timeTv.
            long duration = msgDetail.getDuration();
            voiceViewHolder.voiceLayout.setTime(duration);
        }
    }

    /**
     * A receive time of 0 is replaced by the current time, so such rows show as just received
     * rather than at the epoch.
     */
    private void setTime(ChatSearchAdapter.ViewHolder viewHolder, MsgDetail msgDetail) {
        if (viewHolder == null || msgDetail == null) {
            return;
        }

        long receiveTime = msgDetail.getReceiveTime();
        if (receiveTime == 0) {
            receiveTime = System.currentTimeMillis();
        }
        if (viewHolder instanceof VoiceViewHolder) {
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder)viewHolder;
            voiceViewHolder.msgTimeTv.setText(DateUtils.getMsgLatestTimeString(receiveTime, 0));
        } else {
            viewHolder.timeTv.setText(DateUtils.getMsgLatestTimeString(receiveTime, 0));
        }
    }

    /**
     * Base holder for every message row. setAvatarAndName, setTime and setDefaultView use only
     * these shared views, so each message layout must provide these ids.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View line;
        ImageView avatarIv;
        TextView nameTv;
        TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            avatarIv = (ImageView)itemView.findViewById(R.id.avatarIv);
            nameTv = (TextView)itemView.findViewById(R.id.nameTv);
            timeTv = (TextView)itemView.findViewById(R.id.timeTv);
        }
    }

    /**
     * 群
     */
    private static class HeadViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only one of iconIv and nineAvatarIv is visible at a time, as chosen in onBindViewHolder.
         */
        ImageView iconIv;
        NineGridImageView nineAvatarIv;
        TextView nameTv;

        public HeadViewHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView)itemView.findViewById(R.id.iconIv);
            nineAvatarIv = (NineGridImageView)itemView.findViewById(R.id.nineAvatarIv);
            nameTv = (TextView)itemView.findViewById(R.id.nameTv);
        }
    }

    /**
     * 文本
     */
    private static class TextViewHolder extends ChatSearchAdapter.ViewHolder {

        TextView contentTv;

        public TextViewHolder(View itemView) {
            super(itemView);
            contentTv = (TextView)itemView.findViewById(R.id.contentTv);
        }
    }

    /**
     * 图片
     */
    private static class PicViewHolder extends ChatSearchAdapter.ViewHolder {

        /**
         * contentIv shows images, and videoRl, with its cover and duration, shows videos.
         */
        ImageView contentIv;
        // 视频
        RelativeLayout videoRl;
        ImageView videoCoverIv;
        TextView videoDurationTv;

        public PicViewHolder(View itemView) {
            super(itemView);
            contentIv = (ImageView)itemView.findViewById(R.id.contentIv);
            videoRl = (RelativeLayout)itemView.findViewById(R.id.videoRl);
            videoCoverIv = (ImageView)itemView.findViewById(R.id.videoCoverIv);
            videoDurationTv = (TextView)itemView.findViewById(R.id.videoDurationTv);
        }
    }

    /**
     * 文件
     */
    private static class FileViewHolder extends ChatSearchAdapter.ViewHolder {

        RelativeLayout fileLayout;
        ImageView fileTypeIv;
        AlignTextView fileNameTv;
        TextView fileSizeTv;

        public FileViewHolder(View itemView) {
            super(itemView);
            fileTypeIv = (ImageView)itemView.findViewById(R.id.fileTypeIv);
            fileNameTv = (AlignTextView)itemView.findViewById(R.id.fileNameTv);
            fileSizeTv = (TextView)itemView.findViewById(R.id.fileSizeTv);
            fileLayout = (RelativeLayout)itemView.findViewById(R.id.fileLayout);
        }
    }

    /**
     * 语音
     */
    private static class VoiceViewHolder extends ChatSearchAdapter.ViewHolder {

        /**
         * For voice rows, msgTimeTv takes the place of timeTv.
         */
        VoiceLinearLayout voiceLayout;
        TextView msgTimeTv;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            msgTimeTv = (TextView)itemView.findViewById(R.id.msgTimeTv);
            voiceLayout = (VoiceLinearLayout)itemView.findViewById(R.id.voiceLayout);
        }
    }

    /**
     * Holder for the hit-count row, which exists only in app-search mode with a keyword.
     */
    private static class TipViewHolder extends RecyclerView.ViewHolder {

        TextView tipTv;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipTv = (TextView)itemView.findViewById(R.id.tipTv);
        }
    }

    /**
     * onItemClick receives 0 with null for the chat row, and 1 with the MsgDetail for a message
     * row.
     */
    public interface ItemCallback {

        void onItemClick(int type, Object object);
    }

    /**
     * 设置图片长宽
     */
    public static void setImageWH(Context context, String picTip, ImageView contentIv) {
        // Sizes the image view from picTip, read as "width,height". A null context or view, or an
        // empty picTip, leaves the view's current size.
        if (context == null) {
            return;
        }
        if (Validators.isEmpty(picTip)) {
            return;
        }
        if (contentIv == null) {
            return;
        }

        // Malformed input is caught: "300" has no second part, and "a,b" fails to parse. In both
        // cases the view keeps its size.
        String[] sizes = picTip.split(",");
        try {
            int w = Integer.parseInt(sizes[0]);
            int h = Integer.parseInt(sizes[1]);

            // Both sides and the 400 cap go through DisplayUtils.getRealPx.
            int biliPx = (int)DisplayUtils.getRealPx(context, w);
            int bilihPx = (int)DisplayUtils.getRealPx(context, h);
            int dp400 = (int)DisplayUtils.getRealPx(context, 400);
            // 如果宽或者高任意一个超过指定值，则宽高都设为指定值
            if (biliPx > dp400 || bilihPx > dp400) {
                // Example: for "800,300", if the converted width passes the converted cap, both
                // sides become the cap, so the view is square and the 8:3 ratio is not kept.
                biliPx = dp400;
                bilihPx = dp400;
            }
            // The existing layout params are edited in place; no setLayoutParams or requestLayout
            // call is made here.
            contentIv.getLayoutParams().width = biliPx;
            contentIv.getLayoutParams().height = bilihPx;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
