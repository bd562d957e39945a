/*
 * Shows the logged-in user's learning-circle feed: rows are first filled from LearningCircleDao,
 * then reloaded from the userShareList endpoint on pull-down (PAGE_DOWN) or extended on pull-up
 * (PAGE_UP) through BaseHttpTask callbacks. learningCircleItemList is shared with
 * LearningShareAdapter, and its index 0 holds a placeholder item of type 0 for the cover header,
 * so share rows start at index 1. Tapping comment or reply in a row reports back through a
 * Callback2, which opens the input box, records the target share and reply user, and swaps
 * per-target drafts in and out of LearningCircleCacheDB. sendComment posts the text and appends
 * the returned comment locally. Broadcast receivers, plus onResume checks on a cached unread map
 * and on the static popupWindowType, keep the list, the cover image and the stored rows in step
 * with other screens.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.NewRecordVideoActivity;
import com.selmelia.jalvilio.android.adapter.learning.LearningShareAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningCircleCacheDB;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleItem;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.view.LearningListView;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The reply-target fields (last*), the previous-target fields (pre*) and the voice fields below
 * form one piece of state that the adapter callback, cachePreInputText, getDbKey and sendComment
 * all read and write. Keep them updated in the same order when changing any of these methods.
 */
public class LearningCircleActivity extends BaseActivity {

    private String TAG = LearningCircleActivity.class.getSimpleName();

    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnButton;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightButton;
    @InjectView(R.id.rightBtn)
    private ImageView rightImage; //加号按钮
    @InjectView(R.id.learningCircleListView)
    private LearningListView learningCircleListView; //学习圈listView
    /**
     * The same list object is passed to LearningShareAdapter, and changes here are followed by
     * notifyDataSetChanged. Index 0 is the header placeholder, which has no LearningCircle; for
     * that reason every lookup in this class skips items whose getLearningCircle() is null.
     */
    private List<LearningCircleItem> learningCircleItemList = new ArrayList<LearningCircleItem>(); //学习圈列表
    private LearningCircleDao learningCircleDao = DBManager.getLearningCircleDao(); //学习圈DAO
    /**
     * Reply target of the open box: user id, real name (posted as replyName) and display name
     * (used in the hint). All three are empty when the comment is on the share itself.
     */
    private String lastReplyUserId = "";
    private String lastReplyName = "";
    private String lastReplyShowName = "";
    /**
     * preLastTopId, preLastReplyUserId and preCommentId remember the target of the box opened
     * before. cachePreInputText uses them to file the outgoing draft under the old key after the
     * last* fields have already switched to the new target.
     */
    private String preLastReplyUserId = "";
    private String preLastTopId = "";
    private String preCommentId = "";
    /**
     * Voice attachment for the next comment. sendComment treats an empty lastVoicePath as having
     * no voice, and resets all three fields after a successful send.
     */
    private String lastVoiceId = "";
    private long lastVoiceTimeLength = 0;
    private String lastVoicePath = "";
    /**
     * Id of the share the open box comments on. It is posted as topId and is later used to find
     * that share when the server replies.
     */
    private String lastTopId; //上一次分享的ID
    /**
     * Id of the comment being replied to. It is empty for a direct comment on a share, and
     * getDbKey calls equals on it.
     */
    private String commentId; //评论ID
    /**
     * Row position of the share being commented on. It is set when the input box opens.
     */
    private int lastTopPosition = 0;
    /**
     * Static and created lazily in getCacheDB with the user id current at that moment, so later
     * instances in the same process get the same draft store back.
     */
    private static LearningCircleCacheDB cacheDB;
    
    /**
     * Shared with the adapter so this activity can pause or stop the inline video on refresh,
     * pause and destroy.
     */
    private VideoPlayerModel videoPlayerModel = new VideoPlayerModel(); //视频播放器模式
    /**
     * Stays false until the first camera tap. Until then, a missing camera permission triggers a
     * permission request; after that, it only shows a toast.
     */
    private boolean cameraClick = false;
    /**
     * Used by both entries of the "+" popup, so onActivityResult cannot tell which one returned.
     */
    public static final int REQUEST_CODE = 13125;

    @InjectView(R.id.addBtn)
    private Button addBtn;

    @InjectView(R.id.weixinTool)
    private View weixinTool; //微信工具

    @InjectView(R.id.pressSpeakBtn)
    private Button pressSpeakBtn;

    @InjectView(R.id.weixinToolGridView)
    private GridView weixinToolGridView;

    @InjectView(R.id.faceLayout)
    private RelativeLayout faceLayout;

    @InjectView(R.id.toVoiceBtn)
    private Button toVoiceBtn;

    @InjectView(R.id.toTextBtn)
    private Button toTextBtn;

    // 当前用于输入的编辑框
    @InjectView(R.id.content)
    private EmotionEditText content;

    @InjectView(R.id.emoticonBtn)
    private Button emoticonBtn;

    @InjectView(R.id.sendBtn)
    private Button sendBtn;

    @InjectView(R.id.inputBoxLayout)
    private InputFaceRelativeLayout inputBoxLayout;

    @InjectView(R.id.learningCircleLayout)
    private RelativeLayout learningCircleLayout;

    /**
     * Cover picture chooser built in initWidgets. takePhoto dismisses it.
     */
    private Dialog dialog;
    private InputBoxModel inputBoxModel;

