/*
 * Stand-in for the ZBar JNI decoder (com.dtr.zbar.build.ZBarDecoder), which no registry serves.
 * It decodes the luminance (Y) plane of a camera frame through zxing core instead of native ZBar.
 */
package com.dtr.zbar.build;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ZBarDecoder {

    /** The text of the barcode in the frame, or null when there is none. */
    public String decodeRaw(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
