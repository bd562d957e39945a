/*
 * Produces resized and cropped JPEG copies of an image read from a content Uri, writing each to a
 * path looked up in a caller-supplied map under the key "s", "m" or "l". Each public cut method
 * first reads only the image bounds and the rotation degree, then passes both to two save methods.
 * Each save method decodes the Uri again at a reduced sample size, scales and rotates the result
 * in getScaleBitmap, optionally crops it in getCutBitmap, and writes it with imageComprese.
 * imageComprese recycles the bitmap it writes, so anything read from that bitmap must be taken
 * before the write.
 */
package com.selmelia.jalvilio.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public abstract class ImageCuttingUtils {
	/** 切割小图 **/
	public static void cutSmallImage(Context context, Uri uri, Map<String, String> cutZoneMap) throws IOException {
		// Bounds are read once and shared by both saves below, each of which reopens the Uri for
		// its own full decode.
		BitmapFactory.Options originalOptions = getOriginalImageSize(context, uri);
		int degree = ImageUtils.getBitmapDegree(context, uri);

		saveSmallImage(context, uri, originalOptions, cutZoneMap.get("s"), degree, 180, 180);
		saveLargeImage(context, uri, originalOptions, cutZoneMap.get("l"), degree, 852);

	}

	/** 切割中图 **/
	public static void cutingMiddleImage(Context context, Uri uri, Map<String, String> cutZoneMap) throws IOException {
		BitmapFactory.Options originalOptions = getOriginalImageSize(context, uri);
		int degree = ImageUtils.getBitmapDegree(context, uri);

		saveMiddleImage(context, uri, originalOptions, cutZoneMap.get("m"), degree, 480, 480);
		saveLargeImage(context, uri, originalOptions, cutZoneMap.get("l"), degree, 852);

	}

	/** 切割聊天图 **/
	public static String cutingChatImage(Context context, Uri uri, Map<String, String> cutZoneMap) throws IOException {
		int degree = ImageUtils.getBitmapDegree(context, uri);

		BitmapFactory.Options originalOptions = getOriginalImageSize(context, uri);

		// The returned string is the final middle image size, e.g. a 300x1200 source ends as
		// "80,240": it is shrunk to width 80 (240/3) as a tall image, then cut to its top 240
		// rows.
		String widthHeight = saveMiddleImage(context, uri, originalOptions, cutZoneMap.get("m"), degree, 240, 240);
		saveLargeImage(context, uri, originalOptions, cutZoneMap.get("l"), degree, 852);

		return widthHeight;
	}

	/** 保存小图 **/
	private static void saveSmallImage(Context context, Uri uri, BitmapFactory.Options originalOptions, String fileUrl, int degree, int width,
			int height) throws IOException {
		Bitmap fitBitmap = getFitBitmap(context, uri, originalOptions, width, height);
		// Example: 720x360 to 180x180 gives a width ratio of 4 and a height ratio of 2; the
		// smaller, 2, gives 360x180, and the centered cut uses offX (360-180)/2 = 90 to keep the
		// middle 180x180.
		Bitmap scaleBitmap = getScaleBitmap(fitBitmap, width, height, false, degree);

		Bitmap cutBitmap = getCutBitmap(scaleBitmap, width, height, true, degree);

		imageComprese(fileUrl, cutBitmap);
	}

	/** 保存缩略图 **/
	private static String saveMiddleImage(Context context, Uri uri, BitmapFactory.Options originalOptions, String fileUrl, int degree, int width,
			int height) throws IOException {
		Bitmap fitBitmap = getFitBitmap(context, uri, originalOptions, width, height);
		Bitmap scaleBitmap = getScaleBitmap(fitBitmap, width, height, true, degree);

		Bitmap cutBitmap = getCutBitmap(scaleBitmap, width, height, false, degree);

		// Read before imageComprese, which recycles the bitmap.
		String widthHeight = cutBitmap != null ? (cutBitmap.getWidth() + "," + cutBitmap.getHeight()) : "";

		imageComprese(fileUrl, cutBitmap);

		return widthHeight;
	}

	/** 保存大图 **/
	private static void saveLargeImage(Context context, Uri uri, BitmapFactory.Options originalOptions, String fileUrl, int degree, int width)
			throws IOException {
		// A height of 0 makes getScaleBitmap take its width-only branch, so the large copy is
		// shrunk to the given width and never enlarged.
		Bitmap fitBitmap = getFitBitmap(context, uri, originalOptions, width, 10000);
		Bitmap scaleBitmap = getScaleBitmap(fitBitmap, width, 0, false, degree);

		imageComprese(fileUrl, scaleBitmap);
	}

	/** 获取图片原大小 **/
	public static BitmapFactory.Options getOriginalImageSize(Context context, Uri imageUri) throws IOException {
		ContentResolver cr = context.getContentResolver();
		InputStream inputStream = cr.openInputStream(imageUri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream only fills outWidth, outHeight and the mime
		// type into options and allocates no pixels.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(inputStream, null, options);

		inputStream.close();

		return options;
	}

	/**
	 * 得到要的大小
	 */
	private static Bitmap getFitBitmap(Context context, Uri imageUri, BitmapFactory.Options options, int optimalWidth, int optimalHeight)
			throws IOException {
		int inSampleSize = BitmapDecoder.calculateInSampleSize(options, optimalWidth, optimalHeight);

		ContentResolver cr = context.getContentResolver();
		InputStream inputStream = cr.openInputStream(imageUri);

		BitmapFactory.Options options2 = new BitmapFactory.Options();
		options2.inJustDecodeBounds = false;
		options2.inSampleSize = inSampleSize;

		Bitmap bitmap;
		// Any Throwable from decoding, including errors such as running out of memory, becomes an
		// IOException, and so does a null result for undecodable data.
		try {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options2);
		} catch (Throwable e) {
			throw new IOException(e);
		} finally {
			inputStream.close();
		}
		if (bitmap == null) {
			throw new IOException("Unable to decode image");
		}
		return bitmap;
	}

	/** 缩放图片 **/
	private static Bitmap getScaleBitmap(Bitmap source, int width, int height, boolean cuting, int degree) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		// widthScale holds the shrink ratio for both axes: the final scale is 1/widthScale, and 0
		// means no resizing.
		float widthScale = (1.0f * sourceWidth) / width;

		if (height != 0) {
			float heightScale = (1.0f * sourceHeight) / height;
			if (cuting) {
				if (widthScale <= 1 && heightScale <= 1) {
					widthScale = 0;// 长宽都小于
				} else {
					// Aspect bands for a 480x480 target: at least 3 times taller than wide shrinks
					// to width 160 (300x1200 becomes 160x640); from 1 up to 3 brings the height to
					// 480 (960x1440 becomes 320x480); between 1/3 and 1 brings the width to 480;
					// wider than 3:1 brings the height to 160.
					float reHeightScale = (1.0f * sourceHeight) / sourceWidth;
					// 长图
					if (reHeightScale >= 3) {
						widthScale = sourceWidth / (width / 3.0f);
					} else if (reHeightScale >= 1 && reHeightScale < 3) {
						widthScale = heightScale;
					} else if (reHeightScale > (1 / 3f) && reHeightScale < 1) {
						// 按宽缩放
					} else if (reHeightScale > 0 && reHeightScale < (1 / 3f)) {
						widthScale = sourceHeight / (height / 3.0f);
					} else {
						widthScale = 0;
					}
				}
			} else if (widthScale <= 1 || heightScale <= 1) {
				widthScale = 0;
			} else if (widthScale >= heightScale) {
				// 按较小的比例缩放
				widthScale = heightScale;
			}
		} else {
			if (widthScale > 1) {
				// 宽大于
			} else {
				// 宽小于
				widthScale = 0;
			}
		}

		// A rotation alone still produces a new bitmap at scale 1; the scale is applied before the
		// rotation.
		if (widthScale != 0 || degree != 0) {// 缩放
			float scale = widthScale != 0 ? 1 / widthScale : 1;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postRotate(degree);

			return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);

		}
		return source;
	}

	/** 切图 **/
	private static Bitmap getCutBitmap(Bitmap source, int width, int height, boolean location, int degree) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();

		// Square bitmaps and those fitting inside the target are returned as is. With location
		// true the crop is centered horizontally if wider than the target, else vertically; with
		// false it starts at the top-left, so 160x640 for 480x480 keeps its top 160x480.
		if (sourceWidth != sourceHeight && ((sourceWidth * 1.0f) / width > 1 || (sourceHeight * 1.0f) / height > 1)) {
			int offX = 0;
			int offY = 0;
			if (location) {
				if (sourceWidth > width) {// 切宽
					offX = (sourceWidth - width) / 2;
				} else {// 切高
					offY = (sourceHeight - height) / 2;
				}
			}
			int newWidth = width < sourceWidth ? width : sourceWidth;
			int newHeight = height < sourceHeight ? height : sourceHeight;

			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.postRotate(degree);
			return Bitmap.createBitmap(source, offX, offY, newWidth, newHeight, null, true);
		}
		return source;
	}

	/** 压缩图片 **/
	private static void imageComprese(String fileUrl, Bitmap bitmap) throws IOException {
		imageComprese(fileUrl, bitmap, CompressFormat.JPEG, 70);
	}

	private static void imageComprese(String fileUrl, Bitmap bitmap, CompressFormat format, int quality) throws IOException {
		if (format == null) {
			format = CompressFormat.JPEG;
		}

		OutputStream out = null;

		try {
			File file = new File(fileUrl);
			createParentDirs(file);
			out = new BufferedOutputStream(new FileOutputStream(file));
			// A false result from compress is raised as an IOException so the caller sees the
			// failed write.
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("Unable to write image");
			}
			out.flush();
		} catch (IOException e) {
			// Write errors are logged and passed on to the caller.
			LogUtils.error("error.out", "", e);
			throw e;
		} finally {
			// Errors from flushing or closing are only logged, so they never replace an exception
			// already thrown from the try block.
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
			// The bitmap is recycled after both success and failure, so callers must not use it
			// after this call.
			bitmap.recycle();
		}
	}

	/**
	 * 创建文件存放的路径
	 */
	private static void createParentDirs(File file) {
		File parent = file.getParentFile();
		if (!parent.exists() || !parent.isDirectory()) {
			parent.mkdirs();
		}
	}
}
