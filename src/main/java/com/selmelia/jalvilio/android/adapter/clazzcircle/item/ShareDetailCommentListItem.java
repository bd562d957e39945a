/*
 * Shows one comment row in a share's detail view and wires what its taps do. bind fills in the
 * avatar, name and date, then either a voice clip or the comment text. It also installs listeners:
 * the avatar opens the author's profile, the voice strip stops any playing video and plays the
 * clip, and long presses open a menu of copy and anonymous-report options. Which options appear
 * depends on whether the comment's user id equals userId. An item can be bound again for another
 * comment; bind overwrites the comment field, and the copy option reads that field.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.resourse.TextResource;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.video.VideoPlayerView;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Inflates listview_comment_item into itself once in the constructor; after that, only bind
 * changes the content.
 */
public class ShareDetailCommentListItem extends FrameLayout {
    private RelativeLayout commentListLayout;
    private ImageView headPortrait;
    private TextView realName;
    private TextView time;
    private CustomURLTextView content;
    private LinearLayout soundsLayout;
    private ImageButton conterCommentMp3View;
    private TextView soundsText;

    private Context context;
    /**
     * Set by each bind and read when the copy option copies the words, so it always holds the most
     * recently bound comment.
     */
    public GroupComment comment;

    /**
     * Avatar edge length in pixels, worked out once from 68 by DisplayUtils.getRealPx and applied
     * on every bind.
     */
    private int px68;

    /**
     * Receives the bound comment when the row, or the text of a text comment, is tapped.
     */
    public interface OnItemClickCallback {
        public void onItemClick(GroupComment comment);
    }

    public ShareDetailCommentListItem(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.listview_comment_item, this);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException while the item is being built.
        px68 = DisplayUtils.getRealPx((Activity) context, 68);

