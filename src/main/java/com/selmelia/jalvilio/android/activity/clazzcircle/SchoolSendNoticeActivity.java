/*
 * Lets a logged-in user write a school notice from text, pictures and one voice recording, choose
 * its receivers, mark it urgent or sender-visible, and send it now or at a picked time. Receiver
 * choices arrive by broadcast into shared list fields, and getReceiver, which onResume reruns,
 * turns them into ids and removable labels. Pictures come back through onActivityResult into
 * selectedImageUrlList, which AlbumAdapter draws. Sending runs sendNotice's checks, then a
 * forbidden-word query on a worker thread when there is text, then uploadNotice, which hands a
 * SchoolNotice to SchoolNoticeService. The send button stays disabled until a check fails, the
 * query fails or a failure broadcast arrives; a success broadcast closes the screen.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selmelia.andframe.bigapple.io.FileUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookSchoolActivity;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.activity.schoolNotice.ChooseReceiverActivity;
import com.selmelia.jalvilio.android.activity.schoolNotice.ClassActivity;
import com.selmelia.jalvilio.android.activity.schoolNotice.CommonActivity;
import com.selmelia.jalvilio.android.activity.schoolNotice.CustomActivity;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SchoolNotice;
import com.selmelia.jalvilio.android.entity.SerializableMap;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.enums.NoticeAuthEnum;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.MediaPlayerModel;
import com.selmelia.jalvilio.android.service.clazzcircle.SchoolNoticeService;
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
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Screen state lives in fields shared by the UI callbacks, the broadcast receivers and two worker
 * threads; the worker threads reach views and lists only through handler posts, apart from the
 * forbidden-word thread calling uploadNotice.
 */
public class SchoolSendNoticeActivity extends BaseTitle2Activity {
    @InjectView(R.id.sendNoticeRoot)
    private RelativeLayout sendNoticeRoot;

    @InjectView(R.id.content)
    private EmotionEditText content;



    /**
     * 图片
     */
    @InjectView(R.id.albumDisplayView)
    private GridView albumDisplayView;

    /**
     * 紧急通知
     */
    @InjectView(R.id.urgent_notice_layout)
    private RelativeLayout urgentNoticeLayout;
    @InjectView(R.id.urgentNotice_checkbox)
    private CheckBox urgentCheckbox;

    /**
     * 发送人
     */
    @InjectView(R.id.sender_layout)
    private RelativeLayout senderLayout;
    @InjectView(R.id.sender_checkbox)
    private CheckBox senderCheckbox;

    /**
     * 定时发送
     */
    @InjectView(R.id.timer_layout)
    private RelativeLayout timerLayout;
    @InjectView(R.id.chooseTimer)
    private TextView chooseTimer;

    /**
     * 选择接收方
     */
    @InjectView(R.id.classLayout)
    private RelativeLayout classLayout;
    @InjectView(R.id.class_line)
    private View classline;
    @InjectView(R.id.classNameTip)
    private TextView classNameTip;
    @InjectView(R.id.className)
    private TextView className;
    @InjectView(R.id.plusClassLayout)
    private ImageView plusClassLayout;

    @InjectView(R.id.redNotice)
    private TextView redNotice;

    @InjectView(R.id.receiverLayout)
    private LinearLayout receiverLayout;

    @InjectView(R.id.receiverHscrollView)
    private HorizontalScrollView receiverHscrollView;
    @InjectView(R.id.receiver_line)
    private View receiverline;

    /**
     * Pixel sizes for grid cells from DisplayUtils.getRealPx, set once in onCreate and read by
     * AlbumAdapter.getView for the cell (160), the image (150) and the delete button (30).
     */
    private int px30;
    private int px150;
    private int px160;

    /**
     * 标记是否 选中紧急通知 1代表选中 0代表没有
     */
    private int isClicked = 0;

    /**
     * 1 when the sender checkbox is ticked, 0 otherwise; copied into the notice as isShowSender.
     */
    private int isSenderClicked = 0;
    /**
     * Built once by initPopupWindow with the "send now" and "scheduled" choices and reopened by
     * each tap on chooseTimer.
     */
    private Dialog timerDialog;
    /**
     * The picture source popup built by AlbumAdapter; takePhoto closes it after starting the
     * camera.
     */
    private Dialog dialog;

    /**
     * 存放所有选中的图片
     */
    private ArrayList<String> selectedImageUrlList = new ArrayList<String>();

    private BroadcastReceiver sendSuccessReceiver;
    private BroadcastReceiver sendFailedReceiver;
    private BroadcastReceiver selectUserReceiver;

    /**
     * 选中的所有接收方id
     */
    private ArrayList<String> selectedReceverIds = new ArrayList<String>();
    /**
     * Only one of these three lists drives the ids and labels at a time; all three are replaced
     * wholesale by selectUserReceiver.
     */
    private ArrayList<OfficeContact> officeContacts = new ArrayList<OfficeContact>(); // 选中的所有联系人
    private ArrayList<EtohUser> etohUsers = new ArrayList<EtohUser>(); // 选中的所有人
    private ArrayList<GraduatedClazz> graduatedClazzes = new ArrayList<GraduatedClazz>(); // 选中的所有班级
    /**
     * Numeric string compared against NoticeAuthEnum values to pick the edit screen and label
     * colour, and parsed with Integer.valueOf in uploadNotice.
     */
    private String noticeObjectType; //通知类型
    private String ownerTypes; //角色类型
    /**
     * Replaced in onCreate by the intent extra "param.auth.map"; a non-null but empty map blocks
     * receiver selection.
     */
    private SerializableMap authMap = new SerializableMap(); //权限