    // 接受学习圈变化广播
    private BroadcastReceiver learningCircleShareReceiver;
    private LearningShareAdapter learningShareAdapter;
    /**
     * Named NoticeDB whose integer "yunMode" is posted as storeType with each comment.
     */
    private NoticeDB yunDB;
    private BroadcastReceiver videoReceiver;
    /**
     * Rebuilt by initRightPopWindow on each tap of the right button, and then shown.
     */
    private Dialog noticeDialog;
    /**
     * Per-user NoticeDB. refreshFlag clears "learnCircle_"+id keys in it.
     */
    private NoticeDB noticeDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate." + savedInstanceState);
        super.onCreate(savedInstanceState);

        // loadIfdestroy runs before the layout is set so that popupWindowType, saved in
        // onSaveInstanceState, is restored before onResume inspects it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        loadIfdestroy(savedInstanceState);
        
        setContentView(R.layout.learning_circle);

        PermissionManager.readExternalPermission(LearningCircleActivity.this);

        yunDB = new NoticeDB(LearningCircleActivity.this, "upYun");

        initWidgets();
        // When a remark name changes, every place that shows the user is rewritten: the share
        // author's realName, praise showName, comment showName and, where that user was replied
        // to, replyShowName. The list is then redrawn.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {

            public void callBack(String userId, String newRealName) {
                Iterator<LearningCircleItem> it = learningCircleItemList.iterator();
                while (it.hasNext()) {
                    LearningCircleItem unit = it.next();
                    LearningCircle circleData = unit.getLearningCircle();
                    // The header placeholder and any item without data are skipped.
                    if (circleData == null) {
                        continue;
                    }

                    if (userId.equals(circleData.getUserId())) {
                        circleData.setRealName(newRealName);
                    }

                    List<LearningCirclePraiseDto> praiseList = circleData.getPraiseList();
                    if (!Validators.isEmpty(praiseList)) {
                        for (LearningCirclePraiseDto praise : praiseList) {
                            if (userId.equals(praise.getUserId())) {
                                praise.setShowName(newRealName);
                            }
                        }
                    }

                    List<LearningCircleCommentDto> commentList = circleData.getCommentList();
                    if (!Validators.isEmpty(commentList)) {
                        for (LearningCircleCommentDto comment : commentList) {
                            if (userId.equals(comment.getUserId())) {
                                comment.setShowName(newRealName);
                            }
                            if (userId.equals(comment.getReplyUserId())) {
                                comment.setReplyShowName(newRealName);
                            }
                        }
                    }
                }

                learningShareAdapter.notifyDataSetChanged();
            }
        });
        // Creates the adapter from cached rows and then calls refreshData, which may start a
        // network reload.
        loadLearningLocalData();
        // Created after the list load. refreshFlag, which reads this field, is called from the
        // network success callback and from onDestroy.
        noticeDB = new NoticeDB(LearningCircleActivity.this, getLoginedUser().getUserId());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted permission request delivers empty arrays, and reading grantResults[0]
        // would then fail.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            // Only request code 4 is handled. A grant of its first permission goes straight on to
            // takePhoto; a denial shows a toast.
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }else{
                    ToastUtils.displayTextShort(LearningCircleActivity.this, "没有相机权限，无法正常使用拍照");
                }
                break;
        }
    }
    /**
     * Counterpart of saveIfdestroy. With no saved state, popupWindowType keeps its current value.
     */
    private void loadIfdestroy(Bundle savedInstanceState){
        if(savedInstanceState != null){
            popupWindowType = savedInstanceState.getInt("popupWindowType");
        }
    }
    
    private void saveIfdestroy(Bundle saveBundle){
        saveBundle.putInt("popupWindowType", popupWindowType);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedBundle){
        super.onSaveInstanceState(savedBundle);
        saveIfdestroy(savedBundle);
    }

    /**
     * 初始化右侧弹框
     */
    private void initRightPopWindow() {
        // Both entries start their screen with REQUEST_CODE. The video entry also passes
        // fromWhere=1, and onActivityResult then scrolls the list to the top on RESULT_OK.
        List<PopupWindowUtils.OnPopupItemClick> poppupItemList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        poppupItemList.add(new PopupWindowUtils.OnPopupItemClick() {

            public void onClick() {
                //第一个
                Intent intent = new Intent();
                intent.setClass(LearningCircleActivity.this, LearningWriteShareActivity.class);

                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        poppupItemList.add(new PopupWindowUtils.OnPopupItemClick() {

            public void onClick() {
                //第二个
                Intent intent = new Intent();
                intent.putExtra("fromWhere", 1);
                intent.setClass(LearningCircleActivity.this, NewRecordVideoActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // The labels and the listener list are matched by position, so the first label runs the
        // first listener.
        noticeDialog = PopupWindowUtils.show(this, new String[] {"写分享", "拍视频"}, poppupItemList, "", null, true);
    }

    private void initWidgets() {
        title.setText("学习圈");
        // A double tap on the title jumps the list back to the first row.
        title.setOnDoubleClickListener(new CanDoubleClickTextView.OnDoubleClickListener() {

            public void onDoubleClick(View view) {
                learningCircleListView.requestFocusFromTouch();
                learningCircleListView.setSelection(0);
            }
        });

        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any open draft is saved before the box is hidden, so returning to the same share
                // restores it.
                if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                    cachePreInputText();
                    inputBoxLayout.setVisibility(View.GONE);
                }

                finish();

                Intent intent = new Intent(LearningCircleActivity.this, MainActivity.class);
                // Chooses the tab to open in MainActivity: 4 when
                // AreaPackageConfig.isShowNewHome() is true, otherwise 3.
                intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 4 : 3);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_in_reset);
            }
        });

        // 右侧加号按钮
        rightButton.setVisibility(View.VISIBLE);
        rightImage.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.write_selector));

        // Shows the first-visit tip once. The flag is stored right after the dialog is shown, so
        // the tip does not come back even if it was never dismissed.
        if(!getNoticeDB().getBooleanValue("learning.circle.first.in")){
            CommonDialogUtils.show(this,getResources().getString(R.string.learning_circle_first_tip), null,
                    "", null, "", null, "知道了", new CommonDialogUtils.NeutralOnclickListner() {
                @Override
                public void onClick(View view, DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            getNoticeDB().setBooleanValue("learning.circle.first.in", true);
        }
        
        rightButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Builds the popup afresh before showing it, so noticeDialog is non-null whenever
                // show runs here.
                initRightPopWindow();
                noticeDialog.show();
            }
        });

        // 列表触摸效果
        learningCircleListView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the list first asks the adapter to collapse its action layout. It
                // then closes an open input box, saving its draft and hiding the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按的时候隐藏按钮
                    // 点击ListView中没有评论框时，隐藏输入框，显示handle
                    learningShareAdapter.isShowActionLayout();
                    if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                        cachePreInputText();

                        inputBoxLayout.setVisibility(View.GONE);
                        setSoftInputStatus(content, false);
                    }
                }

                // Returning false lets the list still handle the touch for scrolling, refresh and
                // item clicks.
                return false;
            }
        });
        // The header is built from the logged-in user's id, nickname, head icon and cover URL.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(getLoginedUser().getUserId());
        userInfo.setName(getLoginedUser().getNickName());
        userInfo.setHeadIconUrl(getLoginedUser().getHeadIcon());
        userInfo.setCoverImageUrl(getLoginedUser().getCoverImageUrl());
        learningCircleListView.initCoverImage(userInfo);

        learningCircleListView.setOnUpdateCoverImageListener(new LearningListView.OnUpdateCoverImageListener() {

            public void onUpdateCoverImage() {
                setSoftInputStatus(content, false);

                // 弹出选择框
                LearningCircleActivity.popupWindowType = 2;

                if (inputBoxLayout.getVisibility() == View.VISIBLE) {
                    cachePreInputText();
                    inputBoxLayout.setVisibility(View.GONE);
                }

                dialog.show();
            }
        });

        // 下拉刷新
        learningCircleListView.setOnRefreshListener(new LearningListView.OnRefreshListener() {

            public void onRefresh() {
                // Pull-down sends no push map, so the success path reads the unread map from the
                // cache itself.
                loadLearningCircleData(EventTypeEnum.PAGE_DOWN.getValue(), null);
            }
        });

        // 上拉加载更多
        learningCircleListView.setOnLoadListener(new LearningListView.OnLoadListener() {

            public void onLoad() {
                loadLearningCircleData(EventTypeEnum.PAGE_UP.getValue(), null);
            }
        });

        // Sends from the input box go to sendComment. The box's visibility is also switched
        // directly by this activity.
        inputBoxModel = new InputBoxModel(this, 3,
                learningCircleLayout, inputBoxLayout, new InputBoxModel.OnSendBtnClickListener() {

                    public void onSendBtnClick() {
                        sendComment();
                    }
                });

        dialog = initPicSelectPopupWindow("设置个人封面", new NoDoubleClickListener() {

            public void onNoDoubleClick(View v) {
                //打开摄像头
                if (!PermissionManager.checkPermission(LearningCircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(LearningCircleActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                boolean permission = PermissionManager.checkPermission(LearningCircleActivity.this, Manifest.permission.CAMERA);
                // On the first tap without camera permission, the permission is requested and the
                // method returns; takePhoto then runs from onRequestPermissionsResult. Later taps
                // without permission fall through to the toast below. For example, a first tap
                // with permission granted sets cameraClick and goes straight on to takePhoto.
                if (!cameraClick && !permission){                    
                    PermissionManager.cameraPermission(LearningCircleActivity.this);
                    cameraClick = true;
                    return;
                }else if(!cameraClick){
                    cameraClick = true;
                }
                
                if (permission) {
                    takePhoto();
                }else{
                    ToastUtils.displayTextShort(LearningCircleActivity.this, "没有相机权限，无法正常使用拍照");
                }
            }

        }, new NoDoubleClickListener() {

            public void onNoDoubleClick(View v) {
                //打开相册
                if (!PermissionManager.checkPermission(LearningCircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(LearningCircleActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                Intent intent = new Intent();

                intent.setClass(LearningCircleActivity.this, AlbumDirectoryActivity.class);
                intent.putExtra("isMiltiSelectImage", false);
                // The album opens in single-select mode, and startActivity is used rather than
                // startActivityForResult.
                startActivity(intent);

            }
        });
        
        learningCircleShareReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent newIntent) {
                // The extra "learningCircle" is read as a LearningCircle and dereferenced at once,
                // so senders must always include it.
                LearningCircle newLearningCircle = (LearningCircle) newIntent.getSerializableExtra("learningCircle");

                // A share that is still publishing is inserted at index 1, just below the header,
                // rather than at 0.
                if (newLearningCircle.getStatus() == ShareStatusEnum.ING.getValue()) {
                    //发布的时候从单独一条里面加入
                    learningCircleItemList.add(1, getItemByLearningCircle(newLearningCircle));
                } else {
                    // 更新原有视频不再加入第一个显示
                    Iterator<LearningCircleItem> it = learningCircleItemList.iterator();
                    while (it.hasNext()) {
                        LearningCircleItem unit = it.next();
                        LearningCircle learningCircle = unit.getLearningCircle();
                        if (learningCircle != null) {
                            if (learningCircle.getId().equals(newLearningCircle.getId())) {
                                learningCircle.setStatus(newLearningCircle.getStatus());
                                learningCircle.setCreationTime(new Date().getTime());
                                learningCircle.setPics(newLearningCircle.getPics());
                                break;
                            }

                        }
                    }
                    //修改本地数据库
                    learningCircleDao.modifyLearningPics(newLearningCircle.getPics(), newLearningCircle.getId());
                    learningCircleDao.modifyLearningCircleStatus(newLearningCircle.getStatus(), newLearningCircle.getId());

                }

                learningShareAdapter.notifyDataSetChanged();
            }
        };
        registerReceiver(learningCircleShareReceiver, new IntentFilter(Constants.LEARNING_CIRCLE_SHARE_CHANGE));
        //增加广播，刷新视频播放列表
        videoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The scroll to the top is posted 200 ms after the broadcast, not run inside
                // onReceive.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        learningCircleListView.setFocusable(true);
                        learningCircleListView.setFocusableInTouchMode(true);
                        learningCircleListView.requestFocus();
                        learningCircleListView.requestFocusFromTouch();
                        learningCircleListView.setSelection(0);
                        learningCircleListView.setNoDataHidden();
                    }
                }, 200);

            }
        };
        registerReceiver(videoReceiver, new IntentFilter(Constants.LEARNING_VIDEO_UPDATE));
    }

    private void takePhoto() {
        Intent intent = new Intent(LearningCircleActivity.this, MyCameraActivity.class);
        startActivity(intent);
        // The cover chooser is dismissed after the camera screen is started, and only if it is
        // still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Both popup entries start with REQUEST_CODE. Only RESULT_OK brings the list back to the
        // top.
        if (requestCode == REQUEST_CODE) {
            learningCircleListView.requestFocusFromTouch();
            learningCircleListView.setSelection(0);
            learningCircleListView.setNoDataHidden();
        }
    }

    private void loadLearningLocalData() {
        // Resets the list to the header alone, then appends every stored share for the current
        // user through getItemByLearningCircle so display names are applied.
        learningCircleItemList.clear();
        learningCircleItemList.add(new LearningCircleItem(0));
        List<LearningCircle> list = learningCircleDao.findLearningCircleList(getLoginedUser().getUserId());
        if (!Validators.isEmpty(list)) {
            for (LearningCircle learningCircle : list) {
                learningCircleItemList.add(getItemByLearningCircle(learningCircle));
            }
        }

        learningShareAdapter = new LearningShareAdapter(LearningCircleActivity.this, getLoginedUser(), videoPlayerModel,
                learningCircleItemList, new Callback2() {

                    // The objects layout depends on clickType: [0] is the click type and [2] the
                    // row position. For COMMENT_TO_SHARE, [1] is the share id; for
                    // REPLY_TO_COMMENT, [1] is the comment and [3] the share id.
                    public void callback(Object... objects) {
                        //点击了ListView中评论框时显示
                        content.setFocusableInTouchMode(true);
                        content.requestFocus();
                        setSoftInputStatus(content, true);
                        inputBoxLayout.setVisibility(View.VISIBLE);

                        // 如果表情框是打开的，则需要关闭表情框
                        if (faceLayout.getVisibility() == View.VISIBLE) {
                            emoticonBtn.setTag(false);
                            emoticonBtn.performClick();
                        }

                        int clickType = (Integer) objects[0];

                        lastTopPosition = (Integer) objects[2];
                        if (clickType == COMMENT_TO_SHARE) {
                            //点击了评论按钮
                            lastTopId = (String) objects[1];
                            lastReplyUserId = "";
                            lastReplyName = "";
                            lastReplyShowName = "";
                            content.setHint("");
                            commentId = "";

                            //显示上一次的回复内容
                            cachePreInputText();
                            String cacheKey = getDbKey(commentId, lastReplyUserId, lastTopId);
                            reShowLastInput(cacheKey);

                            preLastTopId = (String) objects[1];
                            preLastReplyUserId = "";
                            preCommentId = "";
                        } else if (clickType == REPLY_TO_COMMENT) {
                            //点击了回复按钮
                            lastTopId = (String) objects[3];
                            LearningCircleCommentDto comment = (LearningCircleCommentDto) objects[1];
                            lastReplyUserId = comment.getUserId();
                            lastReplyName = comment.getRealName();
                            lastReplyShowName = comment.getShowName();
                            content.setHint("回复 " + lastReplyShowName);
                            commentId = comment.getCommentId();

                            //显示上一次的回复内容
                            cachePreInputText();
                            String cacheKey = getDbKey(commentId, lastReplyUserId, lastTopId);
                            reShowLastInput(cacheKey);

                            preLastTopId = (String) objects[3];
                            preLastReplyUserId = comment.getUserId();
                            preCommentId = comment.getCommentId();
                        } else {
                            lastTopId = "";
                            lastReplyUserId = "";
                            lastReplyName = "";
                            lastReplyShowName = "";

                            commentId = "";
                        }
                    }
                }, new Callback2() {

                    public void callback(Object... objects) {
                        //删除一条评论
                        content.setHint("");
                        inputBoxLayout.setVisibility(View.GONE);

                        // The position indexes learningCircleItemList directly, header included,
                        // so the adapter must report list positions and not share positions.
                        int cardViewPostion = (Integer) objects[0];
                        LearningCircleCommentDto comment = (LearningCircleCommentDto) objects[1];

                        LearningCircleItem item = learningCircleItemList.get(cardViewPostion);
                        //数据库中的删除
                        LearningCircle learningCircle = item.getLearningCircle();
                        List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();

                        // The comment is removed with List.remove, which uses equals. The share's
                        // comment JSON is then rebuilt and written to the database for that share
                        // id.
                        commentList.remove(comment);
                        learningCircle.setCommentList(commentList);
                        learningCircle.setCommentData(JsonEntityUtils.getJsonByCommentList(commentList));

                        learningCircleDao.modifyLearningCircleCommentData(learningCircle.getId(),
                                JsonEntityUtils.getJsonByCommentList(commentList));

                        learningShareAdapter.isShowActionLayout();
                        learningShareAdapter.notifyDataSetChanged();
                    }
                });

        learningCircleListView.setAdapter(learningShareAdapter);
        refreshData();

    }

    private LearningCircleItem getItemByLearningCircle(LearningCircle learningCircle) {
        // The item type comes from the share type. When getCacheType reports 99, the type is
        // forced to 99 as well.
        LearningCircleItem item = new LearningCircleItem(learningCircle.getShareType());
        if (item.getCacheType() == 99) {
            item.setType(99);
        }

        item.setLearningCircle(learningCircle);
        // realName is overwritten with the remark-based display name. Praise and comment show
        // names are filled the same way, and reply names come from replyUserId and replyName.
        learningCircle.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), learningCircle.getUserId(),
                learningCircle.getRealName()));

        List<LearningCirclePraiseDto> praiseList = learningCircle.getPraiseList();
        if (!Validators.isEmpty(praiseList)) {
            for (LearningCirclePraiseDto praise : praiseList) {
                praise.setShowName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), praise.getUserId(),
                        praise.getRealName()));
            }
        }

        List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();
        if (!Validators.isEmpty(commentList)) {
            for (LearningCircleCommentDto comment : commentList) {
                String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), comment.getUserId(),
                        comment.getRealName());
                String replyShowName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                        comment.getReplyUserId(), comment.getReplyName());
                comment.setShowName(showName);
                comment.setReplyShowName(replyShowName);
            }
        }

        return item;
    }

    private void refreshData() {
        boolean needRefresh = false;
        Map<String, Object> pushMap = null;
        // The unread map is cached under "unread_num" plus the user id. Its "needRefresh" value is
        // expected to be a String.
        String key = "unread_num" + getLoginedUser().getUserId();
        Object object = CacheUtils.getObjectFromCache(key);
        if (object != null) { //判断是否有新的推送
            Map<String, Object> map = (Map<String, Object>) object;
            pushMap = map;
            Object objNeedRefresh = map.get("needRefresh");
            String strNeedRefresh = objNeedRefresh == null ? "false" : (String) objNeedRefresh;
            if ("true".equals(strNeedRefresh)) {
                needRefresh = true;
            }
        }
        if (!needRefresh) {
            // With no push asking for a refresh, network use depends on how long ago the last
            // successful pull-down was.
            long time = getNoticeDB().getLearningDate(getLoginedUser().getUserId()); //上一次加载数据的时间

            boolean flag = false;
            if (time != 0) {
                Date date = new Date(time);
                Date now = new Date();
                // A reload happens when the time stored by the last success is at least five
                // minutes old. For example, a load at 10:00 and a reopen at 10:03 gives 10:05,
                // which is not before 10:03, so flag is true and no request is sent. A reopen at
                // 10:06 reloads. A stored time of 0 always reloads.
                Date nextDay = DateUtils.addMinute(date, 5); //5分钟刷新数据
                boolean contains = nextDay.before(now);
                if (contains == false) {
                    flag = true;
                }
            }
            if (!flag) { //刷新数据
                needRefresh = true;
            } else { //显示空白页 
                // A size of 1 means only the header is present, so the list is put into its
                // empty-state loading mode.
                if (learningCircleItemList.size() == 1) {
                    learningCircleListView.setLoading(1, 0);
                } else {
                    learningCircleListView.setLoading(false, 0, 0);
                }
            }
        }
        if (needRefresh) {
            // The refresh spinner is shown before the pull-down request starts.
            learningCircleListView.setRefreshing(true);
            loadLearningCircleData(EventTypeEnum.PAGE_DOWN.getValue(), pushMap);
        }
    }

    private void loadLearningCircleData(final int eventType, final Map<String, Object> pushMap) {
        // Any inline video is stopped and its controls reset before the list contents change under
        // it.
        if (videoPlayerModel != null && videoPlayerModel.getPlayerView() != null) {
            videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
            videoPlayerModel.setBackGroundVisible(View.VISIBLE);
            videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
            videoPlayerModel.stopVideo();
            videoPlayerModel.getPlayerView().setIsCanceled(true);
        }

        BaseHttpTask httpTask = new BaseHttpTask(LearningCircleActivity.this, false);

        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            public void successCallback(Results results) {
                // Clears the per-share notice keys for the rows loaded before this response.
                refreshFlag(); //刷新标志
                List<LearningCircle> learningCircleList = (List<LearningCircle>) results.getObject();

                if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                    // A pull-down replaces the whole list, keeping only the header.
                    learningCircleItemList.clear();
                    learningCircleItemList.add(new LearningCircleItem(0));

                    Map<String, Object> map = new HashMap<String, Object>();
                    // Without a push map, the cached map is reset in place. With one, its entries
                    // are copied into a fresh HashMap, and that copy replaces the cache entry.
                    if (pushMap == null) {
                        String key = "unread_num" + getLoginedUser().getUserId();
                        Object object = CacheUtils.getObjectFromCache(key);
                        if (object != null) {
                            map = (Map<String, Object>) object;
                        } else {
                            map = new HashMap<String, Object>();
                        }
                    } else {
                        map.putAll(pushMap);
                    }
                    // Resets the unread share count and the refresh request, then broadcasts
                    // ACTION_STDUY_BAO_CHANGED so the home screen drops its badge.
                    map.put("shareCount", 0);
                    map.put("needRefresh", "false");
                    //清空未读分享的内存
                    CacheUtils.setObjectToCache("unread_num" + getLoginedUser().getUserId(), map);
                    //清空首页学习小标记
                    Intent intent = new Intent(Constants.ACTION_STDUY_BAO_CHANGED);
                    intent.putExtra("learningCirleChanged", true);
                    sendBroadcast(intent);

                    learningCircleListView.onRefreshComplete();

                    // 成功获取最新一页数据之后，修改数据别表中当前用户对应的时间戳
                    long value = new Date().getTime();

                    // Storing the current time is what refreshData's five-minute check reads on
                    // the next visit.
                    getNoticeDB().setLearningDate(getLoginedUser().getUserId(), value);
                    // The rows shown after a pull-down come from the DAO query, not from the
                    // returned list. The returned list is used only for its size in setLoading
                    // below.
                    List<LearningCircle> list = learningCircleDao.findLearningCircleList(getLoginedUser().getUserId());
                    if (!Validators.isEmpty(list)) {
                        for (LearningCircle learningCircle : list) {
                            learningCircleItemList.add(getItemByLearningCircle(learningCircle));
                        }
                    }
                } else {
                    // A pull-up appends the returned shares directly after the existing rows.
                    learningCircleListView.onLoadComplete();
                    if (!Validators.isEmpty(learningCircleList)) {
                        for (LearningCircle entity : learningCircleList) {
                            learningCircleItemList.add(getItemByLearningCircle(entity));
                        }
                    }

                }

                // Passes the total row count, header included, and the number of shares in this
                // response.
                learningCircleListView.setLoading(learningCircleItemList.size(), learningCircleList.size());
                learningShareAdapter.notifyDataSetChanged();
            }
        });

        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            public void failCallback(Results results) {
                // Stops whichever indicator matches the request type, then reports zero new rows.
                if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                    learningCircleListView.onRefreshComplete();
                } else if (eventType == EventTypeEnum.PAGE_UP.getValue()) {
                    learningCircleListView.onLoadComplete();
                }
                learningCircleListView.setLoading(learningCircleItemList.size(), 0);

                ToastUtils.displayTextShort(LearningCircleActivity.this, "数据加载失败：" + results.getMessage());

            }
        });

        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Parses the server JSON on the task's data step. The DAO and user id are handed
                // to JsonEntityUtils together with the event type.
                return JsonEntityUtils.getLearningCircleData(jsonObject, eventType, learningCircleDao,
                        getLoginedUser().getUserId());
            }
        });

        Params param = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/userShareList.htm";
        Params urlParams = new Params(url);

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("userId", getLoginedUser().getUserId());

        // 若不是首次加载数据，则需要最后一个数据的时间戳
        if (learningCircleItemList != null && !learningCircleItemList.isEmpty()) {// 因为第一个是空的数据，所以一般不为空。
            if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
                postData.put("eventType", String.valueOf(EventTypeEnum.PAGE_DOWN.getValue()));
                postData.put("salt", "");

            } else {
                postData.put("eventType", String.valueOf(EventTypeEnum.PAGE_UP.getValue()));
                // A pull-up uses the creationTime of the last row as the paging cursor in salt.
                // For example, if the oldest row shown was created at time 1700, the request asks
                // for shares before it. A pull-down sends an empty salt.
                postData.put("salt",
                        String.valueOf(learningCircleItemList.get(learningCircleItemList.size() - 1)
                                .getLearningCircle().getCreationTime()));
            }
        }

        httpTask.execute(param, urlParams, new Params(postData));

    }

    /**
     * 发送评论
     */
    private void sendComment() {

        final String content_ = content.getEditableText().toString().trim();

        // A send needs either text or a recorded voice path.
        if (content_.equals("") && lastVoicePath.equals("")) {
            ToastUtils.displayTextLong(this, "亲，写点啥呗");
            return;
        }

        // The limit is checked with StringUtil.getRealLength against 1000, not with the plain
        // String length.
        if (StringUtil.getRealLength(content_) > 1000) {
            ToastUtils.displayTextShort(this, "文字内容不能超过500个汉字");
            return;
        }

        BaseHttpTask httpTask = new BaseHttpTask(this, true);

        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            public void successCallback(Results results) {
                // The saved draft is removed only for a text-only comment.
                if (lastVoiceId.equals("") && lastVoicePath.equals("")) {
                    String cacheKey = getDbKey(commentId, lastReplyUserId, lastTopId);
                    getCacheDB().removeKey(cacheKey);
                }

                inputBoxLayout.setVisibility(View.GONE);
                content.setHint("");
                content.setText("");
                setSoftInputStatus(content, false);

                // This local commentId holds the id returned by the server and hides the field of
                // the same name. The field keeps the id of the comment that was replied to.
                String commentId = (String) results.getObject();
                LearningCircleCommentDto comment = new LearningCircleCommentDto();
                comment.setCommentId(commentId);
                comment.setTopId(lastTopId);
                comment.setUserId(getLoginedUser().getUserId());
                comment.setRealName(getLoginedUser().getNickName());
                comment.setShowName(getLoginedUser().getNickName());
                comment.setHeadIconUrl(getLoginedUser().getHeadIcon());
                comment.setWords(content_);
                // Voice fields come from the lastVoice* state captured before sending.
                // getStringTimeLength must return a numeric string for parseInt.
                comment.setSounds(FileUtils.getVoiceFile(lastVoiceId));
                comment.setTimeLength(Integer.parseInt(getStringTimeLength(lastVoiceTimeLength)));
                comment.setReplyUserId(lastReplyUserId);
                comment.setReplyName(lastReplyName);
                comment.setReplyShowName(lastReplyShowName);
                comment.setCreationTime(new Date().getTime());
                // The comment goes to the share whose id is lastTopId, which was saved when the
                // box opened. The database write uses lastTopId as well.
                LearningCircle learningCircle = findLearningCircleById(lastTopId);
                if (learningCircle == null) {
                    lastVoiceId = "";
                    lastVoiceTimeLength = 0;
                    lastVoicePath = "";
                    return;
                }
                List<LearningCircleCommentDto> commentList = learningCircle.getCommentList();
                // A share with no comments yet gets a new list, so the first comment can be
                // appended.
                if (commentList == null) {
                    commentList = new ArrayList<LearningCircleCommentDto>();
                }
                commentList.add(comment);

                learningCircle.setCommentList(commentList);
                learningCircle.setCommentData(JsonEntityUtils.getJsonByCommentList(commentList));

                // The same JSON is stored in memory and in the database under lastTopId, so a
                // later local reload shows the comment.
                learningCircleDao.modifyLearningCircleCommentData(lastTopId,
                        JsonEntityUtils.getJsonByCommentList(commentList));

                learningShareAdapter.notifyDataSetChanged();

                lastVoiceId = "";
                lastVoiceTimeLength = 0;
                lastVoicePath = "";

            }
        });

        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            public void failCallback(Results results) {
                ToastUtils.displayTextLong(LearningCircleActivity.this, "发送失败：" + results.getMessage());
            }
        });

        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.addLearningCircleComment(jsonObject);
            }
        });

        Params param = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/comment.htm";
        Params urlParams = new Params(url);

        Map<String, String> postData = new HashMap<String, String>();
        postData.put("userId", getLoginedUser().getUserId());
        postData.put("words", content_);
        // Besides the text and voice, the request carries the target share, reply user and name,
        // the voice length and the current time as salt.
        postData.put("needForbidden", "true");
        postData.put("sounds", lastVoicePath);
        postData.put("shareType", ShareTypeEnum.COMMENT.getValue() + "");
        postData.put("topId", lastTopId);
        postData.put("replyUserId", lastReplyUserId);
        postData.put("replyName", lastReplyName);
        postData.put("timeLength", getStringTimeLength(lastVoiceTimeLength));
        postData.put("salt", new Date().getTime() + "");

        //存储方式
        postData.put("storeType", String.valueOf(yunDB.getIntegerValue("yunMode")));

        httpTask.execute(param, urlParams, new Params(postData));

    }

    @Override
    public void onBackPress() {
        // The back key reuses the return button's path: save the draft, finish, and open
        // MainActivity on the chosen tab.
        returnButton.performClick();
    }

    @Override
    protected void onResume() {
        LogUtils.debug(TAG, "onResume popupWindowType." + popupWindowType);
        super.onResume();
        //用户更新了封面照片
        if(popupWindowType == 20){
            uploadUserCoverImage(new Callback2() {
                
                @Override
                public void callback(Object... obj) {
                    learningCircleListView.updateLearningCoverImage(obj[0].toString());
                }
            });
            popupWindowType = 0;
        }         
        
        //用户拍照返回
        if (LearningCircleActivity.popupWindowType == 21) {
            
            // 更新显示封面图片
            learningCircleListView.updateLearningCoverImage(getLoginedUser().getCoverImageUrl());
            LearningCircleActivity.popupWindowType = 0;
        }

        // 刷新页面，添加新数据
        String key = "unread_num" + getLoginedUser().getUserId();
        Object object = CacheUtils.getObjectFromCache(key);
        if (object != null) { //判断是否有新的推送
            Map<String, Object> p = (Map<String, Object>) object;
            Object objNeedRefresh = p.get("needRefresh");
            String strNeedRefresh = objNeedRefresh == null ? "false" : (String) objNeedRefresh;
            if ("true".equals(strNeedRefresh)) {
                learningCircleListView.setRefreshing(true);
                loadLearningCircleData(EventTypeEnum.PAGE_DOWN.getValue(), p);
            } else if ("local".equals(strNeedRefresh)) {
                loadLearningLocalData();
                p.put("needRefresh", "false");
                CacheUtils.setObjectToCache("unread_num" + getLoginedUser().getUserId(), p);
            } else {
                Object objCount = p.get("newMessageCount");
                int newMessageCount = objCount == null ? 0 : ((Integer) objCount).intValue();
                if (newMessageCount > 0) {
                    learningShareAdapter.notifyDataSetChanged();
                }
            }
        }

        // The list is redrawn on every resume, whichever branch ran.
        learningShareAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onStop() {
        // Saves an open draft and hides the box and keyboard before the activity leaves the
        // screen.
        if (inputBoxLayout != null && inputBoxLayout.getVisibility() == View.VISIBLE) {
            cachePreInputText();
            inputBoxLayout.setVisibility(View.GONE);
            setSoftInputStatus(content, false);
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Audio stops and video pauses whenever the activity is paused, and an open draft is
        // saved.
        if (mediaPlayer != null) {
            ClosePlayer();
        }

        if (videoPlayerModel != null) {
            videoPlayerModel.pauseVideo();
        }

        if (inputBoxLayout.getVisibility() == View.VISIBLE) {
            cachePreInputText();
            inputBoxLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // mediaPlayer is dereferenced without a null check here, and is stopped and reset before
        // release.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        mediaPlayer.release();

        if (videoPlayerModel != null) {
            videoPlayerModel.stopVideo();
        }

        super.onDestroy();

        // A failure to unregister the share receiver is logged and does not stop the remaining
        // cleanup.
        try {
            if (learningCircleShareReceiver != null) {
                unregisterReceiver(learningCircleShareReceiver);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "注销广播接受器失败：learningCircleShareReceiver", e);
        }
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
        // Clears the notice keys for every share still in the list.
        refreshFlag();
    }

    /**
     * Lazily creates the draft store on first use.
     */
    protected LearningCircleCacheDB getCacheDB() {
        if (cacheDB == null) {
            cacheDB = new LearningCircleCacheDB(getBaseContext(), getLoginedUser().getUserId());
        }
        return cacheDB;
    }

    /**
     * Saves the trimmed box text under the previous target's key if any pre* field is set, and
     * under the current target's key otherwise. Empty text deletes the key, so a cleared box
     * leaves no draft behind.
     */
    private void cachePreInputText() {
        String edit = content.getEditableText().toString().trim();
        String cacheKey = "";

        if (TextUtils.isEmpty(preCommentId) && TextUtils.isEmpty(preLastReplyUserId) && TextUtils.isEmpty(preLastTopId)) {
            cacheKey = getDbKey(commentId, lastReplyUserId, lastTopId);
        } else {
            cacheKey = getDbKey(preCommentId, preLastReplyUserId, preLastTopId);
        }

        if (!edit.equals("")) {
            // The old value is removed before the new one is written.
            getCacheDB().removeKey(cacheKey);
            getCacheDB().setStringValue(cacheKey, edit);
        } else {
            getCacheDB().removeKey(cacheKey);
        }
    }

    /**
     * Loads the draft for key into the box, rendering emoticons through TextViewHtmlUtil and
     * putting the cursor at the end. With no draft, the box is emptied.
     */
    private void reShowLastInput(String key) {
        String value = getCacheDB().getStringValue(key);
        if (!Validators.isEmpty(value)) {
            TextViewHtmlUtil.setTextByBqImg(this, content, value, 0, 0);
            content.setSelection(value.length());
        } else {
            content.setText("");
        }
    }

    /**
     * Builds the draft key from the user id plus whichever parts are non-empty, with no
     * separators. For example, user u1, comment c9, reply user u2 and share t5 give
     * "LearningCircleu1u2c9t5", while a direct comment on t5 gives "LearningCircleu1t5". commentId
     * and replyUserId are compared with equals, so neither may be null.
     */
    private String getDbKey(String commentId, String replyUserId, String topId) {
        String cacheKey = "LearningCircle" + getLoginedUser().getUserId();

        if (!commentId.equals("")) {
            if (!replyUserId.equals("")) {
                cacheKey = cacheKey + replyUserId + commentId + topId;
            } else {
                cacheKey = cacheKey + commentId + topId;
            }
        } else {
            if (!replyUserId.equals("")) {
                cacheKey = cacheKey + replyUserId + topId;
            } else {
                cacheKey = cacheKey + topId;
            }
        }

        return cacheKey;
    }

    /**
     * Linear search through the current list. It returns null when the share is not loaded, for
     * example after a pull-down that no longer contains it.
     */
    private LearningCircle findLearningCircleById(String id) {
        for (LearningCircleItem item : learningCircleItemList) {
            LearningCircle temp = item.getLearningCircle();
            if (temp != null && TextUtils.equals(id, temp.getId())) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Public, and called after each successful list load and on destroy.
     */
    public void refreshFlag() {
        for (LearningCircleItem learningCircleItem : learningCircleItemList) {
            LearningCircle temp = learningCircleItem.getLearningCircle();
            if (temp != null) {
                noticeDB.removeKey("learnCircle_" + temp.getId());
            }
        }
    }
}
