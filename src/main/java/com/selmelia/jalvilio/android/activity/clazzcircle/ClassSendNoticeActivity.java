/*
 * Builds and sends a class notice, or shares a document with one or more classes, from text, up to
 * nine compressed photos, one voice recording and an optional scheduled send time. onCreate
 * restores the voice and image state, reads the target groups and optional document from the
 * Intent, registers the success and failure broadcast receivers, then builds the recorder popup,
 * the send-mode dialog and the widgets. The title's send button disables itself and calls
 * sendNotice. sendNotice validates the input, then either checks the text for forbidden words on a
 * worker thread or goes straight to uploadNotice, which hands a GroupShare to NewShareService. The
 * send button is enabled again by each validation failure, by the failure broadcast or by a
 * message to handler.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selmelia.andframe.bigapple.io.FileUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.activity.GroupChooseActivity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.service.clazzcircle.NewShareService;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils.NeutralOnclickListner;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel.OnPermissionListener;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel.OnRecordFinishedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 写通知
 */
public class ClassSendNoticeActivity extends BaseTitle2Activity{

    // 根布局
    @InjectView(R.id.sendNoticeRoot)
    private RelativeLayout sendNoticeRoot;
    /**
     * Text of the notice. Its trimmed text becomes the share's words, and it must stay within the
     * length limit checked in sendNotice.
     */
    @InjectView(R.id.content)
    private EmotionEditText content;
    // 时间选择器
    @InjectView(R.id.chooseTimer)
    private TextView chooseTimer;

    // 文档布局
    @InjectView(R.id.documentArea)
    private RelativeLayout documentArea;
    /**
     * The next three views show the document passed in by the Intent. initWidgits makes them
     * visible only when doc is set.
     */
    @InjectView(R.id.documentIcon)
    private ImageView documentIcon;
    @InjectView(R.id.documentName)
    private TextView documentName;
    @InjectView(R.id.documentSize)
    private TextView documentSize;

    /**
     * Intent extra keys. They are read in onCreate and again from the class chooser's result in
     * onActivityResult.
     */
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";

    /**
     * Request code for GroupChooseActivity. onActivityResult matches it to replace groupId and
     * groupName.
     */
    public static final int REQUEST_CHOOSE_CLASS = 1423;

    // 相册界面的gridview
    @InjectView(R.id.albumDisplayView)
    private GridView albumDisplayView;
    // gridview的adapter
    private AlbumAdapter albumAdapter;
    // 相册界面的addImage按钮
    @InjectView(R.id.layout)
    private LinearLayout layout;

    // 用于保存图片的url的list
    private ArrayList<String> selectedImageUrlList = new ArrayList<String>();

    // 班级
    @InjectView(R.id.classLayout)
    private RelativeLayout classLayout;
    /**
     * Shows the target class names, split by BaseActivityUtils, and is refreshed after the class
     * chooser returns.
     */
    @InjectView(R.id.className)
    private TextView className;
    @InjectView(R.id.plusClassLayout)
    private ImageView plusClassLayout;

    // 计划时间
    @InjectView(R.id.timer_layout)
    private RelativeLayout timerLayout;
    /**
     * Target group ids. More than one id is joined by commas, and uploadNotice makes one share id
     * for each of them.
     */
    private String groupId;
    private String groupName;
    // 定时选择对话框
    private Dialog timerDialog;
    /**
     * Bottom popup that holds the hold-to-record voice button. It is dismissed once a recording
     * finishes.
     */
    private PopupWindow voicePopupWindow;

    /**
     * Chosen send time as twelve digits in year, month, day, hour, minute order. It is null until
     * a time is picked, and sendNotice compares it with the current time.
     */
    private String timeString;
    /**
     * Parts of the picked date and time, zero-padded to two digits except year. pickDate sets them
     * and joins them into timeString, the label and timeLong.
     */
    private int year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    /**
     * Pixel sizes for the album cells, converted once in onCreate and reused by each getView call.
     */
    private int px30;
    private int px150;
    private int px160;
    /**
     * Epoch milliseconds of the picked time, used as the send time of a scheduled notice.
     */
    private long timeLong;
    /**
     * Holds the photo source dialog so that takePhoto can close it once the camera has been
     * launched.
     */
    private Dialog dialog;
    @InjectView(R.id.urgentNotice_checkbox)
    private CheckBox urgentCheckbox;
    @InjectView(R.id.urgent_notice_layout)
    private RelativeLayout urgentNoticeLayout;

