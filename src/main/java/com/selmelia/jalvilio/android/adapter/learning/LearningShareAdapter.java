/*
 * Turns a list of learning-circle entries into list rows, choosing a row layout from each entry's
 * type and refilling the author, time, text, media, praise and comment views on every bind.
 * getView picks the layout, then calls initCommonView and the init methods for that type.
 * initCommonView wires deletion, resending of unsent posts and, through initPraiseAndCommentView,
 * the praise and comment actions. Deletions and praise changes go to the server through
 * BaseHttpTask, and only then update the in-memory entry, the rows in LearningCircleDao and the
 * list. Two views outlive a single bind: the open action popup in lastActionLayout and the top
 * row's unread tip in newMessageTip, which isShowActionLayout and hideNewMessageTip act on.
 */
package com.selmelia.jalvilio.android.adapter.learning;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.common.FullScreenActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningMessageActivity;
import com.selmelia.jalvilio.android.activity.learning.LearningUserActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleItem;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.service.LearningTewService;
import com.selmelia.jalvilio.android.service.UploadLearingVideoService;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.MyListView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.imageview.ClassCircleImageView;
import com.selmelia.jalvilio.android.view.textview.CollapsibleTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 学习圈的全部适配器 <br>
 */
public class LearningShareAdapter extends BaseAdapter {
    /**
     * Tag for the per-row timing line that getView writes to the debug log.
     */
    private static final String TAG = LearningShareAdapter.class.getSimpleName();
    /**
     * The caller's own list, held by reference. The delete handlers remove entries from it before
     * calling notifyDataSetChanged, so the caller sees those removals as well.
     */
    private final List<LearningCircleItem> learningCircleItemList;
    /**
     * Typed as BaseActivity rather than a plain Context because voice rows call its
     * getStringTimeLength and playVoice, and the comment callbacks use its REPLY_TO_COMMENT and
     * COMMENT_TO_SHARE constants.
     */
    private final BaseActivity context;
    private final LoginedUser loginedUser;
    /**
     * Receives (COMMENT_TO_SHARE, share id, position) from the comment button, or
     * (REPLY_TO_COMMENT, comment data, position, share id) from a comment row. When it is null,
     * both actions do nothing.
     */
    private final Callback2 commentListener;
    /**
     * Receives the row position and the comment data from a comment row's delete action. When it
     * is null, that action does nothing.
     */
    private final Callback2 deleteCommentListener;// 删除功能
    /**
     * The action popup that is open, shared by all rows, or null. Opening another row's popup
     * hides this one first, so at most one popup stays open.
     */
    private RelativeLayout lastActionLayout;
    // 学习圈view公共变量
    private VideoPlayerModel videoPlayerModel;
    /**
     * Reassigned each time the top row is bound. hideNewMessageTip and the tip's click handler
     * therefore act on the view from the most recent bind.
     */
    private RelativeLayout newMessageTip;
    /**
     * Per-user store for each post's folded or unfolded text state, opened with the logged-in
     * user's id. Keys have the form "learnCircle_" plus the post id.
     */
    private NoticeDB noticeDB;
    /**
     * Created together with the adapter, so it posts to the looper of the thread that built the
     * adapter. The play button uses it to start a video after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Local store of posts. Deletions, resend lookups and praise updates all write to or read from
     * it, alongside the in-memory list.
     */
    private LearningCircleDao learningCircleDao = DBManager.getLearningCircleDao();

    /**
     * loginedUser must be non-null, because its user id opens the NoticeDB here and is compared
     * with post authors on every bind. The list is kept by reference and is not copied.
     */
    public LearningShareAdapter(BaseActivity context, LoginedUser loginedUser, VideoPlayerModel videoPlayerModel,
            List<LearningCircleItem> learningCircleItemList, Callback2 commentListener, Callback2 deleteCommentListener) {
        this.context = context;
        this.loginedUser = loginedUser;
        this.videoPlayerModel = videoPlayerModel;
        this.learningCircleItemList = learningCircleItemList;
        this.commentListener = commentListener;
        this.deleteCommentListener = deleteCommentListener;
        this.noticeDB = new NoticeDB(context, loginedUser.getUserId());
    }

