/*
 * Shows one class's profile screen, lets permitted users edit it, and handles inviting others,
 * changing the class avatar and leaving the class. Cached info for the logged-in user and class id
 * is bound at once, and a server request then replaces the cache row and the views when it
 * succeeds. setViewShow decides visibility and clickability from user type, head-teacher status,
 * map type, creation type and joined state. setPageData fills the texts and the ids that later
 * clicks pass to editor screens, whose results onActivityResult writes back into the views. The
 * avatar flow runs camera or album, crop, resize to 160 and 640 pixel files, then upload, either
 * through FileUploadModel and uploadHead or through uploadHead alone.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.selmelia.andframe.bigapple.bitmap.AfterClearCacheListener;
import com.selmelia.andframe.bigapple.http.client.RequestCallBack;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.mycircle.ContactsActivity;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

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

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 班级资料
 */
public class MyClassInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the class id in this screen's own launch intent and in the bundle sent to the
     * settings screen.
     */
    public static final String CLASSID = "class_id";
    /**
     * Only sent to the settings, name and subject editors; onCreate never reads it from this
     * screen's intent, so schoolId comes solely from loaded class info.
     */
    public static final String SCHOOLID = "school_id";
    /**
     * Key used both to send the current name to the name editor and to read the edited name back
     * in onActivityResult.
     */
    public static final String CLASSNAME = "class_name";
    /**
     * Both crop request codes lead to the same resize-and-upload branch in onActivityResult. Album
     * versus camera matters afterwards only for deleting the camera temp file and for choosing
     * which local file uploadHead redraws from.
     */
    private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2;
    /**
     * onRequestPermissionsResult also treats this value as the camera permission request code, so
     * changing it changes which permission result resumes takePhoto.
     */
    private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4;
    /**
     * The album picker uses the literal request code 1, so none of these codes may be 1.
     */
    private static final int LOAD_IMAGE_FROM_CAMERA = 3;
    private static final int REQUEST_NAME = 12;// 改班级
    private static final int REQUEST_BRIEF = 13;// 改介绍
    private static final int REQUEST_SUBJECT = 14;// 改课程
    private static final int REQUEST_MEMBER_MANAGER = 15;// 跳转到班级成员列表
    /**
     * Public static and reassigned in every onCreate with the configured QQ app id, so it holds
     * the instance from the most recently created screen.
     */
    public static Tencent mTencent;
    /**
     * These DAOs are fetched once when the class loads and are shared by every instance of this
     * screen.
     */
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();;// 获取实例
    private static MyClazzListDao myClazzListDao = DBManager.getMyClazzListDao();
    private static MyChildInClassDao myChildInClassDao = DBManager.getMyChildInClassDao();
    /**
     * Dim overlay, set to 30% alpha in initView. popupWindwShow makes it visible and the share
     * popup's dismiss listener hides it again.
     */
    @InjectView(R.id.foreground)
    private View foreGround;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    /**
     * Stays hidden until setViewShow receives non-null info, so the screen is blank while there is
     * no cache and the server has not answered.
     */
    @InjectView(R.id.viewLayout)
    private ScrollView viewLayout;
    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;
    @InjectView(R.id.title)
    private TextView title;
    /** 设置按钮 **/
    @InjectView(R.id.rightBtn2)
    private TextView settingBtn;
    /** 右侧按钮区域 **/
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    /** 设置按钮 **/
    /** 班级头像区域 **/
    @InjectView(R.id.classHeadArea)
    private RelativeLayout classHeadArea;
    /**
     * The visibility of each arrow also tells setAlignRight which right margin to give the value
     * beside it: 35dp when the arrow shows, 15dp when it does not.
     */
    @InjectView(R.id.classHeadAreaArrow)
    private ImageView classHeadAreaArrow;
    @InjectView(R.id.ivClassHead)
    private ImageView ivClassHead;
    /** 班级头像区域 **/
    /** 班级名称区域 **/
    @InjectView(R.id.classNameArea)
    private RelativeLayout classNameArea;
    @InjectView(R.id.classNameAreaArrow)
    private ImageView classNameAreaArrow;
    @InjectView(R.id.classNameTv)
    private TextView classNameTv;
    /** 班级名称区域 **/
    /** 班级编号区域 **/
    @InjectView(R.id.clsssNoArea)
    private RelativeLayout clsssNoArea;
    @InjectView(R.id.classNoTv)
    private TextView classNoTv;
    /** 班级编号区域 **/
    /** 二维码区域  **/
    @InjectView(R.id.qrPicArea)
    private RelativeLayout qrPicArea;
    /** 二维码区域  **/
    /** 班主任区域  **/
    @InjectView(R.id.teacherNameTv)
    private TextView teacherNameTv;
    /** 班主任区域  **/
    /** 科目区域 **/
    @InjectView(R.id.subjectLayout)
    private LinearLayout subjectLayout;
    @InjectView(R.id.subjectArea)
    private RelativeLayout subjectArea;
    @InjectView(R.id.subjectTv)
    private TextView subjectTv;
    @InjectView(R.id.subjectArrow)
    private ImageView subjectArrow;
    /** 科目区域 **/
    /** 人数区域 **/
    @InjectView(R.id.numTv)
    private TextView numTv;
    @InjectView(R.id.numArrow)
    private ImageView numArrow;
    /** 人数区域 **/
    /** 邀请区域 **/
    @InjectView(R.id.inviteArea)
    private RelativeLayout inviteArea;
    /** 邀请区域 **/
    /** 班级描述区域 **/
    @InjectView(R.id.textInfoArea)
    private RelativeLayout textInfoArea;
    @InjectView(R.id.briefTv)
    private TextView briefTv;
    @InjectView(R.id.textInfoArrow)
    private ImageView textInfoAreaArrow;
    /** 班级描述区域 **/
    /** 进入班级 **/
    @InjectView(R.id.enterClass)
    private Button enterClassBtn;
    @InjectView(R.id.memberArea)
    private RelativeLayout memberArea;
    /**
     * Divider whose visibility setLineHidden copies from inviteArea.
     */
    @InjectView(R.id.memberLine)
    private View memberLine;
    private static final int THUMB_SIZE = 150;
    /**
     * Created and registered with the configured WeChat app id in onCreate, before any share click
     * can reach onClick.
     */
    private IWXAPI wxApi;
    /**
     * Built once by initHeadPopupWindow. The avatar row shows it, and it is dismissed by takePhoto
     * or after an album result.
     */
    private Dialog dialog;// 更换图像弹出对话框
    /**
     * Rebuilt by its own dismiss listener, so every showing uses a freshly inflated layout with
     * the installed-app checks run again.
     */
    private PopupWindow bottomPopupWindow = null;
    /**
     * Filled from the subject editor's result. Once non-empty it replaces sjCodes as the
     * preselection for the next editor launch, because onActivityResult does not update sjCodes.
     */
    ArrayList<String> resultCodeList = new ArrayList<String>();

    /**
     * Read by the share texts and by uploadHead. It starts as an empty object, which is what
     * onClick reads if nothing has loaded. The same-named locals in initData and the success
     * callback shadow it, so those assignments name the field explicitly.
     */
    MyClazzInfo myClazzInfo = new MyClazzInfo();//班级信息
    private NewProgressDialog progressDialog;// 加载圈圈
    /** 分享连接 */
    private String shareUrl = "";
    /** 用来存储当前拍照图片的路径 **/
    private NoticeDB noticeDb;
    /**
     * Store named "upYun". Its integer yunMode chooses the upload route: non-zero goes through
     * upyUpload, zero posts straight to uploadHead. The same value is sent as storeType.
     */
    private NoticeDB yunNoticeDb;
    /**
     * Last info passed to setPageData; the QR click reads only its class head URL.
     */
    private MyClazzInfo globalClazzInfo;
    private String classId;
    /**
     * schoolId and headTeacherId are set only by setPageData, so editor screens opened before any
     * data loads receive null.
     */
    private String schoolId;
    private String className;
    private String headTeacherId;

    private boolean isParent = false;
    /**
     * Read from the intent only for parent launches and otherwise stays empty. For parents,
     * setViewShow then hides the quit menu and exitClass sends no childId.
     */
    private String childId = "";
    public static final String ISPARENT = "is_parent";
    public static final String CHILDID = "child_id";
    /**
     * Quit menu created on each tap of the more button; its single item dismisses it before asking
     * for confirmation.
     */
    private Dialog quitClassDialog;
    /**
     * Extra holding the new member count returned by the member screen.
     */
    public static final String PARAM_MEMBER_NUM = "member_num";

    /**
     * Static, and overwritten in each onCreate with the blue or green icon path. The static
     * imageZoom falls back to whichever path was set last.
     */
    public static String SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/class_list_logo_green.png";
    /**
     * Local file used as the share thumbnail source and as the QQ image when the class has no http
     * head URL.
     */
    private String squarePic = "";
    /**
     * QR page URL for this class; every WeChat and QQ share uses it as the link.
     */
    private String targetUrl = "";
    /**
     * Turns true on the first camera tap so the runtime camera prompt is requested at most once
     * per screen instance. Later taps without permission only show a toast.
     */
    private boolean cameraClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_info);
        // Requests storage read access up front; the camera and album listeners refuse to continue
        // without it.
        PermissionManager.readExternalPermission(this);
        // The photo store is per user, while the "upYun" store is opened under that fixed name
        // whoever is logged in.
        noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        yunNoticeDb = new NoticeDB(this, "upYun");
        progressDialog = new NewProgressDialog(this);
        Intent intent = getIntent();
        // isParent defaults to false, so childId stays empty unless the launcher set both extras.
        isParent = intent.getBooleanExtra(ISPARENT, false);
        classId = intent.getStringExtra(CLASSID);
        if (isParent) {
            childId = intent.getStringExtra(CHILDID);
        }
        // Registration must happen before initPopupWindow wires the WeChat buttons to onClick.
        wxApi = WXAPIFactory.createWXAPI(this, AreaPackageConfig.getWeixinAppId(this), true);
        wxApi.registerApp(AreaPackageConfig.getWeixinAppId(this));
        mTencent = Tencent.createInstance(AreaPackageConfig.getQQAppId(this), getApplicationContext());

        boolean isBlueLogo = false;
        // Only a teacher with both a non-empty sync user id and a non-empty OA API domain gets the
        // blue icon. Every other user, including a teacher missing either value, gets the green
        // one.
        if (getLoginedUser().getUserType() == UserType.TEACHER && !Validators.isEmpty(getLoginedUser().getSyncUserId())
                && !Validators.isEmpty(getLoginedUser().getOaApiDomain())) {
            isBlueLogo = true;
            SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/class_list_logo_blue.png";
        } else {
            SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/class_list_logo_green.png";
        }
        squarePic = SHARE_ICON_PATH;
        //二维码地址
        targetUrl = BaseActivityUtils.getQRUrl(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/qrCode.htm",
                classId, String.valueOf(QRCodeEnum.CLAZZ.getValue()), getLoginedUser().getMapType());
        // Copies the matching raw icon to SHARE_ICON_PATH so the share code can decode it from a
        // file; skipped when the file already exists.
        copyImageToSD(isBlueLogo, SHARE_ICON_PATH);

        // The order matters. initView attaches listeners, and setViewShow, which initData can call
        // straight away from cache, then removes some of them. Running initView later would put
        // them back. dialog stays null until initHeadPopupWindow, but the avatar row uses it only
        // on a later tap.
        initView();
        initData();
        initPopupWindow();
        initHeadPopupWindow();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays mean no result to act on; returning here also keeps grantResults[0] from
        // being read out of range.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        // Only the camera code is handled. A grant continues straight into takePhoto, so the user
        // does not have to tap again.
        if (REQUEST_CUT_IMAGE_4_CAMERA == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title.setText("班级资料");
        // The overlay is translucent and stays hidden until popupWindwShow.
        foreGround.setAlpha(0.3f);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Hidden by default; only setViewShow's head-teacher branch shows it, and the map-type
        // block can hide it again.
        settingBtn.setVisibility(View.GONE);
        settingBtn.setText("设置");
        // Passes the current schoolId and headTeacherId, which are null if no info has been bound
        // yet.
        settingBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyClassInfoActivity.this, MyClassSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(CLASSID, classId);
                bundle.putString(SCHOOLID, schoolId);
                bundle.putString("head_teacher_id", headTeacherId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ivClassHead.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_class));
        classHeadArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //点击班级头像后显示对话框，
                if (!ContextUtils.hasNetwork(MyClassInfoActivity.this)) {
                    com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(MyClassInfoActivity.this,
                            "请先连接Wifi或蜂窝网络");
                    return;
                }

                if (!ContextUtils.hasSdCard()) {
                    com.selmelia.jalvilio.android.util.ToastUtils.displayTextShort(MyClassInfoActivity.this,
                            "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    return;
                }
                // Network and SD card are checked before opening the picker because the chosen
                // image is cropped to a file and then uploaded.
                dialog.show();
            }
        });
        // 跳转到修改班级名称的页面
        classNameArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyClassInfoActivity.this, MyClassModifyClassNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(CLASSNAME, className);
                bundle.putString("group_id", classId);
                bundle.putString(SCHOOLID, schoolId);
                intent.putExtras(bundle);
                // The edited name comes back under CLASSNAME and is applied in the REQUEST_NAME
                // branch.
                startActivityForResult(intent, REQUEST_NAME);
            }
        });
        // 班级二维码页面
        qrPicArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //根据页面数据构建二维码信息model
                Intent intent = new Intent(MyClassInfoActivity.this, QRInfoActivity.class);
                QRInfo qrInfo = new QRInfo();
                qrInfo.setName(className);
                qrInfo.setQrCodeEnum(QRCodeEnum.CLAZZ);
                qrInfo.setTip("扫一扫上面的二维码图案，加入班级");
                qrInfo.setTitle("班级二维码");
                // The icon is attached only when loaded info has a non-empty head URL; otherwise
                // iconUrl stays unset.
                if (globalClazzInfo != null && !TextUtils.isEmpty(globalClazzInfo.getClassHead())) {
                    qrInfo.setIconUrl(globalClazzInfo.getClassHead());
                }
                // Built exactly like targetUrl in onCreate, from the site URL, class id, the CLAZZ
                // code value and the user's map type.
                qrInfo.setUrl(BaseActivityUtils.getQRUrl(
                        getLoginedUser().getWebsiteConfig().getEtohUrl() + "/qrCode.htm", classId,
                        String.valueOf(QRCodeEnum.CLAZZ.getValue()), getLoginedUser().getMapType()));
                intent.putExtra("param_qr_info", qrInfo);
                startActivity(intent);
            }
        });
        // 科目选择
        subjectLayout.setVisibility(View.GONE);
        // Starts hidden; teachers get it shown here, while students and any other type keep it
        // hidden. setViewShow later hides it again for students and parents.
        if (getLoginedUser().getUserType() == UserType.STUDENT) {
            subjectLayout.setVisibility(View.GONE);
        } else if (getLoginedUser().getUserType() == UserType.TEACHER) {
            subjectLayout.setVisibility(View.VISIBLE);
        }

        subjectArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ArrayList<String> codeList = new ArrayList<String>();
                // Builds the preselection from the loaded comma-separated codes, so "1,3" becomes
                // ["1","3"]. With no codes a single empty string is sent.
                if (!TextUtils.isEmpty(sjCodes)) {
                    String[] temps = sjCodes.split(",");
                    for (int i = 0; i < temps.length; i++) {
                        codeList.add(temps[i]);
                    }
                } else {
                    codeList.add("");
                }
                Intent intent = new Intent();
                intent.setClass(MyClassInfoActivity.this, MyClassSubjectChoseActivity.class);
                Bundle bundle = new Bundle();
                // Codes from an earlier edit on this screen take precedence because sjCodes still
                // holds the values from the last load.
                if (resultCodeList == null || resultCodeList.isEmpty()) {
                    bundle.putStringArrayList("selectedIds", codeList);
                } else {
                    bundle.putStringArrayList("selectedIds", resultCodeList);
                }
                bundle.putString("group_id", classId);
                bundle.putString(SCHOOLID, schoolId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SUBJECT);
            }
        });
        // 班级邀请页面
        inviteArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the share sheet; each target then goes through onClick.
                popupWindwShow();
            }
        });

        // 班级成员管理页面
        memberArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyClassInfoActivity.this, MyClassMemberActivity.class);
                intent.putExtra("groupId", classId);
                intent.putExtra("groupName", className);
                // An empty string is sent instead of null when the head teacher is not known yet.
                intent.putExtra("headTeacherId", TextUtils.isEmpty(headTeacherId) ? "" : headTeacherId);
                startActivityForResult(intent, REQUEST_MEMBER_MANAGER);
            }
        });

        //班级描述区域
        textInfoArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyClassInfoActivity.this, MyClassModifyClassBriefActivity.class);
                Bundle bundle = new Bundle();
                // Sends the displayed text, trimmed; the editor's reply under the same key is
                // compared with it in onActivityResult.
                bundle.putString("old_brief", briefTv.getText().toString().trim());
                bundle.putString("group_id", classId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_BRIEF);
            }
        });
        // Hidden by default; setViewShow shows it only when the user has joined the class.
        enterClassBtn.setVisibility(View.GONE);
        enterClassBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(MyClassInfoActivity.this, ClassCircleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("groupId", classId);
                bundle.putString("groupName", className);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 课程老师退出
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));
        // Hidden by default; setViewShow decides per user type whether the quit menu is offered.
        rightBtnArea.setVisibility(View.GONE);
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String[] items = {"退出班级"};
                String[] colors = {"#FF3300"};
                List<PopupWindowUtils.OnPopupItemClick> onPopupItemClicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
                onPopupItemClicks.add(new PopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick() {
                        // quitClassDialog is the menu created below on this same tap, so it is
                        // already set when the item is tapped.
                        quitClassDialog.dismiss();
                        CommonDialogUtils.show(MyClassInfoActivity.this, "确定要退出班级吗？", null,//标题
                                "确定", new CommonDialogUtils.OkOnclickListner() {
                                    @Override
                                    public void onClick(View v, DialogInterface dialog, int which) {
                                        exitClass();
                                        dialog.dismiss();
                                    }
                                }, "取消", new CommonDialogUtils.CancelOnclickListner() {
                                    @Override
                                    public void onClick(View v, DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, "", null);
                    }
                });
                // A new menu is built on every tap, so quitClassDialog always refers to the one on
                // screen.
                quitClassDialog = PopupWindowUtils.show(MyClassInfoActivity.this, items, colors, onPopupItemClicks, "",
                        null, true);
                quitClassDialog.show();

            }
        });


        // The whole content stays hidden until setViewShow binds data.
        viewLayout.setVisibility(View.GONE);
    }

    private void initData() {
        // Cache lookup by logged-in user and class id, and only the first row is used. With no
        // rows, the server is asked with an empty version and the screen stays hidden until it
        // answers.
        List<MyClazzInfo> myClazzInfoList = myClazzInfoDao.getOneClassInfo(getLoginedUser().getUserId(), classId);
        if (myClazzInfoList != null && !myClazzInfoList.isEmpty()) {
            // 存在版本,接口从数据库加载，同时刷新
            MyClazzInfo myClazzInfo = myClazzInfoList.get(0);
            if (myClazzInfo != null) {
                String version = myClazzInfo.getVersion();// 新增版本号
                // Cached info is shown right away; its version is then sent to getServerClassInfo
                // for the refresh.
                setViewShow(myClazzInfo);//设置界面是否显示
                setPageData(myClazzInfo);//设置界面的数据
                this.myClazzInfo = myClazzInfo;
                getServerClassInfo(version);  //从服务器同步信息
            }
        } else {
            // 不存在版本,接口从网络加载
            getServerClassInfo("");
        }

    }

    //头像
    private void initHeadPopupWindow() {// 初始化头像点击拍照图片popupwindow
        // The first listener takes a photo and the second picks one from the album. Both require
        // storage read permission first.
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(MyClassInfoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(MyClassInfoActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                boolean hasPermission = PermissionManager.checkPermission(MyClassInfoActivity.this,
                        Manifest.permission.CAMERA);
                // First tap without camera permission: request it and stop, and a grant resumes
                // through onRequestPermissionsResult. Every later tap skips the request and either
                // shows a toast (still denied) or takes the photo.
                if (!cameraClick && !hasPermission) {
                    PermissionManager.cameraPermission(MyClassInfoActivity.this);
                    cameraClick = true;
                    return;
                } else {
                    if (!cameraClick) {//只进入一次
                        cameraClick = true;
                    }
                    if (!hasPermission) {
                        ToastUtils.displayTextShort(MyClassInfoActivity.this, "没有相机权限，无法正常使用拍照");
                        return;
                    }
                    takePhoto();
                }
            }

        }, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(MyClassInfoActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(MyClassInfoActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                // 从相册选择图片，结果在onActivityResult中以1返回
                ImageContextUtils.getMediaStoreImageForSingle(MyClassInfoActivity.this, 1);
            }
        });

    }

    private void takePhoto() {
        // Saves the camera output location as a string so onActivityResult can parse it back into
        // a Uri for cropping and later delete that file.
        result = ImageContextUtils.getImageFromCamera(MyClassInfoActivity.this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 从服务器获取班级信息
     * @param version
     *              版本号
     */
    private void getServerClassInfo(String version) {
        // The data callback parses the JSON into a MyClazzInfo, and the success callback receives
        // it through results.getObject().
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                MyClazzInfo myClazzInfo = (MyClazzInfo) results.getObject();
                // A null result leaves both the cache and the screen as they were.
                if (myClazzInfo != null) {
                    // The old row is removed before the new one is added, leaving one row per user
                    // and class. The class-list cache gets the new name too.
                    myClazzInfoDao.removeOneClassInfo(getLoginedUser().getUserId(), classId);
                    MyClassInfoActivity.myClazzInfoDao.addOneClassInfo(myClazzInfo);
                    MyClassInfoActivity.myClazzListDao.rameOneClassName(myClazzInfo.getClassName(), getLoginedUser()
                            .getUserId(), classId);
                    // Qualified assignment because the local variable shadows the field.
                    MyClassInfoActivity.this.myClazzInfo = myClazzInfo;
                    setViewShow(myClazzInfo);
                    setPageData(myClazzInfo);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Failure only shows a toast; any cached data already on screen stays.
                ToastUtils.displayTextLong(MyClassInfoActivity.this, "发送失败：" + results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                Object obj = JsonEntityUtils.getOneClassInfo(jsonObject, getLoginedUser().getUserId(), classId,
                        myClazzInfoDao);
                return obj;
            }
        });

        // Params are positional: ticket, then URL, then form fields. exitClass uses the same
        // order.
        Params params1 = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/getGroupInfo.htm";

        Params params2 = new Params(url);
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", classId);
        param.put("groupUserNum", "0");
        param.put("userId", getLoginedUser().getUserId());
        // Empty when nothing was cached.
        param.put("version", version);
        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(this));

        Params params3 = new Params(param);
        baseHttpTask.execute(params1, params2, params3);

        LogUtils.info("info.out", "已经执行了");
    }

    // 退出班级请求
    private void exitClass() {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results r) {
                //班级圈提示取消 - 班级圈 Notification.
                Intent notifiBroadcast = new Intent(Constants.NOTIFICATION_BROADCAST);
                // On success this broadcast goes out for every user type, before any local
                // cleanup.
                notifiBroadcast.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                sendBroadcast(notifiBroadcast);
                // Non-parent accounts drop the class from the class-list cache and refresh that
                // list. Parents launched with isParent drop only the child's class link. A parent
                // account without isParent removes nothing locally but still finishes.
                if (getLoginedUser().getUserType() != UserType.PARENT) {
                    //删除班级
                    myClazzListDao.removeOneClassList(getLoginedUser().getUserId(), classId);
                    // 刷新我的列表
                    Intent intent = new Intent();
                    intent.setAction(Constants.ACTION_REFERSH_MY_CLASSlIST);
                    sendBroadcast(intent);
                } else {
                    if (isParent && getLoginedUser().getUserType() == UserType.PARENT) {
                        myChildInClassDao.removeOneChildClass(getLoginedUser().getUserId(), childId, classId);
                        // 刷新我的列表
                        Intent intent = new Intent();
                        intent.setAction(Constants.ACTION_REFERSH_MY_CHILDINFO_LIST);
                        sendBroadcast(intent);
                    }
                }
                // The screen closes only on success; a failure keeps it open and shows the server
                // message.
                finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results r) {
                ToastUtils.displayTextLong(MyClassInfoActivity.this, r.getMessage());
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                Object obj = JsonEntityUtils.getMyClassExitClass(jsonObject);
                return obj;
            }
        });

        Params params1 = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/exitClass.htm";

        Params params2 = new Params(url);
        Map<String, String> param = new HashMap<String, String>();
        param.put("groupId", classId);
        // childId is sent under the same condition that later removes the child link locally.
        if (isParent && getLoginedUser().getUserType() == UserType.PARENT) {
            param.put("childId", childId);
        }
        param.put("userId", getLoginedUser().getUserId());

        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(this));

        Params params3 = new Params(param);
        baseHttpTask.execute(params1, params2, params3);

        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * Rules are applied in layers: user type, then map type, then creation type, then joined
     * state. Each later layer overrides the earlier ones. For example, a head teacher with a map
     * type of 50 ends with settings hidden and the name row not clickable, because the map-type
     * block runs after the teacher block.
     */
    private void setViewShow(MyClazzInfo myClazzInfo) {
        if (myClazzInfo != null) {
            viewLayout.setVisibility(View.VISIBLE);
            if (getLoginedUser().getUserType() == UserType.STUDENT) {
                // Students get the quit menu only. Listeners are removed rather than merely
                // disabled, so making a row clickable again later would not bring its action back.
                rightBtnArea.setVisibility(View.VISIBLE);
                classHeadArea.setClickable(false);
                classHeadArea.setOnClickListener(null);
                classHeadAreaArrow.setVisibility(View.GONE);
                classNameArea.setOnClickListener(null);
                classNameArea.setClickable(false);
                classNameAreaArrow.setVisibility(View.GONE);
                subjectLayout.setVisibility(View.GONE);
                textInfoArea.setOnClickListener(null);
                textInfoArea.setClickable(false);
                textInfoAreaArrow.setVisibility(View.GONE);

            } else if (getLoginedUser().getUserType() == UserType.TEACHER) {
                String teacherId = myClazzInfo.getHeadTeacherId();  //班主任的ID
                // Head teacher means teacherId is non-empty and equals the user's id. An empty id
                // reaches the inner else and is treated like a non-head teacher, the same as
                // another teacher's id.
                if (TextUtils.isEmpty(teacherId) || teacherId.equals(getLoginedUser().getUserId())) {  //班主任ID为空或者就是本人
                    if (!TextUtils.isEmpty(teacherId)) {  //班主任ID不为空，说明是班主任
                        // Only clickability is restored here; the teacher branches never clear the
                        // listeners set in initView.
                        classHeadArea.setClickable(true);
                        classHeadAreaArrow.setVisibility(View.VISIBLE);

                        settingBtn.setVisibility(View.VISIBLE);
                        rightBtnArea.setVisibility(View.GONE);

                        classNameAreaArrow.setVisibility(View.VISIBLE);
                        classNameArea.setClickable(true);

                        textInfoAreaArrow.setVisibility(View.VISIBLE);
                        textInfoArea.setClickable(true);
                    } else {
                        setNotHeadTeacherPermission();
                    }
                } else {
                    setNotHeadTeacherPermission();
                }
            } else if (getLoginedUser().getUserType() == UserType.PARENT) {
                // Parents see the quit menu only when launched with a child id.
                if (Validators.isEmpty(childId)) {
                    rightBtnArea.setVisibility(View.GONE);
                } else {
                    rightBtnArea.setVisibility(View.VISIBLE);
                }
                classHeadArea.setClickable(false);
                classHeadArea.setOnClickListener(null);
                classHeadAreaArrow.setVisibility(View.GONE);
                classNameArea.setOnClickListener(null);
                classNameArea.setClickable(false);
                classNameAreaArrow.setVisibility(View.GONE);
                subjectLayout.setVisibility(View.GONE);
                textInfoArea.setOnClickListener(null);
                textInfoArea.setClickable(false);
                textInfoAreaArrow.setVisibility(View.GONE);
            }

            //地区包设置，maptype不为100时，课程选择，班级邀请不显示
            if (getLoginedUser().getMapType() != 100) {
                // Runs after the user-type block, so it overrides anything that block showed. The
                // name and subject listeners are removed outright.
                classNameArea.setOnClickListener(null);
                classNameArea.setClickable(false);
                classNameAreaArrow.setVisibility(View.GONE);
                rightBtnArea.setVisibility(View.GONE);
                settingBtn.setVisibility(View.GONE);
                subjectArea.setOnClickListener(null);
                subjectArea.setClickable(false);
                subjectArrow.setVisibility(View.GONE);
                inviteArea.setVisibility(View.GONE);
                inviteArea.setOnClickListener(null);
                rightBtnArea.setVisibility(View.GONE);
            }
            //地区包设置完

            //同步创建的班级不显示班级邀请，班级编号，二维码
            if (myClazzInfo.getGroupCreateType() == 1) {
                // Type 1 hides invite, number, QR and the quit menu. Any other value shows number
                // and QR again but leaves invite as the map-type block left it.
                rightBtnArea.setVisibility(View.GONE);
                clsssNoArea.setVisibility(View.GONE);
                inviteArea.setVisibility(View.GONE);
                qrPicArea.setVisibility(View.GONE);
            } else {
                clsssNoArea.setVisibility(View.VISIBLE);
                qrPicArea.setVisibility(View.VISIBLE);
            }

            // Decided last and independent of user type.
            if (myClazzInfo.isHasJoined()) {
                enterClassBtn.setVisibility(View.VISIBLE);
            } else {
                enterClassBtn.setVisibility(View.GONE);
            }
            // Margins are set only after every arrow's visibility is final, because setAlignRight
            // reads it.
            setAlignRight(ivClassHead, classHeadAreaArrow);// ImageView
            setAlignRight(classNameTv, classNameAreaArrow);// TextView
            setAlignRight(subjectTv, subjectArrow);
            // The divider follows invite's final visibility.
            setLineHidden(memberLine, inviteArea);   //班级成员管理和班级邀请之间的是否显示线条
        } else {
            // With no info the whole content stays hidden.
            viewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Non-head teachers get the quit menu and a visible subject row whose listener is left in
     * place. Avatar, name and brief rows are made unclickable and their arrows hidden, though
     * their listeners stay attached.
     */
    private void setNotHeadTeacherPermission() {
        settingBtn.setVisibility(View.GONE);
        rightBtnArea.setVisibility(View.VISIBLE);
        classHeadArea.setClickable(false);
        classHeadAreaArrow.setVisibility(View.GONE);
        classNameArea.setClickable(false);
        classNameAreaArrow.setVisibility(View.GONE);
        subjectLayout.setVisibility(View.VISIBLE);
        textInfoArea.setClickable(false);
        textInfoAreaArrow.setVisibility(View.GONE);
    }

    /**
     * Anchors the value view to the parent's right edge with a 35dp right margin when the arrow
     * shows and 15dp otherwise. v's layout params must be RelativeLayout params or the cast throws
     * ClassCastException.
     */
    private void setAlignRight(View v, ImageView iv) {
        if (iv.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 35.0f), 0);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 15.0f), 0);
        }
    }

    /**
     * Shows the line only when layout is VISIBLE; INVISIBLE and GONE both hide it.
     */
    private void setLineHidden(View lineView, RelativeLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar click listener reads this field, so the viewer opens the URL set by the latest
     * setPageData.
     */
    private String headUrl;  //班级头像
    /**
     * Comma-separated subject codes from the last loaded info; read when opening the subject
     * editor.
     */
    private String sjCodes;  //科目编码
    private void setPageData(MyClazzInfo myClazzInfo) {
        if (myClazzInfo != null) {
            // globalClazzInfo, headTeacherId and schoolId are refreshed here so later clicks pass
            // the latest values.
            globalClazzInfo = myClazzInfo;
            headTeacherId = myClazzInfo.getHeadTeacherId();
            schoolId = myClazzInfo.getSchoolId();
            // 班级头像
            headUrl = myClazzInfo.getClassHead();
            // With a head URL the avatar is loaded remotely and tapping it opens the image viewer;
            // with none the default icon is shown.
            if (!TextUtils.isEmpty(headUrl)) {
                BitmapUtils.loadImg4Url(this, ivClassHead, headUrl, ImageEnums.AVATAR_SMALL_CLASS);
                ivClassHead.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ActivityHelper.gotoViewImageActivity(MyClassInfoActivity.this, 2, 0, headUrl);
                    }
                });


            } else {
                ivClassHead.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_class));
            }
            // 班级名称
            className = myClazzInfo.getClassName();
            classNameTv.setText(myClazzInfo.getClassName());

            // 班级编号
            classNoTv.setText(myClazzInfo.getInviteCode());

            // 班主任
            teacherNameTv.setText(myClazzInfo.getHeadTeacherName());

            // 课程
            sjCodes = myClazzInfo.getSubjectCode();
            // Each code is mapped to its subject name and joined with "/", so "1,3" becomes
            // name(1) + "/" + name(3). An empty or null code string gives empty text.
            StringBuffer subjectString = new StringBuffer();
            String subjectCode = myClazzInfo.getSubjectCode();
            if (!TextUtils.isEmpty(subjectCode)) {
                String[] temps = subjectCode.split(",");
                for (int i = 0; i < temps.length; i++) {
                    subjectString.append(SubjectEnum.getNameValue(temps[i]));
                    if (i < temps.length - 1) {
                        subjectString.append("/");
                    }
                }
            } else {
                subjectString.append("");
            }
            subjectTv.setText(subjectString);

            // 已加入
            numTv.setText(myClazzInfo.getGroupUserNum() + "人");

            // 班级介绍
            if (!getLoginedUser().getUserId().equals(myClazzInfo.getHeadTeacherId())) {// 说明不是班主任
                // The placeholder is used only for non-head-teachers and only when the brief is
                // exactly the empty string. A null brief, or any brief seen by the head teacher,
                // is shown as it is.
                if ("".equals(myClazzInfo.getBrief())) {
                    briefTv.setText("还没有介绍");
                } else {
                    briefTv.setText(myClazzInfo.getBrief());
                }
            } else {
                briefTv.setText(myClazzInfo.getBrief());
            }
            // Stores the need-audit flag per user under the fixed prefix plus the class id, so
            // class 42 uses the key "is_need_audit42".
            AppstoreConfigManager.setBoolean(
                    getLoginedUser().getUserId(),
                    "is_need_audit" + classId,
                    myClazzInfo.isNeedAudit());
        }
    }

    /**
     * 分享到好友的界面
     */
    public void popupWindwShow() {
        // Anchored to rootLayout at the bottom. The overlay raised here is lowered by the popup's
        // dismiss listener.
        bottomPopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);// 需要指定Gravity
        foreGround.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化popuwindow
     */
    @SuppressLint("InflateParams")
    private void initPopupWindow() {
        // Inflated without a parent; the PopupWindow constructor below sets its width and height.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.invite_friend_popup, null);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        // Cancel and every child of invite_content are routed to this activity's onClick. Cancel
        // matches no case there and only reaches the final dismiss.
        cancel.setOnClickListener(this);
        TextView friendsTV = (TextView) layout.findViewById(R.id.jalvilio_friends);
        //不显示好友分享
        friendsTV.setVisibility(View.GONE);
        TextView weChatFriendTV = (TextView) layout.findViewById(R.id.weChat_friend);
        TextView friendCircleTV = (TextView) layout.findViewById(R.id.friend_circle);
        TextView QQ_friendTV = (TextView) layout.findViewById(R.id.qq_friend);
        // The two WeChat rows need the WeChat package; the QQ row needs either the full or the
        // lite QQ package.
        boolean isWeiXinInstall = isPkgInstalled("com.tencent.mm");
        if (!isWeiXinInstall) {// 是否安装微信
            weChatFriendTV.setVisibility(View.GONE);
            friendCircleTV.setVisibility(View.GONE);
        } else {
            weChatFriendTV.setVisibility(View.VISIBLE);
            friendCircleTV.setVisibility(View.VISIBLE);
        }
        boolean isQQ_LIGHT = isPkgInstalled("com.tencent.qqlite");
        boolean isQQ = isPkgInstalled("com.tencent.mobileqq");
        if (isQQ_LIGHT || isQQ) {
            QQ_friendTV.setVisibility(View.VISIBLE);
        } else {
            QQ_friendTV.setVisibility(View.GONE);
        }
        // Applied after the install checks, so an area config without third-party sharing hides
        // all three rows even when the apps are installed.
        if (!AreaPackageConfig.isSupportOtherShare()) {
            weChatFriendTV.setVisibility(View.GONE);
            friendCircleTV.setVisibility(View.GONE);
            QQ_friendTV.setVisibility(View.GONE);
        }
        LinearLayout inviteContent = (LinearLayout) layout.findViewById(R.id.invite_content);
        // Every child of invite_content is cast to TextView, so the layout must contain only
        // TextViews there.
        for (int i = 0; i < inviteContent.getChildCount(); i++) {
            TextView child = (TextView) inviteContent.getChildAt(i);
            child.setOnClickListener(this);
        }
        // 声明一个弹出框窗口
        bottomPopupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // Full width, content height, focusable; the background drawable set below goes with
        // outside-touch dismissal.
        bottomPopupWindow.setOutsideTouchable(true);
        bottomPopupWindow.setTouchable(true);
        bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                foreGround.setVisibility(View.GONE);
                // Each dismiss replaces bottomPopupWindow with a new instance built from a fresh
                // layout and fresh install checks.
                initPopupWindow();
            }
        });
        bottomPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        bottomPopupWindow.setAnimationStyle(R.style.anim_popupwindow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result, for any request code, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Parsed before branching because the camera crop and the later temp-file delete both need
        // it.
        Uri imageUri = Uri.parse(noticeDb.getPhotoUrl());
        // start crop activity
        if (1 == requestCode) {// 从相册选择图片后裁剪
            // Album result: crop the picked image into the big class-head file, then close the
            // picker dialog.
            ImageContextUtils.getCutImage(MyClassInfoActivity.this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM,
                    ImageUtils.getClassHeadPathBig(MyClassInfoActivity.this, classId));
            dialog.dismiss();
        } else if (LOAD_IMAGE_FROM_CAMERA == requestCode) {
            // Camera result: crop the captured photo into the same big file. takePhoto already
            // closed the dialog.
            ImageContextUtils.getCutImage(MyClassInfoActivity.this, imageUri, REQUEST_CUT_IMAGE_4_CAMERA,
                    ImageUtils.getClassHeadPathBig(MyClassInfoActivity.this, classId));
        } else if (REQUEST_CUT_IMAGE_4_ALBUM == requestCode || REQUEST_CUT_IMAGE_4_CAMERA == requestCode) {
            // Crop result: decode the big file and write it back twice, as a 160x160 small file
            // and a 640x640 big file. The big write overwrites the crop output.
            Bitmap bitMap = null;
            try {
                //设置图片大小，640，640
                bitMap = BitmapFactory.decodeFile(ImageUtils.getClassHeadPathBig(this, classId));
                if (bitMap != null) {
                    Map<String, String> newHeadPaths = new HashMap<String, String>();
                    newHeadPaths.put("s", ImageUtils.getClassHeadPathSmall(this, classId));
                    newHeadPaths.put("l", ImageUtils.getClassHeadPathBig(this, classId));
                    BitmapUtils.saveBitmap2FileName(bitMap, newHeadPaths.get("s"), 160, 160);
                    BitmapUtils.saveBitmap2FileName(bitMap, newHeadPaths.get("l"), 640, 640);
                }
            } catch (Exception e) {
                LogUtils.error("error.out", e);
            }

            // The upload starts only if decoding succeeded, and the progress dialog shown here is
            // dismissed by whichever upload step finishes or fails.
            if (bitMap != null) {
                ProgressDialogUtils.show("正在更换头像", progressDialog);
                if (yunNoticeDb.getIntegerValue("yunMode") != 0) {
                    // Example: date index D and id U give "/upload/classhead/DU", which upyUpload
                    // extends to ".../l.jpg" and ".../s.jpg".
                    String key = "/upload/classhead/" + DateUtils.getIndexName() + UUIDUtils.createId();
                    upyUpload(ImageUtils.getClassHeadPathBig(MyClassInfoActivity.this, classId), key, requestCode, true);
                } else {
                    uploadHead(false, requestCode, "");
                }
            }


            // Only the camera crop deletes its source capture; the album source is left alone.
            if (REQUEST_CUT_IMAGE_4_CAMERA == requestCode) {
                new File(imageUri.getPath()).delete();// 删除添加图片后的临时文件
            }
        } else if (REQUEST_NAME == requestCode) {
            if (data != null) {// 用户编辑了班级名称
                String currentClassName = data.getStringExtra(CLASSNAME);
                // The label and className change only when the returned name differs.
                if (!StringUtils.equals(currentClassName, className)) {
                    className = currentClassName;
                    classNameTv.setText(currentClassName);
                }

            }
        } else if (REQUEST_BRIEF == requestCode) {
            if (data != null) {// 用户编辑了班级介绍
                // The brief editor returns the new text under the same old_brief key used to send
                // it.
                String currentBrief = data.getStringExtra("old_brief");
                if (!StringUtils.equals(currentBrief, briefTv.getText().toString().trim())) {
                    briefTv.setText(currentBrief);
                }
            }
        } else if (REQUEST_SUBJECT == requestCode) {
            if (data != null) {// 用户编辑了课程
                // Cleared and refilled from subject_str, so "2,5" gives ["2","5"] and the text
                // name(2)/name(5).
                resultCodeList.clear();
                String currentSubject = data.getStringExtra("subject_str");
                String[] nowCodes = currentSubject.split(",");
                StringBuffer subjectString = new StringBuffer();
                for (int i = 0; i < nowCodes.length; i++) {
                    resultCodeList.add(nowCodes[i]);
                    subjectString.append(SubjectEnum.getNameValue(nowCodes[i]));
                    if (i < nowCodes.length - 1) {
                        subjectString.append("/");
                    }
                }

                String currentSubject2 = subjectTv.getText().toString();
                if (!StringUtils.equals(subjectString.toString(), currentSubject2)) {
                    subjectTv.setText(subjectString.toString());
                }
            }
        } else if (REQUEST_MEMBER_MANAGER == requestCode) {
            if (data != null) {// 班级成员人数变化
                int currentMemberNum = data.getIntExtra(PARAM_MEMBER_NUM, 0);
                // A count of zero leaves the old number, since 0 is also the default when the
                // extra is missing.
                if (currentMemberNum > 0) {
                    numTv.setText(currentMemberNum + "人");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The share texts are built on every click, cancel included, from myClazzInfo. Before any
        // load that is the empty placeholder object.
        String name = AreaPackageConfig.getCurrentEnum().getNameValue();
        String content = "使用" + name + "，通过班级号[" + myClazzInfo.getInviteCode() + "]加入[" + myClazzInfo.getClassName()
                + "]，即可免费收发家校信息。";
        String title = "邀请您加入" + myClazzInfo.getClassName();
        String imgUrl = myClazzInfo.getClassHead();
        switch (v.getId()) {
            case R.id.jalvilio_friends:// 我的类似邀请，进入邀请好友列表选择页面
                //创建消息对象，存入本地
                MsgDetail msgDetail = new MsgDetail("99999999999999999999999999999999", getLoginedUser().getUserId(),
                        "", 0, getLoginedUser().getUserId(), true, MsgType.CIRCLE.getValue(), classId, new Date(),
                        VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(),
                        getNoticeDB().getIntegerValue("needBack"), new Date());
                // The same fixed message id is used to store the temp message and to tell
                // ForwordActivity which message to open, so the two strings must match.
                msgDetail.setContentExt(myClazzInfo.getClassName());  //班级名称
                msgDetail.setContentExtOne("");
                DBManager.getMsgDetailDaoAdapter().addTempDetail(msgDetail);
                Intent intent = new Intent(this, ForwordActivity.class);
                intent.putExtra(ForwordActivity.PARAM_MSGID, "99999999999999999999999999999999");
                startActivity(intent);

                break;
            case R.id.communication_friends:// 通信好友
                // Reuses the intent variable declared in the previous case; all cases of a switch
                // share one scope.
                intent = new Intent(this, ContactsActivity.class);
                intent.putExtra("is_class_share", true);
                intent.putExtra("name", myClazzInfo.getClassName());
                intent.putExtra("sequence", myClazzInfo.getInviteCode());
                startActivity(intent);
                break;
            case R.id.weChat_friend:// 微信好友

                // Session share: a link card with title, description and a thumbnail.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                // Fallback thumbnail decoded from the local icon. If decodeFile returns null,
                // imageZoom decodes SHARE_ICON_PATH itself.
                Bitmap mapLatestAlert = BitmapFactory.decodeFile(squarePic);
                if (TextUtils.isEmpty(imgUrl)) {//没有班级头像的情况下用通用头像
                    msg.thumbData = bmpToByteArray(
                            imageZoom(mapLatestAlert, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                } else {
                    // With a class head URL, the thumbnail is copied from whatever ivClassHead
                    // currently draws. The copy is made before the drawing cache is switched off.
                    ivClassHead.setDrawingCacheEnabled(true);
                    Bitmap headBitmap = Bitmap.createBitmap(ivClassHead.getDrawingCache()); // 这步即可获取真实头像
                    ivClassHead.setDrawingCacheEnabled(false);
                    if (headBitmap != null) {
                        // bmpToByteArray(..., true) recycles the zoomed bitmap after encoding. If
                        // imageZoom returned headBitmap unchanged, bitmapRecycle below sees it
                        // already recycled and skips it.
                        msg.thumbData = bmpToByteArray(
                                imageZoom(headBitmap, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                    } else {
                        msg.thumbData = bmpToByteArray(
                                imageZoom(mapLatestAlert, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                    }
                    bitmapRecycle(headBitmap);
                }


                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Session scene sends the card to a chat; the friend_circle case uses the timeline
                // scene instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);

                bitmapRecycle(mapLatestAlert);

                break;
            case R.id.friend_circle:
                // Same card as the session share but without a description. Any exception is only
                // printed and the sheet still closes.
                try {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = targetUrl;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage();
                    wxMediaMessage.mediaObject = wxWebpageObject;
                    wxMediaMessage.title = title;
                    Bitmap mapLatestAlert2 = BitmapFactory.decodeFile(squarePic);
                    if (TextUtils.isEmpty(imgUrl)) {
                        wxMediaMessage.thumbData = bmpToByteArray(
                                imageZoom(mapLatestAlert2, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                    } else {
                        ivClassHead.setDrawingCacheEnabled(true);
                        Bitmap headBitmap = Bitmap.createBitmap(ivClassHead.getDrawingCache()); // 这步即可获取真实头像
                        ivClassHead.setDrawingCacheEnabled(false);
                        if (headBitmap != null) {
                            wxMediaMessage.thumbData = bmpToByteArray(
                                    imageZoom(headBitmap, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                        } else {
                            wxMediaMessage.thumbData = bmpToByteArray(
                                    imageZoom(mapLatestAlert2, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
                        }
                        bitmapRecycle(headBitmap);
                    }
                    // 分享到朋友圈
                    SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
                    sendMessageToWXReq.transaction = String.valueOf(System.currentTimeMillis());
                    sendMessageToWXReq.message = wxMediaMessage;
                    sendMessageToWXReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(sendMessageToWXReq);
                    bitmapRecycle(mapLatestAlert2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.qq_friend:// QQ好友
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);// 标题
                params.putString("summary", content);// 摘要
                params.putString("targetUrl", targetUrl);// 内容地址

                // imageUrl is the head URL only when it starts with "http"; when it is empty or
                // anything else, the local icon path is sent.
                if (Validators.isEmpty(imgUrl)) {
                    params.putString("imageUrl", squarePic);//分享的图片
                } else {
                    if (imgUrl.startsWith("http")) {
                        params.putString("imageUrl", imgUrl);//分享的图片
                    } else {
                        params.putString("imageUrl", squarePic);//分享的图片
                    }
                }
                params.putString("appName", name);// 应用名称
                params.putSerializable("cflag", 2);
                // No listener is passed, so this screen does not receive the share outcome.
                mTencent.shareToQQ(this, params, null);

                break;
            default:
                break;
        }

        // Every click, shared or not, closes the sheet, which triggers the rebuild in its dismiss
        // listener.
        bottomPopupWindow.dismiss();
    }

    public Bitmap convertViewToBitmap(View view) {
        // Measures with UNSPECIFIED specs so the view takes its natural size, then lays it out at
        // the origin before reading its drawing cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * 复制分享图标到SD卡对应路径下，如果已经存在就不重新复制
     */
    public void copyImageToSD(boolean isBlue, String path) {
        //判断手机上是否内置SD卡，并且可以进行识读和写入
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Runs only when external storage is mounted, and an existing file at path is never
            // overwritten.
            File dir = new File(path);
            if (dir.exists()) {
                return;
            }
            // The caller passes a flag and a path that match: the blue resource for the blue path,
            // the default logo otherwise.
            int image = isBlue ? R.raw.class_list_logo_blue : R.raw.class_list_logo;
            InputStream is = this.getResources().openRawResource(image);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally even if copying fails, each close guarded on
                // its own.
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

        } else {
            ToastUtils.displayTextLong(MyClassInfoActivity.this, "没有SD卡");
        }
    }

    /***
     * 图片的缩放方法，缩放到指定大小（KB）以下
     *
     * @param bgimage
     *            ：源图片资源，为空时使用分享图标
     * @param maxSize
     *            ：最大大小（KB）
     * @return 缩放后的图片
     */
    private static Bitmap imageZoom(Bitmap bgimage, double maxSize) {
        // A null source falls back to the share icon file; if that also decodes to null, compress
        // below throws NullPointerException.
        if (bgimage == null) {
            bgimage = BitmapFactory.decodeFile(SHARE_ICON_PATH);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The first measurement is JPEG at quality 100; the loop re-measures with PNG through
        // bmpToByteArray.
        bgimage.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The int division happens before widening, so 30,000 bytes gives 29 KB and anything under
        // 1024 bytes gives 0.
        double sizeKb = output.toByteArray().length / 1024;

        // With maxSize 32 and a 128 KB image, zoomLevel is 4 and each side is divided by 2, which
        // quarters the pixel count. The loop repeats until the measured size is at or below
        // maxSize.
        while (sizeKb > maxSize) {
            double zoomLevel = sizeKb / maxSize;
            // 宽和高分别除以 得到比例
            double newWidth2 = bgimage.getWidth() / Math.sqrt(zoomLevel);
            double newHeight2 = bgimage.getHeight() / Math.sqrt(zoomLevel);
            bgimage = zoomImage(bgimage, newWidth2, newHeight2);
            sizeKb = bmpToByteArray(bgimage, false).length / 1024;
        }

        return bgimage;
    }

    /**
     * 将图片转换为PNG格式的字节数组
     *
     * @param bitmap
     * @param needRecycle
     * @return
     */
    static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {

        // PNG ignores the quality value. With needRecycle true the input is recycled after
        // encoding, so callers must not use it again.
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

    /**
     * Skips null and already recycled bitmaps, so it can run after bmpToByteArray(..., true) has
     * recycled the same bitmap.
     */
    private void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 缩放Bitmap
     *
     * @param origin
     *            原始的Bitmap对象
     * @param newWidth
     *            指定缩放后的宽度
     * @param newHeight
     *            指定缩放后的高度
     * @return 缩放后新的Bitmap对象返回值
     */

    public static Bitmap zoomImage(Bitmap origin, double newWidth, double newHeight) {

        // Scale factors are target over current per axis, so 600x400 to 300x200 gives 0.5 on both.
        // origin is not recycled here.
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        // 得到想要缩放的比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);

        return bitmap;

    }

    /**
     * Appends the current milliseconds to type, or returns the milliseconds alone when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /* 图片上传，先上传大图，成功后再上传小图 */
    private void upyUpload(String filePath, String key, int requestCode, boolean self) {
        // self true uploads the big image as key+"/l.jpg"; on success it calls itself with the
        // small file, saved as key+"/s.jpg".
        String savePath = "";
        if (self) {  // 大图
            savePath = key + "/l.jpg";
        } else {
            savePath = key + "/s.jpg";
        }
        FileUploadModel.uploadFile(new WeakReference<>(this), getLoginedUser(), filePath, savePath, null, null,
                new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // Any failure ends the chain and closes the progress dialog; the message
                        // is shown only if non-empty.
                        ProgressDialogUtils.dismiss(handler, progressDialog, MyClassInfoActivity.this);
                        if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(MyClassInfoActivity.this, results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        String media = (String) results.getObject();
                        // Only the small upload's returned media path reaches uploadHead as
                        // logoPath, with yun true. The big upload's return value is not used.
                        if (!self) {
                            uploadHead(true, requestCode, media);
                        } else {//另一张
                            upyUpload(ImageUtils.getClassHeadPathSmall(MyClassInfoActivity.this, classId), key,
                                    requestCode, false);
                        }
                    }
                });
    }

    /**
     * Static flag set true after a successful avatar change; no code in this class sets it back to
     * false.
     */
    public static boolean updateClassHeadFlag = false;

    /**
     * Posts userId, groupId, logoPath and storeType together with the big local file, and passes
     * the inverse of yun as the third argument. The direct route sends an empty logoPath.
     */
    private void uploadHead(final boolean yun, final int requestCode, final String logopath) {
        String userId = getLoginedUser().getUserId();
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modify_group_logopath.json";

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("groupId", classId);
        params.put("logoPath", logopath);
        // storeType is the same yunMode value that chose the route in onActivityResult.
        int pohotoSotre = yunNoticeDb.getIntegerValue("yunMode");
        params.put("storeType", String.valueOf(pohotoSotre));
        HttpUtils.uploadFile(url, params, yun ? false : true, new File(ImageUtils.getClassHeadPathBig(this, classId)),
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(String msg) {
                        LogUtils.debug("debug.out", msg);
                        boolean success = false;
                        String classIconUrl = "";
                        try {
                            // Success requires the success field to equal "1". A parse error
                            // leaves success false, which leads to the failure toast.
                            JSONObject obj = JSON.parseObject(msg);
                            String tmp = obj.getString("success");
                            success = "1".equals(tmp);
                            classIconUrl = obj.getString("logoPath");
                        } catch (Exception e) {
                            LogUtils.error("error.out", e);
                        }
                        if (success) {
                            updateClassHeadFlag = true;
                            ToastUtils.displayTextShort(MyClassInfoActivity.this, "头像已上传");
                            // The returned URL goes into the in-memory info, the class-list cache
                            // and the class cache. Broadcasts then tell other screens the icon
                            // changed.
                            myClazzInfo.setClassHead(classIconUrl);

                            myClazzListDao.updateOneClassIcon(classId, classIconUrl); // 更新我的列表
                            sendBroadcast(new Intent(Constants.ACTION_ICON_MY_CLASSlIST));  // 发送广播,我的班级头像更新
                            //更新班级列表
                            DBManager.getClazzDaoAdapter().updateClazzIcon(classId, classIconUrl);

                            //更新settings
                            boolean isRefresh = false;  //如果更新了settings，则更新登陆用户信息
                            // Only the first class in the logged-in user's list with a matching id
                            // is updated. The user is saved again only if such a class was found.
                            ArrayList<Clazz> classList = getLoginedUser().getClassList();
                            if (!Validators.isEmpty(classList)) {
                                for (Clazz clazz : classList) {
                                    if (classId.equals(clazz.getId())) {
                                        clazz.setClazzIconUrl(classIconUrl);

                                        isRefresh = true;
                                        break;
                                    }
                                }
                                if (isRefresh) {
                                    getLoginedUser().setClassList(classList);
                                    setLoginedUser(getLoginedUser());
                                    ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                                }
                            }
                            sendBroadcast(new Intent(Constants.ACTION_CLAZZ_ICON_CHANGE));

                            String oldUrl = myClazzInfo.getClassHead();
                            String newUrl = ImageUtils.getClassHeadPathBig(MyClassInfoActivity.this, classId);

                            // Clears cache entries for the head URL, its variant with "/s.jpg"
                            // changed to "/l.jpg", and the local big file. The last clear's
                            // callback redraws the avatar.
                            BitmapUtils.clearByKey(oldUrl, null);
                            oldUrl = oldUrl.replace("/s.jpg", "/l.jpg");
                            BitmapUtils.clearByKey(oldUrl, null);

                            BitmapUtils.clearByKey(myClazzInfo.getClassHead(), null);
                            BitmapUtils.clearByKey(newUrl, new AfterClearCacheListener() {

                                @Override
                                public void afterClearCache(int currSecond) {
                                    String path = "";
                                    // Camera uploads redraw from the small file and album uploads
                                    // from the big one. Any other code leaves path empty, so the
                                    // file check fails and the head URL is loaded instead.
                                    if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                                        path = ImageUtils.getClassHeadPathSmall(MyClassInfoActivity.this, classId);
                                    } else if (requestCode == REQUEST_CUT_IMAGE_4_ALBUM) {
                                        path = ImageUtils.getClassHeadPathBig(MyClassInfoActivity.this, classId);
                                    }
                                    File galleryFile = new File(path);
                                    if (galleryFile.exists()) {
                                        Bitmap image = BitmapFactory.decodeFile(path);
                                        ivClassHead.setImageBitmap(image);
                                    } else {
                                        BitmapUtils.loadImg4Url(MyClassInfoActivity.this, ivClassHead,
                                                myClazzInfo.getClassHead(), ImageEnums.AVATAR_SMALL_CLASS);
                                    }
                                }
                            });

                        } else {
                            ToastUtils.displayTextShort(MyClassInfoActivity.this, "头像上传失败，请检查网络是否稳定");
                        }
                        // Dismissed after both the success and the failed-response branches.
                        ProgressDialogUtils.dismiss(handler, progressDialog, MyClassInfoActivity.this);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A transport failure also closes the dialog and shows a generic failure
                        // toast.
                        ProgressDialogUtils.dismiss(handler, progressDialog, MyClassInfoActivity.this);
                        ToastUtils.displayTextShort(MyClassInfoActivity.this, "头像上传失败");
                    }
                });
    }
}
