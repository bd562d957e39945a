/*
 * Shows one child's profile and class list for the logged-in user, and lets the user edit the
 * child's avatar, name, password and relation, join classes, or unbind the child. onCreate reads
 * the child id and name from the launching intent, wires the views, and starts a server fetch
 * whose parsed data is stored through the child DAOs and then read back to fill the page. Name and
 * relation edits happen in other activities and come back through onActivityResult. An avatar
 * change runs picker, then camera or album, then crop, then resize. After that the image goes
 * either through a two-step cloud upload or straight to uploadHead, which updates the server and
 * several local tables. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * redraws the class list from local data.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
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
import com.selmelia.jalvilio.android.activity.BaseActivity2;
import com.selmelia.jalvilio.android.activity.myclass.MyClassInfoActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSettingActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.ContactClassMemberDao;
import com.selmelia.jalvilio.android.db.ContactSchoolMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyChildInfoDao;
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.MyChildInClass;
import com.selmelia.jalvilio.android.entity.MyChildInfo;
import com.selmelia.jalvilio.android.entity.MyChildInfoType;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ParentsType;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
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
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 首页-孩子信息
 * 
 */
public class MyChildInfoActivity extends BaseActivity {

    /**
     * Starts as the child name from the intent and changes again when the name screen returns a
     * different name.
     */
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    /**
     * Hidden in initView, so its click handler, which passes childId under the "class_id" extra,
     * cannot be reached while it stays GONE.
     */
    @InjectView(R.id.rightBtn2)
    private TextView settingBtn;

    // 班级列表
    @InjectView(R.id.listView)
    private ListView listView;
    @InjectView(R.id.noClassResult)
    private TextView noClassResult;
    @InjectView(R.id.addToClassArea)
    private RelativeLayout addToClassArea;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;

    // 视图
    @InjectView(R.id.viewLayout)
    private RelativeLayout viewLayout;

    //头像
    @InjectView(R.id.ivChildHead)
    private ImageView ivChildHead;
    @InjectView(R.id.childHeadArea)
    private RelativeLayout childHeadArea;
    @InjectView(R.id.childHeadAreaArrow)
    private ImageView childHeadAreaArrow;
    /**
     * Source picker built by initHeadPopupWindow after initView has already set the head-area
     * listener that shows it. The order is fine because that listener only reads the field when
     * tapped. takePhoto and the album result dismiss it.
     */
    private Dialog dialog;

    // 孩子姓名
    @InjectView(R.id.childNameArea)
    private RelativeLayout childNameArea;
    @InjectView(R.id.childNameArrow)
    private ImageView childNameArrow;
    @InjectView(R.id.childNameTv)
    private TextView childNameTv;

    // 微可号
    @InjectView(R.id.jalvilio_number)
    private TextView jalvilioNumber;
    @InjectView(R.id.jalviLioCodeTv)
    private TextView jalviLioCodeTv;

    // 修改密码
    @InjectView(R.id.pwdArea)
    private RelativeLayout pwdArea;

    // 关系
    @InjectView(R.id.subjectArea)
    private RelativeLayout relationArea;
    @InjectView(R.id.relationArrow)
    private ImageView relationArrow;
    @InjectView(R.id.relationTv)
    private TextView relationTv;

    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;

    /**
     * CHILDID and CHILDNAME are extra keys read in onCreate and passed on to the name, password
     * and relation screens. The name screen's result is read back under CHILDNAME.
     */
    public static final String CHILDID = "child_id";
    public static final String CHILDNAME = "child_name";
    public static final String SCHOOLID = "school_id";

    /**
     * Public and static, so it outlives this instance. Only this class sets it, to true, after the
     * server accepts a new avatar.
     */
    public static boolean updateClassHeadFlag;

    /**
     * Keys every DAO lookup, both server requests and the local avatar file paths, so it must be
     * read from the intent before initView runs.
     */
    private String childId;
    private String childName;
    private String schoolId;
    private String groupId;

    /**
     * Replaced with a new adapter each time setClassListShowView receives a non-empty list.
     */
    private ClassAdapter adapter;

    // 从服务器拉下来的数据
    private List<MyChildInClass> golbalClazzList;
    /**
     * Set by setPageData, possibly to null when the DAO holds no row for this child. ClassAdapter
     * reads it to decide on the extra join row, and uploadHead rewrites its head URL.
     */
    private MyChildInfo golbalChildInfo;
    /**
     * Current relation code, sent to the relation chooser as "type_val" and replaced when that
     * chooser returns.
     */
    private String golbalRelationCode;

    /**
     * These four DAOs are fetched once from DBManager when the class loads and are shared by every
     * instance. The fields below are fetched per instance.
     */
    private static MyChildInfoDao myChildInfoDao = DBManager.getMyChildInfoDao();
    private static MyChildInClassDao myChildInClassDao = DBManager.getMyChildInClassDao();
    private static MyChildListDao myChildListDao = DBManager.getMyChildListDao();
    private static EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
    /**
     * Used only by unBindChildTask to drop a home-page message entry when the last child is
     * unbound.
     */
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();

