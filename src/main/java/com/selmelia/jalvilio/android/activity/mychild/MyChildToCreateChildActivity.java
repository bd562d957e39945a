/*
 * Collects a new child account's name, password, relationship and optional avatar, sends them to
 * the server and stores the created child locally. A child ID is generated once on creation and
 * reused for the local avatar file paths, the creation request and the local database record.
 * Picking an avatar runs camera or album selection, cropping, and resizing into small and large
 * files. When the upYun mode flag is nonzero, a two-step upload follows, and its large-image URL
 * becomes the avatarUrl sent on submit. The relationship comes back from a chooser screen through
 * onActivityResult, and the Done button checks every field before building the HTTP task.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.ParentsType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建孩子账号
 */
public class MyChildToCreateChildActivity extends BaseActivity {
    
    @InjectView(R.id.title)
    private TextView title;
    
    @InjectView(R.id.childHeadArea)
    private RelativeLayout childHeadArea;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    @InjectView(R.id.ivChildHead)
    private ImageView ivChildHead;
    
    @InjectView(R.id.nameEt)
    private EditText nameEt;
    
    @InjectView(R.id.passwordEt)
    private EditText passwordEt;
    
    @InjectView(R.id.relationArea)
    private RelativeLayout relationArea;
    
    @InjectView(R.id.relationTv)
    private TextView relationTv;

    @InjectView(R.id.rightBtn2)//标题旁右边按钮
    private TextView doneBtn;
    
    public static final String CHILDNAME = "child_name";
    public static final String CHILDID = "child_id";
    private String oldChildName;
    private Dialog dialog;
    /**
     * Remote URL of the uploaded large avatar; it stays empty until the second upload step
     * succeeds and is sent as avatarUrl when the account is created.
     */
    private String upLogoPath = "";
    /**
     * Per-user store that keeps the camera capture target between takePhoto and onActivityResult.
     */
    private NoticeDB noticeDb;
    /**
     * Store under the fixed key "upYun"; its integer "yunMode" decides whether a cropped avatar is
     * uploaded (nonzero) or only kept on the device.
     */
    private NoticeDB yunNoticeDb;
    private NewProgressDialog progressDialog;

    /**
     * Request codes chain: the camera capture code 3 plus one gives the camera crop code 4, and
     * the album pick uses 1 with its crop request sent as 2.
     */
    private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2; // 请求-裁切从相册取出得图片
    private static final int LOAD_IMAGE_FROM_CAMERA = 3; // 加载图片-从照相中获取
    private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4; // 请求-裁切从相机里获取得图片

    private static final int REQUEST_RELATION = 15; // 关系
    
    /**
     * Assigned once in onCreate, so every avatar file path and the creation request on this screen
     * share the same ID.
     */
    private String childId;
    /**
     * Empty until the chooser returns a value; Done refuses to submit while it is empty.
     */
    private String relationVal = "";
    
