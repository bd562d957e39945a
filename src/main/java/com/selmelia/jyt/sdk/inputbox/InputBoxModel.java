/*
 * Drives a chat input bar built from views found in a caller-supplied layout. It switches between
 * typing, voice recording, an emoji panel and a grid of attachment tools, and forwards user
 * actions to optional listener interfaces. The constructor reads the wrapper, finds the views and
 * wires the voice recorder before initChatInput and initEvent run. updateAuthority later sets the
 * permission flags and calls initChatInput again to rebuild the bar and the tool list. The click
 * handlers share the showLeftVoiceBtn and showRightEmojiBtn mode flags and the Boolean tags on
 * sendBtn and emoticonBtn, and several handlers reuse one another through performClick.
 */
package com.selmelia.jyt.sdk.inputbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.WeixinImageAdapter;
import com.selmelia.jyt.sdk.entity.WeixinTool;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ImageContextUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.selmelia.jyt.tool.voice.VoiceRecorderModel;
import com.zlylib.fileselectorlib.FileSelector;

import java.util.ArrayList;
import java.util.List;

public class InputBoxModel {

    private static final String TAG = "InputBoxModel";

    /**
     * 聊天类型
     */
    public static final int CHAT_TYPE = 1;
    /**
     * 班级圈类型
     */
    public static final int CLASSCIRCLE_TYPE = 2;
    /**
     * 学习圈类型
     */
    public static final int LEARNINGCIRCLE_TYPE = 3;
    /**
     * 朋友圈类型
     */
    public static final int CIRCLE_TYPE = 4;

    /**
     * 班级群组类型
     */
    public static final int TEAM_TYPE = 5;

    /**
     * Taken from the param wrapper and handed to the voice recorder; this class does nothing else
     * with it.
     */
    private RelativeLayout rootLayout;

    /**
     * Every view field is looked up in this layout by initView, so the wrapper must supply it
     * before initView runs. It also supplies the emoji pager through refreshNearImg,
     * Init_viewPager and getWeixinImageAdapter.
     */
    private InputFaceRelativeLayout inputBoxLayout;

    private RelativeLayout r3;

    private Button toVoiceBtn;
    private Button toTextBtn;

    private RelativeLayout pressSpeakBtn;
    private TextView voiceTxt;
    private LottieAnimationView leftLottie;
    private LottieAnimationView rightLottie;
    private ImageView voiceDeleteIcon;
    private RelativeLayout voiceDeleteBtn;
    private RelativeLayout voiceTool;

    /**
     * 语音提示遮罩层
     */
    private View shadeArea;

    private EmotionEditText content;
    private Button emoticonBtn;
    private Button addBtn;
    private Button sendBtn;

    /**
     * One container holds both the tool grid and the emoji panel. Which of the two appears inside
     * it is chosen by the visibility of weixinToolGridView and faceLayout.
     */
    private View weixinTool;
    private GridView weixinToolGridView;
    private RelativeLayout faceLayout;

    /**
     * 删除表情按钮
     */
    private ImageView deleteEmj;

    private RelativeLayout forbiddenRl;
    private TextView forbiddenTalkTv;

    /**
     * Pixel size for 7.5 dp, used as the top and bottom margin in newSpeakParams.
     */
    private int dp75;

    private int dp31;
    private int dp12;
    private int dp40;
    private int dp10;

    /**
     * 发送消息、加号列表显示左边还是右边的按钮标志，true：左边，false：右边
     */
    private boolean showLeftVoiceBtn = true;

    /**
     * 显示右边的笑脸
     */
    private boolean showRightEmojiBtn = true;

    /**
     * Entries for the attachment grid. Each time initChatInput reaches the member-with-send-rights
     * branch, the list is cleared and refilled in a fixed order: album, shot, file, video call,
     * meeting.
     */
    private List<WeixinTool> weixinToolList = new ArrayList<WeixinTool>();
    private WeixinImageAdapter weixinImageAdapter;

    /**
     * Created on the constructing thread, so the delayed emoji runnable posted through it runs on
     * that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * The three text-change listeners are set only through setters, never from the param wrapper,
     * and are invoked for every change to content.
     */
    private AfterTextChangedListener afterTextChangedListener;
    private BeforeTextChangedListener beforeTextChangedListener;
    private OnTextChangedListener onTextChangedListener;
    private OnContentClickListener onContentClickListener;
    private OnSendBtnClickListener onSendBtnClickListener;
    private OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;
    private OnVoiceRecorderStartListener voiceRecorderStartListener;
    private OnLatestPhotoListener onLatestPhotoListener;
    private OnHideLatestPhotoListener onHideLatestPhotoListener;
    private OnHideAtBtnListener onHideAtBtnListener;
    private OnVoicePermissionListener onVoicePermissionListener;
    private OnCameraPermissionListener onCameraPermissionListener;
    private VoipListener voipListener;
    private MeetListener meetListener;

