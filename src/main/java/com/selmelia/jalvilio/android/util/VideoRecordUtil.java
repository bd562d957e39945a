/*
 * Grabs the first frame of a video file as a Bitmap, and hands a Bitmap to BitmapUtils for saving
 * under a given path.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.selmelia.jalvilio.android.enums.ImageEnums;

import java.util.concurrent.TimeUnit;

public class VideoRecordUtil {
	private static final String TAG = "VideoRecordUtil";
	
	/**
	 * Returns null when the source cannot be read or no frame exists at time zero. The retriever
	 * is released in finally whether or not extraction failed.
	 */
	public static Bitmap getVideoThumbnail(String path) {
	    Bitmap bitmap = null;
	    LogUtils.debug(TAG, "获取视频缩略图");
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	        retriever.setDataSource(path);
	        // Zero milliseconds converts to zero microseconds, the unit getFrameAtTime expects, so
	        // this asks for the frame at the very start.
	        bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(0));
	    } catch (IllegalArgumentException e) {
	        e.printStackTrace();
	    } catch (RuntimeException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            retriever.release();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    if(bitmap == null){
	        return null;
	    }
	    LogUtils.debug(TAG, "bitmap.width = "+bitmap.getWidth() + "bitmap.height = "+bitmap.getHeight());
		return bitmap;
	}
	
	public static void createVideoThumbnail(String path, Bitmap bitmap) {
		BitmapUtils.saveBitmap2FileNameByType(bitmap, path, ImageEnums.IMAGE_N);
	}
	
}