    /**
     * <b>是否已点击过拍照</b>
     */
    private boolean cameraClick = false;


    /**
     * Scheduled time as "yyyyMMddHHmm"; every part is zero padded, so comparing it as a number
     * against the current time in the same format gives chronological order.
     */
    private String timeString;
    /**
     * Parts of the picked date and time, kept as fields because the date dialog fills year, month
     * and day and the later time dialog reads them.
     */
    private int year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    /**
     * Timestamp parsed from the picked date and time; used as the send time only when chooseTimer
     * does not read "send now".
     */
    private long timeLong;
    @InjectView(R.id.voiceLayout)
    private RelativeLayout voiceLayout;
    @InjectView(R.id.voiceShowImage)
    private ImageButton voiceShowImage;
    @InjectView(R.id.voiceShowText)
    private TextView voiceShowText;
    @InjectView(R.id.voiceShowDelete)
    private ImageButton voiceShowDelete;
    /**
     * Bottom popup holding the record button; shown by voiceBtnLayout and dismissed by a tap on
     * its background or a finished recording.
     */
    private PopupWindow voicePopupWindow;
    /**
     * Request code for ChooseReceiverActivity; onActivityResult handles only codes 1 and 2, so the
     * selection is picked up by selectUserReceiver instead.
     */
    public static final int REQUEST_CHOOSE_RECEIVER = 1026;
    @InjectView(R.id.voiceShowLayout)
    private LinearLayout voiceShowLayout;
    private MediaPlayerModel mediaPlayerModel;
    @InjectView(R.id.voiceBtnLayout)
    private RelativeLayout voiceBtnLayout;
    private VoiceRecorderModel voiceRecorderModel;
    /**
     * Local file of the current recording; empty or null means none, and the voice row versus
     * record button visibility follows it.
     */
    private String voiceUrl;
    /**
     * Length reported by the recorder; uploadNotice divides it by 1000 with integer division
     * before sending.
     */
    private int timeLength;

    private AlbumAdapter albumAdapter;

