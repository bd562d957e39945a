/*
 * Shows a confirmation dialog for forwarding chat messages to one or more chosen conversations
 * and, on confirm, queues them as SendMsg entries in the shared static sendMsgs list. The
 * constructor only stores the caller's data. onCreate inflates the layout, and initWidgets fills
 * in the target header (one avatar, or a five-column grid when several targets are selected), the
 * content preview (a single image, video or text, or a one-line summary for item-by-item and
 * merged forwarding) and the button labels. The confirm handler builds the queue from those same
 * fields and adds an optional leave message per target. It then hands the entry at index 0 to
 * ChatHelper.sendMessage, shows a toast, calls the positive callback and dismisses the dialog.
 */
package com.velvotro.landing.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.velvotro.landing.R;
import com.velvotro.landing.adapter.jyt.GridSpaceItemDecoration;
import com.velvotro.landing.adapter.jyt.SelectGridAdapter;
import com.velvotro.landing.entity.SendMsg;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 转发对话框
 */
public class TransportDialog extends Dialog {
    private static final String TAG = TransportDialog.class.getSimpleName();
    /**
     * Static, so every dialog instance shares it. This class only appends to it and reads index 0,
     * so whatever is already in it when a dialog confirms stays ahead of the new entries.
     */
    public static List<SendMsg> sendMsgs = new ArrayList<>();
    private Context context;
    private String fromJytId;
    private String fromName;
    private String chatName;
    private List<ChatCategory> chatCategoryList;
    private List<MsgDetail> msgDetails;
    private String button1;
    private DialogInterface.OnClickListener button1Click;
    private String button2;
    private DialogInterface.OnClickListener button2Click;
    private boolean isSelectMore;
    private int transportType;
    private int fromChatType;
    /**
     * Pixel sizes for 4, 8 and 40 dp, computed once in the constructor. They are reused for the
     * group avatar corners, the grid spacing and the grid height cap.
     */
    private int dp4, dp8, dp40;

    private TextView btnOK;
    private TextView btnCancel;
    private TextView titleText;
    private RelativeLayout ownerArea;
    private ImageView ownerIv;
    private NineGridImageView nineAvatarIv;
    private TextView nameTv;
    private RecyclerView selectList;
    private SelectGridAdapter selectGridAdapter;
    private View line;
    private EditText leaveMsg;
    private TextView contentText;

    private RelativeLayout videoRl;
    private ImageView videoCoverIv;
    private TextView videoDurationTv;
    private ImageView image;

