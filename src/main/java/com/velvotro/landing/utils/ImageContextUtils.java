/*
 * Starts the screens that supply an image, each reporting back through onActivityResult: the
 * system gallery picker, PhoneAlbumActivity in single or multiple mode, the camera, and the crop
 * activity. Every launcher passes its resultCode argument as the request code, so the caller
 * matches the returned image on that value. The camera path writes into a new file under
 * FileUtils.getTempImageDir and records that path in preferences just before launching.
 * getCutImage writes a square 640x640 crop to a path the caller chooses. getImageContentUri maps a
 * file path to a MediaStore content Uri and adds a row when none exists.
 */
package com.velvotro.landing.utils;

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

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.activity.album.PhoneAlbumActivity;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;

import java.io.File;
import java.util.List;

/**
 * 通过媒体库选取、拍照获取图片
 *
 */
public abstract class ImageContextUtils {
    
    private static final String TAG = "ImageContextUtils";
    
    /**
     * ACTION_PICK on the external images collection opens the system gallery. Any failure, such as
     * no app handling the intent, is only printed, so the caller gets no callback.
     */
    public static void getMediaStoreImage(Activity activity, int resultCode){
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Opens PhoneAlbumActivity with the multiple-choice extra set to false and no limit extra.
     */
    public static void getMediaStoreImageForSingle(Activity activity, int resultCode){
        try {
            Intent intent = new Intent();
            intent.setClass(activity, PhoneAlbumActivity.class);
            intent.putExtra("param.if.multiple.choice", false);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Same as the Activity overload, but started from the fragment so the result goes to the
     * fragment's own onActivityResult. If the fragment is detached it has no context, and the
     * failure is caught and printed.
     */
    public static void getMediaStoreImageForSingle(Fragment fragment, int resultCode){
        try {
            Intent intent = new Intent();
            intent.setClass(fragment.getContext(), PhoneAlbumActivity.class);
            intent.putExtra("param.if.multiple.choice", false);
            fragment.startActivityForResult(intent, resultCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * limitMax goes into param.limitselect unchecked, so a zero or negative value is passed
     * through as given.
     */
    public static void getMediaStoreImageForMulti(Activity activity, int resultCode, int limitMax){
        try {
            Intent intent = new Intent();
            intent.setClass(activity, PhoneAlbumActivity.class);
            intent.putExtra("param.if.multiple.choice", true);
            intent.putExtra("param.limitselect", limitMax);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * Adds allowZero under the key "param.alllow.zero", spelled exactly as it stands.
     */
    public static void getMediaStoreImageForMulti(Activity activity, int resultCode, int limitMax, boolean allowZero){
        try {
            Intent intent = new Intent();
            intent.setClass(activity, PhoneAlbumActivity.class);
            intent.putExtra("param.if.multiple.choice", true);
            intent.putExtra("param.limitselect", limitMax);
            intent.putExtra("param.alllow.zero", allowZero);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    
    /**
     * The returned Result holds the content Uri of the file the camera is asked to fill. The image
     * arrives in that file, not in the result intent.
     */
    public static Result<Uri> getImageFromCamera(Activity activity, int resultCode){
        Result<Uri> result = new Result<Uri>();
        
        String imageTempPath = FileUtils.getTempImageDir(activity);
        
        try {
            File imageFile = new File(imageTempPath);
            // The mkdirs result is ignored. A directory that cannot be created only shows up
            // later, when the camera or FileProvider7 fails.
            if(!imageFile.exists()){
                imageFile.mkdirs();
            }
            
            // A new UUID per call gives each capture its own file. The name is appended directly
            // to the directory string.
            String takePictempPath = imageTempPath + UUIDUtils.createId()
                    + ".jpg";
            
            Uri uri = FileProvider7.getUriForFile(activity, new File(takePictempPath));
            
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            
            // From N on, the output is a content Uri, so the camera app needs read and write
            // grants to fill it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            
            // The Uri is set before the permission check, so the Result carries it even when the
            // camera was not launched. It stays empty only if an exception came earlier.
            result.setValue(uri);
            
            boolean sucesss = PermissionManager.isAllowed(activity, Manifest.permission.CAMERA);
            // Runtime permissions exist only from M on, so below M a denied check is skipped and
            // the camera is launched anyway.
            if (!sucesss && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ToastUtils.displayTextShort(ToastUtils.WARNING,
                        "\u6ca1\u6709\u76f8\u673a\u6743\u9650\uff0c\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u62cd\u7167");
                return result;
            }
            // The path is saved under take.pic.temp.url only when the camera is actually started,
            // so the file can be located after it returns.
            PreferenceModel.instance(AppApplication.getContext()).putString("take.pic.temp.url", takePictempPath);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            // Any exception from building the Uri or starting the camera shows the same warning
            // toast as the permission case.
            e.printStackTrace();
            ToastUtils.displayTextShort(ToastUtils.WARNING,
                    "\u6ca1\u6709\u76f8\u673a\u6743\u9650\uff0c\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u62cd\u7167");
        }
        return result;
    }
    
    
    
    /**
     * Starts the system crop action on uri and asks it to write a JPEG to tempUrl. The crop's
     * result code comes back as the request code.
     */
    public static void getCutImage(Activity activity, Uri uri, int resultCode, String tempUrl){
        // A null source returns quietly, and no crop is started.
        if(uri == null){
            return;
        }
        
        // The parent directories are created outside the try, so an exception here reaches the
        // caller rather than being logged.
        File imgSaveHotimg = new File(tempUrl);
        File imageParetnFile = imgSaveHotimg.getParentFile();
        if(!imageParetnFile.exists()){
            imageParetnFile.mkdirs();
        }
        
        try {
            Uri imgUri = uri;
            // file-scheme Uris are turned into content Uris through FileProvider7, because on N
            // and later a file Uri cannot be handed to another app.
            if ("file".equals(imgUri.getScheme())) {
                File imgFile  = new File(imgUri.getPath());
                imgUri = FileProvider7.getUriForFile(activity, imgFile);
            }
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setDataAndType(imgUri, "image/*");
            intent.putExtra("crop", "true");
            // Aspect 1:1 with a 640x640 output forces a square crop whatever the source shape.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);

            // The output file also gets a content Uri. The intent flags cover only the data Uri,
            // so this one is granted below to each matching package.
            Uri u = FileProvider7.getUriForFile(activity, imgSaveHotimg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0要对每个要裁剪的图片或目录授予权限，否则裁剪失败
                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, u,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

            // return-data false makes the crop app write to EXTRA_OUTPUT instead of putting a
            // bitmap in the result extras.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
    		e.printStackTrace();
            LogUtils.error(TAG, e);
        }
    }
    
    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path. If there is
     * none, it inserts one for an existing file. It returns null when the file does not exist, and
     * also whenever insert returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
        		MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        // Only the first match is used if several rows share the path. The cursor is closed on
        // both branches.
        if (cursor != null && cursor.moveToFirst()) {
        	int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // The new row carries only the path. MediaStore assigns the id, and the returned
                // Uri already contains it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
    
}