        commentListLayout = (RelativeLayout) findViewById(R.id.commentListLayout);
        headPortrait = (ImageView) findViewById(R.id.headPortraitView);
        realName = (TextView) findViewById(R.id.realNameText);
        time = (TextView) findViewById(R.id.commentTimeText);
        content = (CustomURLTextView) findViewById(R.id.contentText);
        soundsLayout = (LinearLayout) findViewById(R.id.soundsLayout);
        conterCommentMp3View = (ImageButton) findViewById(R.id.conterCommentMp3View);
        soundsText = (TextView) findViewById(R.id.soundsText);
    }

    /**
     * userId decides between own and other users' comments through
     * comment.getUserId().equals(userId). The comment's user id must be non-null, but a null
     * userId just makes every comment count as another user's. videoPlayerView may be null, and
     * mediaPlayerModel is used only when the clip is tapped.
     */
    public void bind(final GroupComment comment, int position, final String userId, final MediaPlayerModel mediaPlayerModel, final VideoPlayerView videoPlayerView, final OnItemClickCallback onItemClickCallback) {
        this.comment = comment;
        commentListLayout.setVisibility(View.VISIBLE);
        realName.setText(comment.getCommentRemarkName());
        // getCreationTime() is unboxed with longValue(), so a comment without a creation time
        // throws NullPointerException here.
        time.setText(DateUtils.getClassDateString(comment.getCreationTime().longValue()));

        // The avatar is forced to a px68 square on every bind, whatever size the layout gives it.
        RelativeLayout.LayoutParams headPortraitLP = (RelativeLayout.LayoutParams) headPortrait.getLayoutParams();
        headPortraitLP.width = px68;
        headPortraitLP.height = px68;
        headPortrait.setLayoutParams(headPortraitLP);
        if (!Validators.isEmpty(comment.getHeadIconUrl())) {
            BitmapUtils.loadImg4Url(context, headPortrait, comment.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
        } else {
            // With no avatar URL, a bundled image is loaded through the IMAGE_RESOURCE type
            // instead of the small-avatar URL type.
            BitmapUtils.loadImg4Url(context, headPortrait, "2131230869", ImageEnums.IMAGE_RESOURCE);
        }

        headPortrait.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The profile screen gets an EtohUser holding only the user id and real name,
                // under the "userinfo" extra; the row itself shows the remark name.
                EtohUser obj = new EtohUser();

                obj.setUserId(comment.getUserId());
                obj.setName(comment.getRealName());

                Intent intent = new Intent();
                intent.setClass(getContext(), UserInfoActivity.class);
                intent.putExtra("userinfo", obj);
                // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving
                // onUserLeaveHint when the profile covers it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                getContext().startActivity(intent);
            }
        });

        // A non-empty sounds value picks the voice layout; otherwise the else branch lays out a
        // text comment.
        if (!Validators.isEmpty(comment.getSounds())) {
            soundsLayout.setVisibility(View.VISIBLE);

            // 判断是否是语音对评论
            if (Validators.isEmpty(comment.getReplyUserId())) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                // The text line drops a text comment's handlers, so its taps reach the row.
                content.setOnClickListener(null);
                content.setOnLongClickListener(null);
                content.setClickable(false);
                content.setLongClickable(false);
                // The words argument is empty here, so only the reply target's id and remark name
                // are passed to the text line above the clip.
                TextResource.setLearningCommentWords(content, "", comment.getReplyUserId(), comment.getReplyRemarkName(), "", SkinResourcesUtils.getColor(R.color.skin_text2), false);
                // For a reply, the clip sits under the text line with a 4-pixel top margin
                // (setMargins takes pixels).
                RelativeLayout.LayoutParams soundsLayoutLP = (RelativeLayout.LayoutParams) soundsLayout.getLayoutParams();
                soundsLayoutLP.addRule(RelativeLayout.BELOW, R.id.contentText);
                soundsLayoutLP.setMargins(0, 4, 0, 0);
                soundsLayout.setLayoutParams(soundsLayoutLP);
            }

            soundsLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A given video view is put back in its stopped state before the voice plays:
                    // cover and play button shown, progress hidden, video stopped and marked
                    // canceled.
                    if (videoPlayerView != null) {
                        VideoPlayerView player = videoPlayerView;
                        player.setBackgroundVisible(View.VISIBLE);
                        player.setPlayBtnVisible(View.VISIBLE);
                        player.getProgressBar().setVisibility(View.INVISIBLE);
                        player.stopVideo();
                        player.setIsCanceled(true);
                    }
                    // The clip starts 200 ms after the tap, on a Handler bound to the thread that
                    // handled the click.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mediaPlayerModel.playVoiceByUrl(getContext(), comment.getSounds(), conterCommentMp3View);
                        }
                    }, 200L);
                }
            });
            // The length gets a closing mark appended, so a timeLength of 12 shows as 12”.
            soundsText.setText(comment.getTimeLength() + "”");

            // Only other users' voice comments offer a report. For one's own, the listener is
            // cleared so that one left by an earlier bind of this item does not stay.
            if (!comment.getUserId().equals(userId)) {
                soundsLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (v instanceof TextView) {
                            v.setTag(false);
                        }
                        MultiSelDialog md = new MultiSelDialog(getContext());
                        md.setItems(new String[]{"匿名举报"}, new MultiSelDialog.OnClickListener() {
                            @Override
                            public void onClick(MultiSelDialog dialog, int which, String selectedText) {
                                if ("匿名举报".equals(selectedText)) {
                                    ForbiddenWordsModel.getInstance().showAnonymousReport(getContext(), comment.getId());
                                }
                            }
                        });
                        md.show();
                        // Returning true consumes the press, so releasing it does not also play
                        // the voice.
                        return true;
                    }
                });
            }else {
                soundsLayout.setOnLongClickListener(null);
            }

            // On a voice comment, a long press on another user's row opens the report option and
            // consumes the press. On one's own row it shows nothing and returns false.
            commentListLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (Validators.isEmpty(comment.getSounds())) {
                        if (!comment.getUserId().equals(userId)) {
                            showDialogForLongPressed(new String[]{"复制", "匿名举报"}, comment.getId());
                        } else {
                            showDialogForLongPressed(new String[]{"复制"}, comment.getId());
                        }
                    } else {
                        if (!comment.getUserId().equals(userId)) {
                            showDialogForLongPressed(new String[]{"匿名举报"}, comment.getId());
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Both the voice and text branches hand the tapped comment to the callback and ignore
            // a null callback.
            commentListLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickCallback != null) {
                        onItemClickCallback.onItemClick(comment);
                    }
                }
            });

        } else {
            soundsLayout.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(comment.getWords());
            // The checkUrl result is passed as the final flag of setLearningCommentWords.
            boolean isPureUrl = UrlCheck.checkUrl(spannableString, 15);
            TextResource.setLearningCommentWords(content, "", comment.getReplyUserId(), comment.getReplyRemarkName(), comment.getWords(), SkinResourcesUtils.getColor(R.color.skin_text2), isPureUrl);
            // Setting click and long-click listeners makes content clickable and long-clickable
            // again, undoing setClickable(false) left by an earlier voice-reply bind.
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickCallback != null) {
                        onItemClickCallback.onItemClick(comment);
                    }
                }
            });

            // Text comments offer copy plus report for other users, or copy alone for one's own;
            // the press is always consumed.
            content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (v instanceof TextView) {
                        v.setTag(false);
                    }
                    if (Validators.isEmpty(comment.getSounds())) {
                        if (!comment.getUserId().equals(userId)) {
                            showDialogForLongPressed(new String[]{"复制", "匿名举报"}, comment.getId());
                        } else {
                            showDialogForLongPressed(new String[]{"复制"}, comment.getId());
                        }
                    } else {
                        if (!comment.getUserId().equals(userId)) {
                            showDialogForLongPressed(new String[]{"匿名举报"}, comment.getId());
                        }
                    }
                    return true;
                }
            });

            // The row forwards its taps and long presses to content, so pressing anywhere on the
            // row behaves like pressing the text.
            commentListLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.performClick();
                }
            });

            commentListLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    content.performLongClick();
                    return true;
                }
            });
        }
    }

    /**
     * Options are matched by their exact label text. The report option uses the forbiddenId
     * captured at the call, while the copy option uses the words of the comment field.
     */
    private void showDialogForLongPressed(String[] items, final String forbiddenId) {
        MultiSelDialog md = new MultiSelDialog(getContext());
        md.setItems(items, new MultiSelDialog.OnClickListener() {
            @Override
            public void onClick(MultiSelDialog dialog, int which, String selectedText) {
                if ("匿名举报".equals(selectedText)) {
                    ForbiddenWordsModel.getInstance().showAnonymousReport(getContext(), forbiddenId);
                }else if ("复制".equals(selectedText)) {
                    ClipboardUtils.copyText(context, comment.getWords());
                }
            }
        });
        md.show();
    }
}
