/*
 * Wires up the input box held in an InputFaceRelativeLayout. The constructor stores the context
 * and layouts, looks up the text field and send button by id, and then does further setup only for
 * the team input type: it shows the send button and attaches click and focus handlers. Focusing or
 * tapping the text field asks the input method manager to show the keyboard, and tapping send
 * forwards to the OnSendBtnClickListener given to the constructor when that listener is not null.
 * Clicks go through NoDoubleClickListener, so repeated taps within half a second are dropped.
 */
package com.velvotro.landing.inputbox;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;

/**
 * 输入框层次结构
 *
 */
public class InputBoxModel {

    private static final int REQUEST_LOAD_IMAGE = 1;

    private static final int REQUEST_LOAD_IMAGE_CAMERA = 2;

    private static final int REQUEST_LOAD_DOC = 4;

    /**
     * Value of inputType that selects the team setup in initButton; any other value attaches no
     * handlers and leaves the send button's visibility unchanged.
     */
    public static final int TEAM_TYPE = 5; // 小组版

    private String[] names = new String[]{"拍照", "照片", "文档"};

    /**
     * 上下文
     */
    private Context context;

    /**
     * Set once in the constructor and compared with TEAM_TYPE in initButton to decide whether the
     * team setup runs.
     */
    private int inputType;

    /**
     * 输入框布局
     */
    private RelativeLayout rootLayout;
    /**
     * Parent view that holds the views with ids content and sendBtn; initView searches inside it,
     * so it must be assigned before initView runs.
     */
    private InputFaceRelativeLayout inputBoxLayout;

    private OnSendBtnClickListener onSendBtnClickListener;

    /**
     * 发送按钮
     */
    private Button sendBtn;

    /**
     * The cast to int truncates any fractional pixel value returned by DisplayUtils.getPxByDp for
     * 2 dp.
     */
    private int dp2;

    /**
     * 数据库操作
     */

    private String dbKey;
    private EmotionEditText content;

    private OnContentClickListener onContentClickListener;

    private BeforeTextChangedListener beforeTextChangedListener;

    private AfterTextChangedListener afterTextChangedListener;

    private OnTextChangedListener onTextChangedListener;

    private OnLatestPhotoListener onLatestPhotoListener;

    private OnHideLatestPhotoListener onHideLatestPhotoListener;

    private OnHideAtBtnListener onHideAtBtnListener;
    /**
     * 摄像头权限
     */
    private boolean isCameraClick = false;
    private OnCameraPermissionListener onCameraPermissionListener;

    /**
     * 语音输入相关
     */
    private OnVoicePermissionListener onVoicePermissionListener;
    private OnVoiceRecorderStartListener voiceRecorderStartListener;
    private OnVoiceRecorderSuccessListener voiceRecorderSuccessListener;

    /**
     * 打开文件相关
     */
    private Result<Uri> result;

    /**
     * Order matters here: the layout fields must be set before initView, and initView must run
     * before initButton, because the team setup calls methods on content and sendBtn, which would
     * still be null. The send listener is read only when send is tapped, so assigning it after
     * initView still works.
     */
    public InputBoxModel(Context context, int inputType,
            RelativeLayout inputBoxRoot, InputFaceRelativeLayout inputBoxLayout,
            OnSendBtnClickListener onSendBtnClickListener) {
        this.inputType = inputType;
        this.context = context;
        this.rootLayout = inputBoxRoot;
        this.inputBoxLayout = inputBoxLayout;
        this.initView();
        this.onSendBtnClickListener = onSendBtnClickListener;

        dp2 = (int) DisplayUtils.getPxByDp(2.0F);
        initButton();
    }


    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    /**
     * The layout must contain views with ids content and sendBtn; if either is missing, the field
     * stays null and the team setup throws when it first uses it.
     */
    private void initView() {
        content = (EmotionEditText) inputBoxLayout.findViewById(R.id.content);
        sendBtn = (Button) inputBoxLayout.findViewById(R.id.sendBtn);
    }


