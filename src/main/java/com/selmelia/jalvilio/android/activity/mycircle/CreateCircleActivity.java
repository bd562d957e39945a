/*
 * Lets the logged-in user create a circle from a typed name, a typed brief and an optional icon
 * taken from the album or the camera. A picked image is cropped and saved as a 640 and a 160 pixel
 * file. When the stored yunMode is nonzero, the large file is uploaded first, then the small one,
 * and only then is the create request sent with the returned path. A missing file or a failed
 * upload still creates the circle, with an empty logo. One circleId, generated in onCreate, names
 * the local icon files and the server record; on success a broadcast carries the new circle and
 * the activity finishes.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 创建圈子
 */
public class CreateCircleActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button completeBtn;
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;

    @InjectView(R.id.circle_icon)
    private ImageView circleIcon;
    @InjectView(R.id.circle_icon_area)
    private RelativeLayout circleIconArea;

    @InjectView(R.id.circle_name)
    private EditText circleName;
    @InjectView(R.id.circle_remark)
    private EditText circleRemark;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.circle_remark_area)
    private LinearLayout circleRemarkArea;

    @InjectView(R.id.circle_member_limit)
    private TextView memberLimit;

    /**
     * Generated once per onCreate and never reassigned, so the icon file paths, the request's
     * circleId and the broadcast id all match, including when the user retries after a failed
     * create.
     */
    private String circleId;
    /**
     * Set from the trimmed inputs on each completion click and read later by createCircle; name is
     * also read by sendSuccessBroadCast.
     */
    private String name;
    private String brief;

    /**
     * Picker dialog built in initIconPopupWindow; it is dismissed after an album result and after
     * takePhoto launches the camera.
     */
    private Dialog dialog;

    /**
     * True only when the crop output decoded to a bitmap; the completion click uploads the icon
     * only while this is true.
     */
    private boolean isNeedUpload = false;

    /**
     * The two load codes start a crop, and the two crop codes share one branch in
     * onActivityResult, which only differs by deleting the camera file.
     */
    private static final int LOAD_IMAGE_FROM_ALBUM = 1;//相册
    private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2;//相册编辑
    private static final int LOAD_IMAGE_FROM_CAMERA = 3;//相机
    private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4;//相机编辑
    /**
     * Becomes true on the first camera tap, so the system permission request is made at most once
     * and later denied taps only show a toast.
     */
    private boolean cameraClick = false;

    /**
     * noticeDb is keyed by the user id and holds the camera photo URI between takePhoto and the
     * result; yunNoticeDb is keyed by "upYun" and only its yunMode value is read.
     */
    private NoticeDB noticeDb;
    private NoticeDB yunNoticeDb;
    private NewProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so the current icon and isNeedUpload stay as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Parsed for every request code from the value takePhoto saved in noticeDb, not only for
        // the camera cases.
        Uri photoUri = Uri.parse(noticeDb.getPhotoUrl());
        switch (requestCode) {
            case LOAD_IMAGE_FROM_ALBUM: // 从图库获取单张图片
                Uri mediaUri = data.getData();
                // The crop writes its output to the large icon path for circleId, and its result
                // comes back as a second onActivityResult call with REQUEST_CUT_IMAGE_4_ALBUM.
                ImageContextUtils.getCutImage(this, mediaUri, REQUEST_CUT_IMAGE_4_ALBUM, ImageUtils.getCirclePathBig(this, circleId));
                dialog.dismiss();
                break;
            case LOAD_IMAGE_FROM_CAMERA:
                //拍照得到一张图片
                ImageContextUtils.getCutImage(this, photoUri, REQUEST_CUT_IMAGE_4_CAMERA, ImageUtils.getCirclePathBig(this, circleId));
                break;
            case REQUEST_CUT_IMAGE_4_ALBUM:
            case REQUEST_CUT_IMAGE_4_CAMERA://相机编辑、相册编辑
                //L 640 -- S 160
                Bitmap bitmap = null;
                try {
                    //直接处理路径
                    bitmap = BitmapFactory.decodeFile(ImageUtils.getCirclePathBig(this, circleId));
                    if (bitmap != null) {
                        isNeedUpload = true;
                        //压缩图片
                        Map<String, String> pic = new HashMap<String, String>();
                        pic.put("s", ImageUtils.getCirclePathSmall(this, circleId));
                        pic.put("l", ImageUtils.getCirclePathBig(this, circleId));
                        // One decoded bitmap is written twice, 160x160 to the small path and
                        // 640x640 to the large path, which is the same file it was decoded from.
                        BitmapUtils.saveBitmap2FileName(bitmap, pic.get("s"), 160, 160);
                        BitmapUtils.saveBitmap2FileName(bitmap, pic.get("l"), 640, 640);
                    } else {
                        isNeedUpload = false;
                    }
                } catch (Exception e) {
                    // The exception is only logged; if it is thrown after decoding, the bitmap is
                    // still non-null, isNeedUpload stays true and the preview below is still
                    // shown.
                    LogUtils.error("error.out", e);
                }
                if (bitmap != null) {
                    circleIcon.setImageBitmap(bitmap);
                    // Each successful crop replaces the listener so that tapping the preview opens
                    // the viewer on the current large file.
                    circleIcon.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            ActivityHelper.gotoViewImageActivity(CreateCircleActivity.this, 2, 0, ImageUtils
                                    .getCirclePathBig(CreateCircleActivity.this, circleId));
                        }
                    });
                }
                // Only after a camera crop is the temporary photo deleted; an album source image
                // is left alone.
                if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                    File file = new File(photoUri.getPath());
                    file.delete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_circle);

        // Read access is requested up front; both picker buttons later check READ_EXTERNAL_STORAGE
        // and stop with a toast if it is missing.
        PermissionManager.readExternalPermission(this);

        noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
        yunNoticeDb = new NoticeDB(this, "upYun");
        progressDialog = new NewProgressDialog(this);
        circleId = UUIDUtils.createId();
        // The member limit text comes from preferences under "circle.member.limited", with the
        // built-in text used when the key is absent.
        String circleMemberLimit = getPreferenceModel().getString("circle.member.limited", "圈子人数上限50人");
        memberLimit.setText(circleMemberLimit);
        initTitle();
        setLimitLayout();
        initIconPopupWindow();
        initEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returning on empty arrays keeps grantResults[0] from being read when there is no result.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Only request code 4 is handled; if that permission is granted, the camera opens at once
        // without another tap.
        if (requestCode == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.displayTextShort(this, "没有相机权限，无法正常使用拍照");
            }
        }
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("创建圈子");
        completeBtn.setVisibility(View.VISIBLE);
        completeBtn.setText("完成");
        completeBtn.setEnabled(true);
        completeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Both values are trimmed, so a name made only of spaces fails the empty check.
                name = circleName.getEditableText().toString().trim();
                brief = circleRemark.getEditableText().toString().trim();
                // The checks run in order and stop at the first failure: empty name, name over 30
                // by getRealLength, brief over 100, no network. An empty brief passes.
                if (Validators.isEmpty(name)) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "请输入圈子名称");
                } else if (StringUtil.getRealLength(name) > 30) {
                    // 圈子名称限制不超过15个汉字
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "圈子名称不能超过15个汉字");
                } else if (StringUtil.getRealLength(brief) > 100) {
                    // 圈子简介限制不超过50个汉字
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "圈子简介不能超过50个汉字");
                } else if (!ContextUtils.hasNetwork(CreateCircleActivity.this)) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "请先连接WIFI或蜂窝网络");
                } else {
                    // Disabled before any async work so a second create cannot start; only
                    // createCircle's fail callback enables it again.
                    completeBtn.setEnabled(false);
                    if (isNeedUpload) {//只有当图片改动了才会上传
                        if (yunNoticeDb.getIntegerValue("yunMode") != 0) {
                            ProgressDialogUtils.show("请稍候...", progressDialog);
                            // The remote directory is "/upload/circle/" plus getIndexName plus a
                            // fresh id; upyUpload appends "/l.jpg" and then "/s.jpg" to this same
                            // directory.
                            final String path = "/upload/circle/" + DateUtils.getIndexName() + UUIDUtils.createId();
                            upyUpload(ImageUtils.getCirclePathBig(CreateCircleActivity.this, circleId), path, true);
                        } else {
                            // With yunMode 0 the cropped icon is not uploaded, and the circle is
                            // created with an empty logo and the task's own progress display.
                            createCircle("", true);
                        }
                    } else {
                        // With no cropped icon, the default drawable is restored and a listener
                        // that does nothing replaces any viewer listener.
                        circleIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list));
                        circleIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                            }
                        });
                        createCircle("", true);
                    }
                }
            }
        });
    }

    private void initEvent() {
        // The picker opens only when both network and an SD card are present; otherwise a toast
        // explains which one is missing.
        circleIconArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!ContextUtils.hasNetwork(CreateCircleActivity.this)) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "请先连接Wifi或蜂窝网络");
                } else if (!ContextUtils.hasSdCard()) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "没有安装SD卡时不能使用图片、语音等功能，请安装SD卡");
                } else {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Builds the MyCircle that listeners of CREATE_CIRCLE_BROADCAST receive as the "newCircle"
     * extra, using the name, the current user as owner, the current epoch milliseconds and the
     * server's logo path. The summary is set to an empty string even when a brief was entered.
     */
    private void sendSuccessBroadCast(String logoPath) {
        MyCircle circle = new MyCircle();
        circle.setId(circleId);
        circle.setOwner_id(getLoginedUser().getUserId());
        circle.setName(name);
        circle.setShareTime(new Date().getTime());
        circle.setSummary("");
        circle.setUnReadStatus(0);
        circle.setAllowSendTopic(1);
        if (Validators.isEmpty(logoPath)) {
            circle.setHeadIcon("");
        } else {
            circle.setHeadIcon(logoPath);
        }
        //发送广播
        Intent intent = new Intent(Constants.CREATE_CIRCLE_BROADCAST);
        intent.putExtra("newCircle", circle);
        sendBroadcast(intent);
    }

    private void initIconPopupWindow() {
        // The first listener handles the camera choice and the second the album choice.
        dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The camera path needs storage permission first; camera permission is only looked
                // at after that.
                if (!PermissionManager.checkPermission(CreateCircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "没有文件读写权限，无法正常使用拍照");
                    return;
                }
                boolean cameraPermission = PermissionManager.checkPermission(CreateCircleActivity.this, Manifest.permission.CAMERA);
                // Trace: on the first tap without camera permission, the request is made,
                // cameraClick becomes true and the method returns, and the answer arrives in
                // onRequestPermissionsResult. On a later tap that is still denied, a toast is
                // shown. Once permission is granted, the photo is taken.
                if (!cameraClick && !cameraPermission) {
                    PermissionManager.cameraPermission(CreateCircleActivity.this);
                    cameraClick = true;
                    return;
                }
                if (!cameraClick) {
                    cameraClick = true;
                }
                if (!cameraPermission) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "没有相机权限，无法正常使用拍照");
                    return;
                }
                takePhoto();
            }
        }, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //判断权限
                if (!PermissionManager.checkPermission(CreateCircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, "没有文件读写权限，无法正常使用相册");
                    return;
                }
                // The picked image returns to onActivityResult with LOAD_IMAGE_FROM_ALBUM.
                ImageContextUtils.getMediaStoreImageForSingle(CreateCircleActivity.this, LOAD_IMAGE_FROM_ALBUM);
            }
        });
    }


    private void takePhoto() {
        // The value of the returned result is stored in noticeDb, where onActivityResult reads it
        // back to find and later delete the photo.
        result = ImageContextUtils.getImageFromCamera(this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Places the member limit text in the space below the remark area. All the heights are read
     * after layout, because views measure zero before then.
     */
    private void setLimitLayout() {
        final int screenHeight = DisplayUtils.getDisplayMetrics(this).heightPixels;
        final int navigationBarHeight = DisplayUtils.getNavigationBarHeight(this);
        final int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        circleRemarkArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs only once; setting the margins causes
                // another layout pass, which would otherwise call it again.
                circleRemarkArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float f = circleRemarkArea.getTop() + circleRemarkArea.getMeasuredHeight() + frameHead.getMeasuredHeight();
                float availHeight = screenHeight - statusBarHeight - f - navigationBarHeight;
                int realPx = DisplayUtils.getRealPx(CreateCircleActivity.this, 100);
                // Example: a screen of 1920 with status bar 60 and navigation bar 120, and a
                // remark area whose top is 400 and height 300 under a 150 head, gives f = 850 and
                // availHeight = 890. If getRealPx gives 300 and 14sp is 42 px, then top = 890 -
                // 300 - 42 = 548.
                int top = (int) (availHeight - realPx - DisplayUtils.getPxBySp(CreateCircleActivity.this, 14));
                ((RelativeLayout.LayoutParams) memberLimit.getLayoutParams()).setMargins(0, top, 0, 0);
                memberLimit.setPadding(0, 0, 0, realPx);
            }
        });

    }

    /**
     * 上传圈子头像：先上传大图，成功后再上传小图，最后创建圈子
     * @param srcPath      本地图片地址
     * @param uploadPath   上传的相对目录，会拼接"/l.jpg"或"/s.jpg"
     * @param needThumb    true 表示当前上传大图，之后还需上传小图
     */
    private void upyUpload(final String srcPath, final String uploadPath, final boolean needThumb) {

        // If the file is missing, the user is told, the icon is reset and the circle is created
        // with no logo. false is passed because progressDialog, shown on the completion click, is
        // still up and is dismissed in createCircle's callbacks.
        if (!new File(srcPath).exists()) {
            ToastUtils.displayTextShort(CreateCircleActivity.this, "图片压缩失败");
            circleIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list));
            circleIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });
            createCircle("", false);
            return;
        }

        String savePath = uploadPath;
        if (needThumb) {
            savePath += "/l.jpg";
        } else {
            savePath += "/s.jpg";
        }

        // The context goes in through a WeakReference. On success the large upload recurses once
        // with needThumb false for the small file, so the logo path sent to the server is the one
        // returned for the small upload.
        FileUploadModel.uploadFile(new WeakReference<Context>(this), getLoginedUser(), srcPath, savePath, null, null, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(CreateCircleActivity.this, results.getMessage());
                }
                circleIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_my_circle_list));
                circleIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });
                // A failed upload of either file still creates the circle, with an empty logo and
                // the default icon.
                createCircle("", false);
            }

            @Override
            public void onSuccess(Results results) {
                String logoPath = (String) results.getObject();
                if (!needThumb) {// 小图已上传，创建圈子
                    createCircle(logoPath, false);
                } else {// 大图已上传，再上传小图
                    upyUpload(ImageUtils.getCirclePathSmall(CreateCircleActivity.this, circleId), uploadPath, false);
                }
            }
        });
    }

    private void createCircle(String logoPath, boolean isDisplayProgress) {

        // isDisplayProgress controls only the task's own progress display; progressDialog is
        // dismissed in both callbacks even on paths where it was never shown.
        BaseHttpTask task = new BaseHttpTask(this, isDisplayProgress);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                ProgressDialogUtils.dismiss(handler, progressDialog, CreateCircleActivity.this);
                ToastUtils.displayTextShort(CreateCircleActivity.this, "创建成功");
                // The server's reply, not the uploaded path, becomes the broadcast head icon;
                // dataCallback below reads it from the response's "logoPath" field.
                sendSuccessBroadCast((String) results.getObject());
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ProgressDialogUtils.dismiss(handler, progressDialog, CreateCircleActivity.this);
                ToastUtils.displayTextShort(CreateCircleActivity.this, results.getMessage());
                // The button is enabled again so the user can retry; the retry sends the same
                // circleId and, in the upload path, uploads the files again.
                completeBtn.setEnabled(true);
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                return result.getString("logoPath");
            }
        });

        // 设置参数
        Params p = new Params(getLoginedUser().getTicket());

        String createCircleUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/create.json";
        Params p1 = new Params(createCircleUrl);

        Map<String, String> p2Map = new HashMap<String, String>();
        p2Map.put("userId", getLoginedUser().getUserId());
        // ownerType is sent as the numeric value of the logged-in user's type.
        p2Map.put("ownerType", String.valueOf(getLoginedUser().getUserType().getValue()));
        p2Map.put("circleId", circleId);
        p2Map.put("name", name);
        p2Map.put("brief", brief);
        // An empty logo is always sent as an empty string, so the logoPath key is present in every
        // request.
        if (Validators.isEmpty(logoPath)) {
            p2Map.put("logoPath", "");
        } else {
            p2Map.put("logoPath", logoPath);
        }
        Params p2 = new Params(p2Map);
        task.execute(p, p1, p2);
    }
}
