/*
 * Prepares images for display and upload: touch-dimming listeners, a volume icon cut to a level,
 * EXIF rotation, sampled decoding with JPEG re-encoding, PNG-size-based scaling, size-variant URL
 * and path rewriting, downloading, and avatar path building. compressImage and dealPic both go
 * through changeOppositeSize. That method first calls revitionImageSize for a down-sampled bitmap,
 * then getBitmapDegree for the EXIF angle and rotateBitMap to apply it, and finally writes a JPEG.
 * dealPic adds getImageWithType for the large-image path and getImageTips for the dimensions. The
 * two listener constants are stateless and can be shared by any number of views.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Results;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片相关：压缩、旋转、本地头像路径、上传前的图片处理
 */
public abstract class ImageUtils {

    /**
     * Log tag used by every LogUtils.error call in this class.
     */
    private static final String TAG = "ImageUtils";

    /** 按下时变暗的触摸效果（图片、背景） */
    public static final View.OnTouchListener VIEW_TOUCH_DARK = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press the background is multiplied with gray and the view drops to alpha 0.7;
            // release or cancel clears the filter and restores alpha 1. A view with no background
            // still gets the alpha change.
            Drawable d = v.getBackground();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (d != null) {
                    d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                v.setAlpha(0.7f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (d != null) {
                    d.clearColorFilter();
                }
                v.setAlpha(1f);
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-press
            // handling still runs.
            return false;
        }
    };

