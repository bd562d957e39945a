/*
 * Shows video thumbnails as a view background, triggers large image downloads and looks up cached
 * bitmaps. For a remote thumbnail URL the image is cached under a path built from a hash of the
 * URL: the first call downloads the image and saves it there, and later calls read the saved file
 * directly.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;

import java.io.File;

public class ImageLoaderUtils {
    private static final    String          TAG      = "ImageLoaderUtils";
    /**
     * Created when the class initializes, so it posts to the looper of the thread that first loads
     * this class; the download callback uses it to update the view on that thread.
     */
    private static final    Handler          handler  = new Handler();
    /**
    * @方法描述：加载视频临时图片
    * @返回值：void
    *
    */
    public static void loadVideoMiddleImage(String url, final  RelativeLayout playVideo){
        LogUtils.debug(TAG,"加载小视频缩略图" + url);
        if(Validators.isEmpty(url)) {
        	return ;
        }


        String imageFileUrl = url;
        // Any URL containing "http" anywhere is treated as remote and replaced by its local cache
        // path; other values are used directly as a file path.
        if(imageFileUrl.indexOf("http") != -1){
            //网络地址对应的本地缓存路径
            imageFileUrl  = BitmapUtils.getImageFileUrl(SecurityUtils.encodeByMD5(url),ImageEnums.IMAGE_N);
        }
        if(new File(imageFileUrl).exists()){
            LogUtils.debug(TAG,"缩略图本地位置：" + imageFileUrl);
            //直接显示图片
            Bitmap localBitmap = BitmapUtils.getLoacalBitmap(imageFileUrl);
            if(localBitmap != null) {
                playVideo.setBackgroundDrawable(new BitmapDrawable(localBitmap));
            }
        }else{
            LogUtils.debug(TAG,"加载网络图片");

            // A missing file, remote or not, leads to a download of the original url; the bitmap
            // is then saved to savePath, so a later call takes the file branch.
            final   String savePath =   imageFileUrl;
            SyncImageLoader.downloadImage(0,url, ImageEnums.IMAGE_N, new SyncImageLoader.OnImageLoadListener() {
                @Override
                public void onImageLoad(int position, final Bitmap bitmap, ImageView view,
                                        ImageEnums imageSize) {
                    if(bitmap != null){
                        // The view is changed through the handler instead of directly in the
                        // callback.
                        handler.post(new Runnable() {
							@Override
							public void run() {
								playVideo.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
						});
                        VideoRecordUtil.createVideoThumbnail(savePath,bitmap);
                        LogUtils.debug(TAG,"图片保存本地");
                    }

                }

                @Override
                public void onError(int position, ImageView view, ImageEnums imageSize) {
                    LogUtils.debug(TAG, "图片下载失败");
                }
            },null);



        }

    }
    public static void downLargeImage (String largeUrl){
        LogUtils.debug(TAG,"下载大图 " + largeUrl);
        // No listener is given, so nothing here learns of success or failure.
        SyncImageLoader.downloadImage(0,largeUrl, ImageEnums.IMAGE_L, null,null);

    }
    public static  Bitmap getBitmapFromCache(String picUrl) {
        LogUtils.debug(TAG, "查询缓存对象 " + picUrl);
        Bitmap bitmap = null;
        // The same "http" test as above picks between the local and the remote cache, and both
        // lookups use BitmapDisplayConfigManager.limit200pxConfig.
        if (picUrl.indexOf("http") == -1) {
            bitmap = LocalImageLoaderFace.getBitmapFromCache(picUrl,BitmapDisplayConfigManager.limit200pxConfig);
        } else {
            bitmap = AnBitmapUtilsFace.getBitmapFromCache(picUrl,BitmapDisplayConfigManager.limit200pxConfig);
        }
        return  bitmap;
    }
}
