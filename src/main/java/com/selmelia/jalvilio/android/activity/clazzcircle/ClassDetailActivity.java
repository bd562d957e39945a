/*
 * Shows one class-circle post in full and lets the user like it, comment, reply, vote and delete
 * their own comments. onCreate reads the post id and group id from the launching Intent, prepares
 * the like grid and input box, and calls requestDetail. The reply to that request replaces
 * resultShare, which every renderer, listener and lifecycle method reads afterwards. Likes,
 * comments and votes each send a BaseHttpTask request and, on success, change the in-memory post,
 * persist it through GroupShareModel or the share DAO, and broadcast CLAZZ_CIRCLE_UPDATE with the
 * post id. Unsent comment drafts are kept per post or per comment in the user's NoticeDB and
 * swapped whenever the reply target changes.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ShareDetailCommentListAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ShareDetailImageDridAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.item.ShareDetailCommentListItem;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.GroupSharePraise;
import com.selmelia.jalvilio.android.entity.MyVoteList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.VoteProgress;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.model.GroupShareModel;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DelDialogUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.MyListView;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.pack.DocLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ClassDetailActivity extends BaseTitle2Activity {
    @InjectView(R.id.shareDetailScroll)
    private ScrollView shareDetailScroll;

    @InjectView(R.id.no_msg_result)
    private TextView noMsgResult;

    @InjectView(R.id.headPortraitView)
    private ImageView headPortraitView;

    @InjectView(R.id.shareSource)
    private TextView shareSource;

    @InjectView(R.id.realNameView)
    private TextView realNameView;

    @InjectView(R.id.timeView)
    private TextView timeView;

    @InjectView(R.id.contentTextView)
    private TextView contentTextView;

    @InjectView(R.id.imageGridView)
    private MyGridView imageGridView;

    @InjectView(R.id.singleImage)
    private ClassCircleImageView singleImageView;

    @InjectView(R.id.videoLayout)
    private VideoPlayerView videoPlayerView;

    @InjectView(R.id.unknowTip)
    private TextView unknowTip;

    @InjectView(R.id.voiceLayout)
    private LinearLayout voiceLayout;

    @InjectView(R.id.voiceLength)
    private TextView voiceLength;

    @InjectView(R.id.voicePlayBtn)
    private ImageButton voicePlayBtn;

    @InjectView(R.id.praiseText)
    private TextView praiseText;

    @InjectView(R.id.btnPraise)
    private LinearLayout btnPraise;//点赞

    @InjectView(R.id.btnComments)
    private LinearLayout btnComments;//评论

    @InjectView(R.id.commentLayout)
    private RelativeLayout commentLayout;

    @InjectView(R.id.praiseLayout)
    private LinearLayout praiseLayout;

    @InjectView(R.id.commentLineView)
    private View commentLineView;
    @InjectView(R.id.comment_list_layout)
    private LinearLayout commentListLayout;

    @InjectView(R.id.praiseListGrid)
    private MyGridView praiseListGrid;

    @InjectView(R.id.commentListView)
    private MyListView commentListView;

    @InjectView(R.id.weixinTool)
    private View weixinTool;

    @InjectView(R.id.weixinToolGridView)
    private GridView weixinToolGridView;

    @InjectView(R.id.content)
    private EmotionEditText content;

    @InjectView(R.id.sendBtn)
    private Button sendBtn;

    @InjectView(R.id.addBtn)
    private Button addBtn;

    @InjectView(R.id.emoticonBtn)
    private Button emoticonBtn;

    private InputBoxModel inputBoxModel;

    @InjectView(R.id.toVoiceBtn)
    private Button toVoiceBtn;

    @InjectView(R.id.toTextBtn)
    private Button toTextBtn;

    @InjectView(R.id.pressSpeakBtn)
    private Button pressSpeakBtn;

    @InjectView(R.id.faceLayout)
    private RelativeLayout faceLayout;

    @InjectView(R.id.commentsLayout)
    private RelativeLayout commentsLayout;

    /**
     * Id and name of the user being replied to. Both are empty for a comment on the post itself;
     * they are sent with a comment only when non-empty and are cleared after each successful send.
     */
    private String replyUserId = "";

    private String replyName = "";

    @InjectView(R.id.operateLayout)
    private LinearLayout operateLayout;

    @InjectView(R.id.r3)
    private RelativeLayout r3;

    @InjectView(R.id.sendNoticeRoot)
    private RelativeLayout rootLayout;

    @InjectView(R.id.inputBoxLayout)
    private InputFaceRelativeLayout inputBoxLayout;

    private NewProgressDialog newProgressDialog;

    @InjectView(R.id.voteOptionListView)
    private MyListView voteOptionListView;

    @InjectView(R.id.voteProgressBarListView)
    private LinearLayout voteProgressBarListView;

    @InjectView(R.id.docLayout)
    private DocLayout docLayout;

    /**
     * Total voter count from the last successful vote reply, taken from the second slot of the
     * parsed result.
     */
    private int voteUserNum;

    /**
     * State of the last recorded voice comment: file id, length and uploaded path. A non-empty
     * lastVoicePath makes sendComment send voice instead of text, so all three are reset after
     * every send, whether it succeeds or fails.
     */
    private String lastVoiceId = "";

    private long lastVoiceTimeLength = 0;

    private String lastVoicePath = "";

    //投票
    private List<MyVoteList> voteList = new ArrayList<>();

    private PraiseAdapter praiseAdapter;

    private ShareDetailImageDridAdapter shareDetailImageDridAdapter;

    private ShareDetailCommentListAdapter shareDetailCommentListAdapter;

    /**
     * Share DAO used only to save the whole post after a successful vote.
     */
    private final GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();

    private MediaPlayerModel mediaPlayerModel;

    /**
     * Id of the post being shown. It is read from the Intent extra "topId" and used as the post
     * key in every request and as the draft key for top-level comments.
     */
    private String topId;

    private String groupId;

    private List<GroupComment> comList = new ArrayList<GroupComment>();

    private CollectShareDao collectShareDao = DBManager.getCollectShareDao();

    private NoticeDB noticeDB; // 个人sp数据库

    private NoticeDB yunDb;// 公共数据库

    private final Handler handler = new Handler();

    /**
     * Starts as an empty GroupShare, so onResume, onPause and onDestroy can read its share type
     * before the detail request returns. requestDetail replaces it with the loaded post.
     */
    private GroupShare resultShare = new GroupShare();

    /**
     * Side, in pixels, of each like avatar cell; computed in onCreate with DisplayUtils.getRealPx
     * for 68.
     */
    private int px68;

    private int dp2;

    /**
     * 0 while writing a comment on the post, 1 while replying to a comment. It picks both the
     * draft key prefix and which id the draft is stored under.
     */
    private int commentType = 0;
    /**
     * Id of the comment currently being replied to; used as the draft key when commentType is 1.
     */
    private String curCommentId;
    /**
     * lastTopId and lastCommentId record the draft target before a mode switch, so its text can be
     * saved under the right key. At most one of them is set after a switch; the other is null, and
     * insertCacheBySp skips null ids.
     */
    private String lastTopId;
    private String lastCommentId;
    /**
     * Text of the comment in flight. It is captured in sendComment so the success callback can
     * build the local comment from it, even though the input box may change meanwhile.
     */
    private String conStr;

    @Override
    protected TitleBarWraper initTitle() {
        // The title-bar back action hides the action panel, hides the input box and keyboard if
        // shown, then finishes the activity.
        return new BaseTitle2Activity.TitleBarWraper("详情", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentsLayout.getVisibility() == View.VISIBLE) {
                    commentsLayout.setVisibility(View.GONE);
                }

                if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                    inputBoxLayout.setVisibility(View.GONE);
                    setSoftInputStatus(content, false);
                }
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty permissions array is treated as a cancelled request and ignored. For request
        // code 1, only the first grant result is checked.
        if (permissions == null || permissions.length == 0) {
            // 用户取消了。不做处理
            return;
        } else if (requestCode == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) { //权限被拒绝
                ToastUtils.displayTextShort(this, "没有麦克风权限，无法正常使用录音");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent and set as the content view; the root's
        // background is then made transparent.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(ClassDetailActivity.this).inflate(R.layout.class_share_detail, null);
        setContentView(contentView);

        rootLayout.getRootView().setBackgroundColor(getResources().getColor(R.color.color_transparent));
        mediaPlayerModel = new MediaPlayerModel(this);
        // Both ids come from the launching Intent. A missing extra leaves them null, and they are
        // passed into request maps as they are.
        groupId = getIntent().getStringExtra("groupId");
        topId = getIntent().getStringExtra("topId");

        // dp10 spaces the like grid; px68 sizes its avatars; dp2 is the emoticon-button margin
        // that initClassCircleInput reapplies.
        int dp10 = DisplayUtils.getRealPx(this, 10);
        px68 = DisplayUtils.getRealPx(this, 68);
        dp2 = (int) DisplayUtils.getPxByDp(ClassDetailActivity.this, 2.0F);

        // The adapter starts on the empty placeholder post's praise list; showPraiseList later
        // hands it the loaded list through refresh.
        praiseAdapter = new PraiseAdapter(ClassDetailActivity.this, resultShare.getPraiseList());
        praiseListGrid.setHorizontalSpacing(dp10);
        praiseListGrid.setVerticalSpacing(dp10);
        praiseListGrid.setAdapter(praiseAdapter);

        initInputBox(rootLayout);
        // When a remark name changes elsewhere, the post author's name is updated directly.
        // Comment names are updated as the commenter or as the reply target, and the comment list
        // is redrawn only if at least one comment matched.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {

            @Override
            public void callBack(String userId, String newName) {
                //修改内容界面中的名字

                if (userId.equals(resultShare.getUserId())) {
                    resultShare.setRealName(newName);
                    realNameView.setText(resultShare.getRealName());
                }

                //修改评论中的名字
                List<GroupComment> commentList = resultShare.getCommentList();
                if (!Validators.isEmpty(commentList)) {
                    boolean isRefresh = false;
                    for (GroupComment comment : commentList) {
                        if (userId.equals(comment.getUserId())) {
                            comment.setCommentRemarkName(newName);
                            isRefresh = true;
                        }
                        if (userId.equals(comment.getReplyUserId())) {
                            comment.setReplyRemarkName(newName);
                            isRefresh = true;
                        }
                    }

                    //刷新评论
                    if (isRefresh) {
                        shareDetailCommentListAdapter.notifyDataSetChanged(commentList);
                    }
                }

            }

        });

        // Drafts and vote-click flags live in the per-user store keyed by the logged-in user id.
        // yunDb supplies the "yunMode" storage value sent with comments.
        noticeDB = new NoticeDB(this, getLoginedUser().getUserId());
        yunDb = new NoticeDB(this, "upYun");
        initWidgits();
        initShareDetail();
    }

    /**
     * Wires the shared InputBoxModel with four callbacks: text send, voice recorded, recording
     * started (stops playback) and permission check. r3 gets an empty click listener so taps on it
     * are consumed there.
     */
    private void initInputBox(RelativeLayout rootView) {

        r3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //拦截点击，不做处理
            }
        });

        inputBoxModel = new InputBoxModel(this, mediaPlayerModel.getMediaPlayer(), rootView, inputBoxLayout,
                // 发送评论
                new InputBoxModel.OnSendBtnClickListener() {
                    @Override
                    public void onSendBtnClick() {

                        sendComment();
                    }
                },
                // 发送语音
                new InputBoxModel.OnVoiceRecorderSuccessListener() {
                    @Override
                    public void onVoiceRecorderSuccess(String fileName, long timeLength, String amrPath) {

                        // The recorded file is uploaded first and the comment is sent only from
                        // the upload's success callback. lastVoicePath is cleared before the
                        // upload, so a failed upload leaves nothing to send.
                        lastVoiceId = fileName;
                        lastVoiceTimeLength = timeLength;
                        lastVoicePath = "";
                        String selectFile = FileUtils.getVoiceFile(lastVoiceId);

                        // Upload name is DateUtils.getIndexName() plus the recorder's file name
                        // plus ".amr", placed under the class upload folder; the upload URL
                        // carries the login ticket as a query parameter.
                        String devId = DateUtils.getIndexName() + fileName + ".amr";
                        String saveName = "/upload/class/" + devId;
                        String userId = getLoginedUser().getUserId();
                        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
                        String action = "/uploadSound.htm?ticket=" + getLoginedUser().getTicket();
                        String uploadUrl = etohUrl + action;
                        HashMap<String, String> otherParams = new HashMap<String, String>();
                        otherParams.put("userId", userId);
                        CommonCallback commonCallback = new CommonCallback() {

                            @Override
                            public void onFailed(Results results) {
                                if (!Validators.isEmpty(results.getMessage())) {
                                    ToastUtils.displayTextShort(ClassDetailActivity.this, results.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(Results results) {
                                // The server returns the stored path; setting it switches
                                // sendComment into voice mode before it is called.
                                lastVoicePath = (String) results.getObject();
                                sendComment();
                            }
                        };
                        // The activity is passed through a WeakReference to the upload helper.
                        FileUploadModel.uploadFile(new WeakReference<>(ClassDetailActivity.this),
                                getLoginedUser(), selectFile, saveName, otherParams, uploadUrl, commonCallback);

                    }
                },
                // 开始录音
                new InputBoxModel.OnVoiceRecorderStartListener() {
                    @Override
                    public void onVoiceRecorderStart() {
                        if (mediaPlayerModel != null) {
                            mediaPlayerModel.stop();
                        }

                    }
                },
                // 录音时需要权限时调用
                new InputBoxModel.OnVoicePermissionListener() {

                    @Override
                    public void onCheckPermission() {
                        PermissionManager.recordPermission(ClassDetailActivity.this);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to a video post resets the player to its thumbnail and play button, with the
        // video surface made invisible.
        if (resultShare != null && resultShare.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
            videoPlayerView.setBackgroundVisible(View.VISIBLE);
            videoPlayerView.setPlayBtnVisible(View.VISIBLE);
            videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
        }
    }

    private void initWidgits() {

        // The comment button is removed when the area configuration does not allow this user to
        // comment. Reply-by-tap is gated by the same check in requestDetail.
        if (!AreaPackageConfig.canComment(getLoginedUser())) {
            btnComments.setVisibility(View.GONE);
        }

        // Tapping the operate area toggles the like/comment panel between visible and invisible.
        operateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentsLayout.getVisibility() == View.VISIBLE) {
                    commentsLayout.setVisibility(View.INVISIBLE);
                } else {
                    commentsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Like requests need a network connection; without one, a toast is shown and no request is
        // made.
        btnPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ContextUtils.hasNetwork(ClassDetailActivity.this)) {
                    ToastUtils.displayTextShort(ClassDetailActivity.this, "请先连接Wifi或蜂窝网络");
                    return;
                }
                praiseTask();
            }
        });

        btnComments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening a top-level comment focuses the input, shows the keyboard and input box,
                // and forces text mode. The emoticon button is clicked with tag false to close an
                // open face panel, and toTextBtn is clicked to leave voice mode.
                content.setFocusableInTouchMode(true);
                content.requestFocus();
                setSoftInputStatus(content, true);

                commentsLayout.setVisibility(RelativeLayout.INVISIBLE);
                inputBoxLayout.setVisibility(RelativeLayout.VISIBLE);
                if (faceLayout.getVisibility() == RelativeLayout.VISIBLE) {
                    //隐藏表情面板
                    emoticonBtn.setTag(false);
                    emoticonBtn.performClick();
                }

                if (toTextBtn.getVisibility() == RelativeLayout.VISIBLE) {
                    //隐藏语音
                    toTextBtn.performClick();
                }

                pressSpeakBtn.setText(getResources().getString(R.string.an_zhu_comment));
                replyUserId = "";
                replyName = "";
                content.setHint("");

                commentType = 0;
                // Before switching to post-comment mode, the current text is saved under whichever
                // target was active. Example: while replying to comment c1 (lastTopId null,
                // lastCommentId c1), only "reply_c1" is written. The draft under "comment_"+topId
                // is then loaded into the box.
                insertCacheBySp(lastTopId, commentType, content.getText().toString().trim());
                insertCacheBySp(lastCommentId, 1, content.getText().toString().trim());

                lastCommentId = null;
                lastTopId = topId;

                String spInput = findCacheBySp(topId, commentType);
                content.setText(spInput);
                content.setSelection(spInput.length());

            }
        });

        // Touching the scrolled content closes the panel, resets the input bar, saves the draft
        // under the current target and hides the keyboard. Returning false lets the ScrollView
        // still scroll.
        shareDetailScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (commentsLayout.getVisibility() == View.VISIBLE) {
                    commentsLayout.setVisibility(View.INVISIBLE);
                }

                initClassCircleInput();
                switch (commentType) {
                    case 0: {
                        insertCacheBySp(topId, commentType, content.getText().toString().trim());
                        break;
                    }
                    case 1: {
                        insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                        break;
                    }
                }
                setSoftInputStatus(content, false);
                return false;
            }
        });

    }

    /**
     * 点赞或取消点赞
     */
    private void praiseTask() {
        // Likes and unlikes go to the same praise endpoint with the post, user, group and
        // post-author ids. Which one happened is worked out only on success, from the button
        // label.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                //屏蔽面板
                commentsLayout.setVisibility(RelativeLayout.INVISIBLE);

                // The label is read when the reply arrives: "赞" means the user had not liked it,
                // so a like is added; any other label means a like is removed.
                boolean isPraise = true;

                if ("赞".equals(praiseText.getText())) {
                    isPraise = true;
                } else {
                    isPraise = false;
                }
                List<GroupSharePraise> praise = resultShare.getPraiseList();
                if (praise == null) {
                    praise = new ArrayList<GroupSharePraise>();
                }
                // For removal, the first like from the current user is taken out. The loop breaks
                // right after remove, so the for-each never steps over the changed list.
                if (!isPraise) {
                    for (GroupSharePraise item : praise) {
                        if (ClassDetailActivity.this.getLoginedUser().getUserId().equals(item.getUserId())) {
                            praise.remove(item);
                            break;
                        }
                    }
                } else {
                    // The new like is built from the logged-in user. Integer.parseInt on the
                    // sequence throws NumberFormatException if that string is not numeric.
                    GroupSharePraise item = new GroupSharePraise();
                    item.setUserId(ClassDetailActivity.this.getLoginedUser().getUserId());
                    item.setRealName(ClassDetailActivity.this.getLoginedUser().getNickName());
                    item.setRemakName(ClassDetailActivity.this.getLoginedUser().getNickName());
                    item.setSequence(Integer.parseInt(ClassDetailActivity.this.getLoginedUser().getSequence()));
                    item.setCreationTime(new Date().getTime());
                    item.setHeadIconUrl(ClassDetailActivity.this.getLoginedUser().getHeadIcon());
                    item.setGroupId(resultShare.getGroupId());
                    item.setTopId(resultShare.getId());
                    // Inserted at index 0, so the user's avatar shows first in the grid.
                    praise.add(0, item);
                }
                // The list is written back because a null list was replaced above; then the grid
                // and label are redrawn, the post is persisted and other screens are told to
                // refresh.
                resultShare.setPraiseList(praise);
                //刷新点赞列表
                showPraiseList();
                //更新数据库
                GroupShareModel.modifySharePraiseList(resultShare.getId(), getLoginedUser().getUserId(),
                        resultShare.getType(), praise);

                sendUpdateBroadcast(resultShare.getId());

            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ClassDetailActivity.this, "发送失败：" + results.getMessage());

            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getClassAddPraise(data);
            }
        });

        // Every request here passes three Params in the same order: login ticket, full URL built
        // from the site's base URL, and the form map.
        Params params1 = new Params(getLoginedUser().getTicket());
        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        String action = "/group/praise.htm";

        String url = etohUrl + action;
        Params params2 = new Params(url);

        Map<String, String> map = new HashMap<String, String>();
        map.put("topId", topId);
        map.put("userId", getLoginedUser().getUserId());
        map.put("groupId", groupId);
        map.put("shareUserId", resultShare.getUserId());

        Params params3 = new Params(map);

        task.execute(params1, params2, params3);

    }

    private void initShareDetail() {

        // The loading dialog is shown before the request and dismissed in both the success and the
        // failure callback.
        newProgressDialog = new NewProgressDialog(ClassDetailActivity.this, "正在加载，请稍后");
        newProgressDialog.show();

        requestDetail();
    }

    /**
     * 异步获取分享详情
     */
    private void requestDetail() {
        // Loads the post by id for this user and user type; JsonEntityUtils.getShareDetail turns
        // the JSON into the GroupShare the callbacks receive.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // Order matters: display names are resolved before shareDetailShow reads
                // getRealName, and showPraiseList runs after resultShare is replaced, so it sees
                // the loaded lists.
                resultShare = (GroupShare) results.getObject();

                initClassDetail(resultShare);

                shareDetailShow(resultShare);

                showPraiseList();

                // 设置评论
                comList = resultShare.getCommentList();
                // comList becomes the post's own comment list object. Adds and removes through
                // comList therefore also change resultShare.getCommentList().
                shareDetailCommentListAdapter = new ShareDetailCommentListAdapter(ClassDetailActivity.this, comList,
                        getLoginedUser().getUserId(), mediaPlayerModel, videoPlayerView,
                        new ShareDetailCommentListItem.OnItemClickCallback() {

                            @Override
                            public void onItemClick(final GroupComment comment) {
                                // Tapping one's own comment offers only delete. Tapping anyone
                                // else's switches to reply mode, but only if commenting is
                                // allowed: it sets the reply target and hint, saves the old draft,
                                // and loads the draft stored under "reply_" plus that comment id.
                                if (commentsLayout.getVisibility() == View.VISIBLE) {
                                    commentsLayout.setVisibility(View.INVISIBLE);
                                }
                                // 判断是不是自己的评论
                                if (getLoginedUser().getUserId().equals(comment.getUserId())) {
                                    replyUserId = "";
                                    replyName = "";
                                    // 给出删除选项
                                    DelDialogUtils.show(ClassDetailActivity.this, "删除",
                                            new DelDialogUtils.OkOnclickListner() {

                                                @Override
                                                public void onClick(View view,
                                                                    DialogInterface dialog, int which) {
                                                    deleteComment(comment.getId(),
                                                            ShareTypeEnum.COMMENT.getValue() + "", comment);
                                                    dialog.dismiss();
                                                }
                                            });

                                } else {

                                    if (AreaPackageConfig.canComment(getLoginedUser())) {
                                        content.setFocusableInTouchMode(true);

                                        content.requestFocus();
                                        setSoftInputStatus(content, true);
                                        inputBoxLayout.setVisibility(RelativeLayout.VISIBLE);
                                        if (faceLayout.getVisibility() == RelativeLayout.VISIBLE) {
                                            //隐藏表情面板
                                            emoticonBtn.setTag(false);
                                            emoticonBtn.performClick();
                                        }

                                        if (toTextBtn.getVisibility() == RelativeLayout.VISIBLE) {
                                            //隐藏语音
                                            toTextBtn.performClick();
                                        }

                                        replyUserId = comment.getUserId();
                                        replyName = comment.getRealName();
                                        content.setHint("回复" + comment.getCommentRemarkName() + ":");

                                        pressSpeakBtn.setText(getResources().getString(R.string.an_zhu_reply));


                                        // Mirror of the top-level switch: the current text is
                                        // saved under the previous reply or post target, then
                                        // lastTopId is cleared and both comment-id fields point at
                                        // the tapped comment.
                                        commentType = 1;
                                        insertCacheBySp(lastCommentId, commentType, content.getText().toString().trim());
                                        insertCacheBySp(lastTopId, 0, content.getText().toString().trim());

                                        lastTopId = null;
                                        lastCommentId = comment.getId();
                                        curCommentId = comment.getId();

                                        String spInput = findCacheBySp(comment.getId(), commentType);
                                        content.setText(spInput);
                                        content.setSelection(spInput.length());
                                    }
                                }

                            }

                        });

                commentListView.setAdapter(shareDetailCommentListAdapter);

                // A voice bar is shown only for non-video posts with sounds; video posts keep
                // their media path in the same field. Long-press offers anonymous report only on
                // other users' posts; on one's own post the listener returns false, so the long
                // press is not consumed.
                if (!Validators.isEmpty(resultShare.getSounds()) && resultShare.getShareType() != ShareTypeEnum.VIDEO.getValue()) { // 有音频

                    View.OnLongClickListener longClickLis;
                    if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                        longClickLis = new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                if (v instanceof TextView) {
                                    v.setTag(false);
                                }
                                MultiSelDialog dialog = new MultiSelDialog(ClassDetailActivity.this);
                                dialog.setItems(new String[]{"匿名举报"}, new MultiSelDialog.OnClickListener() {

                                    @Override
                                    public void onClick(MultiSelDialog dialog, int which,
                                                        String option) {
                                        if ("匿名举报".equals(option)) {
                                            ForbiddenWordsModel.getInstance().showAnonymousReport(ClassDetailActivity.this,
                                                    resultShare.getId());
                                        }
                                    }
                                });
                                dialog.show();
                                return true;
                            }
                        };
                    } else {
                        longClickLis = new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        };
                    }

                    voiceLayout.setVisibility(View.VISIBLE);
                    // The stored length is multiplied by 1000L before formatting; the long literal
                    // keeps the product in long arithmetic. Example: 12 becomes 12000.
                    voiceLength.setText(ClassCircleHelper.getTimeLength(resultShare.getTimeLength() * 1000L));
                    voiceLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mediaPlayerModel.playVoiceByUrl(ClassDetailActivity.this, resultShare.getSounds(),
                                    voicePlayBtn);
                        }
                    });
                    voiceLayout.setOnLongClickListener(longClickLis);

                }
                // Scrolls back to the top once all sections are filled.
                shareDetailScroll.smoothScrollTo(0, 0);

                if (newProgressDialog != null) {
                    newProgressDialog.dismiss();
                }

            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // On failure the content is hidden and the no-result text shown; the server
                // message is shown as a toast only if it is non-empty.
                shareDetailScroll.setVisibility(View.GONE);
                noMsgResult.setVisibility(View.VISIBLE);

                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(ClassDetailActivity.this, results.getMessage());
                }

                if (newProgressDialog != null) {
                    newProgressDialog.dismiss();
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getShareDetail(data);
            }
        });

        Params params1 = new Params(getLoginedUser().getTicket());
        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        String action = "/group/getShareContentById.htm";

        String url = etohUrl + action;
        Params params2 = new Params(url);

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", topId);
        map.put("userId", getLoginedUser().getUserId());
        map.put("ownerType", getLoginedUser().getUserType().getValue() + "");

        Params params3 = new Params(map);

        task.execute(params1, params2, params3);

    }

    // 删除评论
    private void deleteComment(final String id, String shareType, final GroupComment comment) {

        // Deletes one comment by id with the comment share type. On success the comment is removed
        // locally, the new list is persisted and drawn, and visibilities are recomputed.
        BaseHttpTask task = new BaseHttpTask(ClassDetailActivity.this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                comList.remove(comment);

                GroupShareModel.addShareCommentList(resultShare.getId(), getLoginedUser().getUserId(),
                        resultShare.getType(), comList);
                shareDetailCommentListAdapter.notifyDataSetChanged(comList);

                // With likes present, the section stays and only the divider and comment list
                // follow whether comments remain. With no likes, the whole section is hidden once
                // the last comment is gone.
                if (!Validators.isEmpty(resultShare.getPraiseList())) {
                    commentLayout.setVisibility(View.VISIBLE);
                    if (!Validators.isEmpty(comList)) {
                        commentLineView.setVisibility(View.VISIBLE);
                        commentListLayout.setVisibility(View.VISIBLE);
                    } else {

                        commentLineView.setVisibility(View.GONE);
                        commentListLayout.setVisibility(View.GONE);
                    }
                } else {
                    commentLineView.setVisibility(View.GONE);

                    if (!Validators.isEmpty(comList)) {
                        commentLayout.setVisibility(View.VISIBLE);
                        commentListLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                        commentListLayout.setVisibility(View.GONE);
                    }
                }

                sendUpdateBroadcast(resultShare.getId());
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ClassDetailActivity.this, "请求失败，请重试");

            }
        });

        Params params1 = new Params(getLoginedUser().getTicket());
        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        String action = "/group/removeGroupShare.htm";

        String url = etohUrl + action;
        Params params2 = new Params(url);

        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("id", id);
        map.put("shareType", shareType);
        map.put("userId", getLoginedUser().getUserId());
        Params params3 = new Params(map);
        task.execute(params1, params2, params3);

    }

    private void initClassDetail(GroupShare share) {
        // Rewrites every shown name through RemarkNameUtil: the author, each liker (remark field),
        // each commenter and each reply target. Remark names therefore replace real names before
        // any rendering.
        share.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), share.getUserId(), share.getRealName()));

        List<GroupSharePraise> praiseList = share.getPraiseList();
        if (!Validators.isEmpty(praiseList)) {
            for (GroupSharePraise praise : praiseList) {
                praise.setRemakName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), praise.getUserId(), praise.getRealName()));
            }
        }

        List<GroupComment> commentList = share.getCommentList();
        if (!Validators.isEmpty(commentList)) {
            for (GroupComment comment : commentList) {
                comment.setCommentRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), comment.getUserId(), comment.getRealName()));
                comment.setReplyRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), comment.getReplyUserId(), comment.getReplyName()));

            }
        }
    }

    private void shareDetailShow(final GroupShare share) {
        // Renders the common header, then dispatches the body by share type: TEW, SHARE and NOTICE
        // use initShare; DOC, WEB, VIDEO and VOTE have their own renderers; any other value falls
        // through to initUnknowType.
        operateLayout.setVisibility(View.VISIBLE);

        if (Validators.isEmpty(share.getHeadIconUrl())) {
            headPortraitView.setImageResource(R.drawable.avatar_default_80);
        } else {
            BitmapUtils.loadImg4Url(ClassDetailActivity.this, headPortraitView, share.getHeadIconUrl(),
                    ImageEnums.AVATAR_SMALL);
        }
        // Avatar and name both open UserInfoActivity with an EtohUser holding the author's id and
        // resolved name.
        headPortraitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转个人资料
                EtohUser userinfo = new EtohUser();
                userinfo.setUserId(share.getUserId());
                userinfo.setName(share.getRealName());
                Intent intent = new Intent();
                intent.setClass(ClassDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("userinfo", userinfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        realNameView.setText(share.getRealName());
        realNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转个人资料
                EtohUser userinfo = new EtohUser();
                userinfo.setUserId(share.getUserId());
                userinfo.setName(share.getRealName());
                Intent intent = new Intent();
                intent.setClass(ClassDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("userinfo", userinfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        //来源
        if (Validators.isEmpty(resultShare.getShareSource())) {
            // The source label is shown only when the post has a non-empty source.
            shareSource.setVisibility(View.GONE);
        } else {
            shareSource.setVisibility(View.VISIBLE);
            shareSource.setText(resultShare.getShareSource());
        }

        timeView.setText(DateUtils.getClassDateString(share.getCreationTime()));

        int shareType = share.getShareType();
        if (ShareTypeEnum.TEW.getValue() == shareType || shareType == ShareTypeEnum.SHARE.getValue()
                || shareType == ShareTypeEnum.NOTICE.getValue()) {
            initShare();
        } else if (shareType == ShareTypeEnum.DOC.getValue()) {// 微课
            initDoc();
        } else if (shareType == ShareTypeEnum.WEB.getValue()) {//微校
            initSubShare();
        } else if (shareType == ShareTypeEnum.VIDEO.getValue()) {//短视频
            initVideoShare();
        } else if (shareType == ShareTypeEnum.VOTE.getValue()) {//投票
            initVote();
        } else {
            initUnknowType();
        }

    }

    /**
     * 日程，班级
     */
    private void initShare() {

        // Text is shown only when the post has words. Long-press options are "收藏" and "复制", plus
        // "匿名举报" when the post is not the current user's; mode 1 is passed for text. The same
        // pattern repeats in the video, vote, doc and web renderers.
        if (!Validators.isEmpty(resultShare.getWords())) {
            contentTextView.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(ClassDetailActivity.this, contentTextView, resultShare.getWords(), true);
            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //内容长按事件
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制", "匿名举报"}, 1, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制"}, 1, null);
            }
        }

        // Pictures are a comma-separated string. StringUtils.split drops empty tokens and returns
        // null for null input, and an empty result skips all image views.
        final String[] images = StringUtils.split(resultShare.getPics(), ",");
        if (!Validators.isEmpty(images)) {
            // Exactly one picture uses the large single-image view loaded at the "m" size; two or
            // more use the grid.
            if (images.length == 1) {
                singleImageView.setVisibility(View.VISIBLE);
                imageGridView.setVisibility(View.GONE);

                singleImageView.setImageMode(1, resultShare.getPicsTip());
                // 图片点击，显示大图
                final String imagePathMiddle = ImageUtils.getImageForType(images[0], "m");
                // A path without "http" and one with it load the same way, but open the viewer
                // with modes 3 and 2 respectively, each starting at index 0.
                if (images[0].indexOf("http") == -1) {
                    BitmapUtils.loadImg4Url(ClassDetailActivity.this, singleImageView, imagePathMiddle, ImageEnums.IMAGE_N);
                    singleImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityHelper.gotoViewImageActivity(ClassDetailActivity.this, 3, 0, imagePathMiddle);
                        }

                    });
                } else {
                    BitmapUtils.loadImg4Url(ClassDetailActivity.this, singleImageView, imagePathMiddle, ImageEnums.IMAGE_N);
                    singleImageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityHelper.gotoViewImageActivity(ClassDetailActivity.this, 2, 0, imagePathMiddle);
                        }
                    });
                }

                // Long-press on the single image offers collect, plus anonymous report on others'
                // posts, with mode 2 and the medium image path.
                if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                    //单图长按
                    ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, singleImageView, getLoginedUser(),
                            resultShare, collectShareDao, new String[]{"收藏", "匿名举报"}, 2, imagePathMiddle);

                } else {
                    ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, singleImageView, getLoginedUser(),
                            resultShare, collectShareDao, new String[]{"收藏"}, 2, imagePathMiddle);
                }

            } else {
                singleImageView.setVisibility(View.GONE);
                imageGridView.setVisibility(View.VISIBLE);
                shareDetailImageDridAdapter = new ShareDetailImageDridAdapter(ClassDetailActivity.this, images, resultShare,
                        getLoginedUser().getUserId());
                imageGridView.setAdapter(shareDetailImageDridAdapter);
                // The grid is sized as a square from the classShareImages dimension. Example with
                // a 90px dimension: 4 pictures give 2 columns, 180 + 10 = 190px; any other count
                // gives 3 columns, 270 + 15 = 285px.
                int px45;

                px45 = (int) getResources().getDimension(R.dimen.classShareImages);
                if (images.length == 4) {
                    imageGridView.setNumColumns(2);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageGridView.getLayoutParams();
                    px45 = px45 * 2;
                    params.width = px45 + 10;
                    params.height = params.width;
                    imageGridView.setLayoutParams(params);
                } else {
                    imageGridView.setNumColumns(3);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageGridView.getLayoutParams();
                    px45 = px45 * 3;
                    params.width = px45 + 15;
                    params.height = params.width;
                    imageGridView.setLayoutParams(params);
                }
            }

        }
    }

    /**
     * 短视频
     */
    public void initVideoShare() {
        // Skipped once the activity is finishing, since it only touches views.
        if (isFinishing()) {
            return;
        }

        if (!Validators.isEmpty(resultShare.getWords())) {
            contentTextView.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(ClassDetailActivity.this, contentTextView, resultShare.getWords(), true);

            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //内容长按事件
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制", "匿名举报"}, 1, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制"}, 1, null);
            }
        }

        // For video posts, sounds holds the video path and pics the thumbnail. Without a video
        // path, the player is hidden.
        if (!Validators.isEmpty(resultShare.getSounds()) ) {
            videoPlayerView.setVisibility(View.VISIBLE);
            videoPlayerView.setPlayBtnVisible(View.VISIBLE);
            videoPlayerView.setBackgroundVisible(View.VISIBLE);
            videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);
            videoPlayerView.setVideoPath(resultShare.getPics(),resultShare.getSounds());

            // Play pauses any voice playback, clears the cancel flag, hides the button and starts
            // the video 200 ms later through the handler.
            videoPlayerView.getPlayBtn().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mediaPlayerModel != null) {
                        mediaPlayerModel.pause();
                    }
                    videoPlayerView.setIsCanceled(false);
                    videoPlayerView.setPlayBtnVisible(View.GONE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayerView.playVideo();
                        }
                    }, 200);
                }
            });
            // Tapping the player starts playback when the play button is showing. While playing,
            // with no loading spinner, it stops the video and opens FullScreenActivity with the
            // path, thumbnail, a collect object and the post. Taps while the spinner is visible do
            // nothing.
            videoPlayerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (videoPlayerView.getPlayBtn().getVisibility() == View.VISIBLE) {
                        videoPlayerView.getPlayBtn().performClick();
                    } else if (videoPlayerView.getProgressBar().getVisibility() != View.VISIBLE) {
                        videoPlayerView.stopVideo();

                        Intent intent = new Intent(ClassDetailActivity.this, FullScreenActivity.class);
                        intent.putExtra("videoPath", resultShare.getSounds());
                        // 将视频缩略图路径传递到全屏播放的页面
                        intent.putExtra("videoThumbnailPath", resultShare.getPics());
                        intent.putExtra("collectShare", ClassCircleHelper.getCollectFullVideoObj(getLoginedUser(), resultShare,
                                5, ""));
                        intent.putExtra("from", 0);
                        intent.putExtra("groupShare", resultShare);
                        startActivity(intent);
                    }
                }
            });

            // The player is fixed at the real-pixel equivalents of 430 by 310.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
            params.width = (int) DisplayUtils.getRealPx(430.0F);
            params.height = (int) DisplayUtils.getRealPx(310.0F);
            videoPlayerView.setLayoutParams(params);

            // Video long-press adds "保存" and uses mode 5.
            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //视频长按
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, videoPlayerView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"保存", "收藏", "匿名举报"}, 5, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, videoPlayerView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"保存", "收藏"}, 5, null);
            }

        } else {
            videoPlayerView.setVisibility(View.GONE);
        }
    }

    private void initUnknowType() {
        // Tip text and optional link come from UnknowShareTypeModel for the raw type value. A null
        // link removes the click listener, so the tip stays inert.
        String unknowType = UnknowShareTypeModel.getUnknowTypeTip(resultShare.getShareType());
        final String url = UnknowShareTypeModel.getUnknowTypeUrl(resultShare.getShareType());
        unknowTip.setVisibility(View.VISIBLE);
        unknowTip.setText(unknowType);
        if (url == null) {
            unknowTip.setOnClickListener(null);
        } else {
            unknowTip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.showWebViewPageByUrl(ClassDetailActivity.this, url);
                }
            });
        }
    }

    private void initVote() {

        if (!Validators.isEmpty(resultShare.getWords())) {
            contentTextView.setVisibility(View.VISIBLE);
            // Vote state 2 prefixes the text with "[投票已过期]" and renders it through the
            // vote-specific formatter.
            if (resultShare.getVote() != null && resultShare.getVote().getState() == 2) {
                TextViewHtmlUtil.setTextFinalVersionVote(this, contentTextView,
                        "[投票已过期]" + resultShare.getWords(), true);
            } else {
                TextViewHtmlUtil.setTextFinalVersion(ClassDetailActivity.this, contentTextView, resultShare.getWords(), true);
            }

            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //内容长按事件
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制", "匿名举报"}, 1, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制"}, 1, null);
            }
        }

        // Posts with no vote object stop after the text; options and progress are left untouched.
        if (resultShare.getVote() == null) {
            return;
        }
        voteOptionListView.setDivider(null);

        // Both views are always built: the option list for choosing and the progress rows; which
        // one shows is decided below.
        List<VoteProgress> voteSelectList = resultShare.getVote().getOptionList();
        VoteSelectAdpater voteOptionAdpater = new VoteSelectAdpater(voteSelectList, resultShare);
        voteOptionListView.setAdapter(voteOptionAdpater);

        //显示投票进度
        addLinerlayout(voteSelectList, resultShare);

        //家长、投票进行中、可投票且未选择时显示选项，否则显示进度
        if (!Validators.isEmpty(resultShare.getVote().getOptionList())) {
            LogUtils.debug("TAG", "当前登录人：" + getLoginedUser().getUserType() + "  state:" + resultShare.getVote().getState()
                    + "  checkSeq:" + resultShare.getVote().getCheckOptionSeq() + "  enable:" + resultShare.getVote().getVoteEnable());
            // Options are shown only to parents while the vote is open (state 1), voting is
            // enabled and no option is checked yet ("0"). Everyone else sees progress.
            if (getLoginedUser().getUserType().getValue() == UserType.PARENT.getValue() && resultShare.getVote().getState() == 1
                    && resultShare.getVote().getVoteEnable() && resultShare.getVote().getCheckOptionSeq().equals("0")) {
                voteOptionListView.setVisibility(View.VISIBLE);

                // Each pass overwrites both visibilities, so the flag stored for the last option
                // position decides the final state. Flags are written by the option click under
                // "isOnClick" plus post id, "_" and position.
                for (int position = 0; position < voteSelectList.size(); position++) {
                    //由于是每个人都可以点击投票，所以此处将每次点击数据缓存至sp中
                    boolean bool = noticeDB.getBooleanValue("isOnClick" + resultShare.getId() + "_" + position);
                    if (bool) {
                        voteProgressBarListView.setVisibility(View.VISIBLE);
                        voteOptionListView.setVisibility(View.GONE);
                    } else {
                        voteProgressBarListView.setVisibility(View.GONE);
                        voteOptionListView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                voteProgressBarListView.setVisibility(View.VISIBLE);
                voteOptionListView.setVisibility(View.GONE);
            }
        }


    }

    private void initDoc() {

        // Doc posts show the document card, with an optional text above it.
        docLayout.setVisibility(View.VISIBLE);

        if (!Validators.isEmpty(resultShare.getWords())) {
            contentTextView.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(ClassDetailActivity.this, contentTextView, resultShare.getWords(), true);

            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //内容长按事件
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制", "匿名举报"}, 1, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制"}, 1, null);
            }
        }


        // An empty doc id shows the deleted tip. Others can still report it (mode 6), while the
        // owner's long-press is removed.
        if (StringUtils.isEmpty(resultShare.getDocId())) {
            // 根本不存在了，显示删除
            docLayout.showDelTip();

            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //微课被删除长按
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, docLayout, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"匿名举报"}, 6, null);

            } else {
                // 微课被删后，去除长按事件
                docLayout.setOnLongClickListener(null);
            }
        } else {
            // The card opens the document by name, path and type. Long-press on others' posts
            // calls collectDocument with source BJQ; on the owner's post it removes its own
            // listener. It returns false in both cases.
            docLayout.showDoc(DocumentTypeEnums.getTypeImage(resultShare.getDocType()), resultShare.getDocName(),
                    resultShare.getDocSize(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            FileUtils.openDocument(ClassDetailActivity.this, resultShare.getDocName(), resultShare.getDocPath(), resultShare.getDocType());
                        }
                    }, new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {

                            if (!getLoginedUser().getUserId().equals(resultShare.getUserId())) {
                                collectDocument(resultShare.getDocId(), ReportSourceEnum.BJQ, resultShare.getId());
                            } else {
                                // 去除微课长按事件
                                docLayout.setOnLongClickListener(null);
                            }
                            return false;
                        }
                    });
        }

    }

    private void initSubShare() {
        // Web posts reuse the document card as a link preview with title and square picture.
        docLayout.setVisibility(View.VISIBLE);

        if (!Validators.isEmpty(resultShare.getWords())) {
            contentTextView.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(ClassDetailActivity.this, contentTextView, resultShare.getWords(), true);

            if (!resultShare.getUserId().equals(getLoginedUser().getUserId())) {
                //内容长按事件
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制", "匿名举报"}, 1, null);

            } else {
                ClassCircleHelper.showDialogForLongPressed(ClassDetailActivity.this, contentTextView, getLoginedUser(),
                        resultShare, collectShareDao, new String[]{"收藏", "复制"}, 1, null);
            }
        }


        // 默认小图不显示
        if ("http://files.example/mnt/sdcard/app/share_icon.png".equals(resultShare.getSquarePic())) {
            // One fixed default-icon address is blanked, so no thumbnail is shown for it.
            resultShare.setSquarePic("");
        }

        docLayout.showSubShare(resultShare.getTitle(),
                resultShare.getSquarePic(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With a public-account id, the web page opens with share extras (trimmed
                        // title and summary, picture, source, link). Otherwise the link opens
                        // directly.
                        if (!Validators.isEmpty(resultShare.getPublicId())) {//公共号
                            Intent intent = new Intent(ClassDetailActivity.this, CommonWebViewActivity.class);
                            intent.putExtra("isPublic", true);
                            intent.putExtra("publicId", resultShare.getPublicId());
                            intent.putExtra("shareTitle", resultShare.getTitle().trim());
                            intent.putExtra("shareSummary", resultShare.getRemark().trim());
                            intent.putExtra("shareImagUrl", resultShare.getSquarePic());
                            intent.putExtra("shareSource", resultShare.getShareSource());
                            intent.putExtra("content.url", resultShare.getLinkUrl());
                            startActivity(intent);
                        } else {
                            CommonWebViewActivity.showWebViewPageByUrl(ClassDetailActivity.this, resultShare.getLinkUrl());
                        }

                    }
                });
    }

    /**
     * 显示点赞列表、显示布局隐藏
     */
    private void showPraiseList() {
        // Redraws the like grid and sets section visibility. The outer section hides only when
        // there are no likes and no comments, and the divider shows only when both exist.
        List<GroupSharePraise> praise = resultShare.getPraiseList();
        praiseAdapter.refresh(praise);

        boolean isPraise = false;

        if (Validators.isEmpty(praise) && Validators.isEmpty(resultShare.getCommentList())) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }

        if (!Validators.isEmpty(praise)) {
            praiseLayout.setVisibility(View.VISIBLE);
            if (!Validators.isEmpty(resultShare.getCommentList())) {
                commentLineView.setVisibility(View.VISIBLE);
                commentListLayout.setVisibility(View.VISIBLE);
            } else {
                commentLineView.setVisibility(View.GONE);
                commentListLayout.setVisibility(View.GONE);
            }

            // The user counts as having liked if any like carries their id; the label then becomes
            // "取消", which praiseTask later reads to choose removal.
            for (GroupSharePraise item : praise) {
                if (getLoginedUser().getUserId().equals(item.getUserId())) {
                    isPraise = true;
                    break;
                }
            }
        } else {
            praiseLayout.setVisibility(View.GONE);
            commentLineView.setVisibility(View.GONE);
            if (!Validators.isEmpty(resultShare.getCommentList())) {
                commentListLayout.setVisibility(RelativeLayout.VISIBLE);
            } else {
                commentListLayout.setVisibility(RelativeLayout.GONE);
            }
        }

        if (isPraise) {
            // 已赞
            praiseText.setText("取消");
        } else {
            //未赞
            praiseText.setText("赞");
        }

    }

    /**
     * 添加文本或语音评论
     */
    private void sendComment() {

        // Sends the pending comment: voice when lastVoicePath is set (text is ignored), otherwise
        // the trimmed input text.
        if (!ContextUtils.hasNetwork(ClassDetailActivity.this)) {
            ToastUtils.displayTextShort(ClassDetailActivity.this, "请先连接Wifi或蜂窝网络");
            return;
        }
        conStr = "";

        if (Validators.isEmpty(lastVoicePath)) {
            conStr = content.getEditableText().toString().trim();
        }

        int shareType = ShareTypeEnum.COMMENT.getValue();

        // With neither text nor voice, a toast is shown and nothing is sent.
        if (Validators.isEmpty(conStr) && Validators.isEmpty(lastVoicePath)) {
            ToastUtils.displayTextShort(ClassDetailActivity.this, "亲，写点啥呗");
            return;
        }

        // Text longer than 1000 as measured by StringUtil.getRealLength is rejected.
        if (StringUtil.getRealLength(conStr) > 1000) {
            ToastUtils.displayTextShort(ClassDetailActivity.this, "文字内容不能超过500个汉字！");
            return;
        }

        // 置灰提交按钮
        if (Validators.isEmpty(lastVoicePath)) {
            // Only text sends disable the send button; the callbacks re-enable it.
            sendBtn.setEnabled(false);
        }
        // The voice path, comment type and formatted voice length go to the request; with no voice
        // the length fields still hold 0.
        sendCommentTask(lastVoicePath, shareType, ClassCircleHelper.getStringTimeLength(lastVoiceTimeLength));

    }

    /**
     * 发送评论
     *
     * @param voiceFileName 语音地址
     * @param shareType 分享类型
     * @param stringTimeLength 语音时长
     */
    private void sendCommentTask(String voiceFileName, int shareType, String stringTimeLength) {
        // The request carries the user, group, post, type, reply target, voice length and a
        // millisecond salt, plus the storage mode read from yunDb.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // 启用提交按钮
                sendBtn.setEnabled(true);

                // A new comment always makes the comment list and section visible; the divider
                // follows whether likes exist.
                commentListLayout.setVisibility(RelativeLayout.VISIBLE);
                if (!Validators.isEmpty(resultShare.getPraiseList())) {
                    commentLineView.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    commentLineView.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }

                setSoftInputStatus(content, false);

                // The draft for the target just answered is deleted so it does not come back next
                // time.
                switch (commentType) {
                    case 0: {
                        deleteCacheBySp(topId, commentType);
                        break;
                    }
                    case 1: {
                        deleteCacheBySp(curCommentId, commentType);
                        break;
                    }
                }
                // The comment is built locally instead of reloading the post: the id comes from
                // the server reply and the rest from the logged-in user and saved state.
                GroupComment comment = new GroupComment();
                comment.setId((String) results.getObject());
                comment.setTopId(resultShare.getId());
                comment.setUserId(getLoginedUser().getUserId());
                comment.setRealName(getLoginedUser().getNickName());
                comment.setReplyUserId(replyUserId);
                comment.setReplyName(replyName);
                comment.setWords(conStr);
                comment.setSounds(FileUtils.getVoiceFile(lastVoiceId));
                comment.setHeadIconUrl(getLoginedUser().getHeadIcon());
                comment.setCreationTime(new Date().getTime());
                // getStringTimeLength is parsed back to an int. With no voice, lastVoiceTimeLength
                // is 0 and that value is what gets parsed.
                comment.setTimeLength(Integer.parseInt(ClassCircleHelper.getStringTimeLength(lastVoiceTimeLength)));

                comment.setCommentRemarkName(getLoginedUser().getNickName());
                // The sender's own name is shown as their nickname; the reply target's name goes
                // through remark-name lookup.
                comment.setReplyRemarkName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), comment.getReplyUserId(), replyName));

                // comList is the post's list, so appending here also updates resultShare;
                // setCommentList is called as well before persisting.
                comList.add(comment);

                resultShare.setCommentList(comList);
                GroupShareModel.addShareCommentList(resultShare.getId(), getLoginedUser().getUserId(),
                        resultShare.getType(), comList);

                shareDetailCommentListAdapter.notifyDataSetChanged(comList);
                // The text box is cleared only after a text comment, so text typed during a voice
                // send is kept.
                if (Validators.isEmpty(lastVoicePath)) {
                    content.setText("");
                }
                initClassCircleInput();
                // Voice and reply state reset after success. The failure path resets only the
                // voice fields, so the reply target and the text survive for a retry.
                lastVoiceId = "";
                lastVoicePath = "";
                lastVoiceTimeLength = 0;
                replyUserId = "";
                replyName = "";
                conStr = "";
                // 评论滚动到底下
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to the bottom is posted to the handler so it runs after the
                        // comment list has been redrawn with the new row.
                        shareDetailScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                sendUpdateBroadcast(resultShare.getId());
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // 启用提交按钮
                sendBtn.setEnabled(true);
                lastVoiceId = "";
                lastVoicePath = "";
                lastVoiceTimeLength = 0;

                ToastUtils.displayTextShort(ClassDetailActivity.this, results.getMessage());

            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getClassAddComments(data);
            }
        });

        String ticket = getLoginedUser().getTicket();
        String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
        String action = "/group/share.htm";

        Params params1 = new Params(ticket);
        String url = etohUrl + action;
        Params params2 = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("groupId", groupId);
        // "needForbidden" is sent only with text.
        if (!Validators.isEmpty(conStr)) {
            map.put("words", conStr);
            map.put("needForbidden", "true");
        }
        if (!Validators.isEmpty(voiceFileName)) {
            map.put("sounds", voiceFileName);
        }
        map.put("shareType", shareType + "");
        map.put("topId", topId);
        if (!Validators.isEmpty(replyUserId)) {
            map.put("replyUserId", replyUserId);
        }
        if (!Validators.isEmpty(replyName)) {
            map.put("replyName", replyName);
        }
        map.put("timeLength", stringTimeLength);
        map.put("salt", new Date().getTime() + "");

        map.put("storeType", String.valueOf(yunDb.getIntegerValue("yunMode")));

        Params params3 = new Params(map);
        task.execute(params1, params2, params3);

    }

    // 更新列表
    private void sendUpdateBroadcast(String topId) {
        // Broadcasts CLAZZ_CIRCLE_UPDATE carrying the post id as "shareId", so list screens can
        // refresh that post.
        Intent intent = new Intent(Constants.CLAZZ_CIRCLE_UPDATE);
        intent.putExtra("shareId", topId);
        sendBroadcast(intent);
    }


    /**
     * 监听返回键
     */
    @Override
    protected void onBackPress() {
        // The hardware back key runs the return button's click handler instead of its own logic.
        returnBtn.performClick();
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses voice playback and video (without releasing them) and saves
        // the current draft under the active target.
        super.onPause();

        if (mediaPlayerModel != null) {
            mediaPlayerModel.pause(); // 暂停播放
        }

        // 视频离开播放页面，暂停播放，不是销毁。
        if (resultShare.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
            videoPlayerView.pauseVideo();
        }

        switch (commentType) {
            case 0: {
                insertCacheBySp(topId, commentType, content.getText().toString().trim());
                break;
            }
            case 1: {
                insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                break;
            }
        }

    }

    @Override
    protected void onStop() {
        //页面停止时，隐藏语音按钮
        initClassCircleInput();
        // Before stopping, the input bar is reset to text mode, the keyboard hidden and focus
        // cleared.
        setSoftInputStatus(content, false);
        content.clearFocus();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The media player is released only on destroy; pause and resume just pause it.
        if (mediaPlayerModel != null) {
            mediaPlayerModel.release();
        }

        // 视频离开播放页面，结束播放
        if (resultShare.getShareType() == ShareTypeEnum.VIDEO.getValue()) {
            videoPlayerView.stopVideo();
        }
    }

    /**
     * 将未发出去的评论放入缓存
     */
    private void insertCacheBySp(String id, int type, String conStr) {
        // Drafts are keyed "comment_" plus the post id for type 0 and "reply_" plus the comment id
        // for type 1. Null or empty ids are ignored.
        if (Validators.isEmpty(id)) {
            return;
        }

        String key = "";
        switch (type) {
            case 0: {
                key = "comment_" + id;
                break;
            }
            case 1: {
                key = "reply_" + id;
                break;
            }
            default:
                break;
        }
        // Non-empty text overwrites the draft. Empty text removes an existing key, so clearing the
        // box also clears the saved draft.
        if (!Validators.isEmpty(conStr)) {
            getNoticeDB().setStringValue(key, conStr);
        } else {
            if (!Validators.isEmpty(getNoticeDB().getStringValue(key))) {
                getNoticeDB().removeKey(key);
            }
        }

    }

    /**
     * 将一对pair从缓存中删除
     */
    private void deleteCacheBySp(String id, int type) {
        // Removes the draft for the given target unconditionally; null or empty ids are ignored.
        if (Validators.isEmpty(id)) {
            return;
        }
        String key = "";
        switch (type) {
            case 0: {
                key = "comment_" + id;
                break;
            }
            case 1: {
                key = "reply_" + id;
                break;
            }
            default:
                break;
        }
        getNoticeDB().removeKey(key);
    }

    /**
     * 查缓存之前的评论
     *
     * @param id 分享或评论id
     * @return 缓存的评论内容
     */
    private String findCacheBySp(String id, int type) {
        // Returns "" for a missing id; otherwise it returns whatever the store holds for the key,
        // and callers set that string into the box.
        if (Validators.isEmpty(id)) {
            return  "";
        }
        String key = "";
        switch (type) {
            case 0: {
                key = "comment_" + id;
                break;
            }
            case 1: {
                key = "reply_" + id;
                break;
            }
            default:
                break;
        }
        return getNoticeDB().getStringValue(key);
    }

    private void addLinerlayout(List<VoteProgress> voteSelectLists, GroupShare resultShare) {
        // Rebuilds every progress row from scratch, so it can be called again after a vote with
        // fresh numbers.
        voteProgressBarListView.removeAllViews();

        for (int position = 0; position < voteSelectLists.size(); position++) {
            // Bar max is the total voter count and progress is the option's votes, both truncated
            // to int.
            float voteUserNumFloat = resultShare.getVote().getVoteUserNum();
            float voteNumFloat = resultShare.getVote().getOptionList().get(position).getVoteNum();

            View view = LayoutInflater.from(ClassDetailActivity.this).inflate(R.layout.list_item_vote_progressbar, null);
            TextView progressOption = (TextView) view.findViewById(R.id.tx_progress_option);
            progressOption.setText(voteSelectLists.get(position).getContent());

            ProgressBar progressBarView = (ProgressBar) view.findViewById(R.id.voterProgressBar);
            progressBarView.setMax((int) voteUserNumFloat);//最大值
            progressBarView.setProgress((int) voteNumFloat);//当前值

            TextView progressNum = (TextView) view.findViewById(R.id.progressNum);
            // The percentage is floored. Example: 3 of 7 voters gives 3/7*100 = 42.857, shown as
            // "42%". A total below 1 shows "0%" and skips the division.
            if (resultShare.getVote().getVoteUserNum() >= 1) {
                progressNum.setText((int) Math.floor((voteNumFloat / voteUserNumFloat * 100)) + "%");
            } else {
                progressNum.setText("0%");
            }

            // Only a parent's chosen option is drawn green, using skin resources. If the checked
            // seq is "0" (nothing chosen), a matching option is switched back to gray. All other
            // rows are gray.
            if (getLoginedUser().getUserType().getValue() == UserType.PARENT.getValue() && resultShare.getVote().getCheckOptionSeq().equals(
                    resultShare.getVote().getOptionList().get(position).getOptionSeq())) {

                progressNum.setTextColor(SkinResourcesUtils.getColor(R.color.gressbar_green));
                progressBarView.setProgressDrawable(SkinResourcesUtils.getDrawable(R.drawable.progressbar_vote_green));
                if (resultShare.getVote().getCheckOptionSeq().equals("0")) {
                    progressNum.setTextColor(getResources().getColor(R.color.gressbar_gray));
                    progressBarView.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_vote_gray));
                }
            } else {
                progressNum.setTextColor(getResources().getColor(R.color.gressbar_gray));
                progressBarView.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_vote_gray));
            }
            voteProgressBarListView.addView(view);
        }
    }

    /**
     * Adapter for the selectable vote options. Rows are recycled through SelectViewHolder in the
     * view tag, and each row posts a vote when tapped.
     */
    private class VoteSelectAdpater extends BaseAdapter {

        private List<VoteProgress> voteSelects;

        private GroupShare share;

        public VoteSelectAdpater(List<VoteProgress> voteSelects, GroupShare share) {
            this.voteSelects = voteSelects;
            this.share = share;
        }

        @Override
        public int getCount() {
            return voteSelects.size();
        }

        @Override
        public Object getItem(int position) {
            return voteSelects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SelectViewHolder selectViewHolder;
            // A recycled row reuses its holder; a new row is inflated and its holder stored in the
            // tag.
            if (convertView != null) {
                selectViewHolder = (SelectViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(ClassDetailActivity.this).inflate(R.layout.list_item_vote_select, null);
                selectViewHolder = new SelectViewHolder();
                selectViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                selectViewHolder.txVoteOption = (TextView) convertView.findViewById(R.id.tx_vote_option);

                convertView.setTag(selectViewHolder);
            }
            //设置调查项信息
            selectViewHolder.txVoteOption.setText(share.getVote().getOptionList().get(position).getContent());

            //处理条目的点击事件
            selectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The click flag is stored and the view switched to progress before the
                    // request is sent. Both therefore stay in place even if the request fails.
                    noticeDB.setBooleanValue("isOnClick" + share.getId() + "_" + position, true);
                    voteOptionListView.setVisibility(View.GONE);
                    voteProgressBarListView.setVisibility(View.VISIBLE);

                    // The tapped option is captured so its seq can be sent and, on success,
                    // recorded as the checked option.
                    final VoteProgress option = voteSelects.get(position);

                    BaseHttpTask task = new BaseHttpTask(ClassDetailActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results) {
                            // The parsed reply is an array: slot 0 is the updated option list and
                            // slot 1 the total voter count. An empty array leaves the view as it
                            // is.
                            Object[] object = (Object[]) results.getObject();
                            List<VoteProgress> voteList = new ArrayList<VoteProgress>(); //刷新进度

                            if (Validators.isEmpty(object)) {
                                return;
                            }
                            // 将新的选择返回到界面刷新
                            voteList.addAll((List<VoteProgress>) object[0]);//选项
                            voteUserNum = (int) object[1];//总参与数

                            MyVoteList vote = share.getVote();
                            vote.setCheckOptionSeq(option.getOptionSeq());
                            vote.setVoteUserNum(voteUserNum);
                            vote.setOptionList(voteList);

                            // The updated vote is written into the post, the progress rows are
                            // rebuilt and the whole post is saved through the share DAO.
                            share.setVote(vote);

                            //刷新进度显示
                            addLinerlayout(voteList, share);

                            // 更新数据库
                            groupShareDao.modifyShareDataBatch(share, getLoginedUser().getUserId(), 0);
                        }
                    });

                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            ToastUtils.displayTextShort(ClassDetailActivity.this, results.getMessage());
                        }
                    });

                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return JsonEntityUtils.getVoteCheckOption(data);
                        }
                    });

                    Params params1 = new Params(getLoginedUser().getTicket());
                    String etohUrl = getLoginedUser().getWebsiteConfig().getEtohUrl();
                    String action = "/group/2/addVoteCheckOption.htm";

                    String url = etohUrl + action;
                    Params params2 = new Params(url);

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("checkOptionSeq", option.getOptionSeq());
                    map.put("groupId", share.getGroupId());
                    map.put("id", share.getId());
                    map.put("userId", getLoginedUser().getUserId());

                    Params params3 = new Params(map);

                    task.execute(params1, params2, params3);

                }
            });
            return convertView;
        }

    }

    /**
     * Row holder for vote options: the clickable row and its text.
     */
    private class SelectViewHolder {
        RelativeLayout itemLayout;

        TextView txVoteOption;
    }

    private void initClassCircleInput() {
        // Resets the input bar to hidden text mode: voice controls off, face panel and tool grid
        // hidden, send and emoticon buttons shown.
        inputBoxLayout.setVisibility(RelativeLayout.GONE);
        emoticonBtn.setVisibility(RelativeLayout.VISIBLE);
        addBtn.setVisibility(RelativeLayout.GONE);
        sendBtn.setVisibility(RelativeLayout.VISIBLE);

        pressSpeakBtn.setVisibility(RelativeLayout.INVISIBLE);
        toVoiceBtn.setVisibility(RelativeLayout.VISIBLE);
        toTextBtn.setVisibility(RelativeLayout.INVISIBLE);
        content.setVisibility(RelativeLayout.VISIBLE);

        // The emoticon button is placed to the left of the send button, centered vertically, with
        // dp2 side margins. Its tag is set to true, which the comment button flips to false before
        // clicking it to close the face panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp2;
        lp.rightMargin = dp2;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(lp);
        emoticonBtn.setTag(true);//表情按钮的标签
        emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);

        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);
        faceLayout.setVisibility(RelativeLayout.GONE);
    }


    /**
     * Grid adapter for like avatars over a list that refresh can swap.
     */
    public class PraiseAdapter extends BaseAdapter {
        private Context context;
        private List<GroupSharePraise> praiseList;

        public PraiseAdapter(Context context, List<GroupSharePraise> list) {
            this.context = context;
            this.praiseList = list;
        }

        /**
         * The list reference is replaced and the grid redrawn; null is allowed, since getCount
         * then returns 0.
         */
        public void refresh(List<GroupSharePraise> list) {
            this.praiseList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (praiseList != null) {
                return praiseList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return praiseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All item ids are 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new px68-square ImageView and does not reuse convertView. It
            // shows the avatar or the default image, and a tap opens that liker's profile.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(px68, px68);

            final GroupSharePraise praise = praiseList.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(param);

            String headIconUrl = praise.getHeadIconUrl();
            if (Validators.isEmpty(headIconUrl)) {
                //使用默认头像
                imageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(ClassDetailActivity.this, imageView, headIconUrl, ImageEnums.AVATAR_SMALL);

            }
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转个人资料
                    EtohUser etohUser = new EtohUser();
                    etohUser.setUserId(praise.getUserId());
                    etohUser.setName(praise.getRealName());
                    Intent intent = new Intent();
                    intent.setClass(ClassDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("userinfo", etohUser);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
            return imageView;
        }

    }

}
