/*
 * Bundles a QRCodeEnum value with five strings (a title, a name, an icon URL, a URL and a tip) for
 * display on a QR code screen. The fields are plain and null until set.
 */
package com.selmelia.jalvilio.android.entity;

import com.selmelia.jalvilio.android.enums.QRCodeEnum;

import java.io.Serializable;

/**
 * 二维码页面展示的信息
 */
public class QRInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This value is written along with the object when it is serialized, and a null value
     * serializes without error.
     */
    private QRCodeEnum qrCodeEnum;
    private String title;
    private String name;
    private String iconUrl;
    private String url;
    private String tip;

    public QRCodeEnum getQrCodeEnum() {
        return qrCodeEnum;
    }

    public void setQrCodeEnum(QRCodeEnum qrCodeEnum) {
        this.qrCodeEnum = qrCodeEnum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
