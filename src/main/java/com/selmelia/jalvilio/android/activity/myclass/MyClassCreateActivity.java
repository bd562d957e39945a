/*
 * Lets the signed-in user create a class, with an optional head image, and registers it with the
 * server. A head image is picked from the album or taken with the camera, cropped into a file
 * named after the pre-generated class id, saved in two sizes and uploaded large-then-small. The
 * small image's remote URL is kept in upLogoPath. When Done is pressed, that URL goes to the
 * server together with the name and brief. On success the class is stored locally, broadcasts
 * announce it, and the class list screen is brought forward.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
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
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MyClassCreateActivity extends BaseActivity {
    @InjectView(R.id.title)
    private TextView       title;
    @InjectView(R.id.rightBtn2)
    private TextView       doneBtn;
    @InjectView(R.id.nameEt)
    private EditText       nameEt;
    @InjectView(R.id.infoEt)
    private EditText       infoEt;
    @InjectView(R.id.ivClassHead)
    private ImageView      ivClassHead;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.classHeadArea)
    private RelativeLayout classHeadArea;

    /**
     * Activity-result code for the crop started after an album pick; onActivityResult keys the
     * decode-and-upload branch on it.
     */
    private static final int               REQUEST_CUT_IMAGE_4_ALBUM  = 2;
    /**
     * Activity-result code for the crop started after a camera shot; onActivityResult also uses it
     * to delete the raw camera file once the crop is done.
     */
    private static final int               REQUEST_CUT_IMAGE_4_CAMERA = 4;

    private Dialog                         dialog;                           // 头像选择对话框
    /**
     * Generated once in onCreate, before any image is chosen, so the crop paths, the local head
     * files and the server groupId all share the same id.
     */
    private String                         classId;
    /**
     * Per-user store that carries the camera output URI from takePhoto to onActivityResult.
     */
    private NoticeDB                       noticeDb;
    private NewProgressDialog              progressDialog;

    /**
     * Store opened under the fixed key "upYun"; its "yunMode" value decides whether a cropped head
     * image is uploaded at all.
     */
    private NoticeDB                             yunNoticeDb;
    /**
     * Remote URL of the uploaded small head image. It stays "" until both upload stages succeed,
     * and createClassTask sends whatever it holds at that moment.
     */
    private String                         upLogoPath                 = "";
    /**
     * Static, so it is fetched once when the class loads and shared by every instance of this
     * activity.
     */
    private static MyClazzListDao       myClazzListDao             = DBManager.getMyClazzListDao();
    /**
     * Activity-result code for the camera capture; the album pick uses the literal 1 instead.
     */
    private static final int               LOAD_IMAGE_FROM_CAMERA     = 3;

    /** 标记拍照权限是否点击 */
    private boolean                        cameraClick                = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_create_class);
        // Asked for at start-up because both the camera and album choices refuse to run without
        // read access to storage.
        PermissionManager.readExternalPermission(this);
        noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        yunNoticeDb = new NoticeDB(this, "upYun");
        progressDialog = new NewProgressDialog(this);
        // A fresh id per screen opening, so reopening the screen starts a new class rather than
        // reusing an earlier one.
        classId = UUIDUtils.createId();
        // Must run before initView, whose head-area click calls dialog.show().
        initHeadPopupWindow();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty array means the request was interrupted, so there is nothing to act on and
        // grantResults[0] is not read.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Request code 4 is treated as the camera permission reply. Permission replies arrive
        // through a different callback from activity results, so it does not clash with
        // REQUEST_CUT_IMAGE_4_CAMERA, which also equals 4.
        switch (requestCode) {
            case 4://相机权限回调
                // Only the first result is checked; a grant goes straight to the camera, so the
                // user does not have to tap again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //同意权限
                    takePhoto();
                } else {
                    ToastUtils.displayTextShort(MyClassCreateActivity.this, "没有相机权限，无法正常使用拍照");
                }
        }
    }

    private void initView() {
        title.setText("创建班级");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MyClassCreateActivity.this.finish();
            }
        });
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and is rejected.
                // The brief is sent exactly as typed, and may be empty.
                String className = nameEt.getText().toString().trim();
                String brief = infoEt.getText().toString();
                if (!"".equals(className)) {
                    createClassTask(className, brief);
                } else {
                    ToastUtils.displayTextShort(MyClassCreateActivity.this, "班级名称不能为空!");
                }
            }
        });

        // 头像选择
        classHeadArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Picking a head image needs a network connection for the upload and an SD card
                // for the crop files; each check fails with its own toast.
                if (!ContextUtils.hasNetwork(MyClassCreateActivity.this)) {
                    ToastUtils.displayTextShort(MyClassCreateActivity.this, "请先连接Wifi或蜂窝网络");
                } else {
                    if (!ContextUtils.hasSdCard()) {
                        ToastUtils
                                .displayTextShort(MyClassCreateActivity.this, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                    } else {
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * 头像选择dialog
     */
    private void initHeadPopupWindow() {
        // First listener is the camera choice and second the album choice; both refuse to run
        // without read-storage permission.
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (PermissionManager.checkPermission(MyClassCreateActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    boolean isCamera = PermissionManager.checkPermission(MyClassCreateActivity.this,
                            Manifest.permission.CAMERA);
                    // cameraClick records that the system camera prompt has already been triggered
                    // once. After that, a tap with no camera permission only shows a toast instead
                    // of asking again.
                    if (!cameraClick && !isCamera) {
                        PermissionManager.cameraPermission(MyClassCreateActivity.this);
                        cameraClick = true;
                    } else {
                        //相机权限申请完后再次点击
                        if (!cameraClick) {
                            cameraClick = true;
                        }
                        // Reached when permission was granted on an earlier tap, or when the
                        // one-time prompt was already used; only a granted permission opens the
                        // camera.
                        if (isCamera) {
                            takePhoto();
                        } else {
                            ToastUtils.displayTextShort(MyClassCreateActivity.this, "没有相机权限，无法正常使用拍照");
                        }
                    }
                } else {
                    ToastUtils.displayTextShort(MyClassCreateActivity.this, "没有文件读写权限，无法正常使用拍照");
                }
            }
        }, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (PermissionManager.checkPermission(MyClassCreateActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Starts the single-image album picker with request code 1, which
                    // onActivityResult turns into a crop.
                    ImageContextUtils.getMediaStoreImageForSingle(MyClassCreateActivity.this, 1);
                } else {
                    ToastUtils.displayTextShort(MyClassCreateActivity.this, "没有文件读写权限，无法正常使用相册");
                }
            }
        });
    }

    /**
     * 拍照照片功能
     */
    private void takePhoto() {
        // The returned result carries the URI the camera will write to; it is persisted in
        // noticeDb so onActivityResult can find the shot.
        result = ImageContextUtils
                .getImageFromCamera(MyClassCreateActivity.this, MyClassCreateActivity.LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks, shots and crops are ignored, which leaves any earlier head
        // image and upLogoPath as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Parsed for every request code, even though only the camera capture and camera crop cases
        // use it.
        Uri uri = Uri.parse(noticeDb.getPhotoUrl());
        switch (requestCode) {
        // 从手册中选取图片返回
            case 1:
                // Crops the picked image into the class's large head path; when the crop finishes,
                // the result comes back as REQUEST_CUT_IMAGE_4_ALBUM.
                ImageContextUtils.getCutImage(MyClassCreateActivity.this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM, ImageUtils
                        .getClassHeadPathBig(MyClassCreateActivity.this, classId));
                dialog.dismiss();
                break;
            // 拍照返回
            case LOAD_IMAGE_FROM_CAMERA:
                // Crops the camera file into the same large head path; when the crop finishes, the
                // result comes back as REQUEST_CUT_IMAGE_4_CAMERA.
                ImageContextUtils.getCutImage(MyClassCreateActivity.this, uri, REQUEST_CUT_IMAGE_4_CAMERA, ImageUtils.getClassHeadPathBig(MyClassCreateActivity.this, classId));
                break;
            // 图片裁剪
            case REQUEST_CUT_IMAGE_4_CAMERA:
            case REQUEST_CUT_IMAGE_4_ALBUM:
                Bitmap bitmap = null;
                try {
                    // Reads back the crop output. A null bitmap, for example when no file was
                    // written, skips both the resizing and the upload.
                    bitmap = BitmapFactory.decodeFile(ImageUtils.getClassHeadPathBig(MyClassCreateActivity.this, classId));
                    if (bitmap != null) {
                        Map<String, String> imgMap = new HashMap<String, String>();
                        imgMap.put("s", ImageUtils.getClassHeadPathSmall(MyClassCreateActivity.this, classId));
                        imgMap.put("l", ImageUtils.getClassHeadPathBig(MyClassCreateActivity.this, classId));
                        // Writes a 160x160 copy to the small path and rewrites the large path at
                        // 640x640; the upload chain and the preview both read these two files.
                        BitmapUtils.saveBitmap2FileName(bitmap, imgMap.get("s"), 160, 160);
                        BitmapUtils.saveBitmap2FileName(bitmap, imgMap.get("l"), 640, 640);
                    }
                } catch (Exception e) {
                    LogUtils.error("error.out", e);
                }
                // 上传图片
                if (bitmap != null) {
                    // With "yunMode" at 0 the image stays local only, and upLogoPath is left
                    // unchanged.
                    if (yunNoticeDb.getIntegerValue("yunMode") != 0) {
                        ProgressDialogUtils.show("请稍候...", progressDialog);
                        // The remote folder is a date-based index name plus a new UUID, so each
                        // upload gets its own folder holding l.jpg and s.jpg.
                        String tempUUId = DateUtils.getIndexName()
                                + com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils.createId();
                        // Starts the two-stage upload with the large image (isOK false); the small
                        // one follows from the success callback.
                        upyUpload(ImageUtils.getClassHeadPathBig(this, classId), "/upload/classhead/" + tempUUId, requestCode, false);
                    }

                }
                // After a camera crop, the uncropped camera file is no longer needed, since the
                // crop already wrote to the class head path.
                if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                    new File(uri.getPath()).delete();
                }
                break;
        }
    }

    /**
     * Uploads one head-image file to saveFilePath plus "/l.jpg" or "/s.jpg". isOK false means the
     * large stage, and its success starts the small stage. isOK true means the small stage, and
     * its success stores the URL and shows the preview. back carries the crop request code through
     * both stages.
     */
    private void upyUpload(final String filePath, final String saveFilePath, final int back, final boolean isOK) {
        String upy = "";
        if (isOK) {
            upy = saveFilePath + "/s.jpg";
        } else {
            upy = saveFilePath + "/l.jpg";
        }
        FileUploadModel.uploadFile(new WeakReference<>(MyClassCreateActivity.this), getLoginedUser(),
                filePath, upy, null, null, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // A failure in either stage closes the progress dialog, and the chain
                        // stops. upLogoPath keeps its previous value.
                        ProgressDialogUtils.dismiss(handler, progressDialog, MyClassCreateActivity.this);
                        if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(MyClassCreateActivity.this, results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // Only the small stage's URL is kept; the URL returned for the large image
                        // is not stored.
                        String url = (String) results.getObject();
                        if (isOK) {
                            upLogoPath = url;
                            String filePath = "";
                            // The preview reads the small file after a camera crop and the large
                            // file after an album crop; any other value leaves the path "", which
                            // does not exist and falls back to the URL.
                            if (back == REQUEST_CUT_IMAGE_4_CAMERA) {
                                filePath = ImageUtils.getClassHeadPathSmall(MyClassCreateActivity.this, classId);
                            } else if (back == REQUEST_CUT_IMAGE_4_ALBUM) {
                                // 大图加载到内存中的路径
                                filePath = ImageUtils.getClassHeadPathBig(MyClassCreateActivity.this, classId);
                            }
                            File headImg = new File(filePath);
                            if (headImg.exists()) {
                                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                ivClassHead.setImageBitmap(bitmap);
                            } else {
                                // Used when the chosen local file is missing; it loads the image
                                // from the just-uploaded URL instead.
                                BitmapUtils.loadImg4Url(MyClassCreateActivity.this, ivClassHead, upLogoPath,
                                        ImageEnums.AVATAR_SMALL_CLASS);
                            }
                            ProgressDialogUtils.dismiss(handler, progressDialog, MyClassCreateActivity.this);
                        } else {
                            // Sends the small image to the same remote folder; the progress dialog
                            // stays open until this stage finishes.
                            String smallFilePath = ImageUtils.getClassHeadPathSmall(MyClassCreateActivity.this, classId);
                            upyUpload(smallFilePath, saveFilePath, back, true);
                        }

                    }
                });
    }
    /**
     * 创建班级
     */
    private void createClassTask(final String className, String brief) {
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // Holds the server's logoPath, as pulled out of the response JSON by the data
                // callback below.
                String logoPath = (String) results.getObject();

                // 保存班级信息本地端
                myClazzListDao.addOneClassList(classId, logoPath,className, getLoginedUser().getUserId());

                ToastUtils.displayTextShort(MyClassCreateActivity.this, "创建成功");

                // Tells listeners that the class circle may have new messages, then brings the
                // existing class list activity to the front, clearing what sits above it.
                Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST); // 发送广播，更新班级圈是否有新消息
                intent.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                MyClassCreateActivity.this.sendBroadcast(intent);

                // 启动班级列表页面
                Intent intent1 = new Intent(MyClassCreateActivity.this, MyClassActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);

                // 班级列表页面再次重新刷新
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CLASSlIST));

            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(MyClassCreateActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // Turns the response JSON into the logoPath string that successCallback reads from
                // results.getObject().
                return json.getString("logoPath");
            }
        });

        // 保存班级信息服务端
        Params params = new Params(getLoginedUser().getTicket());
        // The server URL is built from the logged-in user's website config, so it can differ from
        // user to user.
        String urlStr2 = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/createGroup.htm";
        Params urls = new Params(urlStr2);
        Map<String, String> param = new HashMap<String, String>();
        param.put("brief", brief);
        param.put("className", className);
        param.put("groupId", classId);
        // Sent as it stands when Done is pressed. If no upload has finished yet, or uploads are
        // turned off, the server receives "".
        param.put("logoPath", upLogoPath);
        param.put("userId", getLoginedUser().getUserId());
        param.put("osVersion", android.os.Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(MyClassCreateActivity.this));

        // Three arguments in order: the ticket, the endpoint URL, and the form fields, each
        // wrapped in its own Params.
        task.execute(params, urls, new Params(param));
        LogUtils.info("info.out", "已经执行了");
    }
}
