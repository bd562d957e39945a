/*
 * Reports device identity: a UUID derived from ANDROID_ID, fixed Build fields such as
 * manufacturer, product, model, OS release and serial, and the constant platform "Android".
 */
package com.evtania.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备相关信息
 */
public class Device {

    private final Context context;

    public Device(Context context) {
        this.context = context;
    }

    /**
     * A UUID derived from the device's ANDROID_ID, so it is stable for this app on this device.
     */
    public String getUuid() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        // nameUUIDFromBytes builds a version 3 (MD5-based) UUID, so the same ANDROID_ID always
        // gives the same string.
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public String getPlatform() {
        return "Android";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getProductName() {
        return Build.PRODUCT;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("deprecation")
    public String getSerialNumber() {
        return Build.SERIAL;
    }
}
