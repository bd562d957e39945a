/*
 * Wires up a chat-style input bar: a text field, voice/text toggle buttons, a hold-to-talk button,
 * an emoticon button, add and send buttons, and a tool panel holding an action grid and a face
 * panel. All views are looked up inside a supplied layout. Each constructor stores the context and
 * layouts, finds the views, stores the listeners and converts a 2 dp margin. The voice-enabled
 * constructors then create the voice recorder, and initButton attaches handlers according to the
 * input type. The handlers share two Button tags: the emoticon tag is true when a tap should open
 * faces and false when it should return to text, and the send tag marks that the send button
 * should replace the add button. Owner callbacks are invoked only when non-null, and the context
 * is always cast to Activity, and in chat paths to BaseActivity.
 */
package com.selmelia.jalvilio.android.inputbox;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.chat.DocumentSelectActivity;
import com.selmelia.jalvilio.android.adapter.WeixinImageAdapter;
import com.selmelia.jalvilio.android.resourse.ImagesResource;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.RelativeLayout2;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel.OnPermissionListener;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel.OnRecordFinishedListener;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel.OnRecordStartListener;

/**
 * 输入框
 *
 */
public class InputBoxModel {
    private Button emoticonBtn;
    private Button addBtn;
    private Button sendBtn;
    /**
     * Selects which init method initButton runs; fixed by the constructor and never changed
     * afterwards.
     */
    private int inputType;
    private Context context;
    /** 班级圈 */
    public static final int CLASSCIRCLE_TYPE = 2;
    public static final int LEARNINGCIRCLE_TYPE = 3;
    public static final int CHAT_TYPE = 1;
    /**
     * Handled by initCircleInput, which only delegates, so this type behaves exactly like
     * LEARNINGCIRCLE_TYPE.
     */
    public static final int CIRCLE_TYPE = 4;

    public static final int TEAM_TYPE = 5;
    private Button toTextBtn;
    private Button toVoiceBtn;
    private EmotionEditText content;
    private Button pressSpeakBtn;
    private View weixinTool;
    private GridView weixinToolGridView;
    private VoiceRecorderModel voiceRecorderModel;
    /**
     * Labels for the chat tool grid; their order must match the positions handled in onItemClick,
     * where 0 takes a photo, 1 opens the album picker and 2 opens document selection.
     */
    private String[] names = {"拍照", "照片", "文档"};
    private MediaPlayer mediaPlayer;
    private RelativeLayout rootLayout;
    private OnSendBtnClickListener onSendBtnClickListener;
    /**
     * Pixel value returned by DisplayUtils for 2 dp, truncated to int; used as the left and right
     * margin each time emoticon or hold-to-talk layout params are rebuilt.
     */
    private int dp2;
    private InputFaceRelativeLayout inputBoxLayout;
    private OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;
    private OnVoiceRecorderStartListener voiceRecorderStartListener;
    private RelativeLayout faceLayout;
    private OnTextChangedListener onTextChangedListener;
    private BeforeTextChangedListener beforeTextChangedListener;
    private AfterTextChangedListener afterTextChangedListener;
    private OnContentClickListener onContentClickListener;
    private OnLatestPhotoListener onLatestPhotoListener;
    private OnHideAtBtnListener onHideAtBtnListener;
    private OnHideLatestPhotoListener onHideLatestPhotoListener;
    /**
     * Holds the camera capture result from the most recent takePhoto call; its Uri is also written
     * to the notice DB as the photo URL.
     */
    private Result<Uri> result;
    /**
     * Notice DB key cleared when chat text becomes empty; a null or empty key skips the removal.
     */
    private String dbKey;
    private OnVoicePermissionListener onVoicePermissionListener;
    private OnCameraPermissionListener onCameraPermissionListener;
    // 判断从快捷功能点击相机进入的权限
    private boolean isCameraClick = false;

