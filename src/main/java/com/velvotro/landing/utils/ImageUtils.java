package com.velvotro.landing.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.velvotro.landing.R;
import com.velvotro.landing.AppApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片相关
 */
public abstract class ImageUtils {

    /**
     * 根据分贝长度获取bitmap
     * @param context
     * @param decibels 音量分贝 应该是0到1.0之间
     * @return
     */
    public static Bitmap getVoiceBitmap(Context context, float decibels){
        LogUtils.debug("ImageUtils", decibels+"");
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.jyt_yuyinkuang_icon02);

        Bitmap alphaBitmap = Bitmap.createBitmap (bitmap.getWidth (),
                bitmap.getHeight (), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas (alphaBitmap);

        Paint paint = new Paint ();

        // Only the bottom part of the icon, in proportion to decibels, is kept. With a 100 px icon
        // and 0.3, top is 70 and rows 70 to 100 stay visible.
        float top = bitmap.getHeight ()*(1-decibels);
        Rect rect = new Rect (0, (int)top,
                bitmap.getWidth (), bitmap.getHeight ());
        RectF rectF = new RectF (rect);

        paint.setAntiAlias (true);
        canvas.drawARGB (0, 0, 0, 0); 
        canvas.drawRect (rect, paint);
        // SRC_IN keeps icon pixels only where the rectangle was just painted, so the rectangle
        // acts as a mask over a transparent canvas.
        paint.setXfermode (new PorterDuffXfermode (PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap (bitmap, rect, rectF, paint);
        
        return alphaBitmap;
    }
    
    
    /**
     * 获取旋转角度
     * @param context
     * @param uri
     * @return
     */
    public static int getBitmapDegree(Context context, Uri uri) {
    	String photoPath = "";
    	
    	// A content URI is resolved to a file path through the media DATA column. Any other URI
    	// uses its path directly, so a file URI must name a real file.
    	if(uri.toString().contains("content://")){
	        try {  
	        	String[] proj = { MediaStore.Images.Media.DATA }; 
	        	Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);   
	        	try {
	        	if(cursor!=null && cursor.moveToFirst()){
		            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);     
		            photoPath = cursor.getString(column_index);  
	        	}
	        	} finally {
	        		if(cursor!=null){
	        			cursor.close();
	        		}
	        	}
	    	} catch (Exception e) {
	    		LogUtils.error("error.out", e.getMessage(), e);  
	        }  
    	} else {
    		photoPath = uri.getPath();
    	}
    	
    	// Without a path there is no EXIF data to read, so the image is treated as unrotated.
    	if(Validators.isEmpty(photoPath)){
    		return 0;
    	}
    	
    	LogUtils.debug("debug.out", "ImageUtils:"+photoPath);
    	
        int degree = 0;
        try {  
        	ExifInterface exifInterface = new ExifInterface(photoPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);  
            // Only the three pure rotation tags are mapped. Mirrored orientations and unreadable
            // files give 0.
            switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            }  
        } catch (IOException e) {  
        	LogUtils.error("error.out", e.getMessage(), e);
        }  
        return degree;  
    }  
    
    
    /**
     * 获取图片描述
     * @param path
     * @return
     */
    public static String getImageTips(String path){
    	if(Validators.isEmpty(path)){
            return "";
        }
    	
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	
    	// Only bounds are read. If decoding fails, BitmapFactory sets both sizes to -1, giving
    	// "-1,-1".
    	BitmapFactory.decodeFile(path, options);
    	
    	StringBuilder result = new StringBuilder();
    	result.append(options.outWidth).append(",").append(options.outHeight);
        
    	LogUtils.debug("debug.out", "图片规格：" + result.toString());
    	
    	return result.toString();
    }
    
    /**
     * 压缩图片
     * @param context
     * @param pathOrig
     * @param pathTo
     * @return
     */
    public static String compressImage(Context context, String pathOrig, String pathTo){
    	// Catching Throwable turns OutOfMemoryError into a null result, which callers treat as a
    	// bad image. On success the path of the compressed file is returned.
    	try {
    		return changeOppositeSizeMayDegree(context, pathOrig, pathTo) == null ? null : pathTo;
		} catch (Throwable e) {
			LogUtils.error("error.out", e.getMessage(), e);
		}
    	
    	return null;
    }

    /**
     * 按大小缩放图片：PNG数据超过 maxSizeKb 时按比例缩小
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        double sizeKb = baos.toByteArray().length / 1024d;
        if (sizeKb <= maxSizeKb) {
            return bitmap;
        }
        double scale = Math.sqrt(sizeKb / maxSizeKb);
        int width = Math.max(1, (int) (bitmap.getWidth() / scale));
        int height = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    
    /**
     * 根据采样倍数压缩图片
     *
     * @param pathOrig
     * @param pathTo
     */
    private static Bitmap changeOppositeSizeMayDegree(Context context,
    		String pathOrig, String pathTo) {
    	OutputStream out = null;
    	Bitmap newBitmap = null;
    	try {
			/*************************保存图片*************************/
			Bitmap sampledBitmap = revitionImageSize(context, Uri.parse("file://" + pathOrig), 1280);
			
			// The source is decoded downsampled toward 1280 wide before rotating, which bounds the
			// memory used by the rotated copy.
			if(sampledBitmap == null) {
				LogUtils.error("error.out", "decodeSampledBitmapFromFile时图片返回null，估计是内存溢出，重启");
				return null;
			}
			
			//图片方向兼容性处理
			int degress = getBitmapDegree(context, Uri.parse(pathOrig));
			LogUtils.debug("debug.out", "------三星图片角度："+degress);
			// The rotation is baked into the pixels. Bitmap.compress writes no EXIF orientation,
			// so later reads of the written file report 0 degrees.
			newBitmap = rotateBitMap(sampledBitmap, degress, context);
			
			File file = new File(pathTo);
			createParentDirs(file);
			
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			if(!newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)){
				newBitmap = null;
			}
		} catch (Exception e) {
			LogUtils.error("error.out", e.getMessage(), e);
			newBitmap = null;
		} finally{
			if(out != null){
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					newBitmap = null;
				}
			}
		}
    	// It is null if decoding gave null, an exception was thrown, or the file could not be
    	// written.
    	return newBitmap;
    }
    
    private static void createParentDirs(File file){
    	File parentDir = file.getParentFile();
    	if(!parentDir.exists() || !parentDir.isDirectory()){ //如果父目录不存在或者不是目录
    		parentDir.mkdirs();
    	}
    }
    
    /**
     * 改变图片的尺寸
     * @param context
     * @param uri
     * @param reqWidth
     * @return
     * @throws IOException 
     */
    private static Bitmap revitionImageSize(Context context, Uri uri, int reqWidth) throws IOException {
    	InputStream input = context.getContentResolver().openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        
        // For tall images the height bound grows by the integer height/width multiple. 1000x3500
        // with 1280 gives 1280*3 = 3840.
        int reqHeight = reqWidth;
        //如果是长图则按高宽的倍数放大目标高度
		if(options.outHeight>options.outWidth){
			reqHeight = reqWidth*(options.outHeight/options.outWidth);
		}
        // The first stream was used up by the bounds pass, so the real decode opens a second one.
        InputStream in = context.getContentResolver().openInputStream(uri); 
        //这一次的bitmap是完整的图片数据
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight) ;
        options.inJustDecodeBounds = false;
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(in, null, options); 
        } finally {
		    in.close(); 
        }

        return bm;
    }
    
    public static Bitmap rotateBitMap(Bitmap newBitmap, int degress){
    	
		if (newBitmap == null) {
			return null;
		}
		
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(degress);
		Bitmap tempBitmap = null;
		try {
			LogUtils.debug("debug.out", "创建图片:w" + newBitmap.getWidth() + "h"
					+ newBitmap.getHeight());
			
			tempBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
					newBitmap.getWidth(), newBitmap.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
			LogUtils.error("error.out", "旋转图片时内存溢出", e);
		}

		// If rotation ran out of memory, the unrotated input is returned.
		if (tempBitmap == null) {
			tempBitmap = newBitmap;
		}
		if (newBitmap.isRecycled()) {
			newBitmap.recycle();
		}
		
		return tempBitmap;
		
    }
    
    /**
     * 旋转图片
     * @param newBitmap
     * @param degress
     * @return
     */
    private static Bitmap rotateBitMap(Bitmap newBitmap, int degress, Context context){
    	// At zero degrees the same instance is returned, not a copy.
    	if(degress == 0){ //角度为0时不进行旋转处理
    		return newBitmap;
    	}
    	
    	Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postRotate(degress);
		Bitmap tempBitmap = null;
		try {
			LogUtils.debug("debug.out", "创建图片:w" + newBitmap.getWidth() + "h"
					+ newBitmap.getHeight());
			
			tempBitmap = Bitmap.createBitmap(newBitmap, 0, 0,
					newBitmap.getWidth(), newBitmap.getHeight(),
					matrix, true);
		} catch (OutOfMemoryError e) {
			LogUtils.error("error.out", "旋转图片时内存溢出，重启", e);
		}

		if (tempBitmap == null) {
			tempBitmap = newBitmap;
		}
		if (tempBitmap != newBitmap && !newBitmap.isRecycled()) {
			newBitmap.recycle();
		}
		
		return tempBitmap;
    }
    
    public static String getImageForType(String pictureUrl, String type) {
        if (Validators.isEmpty(pictureUrl)) {
            return "";
        }
        
        // Local paths, meaning those without "http", are returned unchanged.
        if (!pictureUrl.contains("http")) {
            return pictureUrl;
        }
        
        if (Validators.isEmpty(type)) {
            type = "s";
        }
        
        int startIndex = pictureUrl.lastIndexOf("/");
        //获取文件名
        String fileName = pictureUrl;
        if(startIndex != -1) {
        	fileName = pictureUrl.substring(startIndex+1);
        }
        
        String extName = "";
        String otherName = fileName;
        
        int lastIndex = fileName.lastIndexOf(".");
        if(lastIndex != -1) {
	        extName = fileName.substring(lastIndex);
	    	otherName = fileName.substring(0, lastIndex);
        }
        
        // Only names whose stem is a size letter are rewritten. ".../a/m.jpg" with type "l"
        // becomes ".../a/l.jpg".
        if ("s".equals(otherName) || "m".equals(otherName) || "l".equals(otherName) || "o".equals(otherName)) {
        	return pictureUrl.replace(fileName, type + extName);
        }
        
        return pictureUrl;
    }
    
    /**
     * 获取用户大图片本地路径
     *
     * @param userId
     * @return
     */
    public static String getProfilePathBig(String userId) {
        return FileUtils.getImageCacheDir(AppApplication.getContext()) + userId + ".tmp";
    }

    /**
     * 获取用户小图片本地路径
     *
     * @param userId
     * @return
     */
    public static String getProfilePathSmall(String userId) {
        return FileUtils.getImageCacheDir(AppApplication.getContext()) + userId + "_small";
    }
    
    /***
     * bitmap转byte[]（PNG格式） <br>
     * 1.PNG—— 可移植网络图像（Portable Network Graphics）是一种无损压缩的位图图形格式，支持索引、灰度、RGB 三种颜色方案以及 Alpha 通道等特性。2.JPEG——
     * 联合照片专家组（Joint Photographic Experts Group） 3.BMP—— 标准位图格式（Windows 操作系统中的标准图像文件格式） <br>
     * 
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        // Recycling earlier is harmless because the encoded bytes are already in the stream.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