    /**
     * The left button closes the screen and deletes any recording; the right button starts
     * sending.
     */
    @Override
    protected TitleBarWraper initTitle() {
        return new TitleBarWraper("写通知", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without sending discards the recording, so no orphan voice file is left
                // behind.
                finish();
                FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
            }
        }, "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so repeated taps cannot start a second send; every early return
                // in sendNotice, the handler and sendFailedReceiver turn it back on.
                rightBtn.setEnabled(false);
                setSoftInputStatus(content, false);
                sendNotice();
            }
        });
    }

    /**
     * Restores the recording and picture paths after the activity is recreated; images are
     * appended to the existing list, which is still empty at this point.
     */
    private void loadIfdestroy(Bundle savedInstanceState){
        if (savedInstanceState != null){
            timeLength = savedInstanceState.getInt("timeLength");
            voiceUrl = savedInstanceState.getString("voiceUrl");
            List<String> selectedImageUrlList2 = savedInstanceState.getStringArrayList("selectedImageUrlList");
            if (!Validators.isEmpty(selectedImageUrlList2)){
                selectedImageUrlList.addAll(selectedImageUrlList2);
            }
        }
    }

    /**
     * Writes the same three keys loadIfdestroy reads, so the voice file and compressed pictures
     * survive recreation.
     */
    private void saveIfdestroy(Bundle outState){
        outState.putInt("timeLength",timeLength);
        outState.putString("voiceUrl", voiceUrl);
        outState.putStringArrayList("selectedImageUrlList",selectedImageUrlList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveIfdestroy(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are set up, so the voice branch below already sees a restored
        // voiceUrl.
        loadIfdestroy(savedInstanceState);

        setContentView(R.layout.class_send_notice);

        mediaPlayerModel = new MediaPlayerModel(this, 1);

        PermissionManager.readExternalPermission(SchoolSendNoticeActivity.this);

        // Overwrites the field's initial empty map; if the extra is missing the field becomes
        // null.
        authMap = (SerializableMap) getIntent().getSerializableExtra("param.auth.map");

        // A restored recording shows the playback row with its duration; otherwise the record
        // button is shown.
        if (!Validators.isEmpty(voiceUrl)){
            voiceBtnLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.VISIBLE);
            voiceShowText.setText(getStringTimeSecond(timeLength));
        } else {
            voiceBtnLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
        }

        px30 = (int) DisplayUtils.getRealPx(30);
        px150 = (int) DisplayUtils.getRealPx(150);
        px160 = (int) DisplayUtils.getRealPx(160);

        // SchoolNoticeService reports the outcome by broadcast; success closes the screen with
        // RESULT_OK for the caller.
        sendSuccessReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                SchoolSendNoticeActivity.this.setResult(Activity.RESULT_OK);
                SchoolSendNoticeActivity.this.finish();
            }
        };
        registerReceiver(sendSuccessReceiver, new IntentFilter(Constants.SCHOOL_WRITE_NOTICE_SUCCESS));

        // A failed send only re-enables the send button so the user can retry with the same
        // content.
        sendFailedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                rightBtn.setEnabled(true);
            }
        };
        registerReceiver(sendFailedReceiver, new IntentFilter(Constants.SCHOOL_WRITE_NOTICE_FAILED));

        // Both popups must exist before initWidgits, whose listeners show them.
        initPopWindow();
        initPopupWindow();
        initWidgits();

    }

    /**
     * An empty permissions array is skipped before grantResults[0] is read, so that index always
     * exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            // Code 4 is treated as the camera request: granted opens the camera at once, denied
            // shows a toast.
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意拍照
                    takePhoto();
                } else {
                    //权限拒绝
                    ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
                }
                break;
            // Code 1 is treated as the microphone request; only a denial needs handling.
            case 1:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //权限拒绝
                    ToastUtils.displayTextShort(this, "没有麦克风权限，无法正常使用录音");
                }
                break;
            case 3:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds receiver ids and labels from whatever selectUserReceiver stored while another
        // screen was in front.
        getReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops voice playback when the screen leaves the foreground.
        if (mediaPlayerModel != null){
            mediaPlayerModel.pause();
        }
    }

    /**
     * Builds the recording popup and wires VoiceRecorderModel to its button, with a hook that asks
     * for the microphone permission.
     */
    private void initPopWindow(){
        RelativeLayout layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.class_voice_popup, null);
        voicePopupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        Button voiceBtn = (Button) layout.findViewById(R.id.voiceBtn);

        voiceRecorderModel = new VoiceRecorderModel(this, sendNoticeRoot, voiceBtn);
        voiceRecorderModel.initVoiceButton(mediaPlayer,
                new VoiceRecorderModel.OnPermissionListener() {
                    @Override
                    public void checkPermission() {
                        PermissionManager.recordPermission(SchoolSendNoticeActivity.this);
                    }
                }, new VoiceRecorderModel.OnRecordFinishedListener() {
                    // A finished recording replaces the previous one: its old file is deleted
                    // first, then the new path and length are stored and the playback row is
                    // shown.
                    @Override
                    public void onSuccess(String filePath, long time, String extra) {
                        FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
                        voiceUrl = com.selmelia.jalvilio.android.util.FileUtils.getVoiceFileName(filePath);
                        timeLength = (int) time;
                        voiceLayout.setVisibility(View.VISIBLE);
                        voiceBtnLayout.setVisibility(View.GONE);
                        voiceShowText.setText(getStringTimeSecond(timeLength));
                        setSoftInputStatus(content, false);
                        voicePopupWindow.dismiss();
                    }
        });

        // Outside touches with a fully transparent background (colour 0) let the popup close
        // without a visible frame.
        voicePopupWindow.setOutsideTouchable(true);
        voicePopupWindow.setTouchable(true);
        ColorDrawable dw = new ColorDrawable(0);
        voicePopupWindow.setBackgroundDrawable(dw);
        voicePopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        // The popup's layout fills the width, so tapping anywhere off the record button closes it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voicePopupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the visibility of the optional rows and attaches the listeners that update the flag
     * fields and open the popups.
     */
    private void initWidgits() {
        title.setText("写通知");

        // 图片显示
        albumDisplayView.setVisibility(View.VISIBLE);
        redNotice.setVisibility(View.VISIBLE);

        // The urgent row exists only for users with SMS enabled, matching the check uploadNotice
        // repeats for isSendShortMsg.
        if (getLoginedUser().getSmsEnable() == 1) {
            // The one-time hint is shown until the user taps its button, which stores
            // "urgentIsFirst" so it is not shown again.
            if(!getNoticeDB().getBooleanValue("urgentIsFirst")){
                CommonDialogUtils.show(SchoolSendNoticeActivity.this, "你可以打开紧急通知功能\n1小时后自动给未读用户发送短信",
                        null, null, null, null, null, "知道了",
                        new CommonDialogUtils.NeutralOnclickListner() {

                            @Override
                            public void onClick(View clickedView, DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                getNoticeDB().setBooleanValue("urgentIsFirst",true);
                            }
                        });
            }
         
            urgentNoticeLayout.setVisibility(View.VISIBLE);
        } else {
            urgentNoticeLayout.setVisibility(View.GONE);
        }

        // Keeps isClicked as 1 or 0 to mirror the checkbox.
        urgentCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isClicked = 1;
                } else {
                    isClicked = 0;
                }
            }
        });

        senderLayout.setVisibility(View.VISIBLE);
        // Same 1 or 0 mirror for the sender checkbox.
        senderCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isSenderClicked = 1;
                } else {
                    isSenderClicked = 0;
                }
            }
        });

        timerLayout.setVisibility(View.VISIBLE);
        chooseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The null check covers the case where PopupWindowUtils.show returned no dialog.
                if (timerDialog != null){
                    timerDialog.show();
                }

            }
        });

        // Reuses the class row as the receiver row: the single class name is hidden and the
        // scrollable label strip is shown instead.
        className.setVisibility(View.GONE);
        classLayout.setVisibility(View.VISIBLE);
        plusClassLayout.setVisibility(View.VISIBLE);
        classNameTip.setText("接收方");
        receiverHscrollView.setVisibility(View.VISIBLE);
        receiverline.setVisibility(View.VISIBLE);
        classline.setVisibility(View.GONE);
        receiverHscrollView.setSmoothScrollingEnabled(true);
        // First build of the labels; onResume calls it again, and getReceiver unregisters its
        // previous receiver each time.
        getReceiver();

        // 滑动文字时，按下期间不允许父控件拦截触摸事件
        content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the text box the parent may not steal the gesture, so long
                // text scrolls inside the box; lifting the finger gives the parent control back.
                if (v.getId() == R.id.content) // 如果是滑动文字,不允许父标签获取事件
                {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the text box still handle the touch itself.
                return false;
            }
        });

        voiceBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before showing the bottom popup so the popup is not covered.
                setSoftInputStatus(content, false);
                voicePopupWindow.showAtLocation(sendNoticeRoot, Gravity.BOTTOM, 0, 0);
            }
        });

        albumAdapter = new AlbumAdapter();
        albumDisplayView.setAdapter(albumAdapter);

        voiceShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the stored recording, with voiceShowImage passed to MediaPlayerModel.
                mediaPlayerModel.playVoiceByUrl(SchoolSendNoticeActivity.this, voiceUrl, voiceShowImage);
            }
        });
        // Removing the recording stops playback, deletes the file and clears voiceUrl so
        // sendNotice and uploadNotice see no voice.
        voiceShowDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceLayout.setVisibility(View.GONE);
                voiceBtnLayout.setVisibility(View.VISIBLE);
                if (mediaPlayerModel != null){
                    mediaPlayerModel.pause();
                }
                FileUtils.deleteFileOrDirectoryQuietly(voiceUrl);
                voiceUrl = "";
            }
        });

    }

    /**
     * Re-registers the selection receiver and rebuilds ids and labels from the current lists; the
     * receiver only stores new lists, so a new selection appears on the following call.
     */
    private void getReceiver(){

        // Unregistering the previous instance keeps exactly one selection receiver registered
        // across repeated onResume calls.
        if (selectUserReceiver != null){
            unregisterReceiver(selectUserReceiver);
        }
        selectUserReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Ids are emptied here and rebuilt from the new lists by the next getReceiver run.
                selectedReceverIds.clear();
                officeContacts = (ArrayList<OfficeContact>) intent.getSerializableExtra("selectContactList");
                etohUsers = (ArrayList<EtohUser>) intent.getSerializableExtra("selectUserList");
                graduatedClazzes = (ArrayList<GraduatedClazz>) intent.getSerializableExtra("selectClassList");
                noticeObjectType = intent.getStringExtra("noticeObjectType");
                ownerTypes = intent.getStringExtra("ownerTypes");

                if (officeContacts != null){
                    int officiceSize = officeContacts.size();
                }
            }
        };
        registerReceiver(selectUserReceiver, new IntentFilter(Constants.SCHOOL_SELECT_USER));

        // Labels are always rebuilt from scratch so removed entries do not linger.
        receiverLayout.removeAllViews();

        // Ids come from the first non-empty list in the order users, contacts, classes, each id
        // added once; for users the id is getUserId, for the others getId.
        if (etohUsers != null && etohUsers.size() > 0){
            for (EtohUser etohUser : etohUsers){
                if (!selectedReceverIds.contains(etohUser.getUserId())){
                    selectedReceverIds.add(etohUser.getUserId());
                }
            }
        } else if (officeContacts != null && officeContacts.size() > 0){
            for (OfficeContact officeContact : officeContacts){
                if (!selectedReceverIds.contains(officeContact.getId())){
                    selectedReceverIds.add(officeContact.getId());
                }
            }
        } else if (graduatedClazzes != null && graduatedClazzes.size() > 0){
            for (GraduatedClazz graduatedClazz : graduatedClazzes){
                if (!selectedReceverIds.contains(graduatedClazz.getId())){
                    selectedReceverIds.add(graduatedClazz.getId());
                }
            }
        }

        // Label sizes in dp: width 79, left gap 6, horizontal padding 6 and vertical padding 5.
        int width = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 79);
        int marginLeft = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 6);
        int paddingLeft = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 6);
        int paddingRight = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 6);
        int paddingTop = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 5);
        int paddingBottom = (int) DisplayUtils.getPxByDp(SchoolSendNoticeActivity.this, 5);

        // Labels come from the first non-empty list in the order contacts, users, classes.
        if (!Validators.isEmpty(officeContacts)){
            for (final OfficeContact officeContact : officeContacts) {
                TextView itemView2 = addLabel(officeContacts.indexOf(officeContact), width, marginLeft, paddingLeft,
                        paddingTop, paddingRight, paddingBottom, officeContact.getName());

                // Tapping a label removes that receiver from the ids, from its list and from the
                // strip in one step.
                itemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedReceverIds.remove(officeContact.getId());
                        officeContacts.remove(officeContact);
                        receiverLayout.removeView(v);

                    }
                });

                receiverLayout.addView(itemView2);
            }
        } else if (!Validators.isEmpty(etohUsers)){
            for (final EtohUser etohUser : etohUsers) {

                TextView itemView2 = addLabel(etohUsers.indexOf(etohUser), width, marginLeft, paddingLeft,
                        paddingTop, paddingRight, paddingBottom, etohUser.getName());

                itemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedReceverIds.remove(etohUser.getUserId());
                        etohUsers.remove(etohUser);
                        receiverLayout.removeView(v);

                    }
                });

                receiverLayout.addView(itemView2);
            }
        } else if (!Validators.isEmpty(graduatedClazzes)){
            for (final GraduatedClazz graduatedClazz : graduatedClazzes) {
                TextView itemView2 = addLabel(graduatedClazzes.indexOf(graduatedClazz), width, marginLeft, paddingLeft,
                        paddingTop, paddingRight, paddingBottom, graduatedClazz.getName());

                itemView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedReceverIds.remove(graduatedClazz.getId());
                        graduatedClazzes.remove(graduatedClazz);
                        receiverLayout.removeView(v);

                    }
                });

                receiverLayout.addView(itemView2);
            }
        }

        // The plus button opens the receiver picker when nothing is chosen, or the screen matching
        // noticeObjectType to edit the current choice.
        plusClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null map skips this check; only a present but empty map is treated as having
                // no permission.
                if (authMap.getMap() != null && authMap.getMap().size() == 0){
                    ToastUtils.displayTextShort(SchoolSendNoticeActivity.this, "联系管理员开通权限");
                } else if (Validators.isEmpty(selectedReceverIds)){
                    // First selection goes through ChooseReceiverActivity with the permission map.
                    Intent intent = new Intent(SchoolSendNoticeActivity.this, ChooseReceiverActivity.class);
                    intent.putExtra("map", authMap);
                    startActivityForResult(intent, REQUEST_CHOOSE_RECEIVER);
                } else {
                    Intent intent = new Intent();

                    // noticeObjectType is set by the selection broadcast; this branch is reached
                    // only once ids exist, which needs a selection to have arrived.
                    if (noticeObjectType.equals(NoticeAuthEnum.COMMON.getValue())){
                        intent.setClass(SchoolSendNoticeActivity.this, CommonActivity.class);

                    } else if (noticeObjectType.equals(NoticeAuthEnum.DEPT.getValue())){
                        // Department editing starts from the first school contact entry of the
                        // logged-in user.
                        SchoolContactElement schoolContactElements = getLoginedUser().getSchoolContactList().get(0);
                        intent.setClass(SchoolSendNoticeActivity.this, AddressBookSchoolActivity.class);
                        intent.putExtra("deptName", schoolContactElements.getViewName());
                        intent.putExtra("schoolId", schoolContactElements.getSchoolId());
                        intent.putExtra("deptId", schoolContactElements.getDeptId());
                        intent.putExtra("isFirst", true);
                        intent.putExtra("isDeptGo", true);
                        intent.putExtra("isAdd", true);
                        // The current ids go out as both the selected and the initial set,
                        // together with the current user list.
                        intent.putStringArrayListExtra("selectedIds", selectedReceverIds);
                        intent.putStringArrayListExtra("initIds", selectedReceverIds);
                        intent.putExtra("selectedUserList", etohUsers);

                    } else if (noticeObjectType.equals(NoticeAuthEnum.CLASS.getValue())){
                        intent.setClass(SchoolSendNoticeActivity.this, ClassActivity.class);
                        intent.putExtra("sendUserType", ownerTypes);

                    } else if (noticeObjectType.equals(NoticeAuthEnum.DEFINE.getValue())){
                        intent.setClass(SchoolSendNoticeActivity.this, CustomActivity.class);

                    }

                    // Every edit screen also gets the current ids under "sendUserList"; a value
                    // matching no branch leaves the intent without a target class.
                    intent.putStringArrayListExtra("sendUserList", selectedReceverIds);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * Makes one white, single-line receiver label; index 0 gets no left margin so the strip starts
     * flush, e.g. index 2 gets a 6 dp gap.
     */
    private TextView addLabel(int index, int width, int marginLeft, int paddingLeft,
            int paddingTop, int paddingRight, int paddingBottom, String name) {

        TextView itemView = new TextView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        if (index == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(marginLeft, 0, 0, 0);
        }
        itemView.setLayoutParams(params);
        itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Names whose StringUtil real length is over 8 are shortened by StringUtil.cutOut with
        // limit 12 and a "..." suffix; END ellipsizing covers any remaining overflow.
        if (StringUtil.getRealLength(name) > 8){
            name = StringUtil.cutOut(name, 12, "...");
        }
        itemView.setText(name);
        itemView.setGravity(Gravity.CENTER);
        itemView.setSingleLine(true);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setTextColor(Color.WHITE);

        // Department receivers get the yellow background, all other types the green one.
        if (noticeObjectType.equals(NoticeAuthEnum.DEPT.getValue())){

            itemView.setBackgroundResource(R.drawable.receiver_yellow);
        } else {

            itemView.setBackgroundResource(R.drawable.receiver_green);
        }

        return itemView;
    }

    /**
     * Validates in order: some content, text length, network, receivers, then a scheduled time in
     * the future; each failure shows a toast and re-enables the send button.
     */
    private void sendNotice() {
        if (mediaPlayerModel != null){
            mediaPlayerModel.pause();
        }
        String noticeValue = content.getEditableText().toString().trim();
        // Any one of text, a picture or a recording is enough content.
        if (Validators.isEmpty(noticeValue) && Validators.isEmpty(selectedImageUrlList) && Validators.isEmpty(voiceUrl)) {
            showToastShort("请填写通知内容");
            rightBtn.setEnabled(true);
            return;
        }

        // The limit is 2000 as measured by StringUtil.getRealLength on the trimmed text.
        if (StringUtil.getRealLength(noticeValue) > 2000) {
            showToastShort("文字内容不能超过1000个汉字");
            rightBtn.setEnabled(true);
            return;
        }

        if (!ContextUtils.hasNetwork(SchoolSendNoticeActivity.this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            rightBtn.setEnabled(true);
            return;
        }

        if (Validators.isEmpty(selectedReceverIds)) {
            showToastShort("请先选择发送对象");
            rightBtn.setEnabled(true);
            return;
        }
        // Only a time picked through pickDate is checked, and only while the label does not read
        // "send now".
        if (!Validators.isEmpty(timeString)) {
            if (!"立即发送".equals(chooseTimer.getText().toString().trim())){
                // Formats now in the same "yyyyMMddHHmm" shape as timeString, so a time equal to
                // the current minute also fails.
                String currentTime = new SimpleDateFormat("yyyyMMddHHmm")
                        .format(new Date(System.currentTimeMillis()));
                if (Double.parseDouble(timeString.trim()) <= Double.parseDouble(currentTime.trim())) {
                    showToastShort("定时发送时间不能早于当前时间");
                    rightBtn.setEnabled(true);
                    return;
                }
            }
        }

        // Text must pass the forbidden-word check, which then uploads; a picture- or voice-only
        // notice uploads directly.
        if (!Validators.isEmpty(noticeValue)){
            // 检查敏感词
            checkForbiddenWords(noticeValue);
        } else {
            // 发送通知
            uploadNotice();
        }

    }

    /**
     * Runs the forbidden-word query on its own thread, so network work stays off the main thread.
     */
    private void checkForbiddenWords(final String noticeValue) {
        Thread checkForbiddenWordsThread = new Thread() {
            @Override
            public void run() {
                Results result = ForbiddenWordsHttpUtils.queryForbiddenWords(SchoolSendNoticeActivity.this, getLoginedUser(), noticeValue);
                // On success uploadNotice runs on this worker thread, not the main thread.
                if (result.isSuccess()) {
                    // 发送通知
                    uploadNotice();
                } else {
                    // A forbidden result and any other failure both show a toast through the
                    // UI-thread toast helper and send message 0 so the handler re-enables the send
                    // button.
                    if (result.isForbidden()) {
                        ToastUtils.displayTextShort2Ui(SchoolSendNoticeActivity.this, "文字中含有敏感词，不能发送");
                        handler.sendEmptyMessage(0);
                    } else {
                        ToastUtils.displayTextShort2Ui(SchoolSendNoticeActivity.this, result.getMessage());
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        };
        // The named thread is started once per send attempt.
        checkForbiddenWordsThread.setName("classSendNotice");
        checkForbiddenWordsThread.start();
    }

    /**
     * Builds the notice from the login user, flags, receivers and media, then passes it with the
     * user to SchoolNoticeService; the outcome comes back through the success and failure
     * broadcasts.
     */
    private void uploadNotice() {
        // SMS follow-up is 2 only when urgent is ticked and SMS is enabled for the user, otherwise
        // 0.
        int isSendShortMsg = isClicked == 1 && getLoginedUser().getSmsEnable() == 1? 2 : 0;
       
        SchoolNotice schoolNotice = new SchoolNotice();
        schoolNotice.setId(UUIDUtils.createId());
        schoolNotice.setSchoolId(getLoginedUser().getSchoolId());
        schoolNotice.setSchoolName(getLoginedUser().getSchoolName());
        schoolNotice.setSender(getLoginedUser().getNickName());
        schoolNotice.setUserId(getLoginedUser().getUserId());
        schoolNotice.setOwnerUserId(getLoginedUser().getUserId());
        schoolNotice.setIsUrgent(isClicked);
        schoolNotice.setIsShowSender(isSenderClicked);
        schoolNotice.setShowSendSms(isSendShortMsg);
        // The popup writes "立即发送 " with a trailing space, so the label is trimmed before
        // comparing; immediate sends use type 2, send type 0 and the current time.
        if("立即发送".equals(chooseTimer.getText().toString().trim())){
            schoolNotice.setSendType(0);
            schoolNotice.setSendTime(new Date().getTime());
            schoolNotice.setType(2);
        } else {
            // Scheduled sends use type 1, send type 1 and the picked timestamp.
            schoolNotice.setSendType(1);
            schoolNotice.setSendTime(timeLong);
            schoolNotice.setType(1);
        }
        // Receiver ids are sent as one comma-separated string, e.g. ids a and b become "a,b".
        schoolNotice.setReceiverObjets(StringUtils.join(selectedReceverIds.iterator(), ","));
        schoolNotice.setOwnerTypes(ownerTypes);
        // Throws NumberFormatException if noticeObjectType is not a decimal integer.
        schoolNotice.setNoticeObjectType(Integer.valueOf(noticeObjectType));
        schoolNotice.setContent(content.getEditableText().toString().trim());

        // Picture paths are joined the same way; with no pictures the field is not set.
        if (!Validators.isEmpty(selectedImageUrlList)){
            schoolNotice.setPicUrl(StringUtils.join(selectedImageUrlList.iterator(), ","));
        }

        schoolNotice.setSoundUrl(voiceUrl);
        schoolNotice.setCreationTime(new Date().getTime());
        // Integer division drops the remainder, e.g. 12500 becomes 12.
        schoolNotice.setTimeLength(timeLength / 1000);
        Intent intent = new Intent(this, SchoolNoticeService.class);
        intent.putExtra("share", schoolNotice);
        intent.putExtra("loginedUser", getLoginedUser());
        startService(intent);

    }

    /**
     * Builds the two-choice dialog for send timing: the first item resets the label, the second
     * opens the date and time pickers.
     */
    private void initPopupWindow() {
        String[] items = {"立即发送", "定时发送"};
        List<PopupWindowUtils.OnPopupItemClick> onPopupItemClickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        PopupWindowUtils.OnPopupItemClick onPopupItemClick1 = new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // The label text keeps a trailing space; the comparisons elsewhere trim it.
                chooseTimer.setText("立即发送 ");
                timerDialog.dismiss();
            }
        };
        onPopupItemClickList.add(onPopupItemClick1);

        PopupWindowUtils.OnPopupItemClick onPopupItemClick2 = new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // The label changes only after a date and a time are both picked, so cancelling
                // keeps the previous choice.
                pickDate();
            }
        };
        onPopupItemClickList.add(onPopupItemClick2);

        timerDialog = PopupWindowUtils.show(this, items,
                onPopupItemClickList, "", null, true);

    }

    /**
     * Picks a date between the DateUtils.getStartDate value for now and two months ahead, then a
     * time in 24-hour form, and stores the result in the time fields and the label.
     */
    public void pickDate() {
        final Calendar cal = Calendar.getInstance();
        // No date callback is passed; the positive button below reads the picker directly instead.
        final DatePickerDialog mDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, null, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, 2);
        mDialog.getDatePicker().setMaxDate(DateUtils.dateToLong(calendar.getTime()));
        // Earlier days cannot be picked, but an earlier hour of today can, which sendNotice
        // rejects later.
        mDialog.getDatePicker().setMinDate(DateUtils.getStartDate(cal.getTime()).getTime());

        // Replaces the positive button so the date is read and the time dialog opened from it.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final DatePicker datePicker = mDialog.getDatePicker();

                year = datePicker.getYear();
                // Picker months count from 0, so 1 is added and the result zero padded, e.g. month
                // index 2 becomes "03".
                if(datePicker.getMonth() + 1 < 10){
                    month = "0" + (datePicker.getMonth() + 1);
                } else {
                    month = (datePicker.getMonth() + 1) + "";
                }
                if(datePicker.getDayOfMonth() < 10){
                    day = "0" + (datePicker.getDayOfMonth());
                } else {
                    day = (datePicker.getDayOfMonth()) + "";
                }

                // Starts at the current hour and minute with the 24-hour clock.
                TimePickerDialog timeDialog = new TimePickerDialog(SchoolSendNoticeActivity.this, DatePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute are zero padded to two digits, e.g. 9 and 7 become "09"
                        // and "07", keeping timeString twelve digits long.
                        if(hourOfDay < 10){
                            hour = "0" + hourOfDay;
                        } else {
                            hour = hourOfDay + "";
                        }
                        if(minute < 10){
                            SchoolSendNoticeActivity.this.minute = "0" + minute;
                        } else {
                            SchoolSendNoticeActivity.this.minute = minute + "";
                        }
                        // The minute parameter shadows the field, hence the qualified name for the
                        // field.
                        timeString = year + month + day + hour + SchoolSendNoticeActivity.this.minute;

                        LogUtils.debug("lihua", "timeString:" + timeString);
                        chooseTimer.setText(year + "-" + month + "-" + day + " " + hour + ":" + SchoolSendNoticeActivity.this.minute);
                        // The same date and time, dash-separated, is parsed into the timestamp
                        // used as the send time.
                        timeLong = DateUtils.stringToLong(year + "-" + month + "-" + day + " " + hour + ":" + SchoolSendNoticeActivity.this.minute, "yyyy-MM-dd HH:mm");
                        LogUtils.debug("lihua", DateUtils.longToString(timeLong,"yyyy-MM-dd HH:mm"));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
                timeDialog.show();
            }

        });
        mDialog.show();


    }

    /**
     * Handles picture results: code 2 for the camera, code 1 for the album picker; cancelled
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK ) {
            return;
        }
        if (2 == requestCode) {
            // The camera helper is expected to have saved the photo path under
            // "take.pic.temp.url"; without it nothing is added.
            String sdImagePath = getPreferenceModel().getString("take.pic.temp.url", null);
            if (Validators.isEmpty(sdImagePath)) {
                LogUtils.error("error.out", "拍照返回的结果result是null");
                return;
            }

            try {
                //压缩，放到指定文件下
                String albumFileName = com.selmelia.jalvilio.android.util.FileUtils.getImageFileName(SchoolSendNoticeActivity.this, UUIDUtils.createId());

                // The photo is compressed into a new file named by a fresh id, and only a
                // successful compression adds the path.
                if (ImageUtils.compressImage(SchoolSendNoticeActivity.this,sdImagePath, albumFileName) != null) {
                    selectedImageUrlList.add(albumFileName);
                }
                albumAdapter.notifyDataSetChanged();
            } catch (Throwable e) {
                LogUtils.error("error.out", e.getMessage(), e);
            }
        } else if(1 == requestCode){
            // Album pictures are compressed on a worker thread while the progress dialog shows.
            final NewProgressDialog progressDialog=new NewProgressDialog(this);
            progressDialog.show();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Takes the picked items from TempAlbumResource; going by its name the
                        // method also clears that store.
                        List<ImageItem> imageItems = TempAlbumResource.getAllImageItemAndSortAndClear();
                        Iterator<ImageItem> it = imageItems.iterator();
                        while(it.hasNext()){
                            ImageItem item = it.next();
                            final String imageName = com.selmelia.jalvilio.android.util.FileUtils.getImageFileName(SchoolSendNoticeActivity.this, UUIDUtils.createId());
                            String path = ImageUtils.compressImage(SchoolSendNoticeActivity.this, item.imagePath, imageName);
                            // The list is changed only through handler posts, so the adapter and
                            // the list are touched on the main thread only.
                            if (path != null){

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedImageUrlList.add(imageName);
                                    }
                                });
                            } else{
                                // A failed compression drops the item and names its source path in
                                // a toast.
                                it.remove();
                                ToastUtils.displayTextShort2Ui(SchoolSendNoticeActivity.this, "图片地址[" + item.imagePath + "]选择失败");
                            }

                            // Refreshes the grid after each item, so pictures appear one by one.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    albumAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    } catch (Throwable e){
                        LogUtils.error("error.out", e.getMessage(), e);
                        ToastUtils.displayTextShort2Ui(SchoolSendNoticeActivity.this, "图片处理失败，请重新尝试");
                    } finally {
                        // Posted from finally, so the dialog closes even when processing throws.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            });
            thread.setName("classSendPic");
            thread.start();
        }
    }

    /**
     * Starts the camera with request code 2, the code onActivityResult treats as a photo.
     */
    private void takePhoto() {
        ImageContextUtils.getImageFromCamera(SchoolSendNoticeActivity.this, 2);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Created on the main thread with the activity, so any message re-enables the send button
     * there; the forbidden-word thread sends message 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            rightBtn.setEnabled(true);
        }
    };

    /**
     * Releases the player and unregisters all three receivers registered in onCreate and
     * getReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerModel != null){
            mediaPlayerModel.release();
        }
        if (sendSuccessReceiver != null){
            unregisterReceiver(sendSuccessReceiver);
        }
        if (sendFailedReceiver != null){
            unregisterReceiver(sendFailedReceiver);
        }
        if (selectUserReceiver != null){
            unregisterReceiver(selectUserReceiver);
        }

    }

    /**
     * Fills the picture grid from selectedImageUrlList with a single cell: the add button when the
     * list is empty, otherwise the first picture.
     */
    private class AlbumAdapter extends MBaseAdapter {

        /**
         * Returns 1 for every size: 0 + 1 when empty, 1 when one or more pictures are held.
         */
        @Override
        public int getCount() {
            int size = selectedImageUrlList.size();

            int cnt;
            if (size >= 1) {
                cnt = 1;
            } else {
                cnt = size + 1;
            }
            return cnt;
        }

        /**
         * Reuses cells through ViewHolder and resizes each part from the px fields on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(SchoolSendNoticeActivity.this).inflate(R.layout.listview_share_item3, null);

                viewHolder = new ViewHolder();
                viewHolder.albumItemLayout = (RelativeLayout) convertView.findViewById(R.id.album_item_Layout);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.album_item_photo);
                viewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.album_item_delete_layout);
                viewHolder.delete = (ImageButton) convertView.findViewById(R.id.album_item_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px160, px160);
            viewHolder.albumItemLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewHolder.image.getLayoutParams();
            imageParams.width = px150;
            imageParams.height = px150;
            viewHolder.image.setLayoutParams(imageParams);

            RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) viewHolder.delete.getLayoutParams();
            deleteParams.width = px30;
            deleteParams.height = px30;
            viewHolder.delete.setLayoutParams(deleteParams);

            //是否可以点击选图片的标记
            int size = selectedImageUrlList.size();
            // The cell is the add button only when the list is empty and this is position 0;
            // otherwise it shows the picture at this position.
            boolean canClickPhoto = false;
            if (size < 1) {
                if (position == size) {
                    canClickPhoto = true;
                }
            }
            if (!canClickPhoto) {
                albumDisplayView.setNumColumns(1);
               
                // Position is within the list here, because getCount returns 1 and the list is
                // non-empty in this branch.
                final String currentPath = selectedImageUrlList.get(position);
                
                // Opens the full-size viewer at this picture with all selected paths.
                viewHolder.image.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						Intent intent = new Intent();
                        intent.setClass(SchoolSendNoticeActivity.this, ViewImageActivity.class);
						intent.putExtra("image_urls", selectedImageUrlList.toArray(new String[selectedImageUrlList.size()]));
						intent.putExtra("image_index", position);
						intent.putExtra("param.loadtype", 1);
						startActivity(intent);
					}
				});
                LocalImageLoaderFace.display80ForDegree(SchoolSendNoticeActivity.this, viewHolder.image, currentPath,
                        currentPath);

                viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the picture by position and redraws; with the last picture gone
                        // the add button comes back.
                        selectedImageUrlList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                if (size == 0) {
                    albumDisplayView.setNumColumns(1);
                    viewHolder.deleteLayout.setVisibility(View.GONE);
                    viewHolder.image.setImageDrawable(null);
                    viewHolder.image.setBackgroundResource(R.drawable.btn_add_picture);

                    // The add button hides the keyboard and offers camera or album in a popup
                    // stored in dialog.
                    viewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSoftInputStatus(content, false);
                            dialog = initPicSelectPopupWindow("",
                                    new NoDoubleClickListener() {

                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            // Storage read permission is required for both
                                            // sources.
                                            if(!PermissionManager.checkPermission(SchoolSendNoticeActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                                                ToastUtils.displayTextShort(SchoolSendNoticeActivity.this, "没有文件读写权限，无法正常使用拍照");
                                                return;
                                            }
                                            // The first tap without camera permission asks for it
                                            // and sets cameraClick; later taps without it only
                                            // show a toast, so the system prompt is requested at
                                            // most once per screen.
                                            boolean checkCamera = PermissionManager.checkPermission(SchoolSendNoticeActivity.this, Manifest.permission.CAMERA);
                                            if(!cameraClick && !checkCamera){
                                                PermissionManager.cameraPermission(SchoolSendNoticeActivity.this);
                                                cameraClick = true;
                                                return;
                                            }
                                            if(!cameraClick){
                                                cameraClick = true;
                                            }
                                            if(!checkCamera){
                                                ToastUtils.displayTextShort(SchoolSendNoticeActivity.this, "没有相机权限，无法正常使用拍照");
                                                return;
                                            }
                                            takePhoto();
                                        }

                                    }, new NoDoubleClickListener() {

                                        @Override
                                        public void onNoDoubleClick(View v) {
                                            if(!PermissionManager.checkPermission(SchoolSendNoticeActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)){
                                                ToastUtils.displayTextShort(SchoolSendNoticeActivity.this, "没有文件读写权限，无法正常使用相册");
                                                return;
                                            }
                                            // Opens the album picker with request code 1, the code
                                            // onActivityResult handles as album pictures.
                                            ImageContextUtils.getMediaStoreImageForMulti(SchoolSendNoticeActivity.this,
                                                    1, 1);
                                        }

                                    });
                            dialog.show();
                           
                        }
                    });

                }
            }

            return convertView;
        }

        /**
         * Holds the cell's views so a reused cell skips findViewById.
         */
        class ViewHolder {
            RelativeLayout albumItemLayout;
            ImageView image;
            RelativeLayout deleteLayout;
            ImageButton delete;
        }

    }

}
