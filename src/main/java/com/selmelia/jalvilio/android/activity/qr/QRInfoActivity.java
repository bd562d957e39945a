/*
 * Shows a QR code described by the QRInfo passed in the launching intent: it fills in the title,
 * name, avatar and tip, then generates the code image in a background task and switches between
 * the loaded and failed layouts. The save button captures the content layout as a bitmap, rounds
 * its corners and writes it as a JPEG into the image root directory, asking for storage permission
 * first. For group chat codes, the share button reuses or creates that JPEG, compresses it, cuts
 * it into chat image sizes, builds an image message, uploads it and opens the forwarding screen
 * with the message id. The imagePath and isSaveQR fields are shared between the save and share
 * paths, so a picture already saved on this screen is reused for sharing.
 */
package com.selmelia.jalvilio.android.activity.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.asynctask.CreateQrAsyncTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageCuttingUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 二维码信息页面
 */
public class QRInfoActivity extends BaseActivity {
    public static final String TAG = "QRInfoActivity";
    /**
     * Intent extra key for the serialized QRInfo read in onCreate.
     */
    public static final String PARAM_QR_INFO = "param_qr_info";
    /**
     * Intent extra key for a boolean flag; when it is absent or false, a group chat code is shown
     * as failed even if generation succeeds.
     */
    public static final String PARAM_TIME_SUCCESS = "param.time.success";
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.qr_rlayout)
    private RelativeLayout qrLayout;
    @InjectView(R.id.user_icon)
    private ImageView userIcon;
    @InjectView(R.id.user_name)
    private TextView userName;
    @InjectView(R.id.qr_image)
    private ImageView qrImage;
    @InjectView(R.id.qr_tip)
    private TextView qrTip;
    @InjectView(R.id.share_qr_code)
    private Button shareQrCodeBtn;
    @InjectView(R.id.qr_load_fail)
    private LinearLayout qrLoadFail;
    @InjectView(R.id.contentLayout)
    private LinearLayout contentLayout;

    /**
     * Path of the last JPEG written by viewSaveToImage; the share click builds its upload from
     * this file.
     */
    private String imagePath;
    /**
     * Set once a capture has been written; the share click then skips capturing again and reuses
     * imagePath.
     */
    private boolean isSaveQR = false;
    private QRInfo qrInfo;

    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private CreateQrAsyncTask createQrAsyncTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_info);
        // May be null, in which case initViews wires only the return and save buttons and
        // generates no code.
        qrInfo = (QRInfo) getIntent().getSerializableExtra(PARAM_QR_INFO);
        initViews();
    }

    /**
     * Only request code 3 is handled; when its first permission is granted the picture is saved at
     * once, completing the click that triggered the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty result arrays mean the request was cancelled, and this guard also keeps
        // grantResults[0] from being read out of range.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savePic();
            } else {
                ToastUtils.displayTextShort(this, "没有文件读写权限，无法保存二维码");
            }
        }
    }

    /**
     * Records that the save button has already been pressed once; after that, a click without
     * permission shows a toast instead of asking for it again.
     */
    private boolean saveClick = false;

    /**
     * The capture and write run synchronously on the UI thread, and the save button stays disabled
     * for their whole duration.
     */
    private void savePic() {
        rightBtn.setEnabled(false);
        viewSaveToImage(contentLayout, false);
        rightBtn.setEnabled(true);
    }

    private void initViews() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn.setText("保存");
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // First click without permission asks for it and sets saveClick; later clicks
                // without permission only show the toast; any click with permission saves right
                // away.
                boolean storagePermission = PermissionManager.checkPermission(QRInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (saveClick || storagePermission) {
                    if (!saveClick) {
                        saveClick = true;
                    }
                    if (storagePermission) {
                        savePic();
                    } else {
                        ToastUtils.displayTextShort(QRInfoActivity.this, "没有文件读写权限，无法保存二维码");
                    }
                } else {
                    PermissionManager.readExternalPermission(QRInfoActivity.this);
                    saveClick = true;
                }
            }
        });

        // Without a QRInfo the share button is left unwired and no code image is generated.
        if (qrInfo == null) {
            return;
        }

        shareQrCodeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Stays disabled until compression or upload fails, or until 50 ms after the
                // forwarding screen is opened.
                shareQrCodeBtn.setEnabled(false);

                // A capture happens only if nothing was saved on this screen yet; a failed capture
                // re-enables the button without any toast, because viewSaveToImage stays silent
                // when sharing.
                if (!isSaveQR) {
                    boolean result = viewSaveToImage(contentLayout, true);
                    if (!result) {
                        shareQrCodeBtn.setEnabled(true);
                        return;
                    }
                }

                String imageUuid = null;
                try {
                    imageUuid = UUIDUtils.createId();
                    Uri uri = Uri.fromFile(new File(imagePath));

                    LogUtils.debug(TAG, "照片存放地址：" + uri.getPath());
                    // The compressed copy is written to the temp image directory as uuid.tmp; a
                    // null result from compressImage is treated as failure.
                    String targetName = FileUtils.getTempImageDir(QRInfoActivity.this) + imageUuid + ".tmp";
                    String bmpUrl = ImageUtils.compressImage(QRInfoActivity.this, uri.getPath(), targetName);

                    if (bmpUrl == null) {
                        ToastUtils.displayTextShort(QRInfoActivity.this, "图库图片不正常，请重试");
                        shareQrCodeBtn.setEnabled(true);
                        return;
                    }

                    // The "m" and "l" keys give per-uuid target paths under the chat image
                    // directory; cutingChatImage writes each size there and its return value
                    // becomes contentExtOne.
                    Map<String, String> map = new HashMap<>();
                    map.put("m", FileUtils.getChatImageDir(QRInfoActivity.this) + imageUuid + "/m");
                    map.put("l", FileUtils.getChatImageDir(QRInfoActivity.this) + imageUuid + "/l");

                    String contentExtOne = ImageCuttingUtils.cutingChatImage(QRInfoActivity.this, Uri.parse("file://" + targetName), map);

                    // Builds an image message whose content is the new uuid, sent by the logged-in
                    // user, marked read and in sending state.
                    MsgDetail msg = new MsgDetail("99999999999999999999999999999999", getLoginedUser().getUserId(), "", 0,
                            "99999999999999999999999999999999", true, MsgType.IMAGE.getValue(), imageUuid, new Date(),
                            VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(), 0, new Date());
                    // the large picture that cutingChatImage just wrote
                    String filePath = map.get("l");
                    // Remote path of the large picture, e.g. uuid abc gives "/upload/chat/" +
                    // index name + "abc/l.jpg".
                    String fileUrl = "/upload/chat/" + DateUtils.getIndexName() + imageUuid
                            + "/l" + ".jpg";
                    msg.setContentExtOne(contentExtOne);
                    msg.setContentExt(fileUrl);
                    // File type 0 is not the chained type 1, so a successful upload goes straight
                    // to forwardToChat after this single file.
                    doUploadTask(msg, filePath, 0);

                } catch (IOException e) {
                    ToastUtils.displayTextShort(QRInfoActivity.this, "图片压缩失败！");
                    e.printStackTrace();
                    shareQrCodeBtn.setEnabled(true);
                }
            }
        });
        title.setText(qrInfo.getTitle());
        userName.setText(qrInfo.getName());

        // A missing icon URL or one not starting with "http" gets a built-in icon chosen by type;
        // any other type leaves the icon the layout sets.
        if (Validators.isEmpty(qrInfo.getIconUrl()) || !qrInfo.getIconUrl().startsWith("http")) {
            switch (qrInfo.getQrCodeEnum()) {
                case USER:
                    userIcon.setImageResource(R.drawable.avatar_default_round);
                    break;
                case CIRCLE:
                    userIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_circle));
                    break;
                case CLAZZ:
                    userIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_class));
                    break;
                default:
                    break;
            }
        } else {
            BitmapUtils.loadImg4Url(this, userIcon, qrInfo.getIconUrl(), ImageEnums.AVATAR_SMALL_10R);
        }
        // After the first layout pass, the height is set to the measured width so the code area is
        // square, and the listener removes itself so this runs only once.
        qrLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                qrLayout.getLayoutParams().height = qrLayout.getWidth();
                qrLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The code image itself is fixed at 240 dp square whatever the screen width.
        qrImage.getLayoutParams().width = (int) DisplayUtils.getPxByDp(240);
        qrImage.getLayoutParams().height = (int) DisplayUtils.getPxByDp(240);

        qrTip.setText(qrInfo.getTip());

        createQrImage();
    }

    /**
     * 生成二维码
     */
    private void createQrImage() {
        // Read once before generation starts; when false, the success callback shows a group chat
        // code as failed.
        boolean isTimeSuccess = getIntent().getBooleanExtra(PARAM_TIME_SUCCESS, false);
        createQrAsyncTask = new CreateQrAsyncTask();
        createQrAsyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // Skips all view updates if the activity is already closing when the task returns.
                if (QRInfoActivity.this.isFinishing()) {
                    return;
                }
                if (!isTimeSuccess && qrInfo.getQrCodeEnum() == QRCodeEnum.GROUP_CHAT) {
                    // 群聊二维码时间校验未通过，视为加载失败
                    loadFailedView();
                    return;
                }
                // The result object is the generated Bitmap; when it is null the previous image
                // stays, yet the screen is still switched to the loaded state.
                Bitmap bitmap = (Bitmap) results.getObject();
                if (bitmap != null) {
                    qrImage.setImageBitmap(bitmap);
                }
                rightBtn.setVisibility(View.VISIBLE);
                qrLoadFail.setVisibility(View.GONE);
                qrTip.setVisibility(View.VISIBLE);
                // Only group chat codes can be shared; for every other type the share button is
                // hidden.
                if (qrInfo.getQrCodeEnum() == QRCodeEnum.GROUP_CHAT) {
                    shareQrCodeBtn.setVisibility(View.VISIBLE);
                } else {
                    shareQrCodeBtn.setVisibility(View.GONE);
                }
            }
        });

        createQrAsyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                loadFailedView();
            }
        });
        // The QR content URL is the task's only parameter.
        createQrAsyncTask.execute(qrInfo.getUrl());
    }

    /**
     * 加载失败
     */
    private void loadFailedView() {
        rightBtn.setVisibility(View.GONE);
        qrImage.setImageResource(R.drawable.img_ewm_error);
        qrLoadFail.setVisibility(View.VISIBLE);
        qrTip.setVisibility(View.GONE);
        shareQrCodeBtn.setVisibility(View.GONE);
    }

    /**
     * 保存二维码到相册
     */
    private boolean viewSaveToImage(View view, boolean isShare) {
        if (!ContextUtils.hasSdCard()) {
            if (!isShare) {
                ToastUtils.displayTextShort(this, "SD卡不存在，无法保存二维码");
            }
            return false;
        }
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // 获取当前View的bitmap
        Bitmap bitmap = loadBitmapFromView(view);
        view.destroyDrawingCache();
        if (bitmap == null) {
            if (!isShare) {
                ToastUtils.displayTextShort(this, "二维码保存失败");
            }
            return false;
        }
        // Rounds the capture's corners with radius 10 before saving; a null result counts as a
        // failed save.
        bitmap = RoundImageView.getCornerBitmap(bitmap, 10);
        if (bitmap == null) {
            if (!isShare) {
                ToastUtils.displayTextShort(this, "二维码保存失败");
            }
            return false;
        }
        // 保存bitmap至本地
        String rootDir = FileUtils.getImageRootDir(this);
        File rootFile = new File(rootDir);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // Each save gets a fresh uuid file name, so repeated saves leave separate files and
        // imagePath points at the newest one.
        imagePath = rootDir + UUIDUtils.createId() + ".jpg";
        boolean saveBitSuccess = BitmapUtils.saveBitmap2Local(bitmap, imagePath, 90);
        if (saveBitSuccess) {
            LogUtils.debug(TAG, "保存的二维码地址imagePath=" + imagePath);
            // Scanning registers the new file with the media store so gallery apps can show it.
            MediaScannerConnection.scanFile(this, new String[] { imagePath }, null, null);
            isSaveQR = true;
            if (!isShare) {
                ToastUtils.displayTextShort(this, "二维码成功保存到相册");
            }
        } else {
            if (!isShare) {
                ToastUtils.displayTextShort(this, "二维码保存失败");
            }
        }
        return saveBitSuccess;
    }

    /**
     * Draws the view onto a white ARGB_8888 bitmap of its current size, so transparent areas come
     * out white; the view must already be laid out, since a zero width or height makes
     * Bitmap.createBitmap throw.
     */
    private Bitmap loadBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        // 生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 利用bitmap生成画布
        canvas.drawColor(Color.WHITE);
        // 把view中的内容绘制在画布上
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Uploads filePath to the remote path held in contentExt. On success, file type 1 chains a
     * second upload of the "m" size as type 2, and any other type opens the forwarding screen. On
     * failure, any server message is shown through the handler and the share button is re-enabled.
     */
    private void doUploadTask(final MsgDetail msgDetail, final String filePath, final int fileType) {
        final int fType = fileType;
        LogUtils.debug("uploadTask", "Task begin:" + fileType);
        // 上传文件
        FileUploadModel.uploadFile(new WeakReference<>(QRInfoActivity.this),
                getLoginedUser(), filePath, msgDetail.getContentExt(), null,
                null, new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        LogUtils.debug("uploadTask", "Task success:" + fType);
                        StringUtil.getBytes((String) results.getObject(), "utf-8");
                        if (fType == 1) {
                            String uuid = msgDetail.getContent();
                            // The chained step derives both the local "m" file and its remote path
                            // from the uuid kept in the message content, ending in "/m.jpg".
                            String filePath = FileUtils.getDrawableFileName(uuid + "/" + "m");
                            String fileUrl = "/upload/chat/"
                                    + DateUtils.getIndexName()
                                    + uuid
                                    + "/" + "m" + ".jpg";
                            msgDetail.setContentExt(fileUrl);
                            doUploadTask(msgDetail, filePath, 2);
                        } else {
                            forwardToChat(msgDetail, msgDetail.getId());
                        }
                    }

                    @Override
                    public void onFailed(Results results) {
                        LogUtils.debug("uploadTask", "Task failed:" + fType);
                        if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort2Handler(
                                    QRInfoActivity.this, results.getMessage(),
                                    handler);
                        }
                        shareQrCodeBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Stores the message as a temporary detail so the forwarding screen can find it by id, then
     * opens that screen flagged as a group QR share.
     */
    private void forwardToChat(MsgDetail msgDetail, String id) {

        if (msgDetail != null) {
            DBManager.getMsgDetailDaoAdapter().addTempDetail(msgDetail);
        }

        // Re-enables sharing shortly after, through the handler, rather than in the same call that
        // starts the new activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareQrCodeBtn.setEnabled(true);
            }
        }, 50);

        Intent intent = new Intent(this, ForwordActivity.class);
        intent.putExtra(ForwordActivity.PARAM_MSGID, id);
        intent.putExtra(ForwordActivity.IS_GROUP_QR_SHARE, true);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancels with interruption only while the generation task is running; a task that is
        // pending or finished is left alone.
        if ((createQrAsyncTask != null) && (createQrAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
            createQrAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

}
