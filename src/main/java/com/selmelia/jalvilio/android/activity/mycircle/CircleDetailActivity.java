/*
 * Shows one circle post with its comments and praises, and lets the logged-in user praise or
 * unpraise it, comment, reply, copy text, and delete their own comments or the post. onCreate
 * reads the intent extras and calls loadCircleDetailData. A successful load stores the post, its
 * two lists and their counts in fields, then calls markReaded and initCircleDetail, which builds
 * ShareDetailAdapter. Row 0 of that adapter is the post header with two tabs; the later rows show
 * either comments or a single praise grid, depending on the field type. Each network action runs a
 * BaseHttpTask, then patches the lists and counters in memory, mirrors them into the CircleShare,
 * writes them to the DAO when the post is local data, and refreshes the adapter. Unsent text is
 * kept as drafts in getNoticeDB, one per post and one per replied-to comment.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.adapter.mycircle.CircleImageAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.CircleShareComment;
import com.selmelia.jalvilio.android.entity.CircleSharePraise;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.SignStatus;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel.OnSendBtnClickListener;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.resourse.TextResource;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.OkOnclickListner;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnLoadListener;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Activity for one post. Nearly all state lives in instance fields that are shared by the
 * anonymous listeners, the async callbacks and the two inner adapters, so changing one field's
 * meaning affects many call sites.
 */
public class CircleDetailActivity extends BaseActivity {
    /**
     * Log tag used by the read-marking callbacks in markReaded.
     */
    public String TAG = CircleDetailActivity.class.getSimpleName();

    /**
     * Starts as the optional "circleShare" intent extra and may be null. loadCircleDetailData
     * replaces it with the parsed server result, which is why the click handlers check it for null
     * before they use it.
     */
    private CircleShare circleShare;
    @InjectView(R.id.sendNoticeRoot)
    private RelativeLayout rootLayout;
    @InjectView(R.id.shareDetailListView)
    private AutoListView shareDetailListView;
    private ShareDetailAdapter shareDetailAdapter;
    @InjectView(R.id.content)
    private EmotionEditText content;
    @InjectView(R.id.addBtn)
    private Button addBtn;
    @InjectView(R.id.emoticonBtn)
    private Button emoticonBtn;
    @InjectView(R.id.pressSpeakBtn)
    private Button pressSpeakBtn;