    /** 按下时文字变暗的触摸效果 */
    public static final View.OnTouchListener TEXT_VIEW_TOUCH_DARK = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only TextViews react. Release always sets black rather than restoring the earlier
            // colour, so text of any other colour comes back black.
            if (v instanceof TextView) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTextColor(Color.GRAY);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((TextView) v).setTextColor(Color.BLACK);
                }
            }
            // Not consuming the event keeps normal click handling on the TextView.
            return false;
        }
    };

    /**
     * 根据分贝长度获取bitmap：只保留图标下方 decibels 比例的部分
     * @param decibels 音量分贝 应该是0到1.0之间
     */
    public static Bitmap getVoiceBitmap(Context context, float decibels) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_voice_volume);
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        // Start row of the visible band. For example, height 100 and decibels 0.3 give top 70, so
        // rows 70 to 100 (the bottom 30%) stay visible; decibels 0 leaves an empty band and 1 the
        // whole icon.
        float top = bitmap.getHeight() * (1 - decibels);
        Rect rect = new Rect(0, (int) top, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas so only the masked band ends up visible.
        canvas.drawARGB(0, 0, 0, 0);
        // Paints an opaque mask over the band with the default paint; the SRC_IN mode set next
        // keeps icon pixels only where this mask was drawn.
        canvas.drawRect(rect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are the same, so the band is copied in place with no
        // scaling.
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return alphaBitmap;
    }

    /**
     * 获取旋转角度（EXIF）
     */
    public static int getBitmapDegree(Context context, Uri uri) {
        String photoPath = "";
        if (uri.toString().contains("content://")) {
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // A failed query is only logged; photoPath stays empty and the method returns 0.
                LogUtils.error(TAG, e.getMessage(), e);
            }
        } else {
            photoPath = uri.getPath();
        }
        // Without a path there is nothing to read EXIF from, so no rotation is assumed.
        if (Validators.isEmpty(photoPath)) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);
            // Only the three pure-rotation orientations map to an angle. Normal, undefined and
            // mirrored values all leave 0, as does an IOException while reading.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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
            LogUtils.error(TAG, e.getMessage(), e);
        }
        return degree;
    }

    /**
     * 获取图片规格 "宽,高"
     */
    private static String getImageTips(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header without allocating pixels; the result is
        // e.g. "640,480".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "," + options.outHeight;
    }

    /**
     * 压缩图片（宽约1280，按EXIF旋转），成功返回目标路径，失败返回null
     */
    public static String compressImage(Context context, String pathOrig, String pathTo) {
        try {
            return changeOppositeSize(context, Uri.parse("file://" + pathOrig), pathTo, 1280) == null ? null : pathTo;
        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 按采样缩小到约 reqWidth 宽、按EXIF旋转后以JPEG写到 pathTo
     */
    public static Bitmap changeOppositeSize(Context context, Uri uri, String pathTo, int reqWidth) throws IOException {
        // Sampling happens before rotation, so only the already reduced bitmap is rotated.
        Bitmap sampledBitmap = revitionImageSize(context, uri, reqWidth);
        if (sampledBitmap == null) {
            LogUtils.error(TAG, "decode image returns null: " + uri);
            return null;
        }
        // The EXIF angle comes from the source uri, because the decoded bitmap carries no
        // orientation.
        Bitmap newBitmap = rotateBitMap(sampledBitmap, getBitmapDegree(context, uri));
        File file = new File(pathTo);
        File parentDir = file.getParentFile();
        // Creates missing parent directories so that FileOutputStream can open the file.
        if (parentDir != null && !parentDir.isDirectory()) {
            parentDir.mkdirs();
        }
        // Closing in finally releases the file handle even if compress throws; the bitmap itself
        // stays alive for the caller.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Always JPEG at quality 70, whatever extension pathTo has.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } finally {
            out.close();
        }
        return newBitmap;
    }

    private static Bitmap revitionImageSize(Context context, Uri uri, int reqWidth) throws IOException {
        // The URI is opened twice. The first stream is consumed by the bounds-only pass that fills
        // outWidth and outHeight, so a fresh stream is needed for the real decode.
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int reqHeight = reqWidth;
        // 长图按高宽的倍数放大目标高度
        if (options.outWidth > 0 && options.outHeight > options.outWidth) {
            // Integer division of height by width scales the target height. For example, 1000x3500
            // with reqWidth 1280 gives factor 3 and reqHeight 3840, while 1000x1900 gives factor 1
            // and keeps 1280.
            reqHeight = reqWidth * (options.outHeight / options.outWidth);
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        // BitmapFactory decodes each dimension at 1/inSampleSize of its original size.
        options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the data is not a decodable image; changeOppositeSize
        // checks for that.
        Bitmap bm = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bm;
    }

    /**
     * 旋转图片，角度为0时返回原图
     */
    public static Bitmap rotateBitMap(Bitmap newBitmap, int degress) {
        // A null bitmap or an angle of 0 returns the very same object, so callers cannot assume
        // they got a new bitmap.
        if (newBitmap == null || degress == 0) {
            return newBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        try {
            // The matrix rotation produces a new bitmap sized to the rotated bounds, e.g. 800x600
            // at 90 degrees becomes 600x800, with filtering for smoother edges. The source bitmap
            // is not recycled here.
            return Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, "旋转图片时内存溢出", e);
        }
        // Reached after an OutOfMemoryError; the image is kept, but unrotated.
        return newBitmap;
    }

    /**
     * 按大小缩放图片：PNG数据超过 maxSizeKb 时按比例缩小
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Size is measured as lossless PNG bytes, not as the bitmap's memory footprint.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        double sizeKb = baos.toByteArray().length / 1024d;
        if (sizeKb <= maxSizeKb) {
            return bitmap;
        }
        // Encoded size grows with the pixel count, which is the square of the side length, so both
        // sides are divided by the square root. For example, 400 KB against a 100 KB limit gives
        // scale 2, and 1000x800 becomes 500x400.
        double scale = Math.sqrt(sizeKb / maxSizeKb);
        // Clamping to 1 keeps both sizes positive for createScaledBitmap, even with a huge scale.
        int width = Math.max(1, (int) (bitmap.getWidth() / scale));
        int height = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * bitmap转byte[]（PNG格式）
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress because a recycled bitmap can no longer be encoded. With
        // needRecycle true, the caller must not touch the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    public static void bitmapRecycle(Bitmap bitmap) {
        // Null and already-recycled bitmaps are skipped, so calling this twice on the same bitmap
        // does nothing the second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 网络图片按尺寸类型取地址：文件名为 s/m/l/o 时换成 type，本地路径原样返回
     */
    public static String getImageForType(String pictureUrl, String type) {
        if (Validators.isEmpty(pictureUrl)) {
            return "";
        }
        // Any string without "http" is treated as a local path and returned as is.
        if (!pictureUrl.contains("http")) {
            return pictureUrl;
        }
        if (Validators.isEmpty(type)) {
            type = "s";
        }
        String fileName = pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        String extName = "";
        String otherName = fileName;
        int lastIndex = fileName.lastIndexOf(".");
        if (lastIndex != -1) {
            extName = fileName.substring(lastIndex);
            otherName = fileName.substring(0, lastIndex);
        }
        if ("s".equals(otherName) || "m".equals(otherName) || "l".equals(otherName) || "o".equals(otherName)) {
            return pictureUrl.replace(fileName, type + extName);
        }
        return pictureUrl;
    }

    /**
     * 本地图片的尺寸类型路径：/a/b.jpg 的 l 图为 /a/b_l.jpg
     */
    public static String getImageWithType(String path, String type) {
        int dot = path.lastIndexOf(".");
        // A dot at or before the last slash belongs to a directory, and with no dot at all both
        // indexes are -1. In both cases the suffix goes at the end, e.g. /a.b/c with type l gives
        // /a.b/c_l, while b.jpg gives b_l.jpg.
        if (dot <= path.lastIndexOf("/")) {
            return path + "_" + type;
        }
        return path.substring(0, dot) + "_" + type + path.substring(dot);
    }

    /**
     * 上传前处理图片：每张图压成一张小图（dir/uuid.jpg）和一张大图（getImageWithType(小图, "l")）。
     * 成功时 object 为 Map：picPaths 为小图路径（逗号分隔），picTip 为单张图时的 "宽,高"；没有图片（pics 为 null，只有语音时）picPaths 为空
     */
    public static Results dealPic(Context context, String[] pics, String dir) {
        List<String> paths = new ArrayList<String>();
        String picTip = "";
        // A null pics array is treated as empty and still yields a success, with an empty
        // picPaths.
        for (String pic : pics == null ? new String[0] : pics) {
            // dir is concatenated directly, so it must end with a separator. Each picture gets a
            // fresh id.
            String path = dir + UUIDUtils.createId() + ".jpg";
            try {
                // The large copy, about 1280 wide, is written first to <id>_l.jpg; then the small
                // one, sampled toward 640 wide, goes to <id>.jpg. Short-circuiting skips the small
                // one when the large one fails.
                if (compressImage(context, pic, getImageWithType(path, "l")) == null
                        || changeOppositeSize(context, Uri.parse("file://" + pic), path, 640) == null) {
                    // The first failing picture ends the whole call; files already written for
                    // earlier pictures stay on disk.
                    return new Results(false, "图片处理失败");
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, e.getMessage(), e);
                return new Results(false, "图片处理失败");
            }
            paths.add(path);
        }
        // picTip is filled only for exactly one picture. It holds the dimensions of the small
        // compressed file, not of the original.
        if (paths.size() == 1) {
            picTip = getImageTips(paths.get(0));
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("picTip", picTip);
        // Joined with commas, e.g. d/x.jpg,d/y.jpg; an empty list gives an empty string.
        map.put("picPaths", android.text.TextUtils.join(",", paths));
        return new Results(true, null, map);
    }

    /**
     * 下载网络图片保存到本地
     */
    public static void saveImage(String imgUrl, String picPath) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            in = conn.getInputStream();
            File file = new File(picPath);
            // Creates the parent directories so the FileOutputStream can open the target.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read reports end of stream with -1.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Closing here on success completes the file; the finally block closes again, which
            // has no effect on a Closeable that is already closed.
            out.close();
            in.close();
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no signal, and a partly written file
            // may remain.
            LogUtils.error(TAG, e.getMessage(), e);
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                // Disconnecting releases the HTTP connection on both the success and the failure
                // path.
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        // Close failures are logged rather than thrown, so cleanup in finally cannot replace an
        // earlier outcome.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                LogUtils.error(TAG, e.getMessage(), e);
            }
        }
    }

    /** 用户头像本地路径（大图） */
    public static String getProfilePathBig(Context context, String userId) {
        // Large avatar paths end in .tmp and small ones in _small; e.g. user 42 gives <profile
        // dir>42.tmp. The directory string is concatenated as returned.
        return FileUtils.getProfileImageDir(context) + userId + ".tmp";
    }

    /** 用户头像本地路径（小图） */
    public static String getProfilePathSmall(Context context, String userId) {
        return FileUtils.getProfileImageDir(context) + userId + "_small";
    }

    /** 孩子头像本地路径（大图） */
    public static String getChildHeadPathBig(Context context, String childId) {
        // Children, classes and circles share the head-image directory, so the child_, class_ and
        // circle_ prefixes keep equal ids of different kinds apart.
        return FileUtils.getHeadImageDir(context) + "child_" + childId + ".tmp";
    }

    /** 孩子头像本地路径（小图） */
    public static String getChildHeadPathSmall(Context context, String childId) {
        return FileUtils.getHeadImageDir(context) + "child_" + childId + "_small";
    }

    /** 班级头像本地路径（大图） */
    public static String getClassHeadPathBig(Context context, String classId) {
        return FileUtils.getHeadImageDir(context) + "class_" + classId + ".tmp";
    }

    /** 班级头像本地路径（小图） */
    public static String getClassHeadPathSmall(Context context, String classId) {
        return FileUtils.getHeadImageDir(context) + "class_" + classId + "_small";
    }

    /** 圈子头像本地路径（大图） */
    public static String getCirclePathBig(Context context, String circleId) {
        return FileUtils.getHeadImageDir(context) + "circle_" + circleId + ".tmp";
    }

    /** 圈子头像本地路径（小图） */
    public static String getCirclePathSmall(Context context, String circleId) {
        return FileUtils.getHeadImageDir(context) + "circle_" + circleId + "_small";
    }
}
