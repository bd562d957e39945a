/*
 * Reads QR code text from a local image file or from an in-memory bitmap. Both entry points shrink
 * the image first, and turn it into YUV bytes through BitmapUtils. They try ZXing's QR reader and
 * fall back to ZBar when ZXing yields nothing. Each returns null when the input is missing or
 * cannot be loaded, and otherwise whatever the decoders produced, which stays empty if decoding
 * throws. The temporary bitmap is recycled after decoding.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dtr.zbar.build.ZBarDecoder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selmelia.andframe.bigapple.utils.Validators;

public class QrCodeUtils {
   
    /**
     * 用于长按图片识别处理
     * @param path 图片本地路径
     * @return
     */
    public static String handleQrCodeFromLocal(String path) {
    	if(Validators.isEmpty(path)) {
    		return null;
    	}
    	
    	//先获取图片的大小，为了加载的图片不是太大，先按指定的宽度加载到内存里
    	BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, so the size is known before any
        // pixels are allocated.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int originHeight = opt.outHeight;
        // Example: a 1000-pixel-high image gives 1000/400 = 2.5, cut to 2. An image under 400
        // pixels high gives 0, which is raised to 1 so it loads at full size.
        int sampleSize = (int)(originHeight / 400f);
        opt.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        // A missing path or a file that is not a decodable image gives null rather than an empty
        // string.
        if (bitmap == null) {
        	return null;
        }
		
    	String result = "";
    	try {
    		int width = bitmap.getWidth(); 
        	int height = bitmap.getHeight();
    		
    		final byte[] data = BitmapUtils.getBitmapYUVBytes(bitmap);
    		//采用zxing
    		result = decodeYUVByZxing(data, width, height);
    		// ZBar is tried only when ZXing returns an empty string, and it reuses the same YUV
    		// bytes and dimensions.
    		if (Validators.isEmpty(result)) {
    			//采用zbar解析
    			result = decodeYUVByZbar(data, width, height);
    		}
    		
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	if (bitmap != null) {
    		bitmap.recycle();
    	}
    	
    	LogUtils.debug("devuser", "长按图片识别的二维码内容：" + result);
    	return result;
	}
    
    /**
     * 识别二维码
     * @param bitmap 原bitmap
     * @return
     */
    public static String handleQRCodeFormBitmap(Bitmap bitmap) {
    	if (bitmap == null) {
    		return null;
    	}
    	
    	Bitmap smallerBitmap = getSmallerBitmap(bitmap);
    	if (smallerBitmap == null) {
    		return null;
    	}
    	
    	String result = "";
    	try {
    		int width = smallerBitmap.getWidth(); 
        	int height = smallerBitmap.getHeight();
        	
    		final byte[] data = BitmapUtils.getBitmapYUVBytes(smallerBitmap);
    		
    		//采用zxing
    		result = decodeYUVByZxing(data, width, height);
    		if (Validators.isEmpty(result)) {
    			//采用zbar解析
    			result = decodeYUVByZbar(data, width, height);
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	// Bitmap.createBitmap can return the source bitmap itself when nothing changes, so this
    	// identity check keeps the caller's bitmap from being recycled.
    	if (smallerBitmap != null && smallerBitmap != bitmap) {
    		smallerBitmap.recycle();
    	}
    	
    	LogUtils.debug("devuser", "长按图片识别的二维码内容：" + result);
    	
    	return result;
    }
    
	/**
     * 采用zxing的解析
     * @param data YUV数据类型
     * @param width
     * @param height
     * @return
     */
    private static String decodeYUVByZxing(final byte[] data, int width, int height) {
    	
    	// ZXing reports "no code found" by throwing. The catch below turns that into an empty
    	// string, so the caller can fall back to ZBar.
    	if (data == null || width <= 0 || height <= 0) {
    		return "";
    	}
    	
    	String result = "";
    	try {
    		// The luminance source reads the first width×height bytes of data as the brightness
    		// plane, covering the whole frame from (0, 0).
    		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, true);
    		BinaryBitmap bitmap2 = new BinaryBitmap(new HybridBinarizer(source));
    		QRCodeReader reader = new QRCodeReader();
    		Result rawResult = reader.decode(bitmap2);
    		if (rawResult != null) {
    			result = rawResult.getText();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
    /**
     * 采用ZBar进行解析
     * @param data YUV数据
     * @param width
     * @param height
     * @return
     */
    private static String decodeYUVByZbar(final byte[] data, int width, int height) {
    	String result = "";
    	if (data != null && width > 0 && height > 0) {
    		ZBarDecoder zbarDecoder = new ZBarDecoder();
    		result = zbarDecoder.decodeRaw(data, width, height);
    	}
        
        LogUtils.debug("devuser", "decode by zbar, result = " + result);
        return result;
    }
    
    /**
     * 获取条形码缩放后的图片。 一些图片比较大，解析二维码的效率太低，不利于用户体验
     * @param bitmap 原图未缩放的bitmap
     * @return
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
    	// Divides the pixel count by 160000 in integer arithmetic, so anything under 320000 pixels
    	// counts as ratio 1. Example: 1000×1000 gives 1000000/160000 = 6, so scale is 1/√6 ≈ 0.408
    	// and the result is about 408×408. 500×500 gives 1, so no scaling is done.
    	int pixel = bitmap.getWidth() * bitmap.getHeight();
    	//标清图片像素为400*400
    	int standardPixel = 400*400;
    	int ratio = pixel/standardPixel;
    	if(ratio <= 1) {
    		LogUtils.debug("devuser", "二维码图片识别不用缩放");
    		Bitmap smallerBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    		return smallerBitmap;
    	} else {
    		LogUtils.debug("devuser", "二维码图片识别需要缩放");
    		Matrix matrix = new Matrix();
        	float scale = (float)(1 / Math.sqrt(ratio));
        	matrix.postScale(scale, scale);
        	Bitmap smallerBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        	return smallerBitmap;
    	}
    	
    }
    
}
