/*
 * Reads barcode text from a picture, either an image file chosen from the album or a bitmap passed
 * in. Each entry point shrinks the picture first: files by sampling during decode, bitmaps by
 * scaling toward about 40,000 pixels. handleQrCode then tries the Zxing decoder and, if that
 * yields nothing, ZBar over every format in ALL_FORMAT_LIST. handleQrCode recycles the bitmap it
 * receives, so both entry points hand it a bitmap they own. The static format lists are filled
 * once at class load and shared through getFormats by every ZBar scan.
 */
package com.velvotro.landing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.zbar.BarcodeFormat;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QrCodeUtils {

    private static final String TAG = "QrCodeUtils";

    /**
     * 从相册选图获取二维码内容
     */
    public static String handleQrCodeFromLocal(String filePath) {
        LogUtils.debug(TAG, "从相册选图识别二维码");
        // An empty path or an undecodable file gives null here, while handleQrCode itself can
        // return either an empty string or null when nothing is read, so callers check for both.
        if (Validators.isEmpty(filePath)) {
            LogUtils.debug(TAG, "path is null");
            return null;
        }

        // The sampled bitmap is created here and owned by this method, and it is recycled inside
        // handleQrCode.
        Bitmap bitmap = getDecodeAbleBitmap(filePath);
        if(bitmap == null) {
            LogUtils.debug(TAG, "scanBitmap is null");
            return null;
        }

        return handleQrCode(bitmap, true);
    }

    /**
     * 获取位图中二维码内容
     */
    public static String handleQRCodeFormBitmap(Bitmap bitmap) {
        LogUtils.debug(TAG, "识别图片中的二维码");
        if(bitmap == null) {
            LogUtils.debug(TAG, "bitmap is null");
            return null;
        }

        // Returns null only when scaling throws, for example on a null input.
        Bitmap tempBitmap = getSmallerBitmap(bitmap);
        if(tempBitmap == null) {
            LogUtils.debug(TAG, "picBitmap is null");
            return null;
        }
        // createBitmap hands back the caller's own bitmap when no copy is needed, and handleQrCode
        // recycles what it gets, so it gets a copy then.
        if (tempBitmap == bitmap) {
            tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        return handleQrCode(tempBitmap, false);
    }

    /**
     * Zxing runs first, and ZBar with BarcodeType.ALL runs only when Zxing's result counts as
     * empty under Validators.isEmpty. Both calls share one catch, so a Zxing exception leaves the
     * result empty without trying ZBar. The bitmap is recycled on every path and must not be used
     * after this call; isFromLocal only changes the log label.
     */
    private static String handleQrCode(Bitmap bitmap, boolean isFromLocal) {
        if (bitmap == null) {
            return "";
        }
        String decodeContent = "";
        try {
            decodeContent = decodeByZxing(bitmap);
            if (Validators.isEmpty(decodeContent)) {
                decodeContent = decodeByZbar(bitmap,BarcodeType.ALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        LogUtils.debug(TAG, (isFromLocal ? "相册选图" : "长按图片") + "识别的二维码内容：" + decodeContent);
        return decodeContent;
    }

    /**
     * 根据文件路径，获取可解码位图  压缩
     */
    public static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only the size fields of options and allocates no pixels.
            options.inJustDecodeBounds = true;
            // 此时返回bm为空
            BitmapFactory.decodeFile(path, options);
            // 计算缩放比
            float height = (float) options.outHeight/400f;
            // The sample size is the height divided by 400, truncated: an 1800-row image gives
            // 4.5, so 4, and decodes to about 450 rows. Any height under 800 gives 1, which keeps
            // full size. An unreadable size also gives 1.
            int be = (int) height;
            if (be <= 0) {
                be = 1;
            }
            options.inSampleSize = be;
            // 重新读入图片，注意此时已经把options.inJustDecodeBounds设置回false了
            options.inJustDecodeBounds = false;
             // The second pass decodes pixels at that sample size; BitmapFactory returns null for
             // a file it cannot decode, and that null passes straight back.
             return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeByZxing(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }

        return QRCodeDecoder.syncDecodeQRCode(bitmap);
    }

    /**
     * Copies the bitmap's ARGB pixels into a ZBar image declared as RGB4, then converts it to Y800
     * grayscale for the scanner. Any exception returns null, unlike the empty string returned for
     * a null bitmap.
     */
    private static String decodeByZbar(Bitmap bitmap, BarcodeType type) {
        if (bitmap == null) {
            return "";
        }

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Image image = new Image(width, height, "RGB4");
            // One int per pixel, read row by row with a stride of width so rows sit back to back;
            // a 224x179 bitmap needs 40,096 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            image.setData(pixels);

            return processZbarData(image.convert("Y800"), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Format sets used by getFormats, filled in the static block below: ALL_FORMAT_LIST holds 14
     * formats, and ONE_DIMENSION_FORMAT_LIST holds the same ones minus QRCODE.
     */
    static final List<BarcodeFormat> ALL_FORMAT_LIST = new ArrayList<>();
    static final List<BarcodeFormat> ONE_DIMENSION_FORMAT_LIST = new ArrayList<>();
    static final List<BarcodeFormat> TWO_DIMENSION_FORMAT_LIST = new ArrayList<>();
    /**
     * processZbarData falls back to this five-format set when it gets a null type.
     */
    static final List<BarcodeFormat> HIGH_FREQUENCY_FORMAT_LIST = new ArrayList<>();

    static {
        ALL_FORMAT_LIST.add(BarcodeFormat.PARTIAL);
        ALL_FORMAT_LIST.add(BarcodeFormat.EAN8);
        ALL_FORMAT_LIST.add(BarcodeFormat.UPCE);
        ALL_FORMAT_LIST.add(BarcodeFormat.UPCA);
        ALL_FORMAT_LIST.add(BarcodeFormat.EAN13);
        ALL_FORMAT_LIST.add(BarcodeFormat.ISBN13);
        ALL_FORMAT_LIST.add(BarcodeFormat.I25);
        ALL_FORMAT_LIST.add(BarcodeFormat.DATABAR_EXP);
        ALL_FORMAT_LIST.add(BarcodeFormat.CODABAR);
        ALL_FORMAT_LIST.add(BarcodeFormat.CODE39);
        ALL_FORMAT_LIST.add(BarcodeFormat.PDF417);
        ALL_FORMAT_LIST.add(BarcodeFormat.QRCODE);
        ALL_FORMAT_LIST.add(BarcodeFormat.CODE93);
        ALL_FORMAT_LIST.add(BarcodeFormat.CODE128);

        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.PARTIAL);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.EAN8);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.UPCE);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.UPCA);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.EAN13);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.ISBN13);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.I25);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.DATABAR_EXP);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.CODABAR);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.CODE39);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.PDF417);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.CODE93);
        ONE_DIMENSION_FORMAT_LIST.add(BarcodeFormat.CODE128);

        TWO_DIMENSION_FORMAT_LIST.add(BarcodeFormat.PDF417);
        TWO_DIMENSION_FORMAT_LIST.add(BarcodeFormat.QRCODE);

        HIGH_FREQUENCY_FORMAT_LIST.add(BarcodeFormat.QRCODE);
        HIGH_FREQUENCY_FORMAT_LIST.add(BarcodeFormat.ISBN13);
        HIGH_FREQUENCY_FORMAT_LIST.add(BarcodeFormat.UPCA);
        HIGH_FREQUENCY_FORMAT_LIST.add(BarcodeFormat.EAN13);
        HIGH_FREQUENCY_FORMAT_LIST.add(BarcodeFormat.CODE128);
    }

    /**
     * Returns the text of the first found symbol that has a real type and non-empty data. It
     * returns null when the image is null, nothing is found, or every symbol is skipped.
     */
    public static String processZbarData(Image barcode, BarcodeType type) {
        if (barcode == null) {
            return null;
        }
        if (type == null) {
            type = BarcodeType.HIGH_FREQUENCY;
        }

        Collection<BarcodeFormat> formatList = getFormats(type);
        ImageScanner imageScanner = new ImageScanner();
        // A density of 3 on both axes makes ZBar scan every third pixel row and column instead of
        // every one.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);
        // Every symbology is switched off first, and only the chosen formats are switched back on.
        // Doing the loop first would let this line disable them all again.
        imageScanner.setConfig(Symbol.NONE, Config.ENABLE, 0);
        for (BarcodeFormat format : formatList) {
            imageScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
        // scanImage returns how many symbols it found, so 0 means nothing was read.
        int result = imageScanner.scanImage(barcode);
        if (result == 0) {
            return null;
        } else {
            SymbolSet symbols = imageScanner.getResults();
            for (Symbol symbol : symbols) {
                if (symbol.getType() == Symbol.NONE) {
                    continue;
                }
                String symData;
                // From KitKat on, the raw bytes are decoded as UTF-8, so non-ASCII content such as
                // Chinese text keeps its characters; older releases take the library's own string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    symData = new String(symbol.getDataBytes(), StandardCharsets.UTF_8);
                } else {
                    symData = symbol.getData();
                }
                // Skipping empty data lets the loop return the first symbol that carries text.
                if (TextUtils.isEmpty(symData)) {
                    continue;
                }
                return symData;
            }
        }
        return null;
    }

    /**
     * The shared static lists are returned as they are, not copied, so callers only read them. The
     * three single-format types get one-element immutable lists, and any other type, ALL included,
     * gets ALL_FORMAT_LIST.
     */
    public static Collection<BarcodeFormat> getFormats(BarcodeType type) {
        if (type == BarcodeType.ONE_DIMENSION) {
            return ONE_DIMENSION_FORMAT_LIST;
        } else if (type == BarcodeType.TWO_DIMENSION) {
            return TWO_DIMENSION_FORMAT_LIST;
        } else if (type == BarcodeType.ONLY_QR_CODE) {
            return Collections.singletonList(BarcodeFormat.QRCODE);
        } else if (type == BarcodeType.ONLY_CODE_128) {
            return Collections.singletonList(BarcodeFormat.CODE128);
        } else if (type == BarcodeType.ONLY_EAN_13) {
            return Collections.singletonList(BarcodeFormat.EAN13);
        } else if (type == BarcodeType.HIGH_FREQUENCY) {
            return HIGH_FREQUENCY_FORMAT_LIST;
        } else {
            return ALL_FORMAT_LIST;
        }
    }

    /**
     * 根据位图得到小一点的压缩位图
     */
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        int minQrcodePixels = 200 * 200;//可识别的图片的最小像素
        try {
            int Pixels = bitmap.getWidth() * bitmap.getHeight();
            // Integer division of the pixel count by 40,000: a 1000x800 bitmap gives 800,000 /
            // 40,000 = 20.
            int scale = Pixels / minQrcodePixels;//缩小的比例

            // A scale of 0 or 1 means fewer than 80,000 pixels, so the picture keeps its size.
            if(scale <= 1) {
                LogUtils.debug(TAG, "二维码图片识别不用缩放");
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                LogUtils.debug(TAG, "二维码图片识别需要缩放");
                Matrix matrix = new Matrix();
                // Each side shrinks by 1/sqrt(scale), so the area shrinks by scale. With 20, each
                // side is multiplied by about 0.224, and 1000x800 becomes about 224x179, close to
                // 40,000 pixels; filtering smooths the downsampling.
                matrix.postScale((float) (1 / Math.sqrt(scale)), (float) (1 / Math.sqrt(scale)));//长和宽放大缩小的比例
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            // A null input throws inside the try and ends here with null.
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
            return null;
        }
    }
}
