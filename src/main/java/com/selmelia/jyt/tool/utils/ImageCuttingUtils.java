/*
 * Turns one image into a set of resized JPEG files (an optional copy of the original, a middle
 * image, a large image, or a 180-pixel small image) and returns the middle image's "width,height".
 * compressAndCutImage first has ImageUtils.compressImage write a sampled, rotation-corrected
 * backup JPEG, then cuttingChatImage reads that backup back by file URI. Every size goes through
 * the same steps: getOriginalImageSize reads the bounds once, getFitBitmap decodes a subsampled
 * bitmap, getScaleBitmap scales and rotates it, getCutBitmap may crop it, and imageComprese writes
 * it as JPEG and recycles it. Output paths come from a map keyed by a size letter, and parent
 * directories are created on demand.
 */
package com.selmelia.jyt.tool.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片裁剪工具
 */
public abstract class ImageCuttingUtils {
    private static final String TAG = "ImageCuttingUtils";

    
    /**
     *    压缩和剪切聊天图片
     * @param context
     * @param basePath 压缩图存储目录
     * @param baseUrl 裁剪图存储目录
     * @param fileName 文件名称
     * @param pathOri 原始地址
     * @param saveOri 是否保存原图
     * @return 中图的宽高（宽,高），失败时返回null
     */
    public static String compressAndCutImage(Context context, String basePath, String baseUrl, 
    		String fileName, String pathOri, boolean saveOri) {
    	//如果没有Context就不做处理了
        if(context == null) {
            // Returns an empty string, not null, when there is no Context, so callers must treat
            // both "" and null as no result.
            return "";
        }
        
        // A missing source path or file name also gives "" before any file work starts.
        if (Validators.isEmpty(pathOri) || Validators.isEmpty(fileName)) {
            return "";
        }
        
        // The File is used only to log whether the source exists; a missing source is not rejected
        // here and fails later in compression.
        File pathFile = new File(pathOri);
        LogUtils.debug(TAG, "图片地址：" + pathOri + "，图片是否存在：" + pathFile.exists());
        LogUtils.debug(TAG, "图片地址：" + pathOri);
        
        try {
            // Keys are size letters: m and l are always set and o only when saveOri is true; each
            // value is baseUrl + fileName + "/" + letter, so all sizes of one image share a folder
            // named after fileName.
            Map<String, String> path = new HashMap<String, String>();
            path.put("m", baseUrl + fileName + "/m");
            path.put("l", baseUrl + fileName + "/l");
            if (saveOri) {
                path.put("o", baseUrl + fileName + "/o");
                // The original is copied before compression; an exception from the copy lands in
                // the catch below and ends with the compression-failure toast and null.
                saveOriImage(pathOri, path.get("o"));
            }
            
            // The backup lives under basePath, apart from the cut images under baseUrl, and is the
            // only input for the later sizes.
            String pathBackup = basePath + fileName + ".tmp";
            
            // Only the null check matters here: null means sampling, rotating or writing the
            // backup JPEG failed, so cutting is abandoned.
            Bitmap bitmap = ImageUtils.compressImage(context, pathOri, pathBackup);
            if(bitmap == null){
            	String text = "图片不正常，请重试";
            	if (!Validators.isEmpty(text)) {
	            	// Toasts must run on the main thread: on it the toast is shown directly,
	            	// otherwise it is posted through a Handler bound to the main Looper; a thread
	            	// without a Looper gets null from myLooper() and also takes the Handler path.
	            	Looper looper = Looper.myLooper();
	            	if(looper == Looper.getMainLooper()){
	            		ToastUtils.displayTextShort(Toast.LENGTH_SHORT, "图片不正常，请重试");
	            	}else{
	            		final Handler handler = new Handler(Looper.getMainLooper());
	            		handler.post(new Runnable() {
							public void run() {
								ToastUtils.displayTextShort(Toast.LENGTH_SHORT, "图片不正常，请重试");
							}
						});
	            	}
            	}
            	return null;
            }
            
            // Example: a 1600x1200 backup scales by widthRatio 4 to 400x300, is not cropped, and
            // the call returns "400,300".
            return cuttingChatImage(context, Uri.parse("file://" + pathBackup), path);
        } catch (Exception ex) {
            // Any exception falls through to the failure toast and the null return below.
            ex.printStackTrace();
            LogUtils.error(TAG, ex.getMessage());
        }

        String text = "图片压缩失败";
        if (!Validators.isEmpty(text)) {
        	// Same main-thread dispatch as above, reached only after an exception.
        	Looper looper = Looper.myLooper();
        	if(looper == Looper.getMainLooper()){
        		ToastUtils.displayTextShort(Toast.LENGTH_SHORT, "图片压缩失败");
        	}else{
        		final Handler handler = new Handler(Looper.getMainLooper());
        		handler.post(new Runnable() {
					public void run() {
						ToastUtils.displayTextShort(Toast.LENGTH_SHORT, "图片压缩失败");
					}
				});
        	}
        }
        
        return null;
    }
    
    
    