    /**
     * Only stores the arguments, because no view exists before onCreate. In single-target mode
     * chatCategoryList must hold at least one entry, and for COMMON forwarding msgDetails must
     * too, since those paths read element 0 without a size check.
     */
    public TransportDialog(Context context, int themeResId, String fromJytId, String fromName,
                           List<ChatCategory> chatCategoryList, List<MsgDetail> msgDetails, String button1,
                           DialogInterface.OnClickListener button1Click, String button2, DialogInterface.OnClickListener button2Click,
                           boolean isSelectMore, int transportType, String chatName, int fromChatType) {
        super(context, themeResId);
        this.context = context;
        this.fromJytId = fromJytId;
        this.fromName = fromName;
        this.chatCategoryList = chatCategoryList;
        this.msgDetails = msgDetails;
        this.button1 = button1;
        this.button1Click = button1Click;
        this.button2 = button2;
        this.button2Click = button2Click;
        this.isSelectMore = isSelectMore;
        this.transportType = transportType;
        this.chatName = chatName;
        this.fromChatType = fromChatType;

        dp40 = (int) DisplayUtils.getPxByDp(40);
        dp8 = (int) DisplayUtils.getPxByDp(8);
        dp4 = (int) DisplayUtils.getPxByDp(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initWidgets must run after setContentView, because every findViewById call depends on
        // this layout being inflated.
        setContentView(R.layout.transport_dialog_layout);
        initWidgets();
    }

    @SuppressLint("SetTextI18n")
    private void initWidgets() {
        titleText = (TextView) findViewById(R.id.title);
        ownerArea = (RelativeLayout) findViewById(R.id.ownerArea);
        ownerIv = (ImageView) findViewById(R.id.ownerIv);
        nineAvatarIv = (NineGridImageView) findViewById(R.id.nineAvatarIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        line = findViewById(R.id.line);
        selectList = (RecyclerView) findViewById(R.id.select_list);
        videoRl = (RelativeLayout) findViewById(R.id.videoRl);
        videoCoverIv = (ImageView) findViewById(R.id.videoCoverIv);
        videoDurationTv = (TextView) findViewById(R.id.videoDurationTv);
        image = (ImageView) findViewById(R.id.image);
        leaveMsg = (EditText) findViewById(R.id.leave_message);
        contentText = (TextView) findViewById(R.id.content);
        btnOK = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);

        // isSelectMore chooses between the two layouts: a single owner header, or a grid of all
        // targets.
        if (isSelectMore) {
            titleText.setText("分别发送给：");
        } else{
            titleText.setText("发送给：");
        }

        if (!isSelectMore) {
            ownerArea.setVisibility(View.VISIBLE);
            selectList.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            // A null first entry returns early, which also skips the preview, the button labels
            // and the click listeners, so the buttons stay inert.
            ChatCategory chatCategory = chatCategoryList.get(0);
            if(chatCategory == null){
                return;
            }
            String chatType = chatCategory.getTagCode();
            int type = JytEnvConfigs.getInstance().getIconShowType();
            // The configured icon show type applies only to single chats; every other tag code
            // uses type 0.
            int iconType = 0;
            if ("jytSingleChat".equals(chatType)) {//单聊
                iconType = type;
            }

            int fallbackResId = R.mipmap.jyt_img_list_user_default;
            if("groupChat".equals(chatType)){//群聊
                fallbackResId = R.mipmap.jyt_img_default_group;
            }

            int sourceType = chatCategory.getCategoryType();
            int groupType = chatCategory.getGroupType();
            // Ordinary groups get the nine-grid composite avatar. Department and class groups, and
            // all non-group targets, get a single image with a default placeholder.
            if(CategoryTypeEnum.GROUP.getValue() == sourceType && GroupTypeEnums.DEPT.getValue() != groupType
                    && GroupTypeEnums.CLAZZ.getValue() != groupType){
                nineAvatarIv.setVisibility(View.VISIBLE);
                ownerIv.setVisibility(View.GONE);
                GroupIconUtil.setIcon(nineAvatarIv, ownerIv, chatCategory.getId(), dp4);
            }else{
                nineAvatarIv.setVisibility(View.GONE);
                ownerIv.setVisibility(View.VISIBLE);

                UserIconUtils.setUserIconImage(context, ownerIv, dp40, iconType, chatCategory.getAvatar(),
                        chatCategory.getName(), 4.0F, fallbackResId);
            }
            nameTv.setText(chatCategory.getName());
        }else{
            ownerArea.setVisibility(View.GONE);
            selectList.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            selectGridAdapter = new SelectGridAdapter(context, chatCategoryList);
            // Five columns means 10 targets fill exactly two rows. Beyond that, the height is
            // capped at three times 40 dp so the dialog does not grow with the list.
            if (chatCategoryList.size() > 10) {
                selectList.getLayoutParams().height = dp40 * 3;
            }
            selectList.addItemDecoration(new GridSpaceItemDecoration(5, dp8, dp8));
            selectList.setLayoutManager(new GridLayoutManager(context, 5));
            selectList.setAdapter(selectGridAdapter);
        }

        // Item-by-item and merged forwarding show only a text summary. Only COMMON forwarding
        // previews actual content.
        if(transportType != TransportTypeEnum.COMMON.getValue()){
            image.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            if(transportType == TransportTypeEnum.ITEM_BY_ITEM.getValue()){
                contentText.setText("[逐条转发]" + "共" + msgDetails.size() + "条消息");
            }else if(transportType == TransportTypeEnum.MERGE.getValue()){
                // Mutates the chatName field, so the merged record title built on confirm also
                // reads, for example, "A和B" when forwarding a single chat between A and B.
                if(ChatTypeEnum.SINGLE.getValue() == fromChatType && !chatName.equals(fromName)){
                    chatName = fromName + "和" + chatName;
                }

                contentText.setText("[合并转发]" + chatName + "的聊天记录");
            }else{
                contentText.setText("");
            }
        }else{
            // COMMON forwarding previews only the first message, even if msgDetails holds more.
            MsgDetail msgDetail = msgDetails.get(0);
            int msgType = msgDetail.getMsgType();
            if (MsgType.IMAGE.getValue() == msgType) {
                contentText.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                videoRl.setVisibility(View.GONE);

                String content = msgDetail.getContent();
                String url = "";
                // An empty content leaves url empty, so Glide shows the error drawable (0).
                // Content starting with "http" is loaded as a remote URL; anything else, with "/m"
                // appended, is resolved through FileUtils.getDrawableFileName.
                if (!Validators.isEmpty(content)) {
                    if (content.startsWith("http")) {
                        url = content;
                    } else {
                        url = FileUtils.getDrawableFileName(content + "/m");
                    }
                }
                String tip = msgDetail.getPicTip();
                // Sizes the ImageView from the "width,height" tip before loading, so the gray
                // placeholder already has the final dimensions.
                setImageWH(context, tip, image);

                // The DATA disk cache strategy stores the fetched source bytes rather than the
                // transformed result, and FitCenter scales the image to fit inside the sized view.
                RequestOptions options = new RequestOptions().placeholder(R.color.jyt_color_gray_content).error(0).diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new FitCenter());
                Glide.with(context).load(url).apply(options).into(image);
            } else if (MsgType.VIDEO.getValue() == msgType) {
                contentText.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                videoRl.setVisibility(View.VISIBLE);

                String url = msgDetail.getThumbnailLocalPath();
                // The local thumbnail is used only when its path is non-empty and the file still
                // exists; otherwise the remote thumbnail path is loaded.
                if (Validators.isEmpty(url)) {
                    url = msgDetail.getThumbnailPath();
                } else if (!( new File(url)).exists() ) {
                    url = msgDetail.getThumbnailPath();
                }
                long duration = msgDetail.getDuration();
                videoDurationTv.setText(DateUtils.videoDurationFormat(duration));

                String tip = msgDetail.getPicTip();
                setImageWH(context, tip, videoCoverIv);

                RequestOptions options = new RequestOptions().placeholder(R.color.jyt_color_gray_content).error(0).diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new FitCenter());
                Glide.with(context).load(url).apply(options).into(videoCoverIv);
            } else {
                image.setVisibility(View.GONE);
                contentText.setVisibility(View.VISIBLE);
                videoRl.setVisibility(View.GONE);

                String content = msgDetail.getContent();
                // File messages show "[文件]" plus the display name, with the base name limited to
                // 50 characters by getShowFileName.
                if (MsgType.FILE.getValue() == msgType) {
                    content = "[文件]" + getShowFileName(msgDetail.getFileName(), msgDetail.getFileType(), 50);
                }

                contentText.setText(StringUtil.ImageCodeFilter(content));
            }
        }

