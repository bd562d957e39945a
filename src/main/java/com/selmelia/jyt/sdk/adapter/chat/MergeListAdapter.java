/*
 * Renders the rows of a merged chat message list in a RecyclerView. Every row inflates one layout
 * that holds a text, image, file, video and link section, and binding makes only the section for
 * the message type visible. onBindViewHolder goes through bindView, which runs initCommon first
 * (it resets recycled state and fills in the time, sender name and avatar), then the matching init
 * method, then setOnClickListener. Sender details come from the local user DAO, then from an
 * in-memory map; on a miss the adapter asks its Callback for the user, and addEtohUser puts the
 * result into that map.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.codeboy.android.aligntextview.AlignTextView;

/**
 * @desc 消息合并列表适配器
 */
public class MergeListAdapter extends RecyclerView.Adapter<MergeListAdapter.Holder> {

    /**
     * Log tag for every debug line in this adapter.
     */
    private static final String TAG = MergeListAdapter.class.getSimpleName();

    /**
     * 文本
     */
    private static final int TYPE_TEXT = 0;

    /**
     * 图片
     */
    private static final int TYPE_IMAGE = 1;

    /**
     * 文件
     */
    private static final int TYPE_FILE = 2;

    /**
     * 视频
     */
    private static final int TYPE_VIDEO = 3;

    /**
     * 链接
     */
    private static final int TYPE_LINK = 4;

    /**
     * Used for inflation, resources, Glide loads, the clipboard and starting the web view page.
     */
    private final Context context;

    /**
     * Held by reference and read by position in every bind; it can be replaced through
     * setMsgDetailList.
     */
    private List<MsgDetail> msgDetailList;

    /**
     * 用户信息
     */
    private Map<String, EtohUser> userId2EtohUserMap;

    private final LayoutInflater mInflater;

    private int dp3;

    private int dp4;

    private int dp11;

    /**
     * Width and height in pixels of the emoji images drawn inside text messages.
     */
    private int dp25;

    /**
     * Side length in pixels that initCommon gives the avatar on every bind.
     */
    private int dp40;

    /**
     * First place initCommon looks for a sender; the in-memory map is only consulted when this
     * returns null.
     */
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();

    /**
     * May be null; each use checks it before calling.
     */
    private final Callback callback;

    /**
     * 最大宽度
     */
    private int maxWidth;

    private Drawable videoDrawable;

    /**
     * A null user map is replaced with an empty HashMap, so the lookups in initCommon can always
     * call get on it.
     */
    public MergeListAdapter(Context context, Map<String, EtohUser> userId2EtohUserMap, List<MsgDetail> msgDetailList, Callback callback) {
        this.context = context;
        this.userId2EtohUserMap = userId2EtohUserMap;
        if (this.userId2EtohUserMap == null) {
            this.userId2EtohUserMap = new HashMap<>();
        }
        this.msgDetailList = msgDetailList;
        this.callback = callback;
        mInflater = LayoutInflater.from(context);

        // These pixel sizes are computed once here and reused by every bind instead of being
        // converted per row.
        dp3 = (int) DisplayUtils.getPxByDp(context, 3);
        dp4 = (int) DisplayUtils.getPxByDp(context, 4);
        dp11 = (int) DisplayUtils.getPxByDp(context, 11);
        dp25 = (int) DisplayUtils.getPxByDp(context, 25);
        dp40 = (int) DisplayUtils.getPxByDp(context, 40);
        videoDrawable = context.getResources().getDrawable(R.mipmap.jyt_img_video_call);

        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(context);
        // Screen width less 60dp. For example, on a 1080px-wide screen where 60dp is 180px,
        // maxWidth is 900.
        maxWidth = (int) (displayMetrics.widthPixels - DisplayUtils.getPxByDp(context, 60));
    }

    /**
     * Only swaps the reference; nothing is refreshed here, so the list on screen changes after the
     * adapter is notified.
     */
    public void setMsgDetailList(List<MsgDetail> msgDetailList) {
        this.msgDetailList = msgDetailList;
    }

