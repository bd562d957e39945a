/*
 * Shows one circle's profile screen and lets the viewer act on it according to their role. On
 * start it renders any copy of the circle cached in CircleInfoDao, then always asks the server for
 * fresh detail, re-renders it and saves it back. Role flags decide what is shown and which
 * listeners exist: hasJoined and isAdmin, derived from the shared `circle` field, feed initWidget
 * and initEvent. A non-member gets a join button. A member can open the QR code, member list and
 * circle, and can invite others through a bottom popup of share targets. An admin can also edit
 * name, brief and icon, where a new icon runs pick or capture, crop, resize to two files, two
 * uploads and a final server update.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.selmelia.andframe.bigapple.bitmap.AfterClearCacheListener;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.CircleInfoDao;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleInfo;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils.OkOnclickListner;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Implements OnClickListener so the activity itself handles every item of the invite popup;
 * onClick dispatches on the view id and then dismisses that popup.
 */
public class CircleInfoActivity extends BaseActivity implements OnClickListener
{

    /**
     * Besides showing the icon, its drawing cache is copied to make the WeChat share thumbnail.
     */
    @InjectView(R.id.circle_icon)
    private ImageView            circleIcon;

    @InjectView(R.id.circle_name)
    private TextView             circleName;

    @InjectView(R.id.circle_number)
    private TextView             circleNumber;

    /**
     * Holds the admin's real name for members; non-members see it masked with a leading "*".
     */
    @InjectView(R.id.admin_name)
    private TextView             hostName;

    @InjectView(R.id.set_notice)
    private TextView             setNotice;

    /**
     * Opens the circle; shown only when the viewer has joined.
     */
    @InjectView(R.id.enterCircle)
    private TextView             enterCircle;

    @InjectView(R.id.title)
    private CanDoubleClickTextView             title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout       returnBtn;

    @InjectView(R.id.rightBtn)
    private ImageView            rightMore;

    /**
     * Dialog built by initMorePopWindow that holds the single "退出圈子" item.
     */
    private Dialog               rightWindow;

    /**
     * The "加入" join button for non-members; it is disabled while a join request is pending and
     * re-enabled by either memberIn callback.
     */
    @InjectView(R.id.rightBtn2)
    private Button               rightBtn;
    
    /**
     * Every branch in this class that touches it sets it to GONE.
     */
    @InjectView(R.id.rightBtnArea)
    private LinearLayout         rightBtnArea;
    
    /**
     * Made visible once a cached or fetched circle is rendered; hidden on a failed fetch, and
     * hidden for a disbanded circle when nothing was cached.
     */
    @InjectView(R.id.scrollView)
    private ScrollView scrollView;

    /**
     * Registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver    modifySettingReceiver;

    /**
     * Request codes for the name editor, brief editor and member chooser; they reach the inner
     * switch of onActivityResult because they differ from the image codes 1 to 4.
     */
    public static final int      MODIFY_NAME   = 10002;
    public static final int      MODIFY_BRIEF  = 10003;
    public static final int      MODIFY_MEMBER = 10004;

    /**
     * Invite sheet; onDismiss discards it and builds a new one, so each opening starts from a
     * freshly inflated view.
     */
    private PopupWindow          bottomPopupWindow;

    /**
     * Dimming overlay shown while the invite sheet is open; initTitle sets its alpha to 0.3 where
     * the API allows it.
     */
    @InjectView(R.id.foreground)
    private View                 foreGround;

    @InjectView(R.id.member_count)
    private TextView             memberCount;

    /**
     * Read from the "circleId" intent extra; used as the key for DAO lookups, every request map,
     * broadcasts and the local icon file paths.
     */
    private String               circleId;

    /**
     * Per-user store; also carries the camera output Uri from takePhoto to onActivityResult and
     * the "hasQuit"+circleId flag written on leaving.
     */
    private NoticeDB             noticeDb;
    /**
     * Store opened under the name "upYun"; a non-zero integer "yunMode" in it is what triggers the
     * icon upload after cropping.
     */
    private NoticeDB             yunNoticeDb;

    private NewProgressDialog             progressDialog;

    /**
     * QR page URL on the user's site; combined with circleId in initData to build targetUrl.
     */
    private String               host;

    // 本人是否加入圈子
    private boolean              hasJoined         = false;
    //来自搜索
    private boolean              isFromSearch      = false;
    // 是否是圈子主人
    private boolean              isAdmin           = false;

    /**
     * Opens the invite sheet via popupWindwShow.
     */
    @InjectView(R.id.invite_other)
    private TextView             inviteOther;

    @InjectView(R.id.circle_name_area)
    private RelativeLayout       circleNameArea;
    @InjectView(R.id.circle_remark)
    private TextView             circleRemark;
    @InjectView(R.id.circle_member_area)
    private RelativeLayout       circleMemberArea;
    @InjectView(R.id.rootLayout)
    private RelativeLayout       rootLayout;
    @InjectView(R.id.scan_code_area)
    private RelativeLayout       scanCodeArea;
    @InjectView(R.id.circle_number_area)
    private RelativeLayout       circleNumberArea;
    @InjectView(R.id.member_invite_area)
    private LinearLayout         memberInviteArea;
    @InjectView(R.id.brief_area)
    private RelativeLayout      briefArea;
    @InjectView(R.id.circle_icon_area)
    private RelativeLayout   circleIconArea;       
                
    @InjectView(R.id.nameArrow)
    private ImageView            nameArrow;

    @InjectView(R.id.iconArrow)
    private ImageView            iconArrow;

    @InjectView(R.id.briefArrow)
    private ImageView            briefArrow;

    /**
     * Current circle data, replaced by DB reads, the settings broadcast and server responses. Most
     * click handlers dereference it, which is why they are attached only from initLocalData and
     * the disbanded branch, both reached only with a non-null circle.
     */
    private CircleInfo           circle;
    /**
     * Set from the circle in initLocalData and passed to the member chooser.
     */
    private String               adminId;
    private String               titleName;

    /**
     * DAOs are fetched once when the activity object is constructed.
     */
    private CircleInfoDao        circleInfoDao     = DBManager.getCircleInfoDao();
    private CircleMemberDao      circleMemberDao   = DBManager.getCircleMemberDao();

    // 微信
    private IWXAPI               wxApi;

    // 分享圈子图标
    public static String         SHARE_ICON_PATH   = Constants.SDCARD + "/jalvilio/share_circle_green.png";
    // 要分享的圈子或群的图标路径
    private String               squarePic         = "";
    // 要分享的圈子或群的地址
    private String               targetUrl         = "";
    
