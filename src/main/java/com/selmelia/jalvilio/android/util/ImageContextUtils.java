/*
 * Starts the system activities that supply images (the gallery picker, an in-app multi-select
 * album, the camera and the system crop action) and gets each result back through
 * startActivityForResult with the caller's code. The camera and crop paths write to files in the
 * app's image folders through Uris from FileProvider7, adding grant flags on API 24 and later so
 * the other app may read and write them. Launch failures are caught and logged rather than thrown.
 */
package com.selmelia.jalvilio.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

import java.io.File;
import java.util.List;

/**
 * 通过媒体库选取、拍照获取图片，系统裁剪
 */
public abstract class ImageContextUtils {

    private static final String TAG = "ImageContextUtils";

    /**
     * 系统图库选一张图片，结果在 data.getData()
     */
    public static void getMediaStoreImage(Activity activity, int resultCode) {
        // The int is used as the request code; if no app handles ACTION_PICK, the exception is
        // only logged and no result comes back.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void getMediaStoreImageForSingle(Activity activity, int resultCode) {
        getMediaStoreImage(activity, resultCode);
    }

    /**
     * 相册多选（learning.AlbumDirectoryActivity → AlbumImageActivity），选中的图片放在 TempAlbumResource
     */
    public static void getMediaStoreImageForMulti(Activity activity, int resultCode, int limitMax) {
        try {
            Intent intent = new Intent();
            // The target is named by a string, so a renamed activity fails only at run time, in
            // the catch below.
            intent.setClassName(activity, "com.selmelia.jalvilio.android.activity.learning.AlbumDirectoryActivity");
            // These extras ask for multiple choice with at most limitMax images.
            intent.putExtra("param.if.multiple.choice", true);
            intent.putExtra("param.limitselect", limitMax);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 拍照：返回照片将写入的Uri，照片路径同时存在 take.pic.temp.url
     */
    public static Result<Uri> getImageFromCamera(Activity activity, int resultCode) {
        Result<Uri> result = new Result<Uri>();
        String imageTempPath = FileUtils.getTempImageDir(activity);
        try {
            File imageDir = new File(imageTempPath);
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            // A random UUID name keeps each photo in its own file.
            String takePicTempPath = imageTempPath + UUIDUtils.createId() + ".jpg";
            Uri uri = FileProvider7.getUriForFile(activity, new File(takePicTempPath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The Uri is set before the permission check, so the caller receives it even when the
            // camera is not started.
            result.setValue(uri);
            // isAllowed is evaluated at any API level, but a missing camera permission stops the
            // launch only on Android 6 (API 23) and later.
            if (!PermissionManager.isAllowed(activity, Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ToastUtils.displayTextShort(activity, "没有相机权限，无法正常使用拍照");
                return result;
            }
            // Stored before launching so that the photo can be located after the camera returns.
            PreferenceModel.instance(activity).putString("take.pic.temp.url", takePicTempPath);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            // Any failure, not only a permission problem, shows the camera-permission toast.
            ToastUtils.displayTextShort(activity, "没有相机权限，无法正常使用拍照");
        }
        return result;
    }

    /**
     * 系统裁剪：1:1，640x640，写到 tempUrl
     */
    public static void getCutImage(Activity activity, Uri uri, int resultCode, String tempUrl) {
        if (uri == null) {
            return;
        }
        // The output folder is created before the crop app is asked to write into it.
        File imgSave = new File(tempUrl);
        File parent = imgSave.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            Uri imgUri = uri;
            // file input is rewritten through FileProvider7, which gives a content Uri on API 24
            // and later that the crop app can read.
            if ("file".equals(imgUri.getScheme())) {
                imgUri = FileProvider7.getUriForFile(activity, new File(imgUri.getPath()));
            }
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(imgUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
            // scale and scaleUpIfNeeded let a smaller source be enlarged to fill 640x640.
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            Uri u = FileProvider7.getUriForFile(activity, imgSave);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 裁剪应用要写输出Uri，需要逐个授权
                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Intent grant flags cover only the data Uri, not a Uri passed in an extra, so
                // each package that can handle the crop intent is granted the output Uri
                // explicitly.
                for (ResolveInfo resolveInfo : resInfoList) {
                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, u,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            // return-data false makes the crop write to EXTRA_OUTPUT instead of returning a bitmap
            // in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }
}
