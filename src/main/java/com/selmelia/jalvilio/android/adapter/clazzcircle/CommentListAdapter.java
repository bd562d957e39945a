/*
 * Builds one list row for each comment of a group share, chooses one of three row layouts from
 * which of the reply, voice and text fields are filled, and wires click and long-press handlers
 * onto each row. Taps and long presses either hand the comment to the caller's reply callback or
 * open a MultiSelDialog whose option set depends on whether the viewer wrote the comment, whether
 * it has a voice clip and the graduation flag. The chosen dialog option copies the text, opens the
 * anonymous report flow or sends a delete request. A successful delete removes the comment from
 * the list shared with the caller, notifies the caller and refreshes the list. Tapping a voice
 * area stops any playing video and plays the clip through the shared MediaPlayerModel after a
 * short delay.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.GroupComment;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.resourse.TextResource;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Adapter whose row count and row contents come straight from the comment list it was given, so
 * any change to that list shows up on the next refresh.
 */
public class CommentListAdapter extends MBaseAdapter {

    private final Context context;

    private final LoginedUser loginedUser;

    /**
     * When true, tapping another user's comment never starts a reply, and menus drop every report
     * and delete option, leaving only copy on comments without a voice clip.
     */
    private final boolean isGraduation;

    /**
     * Sent as the groupId field of the delete request, so it has to identify the group the shown
     * comments belong to.
     */
    private final String groupId;

    /**
     * Holds the caller's list object itself, not a copy, so a successful delete here also removes
     * the comment from the caller's list.
     */
    private final List<GroupComment> groupCommentList;

    /**
     * May be null; reply taps are then ignored.
     */
    private final Callback2 replyCommentListener;

    /**
     * May be null; it is called only after the server confirms a delete and the comment has left
     * the list.
     */
    private final Callback2 deleteCommentListener;

    /**
     * Shared player used for every voice clip in the list, so playing one clip goes through the
     * same object for all rows.
     */
    private final MediaPlayerModel mediaPlayerModel;

    /**
     * Only non-final field; may be null, in which case tapping a voice clip does not try to stop a
     * video first.
     */
    private VideoPlayerModel videoPlayerModel;

    /**
     * Stores every argument as given and does no checks; the list, context and logged-in user are
     * used later by every row and request.
     */
    public CommentListAdapter(Context context, LoginedUser loginedUser, boolean isGraduation, String groupId,
            List<GroupComment> groupCommentList, Callback2 replyCommentListener, Callback2 deleteCommentListener,
            MediaPlayerModel mediaPlayerModel, VideoPlayerModel videoPlayerModel) {
        this.context = context;
        this.loginedUser = loginedUser;
        this.isGraduation = isGraduation;
        this.groupId = groupId;
        this.groupCommentList = groupCommentList;
        this.replyCommentListener = replyCommentListener;
        this.deleteCommentListener = deleteCommentListener;
        this.mediaPlayerModel = mediaPlayerModel;
        this.videoPlayerModel = videoPlayerModel;
    }

    /**
     * Reads the size of the shared list each time, so after a delete removes an item the next
     * layout pass sees one fewer row.
     */
    @Override
    public int getCount() {
        return groupCommentList.size();
    }

    /**
     * convertView is never reused: every call inflates a new row, looks up its views and attaches
     * new listeners bound to the comment at this position.
     */
    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        final GroupComment comment = groupCommentList.get(position);

        // view and imageButton are set only in the two voice branches; view staying null is what
        // later skips the voice playback wiring for text rows.
        View itemView;
        ImageButton imageButton = null;
        View view = null;