    /**
     * Created in initReceiver and passed to ReceiverUtils for unregistering in onDestroy.
     */
    private BroadcastReceiver refershChildClassReceiver;
    private Dialog unBindChildDialog;//解绑孩子操作框
    /**
     * Per-user store that carries the camera output URI from takePhoto to onActivityResult, where
     * it is cropped and later deleted.
     */
    private NoticeDB noticeDb;
    /**
     * Store opened under the key "upYun". Its integer "yunMode" picks the upload path in
     * onActivityResult and is sent as storeType in uploadHead.
     */
    private NoticeDB yunNoticeDb;
    /**
     * Only uploadHead's success path uses these: the friend list decides whether to broadcast a
     * friend change, and the class-member DAO gets the new icon URL.
     */
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    private ContactClassMemberDao contactClassMemberAdapter = DBManager.getContactClassMemberDaoAdapter();
    private ContactSchoolMemberDao contactSchoolMemberAdapter = DBManager.getContactSchoolMemberDaoAdapter();

    ArrayList<String> resultCodeList = new ArrayList<String>();
    /**
     * Request codes routed through onActivityResult. The album pick uses the literal 1, the camera
     * shot uses 3, and its crop comes back as 4, the album crop as 2.
     */
    private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2;
    private static final int LOAD_IMAGE_FROM_CAMERA = 3;
    private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4;
    /**
     * Records that the camera permission has already been requested once. The first tap without
     * permission asks for it, and later taps without it only show a toast.
     */
    private boolean cameraClick = false;
    private static final int REQUEST_NAME = 12;
    private static final int REQUEST_BRIEF = 13;
    private static final int REQUEST_SUBJECT = 14;
    private static final int REQUEST_RELATION = 15;
    /**
     * Shown while a new avatar uploads, and dismissed on every success or failure path of
     * upyUpload and uploadHead.
     */
    private NewProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_info);
        // Asks for storage access up front, because both picker actions refuse to run without
        // READ_EXTERNAL_STORAGE.
        PermissionManager.readExternalPermission(this);
        noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        progressDialog = new NewProgressDialog(this);
        // childId and childName must be set before initView, which puts the name in the title and
        // sends the id with the detail request.
        childId = getIntent().getStringExtra(CHILDID);
        childName = getIntent().getStringExtra(CHILDNAME);

        yunNoticeDb = new NoticeDB(this, "upYun");
        // initView hides the detail area and starts the fetch. The picker and receiver come after
        // it, and both are only used on later user actions or broadcasts.
        initView();
        initHeadPopupWindow();
        initReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The platform passes permissions and results as parallel arrays, so this guard also
        // protects the grantResults[0] read below.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Only request code 4 is handled. When granted, the photo is taken right away, so the
        // first camera tap that prompted the request still produces a picture.
        if (requestCode == 4) {// 系统相机权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        }
    }

    private void initView() {
    	// Displays the value from AreaPackageConfig as the label for the child's code. The code
    	// itself is filled in later by setPageData.
    	jalvilioNumber.setText(AreaPackageConfig.getAppShortNumber());
        title.setText(childName);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                // Hands back the launching intent unchanged with RESULT_OK on every exit through
                // this button.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        // Hidden here, and this class never makes it visible again.
        settingBtn.setVisibility(View.GONE);
        settingBtn.setText("设置");
        settingBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MyChildInfoActivity.this, MyClassSettingActivity.class);
                intent.putExtra("class_id",childId);
                startActivity(intent);
            }
        });

        //点击替换图片
        childHeadArea.setOnClickListener(new NoDoubleClickListener() {

            // Checks network and storage before opening the picker, because the chosen image has
            // to be written locally and then uploaded.
            @Override
            public void onNoDoubleClick(View view) {
                // 判断无网络,没有卡
                if (!ContextUtils.hasNetwork(MyChildInfoActivity.this)) {
                    ToastUtils.displayTextShort(MyChildInfoActivity.this, "请先连接Wifi或蜂窝网络");
                    return;
                }
                if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(MyChildInfoActivity.this, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    return;
                }
                // Shows the camera or album picker built in initHeadPopupWindow.
                dialog.show();
            }
        });
        childNameArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {

                // Started for a result so onActivityResult can update the title and name text
                // without another fetch.
                Intent intent = new Intent();
                intent.setClass(MyChildInfoActivity.this, MyChildModifyChildNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(MyChildInfoActivity.CHILDNAME, childName);
                bundle.putString(MyChildInfoActivity.CHILDID, childId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_NAME);
            }
        });

        pwdArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                // Started without a result, so nothing on this page changes after a password edit.
                Intent intent = new Intent();
                intent.setClass(MyChildInfoActivity.this, MyChildModifyChildPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(MyChildInfoActivity.CHILDID, childId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        relationArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MyChildInfoActivity.this, MyChildRelationshipChoseActivity.class);
                Bundle bundle = new Bundle();
                // golbalRelationCode and relationName stay null until setPageData has seen child
                // info, so a tap before the fetch completes sends nulls.
                bundle.putString("type_val", golbalRelationCode);
                bundle.putString("type_name", relationName);
                bundle.putBoolean("modify_on_page", true);
                bundle.putString(MyChildInfoActivity.CHILDID, childId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_RELATION);
            }
        });

        // Hidden until setClassListShowView finds no classes for a logged-in user of map type 100.
        addToClassArea.setVisibility(View.GONE);
        addToClassArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // 更改功能为加入班级
                Intent intent = new Intent(MyChildInfoActivity.this, MyClassSearchAddActivity.class);
                Bundle bundle = new Bundle();
                // is_parent_add is only set for parent users, while child_id is always sent from
                // this entry point.
                if (getLoginedUser().getUserType() == UserType.PARENT) {
                    bundle.putBoolean("is_parent_add", true);
                }
                bundle.putString("child_id", childId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));
        // Stays hidden until setShowView shows it for users of map type 100, which limits
        // unbinding to those users.
        rightBtnArea.setVisibility(View.GONE);
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                String[] itemArry = new String[] { "解绑孩子" };
                String[] itemColors = new String[] { "#FF3300" };
                List<PopupWindowUtils.OnPopupItemClick> onClickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
                onClickList.add(new PopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick() {
                        // unBindChildDialog was assigned just below before this item could be
                        // tapped. The menu closes first, and the confirm dialog then decides
                        // whether unBindChildTask runs.
                        unBindChildDialog.dismiss();
                        CommonDialogUtils.show(MyChildInfoActivity.this, "确定要解绑孩子吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                unBindChildTask();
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
                // The popup has a single red item, and its handler sits at index 0 of onClickList.
                unBindChildDialog = PopupWindowUtils.show(MyChildInfoActivity.this, itemArry, itemColors, onClickList, "", null, true);
                unBindChildDialog.show();
            }
        });

        viewLayout.setVisibility(View.GONE);// 刚进来时，需要先隐藏详细信息，等得到服务器数据，并且，被证实数据正确后，再显示
        getChildInfo();
    }

    /**
     * Builds the picker with two listeners: the first takes a photo and the second opens the album
     * with request code 1.
     */
    private void initHeadPopupWindow() {
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View arg0) {
                        // Storage permission is required for both sources, because the crop output
                        // and resized avatars are written to files.
                        if (!PermissionManager.checkPermission(MyChildInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtils.displayTextShort(MyChildInfoActivity.this, "没有文件读写权限，无法正常使用拍照");
                            return;
                        }
                        boolean camera = PermissionManager.checkPermission(MyChildInfoActivity.this, Manifest.permission.CAMERA);
                        // Trace with camera not granted: on the first tap cameraClick is false, so
                        // permission is requested and the flag is set. On the second tap the flag
                        // is true, so the not-granted branch shows a toast. With camera granted,
                        // takePhoto runs on any tap.
                        if (!cameraClick && !camera) {
                            PermissionManager.cameraPermission(MyChildInfoActivity.this);
                            cameraClick = true;
                            return;
                        } else {
                            if (!cameraClick) {
                                cameraClick = true;
                            }
                            if (!camera) {
                                ToastUtils.displayTextShort(MyChildInfoActivity.this, "没有相机权限，无法正常使用拍照");
                                return;
                            } else {
                                takePhoto();
                            }
                        }
                    }
                }, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View arg0) {
                        // The album result arrives in onActivityResult as request code 1, carrying
                        // the picked image in data.getData().
                        if (!PermissionManager.checkPermission(MyChildInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtils.displayTextShort(MyChildInfoActivity.this, "没有文件读写权限，无法正常使用相册");
                            return;
                        }
                        // 1：从相册选择图片
                        ImageContextUtils.getMediaStoreImageForSingle(MyChildInfoActivity.this, 1);
                    }
                });
    }

    /**
     * result is assigned by ImageContextUtils.getImageFromCamera. Its value is saved as a string
     * in noticeDb because onActivityResult reads the URI back from there.
     */
    private void takePhoto() {
        result = ImageContextUtils.getImageFromCamera(MyChildInfoActivity.this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());
        // The null check covers a call before initHeadPopupWindow has run, and dismissing only
        // when showing avoids closing a picker that is already gone.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The receiver never contacts the server. It only redraws from rows already stored for this
     * user and child.
     */
    private void initReceiver() {
        // 注册手机通知发来的广播
        refershChildClassReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Reads the child id field when the broadcast arrives, so the receiver always
                // matches this page's child.
                List<MyChildInClass> classList = myChildInClassDao.getAllChildClass(getLoginedUser().getUserId(), childId);
                setClassListShowView(classList);
            }
        };
        // Listens for the refresh action until onDestroy unregisters the same receiver object.
        ReceiverUtils.registerReceiver(this, refershChildClassReceiver, Constants.ACTION_REFERSH_MY_CHILDINFO_LIST);
    }

    /**
     * 从服务器取得班级列表及相关的信息
     */
    private void getChildInfo() {
        // The data callback passes the JSON and both child DAOs to
        // JsonEntityUtils.getOneChildInfo. The success callback ignores its Results argument and
        // rebuilds the page from whatever the DAOs hold for this user and child.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                // Builds the same MyChildInfoType that setPageData and setShowView both take.
                MyChildInfoType pageData = new MyChildInfoType();
                List<MyChildInfo> childList = myChildInfoDao.getOneChildInfo(getLoginedUser().getUserId(), childId);
                if (!Validators.isEmpty(childList)) {
                    // Only the first stored row is shown. With no row, child info stays null and
                    // setShowView keeps the detail area hidden.
                    pageData.setMyChildInfo(childList.get(0));
                }
                pageData.setMyChildInClassList(myChildInClassDao.getAllChildClass(getLoginedUser().getUserId(), childId));
                // setPageData must run first: it sets golbalChildInfo, which ClassAdapter reads
                // while counting rows, and the field texts. setShowView then hides arrows and
                // aligns text according to their final visibility.
                setPageData(pageData);
                setShowView(pageData);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // A failed fetch leaves the detail area hidden, because viewLayout is only shown
                // from setShowView.
                ToastUtils.displayTextLong(MyChildInfoActivity.this, "发送失败：" + result.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Whatever this returns becomes the task's parsed data. The success path above
                // reads from the DAOs instead.
                return JsonEntityUtils.getOneChildInfo(jsonObject, getLoginedUser().getUserId(), myChildInfoDao, myChildInClassDao);
            }
        });

        // The task takes three Params in order: the user's ticket, the endpoint URL, then the form
        // fields.
        Params uploadStatus = new Params(getLoginedUser().getTicket());
        String jsonApi = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/getChildDetail.htm";
        Params webapi = new Params(jsonApi);
        Map<String, String> localParams = new HashMap<String, String>();

        localParams.put("childId", childId);
        localParams.put("userId", getLoginedUser().getUserId());
        // Besides the ids, OS release and network type go with the request. unBindChildTask sends
        // the same four fields.
        localParams.put("osVersion", android.os.Build.VERSION.RELEASE);
        localParams.put("netType", NetWorkUtils.getNetType(this));
        task.execute(uploadStatus, webapi, new Params(localParams));
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * A null pageData changes nothing. Otherwise the class list is drawn even when child info is
     * missing.
     */
    private void setPageData(MyChildInfoType pageData) {
        if (pageData != null) {
            final MyChildInfo childInfo = pageData.getMyChildInfo();
            // Assigned even when null, so a refetch that finds no row clears the earlier child
            // info.
            golbalChildInfo = childInfo;
            List<MyChildInClass> classList = pageData.getMyChildInClassList();
            if (childInfo != null) {
                // With a head URL the image loads from the network and opens a full viewer on tap.
                // Without one the default avatar is shown and no tap listener is set here.
                if (!TextUtils.isEmpty(childInfo.getChildHead())) {
                    BitmapUtils.loadImg4Url(this, ivChildHead, childInfo.getChildHead(), ImageEnums.AVATAR_SMALL_5R);
                    ivChildHead.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ActivityHelper.gotoViewImageActivity(MyChildInfoActivity.this, 2, 0, childInfo.getChildHead());
                        }
                    });
                } else {
                    ivChildHead.setImageResource(R.drawable.avatar_default_round);
                }

                childNameTv.setText(childInfo.getChildName());
                jalviLioCodeTv.setText(childInfo.getJalvilioCode());
                // ParentsType.valueOfStr turns the stored relationship code into its display text,
                // and the same lookup fills relationName below.
                relationTv.setText(ParentsType.valueOfStr(childInfo.getRelationship()).getDescription());
                golbalRelationCode = childInfo.getRelationship();
                relationName = ParentsType.valueOfStr(childInfo.getRelationship()).getDescription();
            }
            // 班级列表设置
            setClassListShowView(classList);
        }
    }

    /**
     * 细节视图设置
     * 
     * @param pageData
     */
    private void setShowView(MyChildInfoType pageData) {
        // A null pageData leaves visibility, listeners and alignment as they were.
        if (pageData != null) {
            MyChildInfo childInfo = pageData.getMyChildInfo();
            if (childInfo != null) {
                viewLayout.setVisibility(View.VISIBLE);
            } else {
                viewLayout.setVisibility(View.GONE);
            }
            // Trace: a logged-in user with map type other than 100 loses name, relation, join and
            // unbind. A user of map type 100 viewing a child of map type other than 100 keeps
            // relation and unbind but loses name and join. When both are 100 everything stays
            // enabled. Password and head areas are never locked here.
            if (getLoginedUser().getMapType() != 100) {
                // 1.如果当前账号非家长账号，则所有视图不可修改
                childNameArrow.setVisibility(View.GONE);
                childNameArea.setOnClickListener(null);
                childNameArea.setClickable(false);

                relationArrow.setVisibility(View.GONE);
                relationArea.setOnClickListener(null);
                relationArea.setClickable(false);

                // Needed because setClassListShowView ran earlier inside setPageData and may
                // already have shown the join area.
                addToClassArea.setVisibility(View.GONE);
                addToClassArea.setOnClickListener(null);

                rightBtnArea.setVisibility(View.GONE);
            } else {
                // 2.如果当前账号为家长账号，则需要判断孩子是不是被绑定孩子
                rightBtnArea.setVisibility(View.VISIBLE);
                // A null child info skips this block, so name and join stay enabled for a user of
                // map type 100.
                if (childInfo != null && childInfo.getMapType() != 100) {
                    // 被加入的孩子，孩子姓名和关系不能修改
                    childNameArrow.setVisibility(View.GONE);
                    childNameArea.setOnClickListener(null);
                    childNameArea.setClickable(false);

                    addToClassArea.setVisibility(View.GONE);
                    addToClassArea.setOnClickListener(null);
                }
            }
            // Runs after the arrow visibility above is final, because setAlignRight picks the
            // margin from it.
            setAlignRight(ivChildHead, childHeadAreaArrow);
            setAlignRight(childNameTv, childNameArrow);
            setAlignRight(relationTv, relationArrow);
        }
    }

    /**
     * 班级列表以及其相关的视图设置
     * 
     * @param classList
     */
    private void setClassListShowView(List<MyChildInClass> classList) {
        // Both views are reset first, so each call decides their visibility from scratch.
        noClassResult.setVisibility(View.GONE);
        addToClassArea.setVisibility(View.GONE);
        // An empty list never builds an adapter. The join action then comes from addToClassArea
        // instead of ClassAdapter's extra row, which only appears alongside at least one class.
        if (classList == null || classList.isEmpty()) {

            // 1.一个班级都没有的情况
            listView.setVisibility(View.GONE);
            // 如果为被加入孩子
            if (getLoginedUser().getMapType() != 100) {
                // Users of map type other than 100 see the no-class message. Users of map type 100
                // get the join area instead.
                noClassResult.setVisibility(View.VISIBLE);
                addToClassArea.setVisibility(View.GONE);
            } else {
                noClassResult.setVisibility(View.GONE);
                addToClassArea.setVisibility(View.VISIBLE);
            }
        } else {

            // 有班级的情况
            golbalClazzList = classList;
            // A new adapter is built from this list, and ClassAdapter keeps the list it is given
            // rather than a copy.
            setAdapter(classList);
            listView.setVisibility(View.VISIBLE);
            noClassResult.setVisibility(View.GONE);
            addToClassArea.setVisibility(View.GONE);
        }
    }

    /**
     * Relation display text sent to the chooser as "type_name". Only setPageData assigns it.
     */
    private String relationName;

    /**
     * 解绑孩子
     */
    private void unBindChildTask() {
        // On success this changes local state in a fixed order and then finishes the activity. A
        // failure only shows the server message.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                if (golbalClazzList != null) {
                    golbalClazzList.isEmpty();
                }

                ToastUtils.displayTextLong(MyChildInfoActivity.this, result.getMessage());

                // Removes the child from the cached user's list, then pushes that user to the
                // three base classes and saves it as the last login info, so other screens read
                // the reduced list.
                List<Student> childList = getLoginedUser().getChildList();
                if (!Validators.isEmpty(childList)) {
                    for (Student student : childList) {
                        if (student != null && student.getId().equals(childId)) {
                            // The break right after the removal is required. Continuing the
                            // for-each over a list that was just modified would throw
                            // ConcurrentModificationException.
                            childList.remove(student);
                            BaseActivity.setLoginedUser(getLoginedUser());
                            BaseActivity2.setLoginedUser(getLoginedUser());
                            BaseFragmentActivity.setLoginedUser(getLoginedUser());
                            ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                            break;
                        }
                    }
                }

                // 更新“我的孩子”动态
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CHILDlIST));

                // 更新首页消息列表-家校本
                List<MyChildList> cList = myChildListDao.getAllChildList(getLoginedUser().getUserId());
                // The list is read before removeOneChildList below, so a size of 1 means this
                // child is the only one stored. The report message entry on the home page is then
                // removed too.
                if (cList != null) {
                    if (cList.size() == 1) {// 如果list中只有一个孩子时，在解绑孩子后就将家校本删除
                        homePageMsgListDaoAdapter.removeMsgListIfExists(NewMsgTypeEnum.REPORT.getValue(), getLoginedUser().getUserId());
                    }
                }
                // The child's row is removed after the count check, and the broadcasts and finish
                // follow it.
                myChildListDao.removeOneChildList(getLoginedUser().getUserId(), childId);
                Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
                sendBroadcast(intent);
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                ToastUtils.displayTextLong(MyChildInfoActivity.this, result.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The response is parsed with the same helper used for leaving a class. Its result
                // is only used through the Results message.
                return JsonEntityUtils.getMyClassExitClass(jsonObject);
            }
        });

        Params uploadStatus = new Params(getLoginedUser().getTicket());
        // Same base URL and field set as getChildDetail, only the path differs.
        String jsonApi = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/unBindChildren.htm";
        Params webapi = new Params(jsonApi);
        Map<String, String> localParams = new HashMap<String, String>();

        localParams.put("childId", childId);
        localParams.put("userId", getLoginedUser().getUserId());
        localParams.put("osVersion", android.os.Build.VERSION.RELEASE);
        localParams.put("netType", NetWorkUtils.getNetType(this));
        task.execute(uploadStatus, webapi, new Params(localParams));
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * Always creates a new adapter instead of refreshing an existing one, so golbalChildInfo is
     * read again on the next draw.
     */
    private void setAdapter(List<MyChildInClass> list) {
        adapter = new ClassAdapter(list);
        listView.setAdapter(adapter);
    }

    /**
     * 根据父视图是否存在才锁的箭头,对子视图进行布局设置
     * 
     * @param view
     * @param arrow
     */
    private void setAlignRight(View view, ImageView arrow) {
        // The view is pinned to the parent's right edge either way. The right margin is 35 dp when
        // the arrow shows, so the text sits left of it, and 15 dp when it is gone.
        if (arrow.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvParams.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 35), 0);
        } else {
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvParams.setMargins(0, 0, (int) DisplayUtils.getPxByDp(this, 15), 0);
        }
    }

    /**
     * Lists the child's classes. When both the logged-in user and the child have map type 100, a
     * trailing join row is added. Example: 3 classes give 4 rows, and index 3 is the join row.
     */
    private class ClassAdapter extends BaseAdapter {

        /**
         * The initializer is replaced by the constructor argument, so the adapter works on the
         * list passed in.
         */
        private List<MyChildInClass> clazzList = new ArrayList<MyChildInClass>();

        private MyChildInfo childInfo;

        public ClassAdapter(List<MyChildInClass> clazzList) {
            this.clazzList = clazzList;
        }

        public ClassAdapter(List<MyChildInClass> clazzList, MyChildInfo childInfo) {
            this.clazzList = clazzList;
            this.childInfo = childInfo;
        }

        /**
         * The same condition is tested in getView, so the count and the rows it draws always agree
         * on whether the join row exists.
         */
        @Override
        public int getCount() {
            if (getLoginedUser().getMapType() == 100 && golbalChildInfo != null && golbalChildInfo.getMapType() == 100) {
                return clazzList.size() + 1;
            }
            return clazzList.size();
        }

        /**
         * Item and id are unused. Row clicks are handled by listeners set in getView.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup groups) {
            ViewHolder viewHolder = null;
            // Recycled rows reuse the tagged holder. Because rows are reused, every branch below
            // sets both the divider visibility and the click listener again.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(MyChildInfoActivity.this).inflate(R.layout.listview_item_my_child_info, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.nameTv);
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.endLine = convertView.findViewById(R.id.endLine);
                convertView.setTag(viewHolder);
            }

            // In join-row mode every class row shows its divider and only the join row hides it.
            // Otherwise the last class row hides it.
            if (getLoginedUser().getMapType() == 100 && golbalChildInfo != null && golbalChildInfo.getMapType() == 100) {

                // The join row sits at index clazzList.size(), one past the last class.
                if (index == clazzList.size()) {
                    viewHolder.endLine.setVisibility(View.GONE);

                    viewHolder.name.setText("加入班级");
                    viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // 第一次加入班级
                            Intent intent = new Intent(MyChildInfoActivity.this, MyClassSearchAddActivity.class);
                            Bundle bundle = new Bundle();
                            if (getLoginedUser().getUserType() == UserType.PARENT) {
                                bundle.putBoolean("is_parent_add", true);
                                // Unlike the addToClassArea entry, child_id is only added here for
                                // parent users.
                                bundle.putString("child_id", childId);
                            }
                            intent.putExtras(bundle);
                            MyChildInfoActivity.this.startActivity(intent);
                        }
                    });
                } else {
                    viewHolder.endLine.setVisibility(View.VISIBLE);

                    final MyChildInClass clazz = clazzList.get(index);

                    viewHolder.name.setText(clazz.getClassName());
                    viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MyChildInfoActivity.this, MyClassInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("class_id", clazz.getClassId());
                            bundle.putString("class_name", clazz.getClassName());
                            bundle.putBoolean("is_parent", true);
                            bundle.putString("child_id", childId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // Example: with 3 classes, index 2 hides its divider and indexes 0 and 1 show it.
                if (index == clazzList.size() - 1) {
                    viewHolder.endLine.setVisibility(View.GONE);
                } else {
                    viewHolder.endLine.setVisibility(View.VISIBLE);
                }

                final MyChildInClass clazz = clazzList.get(index);

                viewHolder.name.setText(clazz.getClassName());
                viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(MyChildInfoActivity.this, MyClassInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("class_id", clazz.getClassId());
                        bundle.putString("class_name", clazz.getClassName());
                        bundle.putBoolean("is_parent", true);
                        bundle.putString("child_id", childId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Holds the three row views looked up once per inflated row and stored as the row's tag.
     */
    private class ViewHolder {

        TextView name;
        RelativeLayout itemLayout;
        View endLine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, after the base class teardown.
        ReceiverUtils.unregisterReceiver(this, refershChildClassReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return early, so no crop starts and no edited values change.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Parsed for every OK result. Only the camera and camera-crop branches use it, and it
        // points at the original photo saved by takePhoto.
        Uri uri = Uri.parse(noticeDb.getPhotoUrl());
        // 从相册获取
        if (1 == requestCode) {
            // Album images are cropped straight into the large head path for this child. The crop
            // comes back as REQUEST_CUT_IMAGE_4_ALBUM.
            ImageContextUtils.getCutImage(this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM, ImageUtils.getChildHeadPathBig(this, childId));
            dialog.dismiss();
            // 从相机获取
        } else if (LOAD_IMAGE_FROM_CAMERA == requestCode) {
            // Camera images are cropped from the stored URI into the same large head path.
            ImageContextUtils.getCutImage(this, uri, REQUEST_CUT_IMAGE_4_CAMERA, ImageUtils.getChildHeadPathBig(this, childId));
            // 修改头像调用截屏
        } else if (requestCode == REQUEST_CUT_IMAGE_4_ALBUM || requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
            // Both crop results are decoded from the large head path, then written as 160x160 to
            // the small path and 640x640 back to the large path.
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(ImageUtils.getChildHeadPathBig(this, childId));
                if (bitmap != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("s", ImageUtils.getChildHeadPathSmall(this, childId));
                    map.put("l", ImageUtils.getChildHeadPathBig(this, childId));
                    BitmapUtils.saveBitmap2FileName(bitmap, map.get("s"), 160, 160);
                    BitmapUtils.saveBitmap2FileName(bitmap, map.get("l"), 640, 640);
                }
            } catch (Exception e) {
                // An error here is only logged. A bitmap that was already decoded still goes to
                // the upload step below.
                LogUtils.error("error.out", e);
            }
            // 更新网络图片
            if (bitmap != null) {
                // Nothing uploads when the crop file could not be decoded.
                ProgressDialogUtils.show("正在更换头像", progressDialog);
                // A non-zero yunMode uploads through FileUploadModel first under a new key. Zero
                // sends the local file straight to uploadHead with an empty remote path.
                if (yunNoticeDb.getIntegerValue("yunMode") != 0) {
                    // The key is a fixed prefix plus DateUtils' index name plus a fresh UUIDUtils
                    // id, so each change gets its own remote folder.
                    String key = "/upload/classhead/" + DateUtils.getIndexName() + UUIDUtils.createId();
                    upyUpload(ImageUtils.getChildHeadPathBig(this, childId), key, requestCode, true);
                } else {
                    uploadHead(false, requestCode, "");
                }
            }
            // 删除原图片
            if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                // Only camera crops delete the original photo. Album originals are left alone.
                new File(uri.getPath()).delete();
            }
        } else if (REQUEST_NAME == requestCode) {
            if (data != null) {
                String newName = data.getStringExtra(CHILDNAME);
                // StringUtils.equals handles nulls, so a null name differing from the current one
                // still updates the title, field and text.
                if (!StringUtils.equals(newName, this.childName)) {
                    childNameTv.setText(newName);
                    childName = newName;
                    title.setText(childName);
                }
            }
        } else if (REQUEST_RELATION == requestCode) {
            if (data != null) {
                // The relation text is looked up again from the returned code, and
                // golbalRelationCode is replaced so the next chooser launch starts from it.
                String typeVal = data.getStringExtra("type_val");
                String typeName = ParentsType.valueOfStr(typeVal).getDescription();
                golbalRelationCode = typeVal;
                relationTv.setText(typeName);
            }
        }
    }

    /**
     * @param file
     * @param remoteFilePath
     * @param requestCode
     *            2：图片来源于相册 4：图片来源于相机
     * @param again
     *            false:不再重复，true:重发一遍
     */
    private void upyUpload(String file, final String remoteFilePath, final int requestCode, final boolean again) {
        // Trace with key K: the first call, with again true, uploads the large file to K/l.jpg. On
        // success it calls itself with the small file and again false, sending it to K/s.jpg. That
        // success calls uploadHead with the returned path.
        String filename = again ? remoteFilePath + "/l.jpg" : remoteFilePath + "/s.jpg";
        // The context is wrapped in a WeakReference before being handed to FileUploadModel.
        FileUploadModel.uploadFile(new WeakReference<Context>(this), getLoginedUser(), file, filename, null, null, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                // Either step's failure ends the sequence. The dialog is dismissed and the server
                // message is shown only when it is not empty.
                ProgressDialogUtils.dismiss(MyChildInfoActivity.this.handler, progressDialog, MyChildInfoActivity.this);
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(MyChildInfoActivity.this, result.getMessage());
                }
            }

            @Override
            public void onSuccess(Results result) {
                // The returned object is only used after the small-file step, as the pic value for
                // uploadHead.
                String file = (String) result.getObject();
                if (!again) {
                    uploadHead(true, requestCode, file);
                } else {
                    upyUpload(ImageUtils.getChildHeadPathSmall(MyChildInfoActivity.this, childId), remoteFilePath, requestCode, false);
                }
            }
        });

    }

    /**
     * 网络端头像更新并在移动端修改头像
     *
     * @param fromUpy
     *            是否用又拍云
     * @param requestCode
     *            2：图片来源于相册 4：图片来源于相机
     * @param upFile
     *            文件路径(图片路径)
     */
    private void uploadHead(final boolean fromUpy, final int requestCode, final String upFile) {
        // The child id is sent as the user id, because the photo belongs to the child account.
        String userId = childId;
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/modifyPhoto.htm";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("pic", upFile);
        // pic is empty on the direct path and the remote path on the cloud path, and storeType
        // tells the server which one applies.
        params.put("storeType", String.valueOf(yunNoticeDb.getIntegerValue("yunMode")));
        params.put("ownerType", "1");
        // Compression is turned off after a cloud upload, but the local large file is attached on
        // both paths.
        boolean needCompress = true;
        if (fromUpy) {
            needCompress = false;
        }
        HttpUtils.uploadFile(url, params, needCompress, new File(ImageUtils.getChildHeadPathBig(MyChildInfoActivity.this, childId)), new RequestCallBack<String>() {

            @Override
            public void onSuccess(String str) {
                LogUtils.debug("debug.out", str);
                // A body that is not JSON, or a success field other than "1", leaves isSuccess
                // false and shows the failure toast.
                boolean isSuccess = false;
                String picPathUrl = "";
                try {
                    JSONObject jsobj = JSON.parseObject(str);
                    isSuccess = "1".equals(jsobj.getString("success"));
                    picPathUrl = jsobj.getString("message");
                } catch (Exception e) {
                    LogUtils.error("error.out", e);
                }

                // This branch needs golbalChildInfo with a head URL, both set by setPageData.
                if (isSuccess) {
                    updateClassHeadFlag = true;
                    ToastUtils.displayTextShort(MyChildInfoActivity.this, "头像已上传");
                    // 当前缓存中的孩子头像
                    String curClassHead = golbalChildInfo.getChildHead();
                    String curHeadBig = ImageUtils.getChildHeadPathBig(MyChildInfoActivity.this, childId);

                    // 更新孩子头像地址
                    golbalChildInfo.setChildHead(picPathUrl);
                    // The new URL returned in message is written to the child info, user, child
                    // list and class member tables, then broadcast so other screens reload the
                    // head.
                    myChildInfoDao.changeOneChildHead(golbalChildInfo.getChildHead(), getLoginedUser().getUserId(), childId);
                    etohUserDaoAdapter.updateUserHeadIcon(childId, picPathUrl);
                    myChildListDao.updateOneChildHeadIcon(childId, picPathUrl);
                    contactClassMemberAdapter.updateOneUserIcon(childId, picPathUrl);
                    sendBroadcast(new Intent(Constants.ACTION_REFERSH_CHILDlIST_HEAD));// 刷新孩子头像

                    // 如果本地孩子在好友里，需发送刷新订阅列表的消息
                    List<String> friendIdList = friendDaoAdapter.getFriendUserIdListByUserId(getLoginedUser().getUserId());
                    if (friendIdList != null && friendIdList.size() > 0) {
                        if (friendIdList.contains(childId)) {
                            sendBroadcast(new Intent(Constants.ACTION_FRIEND_CHANGE));
                        }
                    }

                    // Cache entries are cleared for the old small URL, its /l.jpg form, the new
                    // URL and the local large path. The redraw waits for the last clear.
                    BitmapUtils.clearByKey(curClassHead, null);
                    BitmapUtils.clearByKey(curClassHead.replace("/s.jpg", "/l.jpg"), null);
                    BitmapUtils.clearByKey(golbalChildInfo.getChildHead(), null);
                    BitmapUtils.clearByKey(curHeadBig, new AfterClearCacheListener() {
                        @Override
                        public void afterClearCache(int resultCode) {
                            // Camera crops show the small local file and album crops show the
                            // large one. If that file is missing, the new URL is loaded instead.
                            String picUrl = "";
                            // 更新图片
                            if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                                picUrl = ImageUtils.getChildHeadPathSmall(MyChildInfoActivity.this, childId);
                            } else if (requestCode == REQUEST_CUT_IMAGE_4_ALBUM) {
                                picUrl = ImageUtils.getChildHeadPathBig(MyChildInfoActivity.this, childId);
                            }
                            if (new File(picUrl).exists()) {
                                Bitmap bm = BitmapFactory.decodeFile(picUrl);
                                ivChildHead.setImageBitmap(bm);
                            } else {
                                BitmapUtils.loadImg4Url(MyChildInfoActivity.this, ivChildHead, golbalChildInfo.getChildHead(), ImageEnums.AVATAR_SMALL_5R);
                            }
                        }
                    });
                } else {
                    // The server rejected the upload or its body could not be parsed, so local
                    // tables and caches keep the old avatar.
                    ToastUtils.displayTextShort(MyChildInfoActivity.this, "头像上传失败，请检查网络是否稳定");
                }
                // Reached after both outcomes of a completed request, so the dialog always closes.
                ProgressDialogUtils.dismiss(MyChildInfoActivity.this.handler, progressDialog, MyChildInfoActivity.this);
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                // Transport failures skip every local update and only close the dialog and show a
                // toast.
                ProgressDialogUtils.dismiss(MyChildInfoActivity.this.handler, progressDialog, MyChildInfoActivity.this);
                ToastUtils.displayTextShort(MyChildInfoActivity.this, "头像上传失败");
            }
        });
    }
}
