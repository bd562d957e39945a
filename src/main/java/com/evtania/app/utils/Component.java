package com.evtania.app.utils;

import android.content.Context;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.DocumentsBridge;

/**
 * 移动编辑组件的授权状态
 */
public final class Component {

    private Component() {
    }

    /**
     * Mobile editing is authorised once the app has connected the documents agent with a product
     * serial (DocumentsAgent.connect stores it under "value" in PRODUCT_SERIAL). Whether the serial
     * is valid is checked online by RHALCLComponent.
     */
    public static boolean enabled() {
        DocumentsBridge bridge = DocumentsAgent.getBridge();
        if (bridge == null) {
            return false;
        }
        String serial = bridge.getServiceGroup().getContext()
                .getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE).getString("value", null);
        return serial != null && !serial.trim().isEmpty();
    }
}