        // 语音在右侧
        if (Validators.isEmpty(comment.getReplyUserId()) && Validators.isEmpty(comment.getWords())) {
            // First voice layout: chosen when the comment has no reply target and no text,
            // whatever its sounds field holds. Example: replyUserId "" and words "" land here, and
            // the name line is built with empty reply and text parts.
            itemView = LayoutInflater.from(context).inflate(R.layout.listview_share_comment_item_4_sound_right, null);
            CustomURLTextView textWords = (CustomURLTextView) itemView.findViewById(R.id.textWords);
            view = itemView.findViewById(R.id.soundsLayout);
            TextView soundsText = (TextView) itemView.findViewById(R.id.soundsText);
            imageButton = (ImageButton) itemView.findViewById(R.id.conterCommentMp3View);
            // 显示评论人姓名
            TextResource.setLearningCommentWords(textWords, comment.getCommentRemarkName(), "", "", "",
                    SkinResourcesUtils.getColor(R.color.skin_text2), false);
            // Duration text is the time length followed by a closing quote mark, so a length of 12
            // shows as 12”.
            soundsText.setText(comment.getTimeLength() + "”");

            // Tap on the whole row: a comment by someone else starts a reply unless graduation
            // mode is on, while a comment by the viewer opens the same option menu as a long press
            // on it.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!comment.getUserId().equals(loginedUser.getUserId())) {
                        if (!isGraduation && replyCommentListener != null) {
                            replyCommentListener.callback(comment);
                        }
                    } else {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (isGraduation) {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "删除" }, comment);
                            }
                        }
                    }
                }
            });
            // Long press on the row. For others' comments: no clip gives copy plus report, or copy
            // alone in graduation mode, and a clip gives report alone; for the viewer's own
            // comments: no clip gives copy plus delete, or copy alone in graduation mode, and a
            // clip gives delete alone. A clip in graduation mode shows no menu at all.
            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!comment.getUserId().equals(loginedUser.getUserId())) {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "复制", "匿名举报" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "匿名举报" }, comment);
                            }
                        }

                    } else {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (isGraduation) {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "删除" }, comment);
                            }
                        }
                    }
                    // Returns true in every case, even when no dialog is shown, so the long press
                    // is always consumed and no click follows it.
                    return true;
                }
            });
        }
        // 语音在下方
        else if (!Validators.isEmpty(comment.getReplyUserId()) && !Validators.isEmpty(comment.getSounds())) {
            // Second voice layout: chosen only when the comment replies to someone and carries a
            // clip, so the name line includes the reply target's id and remark name. Because
            // sounds is non-empty here, the viewer's own comment always gets the delete-only menu
            // outside graduation mode.
            itemView = LayoutInflater.from(context).inflate(R.layout.listview_share_comment_item_4_sound_below, null);
            CustomURLTextView textWords = (CustomURLTextView) itemView.findViewById(R.id.textWords);
            view = itemView.findViewById(R.id.soundsLayout);
            TextView soundsText = (TextView) itemView.findViewById(R.id.soundsText);
            imageButton = (ImageButton) itemView.findViewById(R.id.conterCommentMp3View);
            // 显示评论人姓名
            TextResource.setLearningCommentWords(textWords, comment.getCommentRemarkName(), comment.getReplyUserId(),
                    comment.getReplyRemarkName(), "", SkinResourcesUtils.getColor(R.color.skin_text2), false);
            soundsText.setText(comment.getTimeLength() + "”");

            // Same tap rules as the first voice layout; the no-clip branches below cannot be
            // reached, since this layout requires a clip.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!comment.getUserId().equals(loginedUser.getUserId())) {
                        if (!isGraduation && replyCommentListener != null) {
                            replyCommentListener.callback(comment);
                        }
                    } else {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (isGraduation) {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "删除" }, comment);
                            }
                        }
                    }
                }
            });
            // Same long-press menu choice as the first voice layout; with a clip always present,
            // only the report or delete single-option menus, or none, can result.
            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!comment.getUserId().equals(loginedUser.getUserId())) {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "复制", "匿名举报" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "匿名举报" }, comment);
                            }
                        }

                    } else {
                        if (Validators.isEmpty(comment.getSounds())) {
                            if (isGraduation) {
                                showDialogForLongPressed(new String[] { "复制" }, comment);
                            } else {
                                showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                            }
                        } else {
                            if (!isGraduation) {
                                showDialogForLongPressed(new String[] { "删除" }, comment);
                            }
                        }
                    }
                    // Consumes the long press whether or not a menu opened.
                    return true;
                }
            });
        }
        // 只有文字
        else {
            // Text layout with a reply target: reply id set and no clip. Example: replyUserId set,
            // sounds "" and words "ok" land here and show name, reply target and text, with the
            // last flag true, unlike the voice rows.
            if (!Validators.isEmpty(comment.getReplyUserId()) && Validators.isEmpty(comment.getSounds())) {
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_share_comment_item_4_words, null);
                CustomURLTextView textWords = (CustomURLTextView) itemView.findViewById(R.id.textWords);
                // 显示评论人姓名
                TextResource.setLearningCommentWords(textWords, comment.getCommentRemarkName(),
                        comment.getReplyUserId(), comment.getReplyRemarkName(), comment.getWords(),
                        SkinResourcesUtils.getColor(R.color.skin_text2), true);

                // Listeners go on the text view instead of the row, so only presses on the text
                // trigger them.
                textWords.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!comment.getUserId().equals(loginedUser.getUserId())) {
                            if (!isGraduation && replyCommentListener != null) {
                                replyCommentListener.callback(comment);
                            }
                        } else {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "删除" }, comment);
                                }
                            }
                        }
                    }
                });

                // 长按操作
                textWords.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Before choosing the menu, sets the pressed view's tag to Boolean false;
                        // the check only guards the cast-free tag write to text views.
                        if (v instanceof TextView) {
                            v.setTag(false);
                        }
                        if (!comment.getUserId().equals(loginedUser.getUserId())) {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制", "匿名举报" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "匿名举报" }, comment);
                                }
                            }
                        } else {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "删除" }, comment);
                                }
                            }
                        }

                        // Always consumes the long press so no tap handling follows it.
                        return true;
                    }
                });
            } else {
                // Every remaining comment uses the text layout without a reply target, including a
                // comment with a reply target and a clip but which failed the earlier checks, and
                // a comment with text and a clip but no reply target; only the name and the text
                // are passed.
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_share_comment_item_4_words, null);
                CustomURLTextView textWords = (CustomURLTextView) itemView.findViewById(R.id.textWords);
                // 显示评论人姓名
                TextResource.setLearningCommentWords(textWords, comment.getCommentRemarkName(), "", "",
                        comment.getWords(), SkinResourcesUtils.getColor(R.color.skin_text2), true);

                // Same tap behaviour as the reply text row, written with the own-comment test
                // first instead of negated.
                textWords.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.getUserId().equals(loginedUser.getUserId())) {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "删除" }, comment);
                                }
                            }
                        } else {
                            if (!isGraduation && replyCommentListener != null) {
                                replyCommentListener.callback(comment);
                            }
                        }
                    }
                });

                // 长按操作
                textWords.setOnLongClickListener(new OnLongClickListener() {
                    // Same tag write and menu selection as the reply text row.
                    @Override
                    public boolean onLongClick(View v) {
                        if (v instanceof TextView) {
                            v.setTag(false);
                        }
                        if (!comment.getUserId().equals(loginedUser.getUserId())) {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制", "匿名举报" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "匿名举报" }, comment);
                                }
                            }
                        } else {
                            if (Validators.isEmpty(comment.getSounds())) {
                                if (isGraduation) {
                                    showDialogForLongPressed(new String[] { "复制" }, comment);
                                } else {
                                    showDialogForLongPressed(new String[] { "复制", "删除" }, comment);
                                }
                            } else {
                                if (!isGraduation) {
                                    showDialogForLongPressed(new String[] { "删除" }, comment);
                                }
                            }
                        }
                        // Consumes the long press in every case.
                        return true;
                    }
                });
            }
        }

        // 播放语音
        if (view != null) {
            // Copied into a final local so the click listener and the delayed runnable can reach
            // the button of this row.
            final ImageButton finalImageButton = imageButton;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 停止播放视频
                    if (videoPlayerModel != null && videoPlayerModel.getPlayerView() != null) {
                        // Resets the video view to its idle look (play button and background
                        // visible, progress hidden), stops it and marks it cancelled before any
                        // voice starts, so only one medium plays at a time.
                        videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
                        videoPlayerModel.setBackGroundVisible(View.VISIBLE);
                        videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
                        videoPlayerModel.stopVideo();
                        videoPlayerModel.getPlayerView().setIsCanceled(true);
                    }

                    // A sounds value containing "http" is played as a remote URL as given;
                    // anything else is treated as a stored file name and resolved through
                    // FileUtils.getVoiceFile.
                    String finalVoiceStr = "";
                    if (comment.getSounds().contains("http")) {
                        finalVoiceStr = comment.getSounds();
                    } else {
                        finalVoiceStr = FileUtils.getVoiceFile(comment.getSounds());
                    }
                    final String finalVoiceStrTmp = finalVoiceStr;

                    // A Handler created here binds to the thread running the click, the UI thread,
                    // so playback starts there 200 ms after the video stop calls instead of at
                    // once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mediaPlayerModel.playVoiceByUrl(context, finalVoiceStrTmp, finalImageButton);
                        }
                    }, 200);
                }
            });
            // The voice area gets its own long-press menu only for another user's comment outside
            // graduation mode, and that menu only ever offers the anonymous report.
            if (!comment.getUserId().equals(loginedUser.getUserId())) {
                if (!isGraduation) {
                    view.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (v instanceof TextView) {
                                v.setTag(false);
                            }
                            // Builds its dialog directly instead of calling
                            // showDialogForLongPressed, because the only option here is the
                            // report.
                            MultiSelDialog dialog = new MultiSelDialog(context);
                            dialog.setItems(new String[] { "匿名举报" }, new MultiSelDialog.OnClickListener() {
                                @Override
                                public void onClick(MultiSelDialog dialog, int which, String text) {
                                    if ("匿名举报".equals(text)) {
                                        ForbiddenWordsModel.getInstance().showAnonymousReport(context, comment.getId());
                                    }
                                }
                            });
                            dialog.show();
                            // Returning false leaves the long press unconsumed, so Android can
                            // still deliver a click to this view on release, which starts
                            // playback.
                            return false;
                        }
                    });
                } else {
                    // Clears any long-press listener on the voice area in graduation mode, so no
                    // report menu is offered there.
                    view.setOnLongClickListener(null);
                }
            } else {
                // Own comments get no long-press menu on the voice area itself.
                view.setOnLongClickListener(null);
            }
        }

        // The row is returned whether or not voice wiring happened; text rows skip that block
        // because view stayed null.
        return itemView;
    }

    /**
     * Opens a dialog listing the given options and acts on the text of the chosen item, so labels
     * passed in must match the strings compared below exactly or the choice does nothing.
     */
    private void showDialogForLongPressed(final String[] operations, final GroupComment comment) {
        MultiSelDialog dialog = new MultiSelDialog(context);
        dialog.setItems(operations, new MultiSelDialog.OnClickListener() {
            @Override
            public void onClick(MultiSelDialog dialog, int which, String text) {
                // Copies only the comment text; for a voice-only comment that text is whatever
                // words holds, which may be empty.
                if ("复制".equals(text)) {
                    ClipboardUtils.copyText(context, comment.getWords());
                } else if ("删除".equals(text)) {
                    // Delete sends the comment id with the comment share type, turned into a
                    // String by concatenation with an empty string.
                    sendRequestTaskThree(comment.getId(), ShareTypeEnum.COMMENT.getValue() + "", comment);
                } else if ("匿名举报".equals(text)) {
                    ForbiddenWordsModel.getInstance().showAnonymousReport(context, comment.getId());
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the delete request for one comment and applies the result only on success, so the row
     * stays in place when the server rejects the call.
     */
    private void sendRequestTaskThree(final String shareId, final String shareType, final GroupComment comment) {
        // A new task is created per request, so two quick deletes run as separate tasks.
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results rs) {
                // Removal happens before notifyDataSetChanged so that getCount and getView already
                // see the shorter list when the list view refreshes.
                groupCommentList.remove(comment);
                if (deleteCommentListener != null) {
                    deleteCommentListener.callback(comment);
                }
                // Runs last, after the caller's callback, so any change the callback makes to
                // shared state is also reflected in the refresh.
                notifyDataSetChanged();
            }
        });

        // On failure the list is left untouched and only a short toast is shown, so the user can
        // pick delete again.
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results rs) {
                ToastUtils.displayTextShort(context, "请求失败，请重试");
            }
        });

        // The login ticket travels as its own Params object, separate from the URL and the form
        // fields.
        Params params = new Params(loginedUser.getTicket());
        // The endpoint is the base URL from the logged-in user's site config with the fixed remove
        // path appended.
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/group/removeGroupShare.htm";
        Params requestUrl = new Params(url);
        // Form fields: group, item id, share type and the acting user's id.
        Map<String, String> parasMap = new HashMap<String, String>();
        parasMap.put("groupId", groupId);
        parasMap.put("id", shareId);
        parasMap.put("shareType", shareType);
        parasMap.put("userId", loginedUser.getUserId());
        Params paras = new Params(parasMap);

        // Passes ticket, URL and fields in that order, each wrapped in Params, to the background
        // task.
        baseHttpTask.execute(params, requestUrl, paras);
    }
}
