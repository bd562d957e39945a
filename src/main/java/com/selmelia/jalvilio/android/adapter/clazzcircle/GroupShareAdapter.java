/*
 * Renders a class-circle feed in a ListView, where each ClassCircleItem supplies a GroupShare and
 * a cache type that picks one of several row layouts: the top new-message bar,
 * text/notice/image/voice share, document, web link, video, vote, or unknown. getView inflates or
 * reuses a holder for that type. It then runs initCommonWidiget for the header and the owner's
 * delete/resend controls, a content initializer for the type, and initPraiseAndCommentList for the
 * like and comment area. Delete, like, send-now and vote requests go through BaseHttpTask; results
 * come back as broadcasts, DAO writes, or changes to the GroupShare followed by
 * notifyDataSetChanged. Rows share one open operation popup (layoutStatus with isChu), the
 * noticeDB flags, and the voice and video player models held in paramWraper.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassMessageActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassShareSignActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.GroupShareModel;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.OkOnclickListner;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.MyListView;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView.changeState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class GroupShareAdapter extends MBaseAdapter {

    /**
     * Toggle for the shared operation popup: true means the next tap on an operate button opens
     * its popup, false means the popup referenced by layoutStatus is open. A touch on any row, a
     * comment tap and a successful like all reset it to true.
     */
    private boolean isChu = true;

    /**
     * Resource-type codes handed to ClassCircleHelper.showDialogForLongPressed and getCollectObj,
     * so a long-press menu or collect object knows whether it targets text, a picture, voice, a
     * link, a video or a document.
     */
    public static final int COLLECT_TEXT = 1;
    public static final int COLLECT_PIC = 2;
    public static final int COLLECT_VOICE = 3;
    public static final int COLLECT_LINK = 4;
    public static final int COLLECT_VIDEO = 5;
    public static final int COLLECT_DOC = 6;

    /**
     * View-type values that must match what ClassCircleItem.getCacheType returns, because getView
     * switches on them to pick a layout and a holder class. TYPE_ELSE has no case of its own, so
     * it falls to the default unknown-type layout. A ListView requires each returned type to be
     * below getViewTypeCount.
     */
    public final int TYPE_OPERATION = 0;
    public final int TYPE_SHARE = 1;
    public final int TYPE_NOTICE = 2;
    public final int TYPE_IMAGE_AND_VOICE = 3;
    public final int TYPE_DOCUMENT = 4;
    public final int TYPE_WEB = 6;
    public final int TYPE_VIDEO = 7;
    public final int TYPE_VOTE = 8;
    public final int TYPE_ELSE = 5;

    private Context context;
    private ParamWraper paramWraper;
    private List<ClassCircleItem> classCircleItemList;
    /**
     * Created on the thread that builds the adapter and bound to that thread's Looper; used only
     * to post the 200 ms delayed start of voice and video playback.
     */
    private Handler handler = new Handler();
    private CollectShareDao collectShareDao;

    private Callback2 commentListener;
    private Callback2 deleteCommentListener;
    /**
     * The comments popup most recently toggled by an operate tap, shared by all rows so that
     * opening one popup can hide another; null until the first tap.
     */
    private RelativeLayout layoutStatus;
    /**
     * Per-user key/value store built in the constructor; keys are "classCircle_" plus the share id
     * for the text expand state, and "isOnClick" plus share id, "_" and option index for vote
     * options already clicked.
     */
    private NoticeDB noticeDB;
    /**
     * Fetched once when the adapter is created; used only after a successful vote to persist the
     * updated share.
     */
    private GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();


    private int dp10;

    /**
     * The context is cast to Activity for dialogs, dp conversion and startActivityForResult, so it
     * must be an Activity. paramWraper.loginedUser must be non-null because noticeDB is opened for
     * that user's id. The callbacks may be null; every use checks them first.
     */
    public GroupShareAdapter(Context context, ParamWraper paramWraper, List<ClassCircleItem> classCircleItemList, CollectShareDao collectShareDao, Callback2 commentListener, Callback2 deleteCommentListener) {
        this.context = context;
        this.paramWraper = paramWraper;
        this.classCircleItemList = classCircleItemList;
        this.collectShareDao = collectShareDao;
        this.commentListener = commentListener;
        this.deleteCommentListener = deleteCommentListener;
        this.noticeDB = new NoticeDB(context, paramWraper.loginedUser.getUserId());
        dp10 = context.getResources().getDimensionPixelOffset(R.dimen.dimen10dp);
    }

    /**
     * A null list yields zero rows, so the ListView never calls getView or getItemViewType, which
     * index the list directly.
     */
    public int getCount() {
        return classCircleItemList != null ? classCircleItemList.size() : 0;
    }

    /**
     * Swaps both the display settings and the backing list before refreshing. The list reference
     * is stored as given, so later changes the caller makes to it show up on the next render.
     */
    public void notifyDataSetChanged(ParamWraper paramWraper, List<ClassCircleItem> classCircleItemList) {
        this.paramWraper = paramWraper;
        this.classCircleItemList = classCircleItemList;
        this.notifyDataSetChanged();
    }

    /**
     * Works in two passes: first obtain a holder for the row's view type, by inflating a new
     * layout or by reading the tag of the recycled view; then bind that holder from the share.
     * Casting the recycled tag is sound because the ListView only passes back a convertView
     * created for the same getItemViewType value.
     */
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupShare share = classCircleItemList.get(position).getGroupShare();
        int type = getItemViewType(position);
        View view = convertView;
        OperationHolder operationHolder = null;
        ShareHolder shareHolder = null;
        DocumentHolder documentHolder = null;
        WebHolder webHolder = null;
        VideoHolder videoHolder = null;
        VoteHolder voteHolder = null;
        UnknowHolder unknowHolder = null;

        // Layouts are inflated with a null parent, so the root layout parameters from XML are not
        // applied and the ListView supplies its own.
        if(view == null){
            switch(type){
            case TYPE_OPERATION:
                view = LayoutInflater.from(context).inflate(R.layout.class_circle_top, null);
                operationHolder = new OperationHolder();
                operationHolder.newMessageLayout = (LinearLayout)view.findViewById(R.id.newMessage);
                operationHolder.commentCount = (TextView)view.findViewById(R.id.comment_count);
                view.setTag(operationHolder);
                break;
            case TYPE_SHARE:
            // Text, notice and image/voice shares use one layout and one ShareHolder; whether
            // images, grid or voice appear is decided later from the share's pics and sounds.
            case TYPE_NOTICE:
            case TYPE_IMAGE_AND_VOICE:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_notice_item, null);
                shareHolder = new ShareHolder();

                shareHolder.signBtn = (Button)view.findViewById(R.id.signBtn);
                shareHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                shareHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                shareHolder.name = (TextView)view.findViewById(R.id.name);
                shareHolder.time = (TextView)view.findViewById(R.id.time);

                shareHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                shareHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                shareHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);
                shareHolder.sendBtn = (TextView)view.findViewById(R.id.sendBtn);

                shareHolder.content = (CollapsibleTextView)view.findViewById(R.id.content);
                shareHolder.imageGridView = (MyGridView)view.findViewById(R.id.imageGridView);
                shareHolder.singleImageView = (ClassCircleImageView)view.findViewById(R.id.singleImage);

                shareHolder.voiceLayout = (LinearLayout)view.findViewById(R.id.voiceLayout);
                shareHolder.voiceBtn = (ImageButton)view.findViewById(R.id.voiceBtn);
                shareHolder.voiceLength = (TextView)view.findViewById(R.id.voiceLength);

                shareHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                shareHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                shareHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                shareHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                shareHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                shareHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                shareHolder.lineView = view.findViewById(R.id.comment_line);

                shareHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);

                shareHolder.commentLayout = view.findViewById(R.id.commentLayout);

                view.setTag(shareHolder);
                break;
            case TYPE_DOCUMENT:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_document_item, null);
                documentHolder = new DocumentHolder();

                documentHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                documentHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                documentHolder.name = (TextView)view.findViewById(R.id.name);
                documentHolder.time = (TextView)view.findViewById(R.id.time);

                documentHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                documentHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                documentHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);

                documentHolder.content = (CollapsibleTextView)view.findViewById(R.id.content);

                documentHolder.documentLayout = (RelativeLayout)view.findViewById(R.id.documentLayout);
                documentHolder.docImageType = (ImageView)view.findViewById(R.id.documentImageType);
                documentHolder.docName = (TextView)view.findViewById(R.id.documentName);
                documentHolder.docSize = (TextView)view.findViewById(R.id.documentSize);
                documentHolder.docAlreadyDel = (TextView)view.findViewById(R.id.docAlreadyDel);

                documentHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                documentHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                documentHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                documentHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                documentHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                documentHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                documentHolder.lineView = view.findViewById(R.id.comment_line);

                documentHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);
                documentHolder.commentLayout = view.findViewById(R.id.commentLayout);
                view.setTag(documentHolder);
                break;
            case TYPE_WEB:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_web_item, null);
                webHolder = new WebHolder();

                webHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                webHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                webHolder.name = (TextView)view.findViewById(R.id.name);
                webHolder.time = (TextView)view.findViewById(R.id.time);

                webHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                webHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                webHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);

                webHolder.content = (CollapsibleTextView)view.findViewById(R.id.content);

                webHolder.subShareLayout = (RelativeLayout)view.findViewById(R.id.shareLayout);
                webHolder.subShareImg = (ImageView)view.findViewById(R.id.shareImg);
                webHolder.shareTitile = (TextView)view.findViewById(R.id.shareTitle);

                webHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                webHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                webHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                webHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                webHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                webHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                webHolder.lineView = view.findViewById(R.id.comment_line);

                webHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);
                webHolder.commentLayout = view.findViewById(R.id.commentLayout);
                view.setTag(webHolder);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_video_item, null);
                videoHolder = new VideoHolder();

                videoHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                videoHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                videoHolder.name = (TextView)view.findViewById(R.id.name);
                videoHolder.time = (TextView)view.findViewById(R.id.time);

                videoHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                videoHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                videoHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);

                videoHolder.content = (CollapsibleTextView)view.findViewById(R.id.content);

                videoHolder.videoPlayerView = (VideoPlayerView)view.findViewById(R.id.videoPlayerView);

                videoHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                videoHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                videoHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                videoHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                videoHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                videoHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                videoHolder.lineView = view.findViewById(R.id.comment_line);

                videoHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);

                videoHolder.commentLayout = view.findViewById(R.id.commentLayout);

                view.setTag(videoHolder);
                break;
            case TYPE_VOTE:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_vote_item, null);
                voteHolder = new VoteHolder();

                voteHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                voteHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                voteHolder.name = (TextView)view.findViewById(R.id.name);
                voteHolder.time = (TextView)view.findViewById(R.id.time);

                voteHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                voteHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                voteHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);

                voteHolder.content = (CollapsibleTextView)view.findViewById(R.id.content);

                voteHolder.voteOptionListView = (MyListView)view.findViewById(R.id.voteOptionListView);
                // Removes the separators between vote options so the option rows sit flush.
                voteHolder.voteOptionListView.setDivider(null);
                voteHolder.voteProgressBarListView = (LinearLayout)view.findViewById(R.id.voteProgressBarListView);

                voteHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                voteHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                voteHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                voteHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                voteHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                voteHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                voteHolder.lineView = view.findViewById(R.id.comment_line);

                voteHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);

                voteHolder.commentLayout = view.findViewById(R.id.commentLayout);

                view.setTag(voteHolder);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.listview_class_unknow_item, null);
                unknowHolder = new UnknowHolder();

                unknowHolder.headPortraitImage = (ImageView)view.findViewById(R.id.headPortraitImage);
                unknowHolder.shareSource = (TextView)view.findViewById(R.id.shareSource);
                unknowHolder.name = (TextView)view.findViewById(R.id.name);
                unknowHolder.time = (TextView)view.findViewById(R.id.time);

                unknowHolder.failureMessageLayout = (RelativeLayout)view.findViewById(R.id.failureMessageLayout);
                unknowHolder.failureText = (TextView)view.findViewById(R.id.failureText);
                unknowHolder.deleteText = (TextView)view.findViewById(R.id.deleteText);

                unknowHolder.unknowTip = (TextView)view.findViewById(R.id.unknowTip);

                unknowHolder.operateLayout = (LinearLayout)view.findViewById(R.id.operateLayout);

                unknowHolder.commentsLayout = (RelativeLayout)view.findViewById(R.id.commentsLayout);
                unknowHolder.praiseLayout = (LinearLayout)view.findViewById(R.id.praiseLayout);
                unknowHolder.praiseText = (TextView)view.findViewById(R.id.praiseText);
                unknowHolder.praiseNumView = (TextView)view.findViewById(R.id.praiseNumView);

                unknowHolder.downLayout = (RelativeLayout)view.findViewById(R.id.downLayout);

                unknowHolder.lineView = view.findViewById(R.id.comment_line);

                unknowHolder.praiseListLayout = (LinearLayout)view.findViewById(R.id.praiseListLayout);

                unknowHolder.commentLayout = view.findViewById(R.id.commentLayout);
                view.setTag(unknowHolder);
            }
        } else {
            // Reused view: only the holder is recovered; every widget is rebound below, so state
            // left by the previous row must be overwritten there.
            switch(type){
            case TYPE_OPERATION:
                operationHolder = (OperationHolder)view.getTag();
                break;
            case TYPE_SHARE:
            case TYPE_NOTICE:
            case TYPE_IMAGE_AND_VOICE:
                shareHolder = (ShareHolder)view.getTag();
                break;
            case TYPE_DOCUMENT:
                documentHolder = (DocumentHolder)view.getTag();
                break;
            case TYPE_WEB:
                webHolder = (WebHolder)view.getTag();
                break;
            case TYPE_VIDEO:
                videoHolder = (VideoHolder)view.getTag();
                break;
            case TYPE_VOTE:
                voteHolder = (VoteHolder)view.getTag();
                break;
            default:
                unknowHolder = (UnknowHolder)view.getTag();
            }
        }

        // Binding pass: each branch fills the holder chosen above from the current share.
        switch(type){
        case TYPE_OPERATION:
            // Hidden first so a recycled top row never keeps a stale banner from a previous bind.
            operationHolder.newMessageLayout.setVisibility(View.GONE);
            // The unread banner only appears for a circle that is not graduated and on tab 0. The
            // count comes from the home-page cache under "noread_num" plus the group id and is
            // cast to Integer; a missing entry counts as 0. For example, a cached 3 shows the
            // banner with "3条新消息".
            if(!paramWraper.isGraduation && paramWraper.currentTab==0){
                final OperationHolder finalOperationHolder = operationHolder;
                Object obj = CacheUtils.getHomePageCache("noread_num" + paramWraper.groupId);
                final int num;
                if(obj != null){
                    num = (Integer)obj;
                }else{
                    num = 0;
                }
                if(num > 0){
                    operationHolder.newMessageLayout.setVisibility(View.VISIBLE);
                    operationHolder.commentCount.setText(num + "条新消息");
                }
                // Opens ClassMessageActivity for a result with isNew "true" and hides the banner
                // at once. The cached count is not changed here, so a later rebind shows the
                // banner again while that count stays above zero.
                operationHolder.newMessageLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("groupId", paramWraper.groupId);
                        intent.putExtra("groupName", paramWraper.groupName);
                        intent.putExtra("isNew", "true");
                        intent.setClass(context, ClassMessageActivity.class);
                        ((Activity)context).startActivityForResult(intent, 10022);
                        finalOperationHolder.newMessageLayout.setVisibility(View.GONE);
                    }
                });
            }
            break;
        case TYPE_SHARE:
        case TYPE_NOTICE:
        case TYPE_IMAGE_AND_VOICE:
            initCommonWidiget(view, shareHolder, share);
            initContentText(shareHolder, share);
            // The read-count button is hidden for graduated circles unless the viewer is the
            // leader, and on any tab other than 0. Otherwise only teachers see it, and it is
            // hidden again for shares that are still sending, failed or flagged as sensitive.
            if((paramWraper.isGraduation && !paramWraper.isLeader) || paramWraper.currentTab != 0){
                shareHolder.signBtn.setVisibility(View.GONE);
            } else {
                if(paramWraper.userType == UserType.TEACHER.getValue()){
                    shareHolder.signBtn.setVisibility(View.VISIBLE);
                } else {
                    shareHolder.signBtn.setVisibility(View.GONE);
                }
                if(ShareStatusEnum.ING.getValue() == share.getStatus() || ShareStatusEnum.FAILURE.getValue() == share.getStatus() || ShareStatusEnum.SENSITIVE.getValue() == share.getStatus()){
                    shareHolder.signBtn.setVisibility(View.GONE);
                }
                if(paramWraper.userType == UserType.TEACHER.getValue()){
                    // Only for teachers: the label shows the sign count ("N人已读"). The tap opens
                    // the sign list with the group, share id, author, words, pics and sounds as
                    // extras.
                    shareHolder.signBtn.setText(share.getSignCount() + "人已读");
                    shareHolder.signBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setClass(context, ClassShareSignActivity.class);
                            it.putExtra("param.groupid", paramWraper.groupId);
                            it.putExtra("param.shareid",share.getId());
                            it.putExtra("param.userid", share.getUserId());
                            it.putExtra("param.words",share.getWords());
                            it.putExtra("param.pics",share.getPics());
                            it.putExtra("param.sounds",share.getSounds());
                            context.startActivity(it);
                        }
                    });
                }
            }
            // Images are bound before voice; initVoice also reads pics, to pick the voice block's
            // top margin.
            initImage(shareHolder, share);
            initVoice(shareHolder, share);
            initPraiseAndCommentList(view, shareHolder, share, position);
            break;
        case TYPE_DOCUMENT:
            initCommonWidiget(view, documentHolder, share);
            initContentText(documentHolder, share);
            initDocument(documentHolder, share);
            initPraiseAndCommentList(view, documentHolder, share, position);
            break;
        case TYPE_WEB:
            initCommonWidiget(view, webHolder, share);
            initContentText(webHolder, share);
            initSubscriptionShare(webHolder, share);
            initPraiseAndCommentList(view, webHolder, share, position);
            break;
        case TYPE_VIDEO:
            initCommonWidiget(view, videoHolder, share);
            initContentText(videoHolder, share);
            initVideoShare(videoHolder, share);
            initPraiseAndCommentList(view, videoHolder, share, position);
            break;
        case TYPE_VOTE:
            initCommonWidiget(view, voteHolder, share);
            initContentText(voteHolder, share);
            initVote(voteHolder, share);
            initPraiseAndCommentList(view, voteHolder, share, position);
            break;
        default:
            initCommonWidiget(view, unknowHolder, share);
            // Unknown share types show a tip and, when UnknowShareTypeModel has a URL, open it in
            // a web view. A null URL clears the listener so a recycled row cannot open the
            // previous row's page.
            unknowHolder.unknowTip.setText(UnknowShareTypeModel.getUnknowTypeTip(share.getShareType()));
            final String url = UnknowShareTypeModel.getUnknowTypeUrl(share.getShareType());
            if(url == null){
                unknowHolder.unknowTip.setOnClickListener(null);
            } else {
                unknowHolder.unknowTip.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonWebViewActivity.showWebViewPageByUrl(context, url);
                    }
                });
            }
            initPraiseAndCommentList(view, unknowHolder, share, position);
        }

        return view;
    }

    /**
     * Binds the parts every share row has: avatar, name, source, time, the send-now button on
     * ShareHolder rows, and the owner's delete/resend controls, which depend on the share status.
     */
    private void initCommonWidiget(View view, final Holder holder, final GroupShare share) {
        // Any touch on the row hides the open operation popup and, if it was visible, resets isChu
        // so the next operate tap opens again. It returns false so the touch still reaches the
        // row's normal click and scroll handling.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(layoutStatus != null){
                    if(layoutStatus.getVisibility() == View.VISIBLE){
                        isChu = true;
                    }
                    layoutStatus.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        // One listener serves both avatar and name; it passes an EtohUser holding only the
        // author's id and real name to UserInfoActivity.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                EtohUser etohUser = new EtohUser();
                etohUser.setUserId(share.getUserId());
                etohUser.setName(share.getRealName());

                Intent intent = new Intent();
                intent.setClass(context, UserInfoActivity.class);
                intent.putExtra("userinfo", etohUser);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
            }
        };
        // An empty avatar URL falls back to the default drawable, which also replaces any image
        // left in a recycled row.
        if(!Validators.isEmpty(share.getHeadIconUrl())){
            BitmapUtils.loadImg4Url(context, holder.headPortraitImage, share.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
        } else {
            holder.headPortraitImage.setImageResource(R.drawable.avatar_default_80);
        }
        holder.headPortraitImage.setOnClickListener(listener);

        
        // An empty source hides the label; a non-empty one sets it visible again, since a recycled
        // row may have hidden it.
        if(Validators.isEmpty(share.getShareSource())){
           holder.shareSource.setVisibility(View.GONE); 
        }else{
            holder.shareSource.setVisibility(View.VISIBLE);
           holder.shareSource.setText(share.getShareSource());
        }
        
        holder.name.setText(share.getRealName());
        holder.name.setOnClickListener(listener);
        // 按当前标签页选择时间显示格式
        if(paramWraper.currentTab == 0){
            holder.time.setText(DateUtils.getClassDateString(share.getSendTime()));
        } else {
            holder.time.setText(DateUtils.getSendTimeString(share.getSendTime()));
        }
        // Send-now only exists on ShareHolder rows and only outside tab 0. NoDoubleClickListener
        // filters repeated taps, and the request is only made after the user confirms in the
        // dialog.
        if(holder instanceof ShareHolder){
            ShareHolder shareHolder = (ShareHolder)holder;
            if(paramWraper.currentTab == 0){
                shareHolder.sendBtn.setVisibility(View.GONE);
            }else{
                shareHolder.sendBtn.setVisibility(View.VISIBLE);
                shareHolder.sendBtn.setOnClickListener(new NoDoubleClickListener() {
                    public void onNoDoubleClick(View v) {
                        AlterDialogUtils2.show((Activity)context, new OkOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                sendNotice(share);
                                dialog.dismiss();
                            }
                        }, new CancelOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "确定发送吗？", "确定", "取消");
                    }
                });
            }
        }

        // Status controls appear only in non-graduated circles and only on the viewer's own
        // shares; all other rows hide both the delete label and the failure banner.
        if(!paramWraper.isGraduation){
            if(share.getUserId().equals(paramWraper.loginedUser.getUserId())){
                // Sent share: delete asks for confirmation and then calls the server through
                // deleteNotice; the local delete broadcast waits for the server's success.
                if (ShareStatusEnum.SUCCESS.getValue() == share.getStatus()) {
                    holder.failureMessageLayout.setVisibility(View.GONE);
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.deleteText.setEnabled(true);
                    holder.deleteText.setText("删除");
                    holder.deleteText.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            AlterDialogUtils2.show((Activity) context, new OkOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    deleteNotice(paramWraper.loginedUser, share);
                                    dialog.dismiss();
                                }
                            }, new CancelOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "确定删除吗？", "确定", "取消");
                        }
                    });
                } else if (ShareStatusEnum.ING.getValue() == share.getStatus()) {
                    // Sending: the label reads "发送中" and is disabled, so it ignores taps even if a
                    // listener from a recycled row is still attached.
                    holder.failureMessageLayout.setVisibility(View.GONE);
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.deleteText.setEnabled(false);
                    holder.deleteText.setText("发送中");
                } else if (ShareStatusEnum.SENSITIVE.getValue() == share.getStatus()) {
                    // Sensitive-word share: delete only sends the local delete broadcast, without
                    // a server request. The failure banner shows the sensitive-words message and
                    // its click is cleared because resending is not offered.
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.deleteText.setEnabled(true);
                    holder.deleteText.setText("删除");
                    holder.deleteText.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            AlterDialogUtils2.show((Activity) context, new OkOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    sendDeleteBroadCast(share);
                                    dialog.dismiss();
                                }
                            }, new CancelOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "确定清除吗？", "确定", "取消");
                        }
                    });
                    holder.failureMessageLayout.setVisibility(View.VISIBLE);
                    holder.failureText.setText("文字中含有敏感词，禁止发送");
                    holder.failureMessageLayout.setOnClickListener(null);
                }else if(ShareStatusEnum.FAILURE.getValue() == share.getStatus()){
                    // Failed share: delete is the same local-only broadcast, and the failure
                    // banner becomes a tap-to-resend control.
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.deleteText.setEnabled(true);
                    holder.deleteText.setText("删除");
                    holder.deleteText.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            AlterDialogUtils2.show((Activity) context, new OkOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    sendDeleteBroadCast(share);
                                    dialog.dismiss();
                                }
                            }, new CancelOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "确定清除吗？", "确定", "取消");
                        }
                    });
                    holder.failureMessageLayout.setVisibility(View.VISIBLE);
                    holder.failureText.setText("发送失败，请点击重新发送");
                    holder.failureMessageLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Resend reloads the stored share by id, viewer and type; a null
                            // result ends the tap with no visible change. The reloaded copy is
                            // marked ING before it is handed to the service.
                            GroupShare newShare = ClassCircleHelper.getSingleGroupShareJsonStr(share.getId(), paramWraper.loginedUser.getUserId(), share.getType());
                            if(newShare == null){
                                return;
                            }
                            newShare.setStatus(ShareStatusEnum.ING.getValue());
                            if(ShareTypeEnum.TEW.getValue() == newShare.getShareType() || ShareTypeEnum.NOTICE.getValue() == newShare.getShareType()){
                                // 文字和通知类型不在此重新提交
                            }else if(ShareTypeEnum.VIDEO.getValue() == newShare.getShareType()){
                                // Video, vote and every other type besides text and notice start
                                // NewShareService with the same two extras, the share and the
                                // logged-in user; the branches differ only in which share type
                                // they match.
                                Intent it = new Intent(context, NewShareService.class);
                                it.putExtra("share", newShare);
                                it.putExtra("loginedUser", paramWraper.loginedUser);
                                context.startService(it);
                            }else if(ShareTypeEnum.VOTE.getValue() == newShare.getShareType()){
                                Intent it = new Intent(context, NewShareService.class);
                                it.putExtra("share", newShare);
                                it.putExtra("loginedUser", paramWraper.loginedUser);
                                context.startService(it);
                                
                            }else{
                                Intent it = new Intent(context, NewShareService.class);
                                it.putExtra("share", newShare);
                                it.putExtra("loginedUser", paramWraper.loginedUser);
                                context.startService(it);
                            }
                            // The widgets switch to the sending state at once. Only the reloaded
                            // copy has its status changed, not the share in the adapter's list.
                            holder.failureMessageLayout.setVisibility(View.GONE);
                            holder.deleteText.setEnabled(false);
                            holder.deleteText.setText("发送中");
                        }
                    });
                }
            }else{
                holder.failureMessageLayout.setVisibility(View.GONE);
                holder.deleteText.setVisibility(View.GONE);
            }
        }else{
            holder.failureMessageLayout.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to remove a share. Like every request in this adapter, BaseHttpTask.execute
     * takes three Params: the user's ticket, the endpoint URL built from the site's base URL, and
     * the form fields. Success sends CLAZZ_SHARE_DELETE and failure shows a retry toast; the
     * adapter leaves its own list unchanged.
     */
    private void deleteNotice(LoginedUser loginedUser, final GroupShare share) {
        BaseHttpTask task = new BaseHttpTask(context, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                sendDeleteBroadCast(share);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(context, "请求失败，请重试");
            }
        });
        Params uploadFilePms = new Params(loginedUser.getTicket());
        StringBuffer url = new StringBuffer();
        url.append(loginedUser.getWebsiteConfig().getEtohUrl()).append("/group/removeGroupShare.htm");
        Params httpPms = new Params(url.toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", share.getGroupId());
        map.put("id", share.getId());
        map.put("shareType", share.getShareType() + "");
        map.put("userId", loginedUser.getUserId());
        task.execute(uploadFilePms, httpPms, new Params(map));

    }

    /**
     * Shows the share's words in the collapsible view and wires its long-press menu. Empty words
     * hide the view, but the menu is still attached to its inner text view.
     */
    private void initContentText(final Holder holder, final GroupShare share) {
        final String words = share.getWords();
        if(Validators.isEmpty(words)){
            holder.content.setVisibility(View.GONE);
        }else{
            // Adds 3 dp of extra line spacing with multiplier 1.
            holder.content.getmText().setLineSpacing(DisplayUtils.getPxByDp((Activity)context, 3f), 1f);
            holder.content.setVisibility(View.VISIBLE);
           // The collapse state survives recycling and restarts through noticeDB. A missing key
           // defaults to true, which maps to state 2; a stored false maps to state 1. The callback
           // writes state 1 back as false and state 2 as true, so both directions round-trip.
           if(noticeDB.getBooleanValue("classCircle_" + share.getId(), true)){
               holder.content.setmState(2);
           }else{
               holder.content.setmState(1);
           }
           holder.content.setChangeStateCallBack(new changeState() {
            
                            @Override
                            public void changeFlag(View v) {
                                if(holder.content.getmState() == 1 ){
                                    noticeDB.setBooleanValue("classCircle_" + share.getId(), false);
                                }else if(holder.content.getmState() == 2 ){
                                    noticeDB.setBooleanValue("classCircle_" + share.getId(), true);
                                }
                                
                            }
                        });
            // Sets the text only after the state and callback are in place, so the view renders
            // with the restored state.
            TextViewHtmlUtil.setTextFinalVersion(context, holder.content, holder.content.getmText(), words, true);
        }

        // Menu items depend on the circle and author: graduated circles only offer copy, other
        // people's shares add collect and anonymous report, and own shares offer collect and copy.
        if(paramWraper.isGraduation){
            ClassCircleHelper.showDialogForLongPressed(context, holder.content.getmText(), paramWraper.loginedUser, share, collectShareDao,
                new String[]{"复制"}, COLLECT_TEXT, null);
        } else if(!share.getUserId().equals(paramWraper.loginedUser.getUserId())) {
            ClassCircleHelper.showDialogForLongPressed(context, holder.content.getmText(), paramWraper.loginedUser, share, collectShareDao,
                new String[]{"收藏", "复制", "匿名举报"}, COLLECT_TEXT, null);
        }else{
            ClassCircleHelper.showDialogForLongPressed(context, holder.content.getmText(), paramWraper.loginedUser, share, collectShareDao,
                new String[]{"收藏", "复制"}, COLLECT_TEXT, null);
        }
    }

    /**
     * Draws the share's pictures from the comma-separated pics field: exactly one path uses the
     * single image view and more than one uses a grid. No pics hides both views. setImageMode
     * receives the share's picsTip on every bind.
     */
    private void initImage(final ShareHolder shareHolder, final GroupShare share) {
        shareHolder.singleImageView.setImageMode(1, share.getPicsTip());
        if(!Validators.isEmpty(share.getPics())){
            final String[] pics = share.getPics().split(",");
            if(pics.length == 1){
                shareHolder.singleImageView.setVisibility(View.VISIBLE);
                shareHolder.imageGridView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)shareHolder.singleImageView.getLayoutParams();
                // A 9 dp top margin when there are no words, none when text sits above the image.
                if(Validators.isEmpty(share.getWords())){
                    layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 9), 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }

                // Both branches load the "m" variant from ImageUtils; they differ only in the mode
                // passed to the viewer. A path without "http" opens with mode 3, and one
                // containing "http" opens with mode 2. The collect object is built once and
                // captured for the tap.
                final String imagePathMiddle = ImageUtils.getImageForType(pics[0], "m");
                final CollectShare collectShare = getCollectObj(share, COLLECT_PIC);
                if(pics[0].indexOf("http") == -1){
                    BitmapUtils.loadImg4Url(context, shareHolder.singleImageView, imagePathMiddle, ImageEnums.IMAGE_N);
                    shareHolder.singleImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ActivityHelper.gotoViewImageActivity(context, 3, 0, collectShare, imagePathMiddle);
                        }
                    });
                } else {
                    BitmapUtils.loadImg4Url(context, shareHolder.singleImageView, imagePathMiddle, ImageEnums.IMAGE_N);
                    shareHolder.singleImageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ActivityHelper.gotoViewImageActivity(context, 2, 0, collectShare, imagePathMiddle);
                        }
                    });
                }
                // Long-press collect, plus report on other people's shares, only outside graduated
                // circles.
                if(!paramWraper.isGraduation){
                    if(!share.getUserId().equals(paramWraper.loginedUser.getUserId())) {
                        ClassCircleHelper.showDialogForLongPressed(context, shareHolder.singleImageView, paramWraper.loginedUser, share, collectShareDao,
                            new String[]{"收藏", "匿名举报"}, COLLECT_PIC, imagePathMiddle);
                    } else {
                        ClassCircleHelper.showDialogForLongPressed(context, shareHolder.singleImageView, paramWraper.loginedUser, share, collectShareDao,
                            new String[]{"收藏"}, COLLECT_PIC, imagePathMiddle);
                    }
                }
            } else {
                shareHolder.singleImageView.setVisibility(View.GONE);
                shareHolder.imageGridView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)shareHolder.imageGridView.getLayoutParams();
                // The grid gets 6 dp above it with no words, and a negative 6 dp margin that pulls
                // it up under the text when words exist.
                if(Validators.isEmpty(share.getWords())){
                    layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 6), 0, 0);
                }else{
                    layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, -6), 0, 0);
                }

                // A fresh GridImageAdapter is created on every bind, so a recycled row never shows
                // the previous share's pictures.
                GridImageAdapter adapter = new GridImageAdapter(context, pics, share, paramWraper.loginedUser.getUserId(), paramWraper.isGraduation, paramWraper, collectShareDao);
                shareHolder.imageGridView.setAdapter(adapter);
                // The grid is forced square: four pictures use 2 columns with side 2 × max_width +
                // 10; any other count above one uses 3 columns with side 3 × max_width + 15. With
                // max_width 200 px, four pictures give 410 px and five give 615 px. Two or three
                // pictures also get the 615 px, three-column grid.
                int max_width = (int)context.getResources().getDimension(R.dimen.classShareImages);
                if(pics.length == 4){
                    shareHolder.imageGridView.setNumColumns(2);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)shareHolder.imageGridView.getLayoutParams();
                    layoutParams1.height = layoutParams1.width = max_width * 2 + 10;
                    shareHolder.imageGridView.setLayoutParams(layoutParams1);
                } else {
                    shareHolder.imageGridView.setNumColumns(3);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)shareHolder.imageGridView.getLayoutParams();
                    layoutParams1.height = layoutParams1.width = max_width * 3 + 15;
                    shareHolder.imageGridView.setLayoutParams(layoutParams1);
                }
            }
        } else {
            shareHolder.singleImageView.setVisibility(View.GONE);
            shareHolder.imageGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a vote share. With no vote object, only the words are shown and both the option list
     * and the progress bars are hidden. Otherwise it builds the tappable option list and the
     * result bars, then decides which one is visible.
     */
    private void initVote(final VoteHolder voteHolder, final GroupShare share) {
        if(share.getVote() == null){
            TextViewHtmlUtil.setTextFinalVersion(context, voteHolder.content, voteHolder.content.getmText(), share.getWords(), true);
            voteHolder.voteProgressBarListView.setVisibility(View.GONE);
            voteHolder.voteOptionListView.setVisibility(View.GONE);
        }else{
            List<VoteProgress> voteAddSelectList = share.getVote().getOptionList();
            VoteSelectAdpater voteSelectAdpater = new VoteSelectAdpater(voteAddSelectList, share, voteHolder);
            voteHolder.voteOptionListView.setAdapter(voteSelectAdpater);
            addLinerlayout(voteHolder, voteAddSelectList, share);
            if(!Validators.isEmpty(share.getVote().getOptionList())){
                // Tappable options appear only when all of these hold: the viewer is a parent, the
                // vote state is 1, voting is enabled, and the checked option sequence equals "0".
                // Any other case shows the result bars.
                if(paramWraper.userType == UserType.PARENT.getValue() && share.getVote().getState() == 1 && share.getVote().getVoteEnable() && share.getVote().getCheckOptionSeq().equals("0")){
                    voteHolder.voteOptionListView.setVisibility(View.VISIBLE);
                    // Each pass overwrites both visibilities, so the outcome follows the clicked
                    // flag of the last option index. For three options with only index 0 flagged,
                    // index 2 is unflagged and the options stay visible.
                    for(int i=0;i<voteAddSelectList.size();i++){
                        if(!noticeDB.getBooleanValue("isOnClick" + share.getId() + "_" + i)){
                            voteHolder.voteProgressBarListView.setVisibility(View.GONE);
                            voteHolder.voteOptionListView.setVisibility(View.VISIBLE);
                        }else{
                            voteHolder.voteProgressBarListView.setVisibility(View.VISIBLE);
                            voteHolder.voteOptionListView.setVisibility(View.GONE);
                        }
                    }
                }else {
                    voteHolder.voteProgressBarListView.setVisibility(View.VISIBLE);
                    voteHolder.voteOptionListView.setVisibility(View.GONE);
                }
            }
            // State 2 redraws the content with the "[投票已过期]" prefix through the vote-specific
            // renderer; any other state redraws the plain words. Both replace the text set earlier
            // by initContentText.
            if(!Validators.isEmpty(share.getVote().getState() + "") && share.getVote().getState() == 2) {
                TextViewHtmlUtil.setTextFinalVersionVote(context, voteHolder.content, voteHolder.content.getmText(), "[投票已过期]" + share.getWords(), true);
            } else {
                TextViewHtmlUtil.setTextFinalVersion(context, voteHolder.content, voteHolder.content.getmText(), share.getWords(), true);
            }
        }
    }

    /**
     * The voice block is hidden by default and shown only when sounds is non-empty. Resetting it
     * first keeps recycled rows from showing a stale player.
     */
    private void initVoice(final ShareHolder shareHolder, final GroupShare share) {
        shareHolder.voiceLayout.setVisibility(View.GONE);
        if(!Validators.isEmpty(share.getSounds())){
            shareHolder.voiceLayout.setVisibility(View.VISIBLE);

            boolean isWords = !Validators.isEmpty(share.getWords());
            boolean isPics = !Validators.isEmpty(share.getPics());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)shareHolder.voiceLayout.getLayoutParams();
            // Top margin by neighbours: neither words nor pics gives 9 dp, words only gives 0, and
            // any pictures give 10 dp.
            if(!isWords && !isPics) {
                layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 9), 0, 0);
            }else if(isWords && !isPics) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 10), 0, 0);
            }
            // timeLength is multiplied by a long 1000 to get milliseconds, so large values do not
            // overflow int arithmetic.
            shareHolder.voiceLength.setText(ClassCircleHelper.getTimeLength(share.getTimeLength()*1000L));

            // Before playing, any video held by the shared videoPlayerModel is stopped and reset:
            // play button and background visible, progress hidden, marked canceled. The voice then
            // starts through mediaPlayerModel after 200 ms, with voiceBtn passed along.
            shareHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(paramWraper.videoPlayerModel.getPlayerView() != null){
                        paramWraper.videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                        paramWraper.videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                        paramWraper.videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                        paramWraper.videoPlayerModel.stopVideo();
                        paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(true);
                    }

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            paramWraper.mediaPlayerModel.playVoiceByUrl(context, share.getSounds(), shareHolder.voiceBtn);
                        }
                    }, 200);
                }
            });

            if(!paramWraper.isGraduation){
                if(!share.getUserId().equals(paramWraper.loginedUser.getUserId())) {
                    ClassCircleHelper.showDialogForLongPressed(context, shareHolder.voiceLayout, paramWraper.loginedUser, share, collectShareDao,
                        new String[]{"收藏", "匿名举报"}, COLLECT_VOICE, null);
                }else{
                    ClassCircleHelper.showDialogForLongPressed(context, shareHolder.voiceLayout, paramWraper.loginedUser, share, collectShareDao,
                        new String[]{"收藏"}, COLLECT_VOICE, null);
                }
            }else{
                // Graduated circles drop the long-press menu on the voice block.
                shareHolder.voiceLayout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Binds a document card. A non-empty docId shows the type icon, name and size and opens the
     * file on tap. An empty docId shows only the "already deleted" label, and the tap is removed.
     */
    private void initDocument(final DocumentHolder documentHolder,final GroupShare share) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)documentHolder.documentLayout.getLayoutParams();
        if(Validators.isEmpty(share.getWords())){
            layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 9), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        if(!StringUtils.isEmpty(share.getDocId())){
            documentHolder.docAlreadyDel.setVisibility(View.GONE);
            documentHolder.docImageType.setVisibility(View.VISIBLE);
            documentHolder.docName.setVisibility(View.VISIBLE);
            documentHolder.docSize.setVisibility(View.VISIBLE);
            documentHolder.documentLayout.setVisibility(View.VISIBLE);
            documentHolder.docImageType.setImageResource(DocumentTypeEnums.getTypeImage(share.getDocType()));
            documentHolder.docName.setText(share.getDocName());
            documentHolder.docSize.setText(share.getDocSize());
            documentHolder.documentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openDoc(share);
                }
            });
            // Other people's documents offer add-to-documents and report on long press; own
            // documents and graduated circles clear the listener.
            if(!paramWraper.isGraduation){
                if(!paramWraper.loginedUser.getUserId().equals(share.getUserId())) {
                    ClassCircleHelper.showDialogForLongPressed(context, documentHolder.documentLayout, paramWraper.loginedUser, share, collectShareDao,
                        new String[]{"添加到文档", "匿名举报"}, COLLECT_DOC, null);
                }else{
                    documentHolder.documentLayout.setOnLongClickListener(null);
                }
            } else {
                documentHolder.documentLayout.setOnLongClickListener(null);
            }
        }else{
            documentHolder.docImageType.setVisibility(View.GONE);
            documentHolder.docName.setVisibility(View.GONE);
            documentHolder.docSize.setVisibility(View.GONE);
            documentHolder.documentLayout.setVisibility(View.VISIBLE);
            documentHolder.docAlreadyDel.setVisibility(View.VISIBLE);
            documentHolder.documentLayout.setOnClickListener(null);
            // For a deleted document, only other people's shares in active circles get the
            // report-only menu, attached to both the name and the whole card.
            if(!paramWraper.isGraduation){
                if(!paramWraper.loginedUser.getUserId().equals(share.getUserId())) {
                    ClassCircleHelper.showDialogForLongPressed(context, documentHolder.docName, paramWraper.loginedUser, share, collectShareDao,
                        new String[]{"匿名举报"}, COLLECT_DOC, null);
                    ClassCircleHelper.showDialogForLongPressed(context, documentHolder.documentLayout, paramWraper.loginedUser, share, collectShareDao,
                        new String[]{"匿名举报"}, COLLECT_DOC, null);
                }else{
                    documentHolder.documentLayout.setOnLongClickListener(null);
                }
            }else{
                documentHolder.documentLayout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Binds a web-link card: thumbnail, title, and a tap that opens either a public-account page
     * or the plain link.
     */
    private void initSubscriptionShare(final WebHolder webHolder, final GroupShare share) {
        webHolder.subShareImg.setVisibility(View.VISIBLE);
        webHolder.shareTitile.setVisibility(View.VISIBLE);
        webHolder.subShareLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)webHolder.subShareLayout.getLayoutParams();
        if(Validators.isEmpty(share.getWords())){
            layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 9), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        // 默认分享图标视为无图
        if("http://cdn.example/mnt/sdcard/appdata/share_icon.png".equals(share.getSquarePic())){
            share.setSquarePic("");
        }
        if(!Validators.isEmpty(share.getSquarePic())){
            BitmapUtils.loadImg4Url(context, webHolder.subShareImg, share.getSquarePic(), ImageEnums.IMAGE_S);
        }else{
            webHolder.subShareImg.setImageResource(R.drawable.share_icon);
        }
        webHolder.shareTitile.setText(share.getTitle());
        webHolder.subShareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty publicId opens the page in public mode with title, summary, image,
                // source and URL extras; title and remark are trimmed, so both must be non-null
                // here. Without a publicId, only the link URL is opened.
                if(!Validators.isEmpty(share.getPublicId())){
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("isPublic", true);
                    intent.putExtra("publicId", share.getPublicId());
                    intent.putExtra("shareTitle", share.getTitle().trim());
                    intent.putExtra("shareSummary", share.getRemark().trim());
                    intent.putExtra("shareImagUrl", share.getSquarePic());
                    intent.putExtra("shareSource", share.getShareSource());
                    intent.putExtra("content.url", share.getLinkUrl());
                    context.startActivity(intent);
                }else{
                    CommonWebViewActivity.showWebViewPageByUrl(context, share.getLinkUrl());
                }
            }
        });
        // The collect menu is attached whether or not the circle is graduated, with report added
        // for other people's shares.
        if(!share.getUserId().equals(paramWraper.loginedUser.getUserId())) {
            ClassCircleHelper.showDialogForLongPressed(context, webHolder.subShareLayout, paramWraper.loginedUser, share, collectShareDao,
                new String[]{"收藏", "匿名举报"}, COLLECT_LINK, null);
        }else{
            ClassCircleHelper.showDialogForLongPressed(context, webHolder.subShareLayout, paramWraper.loginedUser, share, collectShareDao,
                new String[]{"收藏"}, COLLECT_LINK, null);
        }
    }


    /**
     * The share's sounds field holds the video path and pics its thumbnail, which is why both go
     * to setVideoPath and to FullScreenActivity. An empty sounds field hides the player.
     */
    private void initVideoShare(final VideoHolder videoHolder,final GroupShare share) {
        // 显示视频
        if(!Validators.isEmpty(share.getSounds())){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)videoHolder.videoPlayerView.getLayoutParams();
            if(Validators.isEmpty(share.getWords())){
                layoutParams.setMargins(0, (int)DisplayUtils.getPxByDp((Activity)context, 9), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }

            //视频播放判断
            videoHolder.videoPlayerView.setVisibility(View.VISIBLE);
            // Resets a possibly recycled player to idle: play button and background visible,
            // VideoView invisible, and any running playback stopped before the new path is set.
            videoHolder.videoPlayerView.setPlayBtnVisible(View.VISIBLE);
            videoHolder.videoPlayerView.setBackgroundVisible(View.VISIBLE);
            videoHolder.videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);

            if(videoHolder.videoPlayerView.getVideoView().isPlaying()){
                videoHolder.videoPlayerView.getVideoView().stopPlayback();
            }
            videoHolder.videoPlayerView.setVideoPath(share.getPics(), share.getSounds());

            //默认视频播放键监听事件
            videoHolder.videoPlayerView.getPlayBtn().setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if(paramWraper.videoPlayerModel.getPlayerView() != null){
                        paramWraper.videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                        paramWraper.videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                        paramWraper.videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                        paramWraper.videoPlayerModel.stopVideo();
                        paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(true);
                    }
                    if(paramWraper.mediaPlayerModel != null){
                        paramWraper.mediaPlayerModel.pause();
                    }
                    paramWraper.videoPlayerModel.setPlayerView(videoHolder.videoPlayerView);
                    paramWraper.videoPlayerModel.getPlayerView().setIsCanceled(false);
                    videoHolder.videoPlayerView.setPlayBtnVisible(View.GONE);

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            videoHolder.videoPlayerView.playVideo();
                        }
                    }, 200);
                }
            });

            // 点击视频区域：未播放时开始播放，播放中进入全屏
            videoHolder.videoPlayerView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A visible play button means idle, so the tap is forwarded to it. A visible
                    // progress bar means loading, so the tap is ignored. Otherwise the video is
                    // playing: inline playback stops before the full-screen activity takes the
                    // thumbnail, path, a collect object, the share and from 0.
                    if(videoHolder.videoPlayerView.getPlayBtn().getVisibility() == View.VISIBLE){
                        videoHolder.videoPlayerView.getPlayBtn().performClick();
                    } else if (videoHolder.videoPlayerView.getProgressBar().getVisibility() != View.VISIBLE){
                        videoHolder.videoPlayerView.stopVideo();
                        Intent intent = new Intent(context, FullScreenActivity.class);
                        intent.putExtra("videoThumbnailPath", share.getPics());
                        intent.putExtra("videoPath", share.getSounds());//视频地址
                        intent.putExtra("collectShare", ClassCircleHelper.getCollectFullVideoObj(paramWraper.loginedUser, share, COLLECT_VIDEO, ""));
                        intent.putExtra("groupShare", share);
                        intent.putExtra("from", 0);
                        ((Activity)context).startActivity(intent);
                    }
                }
            });

            // The player is sized to 430 by 310 through DisplayUtils.getRealPx on every bind,
            // overriding any size left by a recycled row.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)videoHolder.videoPlayerView.getLayoutParams();
            layoutParams1.width = (int)DisplayUtils.getRealPx(430);
            layoutParams1.height = (int)DisplayUtils.getRealPx(310);
            videoHolder.videoPlayerView.setLayoutParams(layoutParams1);
            // Long press offers save and collect, and report on other people's shares, in every
            // circle.
            if(!share.getUserId().equals(paramWraper.loginedUser.getUserId())) {
                ClassCircleHelper.showDialogForLongPressed(context, videoHolder.videoPlayerView, paramWraper.loginedUser, share, collectShareDao,
                    new String[]{"保存", "收藏", "匿名举报"}, COLLECT_VIDEO, null);
            }else{
                ClassCircleHelper.showDialogForLongPressed(context, videoHolder.videoPlayerView, paramWraper.loginedUser, share, collectShareDao,
                    new String[]{"保存", "收藏"}, COLLECT_VIDEO, null);
            }
        }else{
            videoHolder.videoPlayerView.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the collect record for a picture: avatar and author as the source, the viewer as
     * owner, fromType 1, and the given resource type. Only the single-image viewer uses it.
     */
    private CollectShare getCollectObj(GroupShare share,int resType) {
        CollectShare collectShare = new CollectShare();
        collectShare.setAvatarUrl(share.getHeadIconUrl());
        collectShare.setFromType(1);
        collectShare.setResType(resType);
        collectShare.setSourceId(share.getUserId());
        collectShare.setSourceName(share.getRealName());
        collectShare.setUserId(paramWraper.loginedUser.getUserId());
        return collectShare;
    }


    private void openDoc(GroupShare share) {
        FileUtils.openDocument(context, share.getDocName(), share.getDocPath(), share.getDocType());
    }

    /**
     * Binds the like/comment area shared by every share layout: the visibility of the lower block,
     * the operation popup, the like and comment buttons, the like summary text, and the comment
     * list.
     */
    private void initPraiseAndCommentList(View view, final Holder tagHolder, final GroupShare share, final int position) {
        // The lower block appears only on tab 0 and only when the share has at least one like or
        // comment.
        if((Validators.isEmpty(share.getPraiseList()) && Validators.isEmpty(share.getCommentList())) || paramWraper.currentTab != 0){
            tagHolder.downLayout.setVisibility(View.GONE);
        }else {
            tagHolder.downLayout.setVisibility(View.VISIBLE);
        }

        // Graduated circles and tab 1 keep the operate button and popup INVISIBLE, so they still
        // take space, and attach no listeners.
        if (paramWraper.isGraduation || paramWraper.currentTab == 1) {
            tagHolder.operateLayout.setVisibility(View.INVISIBLE);

            tagHolder.commentsLayout.setVisibility(View.INVISIBLE);
        } else {
            tagHolder.operateLayout.setVisibility(View.VISIBLE);


            // On the viewer's own share, sending or failed status hides the operate button and
            // success shows it; other statuses such as SENSITIVE keep the visibility set just
            // above.
            if(share.getUserId().equals(paramWraper.loginedUser.getUserId())){
                if (ShareStatusEnum.SUCCESS.getValue() == share.getStatus()) {
                    tagHolder.operateLayout.setEnabled(true);
                    tagHolder.operateLayout.setVisibility(View.VISIBLE);
                } else if (ShareStatusEnum.ING.getValue() == share.getStatus()) {
                    tagHolder.operateLayout.setEnabled(false);
                    tagHolder.operateLayout.setVisibility(View.GONE);
                } else if(ShareStatusEnum.FAILURE.getValue() == share.getStatus()){
                    tagHolder.operateLayout.setEnabled(false);
                    tagHolder.operateLayout.setVisibility(View.GONE);
                }
            }

            // Whether the comment button appears depends on AreaPackageConfig.canComment for the
            // logged-in user.
            if(AreaPackageConfig.canComment(paramWraper.loginedUser)){
                tagHolder.commentLayout.setVisibility(View.VISIBLE);
            }else{
                tagHolder.commentLayout.setVisibility(View.GONE);
            }

            // Example: tapping A first (layoutStatus null, isChu true) opens A and sets isChu
            // false; tapping A again closes it and sets isChu true. Tapping B while A is open
            // hides A, resets isChu to true, and opens B.
            tagHolder.operateLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if(layoutStatus != null && layoutStatus != tagHolder.commentsLayout){
                        isChu = true;
                        layoutStatus.setVisibility(View.INVISIBLE);
                    }
                    if (isChu) {
                        tagHolder.commentsLayout.setVisibility(View.VISIBLE);
                        isChu = false;
                        layoutStatus = tagHolder.commentsLayout;
                    } else {
                        tagHolder.commentsLayout.setVisibility(View.INVISIBLE);
                        isChu = true;
                        layoutStatus = tagHolder.commentsLayout;
                    }
                }
            });
            tagHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Without a network the tap only shows a toast. Otherwise the like button is
                    // disabled until praiseTask's success or fail callback enables it again, which
                    // blocks repeated requests.
                    if(!ContextUtils.hasNetwork(context)){
                        ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
                        return;
                    }
                    tagHolder.praiseLayout.setEnabled(false);
                    praiseTask(share.getId(), share, tagHolder);
                }
            });
            tagHolder.commentLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Hands COMMENT_TO_SHARE, the share id and the row position to the owner, then
                    // closes the popup.
                    if(commentListener != null){
                        commentListener.callback(BaseActivity.COMMENT_TO_SHARE, share.getId(),position);
                    }
                    isChu = true;
                    tagHolder.commentsLayout.setVisibility(View.INVISIBLE);
                }
            });
        }

        List<GroupSharePraise> praiseList = share.getPraiseList();
        if(!Validators.isEmpty(praiseList)){
            // 添加赞用户
            int max = 3;
            int praiseNum = praiseList.size();
            String blankName = " ";
            if(praiseNum > max){
                blankName = " 等" + praiseNum + "人赞";
            }

            StringBuffer num = new StringBuffer();
            int loopn = max > praiseNum ? praiseNum : max;
            ForegroundColorSpan fcsLight = new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
            for (int i = 0; i < loopn; i++) {
                num.append(praiseList.get(i).getRemakName() + ",");
            }
            String numNus = null;
            if(num.toString().endsWith(",")){
                numNus = num.substring(0, num.length() - 1) + blankName;
            }else{
                numNus = num.substring(0, num.length()) + blankName;
            }
            
            // Each comma after a name gets #333333, and everything after the last listed name gets
            // light grey #9b9b9b. For "Ann,Bo ": the comma spans 3..4, then the offset moves to 4
            // + 2 = 6, and the grey span covers 6 to the end.
            int spannableLength = 0;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(numNus);
            for (int i = 0; i < loopn; i++) {
                spannableLength = spannableLength+praiseList.get(i).getRemakName().length();
                if(i != loopn-1){
                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#333333"));
                    spannableStringBuilder.setSpan(fcs, spannableLength, spannableLength+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableLength = spannableLength+1;
                }
            }
            spannableStringBuilder.setSpan(fcsLight, spannableLength, spannableStringBuilder.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tagHolder.praiseNumView.setText(spannableStringBuilder);

            // The button reads "取消" when the viewer's id is among the likers, and "赞" otherwise or
            // when there are no likes.
            List<String> arrays = new ArrayList<String>();
            for(GroupSharePraise praise : praiseList){
                arrays.add(praise.getUserId());
            }

            if(arrays.contains(paramWraper.loginedUser.getUserId())){
                tagHolder.praiseText.setText("取消");
            }else{
                tagHolder.praiseText.setText("赞");
            }
        }else{
            tagHolder.praiseText.setText("赞");
        }

        // The comment list is looked up on every bind, not stored in the holder, and gets a new
        // adapter only when there are comments. A reply is forwarded as REPLY_TO_COMMENT with the
        // item, position and share id, only if the user may comment. A delete is forwarded with
        // the position and the item.
        final MyListView commentListView = (MyListView)view.findViewById(R.id.commentListView);
        if(!Validators.isEmpty(share.getCommentList())){
            commentListView.setAdapter(new CommentListAdapter(context, paramWraper.loginedUser, paramWraper.isGraduation, share.getGroupId(), share.getCommentList(), new Callback2() {
                public void callback(Object... objs) {
                    if(commentListener != null && AreaPackageConfig.canComment(paramWraper.loginedUser)){
                        commentListener.callback(BaseActivity.REPLY_TO_COMMENT, objs[0], position,share.getId());
                    }
                }
            }, new Callback2() {
                public void callback(Object... objs) {
                    if(deleteCommentListener != null){
                        deleteCommentListener.callback(position, objs[0]);
                    }
                }
            }, paramWraper.mediaPlayerModel, paramWraper.videoPlayerModel));
        }
        // Visibility by content: likes and comments show both sections and the divider; likes only
        // hide the list and divider; comments only show the list without the divider; neither
        // hides all three.
        if(!Validators.isEmpty(praiseList)){
            tagHolder.praiseListLayout.setVisibility(View.VISIBLE);

            if(!Validators.isEmpty(share.getCommentList())){
                commentListView.setVisibility(View.VISIBLE);
                tagHolder.lineView.setVisibility(View.VISIBLE);
            }else{
                commentListView.setVisibility(View.GONE);
                tagHolder.lineView.setVisibility(View.GONE);
            }
        } else {
            tagHolder.praiseListLayout.setVisibility(View.GONE);
            tagHolder.lineView.setVisibility(View.GONE);
            if(!Validators.isEmpty(share.getCommentList())){
                commentListView.setVisibility(View.VISIBLE);
            }else{
                commentListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a like toggle to the server, then mirrors the result locally. A praise for the viewer
     * is built; if the list already contains an equal praise it is removed, otherwise it is added.
     * The list is stored back, persisted and redrawn. parseInt on the user's sequence throws if
     * that value is not numeric.
     */
    private void praiseTask(final String shareId, final GroupShare share, final Holder tagHolder) {
        BaseHttpTask task = new BaseHttpTask(context, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                tagHolder.praiseLayout.setEnabled(true);
                isChu = true;

                GroupSharePraise groupSharePraise = new GroupSharePraise();
                groupSharePraise.setUserId(paramWraper.loginedUser.getUserId());
                groupSharePraise.setRealName(paramWraper.loginedUser.getNickName());
                groupSharePraise.setSequence(Integer.parseInt(paramWraper.loginedUser.getSequence()));
                groupSharePraise.setCreationTime(new Date().getTime());
                groupSharePraise.setHeadIconUrl(paramWraper.loginedUser.getHeadIcon());
                groupSharePraise.setGroupId(share.getGroupId());
                groupSharePraise.setTopId(share.getId());
                groupSharePraise.setRemakName(paramWraper.loginedUser.getNickName());

                List<GroupSharePraise> praiseList = share.getPraiseList();
                // A null or empty list is replaced by a new ArrayList so the add below always has
                // a mutable list.
                if(Validators.isEmpty(praiseList)){
                    praiseList = new ArrayList<GroupSharePraise>();
                }

                if(praiseList.contains(groupSharePraise)){
                    praiseList.remove(groupSharePraise);
                    tagHolder.praiseText.setText("赞");
                }else{
                    tagHolder.praiseText.setText("取消");
                    // The new like goes to index 0, so it heads the three-name summary.
                    praiseList.add(0, groupSharePraise);
                }
                share.setPraiseList(praiseList);
                // Persists the changed list for this share, viewer and type, closes the popup, and
                // refreshes every row so the summary and the button label are rebuilt.
                GroupShareModel.modifySharePraiseList(share.getId(), paramWraper.loginedUser.getUserId(), share.getType(), praiseList);

                tagHolder.commentsLayout.setVisibility(View.INVISIBLE);
                notifyDataSetChanged();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                tagHolder.praiseLayout.setEnabled(true);
                ToastUtils.displayTextShort(context, "发送失败：" + results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            public Object dataCallback(JSONObject result) throws JSONException {
                // The JSON response is parsed by JsonEntityUtils.getClassAddPraise before the
                // success callback runs.
                return JsonEntityUtils.getClassAddPraise(result);
            }
        });

        Params uploadFilePms = new Params(paramWraper.loginedUser.getTicket());
        StringBuffer url = new StringBuffer();
        url.append(paramWraper.loginedUser.getWebsiteConfig().getEtohUrl()).append("/group/praise.htm");
        Params httpPms = new Params(url.toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("topId", shareId);
        map.put("userId", paramWraper.loginedUser.getUserId());
        map.put("groupId", paramWraper.groupId);
        map.put("shareUserId", share.getUserId());
        task.execute(uploadFilePms, httpPms, new Params(map));
    }

    /**
     * Asks the server to send a share now. Success broadcasts CLASS_CIRCLE_SHARE_CHANGE with
     * isSend4Now true; failure shows a toast only when the server returned a message.
     */
    private void sendNotice(final GroupShare share) {
        BaseHttpTask task = new BaseHttpTask(context, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                sendNotice4NowBroadCast(share);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                if(!Validators.isEmpty(results.getMessage())){
                    ToastUtils.displayTextShort(context, results.getMessage());
                }
            }
        });

        Params uploadFilePms = new Params(paramWraper.loginedUser.getTicket());
        StringBuffer url = new StringBuffer();
        url.append(paramWraper.loginedUser.getWebsiteConfig().getEtohUrl()).append("/group/sendGroupShare4Now.htm");
        Params httpPms = new Params(url.toString());
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", paramWraper.loginedUser.getUserId());
        map.put("shareId", share.getId());
        task.execute(uploadFilePms, httpPms, new Params(map));
    }

    /**
     * Broadcasts CLAZZ_SHARE_DELETE with the share; the adapter does not remove the item from its
     * own list.
     */
    private void sendDeleteBroadCast(GroupShare share) {
        Intent intent = new Intent(Constants.CLAZZ_SHARE_DELETE);
        intent.putExtra("groupShare", share);
        context.sendBroadcast(intent);
    }

    private void sendNotice4NowBroadCast(GroupShare share) {
        Intent intent = new Intent(Constants.CLASS_CIRCLE_SHARE_CHANGE);
        intent.putExtra("groupShare", share);
        intent.putExtra("isSend4Now", true);
        context.sendBroadcast(intent);
    }


    /**
     * Must return more than the largest cache type (TYPE_VOTE is 8), or the ListView cannot keep
     * separate recycle pools for each layout.
     */
    public int getViewTypeCount() {
        return ClassCircleItem.getCacheTypeCount();
    }

    public int getItemViewType(int position) {
        return classCircleItemList.get(position).getCacheType();
    }

    /**
     * Widgets found in every share layout; initCommonWidiget, initContentText and
     * initPraiseAndCommentList work only through this base type, so any layout used with it must
     * contain these ids.
     */
    private static class Holder{
        ImageView headPortraitImage;
        RelativeLayout failureMessageLayout;

        TextView shareSource;

        TextView name;
        CollapsibleTextView content;
        
        TextView failureText;
        TextView deleteText;


        TextView time;
        LinearLayout operateLayout;
        RelativeLayout commentsLayout;
        
        LinearLayout praiseListLayout;

        LinearLayout praiseLayout;
        TextView praiseText;
        TextView praiseNumView;
        
        View commentLayout;

        RelativeLayout downLayout;
        View lineView;
    }

    /**
     * Extra widgets of the shared text/notice/image/voice layout: the sign and send-now buttons,
     * picture views and the voice player block.
     */
    private static class ShareHolder extends Holder{
        Button signBtn;
        TextView sendBtn;
        
        MyGridView imageGridView;
        
        ClassCircleImageView singleImageView;
        
        LinearLayout voiceLayout;
        ImageButton voiceBtn;
        TextView voiceLength;
    }

    /**
     * Used only by the top row and does not extend Holder, so none of the share initializers apply
     * to it.
     */
    private static class OperationHolder{
        LinearLayout newMessageLayout;
        TextView commentCount;
    }

    private static class DocumentHolder extends Holder{
        RelativeLayout documentLayout;
        ImageView docImageType;
        TextView docName;
        TextView docSize;
        TextView docAlreadyDel;
    }

    private static class WebHolder extends Holder{
        RelativeLayout subShareLayout;
        ImageView subShareImg;
        TextView shareTitile;
    }

    private static class VideoHolder extends Holder{
        VideoPlayerView videoPlayerView;
    }
    
    private static class UnknowHolder extends Holder{
        TextView unknowTip;
    }
    
    private static class VoteHolder extends Holder {
        MyListView voteOptionListView;
        LinearLayout voteProgressBarListView;
    }
    
    /**
     * Inner, non-static class so it can reach the adapter's context, noticeDB, paramWraper,
     * groupShareDao and addLinerlayout. It lists the options of one vote and posts the choice when
     * an option is tapped.
     */
    private class VoteSelectAdpater extends BaseAdapter{
        
        private List<VoteProgress> voteSelects;
        private GroupShare share;
        private VoteHolder voteHolder;
    
        public VoteSelectAdpater(List<VoteProgress> voteSelects, GroupShare share,VoteHolder voteHolder) {
            this.voteSelects = voteSelects;
            this.share = share;
            this.voteHolder = voteHolder;
        }
    
        @Override
        public int getCount() {
            return this.voteSelects.size();
        }
    
        @Override
        public Object getItem(int position) {
            return this.voteSelects.get(position);
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        @Override
        public View getView( final int position, View view, ViewGroup container) {
            SelectViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_vote_select, null);
                holder = new SelectViewHolder();
                holder.itemLayout = (RelativeLayout)view.findViewById(R.id.itemLayout);
                holder.txVoteOption = (TextView)view.findViewById(R.id.tx_vote_option);
                view.setTag(holder);
            } else {
                holder = (SelectViewHolder)view.getTag();
            }
            // The label is read from the share's current option list, not from voteSelects;
            // initVote passes that same list when it builds this adapter.
            holder.txVoteOption.setText(share.getVote().getOptionList().get(position).getContent());
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick( View v) {
                    // The view switches to the result bars at once, before the server answers, so
                    // the option list cannot be tapped twice.
                    voteHolder.voteOptionListView.setVisibility(View.GONE);
                    voteHolder.voteProgressBarListView.setVisibility(View.VISIBLE);
                    final  VoteProgress option = voteSelects.get(position);//获取当前点击的单个选项
                    BaseHttpTask task = new BaseHttpTask(context, false);
                        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                            public void successCallback(Results results) {
                                // The clicked flag for this index is written first, then read by
                                // initVote on later binds. The result is expected as an array
                                // holding the updated option list and the total voter count; an
                                // empty result stops after the flag is saved.
                                noticeDB.setBooleanValue("isOnClick" + share.getId() + "_" + position, true);
                                Object[] object = (Object[])results.getObject();
                                List<VoteProgress> list = new ArrayList<VoteProgress>();
                                if(Validators.isEmpty(object)){
                                    return;
                                }
                                list.addAll((List<VoteProgress>)object[0]);
                                Integer voteUesrNum = (Integer)object[1];
                                MyVoteList myVoteList = share.getVote();
                                // The share's vote is updated with the chosen sequence, the new
                                // total and the new options. The bars are redrawn from the new
                                // list, and the share is persisted through groupShareDao with a
                                // final argument of 0.
                                myVoteList.setCheckOptionSeq(option.getOptionSeq());
                                myVoteList.setVoteUserNum(voteUesrNum);
                                myVoteList.setOptionList(list);
                                share.setVote(myVoteList);
                                addLinerlayout(voteHolder, list, share);
                                groupShareDao.modifyShareDataBatch(share, paramWraper.loginedUser.getUserId(), 0);
                            }
                        });
                        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                            @Override
                            public void failCallback(Results results) {
                                ToastUtils.displayTextShort(context,results.getMessage());
                            }
                        });
                        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                            @Override
                            public Object dataCallback(JSONObject object)throws JSONException {
                                return JsonEntityUtils.getVoteCheckOption(object);
                            }
                        });
                        Params params =new Params( paramWraper.loginedUser.getTicket());
                        // 投票选择
                        StringBuffer url = new StringBuffer();
                        url.append(paramWraper.loginedUser.getWebsiteConfig().getEtohUrl()).append("/group/2/addVoteCheckOption.htm");
                        Params httpPms = new Params(url.toString());
                        Map<String, String> maps = new HashMap<String, String>();
                        maps.put("checkOptionSeq", option.getOptionSeq());
                        maps.put("groupId", share.getGroupId());
                        maps.put("id", share.getId());
                        maps.put("userId", paramWraper.loginedUser.getUserId());
                        task.execute(params, httpPms, new Params(maps));
                }
            });
            return view;
        }
    }
    /**
     * Caches the label and clickable row of one vote option inside a recycled list item.
     */
    private class SelectViewHolder {
        TextView txVoteOption;
        RelativeLayout itemLayout;
    }
    
    //动态创建图形控件
    private void addLinerlayout(VoteHolder voteHolder ,List<VoteProgress> voteAddSelectList, GroupShare share) {
        // Clears the old rows first, so a redraw after voting replaces the bars instead of
        // appending to them.
        voteHolder.voteProgressBarListView.removeAllViews();
        for(int i=0;i < voteAddSelectList.size();i++){
            float voteUesrNum = share.getVote().getVoteUserNum();//总票数
            float  voteNum = share.getVote().getOptionList().get(i).getVoteNum();//投当前票数
            View linearlayout = LayoutInflater.from(context).inflate(R.layout.list_item_vote_progressbar, null);
            TextView content = (TextView)linearlayout.findViewById(R.id.tx_progress_option);
            content.setText(voteAddSelectList.get(i).getContent());
            ProgressBar voterProgressBar = (ProgressBar) linearlayout.findViewById(R.id.voterProgressBar);
            // The bar's maximum is the total voter count and its progress is this option's votes.
            // The percentage is rounded down: 7 of 12 gives 58.33, shown as "58%". Fewer than one
            // voter shows "0%" without dividing.
            voterProgressBar.setMax((int)voteUesrNum);
            voterProgressBar.setProgress((int)voteNum);
            TextView progressNum = (TextView)linearlayout.findViewById(R.id.progressNum);
            if(share.getVote().getVoteUserNum()>=1){
                float votePercent = (voteNum/(voteUesrNum)) * 100;
                progressNum.setText(((int)Math.floor(votePercent)) + "%");
            }else{
                progressNum.setText("0%");
            }
            // A parent's own choice is drawn with skin-aware green colors. If the checked sequence
            // is "0" and matches the option, it is turned back to gray; every other option uses
            // gray from the app resources.
            if(paramWraper.userType == UserType.PARENT.getValue() && share.getVote().getCheckOptionSeq().equals(share.getVote().getOptionList().get(i).getOptionSeq())){
                progressNum.setTextColor(SkinResourcesUtils.getColor(R.color.gressbar_green));
                voterProgressBar.setProgressDrawable(SkinResourcesUtils.getDrawable(R.drawable.progressbar_vote_green));
                if(share.getVote().getCheckOptionSeq().equals("0")){
                     progressNum.setTextColor(context.getResources().getColor(R.color.gressbar_gray));
                     voterProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_vote_gray));
                 }
             }else{
                    progressNum.setTextColor(context.getResources().getColor(R.color.gressbar_gray));
                    voterProgressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_vote_gray));
             }
            voteHolder.voteProgressBarListView.addView(linearlayout);
        }
    }

}
