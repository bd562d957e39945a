/*
 * Runs on a decode thread and turns camera preview frames into barcode text. Each decode message
 * carries a YUV frame with width and height; the luminance plane is rotated a quarter turn
 * clockwise, cropped to the activity's rectangle and passed to a ZXing reader set up for 2D and
 * RSS formats. Success sends the text to the activity's handler, and failure sends an empty
 * failure message. At most once per 500 ms, the frame's brightness is also sampled, and a
 * dark-light flag is broadcast. A quit message stops this thread's looper.
 */
package zbar.lib.decode;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velvotro.landing.R;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import zbar.lib.CaptureActivity;

/**
 * 解码工作线程
 *
 */
final class DecodeHandler extends Handler {

    private CaptureActivity activity = null;
    private MultiFormatReader mMultiFormatReader;


    /**
     * Shared by every instance; restricts decoding to the seven listed formats, enables the slower
     * TRY_HARDER search and decodes text as UTF-8.
     */
    static final Map<DecodeHintType, Object> ALL_HINT_MAP = new EnumMap<>(DecodeHintType.class);

    static {
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        ALL_HINT_MAP.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        ALL_HINT_MAP.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        ALL_HINT_MAP.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Hints are set once here, so that decodeWithState can reuse them for every frame.
     */
    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(ALL_HINT_MAP);
    }

    @Override
    public void handleMessage(Message msg) {
        // For decode messages, arg1 is the frame width and arg2 is the frame height.
        if (msg.what == R.id.decode) {
            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
        } else if (msg.what == R.id.quit) {
            // handleMessage runs on this handler's thread, so myLooper is that thread's looper,
            // and quitting it ends the decode loop.
            Looper.myLooper().quit();
        }
    }

    /**
     * Decode the data within the viewfinder rectangle. For efficiency, reuse
     * the same reader objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        // A failure in the brightness check is logged only, so decoding still runs for this frame.
        try {
            checkLight(data, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("DecodeHandler", "检测弱光出错！");
        }
        Result rawResult = null;

        try {
            // Pixel (x, y) moves to row x, column height-1-y. For example, with width 4 and height
            // 2, pixel (1, 0) lands at index 3, which is row 1, column 1 of the 2-wide result.
            // Only the first width*height bytes, the Y plane, are copied.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
            }

            int tmp = width; // the frame was rotated, so width and height swap
            width = height;
            height = tmp;

            // The crop rectangle from the activity is read in the rotated coordinates, and false
            // means no horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    rotatedData, width, height, activity.getX(), activity.getY(),
                    activity.getCropWidth(), activity.getCropHeight(), false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            rawResult = mMultiFormatReader.decodeWithState(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clears the state kept by decodeWithState, so the next frame starts fresh whether or
            // not this one decoded.
            mMultiFormatReader.reset();
        }

        if (rawResult != null) {
            if (activity.getHandler() != null) {
                Message message = new Message();
                message.obj = rawResult.getText();
                message.what = R.id.decode_succeeded;
                activity.getHandler().sendMessage(message);

            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(R.id.decode_failed);
            }
        }
    }

    /**
     * 预览数据时间间隔
     */
    private final int waitScanTime = 500;

    /**
     * Start of the 500 ms window that throttles checkLight.
     */
    private long lastRecordTime = System.currentTimeMillis();

    /**
     * 暗值
     */
    private final int darkValue = 60;

    /**
     * Ring buffer of the last four brightness averages. It is seeded with 0xFF so that no dark
     * flag is raised before four real dark readings exist.
     */
    private long[] darkList = new long[]{0XFF, 0XFF, 0XFF, 0XFF};
    private int darkIndex = 0;
    private Handler handler = new Handler();

    /**
     * 检测光线强度
     */
    private void checkLight(byte[] data, int width, int height) {
        long nowRecordTime = System.currentTimeMillis();
        long check = nowRecordTime - lastRecordTime;
        if (check < waitScanTime) {
            //时间未到，重新循环
            return;
        }
        lastRecordTime = nowRecordTime;

        // Runs only when the length matches a 4:2:0 frame of 1.5 bytes per pixel.
        if (Math.abs(data.length - (1.5f * width * height)) < 0.00001) {
            // 摄像头环境亮度
            long light = 0;
            long total = width * height;
            // Samples every tenth Y byte; a 640x480 frame gives 30720 samples, averaged by
            // dividing by 307200/10.
            for (int i = 0; i < total; i += 10) {
                light += (data[i] & 0xFF);
            }
            light = light / (total / 10);
            darkIndex %= darkList.length;
            darkList[darkIndex++] = light;
            // Dark only if all four stored averages are at most 60, which needs at least four
            // samples about 500 ms apart.
            boolean result = true;
            for (int i = 0, len = darkList.length; i < len; i++) {
                if (darkList[i] > darkValue) {
                    result = false;
                    break;
                }
            }
            LogUtils.debug("DarkLight", "摄像头环境亮度为 ： " + light + "，" + (result ? "太黑了" : "还不是很黑"));
            if (!activity.isFinishing()) {
                Intent intent = new Intent(Constants.ACTION_DARK_LIGHT);
                intent.putExtra("is_dark_light", result);
                activity.sendBroadcast(intent, Constants.SEND_BROADCAST_PERMISSION);
            }
        }
    }
}
