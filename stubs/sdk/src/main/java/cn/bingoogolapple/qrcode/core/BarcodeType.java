/*
 * Stand-in for BGAQRCode's barcode groups (cn.bingoogolapple.qrcode.core.BarcodeType), which no registry serves.
 */
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONE_DIMENSION, TWO_DIMENSION, ONLY_QR_CODE, ONLY_CODE_128, ONLY_EAN_13, HIGH_FREQUENCY, ALL
}
