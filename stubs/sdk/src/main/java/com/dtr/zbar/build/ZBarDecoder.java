/*
 * Stand-in for the ZBar JNI decoder (com.dtr.zbar.build.ZBarDecoder), which no registry serves.
 * It decodes the luminance (Y) plane of a camera frame through zxing core instead of native ZBar.
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class ZBarDecoder {

    /** The text of the barcode in the frame, or null when there is none. */
    public String decodeRaw(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // a QR code first, tried with each set of finder patterns the frame shows: zxing's single reader
                // settles on one set, so data modules that look like a finder pattern make it miss about one in forty
                // of the long codes the app draws (a group's), or read them as a 1D barcode
                return new QRCodeMultiReader().decodeMultiple(bitmap)[0].getText();
            } catch (NotFoundException e) {
                return new MultiFormatReader().decode(bitmap).getText();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