    /**
     * 裁剪小图和大图
     * @param context
     * @param uri
     * @param path s小图路径 l大图路径
     * @throws IOException 
     */
    public static void cutSmallImage(Context context, Uri uri, Map<String, String> path) throws IOException {
    	// Bounds are read once and the same options serve both sizes; the small image is 180x180
    	// and the large one 852 wide.
    	BitmapFactory.Options option = getOriginalImageSize(context, uri);
    	int degress = ImageUtils.getBitmapDegree(context, uri);
    	//小图
    	saveSmallImage(context, uri, option, path.get("s"), degress, 180, 180);
    	//大图
    	saveLargeImage(context, uri, option, path.get("l"), degress, 852);
    }
    
    /**
     * 裁剪大图和中图
     * @param context
     * @param uri
     * @param path m中图路径 l大图路径
     * @throws IOException 
     */
    public static void cutingMiddleImage(Context context, Uri uri, Map<String, String> path) throws IOException {
    	// Same as cutSmallImage, but with a 400x400 middle image under key m instead of the small
    	// one.
    	BitmapFactory.Options option = getOriginalImageSize(context, uri);
    	int degress = ImageUtils.getBitmapDegree(context, uri);
    	//中图
    	saveMiddleImage(context, uri, option, path.get("m"), degress, 400, 400);
    	//大图
    	saveLargeImage(context, uri, option, path.get("l"), degress, 852);
    }
    
    /**
     * 裁剪聊天图片图片（中图和大图）
     * @param context
     * @param uri
     * @param path m中图路径 l大图路径
     * @throws IOException 
     */
    public static String cuttingChatImage(Context context, Uri uri, Map<String, String> path) throws IOException {
    	// Unlike the other two cutters, this one makes the large image 1280 wide and returns the
    	// middle image's size string.
    	int degress = ImageUtils.getBitmapDegree(context, uri);
    	
    	BitmapFactory.Options option = getOriginalImageSize(context, uri);
    	
    	//中图
    	String resultStr = saveMiddleImage(context, uri, option, path.get("m"), degress, 400, 400);
    	
    	//大图
    	saveLargeImage(context, uri, option, path.get("l"), degress, 1280);
    	
    	return resultStr;
    }
    
    /**
     * 保存小图片
     * 
     * @param context
     * @param uri
     * @param option
     * @param pathSmall
     * @param degress
     * @param width
     * @param height
     * @throws IOException
     */
    private static void saveSmallImage(Context context, Uri uri, BitmapFactory.Options option, String pathSmall, int degress, int width, int height)
            throws IOException {
    	//根据uri路径解析bitmap
        Bitmap bitmap = getFitBitmap(context, uri, option, width, height);
        //根据目标大小调整图片
        bitmap = getScaleBitmap(bitmap, width, height, false, degress);
        //剪切目标bitmap
        bitmap = getCutBitmap(bitmap, width, height, true, degress);
        
        // Scaling with isAvrage false puts the short side on 180 before the centre crop: 900x360
        // scales by 2 to 450x180 and is cut at x=135 to 180x180.
        imageComprese(pathSmall, bitmap);
    }
    
    /**
     * 保存中图片
     * @param context
     * @param uri
     * @param option
     * @param pathMiddle
     * @param degress
     * @param width
     * @param height
     * @throws IOException
     */
    private static String saveMiddleImage(Context context, Uri uri, BitmapFactory.Options option, String pathMiddle, int degress, int width, int height)
            throws IOException {
    	//根据uri路径解析bitmap
        Bitmap bitmap = getFitBitmap(context, uri, option, width, height);
        //根据目标大小调整图片
        bitmap = getScaleBitmap(bitmap, width, height, true, degress);
        //剪切目标bitmap
        bitmap = getCutBitmap(bitmap, width, height, false, degress);
        
        // The size is read before imageComprese, which recycles the bitmap; an empty string stands
        // for a null bitmap.
        String size = bitmap != null ? bitmap.getWidth() + "," + bitmap.getHeight() : "";
        
        imageComprese(pathMiddle, bitmap);
        
        return size;
    }
    