    /**
     * May be set after construction, because the chat text watcher reads the field only when the
     * text changes.
     */
    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    /**
     * Builds the bar for a caller-chosen type without creating a voice recorder, so the
     * hold-to-talk button gets no recording behaviour through this constructor.
     */
    public InputBoxModel(Context context, int inputType, RelativeLayout rootLayout, InputFaceRelativeLayout inputBoxLayout, OnSendBtnClickListener onSendBtnClickListener) {
        super();
        this.inputType = inputType;
        this.context = context;
        this.rootLayout = rootLayout;
        this.inputBoxLayout = inputBoxLayout;
        // initView must run before initButton, because every handler set up there dereferences the
        // view fields it fills.
        initView();
        this.onSendBtnClickListener = onSendBtnClickListener;
        // dp2 must be computed before initButton, since the init methods copy it into margins at
        // setup time; computed later, those margins would be 0. The cast requires the context to
        // be an Activity.
        dp2 = (int) DisplayUtils.getPxByDp((Activity) context, 2);
        initButton();
    }

    /**
     * Always uses CLASSCIRCLE_TYPE and adds voice recording; the voice listeners are stored before
     * the recorder is created so its callbacks can reach them.
     */
    public InputBoxModel(Context context, MediaPlayer mediaPlayer, RelativeLayout rootLayout, InputFaceRelativeLayout inputBoxLayout,
            OnSendBtnClickListener onSendBtnClickListener, OnVoiceRecorderSuccessListener voiceRecorderSuccessListener,
            OnVoiceRecorderStartListener voiceRecorderStartListener, OnVoicePermissionListener onVoicePermissionListener) {
        super();
        this.inputType = CLASSCIRCLE_TYPE;
        this.context = context;
        this.rootLayout = rootLayout;
        this.mediaPlayer = mediaPlayer;
        this.inputBoxLayout = inputBoxLayout;
        initView();
        this.onSendBtnClickListener = onSendBtnClickListener;
        this.voiceRecorderSuccessListener = voiceRecorderSuccessListener;
        this.voiceRecorderStartListener = voiceRecorderStartListener;
        this.onVoicePermissionListener = onVoicePermissionListener;
        dp2 = (int) DisplayUtils.getPxByDp((Activity) context, 2);
        // Needs pressSpeakBtn from initView and the mediaPlayer assigned above, both of which are
        // passed into the recorder.
        initVoiceRecorderModel();
        initButton();
    }

    /**
     * Chat constructor with every chat callback; assigning RelativeLayout2 to the RelativeLayout
     * field means it is a RelativeLayout subclass.
     */
    public InputBoxModel(Context context, MediaPlayer mediaPlayer, RelativeLayout2 rootLayout, InputFaceRelativeLayout inputBoxLayout,
            OnContentClickListener onContentClickListener, OnSendBtnClickListener onSendBtnClickListener, OnVoiceRecorderSuccessListener voiceRecorderSuccessListener,
            OnVoiceRecorderStartListener voiceRecorderStartListener, OnLatestPhotoListener onLatestPhotoListener, OnHideLatestPhotoListener onHideLatestPhotoListener,
            OnHideAtBtnListener onHideAtBtnListener, OnVoicePermissionListener onVoicePermissionListener, OnCameraPermissionListener onCameraPermissionListener) {
        super();
        this.inputType = CHAT_TYPE;
        this.context = context;
        this.rootLayout = rootLayout;
        this.inputBoxLayout = inputBoxLayout;
        this.mediaPlayer = mediaPlayer;
        initView();
        this.onContentClickListener = onContentClickListener;
        this.onSendBtnClickListener = onSendBtnClickListener;
        this.voiceRecorderSuccessListener = voiceRecorderSuccessListener;
        this.voiceRecorderStartListener = voiceRecorderStartListener;
        this.onLatestPhotoListener = onLatestPhotoListener;
        this.onHideLatestPhotoListener = onHideLatestPhotoListener;
        this.onHideAtBtnListener = onHideAtBtnListener;
        this.onVoicePermissionListener = onVoicePermissionListener;
        this.onCameraPermissionListener = onCameraPermissionListener;
        dp2 = (int) DisplayUtils.getPxByDp((Activity) context, 2);
        initVoiceRecorderModel();
        initButton();
    }