        // Default labels are used when the caller passes none. In multi-select mode the send
        // button shows the target count, for example "发送(3)" for three targets.
        if (Validators.isEmpty(button1)) {
            if (!isSelectMore) {
                btnOK.setText("发送");
            } else {
                btnOK.setText("发送(" + chatCategoryList.size() + ")");
            }
        } else {
            btnOK.setText(button1);
        }
        if (Validators.isEmpty(button2)) {
            btnCancel.setText("取消");
        } else {
            btnCancel.setText(button2);
        }
        // 确定
        btnOK.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Every branch stops at the first null target or message (break, not skip), so
                // entries after a null are never queued.
                if(isSelectMore){
                    if(TransportTypeEnum.MERGE.getValue() == transportType){
                        // One merged message is built and the same instance is queued for every
                        // target, each followed by that target's leave message.
                        MsgDetail mergeMsgDetail = ChatHelper.mergeMsg(context, msgDetails, fromName, fromJytId, chatName + "的聊天记录");
                        for (ChatCategory chatCategory : chatCategoryList) {
                            if (chatCategory == null) {
                                break;
                            }
                            sendMsgs.add(new SendMsg(mergeMsgDetail, chatCategory));
                            addLeaveMsg(chatCategory);
                        }

                        // Index 0 of the shared list is sent, which is this dialog's first entry
                        // only if the list was empty beforehand.
                        SendMsg sendMsg = sendMsgs.get(0);
                        ChatHelper.sendMessage(context, fromJytId, fromName, sendMsg.getMsgDetail(), sendMsg.getChatCategory());
                    }else{
                        // Entries are grouped per target: all forwarded messages, then the leave
                        // message. For example, 2 targets, 3 messages and a note give 8 entries in
                        // the order 3+1 and 3+1.
                        for (ChatCategory chatCategory : chatCategoryList) {
                            if (chatCategory == null) {
                                break;
                            }
                            for (MsgDetail msgDetail : msgDetails) {
                                if (msgDetail == null) {
                                    break;
                                }
                                // LINK messages are rewritten to TEXT on the caller's own
                                // MsgDetail objects, so the change is visible outside the dialog.
                                if(MsgType.LINK.getValue() == msgDetail.getMsgType()){
                                    msgDetail.setMsgType(MsgType.TEXT.getValue());
                                }
                                sendMsgs.add(new SendMsg(msgDetail, chatCategory));
                            }

                            addLeaveMsg(chatCategory);
                        }

                        // Unlike the merge branches, these paths return early without a toast,
                        // callback or dismiss when nothing was queued.
                        if (Validators.isEmpty(sendMsgs)) {
                            return;
                        }

                        SendMsg sendMsg = sendMsgs.get(0);
                        ChatHelper.sendMessage(context, fromJytId, fromName, sendMsg.getMsgDetail(), sendMsg.getChatCategory());
                    }
                }else{
                    if(TransportTypeEnum.MERGE.getValue() == transportType){
                        MsgDetail mergeMsgDetail = ChatHelper.mergeMsg(context, msgDetails, fromName, fromJytId, chatName + "的聊天记录");
                        for (ChatCategory chatCategory : chatCategoryList) {
                            if (chatCategory == null) {
                                break;
                            }
                            sendMsgs.add(new SendMsg(mergeMsgDetail, chatCategory));
                            addLeaveMsg(chatCategory);
                        }
                        SendMsg sendMsg = sendMsgs.get(0);
                        ChatHelper.sendMessage(context, fromJytId, fromName, sendMsg.getMsgDetail(), sendMsg.getChatCategory());
                    }else{
                        // Single-target, non-merge path: all messages go to the first target,
                        // followed by one leave message.
                        ChatCategory chatCategory = chatCategoryList.get(0);
                        for (MsgDetail msgDetail : msgDetails) {
                            if (msgDetail == null || chatCategory == null) {
                                break;
                            }
                            if(MsgType.LINK.getValue() == msgDetail.getMsgType()){
                                msgDetail.setMsgType(MsgType.TEXT.getValue());
                            }
                            sendMsgs.add(new SendMsg(msgDetail, chatCategory));
                        }

                        addLeaveMsg(chatCategory);

                        if (Validators.isEmpty(sendMsgs)) {
                            return;
                        }

                        SendMsg sendMsg = sendMsgs.get(0);
                        ChatHelper.sendMessage(context, fromJytId, fromName, sendMsg.getMsgDetail(), sendMsg.getChatCategory());
                    }


                }