    /**
     * Stores or overwrites a user under its JYT user id so later binds of that sender find it in
     * initCommon; a null user is ignored. Rows already on screen are not rebound by this call.
     */
    public void addEtohUser(EtohUser etohUser) {
        LogUtils.debug(TAG, "addEtohUser:" + JSON.toJSONString(etohUser));
        if (etohUser == null) {
            return;
        }

        // Re-creates the map in case it is null; put would otherwise throw.
        if (userId2EtohUserMap == null) {
            userId2EtohUserMap = new HashMap<>();
        }

        userId2EtohUserMap.put(etohUser.getJytUserId(), etohUser);
        LogUtils.debug(TAG, "addUser之后的---" + JSON.toJSONString(userId2EtohUserMap));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout. The init methods choose which section shows.
        View view = mInflater.inflate(R.layout.jyt_merge_msg_list_item, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LogUtils.debug(TAG, "onBindViewHolder----position：" + position);
        MsgDetail msgDetail = msgDetailList.get(position);
        if (msgDetail == null) {
            return;
        }

        bindView(holder, position, msgDetail);
    }

    @Override
    public int getItemViewType(int position) {
        // Any msgType not listed falls back to TYPE_TEXT. Such rows share the text recycling pool
        // and are later routed to initUnknown by bindView. A null entry, never bound, is TYPE_TEXT.
        MsgDetail msgDetail = msgDetailList.get(position);
        // A null entry gets -1, which matches no type, so it falls back to TYPE_TEXT.
        int msgType = msgDetail == null ? -1 : msgDetail.getMsgType();
        int viewType = TYPE_TEXT;
        if (MsgType.TEXT.getValue() == msgType) {
            viewType = TYPE_TEXT;
        } else if (MsgType.IMAGE.getValue() == msgType) {
            viewType = TYPE_IMAGE;
        } else if (MsgType.FILE.getValue() == msgType) {
            viewType = TYPE_FILE;
        } else if (MsgType.VIDEO.getValue() == msgType) {
            viewType = TYPE_VIDEO;
        } else if (MsgType.LINK.getValue() == msgType) {
            viewType = TYPE_LINK;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        return Validators.isEmpty(msgDetailList) ? 0 : msgDetailList.size();
    }

    /**
     * Steps run in a fixed order: the divider, then the shared state in initCommon, then the type
     * section, then the click handlers. initCommon must come first because it clears the listeners
     * and widths that the later steps set again.
     */
    private void bindView(final Holder holder, final int position, final MsgDetail msgDetail) {
        int viewType = getItemViewType(position);
        int msgType = msgDetail.getMsgType();
        LogUtils.debug(TAG, "viewType：" + viewType + "，msgType：" + msgType);

        // Only the last row hides its divider. Both branches are needed because a recycled holder
        // may have been the last row before.
        if (position == msgDetailList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        if (viewType != TYPE_TEXT && viewType != TYPE_IMAGE && viewType != TYPE_FILE
                && viewType != TYPE_VIDEO && viewType != TYPE_LINK) {
            return;
        }

        // Runs before the type-specific init so that each type starts from reset listeners and
        // widths.
        initCommon(holder, msgDetail, position);
        if (MsgType.TEXT.getValue() == msgType) {
            initText(holder, msgDetail, position);
        } else if (MsgType.IMAGE.getValue() == msgType) {
            initImage(holder, msgDetail);
        } else if (MsgType.FILE.getValue() == msgType) {
            initFile(holder, msgDetail);
        } else if (MsgType.VIDEO.getValue() == msgType) {
            initVideo(holder, msgDetail, position);
        } else if (MsgType.LINK.getValue() == msgType) {
            initLink(holder, msgDetail, position);
        } else {
            // Unknown types return before setOnClickListener, so their rows keep the listeners
            // that initCommon cleared and react to no taps.
            initUnknown(holder, msgDetail);
            return;
        }
        setOnClickListener(holder, msgDetail, position);
    }

    /**
     * Holders are reused, so this undoes what an earlier binding may have left behind: avatar
     * size, every listener on the avatar, row and text, the text width and the file section width.
     * It then sets the time and resolves the sender.
     */
    private void initCommon(Holder holder, MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.avatarIv.getLayoutParams().width = dp40;
        holder.avatarIv.getLayoutParams().height = dp40;
        holder.avatarIv.setOnClickListener(null);
        holder.avatarIv.setOnLongClickListener(null);

        holder.itemRl.setOnClickListener(null);
        holder.itemRl.setOnLongClickListener(null);
        holder.itemRl.setOnTouchListener(null);

        //重置文本布局宽高
        holder.contentTv.setOnClickListener(null);
        // contentTv is an EditText. Making it not focusable stops it from taking focus or opening
        // the keyboard while it shows a message.
        holder.contentTv.setFocusable(false);
        holder.contentTv.setOnLongClickListener(null);
        holder.contentTv.setOnTouchListener(null);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.textLl.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        holder.textLl.setLayoutParams(layoutParams);
        // The text may use maxWidth less 15dp on each side. For example, with maxWidth 900 and
        // 15dp = 45px, the cap is 810px.
        holder.contentTv.setMaxWidth((int) (maxWidth - DisplayUtils.getPxByDp(context, 15) * 2));

        //初始化文件布局
        holder.fileRl.getLayoutParams().width = maxWidth;

        //发送时间
        setTime(holder, msgDetail);

        //发送者信息
        String jytUserId = msgDetail.getFromJytUserId();
        // With no sender id, the name is blanked and any pending avatar load is cleared so it
        // cannot overwrite the default image later. The early return skips the avatar loader.
        if (Validators.isEmpty(jytUserId)) {
            holder.sendNameTv.setText("");
            Glide.with(context).clear(holder.avatarIv);
            holder.avatarIv.setImageResource(R.mipmap.jyt_img_list_user_default);
            return;
        }

        String userName = "";
        String avatarUrl = "";
        // Lookup order is the DAO, then the map. If both miss, the row shows the placeholder name
        // and asks the callback for the user with this position, and that happens again on every
        // bind until the user is found.
        EtohUser etohUser = etohUserDao.getEtohUser(jytUserId);
        if (etohUser == null) {
            EtohUser user = userId2EtohUserMap.get(jytUserId);
            if (user == null) {
                userName = "该用户已注销";
                if (callback != null) {
                    callback.requestUser(jytUserId, position);
                }
            } else {
                avatarUrl = user.getHeadIcon();
                userName = user.getName();
                userId2EtohUserMap.put(jytUserId, user);
            }
        } else {
            avatarUrl = etohUser.getHeadIcon();
            userName = etohUser.getName();
        }

        // The placeholder name is non-empty, so an unresolved sender still shows text. A found
        // user with an empty name clears the text.
        if (!Validators.isEmpty(userName)) {
            holder.sendNameTv.setVisibility(View.VISIBLE);
            holder.sendNameTv.setText(userName);
            holder.sendNameTv.setMaxWidth(maxWidth);
        } else {
            holder.sendNameTv.setText("");
        }

        //头像
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultId = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.avatarIv, dp40, iconShowType, avatarUrl, userName, 4f, defaultId);
    }

    private void setTime(Holder holder, MsgDetail msgDetail) {
        if (holder == null) {
            return;
        }

        // The label comes from the receive time in DateUtils' message time format, mode 1.
        String showTime = DateUtils.getMsgLatestTimeString(msgDetail.getReceiveTime(), 1);
        holder.timeTv.setText(showTime);
    }

    /**
     * 文本
     */
    private void initText(Holder holder, final MsgDetail msgDetail, int position) {
        // Newlines are normalised first, then the text is rendered with emoji images drawn at dp25
        // by dp25.
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);
        holder.videoRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);
        String content = StringUtil.replaceNewLines(msgDetail.getContent());
        TextViewHtmlUtil.setTextByBqImg(context, holder.contentTv, content, dp25, dp25, true);
    }