    private VoiceRecorderModel voiceRecorderModel;
    private MediaPlayer mediaPlayer;

    private Context context;

    /**
     * Id passed to getNoticeDB both when the entry under dbKey is removed and when a camera photo
     * URI is stored.
     */
    private String curJytId;

    /**
     * All permission flags start false. Until updateAuthority runs, initChatInput therefore treats
     * the user as a non-member and hides both r3 and forbiddenRl.
     */
    private boolean needSocket;
    private boolean isMember;
    private boolean sendMsgEnable;
    private boolean showFile;
    private boolean showPic;
    private boolean showShot;
    private boolean showSound;
    private boolean showVoip;
    private boolean showMeet;
    private boolean showAdd;

    private ScrollToBottomListener scrollToBottomListener;

    /**
     * Holds the outcome of the last getImageFromCamera call made by takePhoto.
     */
    private Result<Uri> result;

    /**
     * Key removed from the notice DB once the text box becomes empty; nothing is removed while it
     * is null or empty.
     */
    private String dbKey;

    /**
     * Set true by the first tap on the shot tool and never set back to false in this class, so the
     * camera permission listener is asked at most once per instance.
     */
    private boolean isCameraClick;

    /**
     * The order of calls matters. initView needs inputBoxLayout from initParams, and the layout
     * params built in initChatInput use the pixel sizes from initResource. initVoiceRecorderModel
     * and initEvent both need the views that initView found.
     */
    public InputBoxModel(Context context, InputBoxParamWrapper paramWrapper) {
        this.context = context;
        initParams(paramWrapper);
        initResource();
        initView();
        initVoiceRecorderModel();
        // Runs with every flag still false, so the bar starts in its non-member state and the soft
        // keyboard is hidden.
        initChatInput();
        initEvent();
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    /**
     * Copies only non-null wrapper values and a non-empty curJytId, so a field keeps its previous
     * value when the wrapper leaves it out. A null wrapper leaves everything unset.
     */
    private void initParams(InputBoxParamWrapper paramWrapper) {
        if (paramWrapper == null) {
            return;
        }

        if (!Validators.isEmpty(paramWrapper.curJytId)) {
            curJytId = paramWrapper.curJytId;
        }

        if (paramWrapper.rootLayout != null) {
            rootLayout = paramWrapper.rootLayout;
        }
        if (paramWrapper.inputBoxLayout != null) {
            inputBoxLayout = paramWrapper.inputBoxLayout;
        }
        if (paramWrapper.mediaPlayer != null) {
            mediaPlayer = paramWrapper.mediaPlayer;
        }
        if (paramWrapper.onContentClickListener != null) {
            onContentClickListener = paramWrapper.onContentClickListener;
        }

        if (paramWrapper.onSendBtnClickListener != null) {
            onSendBtnClickListener = paramWrapper.onSendBtnClickListener;
        }

        if (paramWrapper.voiceRecorderSuccessListener != null) {
            voiceRecorderSuccessListener = paramWrapper.voiceRecorderSuccessListener;
        }

        if (paramWrapper.voiceRecorderStartListener != null) {
            voiceRecorderStartListener = paramWrapper.voiceRecorderStartListener;
        }

        if (paramWrapper.onLatestPhotoListener != null) {
            onLatestPhotoListener = paramWrapper.onLatestPhotoListener;
        }

        if (paramWrapper.onHideLatestPhotoListener != null) {
            onHideLatestPhotoListener = paramWrapper.onHideLatestPhotoListener;
        }

        if (paramWrapper.onHideAtBtnListener != null) {
            onHideAtBtnListener = paramWrapper.onHideAtBtnListener;
        }

        if (paramWrapper.onVoicePermissionListener != null) {
            onVoicePermissionListener = paramWrapper.onVoicePermissionListener;
        }

        if (paramWrapper.onCameraPermissionListener != null) {
            onCameraPermissionListener = paramWrapper.onCameraPermissionListener;
        }

        if (paramWrapper.scrollToBottomListener != null) {
            scrollToBottomListener = paramWrapper.scrollToBottomListener;
        }

        if (paramWrapper.voipListener != null) {
            voipListener = paramWrapper.voipListener;
        }

        if (paramWrapper.meetListener != null) {
            meetListener = paramWrapper.meetListener;
        }

        if (paramWrapper.shadeArea != null) {
            shadeArea = paramWrapper.shadeArea;
        }
    }

    /**
     * Stores the flags and rebuilds the bar. Example: needSocket, isMember and sendMsgEnable true,
     * showPic true and every other show flag false gives showAdd true, so the add button and a
     * one-entry album grid appear.
     */
    public void updateAuthority(boolean needSocket, boolean isMember, boolean sendMsgEnable, boolean showFile,
                                boolean showPic, boolean showShot, boolean showSound, boolean showVoip, boolean showMeet) {
        this.needSocket = needSocket;
        this.isMember = isMember;
        this.sendMsgEnable = sendMsgEnable;
        this.showFile = showFile;
        this.showPic = showPic;
        this.showShot = showShot;
        this.showSound = showSound;
        this.showVoip = showVoip;
        this.showMeet = showMeet;

        // showSound is not part of this because the grid built in initChatInput has no voice
        // entry. The add button is offered when at least one grid entry can exist.
        showAdd = showFile || showPic || showShot || showVoip || showMeet;
        LogUtils.debug(TAG, "needSocket:" + needSocket + ", isMember:" + isMember + ", sendMsgEnable:" + sendMsgEnable
                + ", showFile:" + showFile + ", showPic:" + showPic + ", showShot:" + showShot + ", showSound:" + showSound + "，showVoip："
                + showVoip + ", showAdd:" + showAdd + "，showMeet：" + showMeet);
        // Re-running initChatInput also refills the tool grid and resets emoticonBtn to its closed
        // state.
        initChatInput();
    }

    /**
     * Does nothing until initView has found forbiddenTalkTv.
     */
    public void setForbiddenTalkTv(String forbiddenTalkTvInfo) {
        if (forbiddenTalkTv == null) {
            return;
        }
        forbiddenTalkTv.setText(forbiddenTalkTvInfo);
    }

    private WeixinTool getWeixinTool(String type, String name, int resId) {
        WeixinTool weixinTool = new WeixinTool(type, name, resId);
        return weixinTool;
    }

    /**
     * Converts the dp sizes used by the layout param builders to pixels; the int cast drops any
     * fraction.
     */
    private void initResource() {
        dp75 = (int) DisplayUtils.getPxByDp(context, 7.5f);

        dp10 = (int) DisplayUtils.getPxByDp(context, 10);
        dp12 = (int) DisplayUtils.getPxByDp(context, 12);
        dp31 = (int) DisplayUtils.getPxByDp(context, 31);
        dp40 = (int) DisplayUtils.getPxByDp(context, 40);
    }

    private void initView() {
        // Every view here comes from inputBoxLayout, so that layout must contain all these ids.
        // shadeArea and rootLayout come from the wrapper instead.
        r3 = inputBoxLayout.findViewById(R.id.r3);

        toTextBtn = inputBoxLayout.findViewById(R.id.toTextBtn);
        toVoiceBtn = inputBoxLayout.findViewById(R.id.toVoiceBtn);

        voiceTool = inputBoxLayout.findViewById(R.id.voiceTool);
        pressSpeakBtn = inputBoxLayout.findViewById(R.id.pressSpeakBtn);
        voiceDeleteBtn = inputBoxLayout.findViewById(R.id.voiceDeleteBtn);
        voiceDeleteIcon = inputBoxLayout.findViewById(R.id.voiceDeleteIcon);
        voiceTxt = inputBoxLayout.findViewById(R.id.voiceTxt);

        leftLottie = inputBoxLayout.findViewById(R.id.leftLottie);
        rightLottie = inputBoxLayout.findViewById(R.id.rightLottie);

        content = inputBoxLayout.findViewById(R.id.content);
        emoticonBtn = inputBoxLayout.findViewById(R.id.emoticonBtn);
        addBtn = inputBoxLayout.findViewById(R.id.addBtn);
        sendBtn = inputBoxLayout.findViewById(R.id.sendBtn);

        weixinTool = inputBoxLayout.findViewById(R.id.weixinTool);
        weixinToolGridView = inputBoxLayout.findViewById(R.id.weixinToolGridView);
        faceLayout = inputBoxLayout.findViewById(R.id.faceLayout);
        deleteEmj = inputBoxLayout.findViewById(R.id.deleteEmj);
        forbiddenRl = inputBoxLayout.findViewById(R.id.forbiddenRl);
        forbiddenTalkTv = inputBoxLayout.findViewById(R.id.forbiddenTalkTv);
    }

    /**
     * 初始化语音按钮
     */
    private void initVoiceRecorderModel() {
        // The recorder takes over the press-to-speak views and the shade overlay. Its permission,
        // finish and start callbacks reach this class's listeners only when those listeners are
        // set.
        voiceRecorderModel = new VoiceRecorderModel(context, rootLayout, pressSpeakBtn, voiceDeleteBtn, voiceDeleteIcon, voiceTxt, shadeArea, leftLottie, rightLottie, 90);
        voiceRecorderModel.initVoiceButton(mediaPlayer, new VoiceRecorderModel.OnPermissionListener() {
            @Override
            public void checkPermission() {
                if (!isListenerNull(onVoicePermissionListener)) {
                    onVoicePermissionListener.onCheckPermission();
                }
            }
        }, new VoiceRecorderModel.OnRecordFinishedListener() {
            @Override
            public void onSuccess(String voiceFile, long voiceLength, String voiceContent) {
                if (!isListenerNull(voiceRecorderSuccessListener)) {
                    voiceRecorderSuccessListener.onVoiceRecorderSuccess(voiceFile, voiceLength, voiceContent);
                }
            }
        });
        voiceRecorderModel.setOnRecordStartListener(new VoiceRecorderModel.OnRecordStartListener() {
            @Override
            public void onStart() {
                if (!isListenerNull(voiceRecorderStartListener)) {
                    voiceRecorderStartListener.onVoiceRecorderStart();
                }
            }
        });
    }

    /**
     * A fresh params object is built for every relayout because addRule rules accumulate: reusing
     * one would keep an old LEFT_OF anchor next to a new ALIGN_PARENT_RIGHT rule. Each caller adds
     * its own horizontal anchor.
     */
    private RelativeLayout.LayoutParams newEmoticonParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp31, dp31);
        params.setMargins(0, dp12, dp10, dp12);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * Builds a full-width, 40 dp high params object placed between toTextBtn and emoticonBtn, with
     * 10 dp side margins and 7.5 dp vertical margins.
     */
    private RelativeLayout.LayoutParams newSpeakParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp40);
        params.setMargins(dp10, dp75, dp10, dp75);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF, R.id.emoticonBtn);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.toTextBtn);
        return params;
    }

    /**
     * 初始化聊天输入框
     */
    private void initChatInput() {
        // If any one of the three flags is false, the soft keyboard is closed before r3 and
        // forbiddenRl are switched.
        if (!isMember || !needSocket || !sendMsgEnable) {
            showSoftInput(false);
        }
        if (!isMember) {
            r3.setVisibility(View.GONE);
            forbiddenRl.setVisibility(View.GONE);
        } else {
            // A member who cannot send sees forbiddenRl with a reason. needSocket is tested first,
            // so when needSocket and sendMsgEnable are both false the local-receiving-off text is
            // shown, not the mute text.
            if (!needSocket || !sendMsgEnable) {
                r3.setVisibility(View.GONE);
                forbiddenRl.setVisibility(View.VISIBLE);
                if (!needSocket) {
                    setForbiddenTalkTv("本机消息接收已关闭");
                } else {
                    setForbiddenTalkTv("已被群主禁言");
                }
            } else {
                r3.setVisibility(View.VISIBLE);
                forbiddenRl.setVisibility(View.GONE);

                RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();

                // Without voice rights both toggle buttons are gone and only the text box remains.
                // Otherwise showLeftVoiceBtn picks text mode (voice toggle shown) or voice mode
                // (text toggle and voiceTool shown).
                if (!showSound) {
                    toTextBtn.setVisibility(View.GONE);
                    toVoiceBtn.setVisibility(View.GONE);
                    voiceTool.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                } else {
                    if (showLeftVoiceBtn) {
                        toVoiceBtn.setVisibility(View.VISIBLE);
                        toTextBtn.setVisibility(View.INVISIBLE);
                        voiceTool.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                    } else {
                        toVoiceBtn.setVisibility(View.INVISIBLE);
                        toTextBtn.setVisibility(View.VISIBLE);
                        voiceTool.setVisibility(View.VISIBLE);
                        content.setVisibility(View.VISIBLE);
                        showRightEmojiBtn = true;
                    }
                }

                // 发送消息、加号列表显示左边还是右边的按钮。
                if (showLeftVoiceBtn && !Validators.isEmpty(content.getEditableText().toString())) {
                    // Send is shown only in text mode with non-empty text. In voice mode or with
                    // empty text, the add button takes the slot when showAdd holds; otherwise the
                    // emoticon button is pinned to the right edge.
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.VISIBLE);
                    emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                } else if (showAdd) {
                    addBtn.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.INVISIBLE);
                    emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                } else {
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.GONE);
                    // -1 is RelativeLayout.TRUE, the value a subject-less rule such as
                    // ALIGN_PARENT_RIGHT expects.
                    emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                }

                emoticonBtn.setLayoutParams(emoticonParams);
                emoticonBtn.setTag(true);// 初始2个表情按钮 不显示表情
                setEmoticonBtnBg();

                // The list is rebuilt from scratch, so a right that was turned off leaves no stale
                // entry behind.
                weixinToolList.clear();

                if (needSocket && isMember && sendMsgEnable) {

                    if (showPic) {
                        weixinToolList.add(getWeixinTool("picType", "相册", R.drawable.jyt_chat_tool_photo));
                    }
                    if (showShot) {
                        weixinToolList.add(getWeixinTool("shotType", "拍摄", R.drawable.jyt_chat_tool_camera));
                    }
                    if (showFile) {
                        weixinToolList.add(getWeixinTool("fileType", "文件", R.drawable.jyt_chat_tool_file));
                    }

                    if (showVoip) {
                        weixinToolList.add(getWeixinTool("voipType", "视频通话", R.drawable.jyt_chat_tool_voip));
                    }

                    // 视频会议
                    if (showMeet) {
                        weixinToolList.add(getWeixinTool("meetType", "视频会议", R.drawable.jyt_chat_tool_meet));
                    }
                }

                // The adapter is created and bound to the grid once; later calls only notify it
                // that weixinToolList changed.
                if (weixinImageAdapter == null) {
                    weixinImageAdapter = new WeixinImageAdapter(context, weixinToolList);
                    weixinToolGridView.setAdapter(weixinImageAdapter);
                } else {
                    weixinImageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        // beforeTextChanged and afterTextChanged cooperate through sendBtn's tag, where true means
        // the send button still has to be revealed. Example: typing 'a' into an empty box has
        // count 0, so the tag becomes true, and afterTextChanged then shows send and sets the tag
        // false. Deleting one of two characters has count 1, so the tag stays false and the layout
        // is left alone. Deleting the last character takes the empty branch.
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (beforeTextChangedListener != null) {
                    beforeTextChangedListener.beforeTextChanged(s, start, count, after);
                }
                // Any edit puts the bar back in text mode for the next initChatInput.
                showLeftVoiceBtn = true;
                // count 0 means no existing characters are being replaced, as with plain
                // insertion.
                if (count == 0) {
                    sendBtn.setTag(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(s);
                }
                showLeftVoiceBtn = true;
                RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
                // Empty text drops the entry saved under dbKey and swaps send back for the add
                // button. When no tools exist, the emoticon button is pinned to the right instead.
                if (s.length() == 0) {
                    if (!TextUtils.isEmpty(dbKey) && context instanceof BaseActivity) {
                        ((BaseActivity) context).getNoticeDB(curJytId).removeKey(dbKey);
                    }
                    sendBtn.setTag(true);
                    if (showAdd) {
                        addBtn.setVisibility(View.VISIBLE);
                        sendBtn.setVisibility(View.INVISIBLE);
                        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                    } else {
                        addBtn.setVisibility(View.INVISIBLE);
                        sendBtn.setVisibility(View.GONE);
                        emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    }
                    emoticonBtn.setLayoutParams(emoticonParams);
                } else {
                    // The layout is redone only when the tag asks for it, so edits that replace
                    // text do not rebuild the emoticon params each time.
                    if (sendBtn.getTag() != null && (Boolean) sendBtn.getTag()) {
                        addBtn.setVisibility(View.INVISIBLE);
                        sendBtn.setVisibility(View.VISIBLE);
                        sendBtn.setTag(false);
                        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                        emoticonBtn.setLayoutParams(emoticonParams);
                    }
                }
            }
        });

        // Tapping the text box leaves voice and emoji mode, notifies the content and at-button
        // listeners and hides voiceTool. It then reuses toTextBtn's handler for the rest of the
        // text-mode setup.
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLeftVoiceBtn = true;
                showRightEmojiBtn = true;

                if (!isListenerNull(onContentClickListener)) {
                    onContentClickListener.onContentClick();
                }

                if (!isListenerNull(onHideAtBtnListener)) {
                    onHideAtBtnListener.onHideAtBtn();
                }

                if (voiceTool != null) {
                    int visibility = voiceTool.getVisibility();
                    if (visibility == View.VISIBLE) {
                        voiceTool.setVisibility(View.GONE);
                    }
                }

                // Runs the toTextBtn handler below, which repositions the buttons, closes the tool
                // container and opens the keyboard.
                toTextBtn.performClick();
            }
        });

        // Switches to typing. It hides the latest-photo view, scrolls the list, lays the buttons
        // out from the current text, closes the tool container and opens the keyboard on content.
        toTextBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                if (!isListenerNull(scrollToBottomListener)) {
                    scrollToBottomListener.onScrollToBottom();
                }

                showLeftVoiceBtn = true;
                showRightEmojiBtn = true;

                toVoiceBtn.setVisibility(View.VISIBLE);
                toTextBtn.setVisibility(View.INVISIBLE);
                voiceTool.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);

                String message = content.getEditableText().toString();
                RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
                // With text present, the send button replaces add and the cursor moves to the end
                // of the text.
                if (Validators.isEmpty(message)) {
                    if (showAdd) {
                        addBtn.setVisibility(View.VISIBLE);
                        sendBtn.setVisibility(View.INVISIBLE);
                        emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                    } else {
                        addBtn.setVisibility(View.INVISIBLE);
                        sendBtn.setVisibility(View.GONE);
                        emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    }

                } else {
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.VISIBLE);
                    emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                    content.setSelection(message.length());
                }
                emoticonBtn.setLayoutParams(emoticonParams);
                emoticonBtn.setTag(true);// 初始2个表情按钮 不显示表情
                setEmoticonBtnBg();
                hidenWeixinTool();
                // Focus is requested first because InputMethodManager.showSoftInput targets the
                // content view.
                content.requestFocus();
                showSoftInput(true);
            }
        });


        // Enters voice mode. Without showSound, only a warning toast appears, after the hide and
        // scroll callbacks have run.
        toVoiceBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                if (!isListenerNull(scrollToBottomListener)) {
                    scrollToBottomListener.onScrollToBottom();
                }
                if(!showSound){
                    ToastUtils.displayTextLong(ToastUtils.WARNING, "没有语音权限");
                    return;
                }

                // false makes a later initChatInput rebuild the bar in voice mode.
                showLeftVoiceBtn = false;
                showRightEmojiBtn = true;

                toVoiceBtn.setVisibility(View.INVISIBLE);
                toTextBtn.setVisibility(View.VISIBLE);
                voiceTool.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                // Send is never shown in voice mode, whatever the text box holds.
                sendBtn.setVisibility(View.GONE);

                RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();

                if (showAdd) {
                    addBtn.setVisibility(View.VISIBLE);
                    emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                } else {
                    addBtn.setVisibility(View.INVISIBLE);
                    emoticonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                }

                emoticonBtn.setLayoutParams(emoticonParams);
                emoticonBtn.setTag(true);
                setEmoticonBtnBg();
                hidenWeixinTool();
                showSoftInput(false);
            }
        });

        // Sending is left entirely to onSendBtnClickListener; this class does not clear the text
        // box afterwards.
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });

        // While showRightEmojiBtn is true the face panel is closed, and a tap opens it 100 ms
        // after the keyboard hide request. While it is false, a tap closes the panel and returns
        // to typing through content's click handler.
        emoticonBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }

                showSoftInput(false);
                Boolean isShowFaceLayout = (Boolean) emoticonBtn.getTag();

                if (showRightEmojiBtn) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isListenerNull(scrollToBottomListener)) {
                                scrollToBottomListener.onScrollToBottom();
                            }

                            showRightEmojiBtn = false;

                            emoticonBtn.setTag(false);

                            // The face panel contents come from inputBoxLayout: the pager is built
                            // on the first open and only refreshed after that.
                            inputBoxLayout.refreshNearImg();

                            if (inputBoxLayout.getWeixinImageAdapter() == null) {
                                inputBoxLayout.Init_viewPager();
                            } else {
                                inputBoxLayout.getWeixinImageAdapter().notifyDataSetChanged();
                            }
                            setEmoticonBtnBg();
                            // The shared container is shown with the grid hidden, so only
                            // faceLayout appears inside it.
                            showWeixinTool();
                            weixinToolGridView.setVisibility(View.GONE);
                            faceLayout.setVisibility(View.VISIBLE);
                            showLeftVoiceBtn = true;
                            // With voice rights the bar is forced back to text mode, and send
                            // replaces add when text is present.
                            if (showSound) {
                                toTextBtn.setVisibility(View.INVISIBLE);
                                toVoiceBtn.setVisibility(View.VISIBLE);
                                voiceTool.setVisibility(View.GONE);
                                if (!Validators.isEmpty(content.getEditableText().toString())) {
                                    addBtn.setVisibility(View.INVISIBLE);
                                    sendBtn.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams emoticonParams = newEmoticonParams();
                                    emoticonParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                                    emoticonBtn.setLayoutParams(emoticonParams);
                                }
                            }
                            content.setVisibility(View.VISIBLE);

                            content.requestFocus();
                        }
                    }, 100);
                } else {
                    showRightEmojiBtn = true;
                    emoticonBtn.setTag(true);
                    setEmoticonBtnBg();
                    faceLayout.setVisibility(View.GONE);
                    // performClick runs content's handler, which sets showRightEmojiBtn true again
                    // and opens the keyboard via toTextBtn.
                    content.performClick();
                }

            }
        });

        // Toggles the tool grid inside the shared container and closes the face panel and
        // keyboard. Example: a grid that is GONE before the tap becomes VISIBLE and
        // onLatestPhotoListener fires; a second tap hides it again without the callback. The
        // container itself stays visible.
        addBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (!showAdd) {
                    return;
                }
                if (!isListenerNull(scrollToBottomListener)) {
                    scrollToBottomListener.onScrollToBottom();
                }
                showLeftVoiceBtn = true;
                showRightEmojiBtn = true;

                toVoiceBtn.setVisibility(View.VISIBLE);
                toTextBtn.setVisibility(View.INVISIBLE);
                content.setVisibility(View.VISIBLE);
                voiceTool.setVisibility(View.GONE);
                showSoftInput(false);

                showWeixinTool();
                faceLayout.setVisibility(View.GONE);
                if (weixinToolGridView.getVisibility() != View.VISIBLE) {
                    weixinToolGridView.setVisibility(View.VISIBLE);
                } else {
                    weixinToolGridView.setVisibility(View.GONE);
                }

                if (weixinToolGridView.getVisibility() == View.VISIBLE) {
                    if (onLatestPhotoListener != null) {
                        onLatestPhotoListener.onLatestPhotoListener();
                    }
                }

                emoticonBtn.setTag(true);
                setEmoticonBtnBg();
            }
        });

        // position indexes weixinToolList, the list the adapter was created with.
        weixinToolGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                WeixinTool tool = weixinToolList.get(position);

                if (tool == null) {
                    return;
                }

                // Album, shot and file entries also need external read permission. Each case
                // checks its own right flag before this one, so a missing right gets its own
                // toast.
                boolean hasPermission = true;
                if ("picType".equals(tool.getType()) || "shotType".equals(tool.getType())
                        || "fileType".equals(tool.getType())) {
                    if (!PermissionManager.checkReadExternalPermission(context)) {
                        hasPermission = false;
                    }
                }
                switch (tool.getType()) {
                    // 相册
                    case "picType":
                        if (!showPic) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相册选图权限");
                            return;
                        } else if (!hasPermission) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
                            return;
                        }
                        selectAlbum();
                        break;
                    // 拍照
                    case "shotType":
                        if (!showShot) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有拍照权限");
                            return;
                        } else if (!hasPermission) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
                            return;
                        } else {
                            boolean hasCamera = PermissionManager.checkPermission(context, Manifest.permission.CAMERA);

                            // Camera example: the first tap without CAMERA permission asks
                            // onCameraPermissionListener and sets isCameraClick. Later taps
                            // without the permission only show a toast. Once the permission is
                            // granted, any tap takes the photo.
                            if (!isCameraClick && !hasCamera) {
                                if (!isListenerNull(onCameraPermissionListener)) {
                                    onCameraPermissionListener.onCheckCamera();
                                }
                                isCameraClick = true;
                            } else {
                                if (!isCameraClick) {
                                    isCameraClick = true;
                                }
                                if (!hasCamera) {
                                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
                                    return;
                                }

                                takePhoto();
                            }
                        }
                        break;
                    // 文件
                    case "fileType":
                        if (!showFile) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有发文件权限");
                            return;
                        } else if (!hasPermission) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常选择文件");
                            return;
                        }

                        chooseFile();
                        break;
                    case "voipType":
                        // 视频通话
                        if (!showVoip) {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有发起视频通话权限");
                            return;
                        }

                        voip();
                        break;
                    // The meeting entry exists in the list only when showMeet was set at the last
                    // initChatInput.
                    case "meetType":
                        // 视频会议
                        createMeet();
                        break;
                    default:
                        break;
                }
            }
        });

        // Returning false lets the grid still handle the touch as a scroll or item click after the
        // latest-photo view is told to hide.
        weixinToolGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                return false;
            }
        });

        // An empty click handler still makes the shade clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        shadeArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

            }
        });

        // Deletes backwards from the cursor and treats a $...$ span ending at the cursor as one
        // unit. Example: with 'hi$abc$' and the cursor at 7, the previous '$' is found at 2 and
        // 2..7 is deleted, leaving 'hi'. With no earlier '$', or with the cursor at 1, one
        // character is deleted.
        deleteEmj.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                int textStartPosition = content.getSelectionStart();
                String allString = content.getText().toString().substring(0, textStartPosition);
                if (textStartPosition > 0) {
                    if (textStartPosition - 1 > 0 && textStartPosition - 1 < allString.length()) {
                        // allString ends at the cursor, so this substring is the single character
                        // just before it.
                        if ("$".equals(allString.substring(textStartPosition - 1))) {
                            String tempString = allString.substring(0, allString.length() - 1);
                            int start = tempString.lastIndexOf("$");
                            // 没有成对的 $ 时只删除一个字符
                            if (start >= 0) {
                                content.getText().delete(start, textStartPosition);
                                return;
                            }
                        }
                    }

                    content.getText().delete(textStartPosition - 1, textStartPosition);
                }
            }
        });
    }

    /**
     * Closes the tool container and grid, then starts multi-image selection with the Activity
     * context.
     */
    private void selectAlbum() {
        hidenWeixinTool();
        weixinToolGridView.setVisibility(View.GONE);
        ImageContextUtils.getMediaStoreImageForMulti((Activity) context, 17, 9);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        hidenWeixinTool();
        weixinToolGridView.setVisibility(View.GONE);
        // context must be an Activity. The value is null when the camera could not be started.
        result = ImageContextUtils.getImageFromCamera((Activity) context, 18);
        // The returned URI is stored with setPhotoUrl in the notice DB for curJytId when the
        // context is a BaseActivity.
        if (context instanceof BaseActivity && result.getValue() != null) {
            ((BaseActivity) context).getNoticeDB(curJytId).setPhotoUrl(result.getValue().toString());
        }
    }

    /**
     * 选择文件
     */
    public void chooseFile() {
        hidenWeixinTool();
        weixinToolGridView.setVisibility(View.GONE);
        // The selector needs an Activity; with any other context only the tool container closes.
        // The selection returns to that Activity under request code 21.
        if (context instanceof Activity) {
            FileSelector.from((Activity) context).isSingle().setSortType(0).requestCode(21)
                    .start();
        }
    }

    /**
     * 视频通话
     */
    public void voip() {
        hidenWeixinTool();
        weixinToolGridView.setVisibility(View.GONE);
        // Choosing the call kind is left to the listener; without one, the tap only hides the
        // tools.
        if (voipListener != null) {
            voipListener.showChooseVoipDialog();
        }
    }

    /**
     * 创建视频会议
     */
    private void createMeet() {
        hidenWeixinTool();
        weixinToolGridView.setVisibility(View.GONE);
        // Creating the meeting is left to the listener; without one, the tap only hides the tools.
        if (meetListener != null) {
            meetListener.createMeet();
        }
    }

    /**
     * Shows the emotion icon while the face panel is closed and the text icon while it is open.
     */
    private void setEmoticonBtnBg() {
        emoticonBtn.setBackgroundResource(
                showRightEmojiBtn ? R.drawable.jyt_btn_chat_msg_emotion : R.drawable.jyt_btn_chat_text);
    }

    /**
     * 显示关闭软键盘
     */
    private void showSoftInput(boolean hasFocus) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // true asks the input method to show for content; false hides it for content's window.
        if (hasFocus) {
            inputManager.showSoftInput(content, 0);
        } else {
            inputManager.hideSoftInputFromWindow(content.getWindowToken(), 0);
        }

    }

    /**
     * Hides the whole container, taking the grid and face panel with it.
     */
    private void hidenWeixinTool() {
        weixinTool.setVisibility(View.GONE);
    }

    private void showWeixinTool() {
        weixinTool.setVisibility(View.VISIBLE);
    }

    public interface VoiceClickListener {
        void voiceClick();
    }

    public interface OnHideAtBtnListener {
        void onHideAtBtn();
    }

    /**
     * Called by the two mode toggles, the emoticon button and any touch on the tool grid.
     */
    public interface OnHideLatestPhotoListener {
        void onHideLatestPhoto();
    }

    /**
     * Called only when the add button has just made the tool grid visible.
     */
    public interface OnLatestPhotoListener {
        void onLatestPhotoListener();
    }

    public interface OnVoiceRecorderStartListener {
        void onVoiceRecorderStart();
    }

    public interface OnVoiceRecorderSuccessListener {
        void onVoiceRecorderSuccess(String voiceFile, long voiceLength, String voiceContent);
    }

    public interface OnSendBtnClickListener {
        void onSendBtnClick();
    }

    public interface OnContentClickListener {
        void onContentClick();
    }

    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface BeforeTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface AfterTextChangedListener {
        void afterTextChanged(Editable s);
    }

    public interface OnVoicePermissionListener {
        void onCheckPermission();
    }

    /**
     * Called at most once, on the first shot tap while CAMERA permission is missing.
     */
    public interface OnCameraPermissionListener {
        void onCheckCamera();
    }

    public interface ScrollToBottomListener {
        void onScrollToBottom();
    }

    public interface VoipListener {
        void showChooseVoipDialog();
    }

    public interface MeetListener {
        void createMeet();
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setBeforeTextChangedListener(BeforeTextChangedListener beforeTextChangedListener) {
        this.beforeTextChangedListener = beforeTextChangedListener;
    }

    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    /**
     * Forwards the flag to the voice recorder, which exists only after the constructor has
     * finished.
     */
    public void setInterruptRecord(boolean interruptRecord) {
        voiceRecorderModel.setInterrupt(interruptRecord);
    }

    public OnLatestPhotoListener getOnLatestPhotoListener() {
        return onLatestPhotoListener;
    }

    public void setOnLatestPhotoListener(OnLatestPhotoListener onLatestPhotoListener) {
        this.onLatestPhotoListener = onLatestPhotoListener;
    }

    public OnHideLatestPhotoListener getOnHideLatestPhotoListener() {
        return onHideLatestPhotoListener;
    }

    public void setOnHideLatestPhotoListener(OnHideLatestPhotoListener onHideLatestPhotoListener) {
        this.onHideLatestPhotoListener = onHideLatestPhotoListener;
    }

    public OnHideAtBtnListener getOnHideAtBtnListener() {
        return onHideAtBtnListener;
    }

    public void setOnHideAtBtnListener(OnHideAtBtnListener onHideAtBtnListener) {
        this.onHideAtBtnListener = onHideAtBtnListener;
    }

    /**
     * Changes only the flag and icon, not faceLayout's visibility, so callers must keep the two in
     * step.
     */
    public void showRightEmojiBtn(boolean enable) {
        this.showRightEmojiBtn = enable;
        setEmoticonBtnBg();
    }

    /**
     * Hides voiceTool without touching the toggle buttons or showLeftVoiceBtn.
     */
    public void hidVoice() {
        if (voiceTool != null) {
            int visibility = voiceTool.getVisibility();
            if (visibility == View.VISIBLE) {
                voiceTool.setVisibility(View.GONE);
            }
        }
    }

    private boolean isListenerNull(Object value) {
        return value == null;
    }
}