    @InjectView(R.id.voiceBtnLayout)
    private RelativeLayout voiceBtnLayout;
    @InjectView(R.id.voiceLayout)
    private RelativeLayout voiceLayout;
    @InjectView(R.id.voiceShowImage)
    private ImageButton voiceShowImage;
    @InjectView(R.id.voiceShowText)
    private TextView voiceShowText;
    @InjectView(R.id.voiceShowLayout)
    private LinearLayout voiceShowLayout;
    @InjectView(R.id.voiceShowDelete)
    private ImageButton voiceShowDelete;
    /**
     * Recording length as given by the recorder. It is saved across recreation and divided by 1000
     * when the share is built.
     */
    private int timeLength;
    /**
     * Path of the current voice file. It is empty or null when there is no recording, and the file
     * is deleted when the recording is replaced or removed or the screen is left through the back
     * button.
     */
    private String voiceUrl;
    private BroadcastReceiver sendSuccessReceiver;
    private BroadcastReceiver sendFailedReceiver;
    private VoiceRecorderModel voiceRecorderModel;
    private MediaPlayerModel mediaPlayerModel;
    /**
     * Document to share. When non-null the screen switches to document-share mode, with no photos,
     * no timer and no urgent option.
     */
    private MyDocument doc;
    /**
     * Builds the title bar with a back button and a send button.
     */
    @Override
    protected TitleBarWraper initTitle() {
        TitleBarWraper titleBarWraper = new TitleBarWraper("写通知", new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving by the back button discards the unsent recording by deleting its file.
                ClassSendNoticeActivity.this.finish();
                FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
            }
        }, "发送", new OnClickListener() {

            // Disabling the button first stops repeated taps from starting more than one send.
            // Every path that ends without sending enables it again.
            @Override
            public void onClick(View v) {
                rightBtn.setEnabled(false);
                setSoftInputStatus(content, false);
                sendNotice();
            }
        });
        return titleBarWraper;
    }
    /**
     * Restores the state that saveIfdestroy wrote. It runs before setContentView, so only fields
     * are set here, and onCreate then shows the voice layout from voiceUrl. Restored image paths
     * are appended to the existing list.
     */
    private void loadIfdestroy(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            timeLength = savedInstanceState.getInt("timeLength");
            voiceUrl = savedInstanceState.getString("voiceUrl");
            ArrayList<String> temp = savedInstanceState.getStringArrayList("selectedImageUrlList");
            if (!Validators.isEmpty(temp)) {
                selectedImageUrlList.addAll(temp);
            }
        }
    }

    // 在应用被杀掉时保存数据
    private void saveIfdestroy(Bundle outState) {
        // The keys must match those read in loadIfdestroy.
        outState.putInt("timeLength", timeLength);
        outState.putString("voiceUrl", voiceUrl);
        outState.putStringArrayList("selectedImageUrlList", selectedImageUrlList);

    }

    // 在这里保存表格状态,这样有了任何配置变化，比如屏幕旋转等，我们都能保存状态。
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveIfdestroy(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIfdestroy(savedInstanceState);
        setContentView(R.layout.class_send_notice);
        // The same player is paused in onPause and sendNotice and released in onDestroy.
        mediaPlayerModel = new MediaPlayerModel(this, 1);
        PermissionManager.readExternalPermission(this);
        Intent intent = getIntent();
        groupId = intent.getStringExtra(GROUP_ID);
        groupName = intent.getStringExtra(GROUP_NAME);
        doc = (MyDocument)intent.getSerializableExtra("share.document");
        // A voiceUrl restored from saved state means a recording already exists, so the player row
        // is shown in place of the record button.
        if(!Validators.isEmpty(voiceUrl)){
            voiceBtnLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceShowText.setText(getStringTimeSecond(timeLength));
        } else {
            voiceBtnLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        }

        px30 = (int)DisplayUtils.getRealPx(30);
        px150 = (int)DisplayUtils.getRealPx(150);
        px160 = (int)DisplayUtils.getRealPx(160);

        // Only a plain notice closes the screen on success, with RESULT_OK. In document mode,
        // uploadNotice returns to the document list itself.
        sendSuccessReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if(doc==null){
                    ClassSendNoticeActivity.this.setResult(RESULT_OK);
                    ClassSendNoticeActivity.this.finish();
                }
            }
        };
        // Both receivers stay registered for the life of the activity and are unregistered in
        // onDestroy.
        this.registerReceiver(sendSuccessReceiver, new IntentFilter(Constants.CLAZZ_WRITE_NOTICE_SUCCESS));

        sendFailedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // A failed send enables the send button again so the user can retry.
                rightBtn.setEnabled(true);
            }
        };
        this.registerReceiver(sendFailedReceiver, new IntentFilter(Constants.CLAZZ_WRITE_NOTICE_FAILED));

        // The timer dialog must exist before initWidgits wires chooseTimer, whose click only shows
        // the dialog when it is non-null.
        initPopWindow();
        initPopupWindow();
        initWidgits();
        
    }
    /**
     * Handles the answers to permission requests. A grant for code 4 takes the photo straight
     * away. Codes 1 and 4 only show a toast when permission is refused, and code 3 does nothing.
     * Only the first result is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array means the request was cancelled, and in that case grantResults[0]
        // must not be read.
        if(permissions==null||permissions.length==0){
            return;
        }
        switch (requestCode) {
        case 3:
            break;
        case 4:
            if(grantResults[0]==PackageManager.PERMISSION_GRANTED){
                takePhoto();
            }else{
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
            break;
        case 1:
            if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                ToastUtils.displayTextShort(this, "没有麦克风权限，无法正常使用录音");
            }
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayerModel!=null){
            mediaPlayerModel.pause();
        }
    }

    /**
     * Builds the voice popup and ties the recorder to its button. The recorder asks for microphone
     * permission through the callback and reports each finished recording.
     */
    private void initPopWindow(){
        RelativeLayout voiceButtonLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.class_voice_popup, null);
        voicePopupWindow = new PopupWindow(voiceButtonLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        Button voiceButton = (Button)voiceButtonLayout.findViewById(R.id.voiceBtn);
        voiceRecorderModel = new VoiceRecorderModel(this, sendNoticeRoot, voiceButton);
        voiceRecorderModel.initVoiceButton(mediaPlayer, new OnPermissionListener() {
            @Override
            public void checkPermission() {
                PermissionManager.recordPermission(ClassSendNoticeActivity.this);
            }
        }, new OnRecordFinishedListener() {
            @Override
            public void onSuccess(String fileName, long timeSecond, String duration) {
                // A new recording replaces the old one, so the previous file is deleted before
                // voiceUrl is overwritten.
                FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
                voiceUrl = com.selmelia.jalvilio.android.util.FileUtils.getVoiceFileName(fileName);
                timeLength = (int)timeSecond;
                voiceLayout.setVisibility(View.VISIBLE);
                voiceBtnLayout.setVisibility(View.GONE);
                voiceShowText.setText(getStringTimeSecond(timeLength));
                setSoftInputStatus(content, false);
                voicePopupWindow.dismiss();
            }
        });


        // 设置PopupWindow外部区域是否可触摸
        voicePopupWindow.setOutsideTouchable(true);
        voicePopupWindow.setTouchable(true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        voicePopupWindow.setBackgroundDrawable(dw);

        voicePopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        voiceButtonLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
                voicePopupWindow.dismiss();
            }
        });
    }
    /**
     * Configures the views for one of two modes chosen by doc. Notice mode shows the album, the
     * urgent option and the timer. Document mode shows the document card instead. Both modes wire
     * the class chooser, the text box, the voice controls and the album adapter.
     */
    private void initWidgits() {
        if(doc==null){
            title.setText("写通知");
            albumDisplayView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            documentArea.setVisibility(View.GONE);
            // 是否可以紧急通知
            if (getLoginedUser().getSmsEnable() == 1) {
                // The hint dialog appears until the user presses its button, which stores the
                // urgentIsFirst flag so the hint does not appear again.
                if (!getNoticeDB().getBooleanValue("urgentIsFirst")) {
                    CommonDialogUtils.show(ClassSendNoticeActivity.this, "你可以打开紧急通知功能\n1小时后自动给未读用户发送短信", null, null, null, null, null, "知道了",
                    new NeutralOnclickListner() {

                        @Override
                        public void onClick(View view, DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getNoticeDB().setBooleanValue("urgentIsFirst", true);
                        }
                    });
                }
                urgentNoticeLayout.setVisibility(View.VISIBLE);
            } else {
                urgentNoticeLayout.setVisibility(View.GONE);
            }
            // 是否显示计划发送时间
            timerLayout.setVisibility(View.VISIBLE);
            chooseTimer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // timerDialog is built by initPopupWindow, and the null check guards a click
                    // that comes before it exists.
                    if (timerDialog != null) {
                        timerDialog.show();
                    }
                }
            });
        } else {
            title.setText("文档分享");
            urgentNoticeLayout.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
            albumDisplayView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            documentArea.setVisibility(View.VISIBLE);
            documentIcon.setImageResource(DocumentTypeEnums.getTypeImage(doc.getFileType()));
            documentName.setText(doc.getFileName());
            documentSize.setText(doc.getFileSize());
        }
        

        className.setText(BaseActivityUtils.splitClassName(groupName));
        classLayout.setVisibility(View.VISIBLE);
        plusClassLayout.setVisibility(View.VISIBLE);
        plusClassLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Opens the chooser in multi-select mode with the current ids. The result comes
                // back under REQUEST_CHOOSE_CLASS.
                Intent intent = new Intent(ClassSendNoticeActivity.this, GroupChooseActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("isMulSel", true);
                ClassSendNoticeActivity.this.startActivityForResult(intent, REQUEST_CHOOSE_CLASS);
            }
        });

        // 避免scrollview遮挡edittext，触摸EditText 父控件不能拦截它的事件
        this.content.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the text box the parent may not intercept the touches, so
                // the text box can scroll itself. On ACTION_UP the parent is allowed to intercept
                // again so the page scrolls as usual.
                if (v.getId() == R.id.content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the text box handle the touch normally, including focus and
                // the cursor.
                return false;
            }
        });

        voiceBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setSoftInputStatus(content, false);
                voicePopupWindow.showAtLocation(sendNoticeRoot, Gravity.BOTTOM, 0, 0);
            }
        });
        // 上传的相册的图片的相关操作与处理
        albumAdapter = new AlbumAdapter();
        albumDisplayView.setAdapter(albumAdapter);

        voiceShowLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mediaPlayerModel.playVoiceByUrl(ClassSendNoticeActivity.this, voiceUrl, voiceShowImage);
            }
        });

        voiceShowDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting the recording pauses playback, removes the file and sets voiceUrl to an
                // empty string, which sendNotice and uploadNotice treat as no recording.
                voiceLayout.setVisibility(View.GONE);
                voiceBtnLayout.setVisibility(View.VISIBLE);
                if(mediaPlayerModel!=null){
                    mediaPlayerModel.pause();
                }
                FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
                voiceUrl = "";
            }
        });

    }

    /**
     * Validates in order: network, a target group, some content, text length, then a scheduled
     * time in the future. Each failure shows a toast, enables the send button again and returns.
     * Text that is present goes through the forbidden-word check first, and otherwise the share is
     * uploaded directly.
     */
    private void sendNotice() {
        if(mediaPlayerModel!=null){
            mediaPlayerModel.pause();
        }
        // 检测网络环境
        if (!ContextUtils.hasNetwork(ClassSendNoticeActivity.this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            rightBtn.setEnabled(true);
            return;
        }

        if (Validators.isEmpty(groupId)) {
            showToastShort("请先加入班级");
            rightBtn.setEnabled(true);
            return;
        }

        String word = this.content.getEditableText().toString().trim();
        // Content is enough if any one of text, photos, a recording or a shared document is
        // present.
        if (Validators.isEmpty(word) && Validators.isEmpty(selectedImageUrlList) && Validators.isEmpty(voiceUrl) && doc==null ) {
            showToastShort("请填写通知内容");
            rightBtn.setEnabled(true);
            return;
        }

        // StringUtil.getRealLength decides the limit. Content longer than 2000 by that measure is
        // refused.
        if (StringUtil.getRealLength(word) > 2000) {
            showToastShort("文字内容不能超过1000个汉字");
            rightBtn.setEnabled(true);
            return;
        }
    	// Schedule checks apply only in notice mode, since document shares are always sent at
    	// once.
    	if(doc==null){
    		// timeString stays set after a time is picked, so the label is also checked. Once the
    		// user switches back to immediate sending, an old time in the past no longer blocks
    		// the send.
    		if (!Validators.isEmpty(timeString) && !"立即发送".equals(chooseTimer.getText().toString().trim())) {
    			// Both values are twelve-digit numbers with the fields in year, month, day, hour,
    			// minute order, so numeric order matches time order. A time equal to the current
    			// minute is refused.
    			double nowTime = Double.parseDouble(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis())).trim());
    			double sendTime = Double.parseDouble(timeString.trim());
    			if (sendTime <= nowTime) {
    			    showToastShort("定时发送时间不能早于当前时间");
    			    rightBtn.setEnabled(true);
    				return;
    			}
    		}
    	}
        if (!Validators.isEmpty(word)) {
            checkForbiddenWords(word);
        }else{
            uploadNotice();
        }
    }
    
    /**
     * 检验敏感词
     * @param content
     */
    private void checkForbiddenWords(final String content){
        // The forbidden-word query runs on a worker thread. On success uploadNotice is called on
        // that same thread. On refusal or error a toast is shown and handler message 0 enables the
        // send button again on the main thread.
        Thread checkForbiddenWordsThread = new Thread(){
            @Override
            public void run() {
                Results rs = ForbiddenWordsHttpUtils.queryForbiddenWords(ClassSendNoticeActivity.this, getLoginedUser(), content);
                if(rs.isSuccess()){
                    uploadNotice();
                }else{
                    if(rs.isForbidden()){
                        ToastUtils.displayTextShort2Ui(ClassSendNoticeActivity.this, "文字中含有敏感词，不能发送");
                        handler.sendEmptyMessage(0);
                    } else{
                        ToastUtils.displayTextShort2Ui(ClassSendNoticeActivity.this, rs.getMessage());
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        checkForbiddenWordsThread.setName("classSendNotice");
        checkForbiddenWordsThread.start();
    }

    /**
     * Builds the GroupShare and starts NewShareService with it and the logged-in user. The final
     * outcome reaches this screen only through the success or failure broadcasts. In document mode
     * the user is returned to MyDocumentActivity at once.
     */
    private void uploadNotice() {
        // One new id is made for each group id and joined by commas, so the two lists line up by
        // position. For example, groupId "a,b,c" gives three ids such as "x,y,z".
        String[] groupIds = StringUtils.split(groupId, ",");
        StringBuilder ids = new StringBuilder();
        for (int i = 0, len = groupIds.length; i < len; i++) {
            if (i == 0) {
                ids.append(UUIDUtils.createId());
            } else {
                ids.append("," + UUIDUtils.createId());
            }
        }

        GroupShare share = new GroupShare();
        share.setId(ids.toString());
        share.setGroupId(groupId);
        share.setUrgent(urgentCheckbox.isChecked() ? "1" : "0");
        if(doc==null){
            // The immediate menu item sets the label to "立即发送 " with a trailing space, so the text
            // is trimmed before comparing. Any other label means a picked time: send type 1, send
            // time timeLong and type 1.
            if ("立即发送".equals(chooseTimer.getText().toString().trim())) {
                share.setSendType(0);
                share.setSendTime(new Date().getTime());
                share.setType(0);
            } else {
                share.setSendType(1);
                share.setSendTime(timeLong);
                share.setType(1);
            }
        }
        share.setUserId(getLoginedUser().getUserId());
        share.setWords(this.content.getEditableText().toString().trim());
        if (!Validators.isEmpty(selectedImageUrlList)) {
            // Compressed image paths are sent as one comma-joined string. The field is left unset
            // when there are no photos.
            share.setPics(StringUtils.join(selectedImageUrlList.iterator(), ","));
        }
        share.setSounds(voiceUrl);
        share.setShareType(ShareTypeEnum.SHARE.getValue());
        share.setCreationTime(new Date().getTime());

        // Integer division drops the remainder, so 4500 becomes 4.
        share.setTimeLength(timeLength / 1000);
        if(doc==null){
            if ("立即发送".equals(chooseTimer.getText().toString().trim())) {
                // Immediate notices are stored with SUCCESS status and scheduled ones with ING.
                share.setStatus(ShareStatusEnum.SUCCESS.getValue());
            } else {
                share.setStatus(ShareStatusEnum.ING.getValue());
            }
        }

        share.setRealName(getLoginedUser().getNickName());
        share.setHeadIconUrl(getLoginedUser().getHeadIcon());
        share.setData("");
        share.setSignSwitch(1);
        share.setSignCount(0);
        share.setOwnerUserId(getLoginedUser().getUserId());
        share.setShareSource("");
        // Document mode overrides the notice fields set above: share type DOC, sign-in switched
        // off, type 0, status ING and send type 0 with the current time.
        if(doc != null){
            share.setDocId(doc.getId());
            share.setDocName(doc.getFileName());
            share.setDocPath(doc.getFilePath());
            share.setDocType(doc.getFileType());
            share.setDocSize(doc.getFileSize());
            share.setShareType(ShareTypeEnum.DOC.getValue());
            share.setSignSwitch(0);
            share.setType(0);
            share.setStatus(ShareStatusEnum.ING.getValue());
            share.setSendType(0);
            share.setSendTime(new Date().getTime());
        }
        Intent intentShare = new Intent(ClassSendNoticeActivity.this, NewShareService.class);
        intentShare.putExtra("share", share);
        intentShare.putExtra("loginedUser", getLoginedUser());
        startService(intentShare);
        
        if(doc!=null){
            // Document shares do not wait for the success broadcast, which ignores them, and go
            // straight back to the document list.
            ActivityManager.backToActivity("MyDocumentActivity");
        }
    }

    /**
     * 发送方式选择对话框：立即发送 / 定时发送
     */
    private void initPopupWindow() {
        String[] uStrings = new String[] { "立即发送", "定时发送" };
        List<OnPopupItemClick> onPopupItemClicks = new ArrayList<OnPopupItemClick>();
        onPopupItemClicks.add(new OnPopupItemClick() {

            @Override
            public void onClick() {
                chooseTimer.setText("立即发送 ");
                timerDialog.dismiss();
            }
        });

        onPopupItemClicks.add(new OnPopupItemClick() {

            @Override
            public void onClick() {
                // The scheduled item opens the date picker, then the time picker. The label
                // changes only once a time is set.
                pickDate();
            }
        });

        timerDialog = PopupWindowUtils.show(ClassSendNoticeActivity.this, uStrings, onPopupItemClicks, "", null, true);
    }

    /**
     * 选择时间对话框
     */
    private void pickDate() {
        final Calendar cal = Calendar.getInstance();
        // The date listener is null because the positive button is replaced below and reads the
        // picker itself.
        final DatePickerDialog mDialog = new DatePickerDialog(ClassSendNoticeActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, null, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTime(new Date());
        maxCalendar.add(Calendar.MONTH, 2);
        mDialog.getDatePicker().setMaxDate(DateUtils.dateToLong(maxCalendar.getTime()));// 结束时间
        // The minimum is the start of today, so today's date can still be chosen. A time already
        // past is caught later in sendNotice.
        mDialog.getDatePicker().setMinDate(DateUtils.getStartDate(cal.getTime()).getTime());// 开始时间
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                year = datePicker.getYear();
                // DatePicker months start at 0, so 1 is added before padding: month index 2
                // becomes "03".
                if (datePicker.getMonth() + 1 < 10) {
                    month = "0" + (datePicker.getMonth() + 1);
                } else {
                    month = (datePicker.getMonth() + 1) + "";
                }
                if (datePicker.getDayOfMonth() < 10) {
                    day = "0" + (datePicker.getDayOfMonth());
                } else {
                    day = datePicker.getDayOfMonth() + "";
                }
                // The time picker opens at the current hour and minute in 24-hour mode, and its
                // callback finishes the choice.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ClassSendNoticeActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,
                        new OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                } else {
                                    hour = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    ClassSendNoticeActivity.this.minute = "0" + minute;
                                } else {
                                    ClassSendNoticeActivity.this.minute = "" + minute;
                                }
                                // Fields are joined without separators, so hour 9 and minute 5 end
                                // the string with "0905". The label and timeLong use the same
                                // values in yyyy-MM-dd HH:mm form.
                                timeString = year + month + day + hour + ClassSendNoticeActivity.this.minute;
                                LogUtils.debug("lihua", "timeString:" + timeString);
                                chooseTimer.setText(year + "-" + month + "-" + day + " " + hour + ":" + ClassSendNoticeActivity.this.minute);
                                timeLong = DateUtils.stringToLong(year + "-" + month + "-" + day + " " + hour + ":" + ClassSendNoticeActivity.this.minute,
                                        "yyyy-MM-dd HH:mm");
                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                timePickerDialog.show();
            }
        });
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (REQUEST_CHOOSE_CLASS == requestCode) {
            // The name and label are replaced only when the chosen ids differ from the current
            // ones.
            if (!StringUtils.equals(groupId, data.getStringExtra(GROUP_ID))) {
                groupId = data.getStringExtra(GROUP_ID);
                groupName = data.getStringExtra(GROUP_NAME);
                className.setText(BaseActivityUtils.splitClassName(groupName));
            }
        } else if (2 == requestCode) {
            // The camera result is read from the temporary path kept in preferences, not from the
            // returned Intent.
            String uri = this.getPreferenceModel().getString("take.pic.temp.url", null);
            if(Validators.isEmpty(uri)){
                LogUtils.error("error.out", "拍照返回的结果result是null");
                return;
            }
            try {
                String targetImageUrl = com.selmelia.jalvilio.android.util.FileUtils.getImageFileName(this, UUIDUtils.createId());
                // The photo is compressed into a new file, and its path is kept only if
                // compression returns non-null.
                if (ImageUtils.compressImage(this, uri, targetImageUrl) != null) {
                    selectedImageUrlList.add(targetImageUrl);
                }
                albumAdapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtils.error("error.out", e.getMessage(), e);
            }

        } else if (1 == requestCode) {
            final NewProgressDialog progressDialog = new NewProgressDialog(this);
            progressDialog.show();
            // Album images are compressed on a worker thread while a progress dialog shows.
            // Additions to selectedImageUrlList and adapter refreshes are posted to handler, so
            // the list and adapter change on the main thread.
            Thread loadPicThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The name indicates the temporary selection is fetched, sorted and
                        // cleared in a single call.
                        List<ImageItem> list = TempAlbumResource.getAllImageItemAndSortAndClear();
                        for (Iterator<ImageItem> i = list.iterator(); i.hasNext();) {
                            ImageItem image = i.next();
                            String targetImageUrl = com.selmelia.jalvilio.android.util.FileUtils.getImageFileName(ClassSendNoticeActivity.this, UUIDUtils.createId());
                            if (ImageUtils.compressImage(ClassSendNoticeActivity.this, image.imagePath, targetImageUrl) != null) {
                                final String compressedImageUrl = targetImageUrl;
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        selectedImageUrlList.add(compressedImageUrl);
                                    }
                                });
                            } else {
                                // An image that fails to compress is dropped from the picked list
                                // with a toast, and the rest are still processed.
                                i.remove();

                                ToastUtils.displayTextShort2Ui(ClassSendNoticeActivity.this, "图片地址[" + image.imagePath + "]选择失败");// 提示图片异常时不退出
                            }

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    albumAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    } catch (Throwable e) {
                        LogUtils.error("error.out", e.getMessage(), e);
                        ToastUtils.displayTextShort2Ui(ClassSendNoticeActivity.this, "图片处理失败，请重新尝试");
                    } finally {
                        // The dialog is dismissed in finally so it closes even when processing
                        // throws.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressDialog.dismiss();// 关闭加载框
                            }
                        });
                    }
                }
            });
            loadPicThread.setName("classSendPic");
            loadPicThread.start();
        }
    }

    /**
     * Launches the camera with request code 2, which onActivityResult handles, then closes the
     * photo source dialog.
     */
    private void takePhoto() {
        ImageContextUtils.getImageFromCamera(ClassSendNoticeActivity.this, 2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();// 列表框消失
        }
    }

    /**
     * Records whether the camera permission request has already been made. The first tap without
     * permission asks for it, and later taps without permission only show a toast.
     */
    private boolean cameraClick = false;

    /**
     * Shows the picked photos as grid cells, with an extra add cell at the end while fewer than
     * nine are picked.
     */
    private class AlbumAdapter extends MBaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus the add cell, capped at nine. For example, 3 photos give 4
            // cells and 9 photos give 9 cells with no add cell.
            return selectedImageUrlList.size() >= 9 ? 9 : selectedImageUrlList.size() + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New cells are inflated and their views cached in a ViewHolder tag. Recycled cells
            // reuse the holder, so every bind must reset the click listeners and the delete icon's
            // visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(ClassSendNoticeActivity.this).inflate(R.layout.listview_share_item3, null);
                holder = new ViewHolder();
                holder.albumItemLayout = (RelativeLayout)convertView.findViewById(R.id.album_item_Layout);
                holder.image = (ImageView)convertView.findViewById(R.id.album_item_photo);
                holder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.album_item_delete_layout);
                holder.delete = (ImageButton)convertView.findViewById(R.id.album_item_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            LayoutParams layoutParams = new LayoutParams(px160, px160);
            holder.albumItemLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            layoutParams1.width = px150;
            layoutParams1.height = px150;
            holder.image.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)holder.delete.getLayoutParams();
            layoutParams2.width = px30;
            layoutParams2.height = px30;
            holder.delete.setLayoutParams(layoutParams2);

            // 如果现有的选择项的数量小于9，则创建一个新的界面项，以增加图片(加号)
            if (selectedImageUrlList.size() < 9 && position == selectedImageUrlList.size()) {
                if (selectedImageUrlList.size() == 0) {
                    albumDisplayView.setNumColumns(1);
                }
                holder.deleteLayout.setVisibility(View.GONE);
                holder.image.setImageDrawable(null);
                holder.image.setBackgroundResource(R.drawable.btn_add_picture);
                holder.image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setSoftInputStatus(content, false);
                        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                // Both the camera and the album need storage read permission, and
                                // neither proceeds without it.
                                if(!PermissionManager.checkPermission(ClassSendNoticeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    ToastUtils.displayTextShort(ClassSendNoticeActivity.this, "没有文件读写权限，无法正常使用拍照");
                                    return;
                                }
                                boolean isOk = PermissionManager.checkPermission(ClassSendNoticeActivity.this, Manifest.permission.CAMERA);
                                if(!cameraClick && !isOk){
                                    PermissionManager.cameraPermission(ClassSendNoticeActivity.this);
                                    cameraClick = true;
                                } else {
                                    if(!cameraClick){
                                        cameraClick = true;
                                    }
                                    if(!isOk){
                                        ToastUtils.displayTextShort(ClassSendNoticeActivity.this, "没有相机权限，无法正常使用拍照");
                                        return;
                                    }
                                    takePhoto();
                                }

                            }
                        }, new NoDoubleClickListener() {

                            @Override
                            public void onNoDoubleClick(View v) {
                                if(!PermissionManager.checkPermission(ClassSendNoticeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    ToastUtils.displayTextShort(ClassSendNoticeActivity.this, "没有文件读写权限，无法正常使用相册");
                                    return;
                                }
                                // The album picker is limited to the free slots, so for example 6
                                // picked photos allow 3 more.
                                int limit = 9 - selectedImageUrlList.size();
                                ImageContextUtils.getMediaStoreImageForMulti(ClassSendNoticeActivity.this, 1, limit);
                            }
                        });
                        dialog.show();

                    }
                });

            }
            // 已选择的图片项
            else {
                albumDisplayView.setNumColumns(4);

                final String imageUrl = selectedImageUrlList.get(position);

                holder.image.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(ClassSendNoticeActivity.this, ViewImageActivity.class);
                        // The viewer receives every picked path and the tapped index so it can
                        // page through them.
                        intent.putExtra("image_urls", selectedImageUrlList.toArray(new String[selectedImageUrlList.size()]));
                        intent.putExtra("image_index", position);
                        intent.putExtra("param.loadtype", 1);
                        startActivity(intent);

                    }
                });
                LocalImageLoaderFace.display80ForDegree(ClassSendNoticeActivity.this, holder.image, imageUrl, imageUrl);

                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.delete.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {// 点击删除图标后移除相应的选择项
                        // Removes by the position captured when this cell was bound, then rebinds
                        // the grid so the positions match the list again.
                        selectedImageUrlList.remove(position);
                        AlbumAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {

            RelativeLayout albumItemLayout;
            ImageView image;
            RelativeLayout deleteLayout;
            ImageButton delete;
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the player and unregisters both receivers registered in onCreate.
        super.onDestroy();
        if(mediaPlayerModel != null){
            mediaPlayerModel.release();
        }
        if (sendSuccessReceiver != null) {
            this.unregisterReceiver(sendSuccessReceiver);
        }
        if (sendFailedReceiver != null) {
            this.unregisterReceiver(sendFailedReceiver);
        }
    }

    /**
     * Created on the main thread. Any message enables the send button again, and the album worker
     * posts its Runnables through it to run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rightBtn.setEnabled(true);
        };
    };
}