    /**
     * Looks up each child by id inside inputBoxLayout; an id missing from that layout leaves its
     * field null, and the first handler or init step that touches it throws.
     */
    private void initView() {
        toTextBtn = (Button) inputBoxLayout.findViewById(R.id.toTextBtn);
        toVoiceBtn = (Button) inputBoxLayout.findViewById(R.id.toVoiceBtn);
        pressSpeakBtn = (Button) inputBoxLayout.findViewById(R.id.pressSpeakBtn);
        content = (EmotionEditText) inputBoxLayout.findViewById(R.id.content);
        emoticonBtn = (Button) inputBoxLayout.findViewById(R.id.emoticonBtn);
        addBtn = (Button) inputBoxLayout.findViewById(R.id.addBtn);
        sendBtn = (Button) inputBoxLayout.findViewById(R.id.sendBtn);
        weixinTool = inputBoxLayout.findViewById(R.id.weixinTool);
        weixinToolGridView = (GridView) inputBoxLayout.findViewById(R.id.weixinToolGridView);
        faceLayout = (RelativeLayout) inputBoxLayout.findViewById(R.id.faceLayout);
    }

    /**
     * Public, so it can be called again; each call replaces voiceRecorderModel with a new instance
     * bound to rootLayout and pressSpeakBtn. Each of the three callbacks reads its listener field
     * when it fires and skips a null listener.
     */
    public void initVoiceRecorderModel() {
        pressSpeakBtn.setText("按住    说话");
        voiceRecorderModel = new VoiceRecorderModel(context, rootLayout, pressSpeakBtn);
        voiceRecorderModel.initVoiceButton(mediaPlayer, new OnPermissionListener() {
            @Override
            public void checkPermission() {
                if (!isListenerNull(onVoicePermissionListener)) {
                    onVoicePermissionListener.onCheckPermission();
                }
            }
        }, new OnRecordFinishedListener() {

            @Override
            public void onSuccess(String filePath, long duration, String filePath2) {
                if (!isListenerNull(voiceRecorderSuccessListener)) {
                    voiceRecorderSuccessListener.onVoiceRecorderSuccess(filePath, duration, filePath2);
                }
            }
        });

        voiceRecorderModel.setOnRecordStartListener(new OnRecordStartListener() {

            @Override
            public void onStart() {
                if (!isListenerNull(voiceRecorderStartListener)) {
                    voiceRecorderStartListener.onVoiceRecorderStart();
                }
            }
        });

    }

    /**
     * Any inputType other than 1 to 5 attaches no handlers and leaves the views as the layout
     * defines them.
     */
    private void initButton() {
        switch (inputType) {
        case CHAT_TYPE:
            initChatInput();
            break;
        case CLASSCIRCLE_TYPE:
            initClsssCircleInput();
            break;
        case LEARNINGCIRCLE_TYPE:
            initLearningCircleInput();
            break;
        case CIRCLE_TYPE:
            initCircleInput();
            break;
        case TEAM_TYPE:
            // Falls through to default, which only breaks, so it has the same effect as having a
            // break here.
            initTeamInput();
        default:
            break;
        }
    }

