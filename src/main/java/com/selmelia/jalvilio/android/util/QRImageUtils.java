/*
 * Turns a string into a square QR code bitmap QR_WIDTH pixels wide using QRCodeEncoder. It returns
 * null for empty content or when encoding throws.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.selmelia.andframe.bigapple.utils.Validators;

public class QRImageUtils {
    
    private static int QR_WIDTH = 480;
    
    /**
     * 生成二维码image
     * @param content
     * @return
     */
    public static Bitmap createQRImage(String content) {
        try {
            if (Validators.isEmpty(content)) {
                return null;
            }
            return QRCodeEncoder.syncEncodeQRCode(content, QR_WIDTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
