/*
 * Starts image-picking flows for an Activity or Fragment and maps image files to MediaStore URIs.
 * Each picker method builds an Intent and calls startActivityForResult, so the chosen image comes
 * back through the caller's onActivityResult with the same requestCode. The album variants
 * configure PhoneAlbumActivity through boolean and int extras. Camera capture and crop both write
 * to files shared through FileProvider7 URIs and grant read/write access on Android N and later.
 * Launch failures are printed or shown as a toast instead of being thrown.
 */
package com.selmelia.jyt.tool.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.activity.album.PhoneAlbumActivity;

import java.io.File;
import java.util.List;

public abstract class ImageContextUtils {

    private static final String TAG = ImageContextUtils.class.getSimpleName();

    /**
     * Uses the system ACTION_PICK chooser over external MediaStore images instead of
     * PhoneAlbumActivity. If no app can handle it, the exception is printed and nothing launches.
     */
    public static void getMediaStoreImage(Activity activity, int requestCode) {
        try {
            Intent wallpaperPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(wallpaperPickerIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets "param.if.multiple.choice" to false and passes no limit extra.
     */
    public static void getMediaStoreImageForSingle(Activity activity, int requestCode) {
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(activity, PhoneAlbumActivity.class);
            mIntent.putExtra("param.if.multiple.choice", false);
            activity.startActivityForResult(mIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without launching when the fragment is null or not attached, since getContext is
     * then null. The result goes to the fragment's own onActivityResult.
     */
    public static void getMediaStoreImageForSingle(Fragment fragment, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(fragment.getContext(), PhoneAlbumActivity.class);
            mIntent.putExtra("param.if.multiple.choice", false);
            fragment.startActivityForResult(mIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * limit is passed as "param.limitselect". This overload sets no zero-selection or
     * original-image extras, so PhoneAlbumActivity's defaults apply.
     */
    public static void getMediaStoreImageForMulti(Activity activity, int requestCode, int limit) {
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(activity, PhoneAlbumActivity.class);
            mIntent.putExtra("param.if.multiple.choice", true);
            mIntent.putExtra("param.limitselect", limit);
            activity.startActivityForResult(mIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the multi-choice picker with a limit, plus the hasOri flag under "param.has.ori".
     */
    public static void getMediaStoreImageForMultiShowOri(Activity activity, int requestCode, int limit, boolean hasOri) {
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(activity, PhoneAlbumActivity.class);
            mIntent.putExtra("param.if.multiple.choice", true);
            mIntent.putExtra("param.limitselect", limit);
            mIntent.putExtra("param.has.ori", hasOri);
            activity.startActivityForResult(mIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the multi-choice picker with a limit, plus allowZero under "param.alllow.zero"; the
     * key is spelled exactly as PhoneAlbumActivity must read it.
     */
    public static void getMediaStoreImageForMulti(Activity activity, int requestCode, int limit, boolean allowZero) {
        try {
            Intent mIntent = new Intent();
            mIntent.setClass(activity, PhoneAlbumActivity.class);
            mIntent.putExtra("param.if.multiple.choice", true);
            mIntent.putExtra("param.limitselect", limit);
            mIntent.putExtra("param.alllow.zero", allowZero);
            activity.startActivityForResult(mIntent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 拍照选择照片 */
    public static Result<Uri> getImageFromCamera(Activity activity, int requestCodeChoosePhoto) {
        // The returned Result holds the output URI the camera will write to. It is set before the
        // permission check, so it is non-null even when the camera is not launched; it is null
        // only if an exception occurred.
        Result<Uri> result = new Result<Uri>();
        String tempUrlPath = FileUtils.getTempImageDir(JytApplication.getContext());
        try {
            File file = new File(tempUrlPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The file name is appended to the directory string without a separator. A random id
            // is used so each capture gets a new file.
            String tempFileName = tempUrlPath + UUIDUtils.createId() + ".jpg";
            Intent tFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File cameraFile = new File(tempFileName);
            Uri outputFileUri = FileProvider7.getUriForFile(activity, cameraFile);
            // Grant flags let the camera app write to the FileProvider content URI, which is
            // needed from Android N on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tFromCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tFromCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            tFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            result.setValue(outputFileUri);
            // On devices below M, camera permission is granted at install time, so the camera is
            // launched without this check there.
            if (!PermissionManager.isAllowed(activity, Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 没有权限，

                ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
            } else {
                // Stores the plain file path under "take.pic.temp.url" before launching, so the
                // file can be found after the camera returns.
                PreferenceModel.instance(JytApplication.getContext()).putString("take.pic.temp.url", tempFileName);
                activity.startActivityForResult(tFromCamera, requestCodeChoosePhoto);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setValue(null);

            ToastUtils.displayTextShort(ToastUtils.WARNING, "无法启动相机拍照");

        }
        return result;
    }

    /**
     * Does nothing for a null source URI. The parent directory of iconPath is created first, so
     * the crop app can write the output file there.
     */
    public static void getCutImage(Activity activity, Uri originalUri, int requestCode, String iconPath) {
        if (originalUri == null) {
            return;
        }

        File file = new File(iconPath);
        File p = file.getParentFile();
        if (!p.exists()) {
            p.mkdirs();
        }

        try {
            if ("file".equals(originalUri.getScheme())) {
                originalUri = FileProvider7.getUriForFile(activity, new File(originalUri.getPath()));
            }
            Intent tIntent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                tIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            tIntent.setDataAndType(originalUri, "image/*");
            tIntent.putExtra("crop", "true");
            // Requests a square 1:1 crop scaled to 640x640 pixels, enlarging smaller images if
            // needed.
            tIntent.putExtra("aspectX", 1);
            tIntent.putExtra("aspectY", 1);
            tIntent.putExtra("outputX", 640);
            tIntent.putExtra("outputY", 640);
            tIntent.putExtra("scale", true);
            tIntent.putExtra("scaleUpIfNeeded", true);

            Uri finaluri = FileProvider7.getUriForFile(activity, file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each activity that can handle the crop intent gets explicit read/write
                // permission on the output URI, because the intent flags grant access only to its
                // data URI, not to the URI in EXTRA_OUTPUT.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(tIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, finaluri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            tIntent.putExtra(MediaStore.EXTRA_OUTPUT, finaluri);

            // With return-data false, the cropped image is written to EXTRA_OUTPUT instead of
            // being returned as a Bitmap in the result Intent.
            tIntent.putExtra("return-data", false);
            tIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            tIntent.putExtra("noFaceDetection", true); // no face detection
            activity.startActivityForResult(tIntent, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used. The cursor is closed before the URI is built,
            // on this path and on the else path.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

}