    /**
     * Chooses the starting layout from the current text: empty text shows the add button with the
     * emoticon to its left, while existing text shows the send button with the emoticon to the
     * left of send. The text, click, grid and touch handlers are attached afterwards.
     */
    private void initChatInput() {
        if (Validators.isEmpty(content.getEditableText().toString())) {
            addBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            emoticonLayoutParams.leftMargin = dp2;
            emoticonLayoutParams.rightMargin = dp2;
            emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
            emoticonBtn.setLayoutParams(emoticonLayoutParams);
        } else {
            addBtn.setVisibility(View.INVISIBLE);
            sendBtn.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            emoticonLayoutParams.leftMargin = dp2;
            emoticonLayoutParams.rightMargin = dp2;
            emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
            emoticonBtn.setLayoutParams(emoticonLayoutParams);
        }

        // Keeps the add/send swap in step with typing and also forwards all three watcher events
        // to the optional owner listeners.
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
                // count is the number of existing characters about to be replaced, so 0 means a
                // pure insertion. Each insertion re-arms the send tag, while deletions and
                // replacements leave it unchanged.
                if (count == 0) {
                    sendBtn.setTag(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangedListener != null) {
                    afterTextChangedListener.afterTextChanged(s);
                }
                // Empty text (typed away or cleared in code) restores the add button and re-arms
                // the tag, so the next insertion swaps back to send.
                if (s.length() == 0) {
                    // TextUtils.isEmpty is true for both null and "", so an unset key never
                    // reaches the DB. The cast requires a BaseActivity context.
                    if (!TextUtils.isEmpty(dbKey)) {
                        ((BaseActivity) context).getNoticeDB().removeKey(dbKey);
                    }
                    sendBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setTag(true);
                    addBtn.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    emoticonLayoutParams.leftMargin = dp2;
                    emoticonLayoutParams.rightMargin = dp2;
                    emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                    emoticonBtn.setLayoutParams(emoticonLayoutParams);
                } else if (sendBtn.getTag() != null && (boolean) sendBtn.getTag()) {
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.VISIBLE);
                    sendBtn.setTag(false);
                    RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    emoticonLayoutParams.leftMargin = dp2;
                    emoticonLayoutParams.rightMargin = dp2;
                    emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                    emoticonBtn.setLayoutParams(emoticonLayoutParams);
                }
            }
        });

        // A tap on the text field notifies both owner listeners; the emoticon handler below
        // reaches this code through performClick.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListenerNull(onContentClickListener)) {
                    onContentClickListener.onContentClick();
                }
                if (!isListenerNull(onHideAtBtnListener)) {
                    onHideAtBtnListener.onHideAtBtn();
                }
            }
        });

        // Switches to text mode. The send/add swap happens only when text exists, because with
        // empty text the buttons already show add. The emoticon resets to face mode, the tool
        // panel closes and the keyboard is requested.
        toTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                toTextBtn.setVisibility(View.INVISIBLE);
                toVoiceBtn.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                String text = content.getEditableText().toString();
                if (text.length() > 0) {
                    addBtn.setVisibility(View.INVISIBLE);
                    sendBtn.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    emoticonLayoutParams.leftMargin = dp2;
                    emoticonLayoutParams.rightMargin = dp2;
                    emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                    emoticonBtn.setLayoutParams(emoticonLayoutParams);
                    // Puts the caret after the last character; for "hello" the selection index is
                    // 5.
                    content.setSelection(text.length());
                }
                pressSpeakBtn.setVisibility(View.INVISIBLE);
                emoticonBtn.setVisibility(View.VISIBLE);
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                hidenWeixinTool();
                content.requestFocus();
                showSoftInput(true);
            }
        });

        // Switches to voice mode, keeping the typed text in the hidden field. With MATCH_PARENT
        // width, the hold-to-talk button fills the span between toTextBtn and emoticonBtn. Send
        // becomes GONE and add VISIBLE even if text exists, and the emoticon is re-anchored left
        // of add.
        toVoiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                toVoiceBtn.setVisibility(View.INVISIBLE);
                toTextBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pressSpeakLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                pressSpeakLayoutParams.leftMargin = dp2;
                pressSpeakLayoutParams.rightMargin = dp2;
                pressSpeakLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                pressSpeakLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.emoticonBtn);
                pressSpeakLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.toTextBtn);
                pressSpeakBtn.setLayoutParams(pressSpeakLayoutParams);
                pressSpeakBtn.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                emoticonLayoutParams.leftMargin = dp2;
                emoticonLayoutParams.rightMargin = dp2;
                emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.addBtn);
                emoticonBtn.setLayoutParams(emoticonLayoutParams);
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                emoticonBtn.setVisibility(View.VISIBLE);
                hidenWeixinTool();
                showSoftInput(false);
            }
        });

        sendBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });

        // Must be set before any tap, because the emoticon handler unboxes this tag and a null tag
        // would throw.
        emoticonBtn.setTag(true);
        emoticonBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                // The keyboard hide is requested right away, but the face panel opens only after
                // 100 ms.
                showSoftInput(false);

                if ((boolean) emoticonBtn.getTag()) {
                    // A Handler built with no arguments posts to the current thread's Looper, so
                    // the runnable runs on the UI thread that handled the click.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tag flips only when the runnable runs, so a second tap within
                            // the 100 ms still sees true and posts another runnable.
                            emoticonBtn.setTag(false);
                            emoticonBtn.setBackgroundResource(R.drawable.btn_chat_text);
                            // Shows the tool container, then hides the action grid and shows the
                            // face panel, so that only faces appear inside it.
                            showWeixinTool();
                            weixinToolGridView.setVisibility(View.GONE);
                            faceLayout.setVisibility(View.VISIBLE);
                            weixinTool.setBackgroundColor(Color.WHITE);

                            toTextBtn.setVisibility(View.INVISIBLE);
                            toVoiceBtn.setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                            pressSpeakBtn.setVisibility(View.INVISIBLE);
                            if (content.getEditableText().length() > 0) {
                                addBtn.setVisibility(View.INVISIBLE);
                                sendBtn.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                emoticonLayoutParams.leftMargin = dp2;
                                emoticonLayoutParams.rightMargin = dp2;
                                emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                                emoticonBtn.setLayoutParams(emoticonLayoutParams);
                            }
                            content.requestFocus();
                        }
                    }, 100);
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    content.performClick();
                }
            }
        });

        // Opens the tool panel and toggles the action grid. The panel is shown and faces are
        // hidden before the network and SD card checks, so a failed check shows a toast and
        // returns with the panel open and the grid in its previous state.
        addBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                content.requestFocus();
                showSoftInput(false);
                showWeixinTool();
                if (onLatestPhotoListener != null) {
                    onLatestPhotoListener.onLatestPhotoListener();
                }

                faceLayout.setVisibility(View.GONE);
                if (!ContextUtils.hasNetwork(context)) {
                    ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
                    return;
                }

                if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(context, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    return;
                }

                // Toggle: the first tap shows the grid, and a second tap hides it while the tool
                // panel stays visible.
                if (weixinToolGridView.getVisibility() == View.GONE) {
                    weixinToolGridView.setVisibility(View.VISIBLE);
                } else {
                    weixinToolGridView.setVisibility(View.GONE);
                }
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
            }

        });
        weixinToolGridView.setAdapter(new WeixinImageAdapter(context, ImagesResource.getWeiXinToolImages(), names));
        weixinToolGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The storage permission is checked on every tap, but only positions 0 and 1 use
                // it; document selection does not.
                boolean granted = PermissionManager.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                switch (position) {
                // Every path in this case either returns or breaks, so it never falls into case 1.
                case 0:
                    if (!granted) {
                        ToastUtils.displayTextShort(context, "没有文件读写权限，无法正常使用拍照");
                        return;
                    } else {
                        boolean isTakePhotoPermission = PermissionManager.checkPermission(context, Manifest.permission.CAMERA);
                        // 从相机快捷功能进入，判断摄像头和存储器权限
                        if (isCameraClick || isTakePhotoPermission) {
                            if (!isCameraClick) {
                                isCameraClick = true;
                            }
                            if (isTakePhotoPermission) {
                                takePhoto();
                            } else {
                                ToastUtils.displayTextShort(context, "没有相机权限，无法正常使用拍照");
                                return;
                            }
                        } else {
                            if (!isListenerNull(onCameraPermissionListener)) {
                                onCameraPermissionListener.onCheckCamera();
                            }
                            isCameraClick = true;
                        }
                        break;
                    }
                case 1:
                    // 相册
                    if (!granted) {
                        ToastUtils.displayTextShort(context, "没有文件读写权限，无法正常使用相册");
                        return;
                    } else {
                        weixinToolGridView.setVisibility(View.GONE);
                        weixinTool.setVisibility(View.GONE);
                        // The picker result is delivered to the hosting Activity's
                        // onActivityResult under REQUEST_LOAD_IMAGE.
                        ImageContextUtils.getMediaStoreImageForMulti((Activity) context, REQUEST_LOAD_IMAGE, 9);
                    }
                    break;
                case 2:
                    // 文档选择
                    weixinToolGridView.setVisibility(View.GONE);
                    weixinTool.setVisibility(View.GONE);
                    // The selected document comes back to the hosting Activity under
                    // REQUEST_LOAD_DOC, not to this class.
                    Intent intent = new Intent(context, DocumentSelectActivity.class);
                    ((Activity) context).startActivityForResult(intent, REQUEST_LOAD_DOC);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
                    break;
                default:
                    break;
                }
            }
        });

        weixinToolGridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onHideLatestPhotoListener != null) {
                    onHideLatestPhotoListener.onHideLatestPhoto();
                }
                // Returning false leaves the touch unconsumed, so the grid still scrolls and
                // raises item clicks after the owner is told to hide the latest photo.
                return false;
            }
        });
    }

    /**
     * Request codes passed to the picker, the camera and the document screen; the hosting Activity
     * distinguishes results by these values.
     */
    private static final int REQUEST_LOAD_IMAGE = 1;
    private static final int REQUEST_LOAD_IMAGE_CAMERA = 2;
    private static final int REQUEST_LOAD_DOC = 4;

    /**
     * 拍照
     */
    public void takePhoto() {
        weixinToolGridView.setVisibility(View.GONE);
        weixinTool.setVisibility(View.GONE);
        result = ImageContextUtils.getImageFromCamera((Activity) context, REQUEST_LOAD_IMAGE_CAMERA);
        ((BaseActivity) context).getNoticeDB().setPhotoUrl(result.getValue().toString());
    }

    /**
     * Class-circle layout: there is no add button, send stays visible in text mode, and the
     * emoticon sits left of send. Unlike chat, the emoticon handler here has no delay and no owner
     * callbacks are involved.
     */
    private void initClsssCircleInput() {
        emoticonBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.GONE);
        sendBtn.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emoticonLayoutParams.leftMargin = dp2;
        emoticonLayoutParams.rightMargin = dp2;
        emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(emoticonLayoutParams);

        toTextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toTextBtn.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                emoticonLayoutParams.leftMargin = dp2;
                emoticonLayoutParams.rightMargin = dp2;
                emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                emoticonBtn.setLayoutParams(emoticonLayoutParams);
                emoticonBtn.setVisibility(View.VISIBLE);
                pressSpeakBtn.setVisibility(View.INVISIBLE);
                toVoiceBtn.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                content.requestFocus();
                showSoftInput(true);
            }
        });

        // In voice mode send is GONE, so the emoticon is anchored to the parent's right edge
        // instead of left of send, and any open face panel is closed.
        toVoiceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toVoiceBtn.setVisibility(View.INVISIBLE);
                content.setVisibility(View.INVISIBLE);
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                }
                sendBtn.setVisibility(View.GONE);
                toTextBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams pressSpeakLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                pressSpeakLayoutParams.leftMargin = dp2;
                pressSpeakLayoutParams.rightMargin = dp2;
                pressSpeakLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                pressSpeakLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.emoticonBtn);
                pressSpeakLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.toTextBtn);
                pressSpeakBtn.setLayoutParams(pressSpeakLayoutParams);
                pressSpeakBtn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                emoticonLayoutParams.leftMargin = dp2;
                emoticonLayoutParams.rightMargin = dp2;
                emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                emoticonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                emoticonBtn.setLayoutParams(emoticonLayoutParams);
                emoticonBtn.setTag(true);
                emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                emoticonBtn.setVisibility(View.VISIBLE);
                showSoftInput(false);
            }
        });

        // A tap on the field closes an open face panel and restores the face icon before
        // requesting the keyboard.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                }
                showSoftInput(true);
            }
        });
        emoticonBtn.setTag(true);
        emoticonBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When voice mode is showing, the text layout is restored first, so that faces
                // open next to a visible text field.
                if ((boolean) emoticonBtn.getTag()) {
                    if (pressSpeakBtn.getVisibility() == View.VISIBLE) {
                        toTextBtn.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        emoticonLayoutParams.leftMargin = dp2;
                        emoticonLayoutParams.rightMargin = dp2;
                        emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
                        emoticonBtn.setLayoutParams(emoticonLayoutParams);
                        emoticonBtn.setVisibility(View.VISIBLE);
                        pressSpeakBtn.setVisibility(View.INVISIBLE);
                        toVoiceBtn.setVisibility(View.VISIBLE);
                        sendBtn.setVisibility(View.VISIBLE);
                    }
                    showSoftInput(false);
                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_text);
                    showWeixinTool();

                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    weixinTool.setBackgroundColor(Color.WHITE);
                    content.setVisibility(View.VISIBLE);
                    content.requestFocus();
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    // performClick runs the field's click handler above, which also requests the
                    // keyboard.
                    content.performClick();
                    content.requestFocus();
                }

            }
        });

        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });

    }

    /**
     * Text-only layout with no voice or add button; the emoticon params are built here and applied
     * after the click handler is set, with nothing in between reading them.
     */
    private void initLearningCircleInput() {
        toTextBtn.setVisibility(View.INVISIBLE);
        toVoiceBtn.setVisibility(View.GONE);
        emoticonBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.INVISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        // INVISIBLE keeps a view's space, so width 0 collapses toTextBtn to take no horizontal
        // room.
        LayoutParams toTextLayoutParams = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        toTextBtn.setLayoutParams(toTextLayoutParams);
        RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emoticonLayoutParams.leftMargin = dp2;
        emoticonLayoutParams.rightMargin = dp2;
        emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                }
                showSoftInput(true);
            }
        });
        emoticonBtn.setLayoutParams(emoticonLayoutParams);
        emoticonBtn.setTag(true);
        emoticonBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(false);

                if ((boolean) emoticonBtn.getTag()) {
                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_text);
                    showWeixinTool();

                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    weixinTool.setBackgroundColor(Color.WHITE);

                    content.setVisibility(View.VISIBLE);
                    content.requestFocus();
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    content.performClick();
                    content.requestFocus();
                }
            }
        });

        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * Same starting layout as the learning circle. In addition, a focus listener closes faces and
     * requests the keyboard on every focus change, whether gained or lost, because hasFocus is not
     * checked.
     */
    private void initTeamInput() {
        toTextBtn.setVisibility(View.INVISIBLE);
        toVoiceBtn.setVisibility(View.GONE);
        emoticonBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.INVISIBLE);
        sendBtn.setVisibility(View.VISIBLE);
        LayoutParams toTextLayoutParams = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        toTextBtn.setLayoutParams(toTextLayoutParams);
        RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emoticonLayoutParams.leftMargin = dp2;
        emoticonLayoutParams.rightMargin = dp2;
        emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(emoticonLayoutParams);
        emoticonBtn.setTag(true);
        content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                }
                showSoftInput(true);
            }
        });
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                }
                showSoftInput(true);
            }
        });
        emoticonBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput(false);

                if ((boolean) emoticonBtn.getTag()) {
                    emoticonBtn.setTag(false);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_text);
                    showWeixinTool();

                    weixinToolGridView.setVisibility(View.GONE);
                    faceLayout.setVisibility(View.VISIBLE);
                    weixinTool.setBackgroundColor(Color.WHITE);
                    content.setVisibility(View.VISIBLE);
                    content.requestFocus();
                } else {
                    faceLayout.setVisibility(View.GONE);
                    emoticonBtn.setTag(true);
                    emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
                    // Unlike the other modes, returning to text here also hides the tool container
                    // and requests the keyboard directly.
                    hidenWeixinTool();
                    content.performClick();
                    content.requestFocus();
                    showSoftInput(true);
                }
            }
        });

        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * Circle input delegates completely, so both type codes produce the same handlers.
     */
    private void initCircleInput() {
        initLearningCircleInput();
    }

    /**
     * true asks the input method to show the keyboard for content with SHOW_IMPLICIT; false hides
     * it using content's window token with HIDE_NOT_ALWAYS.
     */
    private void showSoftInput(boolean isVisibility) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isVisibility) {
            inputManager.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
        } else {
            inputManager.hideSoftInputFromWindow(content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the whole tool container; callers choose between the grid and the face panel
     * separately.
     */
    private void hidenWeixinTool() {
        weixinTool.setVisibility(View.GONE);
    }

    private void showWeixinTool() {
        weixinTool.setVisibility(View.VISIBLE);
    }

    /**
     * These three text listeners are read only by the chat text watcher and can be set at any time
     * after construction.
     */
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
     * The latest-photo listener is invoked from the chat add button; replacing it takes effect on
     * the next tap.
     */
    public OnLatestPhotoListener getOnLatestPhotoListener() {
        return onLatestPhotoListener;
    }

    public void setOnLatestPhotoListener(OnLatestPhotoListener onLatestPhotoListener) {
        this.onLatestPhotoListener = onLatestPhotoListener;
    }

    public OnHideLatestPhotoListener getOnHideLatestPhotoListener() {
        return onHideLatestPhotoListener;
    }

    /**
     * This listener is invoked by the chat toggle, emoticon and grid-touch handlers, each of which
     * checks for null.
     */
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
     * Public reset to the class-circle text state: the field is visible, the emoticon is in face
     * mode left of send, and the tool, grid and face panels are closed. The text and the keyboard
     * are left unchanged.
     */
    public void initClassCircle() {
        emoticonBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.GONE);
        sendBtn.setVisibility(View.VISIBLE);
        pressSpeakBtn.setVisibility(View.INVISIBLE);
        toVoiceBtn.setVisibility(View.VISIBLE);
        toTextBtn.setVisibility(View.INVISIBLE);
        content.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams emoticonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emoticonLayoutParams.leftMargin = dp2;
        emoticonLayoutParams.rightMargin = dp2;
        emoticonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emoticonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.sendBtn);
        emoticonBtn.setLayoutParams(emoticonLayoutParams);
        emoticonBtn.setTag(true);
        emoticonBtn.setBackgroundResource(R.drawable.btn_chat_msg_emotion);
        weixinTool.setVisibility(View.GONE);
        weixinToolGridView.setVisibility(View.GONE);
        faceLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the send button in every mode, when set.
     */
    public interface OnSendBtnClickListener {
        /**
         * 发送按钮点击事件
         */
        void onSendBtnClick();
    }

    /**
     * Receives the voice recorder's success arguments unchanged and in order.
     */
    public interface OnVoiceRecorderSuccessListener {
        /**
         * 语音录制成功
         * 
         * @param voicePath
         *            语音路径
         * @param duration
         *            时长
         */
        void onVoiceRecorderSuccess(String voicePath, long duration, String userId);
    }

    /**
     * Called when the voice recorder reports that recording has started.
     */
    public interface OnVoiceRecorderStartListener {
        /**
         * 开始录音的监听器
         */
        void onVoiceRecorderStart();
    }

    /**
     * Called when the chat text field is clicked, including by performClick from the emoticon
     * handler.
     */
    public interface OnContentClickListener {
        /**
         * emoticon编辑框点击事件
         */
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

    /**
     * Called when the chat add button opens the tool panel, before the network and SD checks.
     */
    public interface OnLatestPhotoListener {
        void onLatestPhotoListener();
    }

    /**
     * Called before chat mode switches, emoticon taps, and any touch on the tool grid.
     */
    public interface OnHideLatestPhotoListener {
        void onHideLatestPhoto();
    }

    public interface OnHideAtBtnListener {
        void onHideAtBtn();
    }

    /**
     * Called when the voice recorder asks for a permission check.
     */
    public interface OnVoicePermissionListener {
        void onCheckPermission();
    }

    /**
     * Called from the camera item at most once per instance, before isCameraClick is set.
     */
    public interface OnCameraPermissionListener {
        void onCheckCamera();
    }

    /**
     * A null listener means the matching callback is skipped.
     */
    private boolean isListenerNull(Object listener) {
        return listener == null;
    }
}