                // Runs in order: success toast, then the optional positive callback, then dismiss,
                // so the callback runs while the dialog is still showing.
                ToastUtils.displayTextShort(ToastUtils.SUCCESS, "已转发");
                if (button1Click != null) {
                    button1Click.onClick(TransportDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                TransportDialog.this.dismiss();
            }
        });
        // 取消
        btnCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cancel queues nothing; it only notifies the optional negative callback and
                // closes the dialog.
                if (button2Click != null) {
                    button2Click.onClick(TransportDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                TransportDialog.this.dismiss();
            }
        });
    }

    /**
     * Appends the trimmed leave message as a new TEXT message for the given target.
     * Whitespace-only input adds nothing. It is called after that target's forwarded messages, so
     * the note comes last for each target.
     */
    private void addLeaveMsg(ChatCategory chatCategory){
        if(leaveMsg == null){
            return;
        }

        String leaveMsgText = leaveMsg.getEditableText().toString().trim();
        if(StringUtils.isEmpty(leaveMsgText)){
            LogUtils.debug(TAG, "无留言内容");
            return;
        }

        // The same generated id is passed as both of the first two constructor arguments, with the
        // current time as the timestamp.
        String msgId = UUIDUtils.createId();
        MsgDetail msgDetail = new MsgDetail(msgId, msgId, chatCategory.getId(), true, MsgType.TEXT.getValue(),
                leaveMsgText, System.currentTimeMillis(), 1);
        sendMsgs.add(new SendMsg(msgDetail, chatCategory));
    }

    /**
     * @param len   最大长度，不含后缀
     */
    public static String getShowFileName(String fileName, String fileType, int len) {
        if(Validators.isEmpty(fileName)){
            return "";
        }

        int fileNameMaxLen = len > 0 ? len : 20;
        if (fileType == null) {
            fileType = "";
        }

        // A name starting with a dot, such as ".gitignore", is returned whole and the given
        // fileType is ignored. Otherwise the name's own extension is dropped and fileType, if
        // non-empty, is appended with a dot. With an empty fileType, the result has no extension
        // at all.
        int index = fileName.lastIndexOf(".");
        if (index == 0) {
            fileType = fileName;
            fileName = "";
        } else {
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
            if (!Validators.isEmpty(fileType)) {
                fileType = ("." + fileType);
            }
        }

        // Keeps the first len-2 characters, then "..." and the last two. For example,
        // "report_final_version.pdf" with "pdf" and len 10 becomes "report_f...on.pdf", so the
        // base part is len+3 characters long.
        if (fileName.length() > fileNameMaxLen) {
            fileName = new StringBuilder().append(fileName.substring(0, fileNameMaxLen -2))
                    .append("...")
                    .append(fileName.substring(fileName.length() - 2))
                    .toString();
        }
        return fileName + fileType;
    }

    /**
     * 按图片宽高设置控件尺寸
     *
     * @param context
     * @param pictip  图片和视频的宽高格式是宽,高
     * @param iv
     */
    public static void setImageWH(Context context, String pictip, ImageView iv) {
        if (context == null) {
            return;
        }
        if (Validators.isEmpty(pictip)) {
            return;
        }
        if (iv == null) {
            return;
        }

        String[] pic = pictip.split(",");//图片和视频的宽高格式是宽,高
        try {
            int w = Integer.parseInt(pic[0]);
            int h = Integer.parseInt(pic[1]);

            // Both sides and the 400 cap are converted by the same getRealPx call, so the
            // comparison happens in the same units.
            int sw = (int) com.selmelia.jyt.tool.utils.DisplayUtils.getRealPx(context, w);
            int sh = (int) com.selmelia.jyt.tool.utils.DisplayUtils.getRealPx(context, h);
            int maxImgWithHeight = (int) com.selmelia.jyt.tool.utils.DisplayUtils.getRealPx(context, 400f);// 最大显示图片宽或高
            int showW;
            int showH;
            // If either side exceeds the cap, both become the cap, giving a square that does not
            // keep the aspect ratio. Otherwise the converted size is used as is.
            if (sw > maxImgWithHeight || sh > maxImgWithHeight) {
                showH = showW = maxImgWithHeight;
            } else {
                showW = sw;
                showH = sh;
            }

            iv.getLayoutParams().width = showW;
            iv.getLayoutParams().height = showH;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A non-numeric tip, or one without a height, leaves the layout size as it was.
            e.printStackTrace();
        }
    }
}