    @Override
    public int getCount() {
        // Counts every entry, including the type 0 entry that renders as the top unread-message
        // row.
        return learningCircleItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each view type. This count must
        // therefore exceed every value that getCacheType can return.
        return LearningCircleItem.getCacheTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands getView a convertView from this type's pool. getViewMayCache reuses it
        // without checking, so each cache type has to map to the same layout that the switch in
        // getView picks for it.
        return learningCircleItemList.get(position).getCacheType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Start time for the debug log written after the row is bound.
        long currentTime = System.currentTimeMillis();

        LearningCircleItem item = learningCircleItemList.get(position);
        final LearningCircle learningCircle = item.getLearningCircle();
        // Type 0 is the top row, 1 a share, 5 a course sync, 6 a document, 7 a web page and 8 a
        // video. Every other value falls to the unknown layout, which shows a tip for that share
        // type. Each branch resets every field, listener and visibility it uses, because a
        // recycled view still carries the previous entry's state.
        switch (item.getType()) {
            case 0:// 顶部
                // The top row binds only the unread tip. It has none of the author, delete or
                // praise views that initCommonView expects.
                convertView = getViewMayCache(convertView, R.layout.learning_circle_top);
                initTopView(convertView);
                break;
            case 1:// 分享
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_share);
                initCommonView(position, convertView, item);
                initWordView(convertView, learningCircle);
                initImageView(position, convertView, learningCircle);
                break;
            case 5:// 同步到微课
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_tew);
                initCommonView(position, convertView, item);
                initMiddleImageView(position, convertView, learningCircle);
                initVoiceView(position, convertView, learningCircle);
                break;
            case 6:// 文档
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_doc);
                initCommonView(position, convertView, item);
                initWordView(convertView, learningCircle);
                initDocView(convertView, learningCircle);
                break;
            case 7:// 网页
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_web);
                initCommonView(position, convertView, item);
                initWordView(convertView, learningCircle);
                initWebView(convertView, learningCircle);
                break;
            case 8:// 视频
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_video);
                initCommonView(position, convertView, item);
                initWordView(convertView, learningCircle);
                initVideoView(convertView, learningCircle);
                break;
            default:// 未知类型
                convertView = getViewMayCache(convertView, R.layout.learning_circle_item_unknown);
                initCommonView(position, convertView, item);
                initUnkownView(convertView, learningCircle);
                break;
        }
        // Logs how many milliseconds it took to bind this one row.
        LogUtils.debug(TAG, "学习圈列表:position." + position + "耗时:" + (System.currentTimeMillis() - currentTime) + "毫秒");
        return convertView;
    }

    /**
     * Returns the recycled view as it is and inflates the layout only when there is no view to
     * reuse. Callers must then set every field themselves.
     */
    private View getViewMayCache(View convertView, int layoutResId) {
        if (convertView != null) {
            return convertView;
        }
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    /**
     * Reads the unread count and the latest avatar URL from the cached map "unread_num" plus the
     * user id. "newMessageCount" must be an Integer and "latestCMTOrPraiseAvatarUrl" a String, or
     * the casts below throw. A missing map or a missing key gives 0 and an empty URL.
     */
    private void initTopView(View convertView) {
        newMessageTip = (RelativeLayout) convertView.findViewById(R.id.newMessageTip);

        TextView newMessageNumTv = (TextView) convertView.findViewById(R.id.newMessageNum);
        ImageView newMessageIconView = (ImageView) convertView.findViewById(R.id.newMessageIcon);

        String latestMessagAvatarUrl = "";
        int newMessageNum = 0;
        Object object = CacheUtils.getObjectFromCache("unread_num" + loginedUser.getUserId());
        if (object != null) {
            Map<String, Object> unread = null;
            unread = (Map<String, Object>) object;
            Object newMessageCountObj = unread.get("newMessageCount");
            Object latestCMTOrPraiseAvatarUrl = unread.get("latestCMTOrPraiseAvatarUrl");
            // A missing count counts as zero, so the tip stays hidden.
            newMessageNum = newMessageCountObj == null ? 0 : (Integer) newMessageCountObj;
            latestMessagAvatarUrl = latestCMTOrPraiseAvatarUrl == null ? "" : (String) latestCMTOrPraiseAvatarUrl;
        }

        // A count of zero or below hides the tip. Any positive count shows it with an avatar and a
        // capped label.
        if (newMessageNum > 0) {
            newMessageTip.setVisibility(View.VISIBLE);
            // An empty URL falls back to the bundled round avatar instead of loading from the
            // network.
            if (Validators.isEmpty(latestMessagAvatarUrl)) {
                newMessageIconView.setImageResource(R.drawable.avatar_default_round);
            } else {
                BitmapUtils.loadImg4Url(context, newMessageIconView, latestMessagAvatarUrl, ImageEnums.AVATAR_SMALL_5R);
            }
            // Counts above 99 are capped in the label. For example, 120 unread shows "99+条新消息",
            // while 7 shows "7条新消息".
            if (newMessageNum > 99) {
                newMessageNumTv.setText("99+条新消息");
            } else {
                newMessageNumTv.setText(newMessageNum + "条新消息");
            }
        } else {
            newMessageTip.setVisibility(View.GONE);
        }

        newMessageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到消息详情界面
                Intent intent = new Intent();
                // Opens the message screen with loadType 1, then hides the tip at once. The tip
                // shows again only if a later bind reads a positive count from the cache.
                intent.putExtra("loadType", 1);
                intent.setClass(context, LearningMessageActivity.class);
                context.startActivity(intent);

                newMessageTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the remembered action popup and forgets it. Returns true only when a popup was open,
     * so a caller can tell whether anything was closed.
     */
    public boolean isShowActionLayout() {
        if (lastActionLayout != null) {
            lastActionLayout.setVisibility(RelativeLayout.INVISIBLE);
            lastActionLayout = null;
            return true;
        }
        return false;
    }

    /**
     * Hides the unread tip and returns true only if it was showing. It returns false when the top
     * row has never been bound or the tip is already gone.
     */
    public boolean hideNewMessageTip() {
        if (newMessageTip != null) {
            if (newMessageTip.getVisibility() == View.VISIBLE) {
                newMessageTip.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the part shared by every post layout: avatar, name, source, time, the owner's delete
     * link and the banner for sending or failed status. It then calls initPraiseAndCommentView for
     * the praise and comment bar.
     */
    private void initCommonView(final int position, View convertView, final LearningCircleItem learningCircleItem) {
        final LearningCircle learningCircle = learningCircleItem.getLearningCircle();
        ImageView userAvatarView = (ImageView) convertView.findViewById(R.id.userAvatarView);
        TextView nameTv = (TextView) convertView.findViewById(R.id.userNameText);
        TextView sourceTv = (TextView) convertView.findViewById(R.id.sourceTv);
        TextView timeTv = (TextView) convertView.findViewById(R.id.publishTimeText);
        final TextView deleteText = (TextView) convertView.findViewById(R.id.deleteText);

        final RelativeLayout failureMessageLayout = (RelativeLayout) convertView.findViewById(R.id.failureMessageLayout);
        final TextView failureMessageText = (TextView) convertView.findViewById(R.id.failureMessageTextView);

        // 头像
        if (!Validators.isEmpty(learningCircle.getHeadIconUrl())) {
            // A post without an avatar URL gets the bundled default avatar, which also replaces
            // any image left on a recycled view.
            BitmapUtils.loadImg4Url(context, userAvatarView, learningCircle.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
        } else {
            userAvatarView.setImageResource(R.drawable.avatar_default_80);
        }

        // Tapping the avatar or the name opens the author's page through
        // startActivityToUserCenter.
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityToUserCenter(context, learningCircle);
            }
        });

        // 姓名
        nameTv.setText(learningCircle.getRealName());
        nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityToUserCenter(context, learningCircle);
            }
        });

        // 来源
        if (!StringUtils.isEmpty(learningCircle.getShareSource())) {
            // The source line shows only when the post has one. Otherwise it is hidden, so a
            // recycled row does not keep an old source.
            sourceTv.setText(learningCircle.getShareSource());
            sourceTv.setVisibility(View.VISIBLE);
        } else {
            sourceTv.setVisibility(View.GONE);
        }

        // 发表时间
        timeTv.setText(DateUtils.getClassDateString(learningCircle.getCreationTime()));

        // 删除
        boolean isManager = loginedUser.getUserId().equals(learningCircle.getUserId());
        // isManager is true only when the post's author is the logged-in user, and only then is
        // the delete link shown. The text and the enabled state are reset here because a recycled
        // row may still say "发送中..." in a disabled state from an earlier post.
        if (isManager) {
            deleteText.setVisibility(View.VISIBLE);
            deleteText.setText(R.string.clazz_share_delete);
            deleteText.setEnabled(true);
        } else {
            deleteText.setVisibility(View.GONE);
        }
        // Attached on every row but reachable only when the link is visible, which is the owner's
        // case. The confirm dialog uses "确定删除吗？" with "确定" and "取消" buttons.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlterDialogUtils2.show(context, new AlterDialogUtils2.OkOnclickListner() {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        // Only a post already accepted by the server is deleted remotely, and it
                        // is removed from the list only after the server confirms. Failed or
                        // rejected posts exist only locally, so they are removed at once. A post
                        // still sending can only be deleted after timing out, and is likewise
                        // removed locally.
                        if (learningCircle.getStatus() == ShareStatusEnum.SUCCESS.getValue()) {
                            BaseHttpTask task = new BaseHttpTask(context, false);
                            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                @Override
                                public void successCallback(Results results) {
                                    // Runs only after the server confirms. It removes this exact
                                    // entry from the shared list, deletes the local row by id and
                                    // redraws the list. It then sets the cache flag
                                    // "learning_user_center_refresh" to true.
                                    learningCircleItemList.remove(learningCircleItem);
                                    learningCircleDao.removeLearningCircleById(learningCircle.getId());
                                    notifyDataSetChanged();
                                    // 通知用户中心刷新数据
                                    CacheUtils.setObjectToCache("learning_user_center_refresh", true);
                                }
                            });
                            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                                @Override
                                public void failCallback(Results results) {
                                    // When the server refuses, the entry stays in the list and the
                                    // server's message is shown in a long toast.
                                    ToastUtils.displayTextLong(context, "删除失败：" + results.getMessage());
                                }
                            });
                            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                                @Override
                                public Object dataCallback(JSONObject data) throws JSONException {
                                    // Turns the server's JSON into the result object that the
                                    // success or failure callback receives.
                                    return JsonEntityUtils.deleteLearningCircleItem(data);
                                }
                            });
                            // Sends the user's ticket, the URL built from the site's base address
                            // plus "/usershare/delShare.htm", and a body of shareId and shareType.
                            // shareType is sent as a decimal string, for example 1 becomes "1".
                            Params params = new Params(loginedUser.getTicket());
                            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/usershare/delShare.htm";
                            Params urlParams = new Params(url);
                            Map<String, String> entityMap = new HashMap<String, String>();
                            entityMap.put("shareId", learningCircle.getId());
                            entityMap.put("shareType", learningCircle.getShareType() + "");
                            Params entityParams = new Params(entityMap);
                            task.execute(params, urlParams, entityParams);

                        } else if (learningCircle.getStatus() == ShareStatusEnum.FAILURE.getValue() || learningCircle.getStatus() == ShareStatusEnum.SENSITIVE.getValue()
                                || learningCircle.getStatus() == ShareStatusEnum.ING.getValue()) {
                            // These statuses are dropped from the list and from local storage at
                            // once, with no network call.
                            learningCircleItemList.remove(learningCircleItem);
                            learningCircleDao.removeLearningCircleById(learningCircle.getId());
                            notifyDataSetChanged();
                        }
                        // The dialog closes right after the choice, before any server reply
                        // arrives. A later failure is reported only by the toast.
                        dialog.dismiss();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {
                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "确定删除吗？", "确定", "取消");

            }
        });

        // 删除：处理发送的各种状态
        if (isManager) {
            // The status banner and the sending label apply only to the owner's posts. Each status
            // branch sets every view it uses, so recycled rows do not keep an older status.
            if (learningCircle.getStatus() == ShareStatusEnum.SUCCESS.getValue()) {
                failureMessageLayout.setVisibility(View.GONE);
            } else if (learningCircle.getStatus() == ShareStatusEnum.ING.getValue()) {
                // The post's age in whole minutes, using integer division. A post created 10
                // minutes 59 seconds ago gives 10 and still shows as sending. At 11 minutes it
                // shows the timeout text and the failure banner, and delete is enabled again.
                long currentExistTime = (new Date().getTime() - learningCircle.getCreationTime()) / 1000 / 60;
                if (currentExistTime > 10) {
                    deleteText.setText("发送超时，点击删除");
                    deleteText.setEnabled(true);

                    failureMessageLayout.setVisibility(View.VISIBLE);
                    failureMessageText.setText(R.string.class_share_failure);
                    failureMessageText.setEnabled(true);
                } else {
                    // While the post is younger than the limit, delete is disabled, so a send in
                    // progress cannot be removed.
                    deleteText.setText("发送中...");
                    deleteText.setEnabled(false);

                    failureMessageLayout.setVisibility(View.GONE);
                }
            } else if (learningCircle.getStatus() == ShareStatusEnum.FAILURE.getValue()) {
                // The failure banner is enabled, so tapping it runs the resend handler below.
                failureMessageLayout.setVisibility(View.VISIBLE);
                failureMessageText.setText(R.string.class_share_failure);
                failureMessageText.setEnabled(true);
            } else if (learningCircle.getStatus() == ShareStatusEnum.SENSITIVE.getValue()) {
                failureMessageLayout.setVisibility(View.VISIBLE);
                // The sensitive-word banner is disabled, and the click handler below also returns
                // early for this status. Such a post is never resent.
                failureMessageText.setText("文字中含有敏感词，禁止发送！");
                failureMessageText.setEnabled(false);
            }
        } else {
            // Posts by other users never show a status banner.
            failureMessageLayout.setVisibility(View.GONE);
        }

        failureMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post rejected for sensitive words is never resent, even if the banner receives
                // a tap.
                if (learningCircle.getStatus() == ShareStatusEnum.SENSITIVE.getValue()) {
                    return;
                }

                // 重新上传数据
                LearningCircle sendLearningCircle = learningCircleDao.findLearningCircleById(learningCircle.getId(), loginedUser.getUserId());
                // Resending uses the stored copy, looked up by post id and user id, rather than
                // the list entry. When no stored copy exists, nothing happens and the row keeps
                // its failure banner.
                if (sendLearningCircle == null) {
                    return;
                }
                // Only the types sent below switch the row to the sending state; any other keeps
                // its banner and delete.
                if (ShareTypeEnum.TEW.getValue() != sendLearningCircle.getShareType() && ShareTypeEnum.SHARE.getValue() != sendLearningCircle.getShareType()
                        && ShareTypeEnum.DOC.getValue() != sendLearningCircle.getShareType() && ShareTypeEnum.VIDEO.getValue() != sendLearningCircle.getShareType()) {
                    return;
                }
                // Hides the banner and disables delete right away, before the service reports
                // back.
                failureMessageLayout.setVisibility(View.GONE);
                deleteText.setText("发送中...");
                deleteText.setEnabled(false);
                // Marks the list item and the stored copy as sending before handing it to the upload service.
                learningCircle.setStatus(ShareStatusEnum.ING.getValue());
                sendLearningCircle.setStatus(ShareStatusEnum.ING.getValue());
                // TEW posts go to LearningTewService, SHARE and DOC posts both go to
                // LearningShareService, and VIDEO posts go to UploadLearingVideoService. Each
                // service receives the logged-in user and the stored copy.
                if (ShareTypeEnum.TEW.getValue() == sendLearningCircle.getShareType()) {// 同步到微课
                    Intent intent = new Intent(context, LearningTewService.class);
                    intent.putExtra("loginedUser", loginedUser);
                    intent.putExtra("learningCircle", sendLearningCircle);
                    context.startService(intent);
                } else if (ShareTypeEnum.SHARE.getValue() == sendLearningCircle.getShareType()) {// 分享
                    Intent intent = new Intent(context, LearningShareService.class);
                    intent.putExtra("loginedUser", loginedUser);
                    intent.putExtra("learningCircle", sendLearningCircle);
                    context.startService(intent);
                } else if (ShareTypeEnum.DOC.getValue() == sendLearningCircle.getShareType()) {// 上传文档
                    Intent intent = new Intent(context, LearningShareService.class);
                    intent.putExtra("loginedUser", loginedUser);
                    intent.putExtra("learningCircle", sendLearningCircle);
                    context.startService(intent);
                } else if (ShareTypeEnum.VIDEO.getValue() == sendLearningCircle.getShareType()) {// 发送视频
                    Intent intent = new Intent(context, UploadLearingVideoService.class);
                    // The video service receives the post under the extra "share", while the other
                    // services use "learningCircle".
                    intent.putExtra("share", sendLearningCircle);
                    intent.putExtra("loginedUser", loginedUser);
                    context.startService(intent);
                }
            }
        });

        // 点赞 评论
        initPraiseAndCommentView(position, convertView, learningCircle);
    }

    /**
     * Replaces any earlier click listener on the view. The new one opens the image viewer at index
     * pos over imageUrls, passing 2 as ActivityHelper's first argument.
     */
    private void gotoLargeImageActivity(View view, final int pos, final ImageEnums imageEnums, final String[] imageUrls) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.gotoViewImageActivity(context, 2, pos, imageUrls);
            }
        });
    }

    /**
     * Builds the long-press menu from the labels passed in. The handler below acts by comparing
     * exact label text, so callers must pass exactly "复制", "匿名举报" or "添加到文档".
     */
    private void showLongPressedDialog(final View view, final LearningCircle learningCircle, final String[] messages) {

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                // Before showing the menu, a TextView's tag is set to false. Other kinds of view
                // keep their tag.
                if (v instanceof TextView) {
                    v.setTag(false);
                }
                MultiSelDialog dialog = new MultiSelDialog(context);

                dialog.setItems(messages, new MultiSelDialog.OnClickListener() {

                    @Override
                    public void onClick(MultiSelDialog dialog, int which, String message) {
                        if ("匿名举报".equals(message)) {
                            // The anonymous report sends the post id with the XXQ report source.
                            ForbiddenWordsHttpUtils.showAnonymousReport(context, ReportSourceEnum.XXQ, learningCircle.getId());
                        } else if ("复制".equals(message)) {
                            // Copies the post's raw words, the same text that initWordView
                            // renders.
                            ClipboardUtils.copyText(context, learningCircle.getWords());
                        } else if ("添加到文档".equals(message)) {
                            // Adds the post's document to the user's own documents by posting
                            // userId and fileId, where fileId is the post's doc id, to
                            // "/mydoc/collectDoc.htm". Only a success callback is set, and it
                            // shows a short toast.
                            BaseHttpTask task = new BaseHttpTask(context, true);
                            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                                @Override
                                public void successCallback(Results results) {
                                    ToastUtils.displayTextShort(context, "添加成功");
                                }
                            });

                            Params params = new Params(loginedUser.getTicket());
                            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/mydoc/collectDoc.htm";
                            Params urlParams = new Params(url);
                            Map<String, String> entityMap = new HashMap<String, String>();
                            entityMap.put("userId", loginedUser.getUserId());
                            entityMap.put("fileId", learningCircle.getDocId());
                            Params entityParams = new Params(entityMap);
                            task.execute(params, urlParams, entityParams);
                        }
                    }
                });

                dialog.show();
                // Returning true marks the long press as handled, so no click is delivered after
                // it.
                return true;
            }

        });
    }

    /**
     * Shows the post text in the collapsible view, with margins, line spacing, a saved fold state
     * and a long-press menu. A post with no words hides the view entirely.
     */
    private void initWordView(View convertView, final LearningCircle learningCircle) {
        final CollapsibleTextView contentText = (CollapsibleTextView) convertView.findViewById(R.id.contentText);
        if (!Validators.isEmpty(learningCircle.getWords())) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            // The top margin is always 9dp. The bottom margin is 10dp, except for a share post
            // without pictures, which gets no bottom margin.
            if (learningCircle.getShareType() == ShareTypeEnum.SHARE.getValue()) {
                if (Validators.isEmpty(learningCircle.getPics())) {
                    rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, 0);
                } else {
                    rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, (int) DisplayUtils.getPxByDp(context, 10));
                }
            } else {
                rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, (int) DisplayUtils.getPxByDp(context, 10));
            }

            contentText.setVisibility(View.VISIBLE);
            // 设置行间距：额外间距3dp，倍数保持1
            contentText.getmText().setLineSpacing(DisplayUtils.getPxByDp(context, 3), 1.0f);

            // A post that was never toggled defaults to true and starts in state 2. A stored false
            // gives state 1.
            boolean isFold = noticeDB.getBooleanValue("learnCircle_" + learningCircle.getId(), true);

            if (isFold) {
                contentText.setmState(2);
            } else {
                contentText.setmState(1);
            }

            // Saves each change under the post's key: state 1 stores false and state 2 stores
            // true. Other states are not saved.
            contentText.setChangeStateCallBack(new CollapsibleTextView.changeState() {
                @Override
                public void changeFlag(View v) {
                    // 保存折叠状态到本地
                    if (contentText.getmState() == 1) {
                        noticeDB.setBooleanValue("learnCircle_" + learningCircle.getId(), false);
                    } else if (contentText.getmState() == 2) {
                        noticeDB.setBooleanValue("learnCircle_" + learningCircle.getId(), true);
                    }
                }
            });

            // Renders the words through TextViewHtmlUtil into the inner text view, which is also
            // the view that gets the long-press menu.
            TextViewHtmlUtil.setTextFinalVersion(context, contentText, contentText.getmText(), learningCircle.getWords(), true);
            // Other users' posts offer copy and anonymous report. The user's own posts offer only
            // copy.
            if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                showLongPressedDialog(contentText.getmText(), learningCircle, new String[] { "复制", "匿名举报" });
            } else {
                showLongPressedDialog(contentText.getmText(), learningCircle, new String[] { "复制" });
            }
        } else {
            // Hidden so a recycled row does not show the previous post's text.
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Treats pics as a comma-separated list of image URLs. One URL is shown as a single image and
     * two or more as a grid. An empty value hides both views, as for a text-only post.
     */
    private void initImageView(final int position, View convertView, final LearningCircle learningCircle) {
        final MyGridView imageGridview = (MyGridView) convertView.findViewById(R.id.imageGridView);// 九宫格显示
        final ClassCircleImageView singleImage = (ClassCircleImageView) convertView.findViewById(R.id.singleImage);// 单张显示
        if (!Validators.isEmpty(learningCircle.getPics())) {

            String[] pics = learningCircle.getPics().split(",");
            // For example, "a.jpg" uses the single-image view, while "a.jpg,b.jpg" uses the grid.
            if (pics.length == 1) {// 单张图
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) singleImage.getLayoutParams();
                // The single image gets a 9dp top margin only when no text sits above it.
                if (Validators.isEmpty(learningCircle.getWords())) {
                    rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, 0);
                } else {
                    rl.setMargins(0, 0, 0, 0);
                }

                singleImage.setImageMode(1, learningCircle.getPicsTip());
                singleImage.setVisibility(View.VISIBLE);
                imageGridview.setVisibility(View.GONE);

                // The "m" variant of the URL is used both for the row and for the large-image
                // viewer.
                String pic = ImageUtils.getImageForType(pics[0], "m");
                BitmapUtils.loadImg4Url(context, singleImage, pic, ImageEnums.IMAGE_N);
                gotoLargeImageActivity(singleImage, 0, ImageEnums.IMAGE_N, new String[] { pic });
                // Only other users' images get the report menu. The owner's case clears any
                // long-press listener left on a recycled view.
                if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                    showLongPressedDialog(singleImage, learningCircle, new String[] { "匿名举报" });
                } else {
                    singleImage.setOnLongClickListener(null);
                }
            } else {
                singleImage.setVisibility(View.GONE);
                imageGridview.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) imageGridview.getLayoutParams();
                if (Validators.isEmpty(learningCircle.getWords())) {
                    // A 6dp top margin without text. With text above, a -6dp margin pulls the grid
                    // up.
                    rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 6), 0, 0);
                } else {
                    rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, -6), 0, 0);
                }

                // A new LearningImageAdapter is built on every bind from the same pics array.
                imageGridview.setAdapter(new LearningImageAdapter(context, pics, learningCircle, loginedUser.getUserId()));
                int pxSize = (int) context.getResources().getDimension(R.dimen.classShareImages);
                // Four pictures give a 2x2 grid with side pxSize*2+10. Any other count from 2 to
                // many gets 3 columns with side pxSize*3+15. With pxSize 100 that is 210 or 315
                // pixels, so two or three pictures still get the three-column square frame.
                if (pics.length == 4) {
                    imageGridview.setNumColumns(2);
                    RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) imageGridview.getLayoutParams();
                    rl2.height = rl2.width = pxSize * 2 + 10;
                    imageGridview.setLayoutParams(rl2);
                } else {
                    imageGridview.setNumColumns(3);
                    RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) imageGridview.getLayoutParams();
                    rl3.height = rl3.width = pxSize * 3 + 15;
                    imageGridview.setLayoutParams(rl3);
                }
                if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                    showLongPressedDialog(imageGridview, learningCircle, new String[] { "匿名举报" });
                } else {
                    imageGridview.setOnLongClickListener(null);
                }
            }

        } else {// 纯文字
            // Both image views are hidden so a recycled row does not show old pictures.
            singleImage.setVisibility(View.GONE);
            imageGridview.setVisibility(View.GONE);
        }
    }

    // 同步到微课，单张图片类型
    private void initMiddleImageView(final int position, View convertView, final LearningCircle learningCircle) {

        // Shows only the first URL of pics in the single-image view, even when more URLs are
        // listed. An empty pics value hides the view.
        final ClassCircleImageView singleImage = (ClassCircleImageView) convertView.findViewById(R.id.singleImage);// 单张显示
        if (!Validators.isEmpty(learningCircle.getPics())) {
            singleImage.setVisibility(View.VISIBLE);
            singleImage.setImageMode(1, learningCircle.getPicsTip());
            String pic = ImageUtils.getImageForType(learningCircle.getPics().split(",")[0], "m");
            BitmapUtils.loadImg4Url(context, singleImage, pic, ImageEnums.IMAGE_N);
            gotoLargeImageActivity(singleImage, 0, ImageEnums.IMAGE_N, new String[] { pic });
            if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                // The report menu is offered only for other users' posts. The owner's case clears
                // a long-press listener left on a recycled view.
                showLongPressedDialog(singleImage, learningCircle, new String[] { "匿名举报" });
            } else {
                singleImage.setOnLongClickListener(null);
            }
        } else {
            singleImage.setVisibility(View.GONE);
        }
    }

    // 同步到微课，语音类型
    private void initVoiceView(final int position, View convertView, final LearningCircle learningCircle) {

        // The voice bar is shown only when the post has a sound path.
        final LinearLayout voicePlayLayout = (LinearLayout) convertView.findViewById(R.id.voicePlayLayout);
        voicePlayLayout.setVisibility(View.VISIBLE);

        if (Validators.isEmpty(learningCircle.getSounds())) {
            voicePlayLayout.setVisibility(View.GONE);

        } else {
            voicePlayLayout.setVisibility(View.VISIBLE);
            final ImageButton voicePlayButton = (ImageButton) convertView.findViewById(R.id.voicePlayButton);
            TextView voiceLengthView = (TextView) convertView.findViewById(R.id.voiceLengthView);
            // The stored length is multiplied by 1000 before formatting, so a length of 15 is
            // passed as 15000.
            voiceLengthView.setText(context.getStringTimeLength(learningCircle.getTimeLength() * 1000));
            voicePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback goes through the activity's playVoice, which receives the sound
                    // path and the button of this row.
                    context.playVoice(context, learningCircle.getSounds(), voicePlayButton);
                }
            });
            if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                showLongPressedDialog(voicePlayLayout, learningCircle, new String[] { "匿名举报" });
            } else {
                voicePlayLayout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Shows the attached document's icon, name and size, or a deleted-document notice when the doc
     * id is empty, and sets the taps and long-press menu that fit each case.
     */
    private void initDocView(View convertView, final LearningCircle learningCircle) {
        RelativeLayout documentLayout = (RelativeLayout) convertView.findViewById(R.id.documentLayout);
        ImageView documentIconImageView = (ImageView) convertView.findViewById(R.id.documentIconImageView);
        TextView documentNameTextView = (TextView) convertView.findViewById(R.id.documentNameTextView);
        TextView documentSizeTextView = (TextView) convertView.findViewById(R.id.documentSizeTextView);
        TextView documentDeletedTextView = (TextView) convertView.findViewById(R.id.documentDeletedTextView);

        final String docId = learningCircle.getDocId();

        documentLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) documentLayout.getLayoutParams();
        if (Validators.isEmpty(learningCircle.getWords())) {
            rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, 0);
        } else {
            // A 9dp top margin without text. With text above, -5dp pulls the box up.
            rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, -5), 0, 0);
        }

        // An empty doc id means the document is gone. Only the deleted notice is shown, and taps
        // do nothing.
        if (Validators.isEmpty(docId)) {
            // 显示文档被删除文字
            documentDeletedTextView.setVisibility(View.VISIBLE);
            documentIconImageView.setVisibility(View.GONE);
            documentNameTextView.setVisibility(View.GONE);
            documentSizeTextView.setVisibility(View.GONE);

            // Clears a click listener a recycled row may have, so tapping the deleted notice does
            // nothing.
            documentLayout.setOnClickListener(null);
            if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                showLongPressedDialog(documentLayout, learningCircle, new String[] { "匿名举报" });
            } else {
                documentLayout.setOnLongClickListener(null);
            }
        } else {
            // 显示文档信息
            documentDeletedTextView.setVisibility(View.GONE);
            documentIconImageView.setVisibility(View.VISIBLE);
            documentNameTextView.setVisibility(View.VISIBLE);
            documentSizeTextView.setVisibility(View.VISIBLE);

            // The icon is picked from the document's type through DocumentTypeEnums.
            documentIconImageView.setImageResource(DocumentTypeEnums.getTypeImage(learningCircle.getDocType()));
            documentNameTextView.setText(learningCircle.getDocName());
            documentSizeTextView.setText(learningCircle.getDocSize());
            documentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Validators.isEmpty(docId)) {
                        // Opens the document from its name, path and type.
                        FileUtils.openDocument(context, learningCircle.getDocName(), learningCircle.getDocPath(), learningCircle.getDocType());
                    }
                }
            });
            if (!loginedUser.getUserId().equals(learningCircle.getUserId())) {
                // Other users get "add to documents" and report. The owner gets no long-press
                // menu.
                showLongPressedDialog(documentLayout, learningCircle, new String[] { "添加到文档", "匿名举报" });
            } else {
                documentLayout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Shows the linked page's title and cover, and opens the page on tap. A missing cover falls
     * back to the bundled share icon.
     */
    private void initWebView(View convertView, final LearningCircle learningCircle) {
        RelativeLayout webLayout = (RelativeLayout) convertView.findViewById(R.id.webLayout);
        ImageView webCoverPic = (ImageView) convertView.findViewById(R.id.webCoverPic);
        TextView webTitle = (TextView) convertView.findViewById(R.id.webTitle);
        webLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) webLayout.getLayoutParams();
        if (Validators.isEmpty(learningCircle.getWords())) {
            rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, 0);
        } else {
            // A 9dp top margin without text. With text above, -5dp pulls the box up.
            rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, -5), 0, 0);
        }
        webTitle.setText(learningCircle.getWebTitle());
        if (!Validators.isEmpty(learningCircle.getWebCoverPic())) {// 封面
            BitmapUtils.loadImg4Url(context, webCoverPic, learningCircle.getWebCoverPic(), ImageEnums.IMAGE_N);
        } else {
            webCoverPic.setImageResource(R.drawable.share_icon);
        }
        webLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a web param, opens the public page by that id and passes the title,
                // summary, cover, source and URL for the page's own share action. Without one, it
                // just opens the URL.
                if (!Validators.isEmpty(learningCircle.getWebParam())) {
                    Intent intent = new Intent(context, CommonWebViewActivity.class);
                    intent.putExtra("isPublic", true);
                    intent.putExtra("publicId", learningCircle.getWebParam());
                    // 为分享准备的参数
                    intent.putExtra("shareTitle", learningCircle.getWebTitle());
                    intent.putExtra("shareSummary", learningCircle.getWebRemark());
                    intent.putExtra("shareImagUrl", learningCircle.getWebCoverPic());
                    intent.putExtra("shareSource", learningCircle.getShareSource());
                    intent.putExtra("content.url", learningCircle.getWebUrl());
                    context.startActivity(intent);
                } else {
                    CommonWebViewActivity.showWebViewPageByUrl(context, learningCircle.getWebUrl());
                }
            }
        });
        // Web rows have no long-press menu. This also clears any listener left from a recycled
        // row.
        webLayout.setOnLongClickListener(null);
    }

    /**
     * For video posts, pics holds the thumbnail path and sounds holds the video path. An empty
     * sounds value hides the player.
     */
    private void initVideoView(View convertView, final LearningCircle learningCircle) {
        final VideoPlayerView videoPlayerView = (VideoPlayerView) convertView.findViewById(R.id.videoPlayerView);
        if (!Validators.isEmpty(learningCircle.getSounds())) {

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();
            if (Validators.isEmpty(learningCircle.getWords())) {
                rl.setMargins(0, (int) DisplayUtils.getPxByDp(context, 9), 0, 0);
            } else {
                rl.setMargins(0, 0, 0, 0);
            }

            // Each bind resets the player to idle: play button and background shown, video surface
            // hidden, and any playback left on a recycled view stopped.
            videoPlayerView.setVisibility(View.VISIBLE);
            videoPlayerView.setPlayBtnVisible(View.VISIBLE);
            videoPlayerView.setBackgroundVisible(View.VISIBLE);
            videoPlayerView.getVideoView().setVisibility(View.INVISIBLE);

            if (videoPlayerView.getVideoView().isPlaying()) {
                videoPlayerView.getVideoView().stopPlayback();
            }

            videoPlayerView.setVideoPath(learningCircle.getPics(), learningCircle.getSounds());

            // 为播放按钮添加监听器
            videoPlayerView.getPlayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player registered in the shared videoPlayerModel is reset to its
                    // thumbnail, stopped and marked as canceled. This row's player then becomes
                    // the registered one, so at most one row plays at a time. Without a model, the
                    // row plays without stopping the others.
                    if (videoPlayerModel != null) {
                        if (videoPlayerModel.getPlayerView() != null) {
                            videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                            videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                            videoPlayerModel.setVideoPath(videoPlayerModel.getThumbnailPath(), videoPlayerModel.getVideoPath());
                            videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                            videoPlayerModel.stopVideo();
                            videoPlayerModel.getPlayerView().setIsCanceled(true);
                        }
                        videoPlayerModel.setPlayerView(videoPlayerView);
                        videoPlayerModel.getPlayerView().setIsCanceled(false);
                    }
                    videoPlayerView.setPlayBtnVisible(View.GONE);
                    // Playback starts 200 ms after the play button is hidden, on the handler's
                    // thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoPlayerView.playVideo();
                        }
                    }, 200);
                }
            });

            videoPlayerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an idle player acts like the play button. A tap while it plays and
                    // is not loading stops it and opens full screen with the same thumbnail and
                    // video paths. A tap while the progress bar shows is ignored.
                    if (videoPlayerView.getPlayBtn().getVisibility() == View.VISIBLE) {
                        videoPlayerView.getPlayBtn().performClick();
                    } else if (videoPlayerView.getProgressBar().getVisibility() != View.VISIBLE) {
                        videoPlayerView.stopVideo();
                        Intent intent = new Intent(context, FullScreenActivity.class);
                        intent.putExtra("videoThumbnailPath", learningCircle.getPics());
                        intent.putExtra("videoPath", learningCircle.getSounds());
                        context.startActivity(intent);
                    }
                }
            });

            // 调整视频宽和高
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) videoPlayerView.getLayoutParams();

            // The player always gets a fixed size from getRealPx(430) by getRealPx(310), whatever
            // the video's own proportions.
            int videoWidth = (int) DisplayUtils.getRealPx(430.0F);
            int videoHeight = (int) DisplayUtils.getRealPx(310.0F);
            lp1.width = videoWidth;
            lp1.height = videoHeight;
            videoPlayerView.setLayoutParams(lp1);

            // The comparison runs from the post's user id, so that id must be non-null here. Only
            // other users' videos get the report menu.
            if (!learningCircle.getUserId().equals(loginedUser.getUserId())) {
                showLongPressedDialog(videoPlayerView, learningCircle, new String[] { "匿名举报" });
            } else {
                videoPlayerView.setOnLongClickListener(null);
            }
        } else {
            videoPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a tip for a share type this screen cannot display. When UnknowShareTypeModel gives a
     * link for that type, tapping the tip opens it in the web view.
     */
    private void initUnkownView(View convertView, final LearningCircle learningCircle) {
        TextView contentText = (TextView) convertView.findViewById(R.id.contentText);

        int shareType = learningCircle.getShareType();
        String tip = UnknowShareTypeModel.getUnknowTypeTip(shareType);
        final String link = UnknowShareTypeModel.getUnknowTypeUrl(shareType);

        contentText.setText(tip);
        // A null link clears the click listener, so a recycled row does not open another type's
        // page.
        if (link != null) {
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWebViewActivity.showWebViewPageByUrl(context, link);
                }
            });
        } else {
            contentText.setOnClickListener(null);
        }

    }

    /**
     * Binds the action popup toggle, the praise summary, the comment list and the praise and
     * comment buttons. The handlers keep the popup state in lastActionLayout.
     */
    private void initPraiseAndCommentView(final int position, View convertView, final LearningCircle learningCircle) {
        final LinearLayout actionImageLayout = (LinearLayout) convertView.findViewById(R.id.actionImageLayout);
        final RelativeLayout actionLayout = (RelativeLayout) convertView.findViewById(R.id.actionLayout);
        final LinearLayout praiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
        final TextView praiseText = (TextView) convertView.findViewById(R.id.praiseText);
        final LinearLayout commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
        final View line = convertView.findViewById(R.id.line);
        final RelativeLayout actionResultLayout = (RelativeLayout) convertView.findViewById(R.id.actionResultLayout);

        final LinearLayout praiseListLayout = (LinearLayout) convertView.findViewById(R.id.praiseListLayout);
        final TextView praiseTextView = (TextView) convertView.findViewById(R.id.praiseTextView);

        final MyListView commentListView = (MyListView) convertView.findViewById(R.id.commentListView);

        actionImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Another row's open popup is hidden before this one toggles.
                if (lastActionLayout != null && lastActionLayout != actionLayout) {
                    lastActionLayout.setVisibility(RelativeLayout.INVISIBLE);
                    lastActionLayout = null;
                }

                if (actionLayout.getVisibility() == RelativeLayout.VISIBLE) {
                    actionLayout.setVisibility(RelativeLayout.INVISIBLE);
                } else {
                    actionLayout.setVisibility(RelativeLayout.VISIBLE);
                }
                // Remembered only while the popup is shown, so isShowActionLayout returns true
                // only when a popup is actually open.
                lastActionLayout = actionLayout.getVisibility() == RelativeLayout.VISIBLE ? actionLayout : null;
            }
        });

        List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
        List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();

        if (!Validators.isEmpty(praiseList)) {
            praiseListLayout.setVisibility(View.VISIBLE);

            // Collects the praising users' ids to check whether the logged-in user is among them.
            // The label then reads "取消" if so, or "赞" if not. The praise success handler later
            // reads this label to decide what happened.
            List<String> praiseUserIds = new ArrayList<String>();
            for (LearningCirclePraiseDto item : praiseList) {
                praiseUserIds.add(item.getUserId());
            }

            if (praiseUserIds.contains(loginedUser.getUserId())) {
                praiseText.setText("取消");
            } else {
                praiseText.setText("赞");
            }
            // The summary gets the selected praise icon on its left and the names built by
            // getPraiseText. The list is known to be non-empty here.
            SkinChooseUtil.setDrawableLeft(praiseTextView, R.drawable.icon_praise_btn_sel);
            praiseTextView.setText(getPraiseText(praiseList));
        } else {
            praiseListLayout.setVisibility(View.GONE);
            praiseText.setText("赞");
        }

        if (commentList != null && !Validators.isEmpty(commentList)) {
            line.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
            // A new comment adapter is made on every bind. Its reply and delete callbacks forward
            // to the adapter's listeners, adding this row's position and, for replies, the post
            // id.
            LearningCommentAdapter learningCommentAdapter = new LearningCommentAdapter(context, loginedUser, commentList, new Callback2() {
                @Override
                public void callback(Object... datas) {
                    if (commentListener != null) {
                        // 回复某条评论
                        commentListener.callback(BaseActivity.REPLY_TO_COMMENT, datas[0], position, learningCircle.getId());
                    }
                }
            }, new Callback2() {
                @Override
                public void callback(Object... datas) {
                    if (deleteCommentListener != null) {
                        deleteCommentListener.callback(position, datas[0]);
                    }
                }
            });
            commentListView.setAdapter(learningCommentAdapter);
        } else {
            line.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
        }

        // The whole result area is hidden only when there are neither comments nor praises.
        if (Validators.isEmpty(commentList) && Validators.isEmpty(praiseList)) {
            actionResultLayout.setVisibility(View.GONE);
        } else {
            actionResultLayout.setVisibility(View.VISIBLE);
        }

        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap closes the popup first. Posts not yet accepted by the server cannot be
                // praised, so the request is skipped for them.
                actionLayout.setVisibility(RelativeLayout.INVISIBLE);
                lastActionLayout = null;

                if (learningCircle.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
                    return;
                }

                BaseHttpTask task = new BaseHttpTask(context, false);

                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                    @Override
                    public void successCallback(Results result) {
                        // 重新绘制点赞数据
                        boolean isPraise = "赞".equals(praiseText.getText());
                        // Whether this was a praise or a cancel is read from the label when the
                        // reply arrives: "赞" means the user was added. A null list is replaced by
                        // a new one, so the first praise works.
                        List<LearningCirclePraiseDto> learningCirclePraiseList = learningCircle.getPraiseList();
                        if (learningCirclePraiseList == null) {
                            learningCirclePraiseList = new ArrayList<LearningCirclePraiseDto>();
                        }
                        if (!isPraise) {
                            // Removes the user's first matching entry and stops at once. Carrying
                            // on over the changed list would make the for-each iterator throw a
                            // ConcurrentModificationException.
                            for (LearningCirclePraiseDto item : learningCirclePraiseList) {
                                if (loginedUser.getUserId().equals(item.getUserId())) {
                                    learningCirclePraiseList.remove(item);
                                    break;
                                }
                            }
                        } else {
                            LearningCirclePraiseDto userDto = new LearningCirclePraiseDto();
                            userDto.setUserId(loginedUser.getUserId());
                            userDto.setRealName(loginedUser.getNickName());
                            userDto.setShowName(loginedUser.getNickName());
                            userDto.setHeadIconUrl(loginedUser.getHeadIcon());

                            // The user is added at index 0 so that their name comes first in the
                            // summary.
                            learningCirclePraiseList.add(0, userDto);
                        }
                        // The summary is rebuilt. When no praise is left, the praise area hides,
                        // and the whole result area hides too if there are no comments.
                        if (!Validators.isEmpty(learningCirclePraiseList)) {
                            actionResultLayout.setVisibility(View.VISIBLE);
                            praiseListLayout.setVisibility(View.VISIBLE);
                            praiseTextView.setText(getPraiseText(learningCirclePraiseList));
                        } else {
                            if (Validators.isEmpty(learningCircle.getCommentList())) {
                                actionResultLayout.setVisibility(View.GONE);
                            }
                            praiseListLayout.setVisibility(View.GONE);
                        }

                        // The label flips to match the new state, ready for the next tap.
                        if (isPraise) {
                            praiseText.setText("取消");
                        } else {
                            praiseText.setText("赞");
                        }

                        // 重新设置item缓存数据
                        learningCircle.setPraiseList(learningCirclePraiseList);
                        // The in-memory JSON and the stored JSON get the same serialized list, so
                        // a rebind or a reload from the database shows the same praises.
                        learningCircle.setPraiseData(JsonEntityUtils.getJsonByPraiseList(learningCirclePraiseList));

                        // 重新设置数据库数据
                        learningCircleDao.modifyLearningCirclePraiseData(learningCircle.getId(), JsonEntityUtils.getJsonByPraiseList(learningCirclePraiseList));

                    }
                });

                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results result) {
                        // On failure, the label and the list stay unchanged, and the server's
                        // message is shown.
                        ToastUtils.displayTextLong(context, "赞失败：" + result.getMessage());
                    }
                });

                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject data) throws JSONException {
                        return JsonEntityUtils.addLearningCirclePraise(data);
                    }
                });

                // Posts topId, userId and shareUserId to "/usershare/praise.htm". The same request
                // is sent for a praise and for a cancel, with no flag saying which.
                Params params = new Params(loginedUser.getTicket());
                String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/usershare/praise.htm";
                Params urlParams = new Params(url);
                Map<String, String> entityMap = new HashMap<String, String>();
                entityMap.put("topId", learningCircle.getId());
                entityMap.put("userId", loginedUser.getUserId());
                entityMap.put("shareUserId", learningCircle.getUserId());
                Params entityParams = new Params(entityMap);

                task.execute(params, urlParams, entityParams);

            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup. Posts not yet accepted by the server cannot be commented on,
                // so the callback is skipped for them.
                actionLayout.setVisibility(RelativeLayout.INVISIBLE);
                lastActionLayout = null;

                if (learningCircle.getStatus() != ShareStatusEnum.SUCCESS.getValue()) {
                    return;
                }
                if (commentListener != null) {
                    // Sends COMMENT_TO_SHARE with the post id and the row position to the
                    // listener.
                    commentListener.callback(BaseActivity.COMMENT_TO_SHARE, learningCircle.getId(), position);
                }
            }
        });

    }

    /**
     * Builds the praise summary from at most the first three show names, joined by commas. The
     * list must be non-empty, or the substring call that drops the last comma gets an end index of
     * -1 and throws.
     */
    private SpannableStringBuilder getPraiseText(List<LearningCirclePraiseDto> praiseList) {
        int count = praiseList.size();
        String otherNameText = "";
        // More than three praises adds a count suffix. For example, with four names "A", "Bob",
        // "Cy" and "D" the content is "A,Bob,Cy 等4人赞".
        if (count > 3) {
            otherNameText = " 等" + count + "人赞";
        }
        StringBuffer nameBuffer = new StringBuffer();
        if (count > 3) {
            count = 3;
        }

        ForegroundColorSpan otherNameTextColorSpan = new ForegroundColorSpan(Color.parseColor("#9b9b9b"));
        for (int i = 0; i < count; i++) {
            nameBuffer.append(praiseList.get(i).getShowName() + ",");
        }
        // Drops the trailing comma of the last name before the suffix is added.
        String content = nameBuffer.substring(0, nameBuffer.length() - 1) + otherNameText;

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        int nextStart = 0;
        // Colors each separating comma "#333333". Tracing the example: "A" ends at 1, so the comma
        // spans 1 to 2, "Bob" then ends at 5 with its comma at 5 to 6, and "Cy" ends at 8 with no
        // comma. nextStart finishes at 8.
        for (int i = 0; i < count; i++) {
            nextStart += praiseList.get(i).getShowName().length();
            if (i != count - 1) {
                ForegroundColorSpan curNameBlueTextColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spanBuilder.setSpan(curNameBlueTextColorSpan, nextStart, ++nextStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // The suffix, from nextStart to the end (8 onward in the example), is colored gray
        // "#9b9b9b". Lists of three or fewer names have no suffix and get no gray span.
        if (!Validators.isEmpty(otherNameText)) {
            spanBuilder.setSpan(otherNameTextColorSpan, nextStart, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spanBuilder;
    }

    /**
     * Opens the author's page with their user id, name and avatar URL. The cover image is added
     * only when the author is the logged-in user.
     */
    private void startActivityToUserCenter(Activity activity, LearningCircle learningCircle) {
        // 跳转到个人动态界面
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(learningCircle.getUserId());
        userInfo.setName(learningCircle.getRealName());
        userInfo.setHeadIconUrl(learningCircle.getHeadIconUrl());
        if (loginedUser.getUserId().equals(learningCircle.getUserId())) {
            userInfo.setCoverImageUrl(loginedUser.getCoverImageUrl());
        }
        Intent intent = new Intent();
        intent.setClass(activity, LearningUserActivity.class);
        intent.putExtra("user_info", userInfo);
        // Starts the screen with FLAG_ACTIVITY_NO_USER_ACTION, which replaces any flags set on the
        // intent earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivity(intent);
    }
}
