package com.velvotro.landing.utils;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.selmelia.andframe.bigapple.utils.Validators;

public class QRImageUtils
{
    /**
     * Side length in pixels of the square bitmap.
     */
    private static int QR_WIDTH = 480;

    /**
     * 获取指定内容的二维码
     * 
     * @param content 二维码内容
     * @return 二维码的bitmap
     */
    public static Bitmap createQRImage(String content)
    {
        try
        {
            // Empty content and any encoding exception both return null.
            if (Validators.isEmpty(content))
            {
                return null;
            }

            return QRCodeEncoder.syncEncodeQRCode(content, QR_WIDTH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
