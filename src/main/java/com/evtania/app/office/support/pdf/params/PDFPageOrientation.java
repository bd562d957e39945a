/*
 * Two scrolling layouts for the page view; fromName maps exactly "HORIZON" to HORIZON and any
 * other string, null included, to VERTICAL.
 */
package com.evtania.app.office.support.pdf.params;

/**
 * PDF文档的视图展示样式
 *
 */

public enum  PDFPageOrientation {
    /**
     * 水平滚动模式
     */
    HORIZON,
    /**
     * 垂直滚动模式
     */
    VERTICAL;

    public static PDFPageOrientation fromName(String name){
        if ("HORIZON".equals(name)){
            return HORIZON;
        }else{
            return VERTICAL;
        }
    }
}
