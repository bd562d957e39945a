package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;
import com.selmelia.andframe.bigapple.bitmap.AfterClearCacheListener;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.glide.GlideCircleTransform;
import com.selmelia.jalvilio.android.util.glide.GlideRoundTransform;
import com.selmelia.jalvilio.android.view.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public abstract class BitmapUtils {

	/**
	 * 从本地路径中取得bitmap对象
	 * 
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		FileInputStream fis = null;
		try {
			// Returns null when the file is missing; BitmapFactory also returns null when the data
			// can't be decoded.
			fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			CloseUtils.closeQuietly(fis);
		}
	}

	/**
	 * Bitmap ->bytes
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the 100 is ignored and any alpha is kept.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * bytes-> Bitmap
	 * 
	 * @param b
	 * @return
	 */
	@SuppressWarnings("unused")
	public Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null and a null array throws.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 保存bitmap到本地，使用高质量的图像
	 * 
	 * @param bitmap
	 * @param filePath
	 * @return true, 保存图片成功，false,保存图片失败.
	 */
	public static boolean saveBitmap2Local(Bitmap bitmap, String filePath) {
		// Defaults to full JPEG quality.
		return saveBitmap2Local(bitmap, filePath, 100);
	}

	/**
	 * 
	 * 保存bitmap到本地
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param quality , 1~ 100, 数值越高，图像约清晰
	 * @return true, 保存图片成功，false,保存图片失败.
	 */
	public static boolean saveBitmap2Local(Bitmap bitmap, String filePath, int quality) {
		if (Validators.isEmpty(filePath) || bitmap == null) {
			return false;
		}
		// Out-of-range quality, including 0, falls back to 100 rather than failing.
		if (quality <= 0 || quality > 100) {
			quality = 100;
		}

		boolean isSuc = false;
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(new File(filePath));
			// Always JPEG whatever the file's extension, so any alpha channel is dropped.
			isSuc = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
		} catch (Exception e) {
			LogUtils.error("error.out", e.getMessage(), e);
		} finally {
			CloseUtils.closeQuietly(fout);
		}
		return isSuc;
	}

	/**
	 * 将缓存的bitmap图片保存到指定的文件
	 * 
	 * @param bitmap
	 * @param filePath
	 * @return
	 */
	public static boolean saveBitmap2FileName(Bitmap bitmap, String filePath) {
		// A null path or bitmap returns false without writing; otherwise the full-size PNG bytes
		// are written.
		if (filePath != null && bitmap != null) {
			try {
				byte[] bytes = Bitmap2Bytes(bitmap);
				org.apache.commons.io.FileUtils.writeByteArrayToFile(new File(filePath), bytes);
				return true;
			} catch (Exception e) {
				LogUtils.error("error.out", "存储Bitmap到["+filePath+"]路径下异常",e);
			}
		}
		return false;
	}
	
	/**
	 * 将缓存图片保存到指定的文件
	 * 
	 * @param srcFilePath
	 * @param destFilePath
	 * @return
	 */
	public static boolean savePicCache2FileName(String srcFilePath, String destFilePath) {
		if (destFilePath != null && srcFilePath != null) {
			try {
				FileUtils.copyFile(srcFilePath,destFilePath);
				return true;
			} catch (Exception e) {
				LogUtils.error("error.out", "存储Bitmap到["+destFilePath+"]路径下异常",e);
			}
		}
		return false;
	}

	/**
	 * 将缓存的bitmap图片保存到指定的文件,对尺寸进行缩放
	 * 
	 * @param bitmap
	 * @param filePath（这里只到文件名称，不带后缀）
	 * @return
	 */
	public static void saveBitmap2FileName(Bitmap srcBitmap, String destFilePath, int toWidth, int toHeight) {
		if (destFilePath != null && srcBitmap != null) {
			int bitmapWidth = srcBitmap.getWidth();// 原图宽度
			int bitmapHeight = srcBitmap.getHeight();// 原图高度
			// Only shrinks: a bitmap that already fits the box is written at its own size.
			if (bitmapWidth > toWidth || bitmapHeight > toHeight) {
				float fWidthScale = toWidth / (float) bitmapWidth;
				float fHeightScale = toHeight / (float) bitmapHeight;
				// The smaller ratio keeps the aspect and fits both sides; 800x400 into 160x160
				// gives 0.2 and 0.4, so 0.2 and 160x80.
				float fScale = fWidthScale > fHeightScale ? fHeightScale : fWidthScale;

				int newWidth = (int) (bitmapWidth * fScale);
				int newHeight = (int) (bitmapHeight * fScale);

				Matrix matrix = new Matrix();
				matrix.postScale(fScale, fScale);

				srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
			}

			OutputStream outStream = null;

			try {
				File toFile = new File(destFilePath);
				// Parent folders are created first, because FileOutputStream fails when they are
				// missing.
				createParentDirs(toFile);
				outStream = new BufferedOutputStream(new FileOutputStream(toFile));
				// PNG is lossless, so the encoder ignores the 70.
				srcBitmap.compress(Bitmap.CompressFormat.PNG, 70, outStream);
			} catch (IOException e) {
				LogUtils.error("error.out", "", e);
			} finally {
				if (outStream != null) {
					try {
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	/**
	 * 将缓存的bitmap图片保存到指定的文件,根据图片类型，压缩不同的尺寸
	 * 但是这里只是用于缩略图的处理，所以直接按照缩略图的大小进行处理，默认160*160做压缩，这里必须能做到动态调整
	 * @param bitmap
	 * @param filePath（这里只到文件名称，不带后缀）
	 * @return Bitmap，返回压缩以及处理后的图片
	 */
	public static Bitmap saveBitmap2FileNameByType(Bitmap srcBitmap, String destFilePath,ImageEnums imageType){
		
		// For types 11 and 31 the corners are rounded before scaling to 160x160, so the radius
		// shrinks with the image. The returned bitmap is the rounded full-size one, not the scaled
		// copy written to disk. Other types are written as full-size PNG.
		switch (imageType.getValue()) {
			case 11:
				srcBitmap = RoundImageView.getRoundedCornerBitmap(srcBitmap);
				saveBitmap2FileName(srcBitmap, destFilePath, 160, 160);
				break;
			case 31:
				srcBitmap = RoundImageView.getCornerBitmap(srcBitmap,5.0f);
				saveBitmap2FileName(srcBitmap, destFilePath, 160, 160);
				break;
			default:
				saveBitmap2FileName(srcBitmap, destFilePath);
				break;
		}
		return srcBitmap;
	}

	/**
	 * 将Bitmap转换为Drawable 对象
	 * 
	 * @param bitmap
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 将Drawable图片转换为Bitmap，简单办法
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap convertDrawable2BitmapSimple(Drawable drawable) {
		// Only a BitmapDrawable is accepted; any other Drawable makes this cast throw
		// ClassCastException.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * 将Drawable 转成Bitmap，不透明的Drawable使用RGB_565，否则使用ARGB_8888
	 * 
	 * @param drawable
	 * @param opaque ，未使用
	 * @return
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable, int opaque) {
		// Needs positive intrinsic sizes; a drawable that reports -1 makes bitmap creation throw.
		// RGB_565 has no alpha, so it is used only for fully opaque drawables.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
		        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// draw() paints into the bounds, so they are set to the bitmap's full size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}    
    /**
     * Creates any necessary but nonexistent parent directories of the specified
     * file.
     */
    private static void createParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent.exists() && parent.isDirectory()) {
        } else {
            parent.mkdirs();
        }
    }

	/**
	 * 获取图片URL下面的服务器URI，用于在图片本地保存的时候使用
	 * 
	 * @param fileName
	 * @param imageType
	 * @return
	 */
	public static String getImageFileUrl(String fileName, ImageEnums imageType) {
		String filePath = "";
		switch (imageType.getValue()) {
		case 31:// 聊天图片
			filePath = FileUtils.getChatImageDir(AppApplication.getApplication()) + fileName + "/m";
			break;
		case 22:// 中图
			filePath = FileUtils.getImageRootDir(AppApplication.getApplication()) + fileName + "/m";
			break;
		case 23:// 大图
			filePath = FileUtils.getImageRootDir(AppApplication.getApplication()) + fileName + "/l";
			break;
		case 11:// 头像处理
			filePath = ImageUtils.getProfilePathSmall(AppApplication.getApplication(), fileName);
			break;
		// Each rounded or circular variant gets its own suffix, so variants of one fileName don't
		// overwrite each other.
		case 111:// 头像处理
			filePath = ImageUtils.getProfilePathSmall(AppApplication.getApplication(), fileName)+"_5r";
			break;
		case 112:// 头像处理
			filePath = ImageUtils.getProfilePathSmall(AppApplication.getApplication(), fileName)+"_10r";
			break;
		case 110:// 圆形头像，命名为_c
			filePath = ImageUtils.getProfilePathSmall(AppApplication.getApplication(), fileName)+"_c";
			break;
		default:
			break;
		}
		
		File file = new File(filePath);
		// Side effect: the parent folder of the returned path is created.
		createParentDirs(file);
		return filePath;
	}

	/**
	 * 加载图片，使用glide根据图片类型进行加载
	 * 
	 * @param imageView
	 * @param url
	 * @param imageType
	 */
	public static void loadImg4Url(final Context context, final ImageView imageView, String url, ImageEnums imageType) {
		// Loads are skipped once the Activity is finishing or destroyed; Glide throws when a load
		// is started for a destroyed Activity.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			//兼容性方案解决
			if (activity.isFinishing()) {
				return;
			}

			// isDestroyed only exists from API 17, so older devices rely on the isFinishing check
			// alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity.isDestroyed()) {
					return;
				}
			}
		}

		if(null == imageView){
			return;
		}


		//glide需要在不同的控件使用不一样的参数
		if (imageType == ImageEnums.IMAGE_RESOURCE) {
			int drawable;
			try {
				// For IMAGE_RESOURCE the url holds a resource id as decimal text; anything else
				// falls back to the gray color.
				drawable = Integer.parseInt(url);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				drawable = R.color.color_gray_content;
			}
			imageView.setImageDrawable(SkinResourcesUtils.getDrawable(drawable));
			return;
		} else if(imageType == ImageEnums.AVATAR_SMALL){
			Glide.with(context).load(url)
					.placeholder(R.drawable.avatar_default) // loading时的图片
					.dontAnimate()
					.centerCrop()
					.override(100, 100).into(imageView);
			return;
		} else if(imageType == ImageEnums.AVATAR_SMALL_CLASS){
			Glide.with(context).load(url).transform(new GlideRoundTransform(context, true, 3))
					.placeholder(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_class)) // loading时的图片
					.dontAnimate()
					.into(imageView);
			return;
		} else if(imageType == ImageEnums.AVATAR_SMALL_C){
			Glide.with(context).load(url).transform(new GlideCircleTransform(context))
					.placeholder(R.drawable.loading_circle) // loading时的图片
					.dontAnimate()
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.AVATAR_SMALL_5R){
			Glide.with(context).load(url).transform(new GlideRoundTransform(context, true, 3))
					.placeholder(R.drawable.avatar_default_round) // loading时的图片
					.dontAnimate()
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.AVATAR_SMALL_10R){
			Glide.with(context).load(url).transform(new GlideRoundTransform(context, true, 5))
					.placeholder(R.drawable.avatar_default_round) // loading时的图片
					.dontAnimate()
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.AVATAR_BIG){
			Glide.with(context).load(url)
					.placeholder(R.drawable.avatar_default) // loading时的图片
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.CHAT_M){
			Glide.with(context).load(url).transform(new GlideRoundTransform(context, 2))
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.BANNER_M){
			Glide.with(context).load(url).transform(new GlideRoundTransform(context, 4))
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.IMAGE_S){
			Glide.with(context).load(url).placeholder(R.color.color_gray_content)
					.error(R.drawable.icon_error)
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.IMAGE_N){
			Glide.with(context).load(url)
					.placeholder(R.color.color_gray_content)
					.error(R.drawable.icon_error)
					.into(imageView);
			return;
		}else if(imageType == ImageEnums.IMAGE_L){
			// The source data is kept in the disk cache, so reopening the large image doesn't
			// fetch it again.
			Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.loading_square) // loading时的图片
					.dontAnimate()
					.error(R.drawable.icon_error)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							imageView.setImageDrawable(resource);
						}
					});
			return;
		}else if(imageType == ImageEnums.IMAGE_L_R){
			Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.placeholder(R.drawable.loading_square) // loading时的图片
					.dontAnimate()
					.error(R.drawable.icon_error)
					.into(new SimpleTarget<GlideDrawable>() {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
							// 宽度按屏幕宽度显示，高度按比例自动计算
							if(resource!=null){
								LogUtils.debug("wangqg", "glideDrawable:"+resource.getIntrinsicWidth()+":"+resource.getIntrinsicHeight());
								int intrinsicWidth = resource.getIntrinsicWidth();
								int intrinsicHeight = resource.getIntrinsicHeight();
								// Only landscape images are resized to the screen width; 1000x500
								// on a 1080-pixel screen gets height 500*1080/1000 = 540.
								// Multiplying before dividing keeps integer division from cutting
								// the result to zero. Portrait and square images keep the view's
								// current height.
								if(intrinsicWidth!=0 && intrinsicHeight!=0 && intrinsicHeight < intrinsicWidth ){// 高小于宽，说明需要处理一般情况，
									if(imageView.getLayoutParams()!=null){
										imageView.getLayoutParams().height = resource.getIntrinsicHeight()*AppConstants.screenWidth/resource.getIntrinsicWidth();
									}
								}
							}
							imageView.setImageDrawable(resource);
						}
					});
			return;
		}else if(imageType == ImageEnums.IMAGE_T){
			// A half-size version is shown while the full image loads.
			Glide.with(context).load(url).thumbnail(0.5f)
					.placeholder(R.color.color_gray_content)
					.error(R.drawable.icon_error)
					.into(imageView);
			return;
		}

	}

	/**
	 * 获取glide图片缓存key
	 * @param  url
	 */
	public static String getGlideCacheKey(String url){
		try{
			// Each update feeds the hash in turn, so changing any input or its order changes every
			// key. Returns an empty string if SHA-256 or UTF-8 is unavailable.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			ByteBuffer buffer = ByteBuffer.allocate(8);
			// The two 100s and the CenterCrop name correspond to override(100, 100) and
			// centerCrop() in the AVATAR_SMALL request.
			buffer.putInt(100).putInt(100).array();
			digest.update(url.getBytes("UTF-8"));
			digest.update(buffer.array());
			digest.update("".getBytes("UTF-8"));
			digest.update("ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap".getBytes("UTF-8"));
			digest.update("CenterCrop.com.bumptech.glide.load.resource.bitmap".getBytes("UTF-8"));
			digest.update("BitmapEncoder.com.bumptech.glide.load.resource.bitmap".getBytes("UTF-8"));
			digest.update("".getBytes("UTF-8"));
			String safeKey = Util.sha256BytesToHex(digest.digest());
			return safeKey;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 清理所有缓存
	 */
	public static void clearAll() {
		// 清理缓存
		AnBitmapUtilsFace.clearCache();
	}

	/**
	 * 清理某个url的hash缓存
	 * 
	 * @param url
	 */
	public static void clearByKey(String url, AfterClearCacheListener listener) {
		// A null url is ignored instead of being passed on.
		if (url == null) {
			return;
		}
		AnBitmapUtilsFace.clearCache(url, listener);
	}
	
	
	/**
	 * 获取bitmap并设置合适的sampleSize和采用的bytes的图片，这个地方会对图片进行采样处理，以避免图片过大时，出现OOM问题
	 * @param res
	 * @param resId
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap getFitSampleBitmap(Resources res, int resId, int reqWidth, int reqHeight){
		// Get the source image's dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
	    // size can be chosen before the real decode.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeResource(res, resId, options);
	    // 设置内存状态宽高，以方便计算出合适的压缩参数
	    options.inSampleSize = getFitInSampleSize(reqWidth, reqHeight, options);
	    
		// decode the compressed file to Bitmap
	    options.inJustDecodeBounds = false;
	    // inJustDecodeBounds must be false here, otherwise this decode also returns no bitmap.
	    return BitmapFactory.decodeResource(res, resId, options);
	}
	
	
	/**
	 * 获取可适配的填充大小值
	 * @param reqWidth
	 * @param reqHeight
	 * @param options
	 * @return
	 */
	public static int getFitInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options){
		// Get width and height of the raw bitmap
	    final int rawHeight = options.outHeight;
	    final int rawWidth = options.outWidth;

	    // Calculate to use for inSampleSize
	    int inSimpleSize = 1;
	    // Ratios are rounded and the smaller one is taken: 1200x600 requested at 400x400 gives
	    // round(1.5)=2 and round(3.0)=3, so 2, which decodes to 600x300. A very thin image can
	    // give 0, and BitmapFactory treats that like 1.
	    if (rawHeight > reqHeight || rawWidth > reqWidth) {
	        // Use the smaller of the rounded ratios, so the result stays
	        // equal to or larger than requested.
	        final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
	        final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);
	        inSimpleSize = Math.min(heightRatio, widthRatio);
	    }
	    return inSimpleSize;
	}
	
	/**
	 * Encodes the pixels of the <code>bitmap</code> as YUV420SP (NV21) bytes.
	 * The output length is width*height plus the interleaved VU plane, with
	 * width and height rounded up to even values. The bitmap is recycled
	 * afterwards.
	 * 
	 * @param bitmap
	 *            the bitmap to encode
	 * @return the YUV420SP byte array, or null if <code>bitmap</code> is null
	 */
	public static byte[] getBitmapYUVBytes(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The chroma part uses width and height rounded up to even, then halved; a 3x3 bitmap
		// needs 9 Y bytes plus 4*4/2 = 8 VU bytes, 17 in all, which matches the two VU pairs the
		// encoder writes on each even row.
		byte[] yuvBytes = new byte[(width * height + (width % 2 == 0 ? width : width + 1)
		        * (height % 2 == 0 ? height : height + 1) / 2)];

		encodeYUV420SP(yuvBytes, pixels, width, height);

		// The input bitmap is recycled here, so callers must not draw or read it after this
		// returns.
		bitmap.recycle();
		bitmap = null;
		return yuvBytes;
	}

	/**
	 * Converts an array of ARGB color values into YUV420SP (NV21) bytes: the Y
	 * plane first, followed by interleaved V and U values sampled every other
	 * pixel on every other row. The result is written into {@code yuv420sp}.
	 * 
	 * @param yuv420sp
	 *            the byte array that receives the result
	 * @param colors
	 *            the color values of the image
	 * @param width
	 *            the width of the image
	 * @param height
	 *            the height of the image
	 */
	private static void encodeYUV420SP(byte[] yuv420sp, int[] colors, int width, int height) {
		final int frameSize = width * height;

		int yIndex = 0;
		// The interleaved VU bytes start right after the full-size Y plane.
		int uvIndex = frameSize;

		int a, R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				a = (colors[index] & 0xff000000) >> 24; // a is not used
														// obviously
				R = (colors[index] & 0xff0000) >> 16;
				G = (colors[index] & 0xff00) >> 8;
				B = (colors[index] & 0xff) >> 0;

				// well known RGB to YUV algorithm
				Y = Math.max(0, Math.min((((66 * R + 129 * G + 25 * B + 128) >> 8) + 16), 255));
				U = Math.max(0, Math.min((((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128), 255));
				V = Math.max(0, Math.min((((112 * R - 94 * G - 18 * B + 128) >> 8) + 128), 255));

				// NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the sampling is every
				// other
				// pixel AND every other scanline.
				yuv420sp[yIndex++] = (byte) Y;
				// Chroma is taken only at an even column on an even row, V before U in each pair.
				if ((j % 2 == 0) && (i % 2 == 0)) {
					yuv420sp[uvIndex++] = (byte) V;
					yuv420sp[uvIndex++] = (byte) U;
				}

				index++;
			}
		}
	}
}