    private static MyChildListDao myChildListDao = DBManager.getMyChildListDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_create_child);
        // Asks for external storage read access up front; both image buttons later refuse to go on
        // without it.
        PermissionManager.readExternalPermission(MyChildToCreateChildActivity.this);
        
        this.noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        this.yunNoticeDb = new NoticeDB(this, "upYun");
        this.progressDialog = new NewProgressDialog(this);
        
        //新增孩子时生成新的孩子ID
        this.childId = UUIDUtils.createId();
        
        initHeadPopupWindow();
        initView();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns early on an empty permission array, which also keeps grantResults[0] from being
        // read when there is nothing to read.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Only request code 4 is handled: if it is granted the camera opens at once, and if it is
        // denied a toast says photos can't be taken.
        if (requestCode == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        }
    }
    
    /**
     * Records whether the camera button has been pressed before, so the first press without camera
     * permission asks for it while later presses only show a toast.
     */
    private boolean cameraClick = false;
    
    private void initView() {
        title.setText("创建孩子账号");

        // 返回
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // 成员关系选择
        this.relationTv.setText("请选择");
        this.relationArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyChildToCreateChildActivity.this, MyChildRelationshipChoseActivity.class);
                Bundle mBundle = new Bundle();
                // Passes the current choice to the chooser; the selection comes back in
                // onActivityResult under REQUEST_RELATION.
                mBundle.putString("type_val", relationVal);
                intent.putExtras(mBundle);
                startActivityForResult(intent, REQUEST_RELATION);
            }
        });

        // 完成
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks run in the order name, password, relationship, then length, and only the
                // first failure is shown; a 5-character password with no relationship reports the
                // missing relationship.
                String name = nameEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                if("".equals(name)){
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "孩子姓名不能为空!");
                    return;
                }
                if("".equals(password)){
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "孩子密码不能为空!");
                    return;
                }
                if("".equals(relationVal)){
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "请选择孩子与我的关系!");
                    return;
                }
                //密码需要6位
                if(password.length() < 6){
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "请输入6位以上的孩子密码!");
                    return;
                }
                
                // Exceptions thrown while the request is being built are only printed as a stack
                // trace.
                try {
                    getChildCreateTask(name, password, relationVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        childHeadArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View arg0) {
                    // Network and SD card are checked before the picker dialog opens, so neither
                    // image path can start without them.
                    if (!ContextUtils.hasNetwork(MyChildToCreateChildActivity.this)) {
                        ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "请先连接Wifi或蜂窝网络");
                        return;
                    }
                    if (!ContextUtils.hasSdCard()) {
                        ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                        return;
                    }

                    dialog.show();
            }
        });
    }

    private void initHeadPopupWindow() {
        // The first listener handles the camera choice and the second the album choice; the dialog
        // is built once in onCreate and reused on every avatar tap.
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(MyChildToCreateChildActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }

                // With no camera permission, the first press requests it and sets cameraClick, and
                // a later press skips the request and shows the denial toast. With permission, the
                // flag is set and takePhoto runs.
                boolean cameraOk = PermissionManager.checkPermission(MyChildToCreateChildActivity.this, Manifest.permission.CAMERA);
                if (!cameraClick && !cameraOk) {
                    PermissionManager.cameraPermission(MyChildToCreateChildActivity.this);
                    cameraClick = true;
                    return;
                }

                if (!cameraClick) {
                    cameraClick = true;
                }

                if (!cameraOk) {
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "没有相机权限，无法正常使用拍照");
                    return;
                }

                takePhoto();
            }
        }, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!PermissionManager.checkPermission(MyChildToCreateChildActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                // Opens the album picker with request code 1, which onActivityResult turns into a
                // crop request.
                ImageContextUtils.getMediaStoreImageForSingle(MyChildToCreateChildActivity.this, 1);
            }
        });
    }

    private void takePhoto() {
        // The capture target is written to noticeDb so onActivityResult can rebuild its Uri after
        // the camera returns.
        result = ImageContextUtils.getImageFromCamera(this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());

        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 创建孩子帐号的请求
     * @param name
     * @param password
     * @param relation
     * @throws Exception
     */
    private void getChildCreateTask(final String name, String password, final String relation) throws Exception{
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The success handler reads the avatarUrl string taken from the server's JSON by
                // the data callback below.
                String avatarUrl = (String)results.getObject();

                // 保存新的孩子
                myChildListDao.addOneChildList(childId,name,avatarUrl,getLoginedUser().getUserId());
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CHILDlIST));// 发送广播
                ToastUtils.displayTextLong(MyChildToCreateChildActivity.this, "创建孩子成功!");
                
                Intent intent = new Intent(MyChildToCreateChildActivity.this,MyChildListActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MyChildListActivity and removes
                // the activities above it, this one included, instead of stacking a new list
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextLong(MyChildToCreateChildActivity.this,  results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Pulls the server's avatarUrl field; the success handler casts getObject back to
                // String to read it.
                return jsonObject.getString("avatarUrl");
            }
        });
        
        // Three Params go to execute in this order: the login ticket, the createChildAccount URL
        // built from the user's site config, and the form fields.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/createChildAccount.htm";
        Params params2 = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        // The password is encrypted with SecurityUtils before it goes into the form.
        String password1 = SecurityUtils.encrypt(password, "<ENCRYPTION_KEY>");
        paramMap.put("childId", this.childId);
        // Empty unless an avatar upload finished before Done was pressed.
        paramMap.put("avatarUrl", this.upLogoPath);
        paramMap.put("realName", name);
        paramMap.put("password", password1);
        paramMap.put("relationship", relation);
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("osVersion", Build.VERSION.RELEASE);
        paramMap.put("netType", NetWorkUtils.getNetType(this));
        Params params3 = new Params(paramMap);
        task.execute(params, params2, params3);
        LogUtils.info("info.out", "已经执行了");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result is ignored for every request code, including the
        // relationship chooser.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Rebuilt from the stored camera target for every result, although only the camera
        // branches use it.
        Uri uri = Uri.parse(this.noticeDb.getPhotoUrl());
        switch (requestCode) {
        case 1:// 从相册选取图片
            // The album image is cropped into the child's big-head path with request code 2, so it
            // returns as REQUEST_CUT_IMAGE_4_ALBUM.
            ImageContextUtils.getCutImage(this, intent.getData(), 2, ImageUtils.getChildHeadPathBig(this, this.childId));
            dialog.dismiss();
            break;
        case LOAD_IMAGE_FROM_CAMERA:// 通过相机获取图片
            // 3 + 1 = 4, so the crop result arrives as REQUEST_CUT_IMAGE_4_CAMERA.
            ImageContextUtils.getCutImage(this, uri, requestCode + 1, ImageUtils.getChildHeadPathBig(this, this.childId));
            break;
        case REQUEST_CUT_IMAGE_4_CAMERA:
        case REQUEST_CUT_IMAGE_4_ALBUM:
            Bitmap bigBmp = null;
            try {

                // 判断文件是否存在
                bigBmp = BitmapFactory.decodeFile(ImageUtils.getChildHeadPathBig(this, this.childId));

                // A null bitmap, for example when the cropped file is missing, skips both the
                // resizing and the upload.
                if (bigBmp != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    // The 160x160 small file is written first. The "l" entry is the very file just
                    // decoded, so the big file is then rewritten in place at 640x640 from the same
                    // bitmap.
                    map.put("s", ImageUtils.getChildHeadPathSmall(this, this.childId));
                    map.put("l", ImageUtils.getChildHeadPathBig(this, this.childId));

                    // 生成小头像的图片
                    BitmapUtils.saveBitmap2FileName(bigBmp, map.get("s"), 160, 160);
                    // 生成大头像的图片
                    BitmapUtils.saveBitmap2FileName(bigBmp, map.get("l"), 640, 640);
                }
            } catch (Exception e) {
                LogUtils.error("error.out", e);
            }

            // 本地选取来的图片
            if (bigBmp != null) {
                // Uploads only when yunMode is nonzero; otherwise the resized files stay on the
                // device and upLogoPath keeps its value.
                if (this.yunNoticeDb.getIntegerValue("yunMode") != 0) {
                    // 显示进度对话框
                    ProgressDialogUtils.show("请稍候...", progressDialog);
                    // One remote folder per avatar, made of a fixed prefix, the DateUtils index
                    // name and a fresh UUID; the upload chain adds s.jpg and l.jpg under it.
                    String saveFilePath = "/upload/classhead/" + DateUtils.getIndexName()
                            + com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils.createId();
                    // Starts the chain with the small file and isOK false.
                    upyUpload(ImageUtils.getChildHeadPathSmall(this, this.childId), saveFilePath, requestCode, false);
                }
            }

            // Only the camera flow leaves a raw capture to delete; album source images are left
            // alone.
            if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                // 删掉照相的图片
                new File(uri.getPath()).delete();
            }
            break;
        case REQUEST_RELATION:
            if (null != intent) {
                this.relationVal = intent.getStringExtra("type_val");
                // The raw code is kept for the request, while its ParentsType description is the
                // text the user sees.
                String relationStr = ParentsType.valueOfStr(relationVal).getDescription();
                this.relationTv.setText(relationStr);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 上传图片
     * 
     * @param localBigFullFileName 本地大图文件名
     * @param saveFilePath 相对路径
     * @param requestCode 请求CODE
     * @param isOK 是否已经完成了
     */
    private void upyUpload(final String localBigFullFileName, final String saveFilePath, final int requestCode,final boolean isOK) {
        // The avatar upload is a two-step chain. The first call (isOK false) sends the given file
        // to "<saveFilePath>/s.jpg". Its success handler calls this method again with the
        // big-head path and isOK true, which targets "<saveFilePath>/l.jpg". Both steps share
        // the same saveFilePath.
        String remoteFile = isOK ? (saveFilePath + "/l.jpg") : (saveFilePath + "/s.jpg");

        FileUploadModel.uploadFile(new WeakReference<>(this), getLoginedUser(), localBigFullFileName, remoteFile, null, null,
                new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // 关闭对话框
                        ProgressDialogUtils.dismiss(handler, progressDialog, MyChildToCreateChildActivity.this);
                        // Any failure closes the progress dialog and ends the chain, and an empty
                        // message shows no toast.
                        if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(MyChildToCreateChildActivity.this, results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        String url = (String) results.getObject();
                        if (isOK) {
                            //已经完成了
                            MyChildToCreateChildActivity.this.upLogoPath = url; //记录大图的地址
                            String bitMapPath = "";
                            // Once the big image is uploaded, the preview comes from a local file:
                            // the small head for camera crops and the big head for album crops.
                            if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                                // 显示小图
                                bitMapPath = ImageUtils.getChildHeadPathSmall(MyChildToCreateChildActivity.this, MyChildToCreateChildActivity.this.childId);
                            } else if (requestCode == REQUEST_CUT_IMAGE_4_ALBUM) {
                                bitMapPath = ImageUtils.getChildHeadPathBig(MyChildToCreateChildActivity.this ,MyChildToCreateChildActivity.this.childId);
                            }
                            File file4SBitmap = new File(bitMapPath);
                            if (file4SBitmap.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(bitMapPath);
                                ivChildHead.setImageBitmap(bitmap);
                            } else {
                                // Falls back to loading the remote URL when that local file does
                                // not exist.
                                BitmapUtils.loadImg4Url(MyChildToCreateChildActivity.this, ivChildHead, upLogoPath, ImageEnums.AVATAR_SMALL_5R);
                            }
                            ProgressDialogUtils.dismiss(handler, progressDialog, MyChildToCreateChildActivity.this);
                        } else {
                            // 上传大图
                            upyUpload(ImageUtils.getChildHeadPathBig(MyChildToCreateChildActivity.this, MyChildToCreateChildActivity.this.childId), saveFilePath, requestCode, true);
                        }
                    }
                });
    }

}