    @InjectView(R.id.sendBtn)
    private Button sendBtn;
    @InjectView(R.id.faceLayout)
    private RelativeLayout faceLayout;
    @InjectView(R.id.toVoiceBtn)
    private Button toVoiceBtn;
    @InjectView(R.id.toTextBtn)
    private Button toTextBtn;
    @InjectView(R.id.inputBoxLayout)
    private InputFaceRelativeLayout inputBoxLayout;
    /**
     * Built at the end of initWidgits; it calls sendComment when the send button is tapped.
     */
    private InputBoxModel inputBoxModel;
    @InjectView(R.id.weixinToolGridView)
    private GridView weixinToolGridView;
    @InjectView(R.id.weixinTool)
    private View weixinTool;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn; // 返回
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.no_msg_result)
    private TextView noResult;

    /**
     * Reply target. sendComment chooses the reply endpoint only when replyName is non-empty, so
     * every path that ends a reply (send, touching the list, onStop, opening a top-level comment)
     * resets all three fields to "".
     */
    private String replyUserId = "";
    private String replyName = "";
    private String replyShowName = "";
    /**
     * Id of the post taken from the "topId" extra. It is sent as shareId in both list requests,
     * used as the DAO key for local edits, and used as the draft scope for top-level comments.
     */
    private String topId;

    /**
     * DAO used to mirror praise and comment changes only when circleShare.isLocalData() is true.
     */
    private CircleShareDao circleShareDao = DBManager.getCircleShareDao();

    /**
     * Besides picking the draft key prefix, this decides which scope holds the draft: topId for 0
     * and curCommentId for 1. onPause, the list touch handler, the tab clicks and the send
     * callbacks all switch on it.
     */
    private int commentType = 0;//0为comment，1为reply
    /**
     * Set to 1 only when no CircleShare came in the intent. It is sent as the needShare parameter
     * of both praise_comment_list.json requests.
     */
    private int needShare = 0;

    /**
     * Pixel sizes derived in onCreate from 70 and 10 through DisplayUtils.getRealPx. px70 sizes
     * the comment and praise avatars, and px10 spaces the praise grid.
     */
    private int px70;
    private int px10;

    @InjectView(R.id.comment_praise_layout)
    private LinearLayout comment_praise_layout;
    @InjectView(R.id.comment_layout)
    private TextView comment_layout;
    @InjectView(R.id.praise_layout)
    private LinearLayout praise_layout;
    @InjectView(R.id.image_praise)
    private ImageView imagePraise;

    /**
     * Tab selectors compared against type. They are static but not final and are only read.
     */
    private static int TYPE_PRAISE = 1;
    private static int TYPE_COMMENT = 0;

    /**
     * Current tab. ShareDetailAdapter.getCount and getView read it, and the header tab clicks
     * write it before they refresh the adapter.
     */
    private int type = TYPE_COMMENT;

    /**
     * Replaced on load by the post's own lists, so adding to or removing from these also changes
     * the lists held by circleShare. The counters are kept apart from the list sizes and are
     * adjusted by one on each local action.
     */
    private List<CircleShareComment> commentList = new ArrayList<CircleShareComment>();
    private List<CircleSharePraise> praiseList = new ArrayList<CircleSharePraise>();
    private int praiseNum = 0;
    private int commentNum = 0;

    /**
     * Popup offered when the user taps their own comment; it holds a single "删除" item.
     */
    private Dialog deleteDialog;

    /**
     * Count labels captured from the first header row that is inflated. They are set only while
     * null, so later inflations of row 0 do not replace them. The praise, comment and delete
     * callbacks update their text directly.
     */
    private TextView btnPraise = null;
    private TextView btnComment = null;
    /**
     * Recreated each time the praise grid row is inflated.
     */
    private PraiseAdapter praiseAdapter;

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String IS_SPACE = "is_space";
    public static final String SIGNSTATUS = "signStatus";
    /**
     * Also makes ifAddIsSpaceParam send isSpace=1, and makes the header and comment names resolve
     * through the RemarkNameUtil overload that takes the circle id.
     */
    private boolean isSpace = false;//是否从圈子跳转过来，用于显示备注名


    @InjectView(R.id.r3)
    private RelativeLayout r3;

    /**
     * Reads the extras before initWidgits, because initWidgits reads isSpace to choose the text
     * for the no-result view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.circle_detail);

        Intent intent = getIntent();
        // Reads only when present, so a missing extra keeps the false default.
        if (intent.hasExtra(IS_SPACE)) {
            this.isSpace = intent.getBooleanExtra(IS_SPACE, false);
        }
        this.circleShare = (CircleShare) getIntent().getSerializableExtra("circleShare");
        // A missing post makes the first list request set needShare to 1, and the parsed response
        // then supplies circleShare.
        if (this.circleShare == null) {
            needShare = 1;
        }
        // Without this extra signStatus stays 1, and markReaded then sends nothing.
        if (intent.hasExtra(SIGNSTATUS)) {
            signStatus = intent.getIntExtra(SIGNSTATUS, 1);
        }
        this.topId = getIntent().getStringExtra("topId");

        // Converted once here and reused for every avatar and grid spacing.
        px70 = DisplayUtils.getRealPx(this, 70);
        px10 = DisplayUtils.getRealPx(this, 10);

        initWidgits();

        // Remark-name change callback. It renames the post owner in the header, and renames
        // comment authors and reply targets in the comment list. Praise entries are not touched.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String changedName) {
                // Renames that arrive before the first successful load are ignored.
                if (circleShare == null || shareDetailAdapter == null) {
                    return;
                }
                // Refreshes the header when the renamed user owns the post.
                if (userId.equals(circleShare.getUserId())) {
                    circleShare.setRealName(changedName);
                    shareDetailAdapter.notifyDataSetChanged();
                }

                List<CircleShareComment> tempCommentList = circleShare.getCommentList();
                if (!Validators.isEmpty(tempCommentList)) {
                    boolean hasNewData = false;
                    // One comment can match on both sides. For a comment from A to B, renaming A
                    // changes showName and renaming B changes replyShowName.
                    for (CircleShareComment circleShareComment : tempCommentList) {
                        if (userId.equals(circleShareComment.getUserId())) {
                            circleShareComment.setShowName(changedName);
                            hasNewData = true;
                        }
                        if (userId.equals(circleShareComment.getToUserId())) {
                            circleShareComment.setReplyShowName(changedName);
                            hasNewData = true;
                        }
                    }

                    // Rebinds the adapter's list reference and redraws only when at least one name
                    // changed.
                    if (hasNewData) {
                        shareDetailAdapter.notifyDataSetChanged(tempCommentList);
                    }
                }
            }
        });

        // Started after the rename callback is registered; the screen stays empty until the
        // success callback runs.
        this.loadCircleDetailData();
    }

    private void initWidgits() {
        // Fixed title; noResult keeps its layout text unless the post was opened from a circle.
        title.setText("详情");
        if (isSpace) {
            noResult.setText("该动态已删除");
        }
        returnBtn.setVisibility(View.VISIBLE);
        // Back hides the input box and the soft keyboard before finishing, so the keyboard does
        // not stay open over the previous screen.
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                    inputBoxLayout.setVisibility(View.GONE);
                    setSoftInputStatus(content, false);
                }
                CircleDetailActivity.this.finish();
            }
        });

        // Toggles the praise. Taps are ignored until the post is loaded and its status equals
        // ShareStatusEnum.SUCCESS. The button stays disabled while the request runs, and both
        // callbacks enable it again, so only one request runs at a time.
        praise_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleShare == null || circleShare.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
                    return;
                }
                praise_layout.setEnabled(false);
                // getPraise() == 0 means not yet praised, so this sends praise.json; any other
                // value sends praise_cancel.json.
                if (circleShare.getPraise() == 0) {

                    BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @Override
                        public void successCallback(Results results) {
                            praise_layout.setEnabled(true);
                            // The local entry carries only the user id and avatar. It goes at
                            // index 0, so the user's avatar leads the praise grid.
                            CircleSharePraise mCircleSharePraise = new CircleSharePraise();
                            mCircleSharePraise.setUserId(getLoginedUser().getUserId());
                            mCircleSharePraise.setAvatarUrl(getLoginedUser().getHeadIcon());
                            praiseList.add(0,mCircleSharePraise);
                            // The counter is increased on its own, e.g. 3 becomes 4 and the label
                            // reads "赞 4", whatever the list's size.
                            praiseNum = praiseNum + 1;
                            circleShare.setPraiseList(praiseList);
                            circleShare.setPraiseNum(praiseNum);
                            circleShare.setPraise(1);

                            if(btnPraise != null){
                                btnPraise.setText("赞 " + praiseNum);
                            }

                            // Local posts also get the new count and praise flag written to the
                            // DAO under topId.
                            if (circleShare.isLocalData()) {
                                circleShareDao.modifyCirclePraiseNum(topId, praiseNum);
                                circleShareDao.modifyCircleShare(topId, circleShare.getPraise(), getLoginedUser().getUserId());
                            }

                            // showPraiseList swaps the praise icon, and notifyDataSetChanged
                            // rebuilds the rows so the praise tab shows the new grid.
                            showPraiseList();
                            shareDetailAdapter.notifyDataSetChanged();
                        }
                    });
                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            praise_layout.setEnabled(true);
                            ToastUtils.displayTextLong(CircleDetailActivity.this, results.getMessage());
                        }
                    });
                    // The response body is passed through unchanged; the success path does not
                    // read it.
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            return jsonObject;
                        }
                    });

                    // Every request in this class has the same three parts: the login ticket, the
                    // full URL built from the website config base, and a map of business
                    // parameters.
                    Params tokenParam = new Params(getLoginedUser().getTicket());
                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/praise.json";
                    Params urlParam = new Params(url);
                    HashMap<String, String> bizParams = new HashMap<String, String>();
                    bizParams.put("userId", getLoginedUser().getUserId());
                    // The praise request also names the post owner and the circle; the cancel
                    // request below sends only the user and the post.
                    bizParams.put("shareUserId", circleShare.getUserId());
                    bizParams.put("shareId", circleShare.getId());
                    bizParams.put("circleId", circleShare.getCircleId());
                    task.execute(tokenParam, urlParam, new Params(ifAddIsSpaceParam(bizParams)));
                } else {

                    BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @Override
                        public void successCallback(Results results) {
                            praise_layout.setEnabled(true);
                            // Cancel removes only the first entry whose user id matches the
                            // current user. The break leaves the for-each loop straight after the
                            // removal, so the loop never goes on over a list it has just changed.
                            praiseNum = praiseNum - 1;
                            for (CircleSharePraise mCircleSharePraise : praiseList) {
                                if (getLoginedUser().getUserId().equals(mCircleSharePraise.getUserId())) {
                                    praiseList.remove(mCircleSharePraise);
                                    break;
                                }
                            }
                            circleShare.setPraiseList(praiseList);
                            circleShare.setPraiseNum(praiseNum);
                            circleShare.setPraise(0);

                            // btnPraise is null until the header row has been inflated once.
                            if(btnPraise != null){
                                btnPraise.setText("赞 " + praiseNum);
                            }

                            if (circleShare.isLocalData()) {
                                circleShareDao.modifyCirclePraiseNum(topId, praiseNum);
                                circleShareDao.modifyCircleShare(topId, circleShare.getPraise(),
                                        getLoginedUser().getUserId());
                            }

                            showPraiseList();
                            shareDetailAdapter.notifyDataSetChanged();
                        }
                    });
                    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                        @Override
                        public void failCallback(Results results) {
                            praise_layout.setEnabled(true);
                            ToastUtils.displayTextLong(CircleDetailActivity.this, results.getMessage());
                        }
                    });
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            return jsonObject;
                        }
                    });

                    Params tokenParam = new Params(getLoginedUser().getTicket());
                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/praise_cancel.json";
                    Params urlParam = new Params(url);
                    // Only userId and shareId, plus isSpace, go to the cancel endpoint.
                    HashMap<String, String> bizParams = new HashMap<String, String>();
                    bizParams.put("userId", getLoginedUser().getUserId());
                    bizParams.put("shareId", circleShare.getId());
                    task.execute(tokenParam, urlParam, new Params(ifAddIsSpaceParam(bizParams)));
                }
            }
        });

        // Opens the input box for a top-level comment. Clearing the reply fields makes sendComment
        // take the comment.json path.
        comment_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleShare == null || circleShare.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
                    return;
                }
                // Clears any reply target and any reply hint left from tapping a comment.
                replyUserId = "";
                replyName = "";
                replyShowName = "";
                content.setHint("");
                inputBoxLayout.setVisibility(View.VISIBLE);
                //隐藏表情块
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    //切换到表情输入
                    emoticonBtn.setTag(false);
                    // Clicks the emoticon button after setting its tag, so the face panel is
                    // switched by that button's own handler, not hidden directly.
                    emoticonBtn.performClick();
                }
                //隐藏录音块
                if (toTextBtn.getVisibility() == View.VISIBLE) {
                    //切换到文字输入
                    toTextBtn.performClick();
                }
                // The comment and praise bar is hidden while the input box is open; send, list
                // touches, tab clicks and onStop show it again.
                comment_praise_layout.setVisibility(View.GONE);
                content.requestFocus();
                setSoftInputStatus(content, true);
                // Saves the text now in the field as a draft for whichever target was active
                // before. Only one of lastTopId and lastCommentId is non-null, and insertCacheBySp
                // skips an empty scope. For example, after replying to comment C1 with "hi" typed,
                // only the reply draft for C1 is written. The field is then loaded with the post's
                // own draft.
                CircleDetailActivity.this.commentType = 0;
                CircleDetailActivity.this.insertCacheBySp(lastTopId, commentType, content.getText().toString().trim());
                CircleDetailActivity.this.insertCacheBySp(lastCommentId, 1, content.getText().toString().trim());
                // The post becomes the active draft target, so the next switch saves this text
                // under topId.
                lastCommentId = null;
                lastTopId = topId;
                String cache = CircleDetailActivity.this.findCacheBySp(topId, CircleDetailActivity.this.commentType);
                content.setText(cache);
                content.setSelection(cache.length());
            }
        });

        //拦截点击，不做处理
        r3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //初始化输入框
        inputBoxModel = new InputBoxModel(this, 4, rootLayout, inputBoxLayout, new OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                // 调用发送消息的接口
                sendComment();
            }
        });
    }

    /**
     * Changes the given map in place and returns it, with isSpace "1" or "0". Only the praise,
     * praise-cancel, comment and reply requests go through it.
     */
    private HashMap<String, String> ifAddIsSpaceParam(HashMap<String, String> bizParams) {
        if (this.isSpace) {
            bizParams.put("isSpace", "1");
        } else {
            bizParams.put("isSpace", "0");
        }

        return bizParams;
    }

    //发送消息
    private void sendComment() {
        // The text is trimmed, so whitespace-only input counts as empty.
        final String conStr = content.getEditableText().toString().trim();
        final int shareType = ShareTypeEnum.COMMENT.getValue();

        if (Validators.isEmpty(conStr)) {
            ToastUtils.displayTextLong(this, "亲，写点啥呗");
            return;

        } else if (StringUtil.getRealLength(conStr) > 1000) {
            ToastUtils.displayTextShort(this, "文字内容不能超过500个汉字");
            return;
        }

        // Send stays disabled until the request ends; both callbacks enable it again.
        sendBtn.setEnabled(false);

        // An empty replyName selects a top-level comment to comment.json. Otherwise a reply to
        // replyUserId goes to reply.json.
        if (Validators.isEmpty(replyName)) {

            BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, true);

            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void successCallback(Results results) {
                    sendBtn.setEnabled(true);
                    // The map comes from the dataCallback below. The cast to Long works because
                    // getLongValue's long is autoboxed into the map.
                    Map<String, Object> data = (Map<String, Object>) results.getObject();
                    String itemId = (String) data.get("id");
                    long commentTime = (Long) data.get("commentTime");
                    setSoftInputStatus(CircleDetailActivity.this.content, false);

                    // Deletes the draft of the target just sent, so the text is not restored next
                    // time.
                    switch (commentType) {
                        case 0:
                            CircleDetailActivity.this.deleteCacheBySp(topId, commentType);
                            break;
                        case 1:
                            CircleDetailActivity.this.deleteCacheBySp(curCommentId, commentType);
                            break;
                    }
                    // The new comment is built locally from the server's id and time plus the
                    // logged-in user's profile. Its empty toUserId marks it as top-level, which
                    // later sends its deletion to comment_remove.json.
                    CircleShareComment circleShareComment = new CircleShareComment();
                    circleShareComment.setCommentId(itemId);
                    circleShareComment.setTopId(circleShare.getId());
                    circleShareComment.setUserId(getLoginedUser().getUserId());
                    circleShareComment.setRealName(getLoginedUser().getNickName());
                    circleShareComment.setAvatarUrl(getLoginedUser().getHeadIcon());
                    circleShareComment.setShowName(getLoginedUser().getNickName());
                    circleShareComment.setToUserId("");
                    circleShareComment.setToUserName("");
                    circleShareComment.setReplyShowName("");
                    circleShareComment.setWord(conStr);
                    circleShareComment.setCreationTime(commentTime);

                    // Added at index 0, so the new comment is the first row under the header, and
                    // the list's result size tracks the new size.
                    commentList.add(0,circleShareComment);
                    commentNum = commentNum + 1;
                    circleShare.setCommentList(commentList);
                    shareDetailAdapter.notifyDataSetChanged(commentList);
                    shareDetailListView.setResultSize(commentList.size());
                    circleShare.setCommentNum(commentNum);

                    if(btnComment != null){
                        btnComment.setText("评论 " + commentNum);
                    }

                    // Local posts also store the whole comment list as JSON and the new count in
                    // the DAO.
                    if (circleShare.isLocalData()) {
                        circleShareDao.modifyCircleCommentData(topId, CircleHelper.getJsonByCommentList(commentList));
                        circleShareDao.modifyCircleShare(topId, commentNum);
                    }
                    replyUserId = "";
                    replyName = "";
                    replyShowName = "";
                    content.setText("");
                    // Closes the input, returns the voice and face panels to their defaults, shows
                    // the bar again, refreshes its draft hint and scrolls to the first row after
                    // the header.
                    inputBoxLayout.setVisibility(View.GONE);
                    //隐藏录音块
                    if (toTextBtn.getVisibility() == View.VISIBLE) {
                        //切换到文字输入
                        toTextBtn.performClick();
                    }
                    //隐藏表情块
                    if (faceLayout.getVisibility() == View.VISIBLE) {
                        faceLayout.setVisibility(View.GONE);
                        emoticonBtn.setTag(true);
                        emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    }
                    comment_praise_layout.setVisibility(View.VISIBLE);
                    // The post's draft was just deleted, so the bar normally falls back to
                    // "来说一句吧...".
                    setCommentBtnHintText();
                    shareDetailListView.setSelectionAfterHeaderView();

                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    sendBtn.setEnabled(true);
                    ToastUtils.displayTextShort(CircleDetailActivity.this, results.getMessage());
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // fastjson's getLongValue yields 0 when commentTime is absent, so the local
                    // comment then gets time 0.
                    map.put("id", jsonObject.getString("id"));
                    map.put("commentTime", jsonObject.getLongValue("commentTime"));
                    return map;
                }
            });

            Params tokenParam = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/comment.json";
            Params urlParam = new Params(url);

            HashMap<String, String> bizParams = new HashMap<String, String>();
            bizParams.put("userId", getLoginedUser().getUserId());
            bizParams.put("words", conStr);
            bizParams.put("shareUserId", circleShare.getUserId());
            // Both the comment and the reply request send ShareTypeEnum.COMMENT as the shareType.
            bizParams.put("shareType", String.valueOf(shareType));
            bizParams.put("shareId", circleShare.getId());
            bizParams.put("circleId", circleShare.getCircleId());
            bizParams.put("needForbidden", "true");

            task.execute(tokenParam, urlParam, new Params(ifAddIsSpaceParam(bizParams)));

        } else {

            // Reply branch. It matches the comment branch except that it reads replyTime and
            // records the reply target on the new entry.
            BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, true);

            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void successCallback(Results results) {
                    sendBtn.setEnabled(true);
                    Map<String, Object> data = (Map<String, Object>) results.getObject();
                    String itemId = (String) data.get("id");
                    long replyTime = (Long) data.get("replyTime");
                    setSoftInputStatus(CircleDetailActivity.this.content, false);

                    switch (commentType) {
                        case 0:
                            CircleDetailActivity.this.deleteCacheBySp(topId, commentType);
                            break;
                        case 1:
                            CircleDetailActivity.this.deleteCacheBySp(curCommentId, commentType);
                            break;
                    }
                    CircleShareComment circleShareComment = new CircleShareComment();
                    circleShareComment.setCommentId(itemId);
                    circleShareComment.setTopId(circleShare.getId());
                    circleShareComment.setUserId(getLoginedUser().getUserId());
                    circleShareComment.setRealName(getLoginedUser().getNickName());
                    circleShareComment.setAvatarUrl(getLoginedUser().getHeadIcon());
                    circleShareComment.setShowName(getLoginedUser().getNickName());
                    // Taken from the fields set when the user tapped someone else's comment.
                    circleShareComment.setToUserId(replyUserId);
                    circleShareComment.setToUserName(replyName);
                    circleShareComment.setReplyShowName(replyShowName);
                    circleShareComment.setWord(conStr);
                    circleShareComment.setCreationTime(replyTime);

                    commentList.add(0,circleShareComment);
                    commentNum = commentNum + 1;
                    circleShare.setCommentList(commentList);
                    shareDetailAdapter.notifyDataSetChanged(commentList);
                    shareDetailListView.setResultSize(commentList.size());
                    circleShare.setCommentNum(commentNum);

                    if(btnComment != null){
                        btnComment.setText("评论 " + commentNum);
                    }

                    if (circleShare.isLocalData()) {
                        circleShareDao.modifyCircleCommentData(topId, CircleHelper.getJsonByCommentList(commentList));
                        circleShareDao.modifyCircleShare(topId, commentNum);
                    }

                    replyUserId = "";
                    replyName = "";
                    replyShowName = "";
                    content.setText("");
                    inputBoxLayout.setVisibility(View.GONE);
                    //隐藏录音块
                    if (toTextBtn.getVisibility() == View.VISIBLE) {
                        //切换到文字输入
                        toTextBtn.performClick();
                    }
                    //隐藏表情块
                    if (faceLayout.getVisibility() == View.VISIBLE) {
                        faceLayout.setVisibility(View.GONE);
                        emoticonBtn.setTag(true);
                        emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    }
                    comment_praise_layout.setVisibility(View.VISIBLE);
                    setCommentBtnHintText();
                    shareDetailListView.setSelectionAfterHeaderView();
                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    sendBtn.setEnabled(true);
                    ToastUtils.displayTextShort(CircleDetailActivity.this, results.getMessage());
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", jsonObject.getString("id"));
                    map.put("replyTime", jsonObject.getLongValue("replyTime"));
                    return map;
                }
            });

            Params tokenParam = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/reply.json";
            Params urlParam = new Params(url);

            // The reply request names toUserId and has no shareUserId.
            HashMap<String, String> bizParams = new HashMap<String, String>();
            bizParams.put("userId", getLoginedUser().getUserId());
            bizParams.put("words", conStr);
            bizParams.put("toUserId", replyUserId);
            bizParams.put("shareType", String.valueOf(shareType));
            bizParams.put("shareId", circleShare.getId());
            bizParams.put("circleId", circleShare.getCircleId());
            bizParams.put("needForbidden", "true");

            task.execute(tokenParam, urlParam, new Params(ifAddIsSpaceParam(bizParams)));
        }
    }

    /**
     * Loads the first page with salt "0" and PAGE_DOWN. The parsed result replaces circleShare,
     * and that decides whether anything is shown.
     */
    private void loadCircleDetailData() {

        BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, true);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {

                circleShare = (CircleShare) results.getObject();
                // A null result or a blank id shows the no-result view. The list is made visible
                // only in initCircleDetail, so nothing else appears.
                if (circleShare == null) {
                    noResult.setVisibility(View.VISIBLE);
                }else if (Validators.isEmpty(circleShare.getId())) {
                    noResult.setVisibility(View.VISIBLE);

                } else {
                    // These are the share's own list objects, so later local edits change the
                    // lists held by circleShare as well.
                    commentList = circleShare.getCommentList();
                    praiseList = circleShare.getPraiseList();
                    praiseNum = circleShare.getPraiseNum();
                    commentNum = circleShare.getCommentNum();

                    // The praise flag is worked out by scanning the praise list for the current
                    // user. For praises [u1, u2] with u2 logged in, praise becomes 1.
                    boolean hasPraised = false;
                    if (!Validators.isEmpty(praiseList)) {
                        for (CircleSharePraise circleSharePraise : praiseList) {
                            if (getLoginedUser().getUserId().equals(circleSharePraise.getUserId())) {
                                hasPraised = true;
                                break;
                            }
                        }
                    }

                    circleShare.setPraise(hasPraised ? 1 : 0);

                    // Marks the post read before it is drawn; markReaded returns early in most
                    // cases.
                    markReaded();

                    initCircleDetail();
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(CircleDetailActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The circleShare from the intent (possibly null) and topId are passed to the
                // parser, and what it returns becomes circleShare.
                return JsonEntityUtils.getPraiseCommentList(jsonObject, circleShare, topId, getLoginedUser().getUserId());
            }
        });

        Params tokenParam = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/praise_comment_list.json";
        Params urlParam = new Params(url);
        HashMap<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("shareId", topId);
        // needShare and salt make this the first page; loadMoreComment reuses the endpoint with a
        // time-based salt.
        bizParams.put("needShare", String.valueOf(needShare));
        bizParams.put("userId", getLoginedUser().getUserId());
        bizParams.put("salt", "0");
        bizParams.put("eventType", String.valueOf(EventTypeEnum.PAGE_DOWN.getValue()));

        task.execute(tokenParam, urlParam, new Params(bizParams));
    }

    private void initCircleDetail() {
        shareDetailListView.setVisibility(View.VISIBLE);
        // Users who may not comment never see the comment and praise bar.
        if (AreaPackageConfig.canComment(getLoginedUser())) {
            comment_praise_layout.setVisibility(View.VISIBLE);
        } else {
            comment_praise_layout.setVisibility(View.GONE);
        }
        this.setCommentBtnHintText();
        //如果缓存里面有草稿，则显示出来
        String cache = CircleDetailActivity.this.findCacheBySp(topId, 0);
        content.setText(cache);
        content.setSelection(cache.length());
        showPraiseList();

        // The owner's name is replaced by the remark name the logged-in user set, if any.
        circleShare.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                circleShare.getUserId(), circleShare.getRealName()));

        // The input opens automatically only when the caller asked for the keyboard, commenting is
        // allowed, and the post has no comments yet.
        boolean needShowComment = getIntent().getBooleanExtra("isKeyboardShow", false);
        boolean isEmpty = Validators.isEmpty(commentList);
        if (AreaPackageConfig.canComment(getLoginedUser()) && needShowComment && isEmpty) {
            comment_layout.performClick();
        }

        // Sets a display name for each comment's author and reply target through the remark-name
        // lookup.
        if(!Validators.isEmpty(commentList)){
            for(CircleShareComment circleShareComment : commentList){
                String realName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                        circleShareComment.getUserId(), circleShareComment.getRealName());
                String replyRealName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                        circleShareComment.getToUserId(), circleShareComment.getToUserName());
                circleShareComment.setShowName(realName);
                circleShareComment.setReplyShowName(replyRealName);
            }
        }

        shareDetailListView.setNoDataMessage("");
        // Pull-to-refresh is disabled; comments grow only through the load-more footer.
        shareDetailListView.setRefreshEnable(false);
        shareDetailAdapter = new ShareDetailAdapter(commentList);
        shareDetailListView.setAdapter(shareDetailAdapter);
        shareDetailListView.setResultSize(commentList.size());
        // Any touch on the list closes the input and its panels, saves the text as a draft for the
        // current target, and refreshes the bar hint. It returns false, so scrolling and row
        // clicks still go through.
        shareDetailListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                replyUserId = "";
                replyName = "";
                replyShowName = "";
                if (inputBoxLayout.getVisibility() == View.VISIBLE) {

                    inputBoxLayout.setVisibility(View.GONE);
                }
                //隐藏录音块
                if (toTextBtn.getVisibility() == View.VISIBLE) {
                    //切换到文字输入
                    toTextBtn.performClick();
                }
                //隐藏表情块
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                }
                setSoftInputStatus(CircleDetailActivity.this.content, false);
                if (AreaPackageConfig.canComment(getLoginedUser())) {
                    comment_praise_layout.setVisibility(View.VISIBLE);
                } else {
                    comment_praise_layout.setVisibility(View.GONE);
                }
                switch (commentType) {
                    case 0:
                        CircleDetailActivity.this.insertCacheBySp(topId, commentType, content.getText().toString().trim());
                        break;
                    case 1:
                        CircleDetailActivity.this.insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                        break;
                }
                setCommentBtnHintText();
                return false;
            }
        });

        // The footer's load request shows the footer and then fetches the next page.
        shareDetailListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad() {
                shareDetailListView.showFooter();
                loadMoreComment();
            }
        });
    }

    /**
     * Fetches older comments with PAGE_UP. The salt is the creation time of the last comment held,
     * e.g. 12345 sends salt "12345", and "0" is sent when the list is empty.
     */
    public void loadMoreComment() {

        BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<CircleShareComment> circleShareCommentList = (List<CircleShareComment>) results.getObject();

                // A non-empty page is given display names and appended in server order, and the
                // result size is set to the page size. An empty page passes -1 instead of a size.
                if (!Validators.isEmpty(circleShareCommentList)) {

                    for (CircleShareComment circleShareComment : circleShareCommentList) {
                        String realName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                circleShareComment.getUserId(), circleShareComment.getRealName());
                        String replyRealName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                circleShareComment.getToUserId(), circleShareComment.getToUserName());
                        circleShareComment.setShowName(realName);
                        circleShareComment.setReplyShowName(replyRealName);
                        commentList.add(circleShareComment);
                    }

                    shareDetailListView.onLoadComplete();
                    shareDetailListView.setResultSize(circleShareCommentList.size());
                    shareDetailAdapter.notifyDataSetChanged();
                } else {
                    shareDetailListView.onLoadComplete();
                    shareDetailListView.setResultSize(-1);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Both outcomes end the footer's loading state; a failure also marks the footer as
                // failed.
                shareDetailListView.onLoadComplete();
                shareDetailListView.setLoadError();
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {

                return JsonEntityUtils.getCommentList(jsonObject, topId);
            }
        });

        Params tokenParam = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/praise_comment_list.json";
        Params urlParam = new Params(url);
        HashMap<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("shareId", topId);
        bizParams.put("needShare", String.valueOf(needShare));
        bizParams.put("userId", getLoginedUser().getUserId());
        if (circleShare.getCommentList().size() > 0) {
            bizParams.put("salt",
                    String.valueOf(circleShare.getCommentList().get(circleShare.getCommentList().size() - 1).getCreationTime()));
        } else {
            bizParams.put("salt", "0");
        }
        bizParams.put("eventType", String.valueOf(EventTypeEnum.PAGE_UP.getValue()));

        task.execute(tokenParam, urlParam, new Params(bizParams));
    }

    /**
     * Stays 1 unless the signStatus extra says otherwise; markReaded sends no request while it is
     * 1.
     */
    private int signStatus = 1;

    /**
     * Sends sign.json only when the post has sign-in switched on, belongs to someone else and
     * signStatus is not 1. On success it marks the post signed in memory and in both DAOs, then
     * broadcasts the post id to listeners of CIRCLE_DETAIL_SIGN_BROADCAST.
     */
    private void markReaded() {
        if (this.circleShare == null) {
            return;
        }
        if (this.circleShare.getSignSwitch() == 0 || this.circleShare.getUserId().equals(getLoginedUser().getUserId())) {
            return;
        }

        if(signStatus == 1){
            return;
        }

        BaseHttpTask signTask = new BaseHttpTask(this, false);
        signTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "signTask successCallback: 标记已读成功");
                circleShare.setSignStatus(SignStatus.SIGNED.getValue());
                DBManager.getCircleShareDao().modifyCircleSignStatus(circleShare.getId(), SignStatus.SIGNED.getValue(),
                        getLoginedUser().getUserId());
                DBManager.getMsgDetailDaoAdapter().modifyMsgContentExt(Integer.toString(1), circleShare.getId(),
                        getLoginedUser().getUserId());
                ArrayList<String> msgIds = new ArrayList<String>();
                msgIds.add(circleShare.getId());
                // The extra is a one-element list holding this post's id.
                Intent intent = new Intent(Constants.CIRCLE_DETAIL_SIGN_BROADCAST);
                intent.putExtra("msgIds", msgIds);
                sendBroadcast(intent);
            }
        });
        signTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // A failed mark is only logged; the post is shown anyway.
                LogUtils.debug(TAG, "signTask failCallback: 标记已读失败");
            }
        });
        signTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });

        Params tokenParam = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/sign.json";
        Params urlParam = new Params(url);
        HashMap<String, String> bizParams = new HashMap<String, String>();
        bizParams.put("userId", getLoginedUser().getUserId());
        bizParams.put("circleId", this.circleShare.getCircleId());
        bizParams.put("shareId", circleShare.getId());

        signTask.execute(tokenParam, urlParam, new Params(bizParams));
    }

    /**
     * Only swaps the praise button icon to match circleShare.getPraise().
     */
    private void showPraiseList() {

        if (circleShare.getPraise() == 0) {
            imagePraise.setImageResource(R.drawable.icon_circle_detail_praise);
        } else {
            imagePraise.setImageResource(R.drawable.icon_circle_detail_praise_sel);
        }

    }

    /**
     * Binds the header row: author, time, delete action and the body chosen by share type.
     */
    private void showCircleDetail(ShareViewHolder shareViewHolder) {
        // One listener is shared by the avatar and the name. It opens the author's profile with an
        // EtohUser that holds only the id and name.
        OnClickListener headPortraitImageListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                EtohUser etohUser = new EtohUser();
                etohUser.setUserId(circleShare.getUserId());
                etohUser.setName(circleShare.getRealName());
                Intent intent = new Intent();
                intent.setClass(CircleDetailActivity.this, UserInfoActivity.class);
                intent.putExtra("userinfo", etohUser);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        };
        shareViewHolder.headPortraitImage.setOnClickListener(headPortraitImageListener);
        shareViewHolder.realName.setOnClickListener(headPortraitImageListener);

        if (Validators.isEmpty(circleShare.getHeadIconUrl())) {
            shareViewHolder.headPortraitImage.setImageResource(R.drawable.avatar_default_80);
        } else {
            BitmapUtils.loadImg4Url(CircleDetailActivity.this, shareViewHolder.headPortraitImage, circleShare.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
        }

        // Outside a circle the stored name is shown; from a circle the remark name is resolved
        // with the circle id.
        if (!isSpace) {
            shareViewHolder.realName.setText(circleShare.getRealName());
        } else {
            shareViewHolder.realName.setText(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                    circleShare.getUserId(), circleShare.getCircleId(), circleShare.getRealName()));
        }

        shareViewHolder.time.setText(DateUtils.getClassDateString(circleShare.getCreationTime()));

        // Only the author sees the delete text. The listener is attached in both cases but can
        // only be tapped when visible.
        if (getLoginedUser().getUserId().equals(circleShare.getUserId())) {
            shareViewHolder.deleteText.setVisibility(View.VISIBLE);
            shareViewHolder.deleteText.setText("删除");
        } else {
            shareViewHolder.deleteText.setVisibility(View.GONE);
        }
        shareViewHolder.deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // After confirmation share_remove.json is sent and the dialog closes at once,
                // without waiting. On success an update broadcast with isDelete true goes out and
                // the screen finishes.
                AlterDialogUtils2.show(CircleDetailActivity.this, new OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {

                        BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, false);

                        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                            @Override
                            public void successCallback(Results results) {
                                ToastUtils.displayTextShort(CircleDetailActivity.this, "删除成功");
                                sendUpdateBroadcast(circleShare, true);
                                CircleDetailActivity.this.finish();
                            }
                        });
                        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                            @Override
                            public void failCallback(Results results) {
                                ToastUtils.displayTextShort(CircleDetailActivity.this, results.getMessage());
                            }
                        });
                        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                            @Override
                            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                                return jsonObject;
                            }
                        });

                        Params tokenParam = new Params(getLoginedUser().getTicket());
                        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/share_remove.json";
                        Params urlParam = new Params(url);
                        HashMap<String, String> bizParams = new HashMap<String, String>();
                        bizParams.put("shareId", circleShare.getId());
                        task.execute(tokenParam, urlParam, new Params(bizParams));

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
        //根据分享类型显示内容
        if (ShareTypeEnum.SHARE.getValue() == circleShare.getShareType()) {
            initShare(shareViewHolder);
        } else if (circleShare.getShareType() == ShareTypeEnum.DOC.getValue()) {
            initDoc(shareViewHolder);
        } else if (circleShare.getShareType() == ShareTypeEnum.WEB.getValue()) {
            initWeb(shareViewHolder);
        } else {
            initUnknow(shareViewHolder);
        }
    }

    /**
     * Adapter for the multi-image grid; a new one is made each time the header is bound.
     */
    private CircleImageAdapter circleImageAdapter;

    /**
     * Image post: shows only the image area, the text if any, and either one large image or a
     * grid.
     */
    private void initShare(ShareViewHolder item) {
        item.imageLayout.setVisibility(View.VISIBLE);
        item.documentLayout.setVisibility(View.GONE);
        item.shareLayout.setVisibility(View.GONE);

        if (!Validators.isEmpty(circleShare.getWords())) {
            item.content.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(this, item.content, circleShare.getWords(), true);
            // Long-pressing the text offers to copy the post's words.
            showDialogForLongPressed(item.content, new String[]{"复制"}, circleShare);
        }

        // The image area gets a 15dp top margin without text and 7.5dp below text.
        if (Validators.isEmpty(circleShare.getWords())) {
            ((RelativeLayout.LayoutParams) item.imageLayout.getLayoutParams()).setMargins(0, (int) DisplayUtils.getPxByDp(this, 15), 0, 0);
        } else {
            ((RelativeLayout.LayoutParams) item.imageLayout.getLayoutParams()).setMargins(0, (int) DisplayUtils.getPxByDp(this, 7.5f), 0, 0);
        }

        // Commons Lang split drops empty tokens, so "a,,b" gives two paths and a single path gives
        // length 1.
        String[] imags = StringUtils.split(circleShare.getPics(), ",");
        // One picture is shown full-size. Both branches load the same medium-size path and differ
        // only in the first argument given to the image viewer, chosen by whether the path
        // contains "http".
        if (imags.length == 1) {

            item.singleImage.setVisibility(View.VISIBLE);
            item.imageGridView.setVisibility(View.GONE);

            item.singleImage.setImageMode(1, circleShare.getPicsTip());

            final String imagePathMiddle = ImageUtils.getImageForType(imags[0], "m");

            if (imags[0].indexOf("http") == -1) {
                BitmapUtils.loadImg4Url(CircleDetailActivity.this, item.singleImage, imagePathMiddle, ImageEnums.IMAGE_N);

                item.singleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.gotoViewImageActivity(CircleDetailActivity.this, 3, 0, imagePathMiddle);
                    }
                });
            } else {
                BitmapUtils.loadImg4Url(CircleDetailActivity.this, item.singleImage,
                        imagePathMiddle, ImageEnums.IMAGE_N);
                item.singleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.gotoViewImageActivity(CircleDetailActivity.this, 2, 0, imagePathMiddle);
                    }
                });
            }

        } else {
            item.singleImage.setVisibility(View.GONE);
            item.imageGridView.setVisibility(View.VISIBLE);

            circleImageAdapter = new CircleImageAdapter(this, imags, circleShare);
            item.imageGridView.setAdapter(circleImageAdapter);
            int classShareImages = (int) getResources().getDimension(R.dimen.classShareImages);
            // The grid size comes from the classShareImages dimension. With 100px, four images
            // make a 2-column 210x210 grid, and any other count makes a 3-column 315x315 grid.
            if (imags.length == 4) {
                item.imageGridView.setNumColumns(2);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.imageGridView.getLayoutParams();
                params.height = params.width = (classShareImages * 2 + 10);
                item.imageGridView.setLayoutParams(params);
            } else {
                item.imageGridView.setNumColumns(3);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.imageGridView.getLayoutParams();
                params.height = params.width = (classShareImages * 3 + 15);
                item.imageGridView.setLayoutParams(params);
            }
        }
    }

    /**
     * Document post. An empty docId shows the deleted-document notice and hides the icon, name and
     * size. Otherwise a tap opens the document through FileUtils.
     */
    private void initDoc(ShareViewHolder item) {
        item.imageLayout.setVisibility(View.GONE);
        item.documentLayout.setVisibility(View.VISIBLE);
        item.shareLayout.setVisibility(View.GONE);

        if (!Validators.isEmpty(circleShare.getWords())) {
            item.content.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(this, item.content, circleShare.getWords(), true);
            showDialogForLongPressed(item.content, new String[]{"复制"}, circleShare);
        }

        if (StringUtils.isEmpty(circleShare.getDocId())) {
            item.docAlreadyDel.setVisibility(View.VISIBLE);
            item.documentImageType.setVisibility(View.GONE);
            item.documentName.setVisibility(View.GONE);
            item.documentSize.setVisibility(View.GONE);
        } else {
            item.documentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.openDocument(CircleDetailActivity.this, circleShare.getDocName(), circleShare.getDocPath(), circleShare.getDocType());
                }
            });

            item.documentImageType.setImageResource(DocumentTypeEnums.getTypeImage(circleShare.getDocType()));
            item.documentName.setText(circleShare.getDocName());
            item.documentSize.setText(circleShare.getDocSize());
        }

    }

    /**
     * Link post: title, square image or default icon, and a tap that opens the link.
     */
    private void initWeb(ShareViewHolder item) {
        item.imageLayout.setVisibility(View.GONE);
        item.documentLayout.setVisibility(View.GONE);
        item.shareLayout.setVisibility(View.VISIBLE);
        if (!Validators.isEmpty(circleShare.getWords())) {
            item.content.setVisibility(View.VISIBLE);
            TextViewHtmlUtil.setTextFinalVersion(this, item.content, circleShare.getWords(), true);
            showDialogForLongPressed(item.content, new String[]{"复制"}, circleShare);
        }

        // 默认分享图标视为无图
        if ("http://files.example/mnt/sdcard/app/share_icon.png".equals(circleShare.getSquarePic())) {
            circleShare.setSquarePic("");
        }

        item.shareTitle.setVisibility(View.VISIBLE);
        item.shareTitle.setText(circleShare.getTitle());

        if (!Validators.isEmpty(circleShare.getSquarePic())) {
            BitmapUtils.loadImg4Url(CircleDetailActivity.this, item.shareImg, circleShare.getSquarePic(), ImageEnums.IMAGE_N);
        } else {
            item.shareImg.setImageResource(R.drawable.share_icon);
        }

        item.shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post with a publicId opens the web view with the title, summary, image and
                // public id as extras; other posts just open the link URL.
                if (!Validators.isEmpty(circleShare.getPublicId())) {
                    Intent intent = new Intent(CircleDetailActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("isPublic", true);
                    intent.putExtra("shareTitle", circleShare.getTitle().trim());
                    intent.putExtra("shareSummary", circleShare.getRemark().trim());
                    intent.putExtra("shareImagUrl", circleShare.getSquarePic());
                    intent.putExtra("publicId", circleShare.getPublicId());
                    intent.putExtra("content.url", circleShare.getLinkUrl());
                    startActivity(intent);
                } else {
                    CommonWebViewActivity.showWebViewPageByUrl(CircleDetailActivity.this, circleShare.getLinkUrl());
                }
            }
        });
    }

    /**
     * Unknown types reuse the document row as a multi-line tip text, with the icon and size
     * hidden. It is clickable only when UnknowShareTypeModel gives a URL.
     */
    private void initUnknow(ShareViewHolder shareViewHolder) {
        String tip = UnknowShareTypeModel.getUnknowTypeTip(circleShare.getShareType());
        final String url = UnknowShareTypeModel.getUnknowTypeUrl(circleShare.getShareType());

        // 显示提升升级类型的共享
        shareViewHolder.imageLayout.setVisibility(View.GONE);
        shareViewHolder.documentLayout.setVisibility(View.VISIBLE);
        shareViewHolder.shareLayout.setVisibility(View.GONE);
        shareViewHolder.documentName.setSingleLine(false);
        int padding = (int) DisplayUtils.getPxByDp(this, 8);
        shareViewHolder.documentName.setPadding(padding, 0, padding, 0);
        shareViewHolder.documentName.setText(tip);
        shareViewHolder.documentImageType.setVisibility(View.GONE);
        shareViewHolder.documentSize.setVisibility(View.GONE);
        if (url != null) {
            shareViewHolder.documentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.showWebViewPageByUrl(CircleDetailActivity.this, url);
                }
            });
        }

    }

    /**
     * Saves the current input as a draft for the active target each time the screen pauses. When
     * finishing, it broadcasts the post with isDelete false so other screens can pick up the
     * changed counts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        switch (commentType) {
            case 0:
                CircleDetailActivity.this.insertCacheBySp(topId, commentType, content.getText().toString().trim());
                break;
            case 1:
                CircleDetailActivity.this.insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                break;
        }
        if (this.isFinishing()) {
            sendUpdateBroadcast(circleShare, false);
        }
    }

    /**
     * Resets the input state before super.onStop: it clears the reply target, hides the input and
     * panels, hides the keyboard and shows the bar again. Unlike onPause it writes no draft.
     */
    @Override
    protected void onStop() {
        replyUserId = "";
        replyName = "";
        replyShowName = "";
        if (inputBoxLayout.getVisibility() == View.VISIBLE) {

            inputBoxLayout.setVisibility(View.GONE);
        }
        //隐藏录音块
        if (toTextBtn.getVisibility() == View.VISIBLE) {
            //切换到文字输入
            toTextBtn.performClick();
        }
        //隐藏表情块
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.setVisibility(View.GONE);
            emoticonBtn.setTag(true);
            emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
        }
        setSoftInputStatus(CircleDetailActivity.this.content, false);
        if (AreaPackageConfig.canComment(getLoginedUser())) {
            comment_praise_layout.setVisibility(View.VISIBLE);
        } else {
            comment_praise_layout.setVisibility(View.GONE);
        }
        setCommentBtnHintText();
        super.onStop();
    }

    /**
     * lastTopId and lastCommentId record which target the input was last opened for (at most one
     * is non-null), so its text can be saved before switching. curCommentId is the comment
     * currently being replied to, used to save and delete the reply draft.
     */
    private String lastTopId = null;
    private String lastCommentId = null;
    private String curCommentId = null;

    /**
     * Keys are "comment_circle_detail_" or "reply_circle_detail_" plus the scope, e.g. scope s1
     * with type 0 gives "comment_circle_detail_s1". Non-empty text is stored. Empty text removes
     * an existing entry, so clearing the field also clears its draft. An empty scope writes
     * nothing.
     */
    private void insertCacheBySp(String scopeId, int commentType, String msg) {
        if (Validators.isEmpty(scopeId)) {
            return;
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_circle_detail_" + scopeId;
                break;
            case 1:
                key = "reply_circle_detail_" + scopeId;
                break;
        }
        if (!Validators.isEmpty(msg)) {
            this.getNoticeDB().setStringValue(key, msg);
        } else {
            if (!Validators.isEmpty(this.getNoticeDB().getStringValue(key))) {
                this.getNoticeDB().removeKey(key);
            }
        }
    }

    /**
     * Removes the draft for the scope without checking whether one exists; an empty scope does
     * nothing.
     */
    private void deleteCacheBySp(String scopeId, int commentType) {
        if (Validators.isEmpty(scopeId)) {
            return;
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_circle_detail_" + scopeId;
                break;
            case 1:
                key = "reply_circle_detail_" + scopeId;
                break;
        }
        this.getNoticeDB().removeKey(key);
    }

    /**
     * Returns "" for an empty scope; otherwise returns whatever getNoticeDB holds for the built
     * key.
     */
    private String findCacheBySp(String scopeId, int commentType) {
        if (Validators.isEmpty(scopeId)) {
            return "";
        }
        String key = "";
        switch (commentType) {
            case 0:
                key = "comment_circle_detail_" + scopeId;
                break;
            case 1:
                key = "reply_circle_detail_" + scopeId;
                break;
        }
        String cache = this.getNoticeDB().getStringValue(key);

        return cache;
    }

    /**
     * 通知圈子列表更新
     */
    private void sendUpdateBroadcast(CircleShare circleShare, boolean isDelete) {
        // The whole post and the delete flag go out in one broadcast.
        Intent intent = new Intent(Constants.CIRCLE_DETAIL_UPDATE);
        intent.putExtra("circleShare", circleShare);
        intent.putExtra("isDelete", isDelete);
        sendBroadcast(intent);
    }

    /**
     * Long press sets a false tag on text views and shows a menu built from items. Only the "复制"
     * item has an action, copying the post's words. Returning true consumes the long press.
     */
    private void showDialogForLongPressed(View view, final String[] items, final CircleShare circleshare) {
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (v instanceof TextView) {
                    v.setTag(false);// 不执行单击的操作
                }
                MultiSelDialog dialog = new MultiSelDialog(CircleDetailActivity.this);

                dialog.setItems(items, new MultiSelDialog.OnClickListener() {

                    @Override
                    public void onClick(MultiSelDialog dialog, int id, String item) {
                        if ("复制".equals(item)) {
                            ClipboardUtils.copyText(CircleDetailActivity.this, circleshare.getWords());
                        }
                    }
                });
                dialog.show();

                return true;
            }
        });
    }

    /**
     * Same menu as above, but shown at once and copying the given comment's text.
     */
    private void showDialogForLongPressed2(final String[] items, final CircleShareComment circleShareComment) {
        MultiSelDialog dialog = new MultiSelDialog(CircleDetailActivity.this);

        dialog.setItems(items, new MultiSelDialog.OnClickListener() {

            @Override
            public void onClick(MultiSelDialog dialog, int id, String item) {
                if ("复制".equals(item)) {
                    ClipboardUtils.copyText(CircleDetailActivity.this, circleShareComment.getWord());
                }
            }
        });
        dialog.show();
    }

    /**
     * The bar shows the post's top-level draft when there is one, else the default prompt. Reply
     * drafts never appear here.
     */
    public void setCommentBtnHintText() {
        String hint = "";
        String cache = CircleDetailActivity.this.findCacheBySp(topId, 0);
        if (Validators.isEmpty(cache)) {
            hint = "来说一句吧...";
        } else {
            hint = cache;
        }

        comment_layout.setText(hint);
    }

    /**
     * Holds its own list reference, which notifyDataSetChanged(List) swaps in. Plain
     * notifyDataSetChanged keeps the current reference, so in-place changes to the shared list are
     * picked up too.
     */
    private class ShareDetailAdapter extends MBaseAdapter {

        private List<CircleShareComment> commentList;

        public ShareDetailAdapter(List<CircleShareComment> commentList) {
            this.commentList = commentList;
        }

        public void notifyDataSetChanged(List<CircleShareComment> commentList) {
            this.commentList = commentList;
            this.notifyDataSetChanged();
        }

        /**
         * The comment tab gives 1 header plus one row per comment, or 2 when there are none, e.g.
         * 3 comments give 4. The praise tab always gives 2: the header and one grid or no-data
         * row.
         */
        @Override
        public int getCount() {
            if (type == TYPE_COMMENT) {
                if (commentList == null) {
                    return 2;
                }
                if (commentList.size() <= 0) {
                    return 2;
                } else {
                    return commentList.size() + 1;
                }
            } else if (type == TYPE_PRAISE) {
                return 2;
            }
            return 0;
        }

        /**
         * Views are never recycled: every call inflates a new layout, and position 0 is always the
         * header.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareViewHolder shareViewHolder;
            CommentViewHolder commentViewHolder;
            if (position == 0) {
                shareViewHolder = new ShareViewHolder();
                convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.circle_detail_up, null);

                shareViewHolder.headPortraitImage = (ImageView) convertView.findViewById(R.id.headPortraitImage);
                shareViewHolder.realName = (TextView) convertView.findViewById(R.id.name);
                shareViewHolder.time = (TextView) convertView.findViewById(R.id.time);
                shareViewHolder.deleteText = (TextView) convertView.findViewById(R.id.deleteText);

                shareViewHolder.content = (TextView) convertView.findViewById(R.id.content);

                shareViewHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
                shareViewHolder.imageGridView = (MyGridView) convertView.findViewById(R.id.imageGridView);
                shareViewHolder.singleImage = (ClassCircleImageView) convertView.findViewById(R.id.singleImage);

                shareViewHolder.documentLayout = (RelativeLayout) convertView.findViewById(R.id.documentLayout);
                shareViewHolder.documentImageType = (ImageView) convertView.findViewById(R.id.documentImageType);
                shareViewHolder.documentName = (TextView) convertView.findViewById(R.id.documentName);
                shareViewHolder.documentSize = (TextView) convertView.findViewById(R.id.documentSize);
                shareViewHolder.docAlreadyDel = (TextView) convertView.findViewById(R.id.docAlreadyDel);
                shareViewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.shareLayout);
                shareViewHolder.shareImg = (ImageView) convertView.findViewById(R.id.shareImg);
                shareViewHolder.shareTitle = (TextView) convertView.findViewById(R.id.shareTitle);

                shareViewHolder.commentTabLayout = (LinearLayout) convertView.findViewById(R.id.comment_tab_layout);
                shareViewHolder.BtnComment = (TextView) convertView.findViewById(R.id.Btn_comment);
                shareViewHolder.praiseTabLayout = (LinearLayout) convertView.findViewById(R.id.praise_tab_layout);
                shareViewHolder.BtnPraise = (TextView) convertView.findViewById(R.id.Btn_praise);

                // Only the first header inflated fills the activity-level label fields.
                if(btnComment == null){
                    btnComment = shareViewHolder.BtnComment;
                }

                if(btnPraise == null){
                    btnPraise = shareViewHolder.BtnPraise;
                }

                shareViewHolder.commentTab = convertView.findViewById(R.id.comment_tab);
                shareViewHolder.praiseTab = convertView.findViewById(R.id.praise_tab);

                // The active tab gets dark text and its underline; the other gets grey text and a
                // hidden underline.
                if (type == TYPE_COMMENT) {
                    shareViewHolder.BtnComment.setTextColor(Color.parseColor("#333333"));
                    shareViewHolder.BtnPraise.setTextColor(Color.parseColor("#9b9b9b"));
                    shareViewHolder.commentTab.setVisibility(View.VISIBLE);
                    shareViewHolder.praiseTab.setVisibility(View.INVISIBLE);
                } else if (type == TYPE_PRAISE) {
                    shareViewHolder.BtnComment.setTextColor(Color.parseColor("#9b9b9b"));
                    shareViewHolder.BtnPraise.setTextColor(Color.parseColor("#333333"));
                    shareViewHolder.commentTab.setVisibility(View.INVISIBLE);
                    shareViewHolder.praiseTab.setVisibility(View.VISIBLE);
                }
                // Labels come from the counters, not the list sizes, so loaded pages do not change
                // them.
                shareViewHolder.BtnComment.setText("评论 " + commentNum);
                shareViewHolder.BtnPraise.setText("赞 " + praiseNum);

                CircleDetailActivity.this.showCircleDetail(shareViewHolder);

                // Switching to comments turns load-more back on with the current list size, closes
                // the input, saves the draft, and redraws with type set to comments.
                shareViewHolder.commentTabLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        shareDetailListView.setLoadFull(false);
                        shareDetailListView.setResultSize(commentList.size());
                        setSoftInputStatus(content, false);
                        inputBoxLayout.setVisibility(View.GONE);
                        if (toTextBtn.getVisibility() == View.VISIBLE) {
                            toTextBtn.performClick();
                        }
                        if (faceLayout.getVisibility() == View.VISIBLE) {
                            faceLayout.setVisibility(View.GONE);
                            emoticonBtn.setTag(true);
                            emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                        }
                        //保存草稿
                        switch (commentType) {
                            case 0:
                                CircleDetailActivity.this.insertCacheBySp(topId, commentType, content.getText().toString().trim());
                                break;
                            case 1:
                                CircleDetailActivity.this.insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                                break;
                        }

                        if (AreaPackageConfig.canComment(getLoginedUser())) {
                            comment_praise_layout.setVisibility(View.VISIBLE);
                        } else {
                            comment_praise_layout.setVisibility(View.GONE);
                        }
                        setCommentBtnHintText();
                        type = TYPE_COMMENT;
                        shareDetailAdapter.notifyDataSetChanged();
                    }
                });

                // Switching to praises marks loading as full, since praises come as one list with
                // no paging.
                shareViewHolder.praiseTabLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDetailListView.setLoadFull(true);
                        setSoftInputStatus(content, false);
                        inputBoxLayout.setVisibility(View.GONE);
                        //隐藏录音块
                        if (toTextBtn.getVisibility() == View.VISIBLE) {
                            //切换到文字输入
                            toTextBtn.performClick();
                        }
                        //隐藏表情块
                        if (faceLayout.getVisibility() == View.VISIBLE) {
                            faceLayout.setVisibility(View.GONE);
                            emoticonBtn.setTag(true);
                            emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                        }
                        //保存草稿
                        switch (commentType) {
                            case 0:
                                CircleDetailActivity.this.insertCacheBySp(topId, commentType, content.getText().toString().trim());
                                break;
                            case 1:
                                CircleDetailActivity.this.insertCacheBySp(curCommentId, commentType, content.getText().toString().trim());
                                break;
                        }
                        if (AreaPackageConfig.canComment(getLoginedUser())) {
                            comment_praise_layout.setVisibility(View.VISIBLE);
                        } else {
                            comment_praise_layout.setVisibility(View.GONE);
                        }
                        setCommentBtnHintText();
                        type = TYPE_PRAISE;
                        shareDetailAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                if (type == TYPE_COMMENT) {
                    // With no comments, the single row after the header is the "还没有评论"
                    // placeholder.
                    if (commentList.size() <= 0) {
                        convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.circle_no_data_item, null);
                        ((TextView) convertView.findViewById(R.id.no_data)).setText("还没有评论");
                    } else {
                        // Comment rows are offset by one for the header, so row 1 is index 0.
                        final CircleShareComment comment = commentList.get(position - 1);
                        commentViewHolder = new CommentViewHolder();

                        convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(
                                R.layout.listview_circle_comment_item, null);
                        commentViewHolder.commentListLayout = (RelativeLayout) convertView
                                .findViewById(R.id.commentListLayout);
                        commentViewHolder.headPortraitView = (ImageView) convertView.findViewById(R.id.headPortraitView);
                        commentViewHolder.realNameText = (TextView) convertView.findViewById(R.id.realNameText);
                        commentViewHolder.commentTimeText = (TextView) convertView.findViewById(R.id.commentTimeText);
                        commentViewHolder.contentText = (CustomURLTextView) convertView.findViewById(R.id.contentText);

                        // Avatar views are forced to px70 square.
                        RelativeLayout.LayoutParams headLp = (RelativeLayout.LayoutParams) commentViewHolder.headPortraitView.getLayoutParams();
                        headLp.width = px70;
                        headLp.height = px70;
                        commentViewHolder.headPortraitView.setLayoutParams(headLp);

                        if (!Validators.isEmpty(comment.getAvatarUrl())) {
                            BitmapUtils.loadImg4Url(CircleDetailActivity.this, commentViewHolder.headPortraitView, comment.getAvatarUrl(), ImageEnums.AVATAR_SMALL);
                        } else {
                            commentViewHolder.headPortraitView.setImageResource(R.drawable.avatar_default_80);
                        }

                        commentViewHolder.headPortraitView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                EtohUser etohUser = new EtohUser();
                                etohUser.setUserId(comment.getUserId());
                                etohUser.setName(comment.getRealName());
                                Intent intent = new Intent();
                                intent.setClass(CircleDetailActivity.this, UserInfoActivity.class);
                                intent.putExtra("userinfo", etohUser);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                            }
                        });

                        // Same naming rule as the header: the remark name with the circle id only
                        // when opened from a circle.
                        if (!isSpace) {
                            commentViewHolder.realNameText.setText(comment.getShowName());
                        } else {
                            commentViewHolder.realNameText.setText(RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                    comment.getUserId(), circleShare.getCircleId(), comment.getShowName()));
                        }

                        commentViewHolder.commentTimeText.setText(DateUtils.getClassDateString(comment.getCreationTime()));

                        // The words are checked for links first, and the result and the reply
                        // target name are passed to TextResource to format the text.
                        SpannableString sp = new SpannableString(comment.getWord());
                        boolean isLink = UrlCheck.checkUrl(sp, 15);
                        TextResource.setLearningCommentWords(commentViewHolder.contentText, "", comment.getToUserId(), comment.getReplyShowName(),
                                comment.getWord(), SkinResourcesUtils.getColor(R.color.skin_text2), isLink);

                        // Tapping a row uses its author as replyUserId. The user's own comment
                        // opens a delete popup; another user's comment opens reply input only if
                        // commenting is allowed.
                        OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                replyUserId = comment.getUserId();
                                // 点击自己的评论弹出删除，否则进入回复
                                if (replyUserId.equals(getLoginedUser().getUserId())) {
                                    List<OnPopupItemClick> onPopupItemClicks = new ArrayList<OnPopupItemClick>();
                                    OnPopupItemClick deletePopupItemClick = new OnPopupItemClick() {
                                        @Override
                                        public void onClick() {
                                            //删除评论/回复
                                            if (Validators.isEmpty(comment.getToUserId())) {
                                                deleteCommentOrReply(true, comment);
                                            } else {
                                                deleteCommentOrReply(false, comment);
                                            }
                                        }
                                    };
                                    onPopupItemClicks.add(deletePopupItemClick);

                                    deleteDialog = PopupWindowUtils.show(CircleDetailActivity.this, new String[]{"删除"}, new String[]{
                                                    "#ff3e3e"}, onPopupItemClicks,
                                            "删除我的评论", null, true);

                                    deleteDialog.show();
                                } else if (AreaPackageConfig.canComment(getLoginedUser())) {
                                    inputBoxLayout.setVisibility(View.VISIBLE);
                                    //隐藏表情块
                                    if (faceLayout.getVisibility() == View.VISIBLE) {
                                        //切换到表情输入
                                        emoticonBtn.setTag(false);
                                        emoticonBtn.performClick();
                                    }
                                    //隐藏录音块
                                    if (toTextBtn.getVisibility() == View.VISIBLE) {
                                        //切换到文字输入
                                        toTextBtn.performClick();
                                    }
                                    comment_praise_layout.setVisibility(View.GONE);
                                    if (isSpace) {
                                        replyName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                comment.getUserId(), circleShare.getCircleId(), comment.getRealName());
                                        replyShowName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                                comment.getUserId(), circleShare.getCircleId(), comment.getShowName());
                                    } else {
                                        replyName = comment.getRealName();
                                        replyShowName = comment.getShowName();
                                    }

                                    content.setHint("回复" + replyShowName + ":");
                                    content.setFocusableInTouchMode(true);
                                    content.requestFocus();
                                    setSoftInputStatus(content, true);
                                    // Switches the draft target to this comment. The text now in
                                    // the field is saved under the previous comment or the post,
                                    // then the reply draft for this comment is loaded. For
                                    // example, with post text "abc" showing, tapping comment C2
                                    // saves "abc" under the post and loads C2's reply draft.
                                    CircleDetailActivity.this.commentType = 1;
                                    CircleDetailActivity.this.insertCacheBySp(lastCommentId, commentType, content.getText().toString().trim());
                                    CircleDetailActivity.this.insertCacheBySp(lastTopId, 0, content.getText().toString().trim());
                                    lastTopId = null;
                                    lastCommentId = comment.getCommentId();
                                    curCommentId = comment.getCommentId();
                                    String cache = CircleDetailActivity.this.findCacheBySp(comment.getCommentId(), commentType);
                                    content.setText(cache);
                                    content.setSelection(cache.length());
                                }
                            }
                        };

                        // The long-press menu is the copy menu for this comment.
                        OnLongClickListener onLongClickListener = new OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (v instanceof TextView) {
                                    v.setTag(false);// 不执行单击的操作
                                }
                                showDialogForLongPressed2(new String[]{"复制"}, comment);
                                return true;
                            }
                        };

                        // Both the text and the whole row respond, so a tap anywhere on the
                        // comment behaves the same.
                        commentViewHolder.contentText.setOnClickListener(onClickListener);
                        commentViewHolder.contentText.setOnLongClickListener(onLongClickListener);

                        commentViewHolder.commentListLayout.setOnClickListener(onClickListener);
                        commentViewHolder.commentListLayout.setOnLongClickListener(onLongClickListener);
                    }
                } else if (type == TYPE_PRAISE) {
                    // The praise tab shows either the "还没有赞" placeholder or one grid holding every
                    // praise.
                    if (praiseList.size() <= 0) {
                        convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.circle_no_data_item, null);
                        ((TextView) convertView.findViewById(R.id.no_data)).setText("还没有赞");
                    } else {
                        convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.circle_detail_praise, null);
                        MyGridView praiseListGrid = (MyGridView) convertView.findViewById(R.id.praiseListGrid);
                        praiseAdapter = new PraiseAdapter(CircleDetailActivity.this, praiseList);

                        praiseListGrid.setHorizontalSpacing(px10);
                        praiseListGrid.setVerticalSpacing(px10);
                        praiseListGrid.setAdapter(praiseAdapter);
                        praiseListGrid.setVisibility(View.VISIBLE);
                    }
                }

            }

            return convertView;

        }

    }

    /**
     * Deletes the tapped comment. Comments go to comment_remove.json with commentId; replies go to
     * reply_remove.json with replyId, and both send the entry's commentId value. On success the
     * entry is removed from the shared list, the counter drops by one, the footer is hidden, and
     * the result is mirrored to circleShare and, for local posts, the DAO.
     */
    private void deleteCommentOrReply(boolean isComment, final CircleShareComment comment) {
        String uri;
        String param;
        if (isComment) {
            uri = "/circle/comment_remove.json";
            param = "commentId";
        } else {
            uri = "/circle/reply_remove.json";
            param = "replyId";
        }

        BaseHttpTask task = new BaseHttpTask(CircleDetailActivity.this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                commentList.remove(comment);
                commentNum = commentNum - 1;
                shareDetailAdapter.notifyDataSetChanged(commentList);
                shareDetailListView.setResultSize(commentList.size());
                shareDetailListView.setHiddenFooter();
                circleShare.setCommentList(commentList);
                circleShare.setCommentNum(commentNum);

                if(btnComment != null){
                    btnComment.setText("评论 " + commentNum);
                }

                if (circleShare.isLocalData()) {
                    circleShareDao.modifyCircleCommentData(topId, CircleHelper.getJsonByCommentList(commentList));
                    circleShareDao.modifyCircleShare(topId, commentNum);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextLong(CircleDetailActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.deleteLearningCircleItem(jsonObject);
            }
        });

        Params tokenParam = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + uri;
        Params urlParam = new Params(url);
        HashMap<String, String> bizParams = new HashMap<String, String>();
        bizParams.put(param, comment.getCommentId());
        task.execute(tokenParam, urlParam, new Params(bizParams));
    }

    /**
     * Plain holder for the header row's views. getView fills it at position 0 and passes it to
     * showCircleDetail and the share-type binders.
     */
    public static class ShareViewHolder {
        ImageView headPortraitImage;
        TextView realName;
        TextView time;
        TextView deleteText;
        TextView content;

        RelativeLayout imageLayout;
        MyGridView imageGridView;
        ClassCircleImageView singleImage;

        RelativeLayout documentLayout;
        ImageView documentImageType;
        TextView documentName;
        TextView documentSize;
        TextView docAlreadyDel;

        RelativeLayout shareLayout;
        ImageView shareImg;
        TextView shareTitle;

        LinearLayout commentTabLayout;
        TextView BtnComment;
        LinearLayout praiseTabLayout;
        TextView BtnPraise;
        View commentTab;
        View praiseTab;

    }

    /**
     * Views for one comment row, filled in getView.
     */
    public static class CommentViewHolder {
        RelativeLayout commentListLayout;
        ImageView headPortraitView;
        TextView realNameText;
        TextView commentTimeText;
        CustomURLTextView contentText;
    }

    /**
     * Grid of praise avatars. getView builds a new px70 square ImageView for each item. A tap
     * opens the profile with only the user id set.
     */
    public class PraiseAdapter extends BaseAdapter {

        private Context context;
        private List<CircleSharePraise> praiseList;

        public PraiseAdapter(Context context, List<CircleSharePraise> praiseList) {
            this.context = context;
            this.praiseList = praiseList;
        }

        /**
         * Swaps in a new list and redraws.
         */
        public void refresh(List<CircleSharePraise> praiseList) {
            this.praiseList = praiseList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
            if (this.praiseList != null) {
                return this.praiseList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return this.praiseList.get(position);
        }

        /**
         * Every item reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            ImageView imageView;

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(px70, px70);

            final CircleSharePraise praise = praiseList.get(position);

            imageView = new ImageView(this.context);
            imageView.setLayoutParams(params);

            String headIconUrl = praise.getAvatarUrl();

            if (Validators.isEmpty(headIconUrl)) {
                imageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(CircleDetailActivity.this, imageView, headIconUrl, ImageEnums.AVATAR_SMALL);
            }

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    EtohUser etohUser = new EtohUser();
                    etohUser.setUserId(praise.getUserId());
                    Intent intent = new Intent();
                    intent.setClass(CircleDetailActivity.this, UserInfoActivity.class);
                    intent.putExtra("userinfo", etohUser);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });

            return imageView;
        }
    }

}