    /**
     * 保存大图
     * @param context
     * @param uri
     * @param option
     * @param pathLarge
     * @param degress
     * @param width
     * @throws IOException
     */
    private static void saveLargeImage(Context context, Uri uri, BitmapFactory.Options option, String pathLarge, int degress, int width)
            throws IOException {
    	//根据uri路径解析bitmap
        Bitmap bitmap = getFitBitmap(context, uri, option, width, 10000);
        //根据目标大小调整图片
        bitmap = getScaleBitmap(bitmap, width, 0, false, degress);
        
        // A height cap of 10000 leaves width as the real sampling limit; a 2560-wide bitmap scales
        // by 2 to 1280, while a bitmap already narrower than width is neither scaled nor rotated.
        imageComprese(pathLarge, bitmap);
    }
    
    /**
     * 保存原始图
     * @param srcPath
     * @param dstPath
     */
    private static void saveOriImage(String srcPath, String dstPath) throws IOException {
       LogUtils.debug(TAG, "原图路径" + srcPath);
       LogUtils.debug(TAG, "存原图路径" + dstPath);
       FileUtils.copyFile(srcPath, dstPath);
    }
    
    /**
     * Copies the bytes behind a content URI to path through an AssetFileDescriptor; any failure is
     * only printed, so the caller gets no signal of a partial or missing file.
     */
    public static void copyFile(String path, Uri uri, Context context){
    	InputStream in = null;
		OutputStream out = null;
		AssetFileDescriptor assetFileDescriptor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			assetFileDescriptor = cr.openAssetFileDescriptor(uri, "r");
			
			//创建文件目录
			File file = new File(path);
			// Parent directories must exist before FileOutputStream can create the file.
			createParentDirs(file);
			
			in = assetFileDescriptor.createInputStream();
			out = new FileOutputStream(file);

			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
			// bytes is written as soon as it is read.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases both streams and the descriptor on success and on
			// failure alike; close errors are ignored.
			closeQuietly(in);
			closeQuietly(out);
			if (assetFileDescriptor != null) {
				try {
					assetFileDescriptor.close();
				} catch (IOException e) {
				}
			}
		}
    }

    /**
     * Null-tolerant close that swallows IOException, so a close error in a finally block cannot
     * hide the main outcome.
     */
    private static void closeQuietly(Closeable closeable) {
    	if (closeable != null) {
    		try {
    			closeable.close();
    		} catch (IOException e) {
    		}
    	}
    }
    
    /**
     * 获取原始图片的尺寸
     * @param context
     * @param uri
     * @return
     * @throws IOException 
     */
    public static BitmapFactory.Options getOriginalImageSize(Context context, Uri uri) throws IOException {
    	// Only bounds are decoded, filling outWidth and outHeight without allocating pixels; the
    	// stream is spent after this pass, so later decodes reopen the URI.
    	InputStream input = context.getContentResolver().openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        
        return options;
    }
    
    
    
    /**
     * 根据压缩包得倍数和路径参数解析出图片
     *
     * @param context
     * @param uri
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     * @throws IOException
     */
    private static Bitmap getFitBitmap(Context context, Uri uri, BitmapFactory.Options options, int reqWidth, int reqHeight) throws IOException {
    	//计算图片压缩倍数
        int inSampleSize = BitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);

        //根据图片路径获取原始图片数据流
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A fresh Options object keeps the shared bounds-only options unchanged for the next size
        // that reuses them.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = inSampleSize;
        
        Bitmap bitmap = null;
        // Any Throwable, OutOfMemoryError included, is rethrown as IOException so callers handle a
        // single type; the stream is closed either way.
        try {
        	//解码出目标图片
        	bitmap = BitmapFactory.decodeStream(in, null, opt);
        } catch(Throwable e){
        	throw new IOException(e);
        } finally {
        	in.close();
        }
        
        return bitmap;
    }
    
    /**
     * 根据目标大小调整图片大小
     * @param bitmap
     * @param width
     * @param height
     * @param isAvrage
     * @param degress
     * @return
     */
    private static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height, boolean isAvrage, int degress) {
    	// scale is a divisor for both sides; it stays 0 when no rule applies, meaning keep the
    	// size.
    	int bitWidth = bitmap.getWidth();
    	int bitHeight = bitmap.getHeight();
    	float scale = 0;
    	
    	//两个维度的缩放比
    	float widthRatio = bitWidth*1.0f / width;
    	float heightRatio = 0;
    	// A height of 0 selects width-only fitting, used for the large image.
    	if(height != 0){
    		heightRatio = bitHeight*1.0f / height;
    		
    		if(isAvrage) { //根据宽度或者高度来进行短边缩放
    			// When either side exceeds its target, the aspect ratio h/w picks the divisor:
    			// 1000x2000 (ratio 2) uses heightRatio 5 to give 200x400, while 600x2400 (ratio 4)
    			// uses 600/(400/3)=4.5 to give about 133x533, so the short side ends at a third of
    			// the target.
    			if(widthRatio>1 || heightRatio > 1){
    				float widthHeightRatio = bitHeight*1.0f/bitWidth;
    	    		if(widthHeightRatio>=3) {
    	    			//短边缩放到短边的最大值 短边值就是1/3长边
        	    		scale = bitWidth/ (width/3f);
        	    	} else if(widthHeightRatio>=1 && widthHeightRatio < 3){ //长边变短
        	    		scale = heightRatio;
        	    	} else if(widthHeightRatio>=1/3f && widthHeightRatio <1) { //长边变短
        	    		scale = widthRatio;
        	    	} else if(widthHeightRatio>0 && widthHeightRatio <1/3f){ //长边变短
        	    		//短边缩放到短边的最大值 短边值就是1/3长边
        	    		scale = bitHeight/ (height/3f);
        	    	}
    	    	}
    		} else { //如果是原图或者大图则不允许缩放导致短边展示过小
    			// Both sides must exceed their targets, and the smaller ratio wins so the short
    			// side lands exactly on its target: 900x360 against 180x180 gives ratios 5 and 2,
    			// so scale 2.
    			if(widthRatio>1 && heightRatio > 1){
    				scale = widthRatio < heightRatio ? widthRatio : heightRatio;
    			}
    		}
    		
    	} else { //按长边处理 图片让其宽度等于参数宽度
			// Only images wider than width shrink, e.g. widthRatio 2 halves both sides.
			if(widthRatio>1){
				scale = widthRatio;
			}
    	}
    	
    	if(scale != 0){
    		// The EXIF rotation is applied in the same createBitmap as the scaling, so with scale
    		// 0 the bitmap comes back unscaled and unrotated.
    		float realScale = 1/scale;
        	
        	Matrix matrix = new Matrix();
    		matrix.postScale(realScale, realScale);
    		matrix.postRotate(degress);
    		
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
    	}
    	
		
		return bitmap;
    }
    
    /**
     * 剪切目标bitmap
     * @param bitmap
     * @param width
     * @param height
     * @param isCenter
     * @param degress
     * @return
     */
    private static Bitmap getCutBitmap(Bitmap bitmap, int width, int height, boolean isCenter, int degress) {
    	int bitWidth = bitmap.getWidth();
    	int bitHeight = bitmap.getHeight();

        // Square bitmaps and bitmaps that fit inside both targets are returned uncut.
        if (bitWidth != bitHeight) {
	        float widthRatio = bitWidth*1.0f / width; 
	        float heightRatio = bitHeight*1.0f / height;
	        
	        //是否要剪切图片 如果高度高于目标高或宽度高于目标宽度才认为可以剪切
	        if(widthRatio > 1 || heightRatio > 1){
		        int x = 0, y = 0;
		        
		        // The centre crop moves along the long axis: a narrow bitmap gets a vertical
		        // offset and a wide one a horizontal offset; without isCenter the crop starts at
		        // the top-left corner.
		        if(isCenter){
		        	if(bitWidth<=width){
		        		y = (bitHeight - height)/2; //得到y轴坐标
		        	} else {
		        		x = (bitWidth - width)/2; //得到x轴坐标
		        	}
		        }
		        
		        // The crop size is clamped to the bitmap so it never reaches past an edge; 133x533
		        // against 400x400 becomes a 133x400 crop from the top.
		        width = width<bitWidth ? width : bitWidth;
		        height = height<bitHeight ? height : bitHeight;
		 
		        Matrix matrix = new Matrix();
		        matrix.reset();
		        matrix.postRotate(degress);
		        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height, null, true);
	        }
        }
		
		return bitmap;
    }
    
    /**
     * 写文件
     * @param pathSave
     * @param bitmap
     */
    private static void imageComprese(String pathSave, Bitmap bitmap) throws IOException {
    	OutputStream out = null;
		try {
			File file = new File(pathSave);
			createParentDirs(file);
			
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			// JPEG at quality 70; a false return from compress is turned into an IOException.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				throw new IOException("Unable to write image");
			}
			out.flush();
		} catch (IOException e) {
			// Write errors are logged and passed on to the caller.
			LogUtils.error("error.out", "", e);
			throw e;
		} finally {
			try {
				if (out != null) {
					try {
						out.flush();
					} finally {
						out.close();
					}
				}
			} catch (IOException e) {
				LogUtils.error("error.out", "", e);
			}
			// The bitmap is recycled in every case, so callers must not use it after this call.
			bitmap.recycle();
		}
    }
    
    /**
     * Creates any missing directories above file; the mkdirs result is not checked, so a failure
     * shows up when the output stream opens.
     */
    private static void createParentDirs(File file){
    	File parentDir = file.getParentFile();
    	if(!parentDir.exists() || !parentDir.isDirectory()){ //如果父目录不存在或者不是目录
    		parentDir.mkdirs();
    	}
    }
}