    /**
     * 图片
     */
    private void initImage(Holder holder, final MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.videoRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);

        // picTip holds the source size as "width,height" and sizes the view before the image
        // loads.
        String picTip = msgDetail.getPicTip();
        setImageWH(context, picTip, holder.imageView);

        String content = msgDetail.getContent();
        String fileName = "";
        if (!Validators.isEmpty(content)) {
            // Content that starts with "http" is loaded as a URL. Anything else is treated as a
            // stored image name and resolved through FileUtils with "/m" appended.
            if (content.startsWith("http")) {
                //网络图片
                fileName = content;
            } else {
                fileName = FileUtils.getDrawableFileName(content + "/m");
            }
        }

        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // the top-left corner stays square and the others get an 8dp radius.
        int radius = (int) DisplayUtils.getPxByDp(context, 8);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.jyt_color_gray_content)
                .error(R.color.jyt_color_gray_content)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new GranularRoundedCorners(0, radius, radius, radius));

        Glide.with(context)
                .load(fileName)
                .apply(options)
                .into(holder.imageView);
    }

    /**
     * 根据最大边设置图片宽高
     */
    public static void setImageWH(Context context, String imageSizeStr, ImageView imageView) {
        if (context == null) {
            return;
        }

        if (Validators.isEmpty(imageSizeStr)) {
            return;
        }

        if (imageView == null) {
            return;
        }

        String[] arr = imageSizeStr.split(",");
        int width = 0;
        int height = 0;

        try {
            width = Integer.parseInt(arr[0]);
            height = Integer.parseInt(arr[1]);

            width = (int) DisplayUtils.getRealPx(context, width);
            height = (int) DisplayUtils.getRealPx(context, height);

            int maxSide = (int) DisplayUtils.getRealPx(context, 400);
            if (width > maxSide || height > maxSide) {
                width = maxSide;
                height = maxSide;
            }

            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = height;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * 获取图片宽，高
     *
     * @return imageSize[0]:宽，imageSize[1]:高
     */
    public static int[] getImageWH(String imageSizeStr) {
        if (Validators.isEmpty(imageSizeStr)) {
            return null;
        }

        String[] arr = imageSizeStr.split(",");
        int[] imageSize = new int[]{0, 0};

        try {
            imageSize[0] = Integer.parseInt(arr[0]);
            imageSize[1] = Integer.parseInt(arr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageSize;
    }

    /**
     * 文件
     */
    private void initFile(Holder holder, final MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.textLl.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.VISIBLE);
        holder.linkRl.setVisibility(View.GONE);

        //文件名
        String fileName = msgDetail.getFileName();
        //文件大小
        String fileSize = msgDetail.getFileSize();
        //文件类型
        String fileType = msgDetail.getFileType();

        LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSize);

        //设置文件名
        String showFileName = StringUtil.getShowFileName(fileName, fileType, 16);
        holder.fileNameTv.setText(showFileName);
        holder.fileNameTv.requestLayout();
        //设置文件大小
        holder.fileSizeTv.setText(fileSize);
        //设置文件图标
        LogUtils.debug(TAG, "原文件类型：" + fileType);
        // The type is normalised first, because the icon lookup below is built from this value.
        fileType = FileUtils.getReExtName(fileType);
        LogUtils.debug(TAG, "转换后的文件类型：" + fileType);

        int resId = 0;
        try {
            String iconName = "jyt_icon_" + fileType;
            // Looks up a mipmap named "jyt_icon_" plus the normalised type. getIdentifier returns
            // 0 when there is no such resource, which selects jyt_icon_other below.
            resId = context.getResources().getIdentifier(iconName, "mipmap", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        resId = resId == 0 ? R.mipmap.jyt_icon_other : resId;
        holder.fileIv.setImageResource(resId);
    }

    /**
     * 视频
     */
    private void initVideo(Holder holder, final MsgDetail msgDetail, int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.VISIBLE);
        holder.linkRl.setVisibility(View.GONE);

        //获取视频的唯一标识
        String msgId = msgDetail.getMsgId();

        //视频封面
        String thumbnailPath = msgDetail.getThumbnailLocalPath();
        // The local thumbnail is used only when its path is non-empty and the file still exists.
        // Otherwise the remote thumbnail path is loaded.
        if (Validators.isEmpty(thumbnailPath)) {
            thumbnailPath = msgDetail.getThumbnailPath();
        } else {
            File file = new File(thumbnailPath);
            if (!file.exists()) {
                thumbnailPath = msgDetail.getThumbnailPath();
            }
        }

        //视频时长
        long videoDuration = msgDetail.getDuration();
        holder.videoDurationTv.setText(DateUtils.videoDurationFormat(videoDuration));

        String picTip = msgDetail.getPicTip();

        setImageWH(context, picTip, holder.videoCoverIv);
        int radius = (int) DisplayUtils.getPxByDp(context, 8);
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.jyt_color_gray_content)
                .error(R.color.jyt_color_gray_content)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new GranularRoundedCorners(0, radius, radius, radius));

        Glide.with(context)
                .load(thumbnailPath)
                .apply(options)
                .into(holder.videoCoverIv);

        // Clears any background on the row container.
        holder.itemRl.setBackgroundResource(0);

        // Fits the overlay to the source aspect ratio. A landscape source keeps the cover width
        // and derives the height: "1280,720" with a width of 400 gives 225. Other sources keep the
        // height and derive the width: "720,1280" with a height of 400 gives 225. A zero height
        // gives an infinite or NaN scale that produces 0, and a WRAP_CONTENT param stays negative,
        // so the checks below leave those sides unchanged.
        int[] imageSizeArr = getImageWH(picTip);
        if (imageSizeArr != null) {
            int width = imageSizeArr[0];
            int height = imageSizeArr[1];
            int ivWidth = holder.videoCoverIv.getLayoutParams().width;
            int ivHeight = holder.videoCoverIv.getLayoutParams().height;
            double scale = width * 1.0 / height;

            if (width > height) {
                ivHeight = (int) (ivWidth / scale);
            } else {
                ivWidth = (int) (ivHeight * scale);
            }

            if (ivWidth > 0) {
                holder.videoOptRl.getLayoutParams().width = ivWidth;
            }

            if (ivHeight > 0) {
                holder.videoOptRl.getLayoutParams().height = ivHeight;
            }
        }

        // Having an entry for this msgId in ChatHelper.msgCallbackMap counts as downloading or
        // playing. In that case the stored fraction is shown as a whole percent, so 0.456 shows
        // "45%", and at 1 or more the play icon shows again.
        boolean playState = ChatHelper.msgCallbackMap.containsKey(msgId);
        double videoPercent = 0;
        /**下载或播放中*/
        if (playState) {
            videoPercent = msgDetail.getVideoPercent();
            if (videoPercent >= 1) {
                holder.videoPercentTv.setVisibility(View.GONE);
                holder.videoPlayIv.setVisibility(View.VISIBLE);
            } else {
                String showVideoPercent = (int) (videoPercent * 100) + "%";
                holder.videoPercentTv.setText(showVideoPercent);
                holder.videoPercentTv.setVisibility(View.VISIBLE);
                holder.videoPlayIv.setVisibility(View.GONE);
            }
        } else {/**播放结束或未开始*/
            holder.videoPlayIv.setVisibility(View.VISIBLE);
            holder.videoPercentTv.setVisibility(View.GONE);
        }
    }

    /**
     * The message content is both the shown text and the URL. These two listeners are set on every
     * link bind, which replaces any handler from an earlier bind of the holder.
     */
    private void initLink(Holder holder, MsgDetail finalMsgDetail, int position) {
        if (holder == null || finalMsgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.GONE);
        holder.videoRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.VISIBLE);

        holder.linkTextTv.setText(finalMsgDetail.getContent());
        String content = finalMsgDetail.getContent();
        holder.linkTextTv.setText(content);

        String linkUrl = content;

        holder.linkCopyBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip uses the URL as both its label and its text.
                cmb.setPrimaryClip(ClipData.newPlainText(linkUrl, linkUrl));
                ToastUtils.displayTextLong(ToastUtils.SUCCESS, "链接复制成功");
            }
        });

        holder.linkRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonWebViewActivity.showWebViewPageByUrl(context, finalMsgDetail.getContent());
            }
        });

        // The preview block shows only when the status is SUCCESS and a title exists. An empty
        // remark falls back to the URL and an empty image falls back to the default cover.
        int linkStatus = finalMsgDetail.getLinkStatus();
        if (LinkStatusEnum.SUCCESS.getValue() == linkStatus) {
            holder.linkInfoRl.setVisibility(View.VISIBLE);

            String linkTitle = finalMsgDetail.getLinkTitle();
            String linkRemark = finalMsgDetail.getLinkRemark();
            String linkImg = finalMsgDetail.getLinkImg();

            if (Validators.isEmpty(linkTitle)) {
                holder.linkInfoRl.setVisibility(View.GONE);
            } else {
                holder.linkTitleTv.setText(linkTitle);
                if (Validators.isEmpty(linkRemark)) {
                    linkRemark = content;
                }
                holder.linkRemarkTv.setText(linkRemark);

                if (Validators.isEmpty(linkImg)) {
                    holder.linkImgIv.setImageResource(R.mipmap.jyt_img_link_cover);
                } else {
                    GlideLoader.loadRoundPic(context, linkImg, R.mipmap.jyt_img_link_cover, 4, holder.linkImgIv);
                }
            }
        } else {
            holder.linkInfoRl.setVisibility(View.GONE);
        }

        // The in-progress label is handled apart from the preview and shows only for the ING
        // status.
        if (LinkStatusEnum.ING.getValue() == linkStatus) {
            holder.linkIngTv.setVisibility(View.VISIBLE);
        } else {
            holder.linkIngTv.setVisibility(View.GONE);
        }
    }

    /**
     * 未知类型
     */
    private void initUnknown(Holder holder, final MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }

        holder.imageView.setVisibility(View.GONE);
        holder.fileRl.setVisibility(View.GONE);
        holder.textLl.setVisibility(View.VISIBLE);
        holder.videoRl.setVisibility(View.GONE);
        holder.linkRl.setVisibility(View.GONE);

        holder.contentTv.setText("当前版本过低，请升级到最新版本");
    }

    /**
     * A send status of 1 leaves the row without click handlers. Text rows also get a handler on
     * contentTv, so taps on the text reach the same callback as taps elsewhere on the row.
     */
    private void setOnClickListener(final Holder holder, final MsgDetail msgDetail, final int position) {
        if (holder == null || msgDetail == null) {
            return;
        }

        int sendStatus = msgDetail.getSendStatus();
        if (sendStatus == 1) {
            return;
        }

        int msgType = msgDetail.getMsgType();
        if (MsgType.TEXT.getValue() == msgType) {
            holder.contentTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (callback != null) {
                        callback.onClick(msgDetail);
                    }
                }
            });
        }

        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (callback != null) {
                    callback.onClick(msgDetail);
                }
            }
        });
    }

    /**
     * Looks up every section's views once per holder. Each row holds all sections, and the init
     * methods decide which one is visible. The constructor is private, so only the adapter creates
     * holders.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public RelativeLayout itemRl;
        TextView sendNameTv;
        TextView timeTv;
        ImageView avatarIv;
        LinearLayout textLl;
        EditText contentTv;

        ImageView imageView;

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

        View line;

        private Holder(@NonNull View itemView) {
            super(itemView);

            itemRl = itemView.findViewById(R.id.itemRl);
            sendNameTv = itemView.findViewById(R.id.sendNameTv);
            timeTv = itemView.findViewById(R.id.sendTime);
            avatarIv = itemView.findViewById(R.id.avatarIv);

            textLl = itemView.findViewById(R.id.textLl);
            contentTv = itemView.findViewById(R.id.contentTv);

            imageView = itemView.findViewById(R.id.imageView);

            videoRl = itemView.findViewById(R.id.videoRl);
            videoCoverIv = itemView.findViewById(R.id.videoCoverIv);
            videoOptRl = itemView.findViewById(R.id.videoOptRl);
            videoPlayIv = itemView.findViewById(R.id.videoPlayIv);
            videoPercentTv = itemView.findViewById(R.id.videoPercentTv);
            videoDurationTv = itemView.findViewById(R.id.videoDurationTv);

            fileRl = itemView.findViewById(R.id.fileRl);
            fileIv = itemView.findViewById(R.id.fileIv);
            fileNameTv = itemView.findViewById(R.id.fileNameTv);
            fileSizeTv = itemView.findViewById(R.id.fileSizeTv);

            linkRl = itemView.findViewById(R.id.linkRl);
            linkInfoRl = itemView.findViewById(R.id.linkInfoRl);
            linkTitleTv = itemView.findViewById(R.id.linkTitleTv);
            linkRemarkTv = itemView.findViewById(R.id.linkRemarkTv);
            linkImgIv = itemView.findViewById(R.id.linkImgIv);
            linkTextTv = itemView.findViewById(R.id.linkTextTv);
            linkIngTv = itemView.findViewById(R.id.linkIngTv);
            // The copy button is the view with id linkIconIv.
            linkCopyBtn = itemView.findViewById(R.id.linkIconIv);

            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * onClick reports row taps. requestUser fires when initCommon cannot find a sender, with the
     * adapter position, and a caller can supply the user through addEtohUser.
     */
    public interface Callback {

        void onClick(MsgDetail msgDetail);

        void requestUser(String jytUserId, int pos);
    }
}
