/*
 * Adapter that lists a learning-circle post's comments, inflating a new row for each position from
 * the list passed in. A row shows the words with an optional reply target and voice clip. Tapping
 * another user's comment hands it to replyCommentListener. Tapping one's own, or long-pressing any
 * comment, opens a menu of copy, delete and anonymous report that depends on the owner and on
 * whether there is a clip. A successful delete removes the comment from the shared list, recounts
 * through initData, notifies deleteCommentListener and redraws.
 */
package com.selmelia.jalvilio.android.adapter.learning;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.resourse.TextResource;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class LearningCommentAdapter extends MBaseAdapter {
    private final BaseActivity context;
    private final LoginedUser loginedUser;
    /**
     * The constructor keeps the caller's list reference, so a delete that succeeds removes the
     * comment from the caller's list too.
     */
    private final List<LearningCircleCommentDto> learningCommentList;
    private final Callback2 replyCommentListener;
    private final Callback2 deleteCommentListener;
    /**
     * The row count reported by getCount; only initData sets it.
     */
    private int showCount = 0;

    public LearningCommentAdapter(BaseActivity context, LoginedUser loginedUser, List<LearningCircleCommentDto> learningCommentList
            , Callback2 replyCommentListener
            , Callback2 deleteCommentListener) {
        this.context = context;
        this.loginedUser = loginedUser;
        this.learningCommentList = learningCommentList;
        this.replyCommentListener = replyCommentListener;
        this.deleteCommentListener = deleteCommentListener;

        initData();
    }

    /**
     * Sets the inherited collapsibleState to 0 below ten comments and to 2 from ten up; showCount
     * is the full size in both cases. For example, ten comments give state 2 and count 10, and one
     * delete gives state 0 and count 9.
     */
    private void initData(){
        int learningCommentSize = learningCommentList.size();
        if(learningCommentSize < 10){
            collapsibleState = 0;
            showCount = learningCommentSize;
        }else{
            collapsibleState = 2;
            showCount = learningCommentSize;
        }
    }

    @Override
    public int getCount() {
        return showCount;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty list gives no view for the position.
        if (Validators.isEmpty(learningCommentList)){
            return null;
        }

        final LearningCircleCommentDto comment = learningCommentList.get(position);
        // convertView is not used; each call inflates a new row, so the addRule and padding
        // changes below always start from the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.learning_circle_comment_item, null);
        RelativeLayout commentLayout = (RelativeLayout) view.findViewById(R.id.commentLayout);
        CustomURLTextView wordsText = (CustomURLTextView) view.findViewById(R.id.wordsText);
        LinearLayout voicePlayLayout = (LinearLayout) view.findViewById(R.id.voicePlayLayout);
        final ImageButton voicePlayButton = (ImageButton) view.findViewById(R.id.voicePlayButton);
        TextView voiceLengthView = (TextView) view.findViewById(R.id.voiceLengthView);

        SpannableString spannableString = new SpannableString(comment.getWords());
        boolean isPureUrl = UrlCheck.checkUrl(spannableString, 15);
        // Combines the author's show name, the reply target and the words; the checkUrl result
        // goes in as the last flag.
        TextResource.setLearningCommentWords(wordsText, comment.getShowName(), comment.getReplyUserId(), comment.getReplyShowName(), comment.getWords(), SkinResourcesUtils.getColor(R.color.skin_text2), isPureUrl);

        if (!Validators.isEmpty(comment.getSounds())) {
            // 判断是否是语音对评论
            if (Validators.isEmpty(comment.getReplyUserId())) {
                // For a top-level voice comment, the words are centred vertically and the clip
                // sits to their right. For a reply, the else branch puts the clip under the words.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) wordsText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                wordsText.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams voicePlayLayoutLayoutParams = (RelativeLayout.LayoutParams) voicePlayLayout.getLayoutParams();
                voicePlayLayoutLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.wordsText);
                voicePlayLayout.setLayoutParams(voicePlayLayoutLayoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voicePlayLayout.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.wordsText);
                voicePlayLayout.setLayoutParams(layoutParams);
            }
            voicePlayLayout.setVisibility(View.VISIBLE);
            voicePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback goes through the hosting BaseActivity, which receives the button
                    // along with the clip URL.
                    context.playVoice(context, comment.getSounds(), voicePlayButton);
                }
            });
            voicePlayLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on the clip offers a report only on other users' comments, and
                    // returns false.
                    if (!comment.getUserId().equals(loginedUser.getUserId())) {
                        showLongPressedDialog(new String[]{"匿名举报"}, comment);
                    }
                    return false;
                }
            });
            // A timeLength of 8 is shown as 8”.
            voiceLengthView.setText(comment.getTimeLength() + "”");
        }
        // Only the first row loses the layout's padding; every other row keeps it because each row
        // is freshly inflated.
        if (position == 0) {
            commentLayout.setPadding(0, 0, 0, 0);
        }

        // A tap on another user's comment starts a reply when a listener is set. On one's own
        // comment it opens copy and delete, or delete alone when the comment has a clip.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 回复评论
                if (!comment.getUserId().equals(loginedUser.getUserId())) {
                    if (replyCommentListener != null){
                        replyCommentListener.callback(comment);
                    }
                } else {
                    if (Validators.isEmpty(comment.getSounds())) {
                        showLongPressedDialog(new String[]{"复制", "删除"}, comment);
                    } else {
                        showLongPressedDialog(new String[]{"删除"}, comment);
                    }
                }
            }
        };

        // Shows the same owner-and-clip matrix as a tap, but offers report instead of reply for
        // other users; the press is always consumed.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v instanceof TextView) {
                    v.setTag(false);
                }
                if (!comment.getUserId().equals(loginedUser.getUserId())) {
                    if (Validators.isEmpty(comment.getSounds())) {
                        showLongPressedDialog(new String[]{"复制", "匿名举报"}, comment);
                    } else {
                        showLongPressedDialog(new String[]{"匿名举报"}, comment);
                    }
                } else {
                    if (Validators.isEmpty(comment.getSounds())) {
                        showLongPressedDialog(new String[]{"复制", "删除"}, comment);
                    } else {
                        showLongPressedDialog(new String[]{"删除"}, comment);
                    }
                }
                return true;
            }
        };

        // The text and the whole row share both listeners, so they respond alike.
        wordsText.setOnClickListener(onClickListener);
        wordsText.setOnLongClickListener(onLongClickListener);
        commentLayout.setOnClickListener(onClickListener);
        commentLayout.setOnLongClickListener(onLongClickListener);

        return view;
    }

    /**
     * Options are matched by their exact label text; the comment argument supplies the words to
     * copy and the id to delete or report.
     */
    private void showLongPressedDialog(String[] items, final LearningCircleCommentDto comment) {
        MultiSelDialog md = new MultiSelDialog(context);
        md.setItems(items, new MultiSelDialog.OnClickListener() {
            @Override
            public void onClick(MultiSelDialog dialog, int which, String selectedText) {
                if ("复制".equals(selectedText)) {
                    ClipboardUtils.copyText(context, comment.getWords());
                } else if ("删除".equals(selectedText)) {
                    BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
                    baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            // The list is recounted before the callback and notifyDataSetChanged,
                            // so the redraw already sees the smaller showCount.
                            learningCommentList.remove(comment);
                            initData();
                            if (deleteCommentListener != null){
                                deleteCommentListener.callback(comment);
                            }

                            notifyDataSetChanged();
                        }
                    });
                    baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                        @Override
                        public void failCallback(Results results) {
                            ToastUtils.displayTextLong(context, "删除失败：" + results.getMessage());
                        }
                    });

                    baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return JsonEntityUtils.deleteLearningCircleItem(data);
                        }
                    });

                    // execute receives its parameters in this order: the user's ticket, the
                    // endpoint URL, then the form map.
                    Params param = new Params(loginedUser.getTicket());

                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/usershare/delShare.htm";
                    Params urlparam = new Params(url);
                    // 配置参数
                    Map<String, String> params = new HashMap<String, String>();
                    // The comment is deleted through the share-deletion endpoint: shareId is the
                    // comment id, and shareType is the COMMENT value as a string.
                    params.put("shareId", comment.getCommentId());
                    params.put("shareType", ShareTypeEnum.COMMENT.getValue() + "");
                    baseHttpTask.execute(param, urlparam, new Params(params));
                } else if("匿名举报".equals(selectedText)){
                    // The report goes through ForbiddenWordsHttpUtils with the XXQ source and the
                    // comment id.
                    ForbiddenWordsHttpUtils.showAnonymousReport(context, ReportSourceEnum.XXQ, comment.getCommentId());
                }
            }
        });
        md.show();
    }
}