    private void initButton() {

        // Only the team type gets any setup.
        if (inputType == InputBoxModel.TEAM_TYPE) {
            initTeamInput();
        }//小组版
    }

    /**
     * 小组版界面
     */
    private void initTeamInput() {

        sendBtn.setVisibility(View.VISIBLE);

        // 输入栏输入信息
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                showSoftInput(true);
            }
        });

        //点击输入框时弹出软键盘
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Taps also request the keyboard because a field that already has focus gets no
                // new focus event when tapped again.
                showSoftInput(true);
            }
        });

        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The null check runs at click time, so a null listener passed to the constructor
                // makes send do nothing instead of throwing.
                if (!isListenerNull(onSendBtnClickListener)) {
                    onSendBtnClickListener.onSendBtnClick();
                }
            }
        });
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInput(boolean isOpen) {
        // Looks up the InputMethodManager from the stored context on each call.
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            // SHOW_IMPLICIT marks the request as not an explicit user action, and the keyboard
            // only appears if content can take input in an attached window.
            inputMethodManager.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the window token of content, so the field must be attached to a window;
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            inputMethodManager.hideSoftInputFromWindow(content.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public void setBeforeTextChangedListener(
            BeforeTextChangedListener beforeTextChangedListener) {
        this.beforeTextChangedListener = beforeTextChangedListener;
    }

    public void setAfterTextChangedListener(
            AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }


    /**
     * Called from the send button's click handler in team mode.
     */
    public interface OnSendBtnClickListener {
        /**
         * 聊天界面发送按钮点击
         */
        void onSendBtnClick();
    }

    public interface OnContentClickListener {
        /**
         * 输入框点击事件
         */
        void onContentClick();
    }

    /**
     * The parameters match TextWatcher.onTextChanged, so the arguments can be passed straight
     * through.
     */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * The parameters match TextWatcher.beforeTextChanged.
     */
    public interface BeforeTextChangedListener {
        void beforeTextChanged(CharSequence s, int start, int count,
                int after);
    }

    /**
     * Matches TextWatcher.afterTextChanged and receives the editable text of the field.
     */
    public interface AfterTextChangedListener {
        void afterTextChanged(Editable editable);
    }

    public interface OnHideLatestPhotoListener {
        void onHideLatestPhoto();
    }


    public interface OnHideAtBtnListener {
        void onHideAtBtn();
    }

    public interface OnLatestPhotoListener {
        void onLatestPhotoListener();
    }

    public interface OnVoiceRecorderStartListener {
        void onVoiceRecorderStart();
    }

    public interface OnVoiceRecorderSuccessListener {
        void onVoiceRecorderSuccess(String filePath, long timeLength, String text);
    }

    public OnLatestPhotoListener getOnLatestPhotoListener() {
        return onLatestPhotoListener;
    }

    public void setOnLatestPhotoListener(
            OnLatestPhotoListener onLatestPhotoListener) {
        this.onLatestPhotoListener = onLatestPhotoListener;
    }

    public OnHideLatestPhotoListener getOnHideLatestPhotoListener() {
        return onHideLatestPhotoListener;
    }

    public void setOnHideLatestPhotoListener(
            OnHideLatestPhotoListener onHideLatestPhotoListener) {
        this.onHideLatestPhotoListener = onHideLatestPhotoListener;
    }


    public OnHideAtBtnListener getOnHideAtBtnListener() {
        return onHideAtBtnListener;
    }

    public void setOnHideAtBtnListener(OnHideAtBtnListener onHideAtBtnListener) {
        this.onHideAtBtnListener = onHideAtBtnListener;
    }

    public interface OnVoicePermissionListener {
        void onCheckPermission();
    }

    public interface OnCameraPermissionListener {
        void onCheckCamera();
    }

    /**
     * Used before invoking a listener so that a listener that was never set is skipped.
     */
    private boolean isListenerNull(Object listener) {
        return listener == null;
    }

}