    /**
     * Per-user preference key for the "quick add members" hint. Because it is a field initializer,
     * getLoginedUser() runs at construction, before onCreate.
     */
    private final String IS_FIRST = PreferenceConstants.getIsFirstToCircleMemberList(getLoginedUser().getUserId());//区分第一次进来快速添加成员
    /**
     * Records that camera permission has already been requested once; after that a missing
     * permission only shows a toast.
     */
    private boolean  cameraClick      = false;
    /**
     * Image flow codes: album pick 1 and its crop 2, camera capture 3 and its crop 4. Code 4 is
     * also the one onRequestPermissionsResult treats as the camera permission answer.
     */
    private final static int            LOAD_IMAGE_FROM_ALBUM           = 1;
    private static final int            REQUEST_CUT_IMAGE_4_ALBUM       = 2;
    private final static int            LOAD_IMAGE_FROM_CAMERA = 3;
    private static final int            REQUEST_CUT_IMAGE_4_CAMERA = 4;
    //图片选择对话框
    private Dialog dialog;
    
    /**
     * Drives both the icon pipeline and the editor results. A pick or capture is sent to cropping
     * with the large local path as output. The crop result is then decoded, saved as two sizes,
     * redisplayed and optionally uploaded. Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode != RESULT_OK) {
            return;
        }
        // Parsed from whatever takePhoto last stored. It is read for every request code, but only
        // the camera capture and camera crop cases use it.
        Uri imageUri = Uri.parse(noticeDb.getPhotoUrl());
        switch (requestCode) {

            case LOAD_IMAGE_FROM_ALBUM:
                // The album image is cropped into the large icon path. The chooser is dismissed
                // here because, unlike takePhoto, picking from the album does not close it.
                ImageContextUtils.getCutImage(this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM, ImageUtils.getCirclePathBig(
                    this, circleId));
                dialog.dismiss();
                break;
            case LOAD_IMAGE_FROM_CAMERA:
                ImageContextUtils.getCutImage(this, imageUri, REQUEST_CUT_IMAGE_4_CAMERA, ImageUtils.getCirclePathBig(this,
                    circleId));
                break;
            // Deliberately falls through: both crop results are handled by the same code below.
            case REQUEST_CUT_IMAGE_4_CAMERA:
                //相册和相机是同一份逻辑	
            case REQUEST_CUT_IMAGE_4_ALBUM:
                Bitmap bitmap = null;
                try{
                    // Reads the crop output; if decoding fails, no files are rewritten and no
                    // upload starts.
                    bitmap = BitmapFactory.decodeFile(ImageUtils.getCirclePathBig(this, circleId));
                    if (bitmap != null) {
                        Map<String, String> pathMap = new HashMap<String, String>();
                        pathMap.put("s", ImageUtils.getCirclePathSmall(this, circleId));
                        pathMap.put("l", ImageUtils.getCirclePathBig(this, circleId));
                        
                        // Writes a 160x160 small file and a 640x640 large file; the large one
                        // overwrites the crop output at the same path.
                        BitmapUtils.saveBitmap2FileName(bitmap, pathMap.get("s"), 160, 160);
                        BitmapUtils.saveBitmap2FileName(bitmap, pathMap.get("l"), 640, 640);
                    }
                } catch (Exception e){
                    LogUtils.error("error.out", e);
                }
                
                if(bitmap != null){
                    setCircleIcon();
                    
                    // With yunMode 0, the new icon stays in the local files only and the server is
                    // not told.
                    if(yunNoticeDb.getIntegerValue("yunMode") != 0){
                        ProgressDialogUtils.show("正在更换头像", progressDialog);
                        // Remote folder for this change, made from a date-based index name plus a
                        // new id. upyUpload stores files as folder + "/l.jpg" and folder +
                        // "/s.jpg".
                        final String picPathTemp = "/upload/circle/" + DateUtils.getIndexName() + UUIDUtils.createId();
                        //上传头像
                        upyUpload(ImageUtils.getCirclePathBig(this, circleId), picPathTemp, true);
                    }
                }
                // Only the temporary camera capture is deleted; an image picked from the album is
                // left in place.
                if(requestCode == REQUEST_CUT_IMAGE_4_CAMERA){
                    new File(imageUri.getPath()).delete();
                }
            break;
    
            // Remaining request codes come from the name editor, brief editor and member chooser.
            default:
                switch (requestCode){
                    case MODIFY_NAME:
                        if (data != null) {
                            String circleName = data.getStringExtra("newName");
                            this.circleName.setText(circleName);
                        }
                        break;

                    case MODIFY_BRIEF:
                        if (data != null) {
                            String circleRemark = data.getStringExtra("newBrief");
                            this.circleRemark.setText(circleRemark);
                            // The brief is also written into circle so that later invites use it;
                            // an empty result is stored as "".
                            circle.setBrief(Validators.isEmpty(circleRemark) ? "" : circleRemark);
                        }
                        break;

                    case MODIFY_MEMBER:
                        if (data != null) {
                            // A value of -1 only redraws the stored count, replacing the "快速添加成员"
                            // hint. A value of 0 or the current count changes nothing. Any other
                            // value updates circle, the label and the DB; for example, stored 5
                            // and result 7 gives "7人" and a DB count of 7.
                            int memberNum = data.getIntExtra("memberNum", 0);
                            if (memberNum == -1) {
                                this.memberCount.setText(circle.getMemberNum() + "人");
                                this.memberCount.setTextColor(Color.parseColor("#9b9b9b"));
                            } else if (memberNum != 0 && circle.getMemberNum() != memberNum) {
                                circle.setMemberNum(memberNum);
                                this.memberCount.setText(memberNum + "人");
                                this.memberCount.setTextColor(Color.parseColor("#9b9b9b"));
                                circleInfoDao.updateMemberNum(memberNum, circleId);
                            }
                        }
                        break;
                    default :
                        break;
                }
        }

    }

    /**
     * The call order matters. initData must run first because it sets circleId, which initDetail
     * uses for the DB lookup and the request. The two popup builders run later, but the listeners
     * that use them fire only on user clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_info);
        // Asked for up front; the camera and album handlers later refuse to work without
        // READ_EXTERNAL_STORAGE.
        PermissionManager.readExternalPermission(this);
        initData();
        initReceiver();
        initDetail();
        initTitle();
        initPopupWindow();
        initIconPopupWindow();
    }

    /**
     * Handles only the camera request made from the icon chooser; on grant it goes straight to
     * capture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // This guard keeps grantResults[0] from being read on an empty result.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        }
    }

    /**
     * Loads the two stores, intent extras and share clients, then picks the share icon, builds the
     * QR/share URL and copies the default icon to external storage.
     */
    private void initData()
    {
        noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        yunNoticeDb = new NoticeDB(this, "upYun");
        progressDialog = new NewProgressDialog(this);
        host = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/qrCode.htm";
        Intent intent = getIntent();
        // Without an intent, circleId stays null, and so do the title name and search flag
        // defaults.
        if (intent != null) {
            circleId = intent.getStringExtra("circleId");
            isFromSearch = intent.getBooleanExtra("isFromCircleSearch", false);
            this.titleName = intent.getStringExtra("circleName");
        }
        wxApi = WXAPIFactory.createWXAPI(this, AreaPackageConfig.getWeixinAppId(this), true);
        wxApi.registerApp(AreaPackageConfig.getWeixinAppId(this));
        // The QQ client is kept in a static field, so each new instance of this screen replaces
        // it.
        mTencent = Tencent.createInstance(AreaPackageConfig.getQQAppId(this), CircleInfoActivity.this.getApplicationContext());
        boolean isTeacher = false;
        // Example: a teacher with both a sync user id and an OA domain gets the blue icon path and
        // the blue raw resource; every other user gets the green pair. The same flag selects both,
        // so path and content match.
        if (getLoginedUser().getUserType() == UserType.TEACHER
                && !Validators.isEmpty(getLoginedUser().getSyncUserId()) && !Validators.isEmpty(getLoginedUser().getOaApiDomain())) {
            SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/share_circle_blue.png";
            isTeacher =  true;
        } else {
            SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/share_circle_green.png";
        }
        squarePic = SHARE_ICON_PATH;
        // Built once here; the QR screen and all three external share targets use this same URL.
        targetUrl = BaseActivityUtils.getQRUrl(host, circleId, String.valueOf(QRCodeEnum.CIRCLE.getValue()), getLoginedUser().getMapType());
        copyImageToSD(isTeacher, SHARE_ICON_PATH);
    }

