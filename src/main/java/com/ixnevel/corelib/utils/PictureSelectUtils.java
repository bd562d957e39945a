/*
 * Drives a pick-then-crop flow for a photo from the camera or the gallery, for a host Activity or
 * support Fragment passed as Object. startCameraPick or startGalleryPick records the callback and
 * Options on the shared singleton and launches the picker. The host must forward its
 * onActivityResult to onActivityResultCb, which decodes the chosen image, hands it to CutActivity
 * through static fields and launches it with REQUEST_CODE_CROP. When that crop result comes back,
 * the callback receives CutActivity.mLastBitmap and mStoreFile. Because all state sits on one
 * instance, a new pick replaces the callback and Options of any earlier one.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.ixnevel.corelib.ui.CutActivity;

import java.io.File;

public class PictureSelectUtils {
    /**
     * These request codes come back through onActivityResultCb, and the host must pass them on
     * unchanged.
     */
    public static final int REQUEST_CODE_CAMERA = 10000;
    public static final int REQUEST_CODE_GALLERY = 10001;
    public static final int REQUEST_CODE_CROP = 10002;
    /**
     * Set by each start call and invoked only after a crop result that left a bitmap.
     */
    public EpzPictureSelectedCallback mEpzPictureSelectedCallback;
    private static PictureSelectUtils mInstance;

    /**
     * Lazily creates the single instance, so every caller shares its callback, Options and store
     * file.
     */
    public static PictureSelectUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PictureSelectUtils();
        }
        return mInstance;
    }

    private PictureSelectUtils() {

    }


    /**
     * 剪裁图片文件存储的文件
     */
    private File mStoreFile;
    /**
     * Options of the pick in progress. Camera results dereference it, so a start call must come
     * before onActivityResultCb.
     */
    public Options mOptions;

   /**
    * o must be the Activity or Fragment that started the pick. resultCode is read only to remove
    * the empty camera row on cancel; otherwise a cancelled pick stops only because data or the
    * decoded bitmap is null.
    */
   public void onActivityResultCb(Object o,int requestCode, int resultCode, Intent data){
       switch (requestCode) {
           case REQUEST_CODE_CAMERA:
               //相机
               if(o==null){
                   break;
               }
               // An object that is neither an Activity nor a Fragment falls through both branches,
               // and nothing happens.
               if (o instanceof Activity){
                   Activity activity=(Activity)o;
                   if (resultCode == Activity.RESULT_CANCELED && mOptions.uri != null) {
                       activity.getContentResolver().delete(mOptions.uri, null, null);
                       break;
                   }
                   // The camera wrote the photo to mOptions.uri, passed as EXTRA_OUTPUT, so the
                   // bitmap is decoded from there rather than from data.
                   Bitmap bm = ImageCutUtils.getPicturesBitmap(activity,
                           mOptions.uri);
                   if (bm != null) {
                       Intent intentZoomPic = new Intent(activity,
                           CutActivity.class);
                       // The bitmap and Options reach CutActivity through static fields rather
                       // than Intent extras, so they are set before it starts.
                       CutActivity.mBitmap = bm;
                       CutActivity.mOptions=mOptions;
                       activity.startActivityForResult(intentZoomPic,
                           REQUEST_CODE_CROP);
                   }
               }else if (o instanceof Fragment){
                   Fragment fragment=(Fragment)o;
                   if (resultCode == Activity.RESULT_CANCELED && mOptions.uri != null) {
                       fragment.getActivity().getContentResolver().delete(mOptions.uri, null, null);
                       break;
                   }
                   Bitmap bm = ImageCutUtils.getPicturesBitmap(fragment.getActivity(),
                           mOptions.uri);
                   if (bm != null) {
                       Intent intentZoomPic = new Intent(fragment.getActivity(),
                           CutActivity.class);
                       CutActivity.mBitmap = bm;
                       CutActivity.mOptions=mOptions;
                       // Starting from the fragment routes the crop result to the fragment's
                       // onActivityResult, which must also forward to this method.
                       fragment.startActivityForResult(intentZoomPic,
                           REQUEST_CODE_CROP);
                   }
               }
               break;
           case REQUEST_CODE_GALLERY:
               //相册
               if (data != null&&o!=null) {
                   if (o instanceof Activity){
                       Activity activity=(Activity)o;
                       // Gallery results carry the picked image's content URI in data.getData().
                       Bitmap bm = ImageCutUtils.getPicturesBitmap(activity,
                           data.getData());
                       if (bm != null) {
                           Intent intentZoomPic = new Intent(activity,
                               CutActivity.class);
                           CutActivity.mBitmap = bm;
                           CutActivity.mOptions=mOptions;
                           activity.startActivityForResult(intentZoomPic,
                               REQUEST_CODE_CROP);
                       }
                   }else if (o instanceof Fragment){
                       Fragment fragment=(Fragment)o;
                       Bitmap bm = ImageCutUtils.getPicturesBitmap(fragment.getActivity(),
                           data.getData());
                       if (bm != null) {
                           Intent intentZoomPic = new Intent(fragment.getActivity(),
                               CutActivity.class);
                           CutActivity.mBitmap = bm;
                           CutActivity.mOptions=mOptions;
                           fragment.startActivityForResult(intentZoomPic,
                               REQUEST_CODE_CROP);
                       }
                   }
               }
               break;

           case REQUEST_CODE_CROP:
               // The crop result is judged only by CutActivity.mLastBitmap; resultCode and data
               // are not consulted.
               if (CutActivity.mLastBitmap != null) {
                   setPicToView(data);
               }
               break;
           default:
               break;
       }
   }

    /**
     * 获取相片入口
     *
     * @param mEpzPictureSelectedCallback 选择图片后回调
     * @param options                     当前剪裁相关的参数
     */
    public void startCameraPick(Object context,
                                EpzPictureSelectedCallback mEpzPictureSelectedCallback, Options options) {
        // A null host returns before any state is changed.
        if(context==null){
            return;
        }
        this.mEpzPictureSelectedCallback = mEpzPictureSelectedCallback;
        if (options != null) {
            this.mOptions = options;
        } else {
            this.mOptions = new Options();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting an empty MediaStore image row titled with storeFileName yields the content URI
        // that the camera app writes to.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, mOptions.storeFileName);
        if (context instanceof Activity){
            Activity mContext= (Activity)context;
            mOptions.uri = mContext.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }else if (context instanceof Fragment){
            Fragment mContext= (Fragment)context;
            mOptions.uri = mContext.getActivity().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // If context is neither an Activity nor a Fragment, uri keeps whatever the passed Options
        // held, and the launch below does nothing.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOptions.uri);
         startActivityForResult(context, intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 获取相册入口
     *
     * @param mEpzPictureSelectedCallback 选择图片后回调
     * @param options                     当前剪裁相关的参数
     */
    public void startGalleryPick(Object context,
                                 EpzPictureSelectedCallback mEpzPictureSelectedCallback, Options options) {
        if(context==null){
            return;
        }
        this.mEpzPictureSelectedCallback = mEpzPictureSelectedCallback;
        if (options != null) {
            this.mOptions = options;
        } else {
            this.mOptions = new Options();
        }
        // The gallery flow is the only place mStoreFile is assigned, so after a camera pick the
        // callback gets the file left by an earlier gallery pick, or null.
        mStoreFile = new File(Environment.getExternalStorageDirectory(),
                mOptions.storeFileName);
        Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
        getImageByalbum.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(context, getImageByalbum,
                REQUEST_CODE_GALLERY);
    }

    private void startPhotoZoom(Object context, Uri uri) {
        try {
            Options options = mOptions;
            // Builds a system crop Intent in which -1 in Options means unset: 1:1 aspect when both
            // aspect values are -1, and 200 px for each unset output side.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", true);
            // The 1:1 default applies only when both are -1; aspectX=4 with aspectY=-1 sends 4 and
            // -1 unchanged.
            if (options.aspectX == -1 && options.aspectY == -1) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            } else {
                intent.putExtra("aspectX", options.aspectX);
                intent.putExtra("aspectY", options.aspectY);
            }

            if (options.cropWidth == -1) {
                intent.putExtra("outputX", 200);
            } else {
                intent.putExtra("outputX", options.cropWidth);
            }

            if (options.cropHeight == -1) {
                intent.putExtra("outputY", 200);
            } else {
                intent.putExtra("outputY", options.cropHeight);
            }

            intent.putExtra("scaleUpIfNeeded", true);// 去黑边
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            // Cropped output goes to mStoreFile. With isBigPicture false, the crop app is also
            // asked to return the bitmap in the result Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mStoreFile));
            intent.putExtra("return-data", !options.isBigPicture);
            startActivityForResult(context, intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPicToView(Intent intent) {
        // A null callback drops the result, and the intent argument is not read.
        if (mEpzPictureSelectedCallback != null) {
            mEpzPictureSelectedCallback.onPictureSelectedCallback(
                    CutActivity.mLastBitmap, mStoreFile);
        }
    }

    /**
     * 向Activity中添加startActivityForResult方法
     */
    public void startActivityForResult(Object context, Intent data, int requestCode) {
        if(context==null){
            return;
        }
        // Fragment is the support-library class, so a platform android.app.Fragment matches
        // neither branch and is ignored.
        if (context instanceof Activity){
            Activity mContext=(Activity)context;
            mContext.startActivityForResult(data, requestCode);
        }else if (context instanceof Fragment){
            Fragment mContext=(Fragment)context;
            mContext.startActivityForResult(data, requestCode);
        }
    }

    public static class Options {
        /**
         * Used as the MediaStore title for camera captures and as the file name under external
         * storage for gallery picks.
         */
        public String storeFileName = "zaoyi_pic.jpeg"; // 存储的文件名
        /**
         * -1 marks crop size and aspect as unset, and startPhotoZoom substitutes defaults for
         * them.
         */
        public int cropWidth = -1;
        public int cropHeight = -1;
        public int aspectX = -1;
        public int aspectY = -1;
        public boolean isBigPicture = true; // 返回策略(是否返回大图片),默认true
        public boolean fixedAspectRatio = true; // 是否固定剪裁框尺寸
        public int aspectRatioX = 1; // 剪裁框宽度
        public int aspectRatioY = 1; // 剪裁框高度
        public int decodeWidth = 200;
        public int decodeHeight = 200;
        /**
         * Filled in by startCameraPick with the MediaStore row the camera writes to.
         */
        public Uri uri;

        public Options() {
        }

        public Options(String filename) {
            storeFileName = filename;
        }
    }

    public interface EpzPictureSelectedCallback {
        void onPictureSelectedCallback(Bitmap bitmap, File file);
    }
}