    /**
     * On MODIFY_SETTING_BROADCAST, it reloads circle from the DB. It only replaces the field;
     * nothing is redrawn until a later render.
     */
    private void initReceiver()
    {
        modifySettingReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    circle = circleInfoDao.findCircleDetailById(circleId, getLoginedUser().getUserId());
                }
            }

        };

        registerReceiver(modifySettingReceiver, new IntentFilter(Constants.MODIFY_SETTING_BROADCAST));
    }

    /**
     * Builds the quit dialog with one red item. Confirming calls memberOut(num), which stores num
     * as the circle's new local member count.
     */
    private void initMorePopWindow(final int num)
    {
        List<OnPopupItemClick> listeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        listeners.add(new OnPopupItemClick(){

            @Override
            public void onClick() {
                CommonDialogUtils.show(CircleInfoActivity.this, "确定要退出圈子吗？", null, "确定", new OkOnclickListner()
                {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        memberOut(num);
                        dialog.dismiss();
                    }
                }, "取消", new CancelOnclickListner()
                {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null);
            }

        });

        rightWindow = PopupWindowUtils.show(this, new String[]{"退出圈子"},new String[]{"#ff3e3e"}, listeners, "", null, true);
    }

    /**
     * Shows cached data immediately if present; the server request is sent either way and
     * re-renders on success.
     */
    private void initDetail()
    {
        // 获取圈子详细信息
        circle = circleInfoDao.findCircleDetailById(circleId, getLoginedUser().getUserId());
        if (circle != null) {
            initLocalData();
        }
        getCircleDetail();
    }

    /**
     * Derives the role flags from circle, then lays out and wires the screen and fills in its
     * texts. An "in" value other than 0 or 1 leaves hasJoined as it was.
     */
    private void initLocalData(){
        scrollView.setVisibility(View.VISIBLE);
        adminId = circle.getAdminId();
        // 参加与否
        int in = circle.getIn();
        if (in == 0) {
            hasJoined = false;
        } else if(1 == in) {
            hasJoined = true;
        }
        // Admin means the logged-in user's id equals the circle's adminId.
        if (getLoginedUser().getUserId().equals(adminId)) {
            isAdmin = true;
        } else {
            isAdmin = false;
        }
        // This must follow the flag assignments above, because both initWidget and initEvent
        // branch on hasJoined and isAdmin.
        initWidget();
        initEvent();

        // 未加入
        if (!hasJoined) {
            rightBtnArea.setVisibility(View.GONE);
            rightBtn.setText("加入");
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setEnabled(true);
            rightBtn.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Disabled first so repeated taps cannot send several join requests.
                    rightBtn.setEnabled(false);
                    memberIn(circle.getId(), circle.getName());
                }
            });
        } else {
            rightBtnArea.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
            // 已加入
            // 是否显示快速添加成员  第一次进来，且是管理员，显示快速添加成员
            if(isAdmin){
                // On an admin's first visit the preference default true shows the hint; tapping
                // the member row saves false for good.
                setMemberCount((boolean) this.getPreferenceModel().getSystemProperties(this.IS_FIRST,true,Types.BOOLEAN));
            } else {
                setMemberCount(false);
            }
        }

        SkinChooseUtil.setDrawableRight(setNotice, R.drawable.green_line);
        // Opens circle settings with the id, admin id and audit setting of the circle as it is at
        // click time.
        setNotice.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CircleInfoActivity.this, CircleSettingActivity.class);
                intent.putExtra("circleId", circleId);
                intent.putExtra("adminId", circle.getAdminId());
                intent.putExtra("auditEnable", circle.getAuditEnable());
                startActivity(intent);
            }
        });

        setCircleIcon();
        circleName.setText(circle.getName());
        circleNumber.setText(circle.getSequence());
        if (hasJoined) {
            hostName.setText(circle.getAdminName());
        } else {
            String name = circle.getAdminName();
            // Masks all but the first character, for example "张三" becomes "*三"; names of length 0
            // or 1 are shown unchanged.
            if (name.length() > 1) {
                name = "*" + name.substring(1);
            }
            hostName.setText(name);
        }
        if (isAdmin) {
            circleRemark.setHint("简单介绍你的圈子");
        } else {
            circleRemark.setHint("还没有介绍");
        }
        circleRemark.setText(circle.getBrief());
    }
    
    /**
     * Loads the head icon through Glide only when it is an http URL; otherwise, and on load
     * errors, it shows the skin's default circle icon. It returns early when the activity is
     * finishing, so late callbacks such as the cache-clear listener do not touch Glide.
     */
    private void setCircleIcon(){
        if(isFinishing()){
            return;
        }
            
        Drawable defaultDrawable_circle = SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list);
        if(!Validators.isEmpty(circle.getHeadIcon())&& circle.getHeadIcon().startsWith("http")){
            Glide.with(this).load(circle.getHeadIcon())
            .placeholder(defaultDrawable_circle).error(defaultDrawable_circle).dontAnimate().centerCrop().into(circleIcon);
        } else{
            circleIcon.setImageDrawable(defaultDrawable_circle);
        }

        // The tap-to-view listener is added only when there is a head icon value; it reads circle
        // at click time.
        if (!Validators.isEmpty(circle.getHeadIcon())) {
            circleIcon.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    ActivityHelper.gotoViewImageActivity(CircleInfoActivity.this, 2, 0, circle.getHeadIcon());
                }
            });
        }
    }

    /**
     * Shows either the "quick add members" hint in the skin color or the member count in grey.
     */
    private void setMemberCount(boolean isFirst)
    {
        if (isFirst) {
            memberCount.setText("快速添加成员");
            memberCount.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
        } else {
            // A stored count below 1 is raised to 1 in circle itself, so 0 shows as "1人".
            if(circle.getMemberNum() < 1){
                circle.setMemberNum(1);
            }
            memberCount.setText(circle.getMemberNum() + "人");
            memberCount.setTextColor(Color.parseColor("#9b9b9b"));
        }
    }

    private void initTitle()
    {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("圈子资料");
        // API 11 以上设置遮罩透明度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            foreGround.setAlpha(0.3F);
    }

    /**
     * The overlay is hidden again by the popup's onDismiss listener.
     */
    public void popupWindwShow()
    {
        bottomPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        foreGround.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the invite sheet. It hides WeChat targets when the package "com.tencent.mm" is
     * absent and QQ when neither QQ package is present, and hides all three when the area package
     * does not support other sharing. It then routes cancel and every row to this activity's
     * onClick.
     */
    private void initPopupWindow()
    {
        // 获取自定义布局文件invite_friend_popup.xml的视图
        RelativeLayout popupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.invite_friend_popup, null);
        Button cancelBtn = (Button) popupView.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        TextView weiChatFriend = (TextView) popupView.findViewById(R.id.weChat_friend);
        TextView firendCircle = (TextView) popupView.findViewById(R.id.friend_circle);
        TextView qqFriend = (TextView) popupView.findViewById(R.id.qq_friend);
        if (!isPkgInstalled("com.tencent.mm")) {
            weiChatFriend.setVisibility(View.GONE);
            firendCircle.setVisibility(View.GONE);
        } else {
            weiChatFriend.setVisibility(View.VISIBLE);
            firendCircle.setVisibility(View.VISIBLE);
        }
        if (!isPkgInstalled("com.tencent.qqlite") && !isPkgInstalled("com.tencent.mobileqq")) {
            qqFriend.setVisibility(View.GONE);
        } else {
            qqFriend.setVisibility(View.VISIBLE);
        }

        //根据区县版标识判断
        if(!AreaPackageConfig.isSupportOtherShare()) {
            weiChatFriend.setVisibility(View.GONE);
            firendCircle.setVisibility(View.GONE);
            qqFriend.setVisibility(View.GONE);
        }
        LinearLayout inviteContent = (LinearLayout) popupView.findViewById(R.id.invite_content);
        // Every child of invite_content is cast to TextView, so any child added to that layout
        // must be a TextView.
        for (int i = 0; i < inviteContent.getChildCount(); i++)
        {
            ((TextView) inviteContent.getChildAt(i)).setOnClickListener(this);
        }

        // The true argument makes the window focusable, so touches outside and the back key can
        // dismiss it.
        bottomPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopupWindow.setOutsideTouchable(true);
        bottomPopupWindow.setTouchable(true);
        bottomPopupWindow.setOnDismissListener(new OnDismissListener(){
            @Override
            public void onDismiss() {
                foreGround.setVisibility(View.GONE);

                //重新初始化
                initPopupWindow();
            }
        });
        // 要为popupWindow设置一个背景才有效果，可以设置为透明背景。
        bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出和关闭的动画
        bottomPopupWindow.setAnimationStyle(R.style.anim_popupwindow);
    }

    /**
     * Builds the chooser: the first listener takes a photo, the second picks from the album. Both
     * require READ_EXTERNAL_STORAGE.
     */
    private void initIconPopupWindow(){
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View v) {
                // 判断文件读写权限
                if (!PermissionManager.checkPermission(CircleInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(CircleInfoActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                // 判断照相权限
                boolean boolCamera = PermissionManager.checkPermission(CircleInfoActivity.this, Manifest.permission.CAMERA);
                // On the first tap without camera permission it requests the permission, and the
                // answer goes to onRequestPermissionsResult, which calls takePhoto on grant. A
                // later tap that is still denied only shows a toast.
                if (!cameraClick && !boolCamera) { // android M首次进来照相权限，提示
                    PermissionManager.cameraPermission(CircleInfoActivity.this);
                    cameraClick = true;
                } else {
                    // 已请求过相机权限，不再重复请求
                    if (!cameraClick) {
                        cameraClick = true;
                    }
                    if (!boolCamera) {
                        ToastUtils.displayTextShort(CircleInfoActivity.this, "没有相机权限，无法正常使用拍照");
                        return;
                    } else {
                        takePhoto();
                    }
                }
            }
        }, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 判断文件读写权限
                if (!PermissionManager.checkPermission(CircleInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(CircleInfoActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                //头像截取
                ImageContextUtils.getMediaStoreImageForSingle(CircleInfoActivity.this, LOAD_IMAGE_FROM_ALBUM);
            }
        });
    }

    /**
     * Starts the camera with LOAD_IMAGE_FROM_CAMERA and stores its output Uri string in noticeDb.
     * onActivityResult reads the Uri back from there for cropping and deletion.
     */
    private void takePhoto(){
     // 头像截取
        com.selmelia.andframe.bigapple.asynctask.helper.Result<Uri> cameraEntry = ImageContextUtils.getImageFromCamera(this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(cameraEntry.getValue().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    /**
     * Has three layouts. Non-members lose the id, QR and invite rows, the arrows, and the enter
     * and settings items. Plain members keep the rows but lose the arrows. In both cases the name
     * and icon are pushed to the right edge by editing their existing layout params. Admins get
     * new params that place the name left of nameArrow and a 58 dp square icon left of iconArrow.
     */
    private void initWidget()
    {
        if (!hasJoined) {
            //圈子ID
            this.circleNumberArea.setVisibility(View.GONE);
            //扫一扫
            this.scanCodeArea.setVisibility(View.GONE);
            //邀请信息
            memberInviteArea.setVisibility(View.GONE);

            nameArrow.setVisibility(View.GONE);
            iconArrow.setVisibility(View.GONE);

            //圈子名称
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.circleName.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.circle_name_tip);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Margins are 32 dp left, 10 dp top and bottom and 17 dp right, converted to pixels on
            // each call.
            params.setMargins((int) DisplayUtils.getPxByDp(this, 32), (int) DisplayUtils.getPxByDp(this, 10), (int) DisplayUtils.getPxByDp(this, 17), (int) DisplayUtils.getPxByDp(this, 10));

            //头像
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)circleIcon.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 17), 0);

            //介绍
            briefArrow.setVisibility(View.GONE);
            this.enterCircle.setVisibility(View.GONE);
            this.setNotice.setVisibility(View.GONE);

            // Non-members stop here, so the member rows are never made visible for them.
            return;
        }
        this.enterCircle.setVisibility(View.VISIBLE);
        this.setNotice.setVisibility(View.VISIBLE);

        this.circleNumberArea.setVisibility(View.VISIBLE);
        //扫一扫
        this.scanCodeArea.setVisibility(View.VISIBLE);
        //邀请信息
        memberInviteArea.setVisibility(View.VISIBLE);

        if(!isAdmin) {
            nameArrow.setVisibility(View.GONE);
            iconArrow.setVisibility(View.GONE);
            //圈子名称
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.circleName.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.circle_name_tip);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins((int) DisplayUtils.getPxByDp(this, 32), (int) DisplayUtils.getPxByDp(this, 10), (int) DisplayUtils.getPxByDp(this, 17), (int) DisplayUtils.getPxByDp(this, 10));
            //头像
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)circleIcon.getLayoutParams();
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 17), 0);
            //介绍
            briefArrow.setVisibility(View.GONE);
        } else {
            nameArrow.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.VISIBLE);
            briefArrow.setVisibility(View.VISIBLE);
            //圈子名称
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.circle_name_tip);
            params.addRule(RelativeLayout.LEFT_OF, R.id.nameArrow);
            params.setMargins((int) DisplayUtils.getPxByDp(this, 32), (int) DisplayUtils.getPxByDp(this, 10), (int) DisplayUtils.getPxByDp(this, 10), (int) DisplayUtils.getPxByDp(this, 10));
            this.circleName.setLayoutParams(params);
            //头像
            int wh_pix = (int) DisplayUtils.getPxByDp(this, 58);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(wh_pix,wh_pix);
            params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params2.addRule(RelativeLayout.LEFT_OF, R.id.iconArrow);
            params2.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 10), 0);
            circleIcon.setLayoutParams(params2);
        }
    }

    /**
     * Attaches listeners only for members; non-members get none from here. Admins also get the
     * icon, name and brief editors. Calling it again replaces earlier listeners rather than adding
     * to them.
     */
    private void initEvent()
    {
        if(hasJoined){
            if(isAdmin){
              //头像
                this.circleIconArea.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // 判断网络连接
                        if (!ContextUtils.hasNetwork(CircleInfoActivity.this)) {
                            ToastUtils.displayTextShort(CircleInfoActivity.this, "请先连接Wifi或蜂窝网络");
                            return;
                        }
                        // 判断SD卡挂载
                        if (!ContextUtils.hasSdCard()) {
                            ToastUtils.displayTextShort(CircleInfoActivity.this, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                            return;
                        }
                        dialog.show();
                    }
                });
                    //圈子名称
                this.circleNameArea.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The trimmed current text is passed as the starting value; the result
                        // returns through MODIFY_NAME.
                        String oldName = circleName.getText().toString().trim();
                        Intent intent = new Intent(CircleInfoActivity.this, ModifyCircleInfo.class);
                        intent.putExtra("circleId", circleId);
                        intent.putExtra("oldName", oldName);
                        intent.putExtra("isFromName", true);
                        startActivityForResult(intent, MODIFY_NAME);
                    }
                });
                //简单介绍
                this.briefArea.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String oldBrief = circleRemark.getText().toString().trim();
                        Intent intent = new Intent(CircleInfoActivity.this, ModifyCircleInfo.class);
                        intent.putExtra("circleId", circleId);
                        intent.putExtra("oldBrief", oldBrief);
                        intent.putExtra("isFromName", false);
                        startActivityForResult(intent, MODIFY_BRIEF);
                    }
                });
            }
            // 圈子二维码
            this.scanCodeArea.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The QR screen receives the circle's name, icon and the shared targetUrl
                    // inside one QRInfo extra.
                    Intent intent = new Intent(CircleInfoActivity.this, QRInfoActivity.class);
                    QRInfo qrInfo = new QRInfo();
                    qrInfo.setName(circle.getName());
                    qrInfo.setIconUrl(circle.getHeadIcon());
                    qrInfo.setQrCodeEnum(QRCodeEnum.CIRCLE);
                    qrInfo.setTip("扫一扫上面的二维码图案，加入圈子");
                    qrInfo.setTitle("圈子二维码");
                    qrInfo.setUrl(targetUrl);

                    intent.putExtra("param_qr_info", qrInfo);
                    startActivity(intent);
                }
            });
            // 查看成员
            this.circleMemberArea.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    // Opening the member list clears the first-visit hint permanently and redraws
                    // the count before starting the chooser.
                    getPreferenceModel().saveSystemProperties(IS_FIRST, false, Types.BOOLEAN);
                    setMemberCount(false);
                    Intent intent = new Intent(CircleInfoActivity.this , ChooseCircleMemberActivity.class);
                    intent.putExtra("circleId", circleId);
                    intent.putExtra("adminId", adminId);
                    startActivityForResult(intent , MODIFY_MEMBER);
                }
            });

            this.inviteOther.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    popupWindwShow();
                }
            });

            // 进入圈子
            this.enterCircle.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    // When the "type" extra is 10121 it just finishes; otherwise, including the
                    // default 1, it opens MyCircleActivity.
                    if(getIntent().getIntExtra("type", 1) == 10121){
                        finish();
                    } else {
                        Intent intent = new Intent(CircleInfoActivity.this, MyCircleActivity.class);
                        intent.putExtra("circleId", circleId);
                        intent.putExtra("circleName", circle.getName());
                        intent.putExtra("allowTopic",circle.getAllowTopic());

                        // Unread total is the count of new messages plus the list entry's unread
                        // status. For example, 3 new messages and status 1 give 4; a circle
                        // missing from the list gives 0.
                        CircleListDao circledao = DBManager.getCircleListDao();
                        List<MyCircle> list = circledao.getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(), false);
                        int unReadNum = 0;
                        if(!Validators.isEmpty(list)){
                            // Inside this loop `circle` is the MyCircle loop variable, which
                            // shadows the activity field of the same name.
                            for(MyCircle circle : list){
                                if(circle.getId().equals(circleId)){
                                    List<CircleMessage> messages = DBManager.getCircleMessageDao().getNewMessageListByOwerUserId(circleId, getLoginedUser().getUserId());
                                    if(messages != null){
                                        unReadNum = messages.size();
                                    }
                                    unReadNum += circle.getUnReadStatus();
                                    break;
                                }
                            }
                        }
                        intent.putExtra("messageNum", unReadNum);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Requests fresh detail, sending the cached updatestamp, or 0 without a cache, plus circleId
     * and userId. A null parsed result changes nothing; an empty name is treated as a disbanded
     * circle; otherwise the result replaces circle and is rendered, stored and broadcast.
     */
    private void getCircleDetail()
    {
        BaseHttpTask circleDetailTask = new BaseHttpTask(this, true);

        circleDetailTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){

            @Override
            public void successCallback(Results rs) {
                CircleInfo newCircle = (CircleInfo) rs.getObject();
                if(newCircle != null ) {
                    // 圈子不存在
                    if(Validators.isEmpty(newCircle.getName())){
                        ToastUtils.displayTextShort(CircleInfoActivity.this, "该圈子已解散");
                        // With a cached copy, the page is redrawn as a non-member view with a join
                        // button and a masked admin name, whatever the user's earlier role.
                        // Without one, the page and buttons are hidden.
                        if (circle != null) {
                            scrollView.setVisibility(View.VISIBLE);
                            hasJoined = false;
                            isAdmin = false;
                            initWidget();
                            initEvent();

                            rightBtnArea.setVisibility(View.GONE);
                            rightBtn.setText("加入");
                            rightBtn.setVisibility(View.VISIBLE);
                            rightBtn.setEnabled(true);
                            rightBtn.setOnClickListener(new OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    rightBtn.setEnabled(false);
                                    memberIn(circle.getId(), circle.getName());
                                }
                            });

                            circleName.setText(circle.getName());
                            if (hasJoined) {
                                hostName.setText(circle.getAdminName());
                            } else {
                                String name = circle.getAdminName();
                                if (name.length() > 1) {
                                    name = "*" + name.substring(1);
                                }
                                hostName.setText(name);
                            }
                            circleRemark.setHint("还没有介绍");
                            circleRemark.setText(circle.getBrief());
                        } else{
                            scrollView.setVisibility(View.GONE);
                            rightBtnArea.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                        }
                        return;
                    }

                    // Renders before saving, then tells other screens the possibly changed name
                    // and icon.
                    circle = newCircle;
                    initLocalData();

                    circleInfoDao.addCircleInfo(circle);
                    sendNameUpdateBroadCast(newCircle.getName(), newCircle.getHeadIcon());
                }
            }

        });
        circleDetailTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){

            @Override
            public void failCallback(Results rs) {
                // Hides the page and buttons even when cached content was already on screen.
                ToastUtils.displayTextShort(CircleInfoActivity.this, "连接服务器失败");
                rightBtn.setVisibility(View.GONE);
                rightBtnArea.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        });
        circleDetailTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject jo) throws JSONException {
                return JsonEntityUtils.getCircleDetail(jo, getLoginedUser().getUserId());
            }

        });
        long updateTime = 0;
        if (circle != null) {
            updateTime = circle.getUpdatestamp();
        }
        // Three Params in order: login ticket, endpoint URL, form fields; memberIn, memberOut and
        // uploadHead use the same pattern.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/detail.json";

        Params p = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("updatestamp", String.valueOf(updateTime));
        paramMap.put("circleId", circleId);
        paramMap.put("userId", getLoginedUser().getUserId());
        circleDetailTask.execute(params, p, new Params(paramMap));

    }

    /**
     * Broadcasts name, icon and circleId under MODIFY_NAME_ICON_BROADCAST so other screens can
     * update this circle.
     */
    public void sendNameUpdateBroadCast(String name, String headImg){
        Intent intent = new Intent(Constants.MODIFY_NAME_ICON_BROADCAST);
        intent.putExtra("name", name);
        intent.putExtra("icon", headImg);
        intent.putExtra("circleId", circleId);
        sendBroadcast(intent);
    }

    /**
     * Sends a join request. A response whose "isApply" is true means an application awaits admin
     * approval, and only a toast follows. Otherwise the user is in: the local count goes up by
     * one, the membership flag is set and a new MyCircle is broadcast. Both outcomes close this
     * screen.
     */
    private void memberIn(final String circleId, final String circleName){
        BaseHttpTask memberIn = new BaseHttpTask(this, false);

        memberIn.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
            @Override
            public void successCallback(Results rs) {
                rightBtn.setEnabled(true);
                Map<String, Object> map = (Map<String, Object>)rs.getObject();
                // The parsed map must hold a Boolean "isApply"; unboxing a missing value would
                // throw.
                if(!(boolean)map.get("isApply")){
                    //加入圈子，获取圈子基本信息成功
                    circleInfoDao.updateMemberNum(circle.getMemberNum() + 1, circleId);
                    circleInfoDao.modifyIn(1, circleId, getLoginedUser().getUserId());

                    MyCircle cc = new MyCircle();
                    cc.setId(circleId);
                    cc.setName(circleName);
                    cc.setHeadIcon(circle.getHeadIcon());
                    cc.setOwner_id(getLoginedUser().getUserId());
                    cc.setShareTime((new Date()).getTime());
                    cc.setSummary("");
                    cc.setUnReadStatus(0);
                    // allowTopic is cast to Integer from the parsed map.
                    cc.setAllowSendTopic((Integer)map.get("allowTopic"));
                    // 广播新加入的圈子
                    Intent intent = new Intent(Constants.ADD_CIRCLE_BROADCAST);
                    intent.putExtra("circle", cc);
                    sendBroadcast(intent);

                    ToastUtils.displayTextShort(CircleInfoActivity.this, "加入成功");
                }else{
                    ToastUtils.displayTextShort(CircleInfoActivity.this, "申请成功，请等待圈主审核");
                }

                // Coming from search, the circle list is opened before finishing; otherwise it
                // simply finishes.
                if (isFromSearch) {
                    Intent intent = new Intent(CircleInfoActivity.this, MyCircleListActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        memberIn.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results rs) {
                ToastUtils.displayTextShort(CircleInfoActivity.this, rs.getMessage());
                rightBtn.setEnabled(true);
            }
        });

        memberIn.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){

            @Override
            public Object dataCallback(JSONObject jo) throws JSONException {
                return JsonEntityUtils.getMemberIn(jo);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member_in.json";

        Params p = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("realName", getLoginedUser().getNickName());
        paramMap.put("ownerType", String.valueOf(getLoginedUser().getUserType().getValue()));
        paramMap.put("circleId", circleId);
        memberIn.execute(params, p, new Params(paramMap));
    }

    /**
     * Sends a leave request. On success it removes the user from local members, stores num as the
     * count, clears the membership flag, marks "hasQuit"+circleId, broadcasts the exit, then opens
     * the circle list and finishes. On failure it only shows the server message.
     */
    private void memberOut(final int num){
        BaseHttpTask memberOut = new BaseHttpTask(this, false);

        memberOut.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
            @Override
            public void successCallback(Results rs) {
                ToastUtils.displayTextShort(CircleInfoActivity.this, rs.getMessage());
                //移除圈成员
                circleMemberDao.removeMemberByIds(circleId, getLoginedUser().getUserId());
                circleInfoDao.updateMemberNum(num, circleId);
                circleInfoDao.modifyIn(0, circleId, getLoginedUser().getUserId());
                noticeDb.setBooleanValue("hasQuit"+circleId, true);

                // 广播已退出圈子
                Intent intent = new Intent(Constants.DISBAND_CIRCLE_BROADCAST);
                intent.putExtra("circleId", circleId);
                sendBroadcast(intent);

                Intent intent2 = new Intent(CircleInfoActivity.this, MyCircleListActivity.class);
                startActivity(intent2);
                finish();
            }
        });

        memberOut.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results rs) {
                ToastUtils.displayTextShort(CircleInfoActivity.this, rs.getMessage());
            }
        });

        memberOut.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject jo) throws JSONException
            {
                // No parsing is needed; the success callback reads only the message.
                return jo;
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member_out.json";

        Params p = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("circleId", circleId);
        memberOut.execute(params, p, new Params(paramMap));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (modifySettingReceiver != null) {
            unregisterReceiver(modifySettingReceiver);
        }
    }

    /**
     * Static QQ client shared by every instance; it is assigned in initData.
     */
    public static Tencent mTencent;

    // 邀请分享弹窗点击
    @Override
    public void onClick(View view)
    {
        // Example: app name A, number 123 and circle C give "使用A，通过圈号[123]加入[C]，找兴趣相投的朋友。".
        String desc = "使用"+AreaPackageConfig.getCurrentEnum().getNameValue()+"，通过圈号[" + circle.getSequence() + "]加入[" + circle.getName() + "]，找兴趣相投的朋友。";
        String title = "邀请您加入" + circle.getName();
        switch (view.getId()) {
            case R.id.communication_friends: // 通讯朋友
                Intent ittong = new Intent(this, ContactsActivity.class);
                ittong.putExtra("name", circle.getName());
                ittong.putExtra("sequence", circle.getSequence());
                startActivity(ittong);
                break;

            case R.id.weChat_friend: // 微信朋友


                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = desc;

                // Copies the icon as currently drawn; if that is null, it falls back to the local
                // share icon file.
                circleIcon.setDrawingCacheEnabled(true);
                Bitmap bmp =Bitmap.createBitmap(circleIcon.getDrawingCache());
                circleIcon.setDrawingCacheEnabled(false);
                // 从SD卡加载头像
                if (bmp == null)
                {
                    bmp = BitmapFactory.decodeFile(squarePic);
                }

                // Shrinks the image below SHARE_WX_ZOOM_PIC_VAL KB, then encodes it as PNG; the
                // true flag recycles the shrunk bitmap after encoding.
                msg.thumbData = bmpToByteArray(imageZoom(bmp, Constants.SHARE_WX_ZOOM_PIC_VAL), true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Session sends to a chat; the timeline branch below uses WXSceneTimeline and sets
                // no description.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);

                // When imageZoom returns bmp itself, bmpToByteArray has already recycled it, and
                // bitmapRecycle skips it because it checks isRecycled first.
                bitmapRecycle(bmp);// 释放它所占的内存
                break;

            case R.id.friend_circle: // 微信朋友圈
                WXWebpageObject webpage2 = new WXWebpageObject();
                webpage2.webpageUrl =targetUrl;
                WXMediaMessage msg2 = new WXMediaMessage(webpage2);
                msg2.title = title;
                circleIcon.setDrawingCacheEnabled(true);
                Bitmap bmp2 =Bitmap.createBitmap(circleIcon.getDrawingCache());
                circleIcon.setDrawingCacheEnabled(false);
                // 从SD卡加载头像
                if (bmp2 == null) {
                    bmp2 = BitmapFactory.decodeFile(squarePic);
                }

                msg2.thumbData = bmpToByteArray(imageZoom(bmp2, Constants.SHARE_WX_ZOOM_PIC_VAL), true);

                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                req2.transaction = String.valueOf(System.currentTimeMillis());
                req2.message = msg2;
                req2.scene = SendMessageToWX.Req.WXSceneTimeline;

                wxApi.sendReq(req2);
                bitmapRecycle(bmp2);// 释放它所占的内存
                break;

            case R.id.qq_friend: // QQ好友
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);// 标题
                params.putString("summary", desc);// 摘要
                params.putString("targetUrl", targetUrl);// 内容地址

                // QQ gets the head icon URL when it starts with "http"; otherwise it gets the
                // local share icon path.
                if (Validators.isEmpty(circle.getHeadIcon())) {
                    params.putString("imageUrl",squarePic);
                } else {
                    if (circle.getHeadIcon().startsWith("http")) {
                        params.putString("imageUrl", circle.getHeadIcon());
                    } else {
                        params.putString("imageUrl",squarePic);
                    }
                }
                
                params.putString("appName", AreaPackageConfig.getCurrentEnum().getNameValue());// 应用名称
                params.putSerializable("cflag", 2);
                mTencent.shareToQQ(this, params, null);
                break;

            case R.id.jalvilio_friends: // 圈聊
                // Fixed id under which a temporary message is stored; ForwordActivity receives the
                // same id through PARAM_MSGID to load it.
                final String tempMessageId = "99999999999999999999999999999999";
                MsgDetail detail = new MsgDetail(tempMessageId, getLoginedUser().getUserId(), "", 0, getLoginedUser().getUserId(), true, MsgType.CIRCLE.getValue(), circleId, new Date(), VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(), this.getNoticeDB().getIntegerValue("needBack"), new Date());
                detail.setContentExt("邀请你加入" + circle.getName());
                detail.setContentExtOne(circle.getHeadIcon());
                String brief = circle.getBrief();
                // Without a brief, the invite body becomes the inviter's nickname plus a generic
                // join prompt.
                detail.setContentExtTwo(Validators.isEmpty(brief)? getLoginedUser().getNickName() + "邀请你加入该圈子，进入可查看详情": brief);

                DBManager.getMsgDetailDaoAdapter().addTempDetail(detail);
                Intent intent = new Intent(this, ForwordActivity.class);
                intent.putExtra(ForwordActivity.PARAM_MSGID, tempMessageId);
                startActivity(intent);
                break;

            default:
                break;
        }

        bottomPopupWindow.dismiss();
    }


    /**
     * Copies the chosen raw icon to path when external storage is mounted and the file is not
     * there yet. An existing file is never rewritten, and errors are only printed.
     */
    public void copyImageToSD(boolean isTeacher ,String path)
    {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            ToastUtils.displayTextLong(this, "没有SD卡");
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            return;
        }

        // 得到资源
        InputStream is = this.getResources().openRawResource(isTeacher?R.raw.icon_my_circle_list_blue:R.raw.icon_my_circle_list);

        // 真正开始写入到SDcard里
        FileOutputStream fos = null;
        try {
            // 打开SDcard目录中的指定文件
            fos = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int len = is.read(buffer);
            // read returns -1 at the end of the stream, which ends the loop, as would a read of 0
            // bytes.
            while (len > 0) {
                fos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally so a failed copy does not leave them open.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Measures the size with a JPEG at quality 100, using integer division into whole KB. While
     * that size exceeds maxSize, it scales each side by 1/sqrt(size/max), so the area shrinks by
     * that ratio, and re-measures as PNG. Example: 400 KB with maxSize 32 gives ratio 12.5 and
     * sqrt of about 3.54, so 700x700 becomes about 198x198. A null input is first replaced by the
     * decoded share icon.
     */
    private static Bitmap imageZoom(Bitmap bitMap, double maxSize)
    {
        if (bitMap == null) {
            bitMap = BitmapFactory.decodeFile(SHARE_ICON_PATH);
        }
        // 图片允许最大空间 单位：KB
        double maxSize2 = maxSize;
        // 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        // 将字节换成KB
        double mid = b.length / 1024;
        while (mid > maxSize2) {
            // 获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize2;
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i), bitMap.getHeight() / Math.sqrt(i));
            mid = bmpToByteArray(bitMap, false).length / 1024;
        }
        return bitMap;
    }

    /**
     * Scales the whole source by newWidth/width and newHeight/height with filtering. Example: 700
     * to 198 is a factor of about 0.283.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight)
    {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);

        return bitmap;
    }

    /**
     * Encodes as PNG, where the quality value has no effect. When needRecycle is true, the source
     * is recycled after compressing; the returned bytes stay valid.
     */
    static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void bitmapRecycle(Bitmap bmp)
    {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
    
    /**
     * Uploads in two chained steps. The large file goes to saveFileName + "/l.jpg", and its
     * success calls this method again for the small file at "/s.jpg". The small file's returned
     * URL is then sent to uploadHead. A failure at either step dismisses the progress dialog and
     * shows the server message when there is one.
     */
    private void upyUpload(final String localePath, final String saveFileName, final boolean isBig) {
        final String picPathTemp;
        if (isBig) {
            picPathTemp = saveFileName + "/l.jpg";
        } else {
            picPathTemp = saveFileName + "/s.jpg";
        }
        // The activity is passed through a WeakReference so the upload does not hold it strongly.
        FileUploadModel.uploadFile(new WeakReference<>(this), getLoginedUser(), localePath, picPathTemp, null, null, new CommonCallback() {

            @Override
            public void onSuccess(Results rs) {
                String url = (String)rs.getObject();
                    
                if (!isBig) {
                    uploadHead(url);
                } else {
                    upyUpload(ImageUtils.getCirclePathSmall(CircleInfoActivity.this,circleId), saveFileName, false);
                }
            }
            
            @Override
            public void onFailed(Results rs) {
                ProgressDialogUtils.dismiss(handler, progressDialog, CircleInfoActivity.this);
    
                if(!Validators.isEmpty(rs.getMessage())){
                    ToastUtils.displayTextShort(CircleInfoActivity.this, rs.getMessage());
                }
            }
        });
    }
    
    /**
     * Posts the uploaded URL to the server, which answers with the stored "logoPath". On success
     * it sets circle's head icon, broadcasts it, clears the cached bitmap for the large local path
     * and then redraws the icon. The progress dialog shown in onActivityResult is closed on
     * success and on failure.
     */
    private void uploadHead(String logoPath){
        final BaseHttpTask uploadHead = new BaseHttpTask(this, false);
        uploadHead.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            
            @Override
            public void successCallback(Results rs) {
                ProgressDialogUtils.dismiss(handler, progressDialog, CircleInfoActivity.this);
                final String url = (String)rs.getObject();
                final String oldPath = ImageUtils.getCirclePathBig(CircleInfoActivity.this, circleId);
                
                circle.setHeadIcon(url);
                
                sendNameUpdateBroadCast(circle.getName(), circle.getHeadIcon());

                // setCircleIcon runs only after the cache entry is cleared.
                BitmapUtils.clearByKey(oldPath, new AfterClearCacheListener() {
                    
                    @Override
                    public void afterClearCache(int sucessNum) {
                        setCircleIcon();
                    }
                });
            }
        });
        uploadHead.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results rs) {
                ProgressDialogUtils.dismiss(handler, progressDialog, CircleInfoActivity.this);
                ToastUtils.displayTextShort(CircleInfoActivity.this, "头像上传失败");
            }
        });
        uploadHead.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            
            @Override
            public Object dataCallback(JSONObject jo) throws JSONException {
                return jo.getString("logoPath");
            }
        });
    
    
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/modify_circle_logopath.json";
    
        Params p = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("circleId", circleId);
        paramMap.put("logoPath", logoPath);
        uploadHead.execute(params, p, new Params(paramMap));
    }
}
